package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A spinner-like control that uses a popup dialog to let the user choose
 * among a list of choices.
 * 
 */
public final class SpinnerField extends TextView implements StyledView {
	
	// used to access current container instance
	static BaseView baseView;

	// styling attributes
	private static int textSize = AppConfig.fontSizeLarge;
	private static int padding = 5;
	private static Bitmap cachedBackground;

	// .. and general popup attributes
	static final int itemWidth = AppUtils.scaleDimension(250);
	static final int itemHeight = AppUtils.scaleDimension(30);

	static int textColor = Color.BLACK;
	static int highlightColor = 0xFF9C9C9C;
	static boolean popupShowing = false;
	static Bitmap popupBackground;

	protected CssStyle style;
	String textAlign;
	int width, height;

	private int maxTextWidth, totalHeight, itemCount;
	int selectedIndex;
	final int lineCount = 2;
	Vector options;

	private boolean expanded;
	private LinearLayout container;
	BallContainerLayout callback;

	// key of the item list shown in the popup instead of the options
	String actionKey;
	String alignment;

	int scrollOffset = 0;

	boolean state;

	// choice arrays of the item that was bound last
	String[] choicesA, choicesB, choicesC, choicesD;

	// items, belonging to optional combobox "group", which this spinner is
	// tied to
	Vector items;

	// stores "group" name of this combobox
	String groupKey;

	// How the submitted value is encrypted (encryptMode attribute).
	String encryptType;

	// The save attribute: the submitted option is remembered for the next visit.
	boolean rememberValue;

	public SpinnerField(Context paramContext, String label) {
		super(paramContext);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.label = label;
		context = paramContext;

		// Every new field overwrites this shared reference, so static code always uses the context
		// of the field built last. The context must be a BaseView or the cast throws.
		baseView = (BaseView) paramContext;

		options = new Vector();
		paint = new TextPaint();

		// load background image for popup frame
		try {
			// Loaded once and shared by all spinners. A failed load is ignored and leaves it null.
			if (cachedBackground == null) {
				cachedBackground = ImageHelper.loadBitmap(
						this.context.getResources(), R.drawable.control_ti_bg);
			}
		} catch (Exception _ex) {
			AppUtils.noOp();
		}

		setGravity(Gravity.CENTER_VERTICAL);
	}

	// logic called when selection is changed within SpinnerField
	public final void applySelection() {

		// re-layout widgets depending on the current spinner's selection
		// only do this if the field is actually shown
		if (isShown()) {
			// selectedIndex must point into options; with no options elementAt throws.
			SpinnerItem spinnerItem = (SpinnerItem) options
					.elementAt(selectedIndex);
			// logic below deals with grouped combos, performs combo selection
			selectGroup(spinnerItem.group);
			// Runs after selectGroup, so linked spinners are already refilled when this field's
			// choice arrays are bound.
			refreshItems();
		}
	}

	// same as applySelection, but also shows the selected item's text as label
	public final void applySelectionAndLabel() {
		if (isShown()) {
			SpinnerItem spinnerItem = (SpinnerItem) options
					.elementAt(selectedIndex);
			// The label is set first, so it shows the chosen text even if the group handling below
			// changes other fields.
			setLabel(spinnerItem.text);
			selectGroup(spinnerItem.group);
			refreshItems();
		}
	}

	// creates and configures new SpinnerItem instance
	static SpinnerItem createItem(BaseView baseView, String label,
			String targetId, String sortKey, String detail, String value,
	    String group, String filterKey,
	    String[] choicesA, String[] choicesB, String[] choicesC, String[] choicesD) {
		SpinnerItem item = new SpinnerItem(baseView, label);
		item.filterKey = filterKey;
		item.choicesA = choicesA;
		item.choicesB = choicesB;
		item.choicesC = choicesC;
		item.choicesD = choicesD;
		item.targetId = targetId;
		item.sortKey = sortKey;
		item.detail = detail;
		item.value = value;
		item.group = group;
		return item;
	}

