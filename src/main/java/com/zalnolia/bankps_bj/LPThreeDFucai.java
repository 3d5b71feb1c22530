/*
 * Builds a lottery number-picking view: a row of four play-type tabs above a content area. reset()
 * sizes the view from the screen width and a shared cached height, then posts a FucaiRefreshTask
 * to the UI thread. addTypeRow and addContentLayout each build their row only once. The content
 * area holds either a shake machine plus a random-select bar (type 1, or no typeCode) or three
 * ball groups plus a confirm button (types 2–4). Every child size is a ratio of the width and
 * height fields, so those must be set before any add method runs; applyView clears selections and
 * submitSelection sends the shake machine's numbers as a URL.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** 
 * 3D福彩选号视图
 */
public class LPThreeDFucai extends LinearLayout implements StyledView{



	/**
	 * Only stored by setStyle and returned by getStyle; nothing else here reads it.
	 */
	private CssStyle style;
	/**所属页面*/
	BaseView activity;
	/**
	 * Query parameter name that carries the chosen numbers in submitSelection.
	 */
	String paramKey;
	/**
	 * Start of the URL built by submitSelection; the text appended to it begins with '&'.
	 */
	String urlPrefix;
	/**
	 * Play type as decimal text; null or empty means type 1. It is read with Integer.parseInt, so
	 * non-numeric text throws NumberFormatException in addTypeRow and addContentLayout.
	 */
	String typeCode;
	String extra;
	
	/**
	 * Created once and then emptied and refilled by addLotteryRow for each play type.
	 */
	private LinearLayout lotteryRow;
	private LPRandomNumberSelect numberSelect;
	/**当前玩法类型*/
	int selectedType = 1;
	/**
	 * Set by reset(); both stay 0 until then, so any child built earlier gets zero size.
	 */
	int width = 0;
	int height = 0;
	LPShakeView shakeView;
	/**
	 * The A, B and C groups belong to play types 2, 3 and 4. Each is created lazily and reused, so
	 * its selections survive a switch of type until applyView clears them.
	 */
	LPLotteryContainer ballA1;
	LPLotteryContainer ballA2;
	LPLotteryContainer ballA3;
	LPLotteryContainer ballB1;
	LPLotteryContainer ballB2;
	LPLotteryContainer ballB3;
	LPLotteryContainer ballC1;
	LPLotteryContainer ballC2;
	LPLotteryContainer ballC3;
	TextView confirmButton;
	LinearLayout typeRow;
	LinearLayout contentLayout;
	
	/**号码行宽度比例，亦用作内容区高度比例*/
	private final float widthRatio = 0.90f;
	/**号码球所占高度比例*/
	private final float ballRatio = 0.15f;
	/**号码部分高度比例*/
	private final float rowHeightRatio = 0.77f;
	/**底部区域高度比例*/
	private final float bottomRatio = 0.12f;
	/**底部按钮静态比例*/
	private final float buttonRatio = 0.12f;
	/**底部宽度静态比例*/
	private final float barWidthRatio = 0.9375f;
	/**底部按钮宽度静态比例*/
	private final float buttonWidthRatio = 0.677f;
	/**顶部区域高度比例*/
	private final float topRatio = 0.1f;

	/**构造方法*/
	public LPThreeDFucai(Context context, AttributeSet attrs) {
		// The inflation constructor leaves activity and the string fields null, so the add
		// methods, which call activity.getResources(), cannot run on an instance made this way.
		super(context, attrs);
	}

	/**
	 * 构造方法
	 * @param context context
	 * @param paramKey paramKey
	 * @param urlPrefix url
	 * @param typeCode typeCode
	 * @param extra extra
	 */
	public LPThreeDFucai(Context context,
			String paramKey,
			String urlPrefix,
			String typeCode,
			String extra) {
		super(context);
		// The context must be a BaseView, or this cast throws ClassCastException.
		this.activity = (BaseView) context;
		this.paramKey = paramKey;
		this.urlPrefix = urlPrefix;
		this.typeCode = typeCode;
		this.extra = extra;
		this.setOrientation(VERTICAL);
		
		
	}

