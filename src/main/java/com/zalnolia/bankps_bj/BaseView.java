package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;

public class BaseView extends Activity {

	public static int pageIndex = 0;
	private String pageName;
	public static String statusMessage;
	public static String hintMessage;
	static boolean debugMode;
	static boolean isBusy;

	public static AppState appState;
	public static int defaultMargin = 5;
	StyledView currentItem;
	ImageView backgroundImage;
	protected boolean needsRefresh;
	Vector viewRules;
	boolean isSubmitting;
	protected int messageType;

	protected int[] selectedIndexes;
	int lastCode;
	int extraFlag;
	boolean hasSubTitle;
	boolean isFullScreen;
	protected int stackIndex;
	Menu optionMenu;
	Hashtable tagMap;
	String currentTag;
	LabelTextView currentInput;
	Timer countdownTimer;
	FrameLayout rootLayout;
	LinearLayout topBar;
	LinearLayout titleHolder;
	LinearLayout bottomBar;
	MotionEvent lastTouchEvent;
	LoadingDialog loadingDialog;
	Dialog pendingDialog;
	protected HashMap itemListMap;
	protected HashMap groupConfigMap;
	protected Stack viewStack;
	protected HashMap builtWidgetMap;
	protected Vector addedViews;
	// The DIV containers the page parser built for the current page, in document order.
	Vector divs;
	Vector pendingViews;
	protected HashMap cacheMap;
	protected HashMap extraCacheMap;
	private int messageCode;
	ViewFilter actionBar;
	PageContainer mainContainer;
	SessionState titleBar;
	MenuLayout statusBar;
	boolean isVisible = true;
	int currentStep = 0;
	boolean isEnabled = true;
	/**
	 * Computed once when the class loads, so later changes to AppUtils.screenWidth, including
	 * orientation swaps, do not affect it. For example, 480 gives 456.
	 */
	final static int contentWidthPadding = AppUtils.screenWidth - 7 - 2 - 7 - 8;
	final int defaultTextSize = 18;
	PageLayout currentWidget;
	public int loadCount = 0;
	LPCoverFlow coverFlow;
	public boolean isActive = true;
	boolean isResumed;
	private HomeKeyEventBroadCastReceiver homeKeyReceiver = null;
	private boolean isRegistered = true;
	public boolean hasPendingExit;
	TelephonyManager telephonyManager;

	private Bitmap screenBitmap;
	private int yearOfToday;
	private int monthOfToday;
	private int dayOfToday;
	