	// takes over the item's choice arrays and visits the rows of all other input views
	private void bindItem(SpinnerItem spinnerItem) {
		
		try {
			// populate shared choice arrays associated with current combobox
			choicesA = spinnerItem.choicesA;
			choicesB = spinnerItem.choicesB;
			choicesC = spinnerItem.choicesC;
			choicesD = spinnerItem.choicesD;
		} catch (Exception e) {
			AppUtils.noOp();
		}
		
		// When this loop ends, choicesA..D hold the arrays of the item passed in; the last call to
		// bindItem wins.
		int ncount = baseView.mainContainer.getPageChildCount();
		for (int i = 0; i < ncount; i++) {
			
			View uiView = baseView.mainContainer.getPageChildAt(i);
			
			// only input views other than this one are visited
			if (uiView == this || !(uiView instanceof ReportTable))
				continue;
			ReportTable inputView = (ReportTable) uiView;
			for (int rowIndex = 0; rowIndex < inputView.rows.size(); rowIndex++) {
				ComponentGroup rowView = (ComponentGroup) inputView.rows
						.elementAt(rowIndex);
				for (int iChild = 0; iChild < rowView.getChildCount(); iChild++) {
					rowView.getChildView(iChild);
				}
			}
		}
	}

	// handles advanced combobox behavior determined by having non-empty
	// "group" property associated with combobox
	private void selectGroup(String enteredGroup) {
		// An item with no group has no linked combos, so nothing is refilled.
		if (enteredGroup == null || baseView == null) {
			return;
		}
		int ncount = baseView.addedViews.size();
		for (int i = 0; i < ncount; i++) {
			Object obj = baseView.addedViews.elementAt(i);
			// read-only fields are skipped
			if (obj instanceof EmptyLayoutItem) {
			} else {
				View addedView = ((View) obj);
				if (addedView instanceof SpinnerField) {
					// get reference to current spinner being processed within
					// loop, and see if it belongs to
					// the same group as the changed combobox
					SpinnerField spinnerField = (SpinnerField) addedView;
					boolean foundLinkedItem = false;
					if (spinnerField != this) {
						
						// try to find in target spinner's items entry having same filterkey
						if (spinnerField.items != null && enteredGroup != null) {
							// Only whether some item carries this filterKey matters, so the scan
							// direction makes no difference.
							for (int itemIndex = spinnerField.items.size() - 1; itemIndex >= 0; itemIndex--) {
								SpinnerItem item = (SpinnerItem) spinnerField.items
										.elementAt(itemIndex);
								String filterKey = item.filterKey;
								if (enteredGroup.equals(filterKey)) {
									foundLinkedItem = true;
									break;
								}
							}
						}
					}
					// This stays false for the field itself, so a spinner never refills its own
					// options here.
					if (foundLinkedItem) {
						// only refill combo if another group is selected
						if (spinnerField.items != null
								&& enteredGroup != null
								&& !enteredGroup.equals(spinnerField.groupKey)) {

							// reset selected spinner's options
							spinnerField.groupKey = enteredGroup;
							// The label is cleared so the first matching item below becomes the
							// new label.
							spinnerField.label = null;
							spinnerField.options.removeAllElements();
							spinnerField.itemCount = 0;
							spinnerField.totalHeight = 0;
							spinnerField.maxTextWidth = 0;
							// itemCount is already 0 here, so this always leaves selectedIndex at
							// 0.
							spinnerField.setSelectedIndex(0);
							spinnerField.width = MARGIN_SMALL;

							// look for combobox Form items having same group attribute and add them to
							// options list of target spinner
							for (int itemIndex = 0; itemIndex < spinnerField.items
									.size(); itemIndex++) {
								SpinnerItem item = (SpinnerItem) spinnerField.items
										.elementAt(itemIndex);
								String filterKey = item.filterKey;
								// Items without a filterKey belong to every group and are kept on
								// each refill.
								if (filterKey == null
										|| enteredGroup.equals(filterKey)) {
									spinnerField.addOption(item);
									// set label of spinner field, and invoke processing of
									// related combobox (process group), if any
									if (spinnerField.label == null) {
										spinnerField.label = item.text;
										// This cascades to combos linked to the first item's
										// group. groupKey is set before this loop, so a chain that
										// loops back to the same spinner with the same group stops
										// at the check above.
										spinnerField.selectGroup(item.group);
									}
								}
							}
							spinnerField.refreshItems();
						}
						spinnerField.invalidate();

					}
				}
			}
		}
	}

	/**
	 * Out-of-range values fall back to 0, including -1 from a failed indexOf. The range comes from
	 * itemCount, not options.size().
	 */
	final void setSelectedIndex(int value) {
		selectedIndex = 0;
		if (value >= 0 && value < itemCount) {
			selectedIndex = value;
		}
	}

	/** implemented abstract method
	 * @see StyledView#setStyle(CssStyle)
	 */
	public final void setStyle(CssStyle paramCssStyle) {
		style = paramCssStyle;
	}