	/**
	 * 添加号码选择行
	 * @param selectedType 玩法类型
	 */
	@SuppressWarnings("incomplete-switch")
	void addLotteryRow(int selectedType) {
		// Sized with width and height as they are on the first call; later changes to those fields
		// do not resize the row.
		if(lotteryRow == null) {
			lotteryRow = new LinearLayout(activity);
			LayoutParams params = new LayoutParams(width, (int)(rowHeightRatio * height));
			lotteryRow.setLayoutParams(params);
			lotteryRow.setOrientation(VERTICAL);
			lotteryRow.setGravity(Gravity.CENTER_HORIZONTAL);
			
		}
		
		// A view can have only one parent. Clearing the row first lets the same cached groups be
		// added again without an IllegalStateException, and stops groups of two types from
		// stacking.
		lotteryRow.removeAllViews();
		
		// Types other than 2, 3 and 4 leave the row empty. Each type's three groups pass the
		// distinct constants 6–8, 9–11 or 12–14 to LPLotteryContainer.
		switch(selectedType) {
	    	case 2:
				if(ballA1 == null) {
					// Example: width 1080 and height 1600 give each group 972 × 240 px inside a
					// row 1232 px high.
					ballA1 = new LPLotteryContainer(activity,
							(int)(widthRatio * width),
							(int)(ballRatio * height),
							activity.getResources().getString(R.string.lp_highlight_50_baiwei),
							1, 10,
							6,
							false, 0);
				}
				if(ballA2 == null) {
					ballA2 = new LPLotteryContainer(activity,
							(int)(widthRatio * width),
							(int)(ballRatio * height),
							activity.getResources().getString(R.string.lp_highlight_51_shiwei),
							1, 10,
							7,
							false, 0);
				}
				if(ballA3 == null) {
					ballA3 = new LPLotteryContainer(activity,
							(int)(widthRatio * width),
							(int)(ballRatio * height),
							activity.getResources().getString(R.string.lp_highlight_52_gewei),
							1, 10,
							8,
							false, 0);
				}
				lotteryRow.addView(ballA1);
				lotteryRow.addView(ballA2);
				lotteryRow.addView(ballA3);
			
	    		break;
	    	case 3:
				if(ballB1 == null) {
					ballB1 = new LPLotteryContainer(activity,
							(int)(widthRatio * width),
							(int)(ballRatio * height),
							activity.getResources().getString(R.string.lp_highlight_50_baiwei),
							1, 10,
							9,
							false, 0);
				}
				if(ballB2 == null) {
					ballB2 = new LPLotteryContainer(activity,
							(int)(widthRatio * width),
							(int)(ballRatio * height),
							activity.getResources().getString(R.string.lp_highlight_51_shiwei),
							1, 10,
							10,
							false, 0);
				}
				if(ballB3 == null) {
					ballB3 = new LPLotteryContainer(activity,
							(int)(widthRatio * width),
							(int)(ballRatio * height),
							activity.getResources().getString(R.string.lp_highlight_52_gewei),
							1, 10,
							11,
							false, 0);
				}
				lotteryRow.addView(ballB1);
				lotteryRow.addView(ballB2);
				lotteryRow.addView(ballB3);
	    		break;
	    	case 4:
				if(ballC1 == null) {
					ballC1 = new LPLotteryContainer(activity,
							(int)(widthRatio * width),
							(int)(ballRatio * height),
							activity.getResources().getString(R.string.lp_highlight_50_baiwei),
							1, 10,
							12,
							false, 0);
				}
				if(ballC2 == null) {
					ballC2 = new LPLotteryContainer(activity,
							(int)(widthRatio * width),
							(int)(ballRatio * height),
							activity.getResources().getString(R.string.lp_highlight_51_shiwei),
							1, 10,
							13,
							false, 0);
				}
				if(ballC3 == null) {
					ballC3 = new LPLotteryContainer(activity,
							(int)(widthRatio * width),
							(int)(ballRatio * height),
							activity.getResources().getString(R.string.lp_highlight_52_gewei),
							1, 10,
							14,
							false, 0);
				}
				lotteryRow.addView(ballC1);
				lotteryRow.addView(ballC2);
				lotteryRow.addView(ballC3);
	    		break;
		}
		
		// contentLayout must already exist, and lotteryRow must not still be its child; otherwise
		// addView throws an exception.
		contentLayout.addView(lotteryRow);
	}