	/**
	 * Builds a row of dstWidth pixels for each source row: the row itself, then copies of its last
	 * pixel as padding, then the row reversed. It needs dstWidth >= 2 * width; a narrower dstWidth
	 * makes each row longer than dstWidth and the pixel buffer overflows. For example, width 4 and
	 * dstWidth 10 give p0 p1 p2 p3, p3 p3, p3 p2 p1 p0.
	 */
	static Bitmap mirrorBitmap(Bitmap bitmap, int dstWidth) {
		Bitmap mirrored = null;
		int originWidth = bitmap.getWidth();
		int originHeight = bitmap.getHeight();
		int[] originPixels = new int[originWidth * originHeight];
		int[] mirroredPixels = new int[dstWidth * originHeight];
		bitmap.getPixels(originPixels, 0, originWidth, 0, 0, originWidth, originHeight);
		int needWidth = dstWidth - originWidth;
		int xOrigin = 0;
		int pixelDstCount = 0;

		for (int y = 0; y < originHeight; y++) {
			if (y > 0) {
				// Resets to the start of the current source row, because the reversed copy below
				// leaves the index one before the previous row.
				xOrigin = y * originWidth;
			}

			for (int x = 0; x < originWidth; x++) {
				
				mirroredPixels[pixelDstCount] = originPixels[xOrigin];
				xOrigin++;
				pixelDstCount++;
			}

		
			// Steps back onto the row's last pixel, which is both the padding colour and the first
			// pixel of the mirrored part.
			xOrigin--;
			// Pads only when dstWidth exceeds twice the source width. In the example, needWidth is
			// 6, so this writes 2 pixels.
			for (int i = originWidth; i < needWidth; i++) {
			
				mirroredPixels[pixelDstCount] = originPixels[xOrigin];
				pixelDstCount++;
			}

		
			// Always writes exactly width pixels, reading the source row backwards.
			for (int i = needWidth; i < dstWidth; i++) {
				
				mirroredPixels[pixelDstCount] = originPixels[xOrigin];
				xOrigin--;
				pixelDstCount++;
			}
		}

		try {
			mirrored = Bitmap.createBitmap(mirroredPixels, dstWidth, originHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError oom) {
			System.gc();
			System.runFinalization();
			mirrored = Bitmap.createBitmap(mirroredPixels, dstWidth, originHeight, Bitmap.Config.ARGB_4444);
		}

		return mirrored;
	}

	/**
	 * Returns null when neither margin needs a wrapper, so callers must fall back to the view
	 * itself. The left field equal to Integer.MIN_VALUE means unset. When both wrappers are built,
	 * the bottom-aligned one holds the right-aligned one.
	 */
	public static LinearLayout wrapWithMargins(Context context, LinearLayout.LayoutParams lp, CssStyle style, View view) {
		LinearLayout retView = null;
		LinearLayout vertContainer = null;
		LinearLayout horizContainer = null;
		
		if (context != null && lp != null && style != null) {
			if (style.left == Integer.MIN_VALUE && style.right != Integer.MIN_VALUE) {
				lp.rightMargin = style.right;
				horizContainer = new StyledLinearLayout(context);
				horizContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
				// Widths and heights of -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
				horizContainer.setGravity(Gravity.RIGHT);
			}

			// The bottom alignment is considered only when top is unset.
			if (style.top != Integer.MIN_VALUE) {
				lp.topMargin = 0;
			}else{
				if (style.bottom != Integer.MIN_VALUE) {
					vertContainer = new StyledLinearLayout(context);
					vertContainer.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
					vertContainer.setGravity(Gravity.BOTTOM);
				}
			}

			if (horizContainer != null) {
				horizContainer.addView(view);
			}

			if (vertContainer != null) {
				if (horizContainer != null) {
					vertContainer.addView(horizContainer);
				} else {
					vertContainer.addView(view);
				}
			}

			if (null != vertContainer) {
				retView = vertContainer;
			} else {
				retView = horizContainer;
			}

		}

		return retView;
	}

	private void refreshDateViewsFromContainer() {
		changeDateViewsStepByStep(mainContainer.getCurrentPage());
	}

	/**
	 * Groups consecutive plain items into shared row panels. A Refreshable item closes the open
	 * row and is added on its own, and a ReadOnlyField only closes the row. The size is re-read on
	 * every pass because the loop may insert into the caller's list.
	 */
	public static void addItemsToGroup(Context context, ViewGroup targetView, ArrayList items) {
		try {
			LPRowPanel rowPanel = null;
			int i = 0;
			while(i < items.size()) {
				StyledView item = (StyledView)(StyledView)items.get(i);
				if (item != null) {
					if (item instanceof Refreshable) {
						flushRowPanel(targetView, rowPanel);
						rowPanel = null;
						((Refreshable)((Refreshable)item)).refresh();
						targetView.addView(item.getView());
					} else {
						if (item instanceof EmptyLayoutItem) {
							flushRowPanel(targetView, rowPanel);
							rowPanel = null;
						} else {
							try {
								if (item instanceof LabelTextView) {
									item.reset();
									((LabelTextView)item).detachWrapper();
								}
							} catch (Exception e) {
								AppUtils.noOp();
							}

							if (rowPanel == null) {
								rowPanel = new LPRowPanel(context);
							}

							rowPanel.addView(item.getView());

							if (item instanceof LabelTextView) {
								try {
									// A wide HiddenField gets a ReadOnlyField inserted right after
									// it in the caller's list. The next pass then ends the row, so
									// the field sits alone in its panel.
									if (item.getWidth2() >= StyledView.MARGIN_LARGE - 10) {
										items.add(items.indexOf(item)+1, new EmptyLayoutItem());
									}
								} catch (Exception e) {
									AppUtils.noOp();
								}
							}
						}
					}
					i = ++i;
				} else {
					i = ++i;
				}
			}
			flushRowPanel(targetView, rowPanel);
		} catch (Exception e) {
			AppUtils.noOp();
		}
	}

	public static void setTextStyle(TextPaint tp, String fontWeight) {
		if (tp != null) {
			tp.setTypeface(getTypeface(fontWeight));
			// A null weight leaves the fake-bold flag as it was.
			if (null != fontWeight) {
				tp.setFakeBoldText(fontWeight.equalsIgnoreCase("bold"));
			}
		}
	}

	/**
	 * Empties every ViewGroup in the tree depth-first but leaves childToKeep's own children in
	 * place. childToKeep is still detached from its parent.
	 */
	public static void removeChildrenExcept(View view, View childToKeep) {
		if (view != null && view != childToKeep) {
			if (view instanceof ViewGroup) {
				ViewGroup root = (ViewGroup) view;
				int count = root.getChildCount();
				for (int i = 0; i < count; i++) {
					removeChildrenExcept(root.getChildAt(i), childToKeep);
				}
				root.removeAllViews();
			}
		}
	}

	/**
	 * Pre-order traversal that includes root itself.
	 */
	public static final void collectViews(View root, ArrayList group) {
		if (root != null && group != null) {
			
			group.add(root);

			
			if (root instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) root;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View view = vg.getChildAt(i);
					if (view instanceof ViewGroup) {
						collectViews((ViewGroup) view, group);
					} else {
						group.add(view);
					}
				}
			}
		}
	}

	private static void flushRowPanel(ViewGroup targetView, LPRowPanel rowPanel) {
		if (rowPanel != null) {
			try {
				if (targetView instanceof ScrollRow) {
					rowPanel.setEnabled2(true);
				}
				targetView.addView(rowPanel);
			} catch (Exception e) {
				AppUtils.noOp();
			}
		}
	}

	/**
	 * Any explicit top other than 0 becomes defaultMargin rather than its own value. The item's
	 * layout params must be LinearLayout.LayoutParams; other types are caught and logged.
	 */
	public static void applyTopMargin(StyledView item) {
		try {
			CssStyle style = item.getStyle();
			View itemView = item.getView();
			if ((itemView instanceof StyledLinearLayout) || (itemView instanceof LPRowPanel)) {
				return;
			}
			LinearLayout.LayoutParams params = null;
			params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
			if (style != null && style.top != Integer.MIN_VALUE) {
				if (style.top == 0) {
					params.topMargin = 0;
				} else {
					params.topMargin = defaultMargin;
				}
			} else {
				if (!item.isVisible()) {
					params.topMargin = defaultMargin;
				}
			}
		} catch (Exception e) {
			AppUtils.noOp();
		}
	}

	/**
	 * Returns null for a null weight (the exception is swallowed) and for any weight other than
	 * "bold" or "normal".
	 */
	public static Typeface getTypeface(String fontWeight) {
		Typeface tf = null;

		try {
			if (fontWeight.equalsIgnoreCase("bold")) {
				tf = Typeface.defaultFromStyle(Typeface.BOLD);
			} else if (fontWeight.equalsIgnoreCase("normal")) {
				tf = Typeface.defaultFromStyle(Typeface.NORMAL);
			}
		} catch (Exception e) {
			

		}

		
		return tf;
	}

	static void onOrientationChanged(int orientation) {
		AppUtils.logLongText("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!roientation = "+orientation);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (AppUtils.screenHeight > AppUtils.screenWidth) {
				// Swaps width and height without a temporary. For example, 480x800 becomes 1280,
				// 480, 800. Width is then larger in landscape and smaller in portrait.
				AppUtils.screenWidth = AppUtils.screenHeight + AppUtils.screenWidth;
				AppUtils.screenHeight = AppUtils.screenWidth - AppUtils.screenHeight;
				AppUtils.screenWidth = AppUtils.screenWidth - AppUtils.screenHeight;
			}
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (AppUtils.screenHeight < AppUtils.screenWidth) {
				AppUtils.screenWidth = AppUtils.screenHeight + AppUtils.screenWidth;
				AppUtils.screenHeight = AppUtils.screenWidth - AppUtils.screenHeight;
				AppUtils.screenWidth = AppUtils.screenWidth - AppUtils.screenHeight;
			}
		}
	}

	/**
	 * Sizes the table whose height is "100%" to fill what is left: the top bar height, minus the
	 * title bar, minus the content height of the last StyledLinearLayout child. For example, 900 -
	 * 100 - 200 gives 600; with a header ReportTable of 80, the scroll area gets 520.
	 */
	static void fitFullHeightTable(BaseView page) {
		ReportTable[] inputViews = null;
		int count = page.mainContainer.currentPage.getChildCount();
		int height = page.topBar != null ? page.topBar.getHeight() : 0;
		if (page.titleBar != null) {
			height -= page.titleBar.barHeight;
		}
		int usedHeight = 0;
		ScrollLayout scrollLayout = null;
		ItemContainerLayout fullTable = null;
		// 查找高度为"100%"的表格，以及其余行所占的高度
		for (int i = 0; i < count; i++) {
			View child = page.mainContainer.currentPage.getChildAt(i);
			if (child instanceof ItemContainerLayout) {
				ItemContainerLayout table = (ItemContainerLayout) child;
				if (table.heightSpec != null && table.heightSpec.equals("100%")) {
					int tableCount = table.getChildCount();
					inputViews = new ReportTable[tableCount];
					// The table's first child must be a ReportTable whenever a ScrollLayout or a
					// second ReportTable follows it, because index 0 is read below without a null
					// check.
					for (int j = tableCount - 1; j >= 0; j--) {
						View tableChild = table.getChildAt(j);
						if (tableChild instanceof ScrollLayout) {
							scrollLayout = (ScrollLayout) tableChild;
						} else if (tableChild instanceof ReportTable) {
							inputViews[j] = (ReportTable) tableChild;
						}
					}
					fullTable = table;
				}
			} else if (child instanceof StyledLinearLayout) {
				usedHeight = ((StyledLinearLayout) child).totalHeight();
			}
		}
		if (fullTable != null && height - usedHeight > 0) {
			LinearLayout.LayoutParams tableParams = (LinearLayout.LayoutParams) fullTable.getLayoutParams();
			if (tableParams != null) {
				fullTable.height = height - usedHeight;
				tableParams.height = fullTable.height;
				fullTable.setLayoutParams(tableParams);
			}
			if (scrollLayout != null) {
				LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scrollLayout.getLayoutParams();
				if (scrollParams != null) {
					scrollParams.height = fullTable.height - inputViews[0].totalHeight;
					scrollLayout.height = scrollParams.height;
					scrollLayout.setLayoutParams(scrollParams);
				}
			}
			if (inputViews[1] != null) {
				LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) inputViews[1].getLayoutParams();
				if (inputParams != null) {
					inputParams.height = fullTable.height - inputViews[0].totalHeight;
					inputViews[1].setLayoutParams(inputParams);
					inputViews[1].totalHeight = inputParams.height;
				} else {
					LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(inputViews[1].totalWidth, fullTable.height - inputViews[0].totalHeight);
					inputViews[1].totalHeight = newParams.height;
				}
			}
		}
	}

	/**
	 * Skips StyledLinearLayout and LPRowPanel wrappers to reach the real parent, then returns the
	 * first ReportTable found depth-first. The parent itself counts.
	 */
	public static final ReportTable findFieldInParent(View view) {
		ReportTable target = null;
		try {
			ViewGroup parent = getParentGroup(view);
			target = findFieldInTree(parent);
		} catch (Exception e) {
			AppUtils.noOp();
		}

		
		return target;
	}

	private static ReportTable findFieldInTree(View view) {
		ReportTable target = null;
		if (view != null) {
			if (view instanceof ReportTable) {
				target = (ReportTable) view;
			} else if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					target = findFieldInTree(viewGroup.getChildAt(i));
					if (target != null) {
						return target;
					}
				}
			}
		}

	
		return target;
	}

	/**
	 * Six lines of medium text plus 4 pixels. For example, a text size of 20 gives 124.
	 */
	static int calcTextLineHeight() {
		Paint p = new Paint();
		p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		p.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeMedium));
		float textHeight = p.getTextSize();
		int h = (int) (textHeight * 6f + 4f);
		
		return h;
	}

	private static final ViewGroup getParentGroup(View view) {
		ViewGroup parent = null;
		try {
			ViewParent p = view.getParent();
			if (p instanceof ViewGroup) {
				parent = (ViewGroup) p;
				if ((p instanceof StyledLinearLayout) || (p instanceof LPRowPanel)) {
					parent = getParentGroup(parent);
				}
			}
		} catch (Exception e) {
			AppUtils.noOp();
		}

		return parent;
	}

	static int getThreeQuartersWidth() {
		int threeQuartersWidth = AppUtils.screenWidth * 3 / 4;
		
		return threeQuartersWidth;
	}

	static void closeNavigator() {
		if (MarqueeScroller.instance != null) {
			MarqueeScroller.instance.resetScroll();
		}
	}

	static void showQrCode() {
		ChannelItem chan = new ChannelItem(appState.channelList);
		chan.setUrl("ewm");
		chan.setChannelId("二维码");
		chan.name = "ewm";
		chan.selected = true;
		chan.setScheme(appState.channelList.getSelectedId() + "&" + chan.getUrl());
		appState.channelList.addChannel(chan);
	}

	/**
	 * Returns the first active rule whose code matches. A null code never matches.
	 */
	final ImageSpec findViewRule(String code) {
		int i = 0;
		if (viewRules != null) {
			while (i < viewRules.size()) {
				ImageSpec rule = ((ImageSpec) ((ImageSpec) viewRules.elementAt(i)));
				if (code != null && code.equals(rule.keyPrefix) && rule.skipPrompt) {
					return rule;
				}
				++i;
			}
		}

		return null;
	}

	/**
	 * Looks only at direct page children, cells of ReportTable rows and children of RadioGroup2.
	 * Every RadioGroup2 child must be a RadioButtonField or the cast fails.
	 */
	final RadioButtonField findCheckedItem(RadioButtonField rb) {
		String groupKey = rb.groupKey;
		synchronized (MapRepository.LOCK) {
			int count = mainContainer.getPageChildCount();
			for (int i = 0; i < count; ++i) {
				View view = mainContainer.getPageChildAt(i);
				if (view instanceof RadioButtonField) {
					RadioButtonField checkbox = (RadioButtonField) view;
					if(null != checkbox && null != checkbox.groupKey && checkbox.groupKey.equals(groupKey)){
						 if(checkbox.isChecked()){
							 return checkbox;
						 }
					}
				} else if (view instanceof ReportTable) {
					ReportTable viewGroup = (ReportTable) view;
					for (int index = 0; index < viewGroup.rows.size(); ++index) {
						ComponentGroup row = (ComponentGroup) viewGroup.rows.elementAt(index);
						for (int j = 0; j < row.getChildCount(); ++j) {
							View child = row.getChildView(j);
							if (child instanceof RadioButtonField) {
								RadioButtonField checkbox = (RadioButtonField) child;
								if(null != checkbox && null != checkbox.groupKey && checkbox.groupKey.equals(groupKey)){
									 if(checkbox.isChecked()){
										 return checkbox;
									 }
								}
							}
						}
					}
				} else if (view instanceof ContainerView) {
					ContainerView radioGroup = (ContainerView) view;
					int k = 0;
					for (int length = radioGroup.getChildCount(); k < length; ++k) {
						RadioButtonField btn = (RadioButtonField) radioGroup.getChildAt(k);
						if(null != btn && null != btn.groupKey && btn.groupKey.equals(groupKey)){
							 if(btn.isChecked()){
								 return btn;
							 }
						}
					}
				}
			}

			return null;
		}
	}

	/**
	 * statusMessage is static, so it is shared by all pages. It is written under
	 * MapRepository.LOCK.
	 */
	final void setMessageType(int type, String message) {
		synchronized (MapRepository.LOCK) {
			messageType = type;
			if (messageType == 1) {
				statusMessage = getString(R.string.message_form);
			} else if (messageType == 2) {
				statusMessage = message;
			} else {
				statusMessage = null;
			}
		}
	}

	/**
	 * Must run before any content is set on the activity, because requestWindowFeature is rejected
	 * once content has been added. Only the background and top bar are attached to the root here.
	 */
	final void initLayout(Activity context) {
		rootLayout = new FrameLayout(context);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		backgroundImage = new ImageView(context);
		backgroundImage.setScaleType(ImageView.ScaleType.CENTER);
		topBar = new LinearLayout(context);
		titleHolder = new LinearLayout(context);
		mainContainer = new PageContainer(context);
		bottomBar = new LinearLayout(context);
		topBar.setOrientation(LinearLayout.VERTICAL);
		titleHolder.setOrientation(LinearLayout.VERTICAL);
		mainContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0f));
		mainContainer.setOrientation(LinearLayout.VERTICAL);
		bottomBar.setOrientation(LinearLayout.VERTICAL);
		addedViews = null;
		addedViews = new Vector();
		rootLayout.addView(backgroundImage);
		rootLayout.addView(topBar);
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	final void setBackground(Bitmap bitmap, BaseView context) {
		if (backgroundImage == null) {
			backgroundImage = new ImageView(context);
		}
		backgroundImage.setImageBitmap(bitmap);
	}

	protected final void showDialog(View view) {
		Dialog alert = new Dialog(this, R.style.none_title_dialog2);
		alert.setContentView(view);
		alert.setCancelable(false);
		Window dialogWindow = alert.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		dialogWindow.setLayout(-1, -2);
		if (!isFinishing()) {
			alert.show();
		}
		// Registered even when the activity is finishing and the dialog was not shown.
		PopupManager.instance.dialog = alert;
	}

	/**
	 * The view must be a PageLayout; another type is caught and logged. With a title, the current
	 * page is pushed so that popView can return to it.
	 */
	final void addViewToContainer(View view, boolean hasTitle) {
		try {
			if (mainContainer != null && view != null) {
				if (hasTitle) {
					pushView(mainContainer.getCurrentPage());
				}
				mainContainer.setPage((PageLayout) view);
			}
		} catch (Exception e) {
			AppUtils.noOp();
		}
	}

	final void addTitleBar(BaseView target) {
		AppUtils.logLongText("baseview addtitlebar bv=======" +target);
		if (titleBar == null) {
			titleBar = new SessionState(this);
			titleBar.setWidth(AppUtils.screenWidth);
		}
		// The title bar is attached only to an empty holder, and not while the login view is the
		// root unless it is reloading.
		if ((titleHolder != null) && (titleHolder.getChildCount() == 0) && (!(AppConfig.rootView instanceof LPLoginView) || (LPLoginView.reloading))) {
			titleHolder.addView(titleBar);
		}
	}

	protected final void showLoadingDialog(BaseView target, NetworkTask listener, String title, boolean cancelable) {
		loadingDialog = new LoadingDialog(this, title);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setOnCancelListener(new DialogCancelListener(this, listener, target, cancelable));
		Window dialogWindow = loadingDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setLayout(-2, -2);
		// Checks the target page, not this activity, before showing.
		if (!target.isFinishing()) {
			loadingDialog.show();
		}
	}

	final void addViewRule(ImageSpec rule) {
		if (viewRules == null) {
			viewRules = new Vector();
		}
		viewRules.addElement(rule);
	}

	/**
	 * Groups are keyed by hint, which must be non-null. A later group with the same hint replaces
	 * the earlier one, and groups with no children are not stored. Children that throw are
	 * skipped.
	 */
	public final void registerGroup(ItemContainerLayout group) {
		if (group != null) {
			if (itemListMap == null) {
				itemListMap = new HashMap();
			}

			if (groupConfigMap == null) {
				groupConfigMap = new HashMap();
			}

			int count = group.getChildCount2();
			if (count > 0) {
				ArrayList items = new ArrayList();
				for (int i = 0; i < count; ++i) {
					try {
						items.add(group.getChild(i));
					} catch (Exception e) {

					}
				}
				if(group.label.contains("zhifudiv")){
					PageXmlHandler.tableBorderFlag = true;
				}
				itemListMap.put(group.label, items);
				groupConfigMap.put(group.label, group.info);
			}

		}
	}

	protected final void showTipDialog(String text, View anchor, String personal_no, String account_no) {
		CalendarView tip = new CalendarView(this, text, personal_no, account_no);
		tip.setAnchor(anchor);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(tip);
		Dialog dialog = new Dialog(this, R.style.none_title_dialog2);
		dialog.setContentView(layout);
		tip.dialog = dialog;
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		dialogWindow.setLayout(-1, -2);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	public void openUrl(String url, BaseView pageView) {
		try {
			// For example, "a?x=1&download" downloads "a?x=1". Any failure here is swallowed.
			if (url.endsWith("&download")) {
				url = url.substring(0, url.length() - "&download".length());
				DownloadDialog download = new DownloadDialog(this, url, appState, this);
				download.startDownload();
			} else {
				AppState.openLink(url, pageView);
			}
		} catch (Exception e) {

		}
	}

	void openQrResult(String query, String url) {
		AppUtils.isFlagW = false;
		BaseView pendingView = AppConfig.rootView;
		appState.clearViewStack();
		appState.taskQueue.runNow(this, new DetailTask(this, url, query, pendingView));
	}

	/**
	 * Uses the same grouping as addItemsToGroup: consecutive plain items share one row panel, a
	 * Refreshable item stands alone, and a ReadOnlyField only closes the current row. Null items
	 * are skipped. An exception stops the remaining items from being added, but the scroll reset
	 * is still posted.
	 */
	public final void addItemsToPage(ArrayList items) {
		if (items != null && items.size() > 0) {
			try {
				Iterator iter = items.iterator();
				LPRowPanel rowPanel = null;
				while(true) {
					StyledView item = null;
					do {
						if (!iter.hasNext()) {
							if (rowPanel != null) {
								addItemToPage(rowPanel);
							}
							break;
						}
						item = (StyledView) iter.next();
					} while (item == null);
					// The break above only leaves the inner do-while. A null item after the
					// iterator runs out is what ends the outer loop, after the last row panel has
					// been flushed.
					if (!iter.hasNext() && item == null) {
						break;
					}
					if (item instanceof Refreshable) {
						if (rowPanel != null) {
							addItemToPage(rowPanel);
							rowPanel = null;
						}
						((Refreshable)((Refreshable)item)).refresh();
						addItemToPage(item.getView());
					} else {
						if (item instanceof EmptyLayoutItem) {
							if (rowPanel != null) {
								addItemToPage(rowPanel);
								rowPanel = null;
							}
						} else {
							if (rowPanel == null) {
								rowPanel = new LPRowPanel(this);
							}
							rowPanel.addView(item.getView());
						}
					}
				}
			} catch (Exception e) {
				AppUtils.noOp();
			}
			this.runOnUiThread(new ScrollResetRunnable(this));
		}
	}

	protected final PageLayout getOrBuildWidget(String path, BaseView pageView) {
		PageLayout pageLayout = null;
		if (itemListMap != null) {
			if (path == null) {
				return null;
			}
			// Keeps the text after "://". Without that marker, indexOf gives -1 and the first two
			// characters are dropped.
			String component = path.substring(path.indexOf("://") + 3);
			if (builtWidgetMap != null) {
				PageLayout item = (PageLayout) builtWidgetMap.get(component);
				if (item != null) {
					pageLayout = item;
				}
			}
			if (pageLayout == null) {
				try {
					ArrayList items = (ArrayList) itemListMap.get(component);
					if (items == null) {
						return null;
					} else {					
						pageLayout = PageContainer.createPage(pageView);
						pageLayout.setOrientation(LinearLayout.VERTICAL);
						pageLayout.pageId = component;
						pageLayout.setStyle((CssStyle) groupConfigMap.get(component));
						pageLayout.reset();
						BaseView.addItemsToGroup(this, pageLayout, items);
					}
				} catch (Exception e) {
					AppUtils.noOp();
				}
				if (null != pageLayout) {
					if (builtWidgetMap == null) {
						builtWidgetMap = new HashMap();
					}
					// Built once per component. Later calls return the cached page unchanged.
					builtWidgetMap.put(component, pageLayout);
				}
			}
		}
		return pageLayout;
	}

	/**
	 * Code 3 means required and 4 means wrong; any other code clears the shared hintMessage.
	 */
	final void setMessageCode(int code) {
		synchronized (MapRepository.LOCK) {
			messageCode = code;
			if (messageCode == 3) {
				hintMessage = getString(R.string.message_required);
			} else if (messageCode == 4) {
				hintMessage = getString(R.string.message_wrong);
			} else {
				hintMessage = null;
			}
		}
	}

	final void postIfAlive(Activity context) {
		if (!context.isFinishing()) {
			context.runOnUiThread(new ViewSetupRunnable(this, context));
		}
	}

	void onPageReady() {
	}

	public final void setPageName(String pageName) {
		appState.poiRepository.clearHistory();
		this.pageName = pageName;
		try {
			// This page or a cached key and data pair navigates directly; otherwise the session is
			// resumed first.
			if("ebank_dxfw_i".equals(pageName) || (AesUtil.cachedKey != null && AesUtil.cachedData != null)){
				this.navigateTo(pageName);
				return;
			}
			appState.session.resumeSession(BaseView.this);
		} catch (Exception e) {
			AppUtils.noOp();
		}
	}

	/**
	 * When a date view was just initialised or changed, the page child whose table name matches
	 * the new item is replaced at the same index. Otherwise the item is inserted at
	 * ReportTable.activeIndex, or appended when that is -1. The item is recorded in addedViews in
	 * every case.
	 */
	final void addItemToPage(View item) {
		try {
			((StyledView)((StyledView) item)).reset();
		} catch (Exception e) {
			AppUtils.noOp();
		}

		if (LPElevator.initialized) {
			int count = mainContainer.getPageChildCount();
			String tableName_cur = "";
			String tableName_prev = "";

			if (item instanceof ItemContainerLayout) {
				ItemContainerLayout inView = (ItemContainerLayout) item;
				tableName_prev = inView.label;
			} else {
				if (item instanceof ReportTable) {
					ReportTable inView = (ReportTable) item;
					tableName_prev = inView.tableName;
				}
			}

			for (int i = 0; i < count; i++) {
				View v = mainContainer.getPageChildAt(i);
				if (v != null) {
					if (v instanceof ItemContainerLayout) {
						ItemContainerLayout inView = (ItemContainerLayout) v;
						if (inView.label != null) {
							tableName_cur = inView.label;
						} else {
							continue;
						}
					} else if (v instanceof ReportTable) {
						ReportTable inView = (ReportTable) v;

						if (inView.tableName != null) {
							tableName_cur = inView.tableName;
						} else {
							continue;
						}
					} else if (v instanceof ScrollLayout) {
						ScrollLayout scrollLayout = (ScrollLayout) v;
						View sv = scrollLayout.getChildAt(0);
						if (sv instanceof ReportTable) {
							ReportTable inView = (ReportTable) sv;
							if (inView.tableName != null) {
								tableName_cur = inView.tableName;
							} else {
								continue;
							}
						}
					}

					// A null table name on the new item never matches, so nothing is replaced.
					// Date fields are reset to the saved date before the old child is removed.
					if (tableName_cur.equals(tableName_prev)) {
						refreshDateViewsFromContainer();
						mainContainer.removePageViewAt(i);
						if (item instanceof ReportTable) {
							ReportTable inview = (ReportTable) item;
							if (inview.getView() != null) {
								mainContainer.addViewAt(inview.getView(), i);
							} else {
								mainContainer.addViewAt(item, i);
							}
						}
						break;
					}
				}
			}
			// The flag is cleared even when no matching child was found, so the replacement path
			// runs at most once per flag set.
			LPElevator.initialized = false;
		} else if (CalendarView.dirty) {
			// Cleared before the search, unlike LPElevator.initialized, which is cleared after
			// it.
			CalendarView.dirty = false;
			int count = mainContainer.getPageChildCount();
			String tableName_cur = "";
			String tableName_prev = "";

			if (item instanceof ItemContainerLayout) {
				ItemContainerLayout inView = (ItemContainerLayout) item;
				tableName_prev = inView.label;
			} else {
				if (item instanceof ReportTable) {
					ReportTable inView = (ReportTable) item;
					tableName_prev = inView.tableName;
				}
			}

			for (int i = 0; i < count; i++) {
				View v = mainContainer.getPageChildAt(i);
				if (v != null) {
					if (v instanceof ItemContainerLayout) {
						ItemContainerLayout inView = (ItemContainerLayout) v;

						if (inView.label != null) {
							tableName_cur = inView.label;
						} else {
							continue;
						}
					} else if (v instanceof ReportTable) {
						ReportTable inView = (ReportTable) v;
						if (inView.tableName != null) {
							tableName_cur = inView.tableName;
						} else {
							continue;
						}
					} else if (v instanceof ScrollLayout) {
						ScrollLayout scrollLayout = (ScrollLayout) v;
						View sv = scrollLayout.getChildAt(0);
						if (sv instanceof ReportTable) {
							ReportTable inView = (ReportTable) sv;
							if (inView.tableName != null) {
								tableName_cur = inView.tableName;
							} else {
								continue;
							}
						}
					}
					if (tableName_cur.equals(tableName_prev)) {
						refreshDateViewsFromContainer();
						mainContainer.removePageViewAt(i);
						if (item instanceof ReportTable) {
							ReportTable inview = (ReportTable) item;
							if (inview.getView() != null) {
								mainContainer.addViewAt(inview.getView(), i);
							} else {
								mainContainer.addViewAt(item, i);
							}
						}
						break;
					}
				}
			}
		} else {
			if (ReportTable.activeIndex != -1) {
				mainContainer.addViewAt(item, ReportTable.activeIndex);
			} else {
				mainContainer.addView2(item);
			}
		}
		addedViews.add(item);
	}

	final void setScreenshotBackground(BaseView view) {
		if (backgroundImage == null) {
			backgroundImage = new ImageView(view);
		}
		screenBitmap = AppUtils.loadBackgroundBitmap(((Activity)(Activity) view));
		screenBitmap = AppUtils.scaleBitmap(screenBitmap, AppUtils.screenWidth, AppUtils.screenHeight, 1);
		backgroundImage.setImageBitmap(screenBitmap);
	}

	protected final void pushView(View item) {
		try {
			if (viewStack == null) {
				

				viewStack = new Stack();
			}

			viewStack.push(item);
		} catch (Exception e) {
			

		}

	}

	final ImageSpec findViewRuleFor(View view) {
		if (viewRules != null && view != null) {
			int i = 0;
			while (i < viewRules.size()) {
				ImageSpec target = (ImageSpec) viewRules.elementAt(i);
				if (target.containsField(view)) {
					return target;
				}
				++i;

			}
		}

		
		return null;
	}

	/**
	 * A null tag goes home, and an empty tag falls back to pageName. Any tag other than "lxwm",
	 * "ewm" or "dxfw" must exist in channelList, because its channel is dereferenced.
	 */
	public final void navigateTo(String tag) {
		if (null == tag) {
			appState.runPage(BaseView.this, false);
		} else {
			if (TextUtils.isEmpty(tag) && !TextUtils.isEmpty(pageName)) {
				tag = pageName;
			}
			ChannelItem channel = appState.channelList.findChannelByUrl(tag);
			if ("lxwm".equals(tag)){
				appState.clearViewStack();
				BaseView pageView = AppConfig.rootView;
				appState.taskQueue.runNow(BaseView.this, new ContactUsTask(BaseView.this, pageView));
			}else if ("ewm".equals(tag)){
				appState.taskQueue.runNow(BaseView.this, new QrScanTask(BaseView.this));
			}else if ("dxfw".equals(tag)) {
				openServiceMenu();
			} else if (!channel.name.equals("branch_custom")) {
				appState.customBranch = false;
				appState.poiRepository.pendingResponse = null;
				appState.channelManager.postChannelData(BaseView.this, channel.getUrl(), channel.getChannelId());
			} else {
				appState.customBranch = true;
				appState.channelManager.openChannel(BaseView.this, channel.getUrl(), channel.getChannelId());
			}
		}
	}

	protected final DateTextView findDatePicker() {
		DateTextView board = null;
		View view = null;
		ArrayList group = new ArrayList();
		BaseView.collectViews(mainContainer.getCurrentPage(), group);
		Iterator groupIt = group.iterator();
		while (groupIt.hasNext()) {
			view = (View) groupIt.next();
			if ((view instanceof DateTextView) && view.isShown()) {
				// currentTag must be non-null once a shown FormTextField with a tag is reached.
				// Only fields currently on screen count.
				if ((view.getTag() != null) && (currentTag.equals(view.getTag().toString()))) {
					board = (DateTextView) view;
					break;
				}
			}
		}
		return board;
	}

	protected final int getContentWidth() {
		// For example, a width of 480 gives 473, or 467 with a subtitle.
		return AppUtils.screenWidth - 7 - (hasSubTitle ? 6 : 0);
	}

	/**
	 * An empty stack throws inside pop; that is caught and null is returned.
	 */
	protected final View popView() {
		View view = null;
		try {
			if (viewStack == null) {
				

				return null;
			} else {
				view = (View) viewStack.pop();
			}
		} catch (Exception e) {
			

		}

		return view;
	}

	protected final boolean isViewStackEmpty() {
		boolean isEmpty = false;
		try {
			if (viewStack == null) {
				

				return true;
			} else {
				isEmpty = viewStack.isEmpty();
			}
		} catch (Exception e) {
			

		}

		return isEmpty;
	}

	final void cancelTimer() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
			currentInput = null;
		}
	}

	final void layoutContainer() {
		if (mainContainer != null) {
			mainContainer.clearPage();
		}
	}

	protected final void refreshOnUiThread() {
		runOnUiThread(new ViewCleanupRunnable(this));
	}

	public void changeDateViewsStepByStep(View parent) {
		if (parent != null) {
			if (parent instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) parent;
				int count = group.getChildCount();
				for (int i = 0; i < count; i++) {
					changeDateViewsStepByStep(group.getChildAt(i));
				}
			} else if (parent instanceof RadioButtonField) {
				RadioButtonField button = (RadioButtonField) parent;
				// sortKey must be non-null.
				if ((button.sortKey.toLowerCase()).equals("sortprice")) {
					button.selectExclusive();
				}
			} else if (parent instanceof DateTextView) {
				DateTextView date = (DateTextView) parent;
				date.setDate(CalendarView.savedYear, CalendarView.savedMonth, CalendarView.savedDay);
			} else if (parent instanceof BallButtonView) {
				BallButtonView.pageText = BallButtonView.cachedLabel;
				BallButtonView.subText = AppUtils.appendWeekday(this, BallButtonView.cachedLabel);
			}
		}
	}

	public final void runDelayedUpdate() {
		runOnUiThread(new InvalidateRunnable(this));
	}

	void onPageShow() {
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		String url = null;
		// The switch is on resultCode, not requestCode. Result 1 carries the scanned text in the
		// "url" extra.
		switch (resultCode) {
		case 1:
			Bundle b = data.getExtras();
			url = b.getString("url");
			telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

			AppUtils.logLongText("二维码扫描出来的url......."+url);
			url = AppConfig.baseUrl.concat(AppConfig.appRunPath).concat("id=ewm&quickmark=" + AppUtils.urlEncode(url) + "&querystr=");

			StringBuffer query = new StringBuffer();
			// Fields are joined with '-' and the whole string is URL-encoded as the value of
			// querystr.
			query.append("login=" + ClientConfig.zeroText + "-isactive=" + appState.session.activeCode + "-mobileNo=" + appState.session.mobileNo);
			url = url.concat(AppUtils.urlEncode(query.toString()));
			AppUtils.logLongText("输出······"+url);
			String qu = null;// 查询字符串
			String des = null;
			// Splits at the first '?'. With no '?', both parts stay null.
			int index = url.indexOf("?");
			if (index != -1) {
				qu = url.substring(index + 1);
				des = url.substring(0, index);
			}
			openQrResult(qu, des);

			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SOFT_INPUT_ADJUST_PAN (0x20) | SOFT_INPUT_STATE_HIDDEN (0x02).
		getWindow().setSoftInputMode(0x00000020 | 0x00000002);

		Calendar today = Calendar.getInstance();
		yearOfToday = today.get(Calendar.YEAR);
		monthOfToday = today.get(Calendar.MONTH);
		dayOfToday = today.get(Calendar.DAY_OF_MONTH);

		tagMap = new Hashtable();
		

		coverFlow = new LPCoverFlow(this);

		homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
		homeKeyReceiver.armed = true;
		// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the home key is pressed. The receiver is
		// unregistered in onDestroy.
		this.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		AppUtils.isFlagX = false;
		AppUtils.logLongText("baseview 执行了oncreate()方法······");
		//将activity加入到ExitApplication中
		ExitApplication.getInstance().addActivity(this);
		this.startService(new Intent(this, EmptyService.class));
		
	}

	public void openServiceMenu() {
		BaseView pageView = AppConfig.rootView;
		appState.taskQueue.runNow(pageView, new SmsServiceTask(BaseView.this, pageView));
		
		appState.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
	}

	protected void onDestroy() {
		super.onDestroy();
		AppUtils.isFlagV = true;
		AppUtils.isFlagW = false;
		AppUtils.isFlagY = false;
		AppUtils.logLongText("baseview onDestroy()===="+AppUtils.isFloatingWindowRunning());
		if (AppUtils.isFloatingWindowRunning()) {
			AppUtils.stopFloatingWindow();
		}
		if (homeKeyReceiver != null) {
			this.unregisterReceiver(homeKeyReceiver);
		}
		if (screenBitmap != null && !screenBitmap.isRecycled()) {
			screenBitmap.recycle();
			screenBitmap = null;
		}
	}

	protected void onPause() {
		super.onPause();
		// Dismissed so the dialog does not outlive the paused activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		
		View view = null;
		ArrayList group = new ArrayList();
		BaseView.collectViews(mainContainer.getCurrentPage(), group);
		Iterator groupIt = group.iterator();
		while (groupIt.hasNext()) {
			view = (View) groupIt.next();
			if ((view instanceof DateTextView) && view.isShown() && (view.getTag() != null) && (currentTag != null) && (currentTag.equals(view.getTag().toString()))) {
				String date = ((DateTextView) view).getText2();
				// The field text must be yyyyMMdd. The month is 1-based there and 0-based for
				// DatePickerDialog, so "03" becomes 2.
				String mYear = ((String) date).substring(0, 4);
				String mMonth = ((String) date).substring(4, 6);
				String mDay = ((String) date).substring(6);
				((DatePickerDialog) dialog).updateDate(Integer.parseInt(mYear), Integer.parseInt(mMonth) - 1, Integer.parseInt(mDay));
				break;
			}
		}
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
		AppUtils.isFlagV = true;
		AppUtils.isFlagW = false;
		AppUtils.isFlagY = false;
		AppUtils.logLongText("baseview onResume()===="+AppUtils.isFloatingWindowRunning());
		if(AppUtils.isFloatingWindowRunning()){
			AppUtils.startFloatingWindow();
			AppUtils.stopFloatingWindow();
		}
		
		
	}

	protected void onStop() {
		AppUtils.logLongText("onStop==============================================----------------");
		// The flag stays set only when either of the other two flags is set.
		AppUtils.isFlagV = false;
		if(AppUtils.isFlagW){
			
			AppUtils.isFlagV = true;
		}
		if(AppUtils.isFlagY){
			
			AppUtils.isFlagV = true;
		}
		if (!AppUtils.isFloatingWindowRunning()) {
			//启动浮动窗口
			AppUtils.startFloatingWindowCompact();
		}
		super.onStop();
	}

	/**
	 * Drops references as well as clearing them, unlike clearCachedState, which keeps the
	 * containers for reuse. tagMap is created in onCreate, so both require onCreate to have run.
	 * The cleared messages are static and shared by all pages.
	 */
	final void releaseResources() {
		screenBitmap = null;
		if (itemListMap != null) {
			itemListMap.clear();
		}
		itemListMap = null;
		if (groupConfigMap != null) {
			groupConfigMap.clear();
		}
		groupConfigMap = null;
		backgroundImage = null;
		rootLayout = null;
		topBar = null;
		titleHolder = null;
		bottomBar = null;
		lastTouchEvent = null;
		if (addedViews != null) {
			addedViews.removeAllElements();
		}
		addedViews = null;
		if (pendingViews != null) {
			pendingViews.removeAllElements();
		}
		pendingViews = null;
		currentWidget = null;
		if (cacheMap != null) {
			cacheMap.clear();
		}
		cacheMap = null;
		if (extraCacheMap != null) {
			extraCacheMap.clear();
		}
		extraCacheMap = null;

		actionBar = null;
		titleBar = null;
		selectedIndexes = null;
		statusMessage = null;
		hintMessage = null;
		currentItem = null;
		if (viewRules != null) {
			viewRules.removeAllElements();
			viewRules = null;
		}
		optionMenu = null;
		tagMap.clear();
		currentInput = null;
		refreshOnUiThread();
		if (PopupMenuManager.instance != null) {
			PopupMenuManager.instance.clear();
		}
		System.gc();
	}

	final void clearCachedState() {
		if (itemListMap != null) {
			itemListMap.clear();
		}
		if (groupConfigMap != null) {
			groupConfigMap.clear();
		}
		if (addedViews != null) {
			addedViews.removeAllElements();
		}
		if (pendingViews != null) {
			pendingViews.removeAllElements();
		}
		currentWidget = null;
		if (cacheMap != null) {
			cacheMap.clear();
		}
		if (extraCacheMap != null) {
			extraCacheMap.clear();
		}

		selectedIndexes = null;
		statusMessage = null;
		hintMessage = null;
		if (viewRules != null) {
			viewRules.removeAllElements();
		}
		optionMenu = null;
		tagMap.clear();
		currentInput = null;
		refreshOnUiThread();
		if (PopupMenuManager.instance != null) {
			PopupMenuManager.instance.clear();
		}
	}
}