	/** implemented abstract method
	 * @see StyledView#setHandler(BallContainerLayout)
	 */
	public final void setHandler(BallContainerLayout paramSoftColorBtn) {
		callback = paramSoftColorBtn;
	}
	
	// place spinner item either to non-grouped list, or into filter-group indexed array
	final void addItem(SpinnerItem paramSpinneritem) {
		
		// use field filter key to identify associated group
		String filterKey = paramSpinneritem.filterKey;

		// add option if not belonging to any group, or if belonging to groupKey
		if (filterKey == null || groupKey == null || filterKey.equals(groupKey)) {
			// The first keyed item fixes groupKey, but a null filterKey resets it. For keys null,
			// "a", "b", null, "b": the items with null, "a", null and the last "b" become options,
			// and the first "b" is only stored.
			groupKey = filterKey;
			addOption(paramSpinneritem);
		}
		
		if (items == null) {
			items = new Vector();
		}
		// Every item is kept here whether shown or not; selectGroup refills options from this
		// list.
		items.addElement(paramSpinneritem);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		TextPaint tPaint;
		Bitmap bitmap;
		int centerY = height >> 1;
		// Expanded mode draws only the label text and the optional arrow, with no background
		// image.
		if (expanded) {
			
			tPaint = new TextPaint();
			tPaint.setAntiAlias(true);
			
			bitmap = cachedBackground;
			int pixelVal = AppUtils.scaleDimension(15);
			tPaint.setTextSize(pixelVal);
			tPaint.setColor(textColor);
			BaseView.setTextStyle(tPaint, style != null ? style.fontWeight
					: null);
			// Baseline is the middle plus a quarter of the text height; for a height of 40 and a
			// text height of 20 that gives 25.
			float offsetY = (float) (centerY + AppUtils.getTextHeight(tPaint) * 0.25);

			canvas.drawText(label, 0, offsetY, tPaint);

			try {
				if(getParent() instanceof LPRandomNumberSelect){
					if(arrowIcon==null){
						arrowIcon = ImageHelper.loadBitmap(baseView.getResources(), R.drawable.pull_down_ex);
						// The arrow is 1.875% of the screen width wide and 1.833 times that tall;
						// a 480 px screen gives 9 x 16. It is cached in arrowIcon after the first
						// draw.
						arrowIcon = AppUtils.scaleBitmap(arrowIcon, (int)(AppUtils.screenWidth*0.01875f), (int)(AppUtils.screenWidth*0.01875f*1.8333334f), 0);
					}
					canvas.drawBitmap(arrowIcon, width - arrowIcon.getWidth(), (height-arrowIcon.getHeight())/2, tPaint);
				}
			} catch (Exception e) {
			}
		} else {
			tPaint = new TextPaint();

			tPaint.setAntiAlias(true);

			// Focused and pressed states share the same background image.
			if (isFocused()) {
				bitmap = itemIcons[TextButton.STATE_PRESSED];
			} else {
				if (isPressed()) {

					bitmap = itemIcons[TextButton.STATE_PRESSED];
				} else {
					bitmap = itemIcons[TextButton.STATE_NORMAL];
				}
			}
			canvas.drawBitmap(bitmap, 0, 0, tPaint);

			int padding = 5;
			int offsetX = 0;
			int bitmapW = bitmap.getWidth();
			int iconW = MapTileLayer.markerShadow.getWidth();
			int labelW = 0;
			// A label containing "..." reserves one extra text size of width.
			if (label.indexOf("...") != -1) {
				labelW = (int) (tPaint.measureText(label) + tPaint.getTextSize());
			} else {
				labelW = (int) tPaint.measureText(label);
			}
			int fontSize = 15;
			tPaint.setTextSize(AppUtils.scaleDimension(fontSize));
			tPaint.setColor(textColor);
			BaseView.setTextStyle(tPaint, style != null ? style.fontWeight
					: null);
			// w is the space left over; for bitmap 300, icon 20, label 100 and padding 5 it is
			// 175, so centring offsets by 87.
			int w = bitmapW - iconW - labelW - padding;
			int h = height;
			if (style != null && style.textAlign != null) {
				if (style.textAlign.equalsIgnoreCase("center")) {
					offsetX = w >> 1;
				} else if (style.textAlign.equalsIgnoreCase("right")) {
					offsetX = w;
				}
			}
			// Fixed baseline: for h = 45 it is 30.
			float offsetY = (h + 15) >> 1;

			canvas.drawText(label, offsetX, offsetY, tPaint);
			canvas.drawBitmap(MapTileLayer.markerShadow, this.width
					- MapTileLayer.markerShadow.getWidth() - padding,
					((h - MapTileLayer.markerShadow.getHeight()) >> 1) + padding,
					tPaint);
		}
	}