	/**
	 * 两个列表是否有共同元素
	 */
	static boolean containsAny(List list, List other) {
		// Null or empty lists give false. Matching uses other.contains, so it goes by equals();
		// for example [1,2] and [3,2] return true at index 1.
		if(list != null && list.size() != 0 && other != null && other.size() != 0) {
			for(int i = 0; i < list.size(); i++) {
				if(other.contains(list.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 添加确认按钮
	 * @param type 玩法类型
	 */
	final void addConfirmButton(int type) {
		// Built once. At width 1080 and height 1600 it is 731 × 192 px, and a click runs
		// submitSelection.
		if(confirmButton == null) {
			confirmButton = new TextView(activity);
			LayoutParams params = new LayoutParams((int)(buttonWidthRatio * width),
					(int)(buttonRatio * height));
			confirmButton.setLayoutParams(params);
			confirmButton.setGravity(Gravity.CENTER);
			confirmButton.setTextColor(Color.WHITE);
			confirmButton.setBackgroundResource(R.drawable.lp_button_blue);
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					submitSelection();
				}
			});
		}
		
		// Only type 1 chooses its label by state: no39 if the shake machine holds selected
		// numbers, otherwise no38. Types 2–4 all use no39, and any other type keeps the previous
		// text.
		switch(type) {
		case 1:
			try {
				if(shakeView != null && shakeView.getSelectedNumbers() != null && shakeView.getSelectedNumbers().size() > 0) {
					confirmButton.setText(activity.getResources().getString(R.string.jthomepageplugins_main_no39));
				}else {
					confirmButton.setText(activity.getResources().getString(R.string.jthomepageplugins_main_no38));
				}
			}catch (Exception e) {
				// Any exception from the shake machine falls back to the no38 label.
				confirmButton.setText(activity.getResources().getString(R.string.jthomepageplugins_main_no38));
			}
			break;
		case 2:
			confirmButton.setText(activity.getResources().getString(R.string.jthomepageplugins_main_no39));
			break;
		case 3:
			confirmButton.setText(activity.getResources().getString(R.string.jthomepageplugins_main_no39));
			break;
		case 4:
			confirmButton.setText(activity.getResources().getString(R.string.jthomepageplugins_main_no39));
			break;
		}
		
		// Like the lottery row, the button must not already be in contentLayout.
		contentLayout.addView(confirmButton);
		
	}

	/**
	 * 添加顶部玩法选择行
	 */
	final void addTypeRow() {
		// Runs its body only once, so selectedType comes from typeCode only on the first call.
		if(typeRow == null) {
			typeRow = new LinearLayout(activity);
			LayoutParams params = new LayoutParams(width, (int)(topRatio * height));
			typeRow.setLayoutParams(params);
			typeRow.setOrientation(HORIZONTAL);
			// Short-circuit evaluation keeps parseInt off null or empty typeCode. Tab 1 is the
			// only tab marked selected in that case, and each tab gets this view and its type
			// number, 1 to 4.
			FucaiTypeTab tab1 = new FucaiTypeTab(this, activity,
					activity.getResources().getString(R.string.fucai_direct),
					typeCode == null || "".equals(typeCode) || Integer.parseInt(typeCode) == 1,
					1);
			FucaiTypeTab tab2 = new FucaiTypeTab(this, activity,
					activity.getResources().getString(R.string.fucai_group3),
					typeCode != null && !"".equals(typeCode) && Integer.parseInt(typeCode) == 2,
					2);
			FucaiTypeTab tab3 = new FucaiTypeTab(this, activity,
					activity.getResources().getString(R.string.fucai_group6),
					typeCode != null && !"".equals(typeCode) && Integer.parseInt(typeCode) == 3,
					3);
			FucaiTypeTab tab4 = new FucaiTypeTab(this, activity,
					activity.getResources().getString(R.string.fucai_sum),
					typeCode != null && !"".equals(typeCode) && Integer.parseInt(typeCode) == 4,
					4);
			typeRow.addView(tab1);
			typeRow.addView(tab2);
			typeRow.addView(tab3);
			typeRow.addView(tab4);
			// 未指定玩法时默认为1
			selectedType = typeCode != null && !"".equals(typeCode) ? Integer.parseInt(typeCode) : 1;
			// Added straight to this vertical layout, so it appears above the content only if it
			// is added before contentLayout.
			addView(typeRow);
		}
	}

	/**
	 * 按玩法类型添加内容区
	 */
	final void addContentLayout() {
		if(contentLayout == null) {
			contentLayout = new LinearLayout(activity);
			// The content height reuses widthRatio; for example a height of 1600 gives 1440 px.
			LayoutParams params = new LayoutParams(width, (int)(widthRatio * height));
			contentLayout.setLayoutParams(params);
			contentLayout.setOrientation(VERTICAL);
			contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			// Numeric codes outside 1–4 leave the content area empty.
			if(typeCode != null && !"".equals(typeCode)) {
				switch(Integer.parseInt(typeCode)) {
				case 1:
					// The shake machine must exist before addNumberSelect, which passes it to
					// LPRandomNumberSelect. It is started only after both are in place.
					addShakeView();
					addNumberSelect();
					shakeView.start();
					break;
				case 2:
					addLotteryRow(2);
					addConfirmButton(2);
					break;
				case 3:
					addLotteryRow(3);
					addConfirmButton(3);
					break;
				case 4:
					addLotteryRow(4);
					addConfirmButton(4);
					break;
				default:
					break;
				}
			}else {
				addShakeView();
				addNumberSelect();
				shakeView.start();
			}
			addView(contentLayout);
		}
	}

	/**
	 * 添加随机选号栏
	 */
	final void addNumberSelect() {
		// Built once with whatever shakeView holds at that moment. Example size: 1012 × 192 px for
		// 1080 × 1600.
		if(numberSelect == null) {
			numberSelect = new LPRandomNumberSelect(activity
					, (int)(barWidthRatio * width)
					, (int)(bottomRatio * height)
					, shakeView
					,2);
			numberSelect.buildViews();
		}
		
		contentLayout.addView(numberSelect);
	}
	
	/**
	 * 添加摇奖机
	 */
	final void addShakeView() {
		if(shakeView == null) {
			// Same height as the lottery row (0.77 of height) and full width; mode 2 is set before
			// it is first added.
			shakeView = new LPShakeView(activity, width, (int)(rowHeightRatio * height), false);
			shakeView.setMode(2);
		}
		contentLayout.addView(shakeView);
	}

	@Override
	public final String getText2() {
		return null;
	}

	@Override
	public final void setHandler(BallContainerLayout handler) {
	}

	@Override
	public final void setTitle2(String title) {
	}

	@Override
	public final void setEnabled2(boolean isCanRemove) {
	}

	@Override
	public final void reset() {
		width = AppUtils.screenWidth;
		
		// loadCount2 is static and shared. It is computed once, while it is 0, as the container
		// height minus two default margins (for example 1700 − 2 × 50 = 1600), and later instances
		// reuse it.
		if(BOCDetailView.loadCount2 == 0) {
			BOCDetailView.loadCount2 = activity.mainContainer.getHeight()
					- (BaseView.defaultMargin * 2);
		}
		height = BOCDetailView.loadCount2;
		
		LayoutParams params = new LayoutParams(width, height);
		setLayoutParams(params);
		// reset builds no children itself; it posts a FucaiRefreshTask for this view to the UI
		// thread.
		activity.runOnUiThread(new FucaiRefreshTask(this));
		
	}

	@Override
	public final int getWidth2() {
		// Returns the laid-out size, which is 0 before layout, not the width field.
		return getWidth();
	}

	@Override
	public final int getHeight2() {
		return getHeight();
	}

	@Override
	public final void applyView(View parentView) {
		// parentView is ignored. Each part that has been created is reset, and those never built
		// are skipped.
		if(shakeView!=null){
			shakeView.reset();
		}
		if(ballA1!=null){
			ballA1.clearSelection();
		}
		if(ballA2!=null){
			ballA2.clearSelection();
		}
		if(ballA3!=null){
			ballA3.clearSelection();
		}
		if(ballB1!=null){
			ballB1.clearSelection();
		}
		if(ballB2!=null){
			ballB2.clearSelection();
		}
		if(ballB3!=null){
			ballB3.clearSelection();
		}
		if(ballC1!=null){
			ballC1.clearSelection();
		}
		if(ballC2!=null){
			ballC2.clearSelection();
		}
		if(ballC3!=null){
			ballC3.clearSelection();
		}
	}

	@Override
	public final void setStyle(CssStyle style) {
		this.style = style;
	}

	@Override
	public final CssStyle getStyle() {
		return style;
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final BallContainerLayout getAction() {
		return null;
	}

	public final LPLotteryContainer getGroupB1() {
		// Null until a type 3 row has been built.
		return ballB1;
	}
	
	public final LPLotteryContainer getGroupB2() {
		return ballB2;
	}

	/**提交摇奖机选出的号码*/
	public final void submitSelection() {
		//获取摇奖机号码
		if(shakeView == null) {
			return;
		}
		List<String> list = shakeView.getSelectedNumbers();
		// Stops quietly when nothing has been drawn.
		if(list.isEmpty()) {
			return;
		}
		String shakeNumber = "";
		for(int i = 0; i < list.size(); i++) {
			// Commas become '#' and entries are joined with '@'; the substring below drops the
			// trailing '@'. For example, ["1,2,3","4,5,6"] gives "1#2#3@4#5#6".
			shakeNumber += list.get(i).replace(",", "#") + "@";
		}
		
		// The numbers go into paramKey between the fixed subGameType and lock parameters, appended
		// after urlPrefix.
		String number = urlPrefix + "&subGameType=0611&" + paramKey + "="
				+ shakeNumber.substring(0, shakeNumber.length() - 1)
				+ "&lock=1";
		
		activity.openUrl(number, activity);
	}
	


}