	// show popup for handling grouped action on spinner
	public static void showPopupForAction(BaseView baseView,
			SpinnerField spinnerfield, String actionKey) {
		String keyStripped = actionKey.substring(actionKey.indexOf(":") + 3);

		ArrayList itemsList2 = (ArrayList) baseView.itemListMap.get(keyStripped);
		PopupMenuManager.instance = PopupMenuManager.show(baseView, itemsList2);
		// Registers this field so the popup can report back to it.
		PopupMenuManager.spinner = spinnerfield;
	}

	private static void showPopup(BaseView baseview, SpinnerField field) {
		int numItems = field.options.size();
		// The option views themselves are handed over and added into the popup layout, so they
		// must not be attached elsewhere.
		View allItems[] = new View[numItems];
		for (int currentIndex = 0; currentIndex < numItems; currentIndex++) {
			allItems[currentIndex] = (View) field.options.get(currentIndex);
		}
		PopupManager.instance = PopupManager.show(baseview, allItems);
		PopupManager.owner = field;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		final int action = event.getAction();
		// Arrow and back keys keep their default handling; any other key opens the popup.
		if (keyCode != KeyEvent.KEYCODE_DPAD_UP
				&& keyCode != KeyEvent.KEYCODE_DPAD_DOWN
				&& keyCode != KeyEvent.KEYCODE_DPAD_LEFT
				&& keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
				&& keyCode != KeyEvent.KEYCODE_BACK) {
			// show a popup window for spinner item selection
			if (actionKey != null && !actionKey.equals("")) {
				switch (action) {
				case KeyEvent.ACTION_DOWN:
					// popupShowing blocks a second popup until an item dismisses the dialog.
					if (!popupShowing) {
						popupShowing = true;
						showPopupForAction(baseView, this, actionKey);
					}
					break;
				default:
					handled = super.onKeyDown(keyCode, event);
					break;
				}
			} else {
				switch (action) {
				case KeyEvent.ACTION_DOWN:
					if (!popupShowing) {
						showPopup(baseView, this);
					}
					break;
				default:
					handled = super.onKeyDown(keyCode, event);
					break;
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * With no items, items is null and the exception is swallowed, so nothing is bound.
	 */
	final void refreshItems() {
		try {
			SpinnerItem selectedItem = getSelectedItem();
			int k1;
			for (k1 = 0; k1 < items.size(); k1++) {
				SpinnerItem item = (SpinnerItem) items.elementAt(k1);
				if (selectedItem == item) {
					continue;
				}
				// bind item sequentially
				bindItem(item);
			}

			// bind currently selected item last
			bindItem(selectedItem);
		} catch (Exception e) {
		}
	}

	Bitmap arrowIcon; 

	final void setLabel(String inputText) {
		super.setText(inputText);
		label = inputText;

	}

	/**
	 * Returns null when selectedIndex is outside options, for example when there are no options.
	 */
	final SpinnerItem getSelectedItem() {
		SpinnerItem localSpinnerItem = null;
		try {
			localSpinnerItem = (SpinnerItem) options.elementAt(selectedIndex);
		} catch (Exception localException) {
			AppUtils.noOp();
		}
		return localSpinnerItem;
	}

	String hint = "";

	// fit spinner size to the longest option
	final void updateWidth() {
		// Width becomes the widest option at a scaled size of 15; height becomes one line of text.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(0, 0);
		}
		int textWidth = 0x0;
		int ncount = options.size();

		// determine longest option length
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		int pixelSize = AppUtils.scaleDimension(15);
		paint.setTextSize(pixelSize);
		BaseView.setTextStyle(paint, style != null ? style.fontWeight : null);

		for (int j = 0; j < ncount; j++) {

			// compute text width, measuring length of option's text
			int k1 = (int) paint.measureText(((SpinnerItem) options.get(j)).text);
			textWidth = Math.max(k1, textWidth);
		}

		// set calculated text width
		layoutParams.width = textWidth;

		// set control height as height of displayed option's text
		int k1 = (int) (AppUtils.getTextHeight(paint));
		layoutParams.height = k1;
		super.setLayoutParams(layoutParams);
	}

	final void clearOptions() {
		options.removeAllElements();
	}

	// widget has concept of icon resources associated with widget's background
	private Bitmap[] itemIcons;

	String subtitle = "";

	@Override
	public final void applyView(View paramView) {
		// cachedBackground and popupBackground are static, so recycling them here affects every
		// spinner. popupBackground is reloaded by PopupManager.show, but cachedBackground is
		// reloaded only by the constructor. itemIcons must be rebuilt by reset() before the next
		// collapsed draw.
		if (cachedIcon != null && !cachedIcon.isRecycled()) {
			cachedIcon.recycle();
		}
		cachedIcon = null;
		if (itemIcons != null && itemIcons.length > 0) {
			for (int j = 0; j < itemIcons.length; j++) {
				if ((itemIcons[j] != null) && (!itemIcons[j].isRecycled())) {
					itemIcons[j].recycle();
					itemIcons[j] = null;
				}
			}
		}

		itemIcons = null;
		if ((cachedBackground != null) && (!cachedBackground.isRecycled())) {
			cachedBackground.recycle();
			cachedBackground = null;
		}
		if ((popupBackground != null) && (!popupBackground.isRecycled())) {
			popupBackground.recycle();
			popupBackground = null;
		}
		if (arrowIcon != null && !arrowIcon.isRecycled()) {
			arrowIcon.recycle();
			arrowIcon = null;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// A disabled field still consumes every touch, because true is returned.
		if (isEnabled()) {
			// handle clicking event
			switch (event.getAction()) {
			// KeyEvent.ACTION_DOWN and ACTION_UP have the same values as the MotionEvent
			// constants, so touch actions match here.
			case KeyEvent.ACTION_DOWN:
				setPressed(true);
				invalidate();
				super.onTouchEvent(event);
				break;

			case KeyEvent.ACTION_UP:
				requestFocus();
				invalidate();

				// show a popup window for spinner item selection
				if (!popupShowing) {
					popupShowing = true;
					if (actionKey != null && !actionKey.equals("")) {
						showPopupForAction(baseView, SpinnerField.this,
								actionKey);
					} else {
						showPopup(baseView, SpinnerField.this);
					}
				}
				super.onTouchEvent(event);
				break;

			default:
				super.onTouchEvent(event);
				break;
			}
		}
		return true;
	}

	@Override
	public final String getText2() {
		return null;
	}

	// organizes all needed UI resources
	public final void reset() {
		// textColor, textSize and highlightColor are static, so one field's style changes them for
		// all spinners.
		TextPaint textPaint = new TextPaint();
		if (style != null) {
			if (style.textAlign != null) {
				textAlign = style.textAlign;
			}
			if (style.color != 0) {
				textColor = style.color;
			}
			if (style.fontSize > 0) {
				textSize = style.fontSize;
			} else {
				textSize = AppUtils.scaleDimension(15);
			}
			textPaint.setTextSize(textSize);

			// A width of 0 falls through to the measuring below; only a positive width is kept as
			// is.
			if (style.width >= 0) {
				width = style.width;
			}
			if (style.height >= 0) {
				height = style.height;
			} else {
				TextPaint paint = new TextPaint();
				paint.setAntiAlias(true);
				int pixelVal = AppUtils.scaleDimension(15);
				paint.setTextSize(pixelVal);
				height = (int) (AppUtils.getTextHeight(paint));
			}
			if (style.backgroundColor != 0) {
				highlightColor = style.backgroundColor;
			}
		} else {
			textPaint = new TextPaint();
			textPaint.setTextSize(textSize);
			height = (int) (AppUtils.getTextHeight(textPaint));
		}
		if (textAlign == null || textAlign.equals("")) {
			textAlign = "left";
		}
		BaseView.setTextStyle(textPaint, style != null ? style.fontWeight
				: null);

		// At least one addItem call must come before reset, because items is null until then.
		int cmpItems = items.size();
		for (int i = 0; i < cmpItems; i++) {
			SpinnerItem spinnerItem = (SpinnerItem) items.get(i);
			TextPaint itemPaint = spinnerItem.getPaint();
			itemPaint.setTextSize(textSize);
			spinnerItem.setTextColor(textColor);
		}

		// if width is positive, it determines overriding of control width
		if (width > 0) {
		} else {
			// otherwise use the widest text among label, options and popup items
			int k1;
			if (label == null || "".equals(label)) {
				k1 = 0x0;
			} else {
				// One extra pixel is added to the measured label.
				k1 = (int) textPaint.measureText(label) + 1;
			}
			for (int i = 0, ncount = options.size(); i < ncount; i++) {
				k1 = (int) Math.max(k1, textPaint
						.measureText(((SpinnerItem) options.elementAt(i)).text));
			}
			if (actionKey != null && !actionKey.equals("")) {
				String keyStripped = actionKey.substring(actionKey
						.indexOf(":") + 3);
				try {

					// A missing list for the key throws inside the try, leaving the width from the
					// label and options.
					if (baseView.itemListMap != null) {
						ArrayList itemsList = (ArrayList) baseView.itemListMap
								.get(keyStripped);
						for (int index = 0; index < itemsList.size(); index++) {
							View itemView = null;
							try {
								itemView = (View) itemsList.get(index);
							} catch (Exception e) {
								continue;
							}

							if (itemView instanceof RadioButtonField) {
								RadioButtonField radioButtonField = (RadioButtonField) itemView;
								if (radioButtonField.getText().toString() != null) {
									k1 = (int) Math
											.max(k1,
													textPaint.measureText(radioButtonField
															.getText()
															.toString()));
								}
							}
						}
					}
				} catch (Exception e) {
					AppUtils.noOp();
				}
			}
			this.width = k1;
		}
		LinearLayout.LayoutParams layoutParams;
		try {
			layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		} catch (Exception exception) {
			layoutParams = null;
			AppUtils.noOp();
		}
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(0, 0);
		}
		// load icons for being blended into widget background
		itemIcons = TextButton
				.splitBitmaps(baseView, R.drawable.mcombobox_bg);
		layoutParams.width = this.width;
		if (expanded) {
			layoutParams.height = height;
		} else {
			layoutParams.height = itemIcons[0].getHeight();
		}
		setLayoutParams(layoutParams);

		if (!expanded) {
			// stretch bitmap into control's width
			itemIcons = scaleBitmaps(this.width, itemIcons);
			
			if (this.container != null) {
				// The old wrapper drops its children except this field before a new wrapper is
				// made, and getView returns that wrapper.
				BaseView.removeChildrenExcept(container, this);
			}
			this.container = BaseView.wrapWithMargins(baseView,
					layoutParams, style, this);
		}
	}

	@Override
	public final boolean isVisible() {
		return expanded;
	}

	Bitmap cachedIcon;

	// applies BaseView.mirrorBitmap with the given width to each bitmap
	private static Bitmap[] scaleBitmaps(int widthScale, Bitmap[] cachedIcons) {
		for (int i = 0, ncount = cachedIcons.length; i < ncount; i++) {
			try {
				Bitmap bitline = BaseView.mirrorBitmap(cachedIcons[i],
						widthScale);
				cachedIcons[i] = bitline;
			} catch (Exception ex) {
				AppUtils.noOp();
			}
		}
		return cachedIcons;
	}

	@Override
	public final CssStyle getStyle() {
		return style;
	}

	@Override
	public final int getWidth2() {
		return width;
	}

	@Override
	public final int getHeight2() {
		return height;
	}

	@Override
	public final BallContainerLayout getAction() {
		return callback;
	}

	// popup spinner item
	final void addOption(SpinnerItem spinnerItem) {
		itemCount++;
		options.addElement(spinnerItem);
		BaseView.setTextStyle(paint, style != null ? style.fontWeight : null);
		// The widest text is capped at width - 32; for a width of 200 the cap is 168.
		maxTextWidth = (int) Math.max(maxTextWidth,
				paint.measureText(spinnerItem.text));
		if (maxTextWidth > width - 32) {
			maxTextWidth = width - 32;
		}
		// Each row adds its text height plus a 2 px gap.
		totalHeight += AppUtils.getTextHeight(paint) + 2;
	}

	// adds a new option showing the given text
	final void addOptionText(String text) {
		addOption(new SpinnerItem(baseView, text));
	}

	@Override
	public final View getView() {
		return container != null ? container : this;
	}

	@Override
	public final void setTitle2(String inputText) {
		alignment = inputText;
	}

	@Override
	public final void setEnabled2(boolean arg0) {
		// This flag chooses between the expanded and collapsed drawing and is what isVisible
		// reports.
		expanded = arg0;
	}

	@Override
	public final void setEncryptMode(String mode) {
		encryptType = mode;
	}

	Context context;

	TextPaint paint;

	// prompt button's label
	String label;
}
