/*
 * Builds a lottery number picker as a vertical layout with a type-selection row and a content
 * area. Child sizes are ratios of layoutWidth and layoutHeight, which reset sets before handing
 * work to BallRunnable on the UI thread. typeValue picks the starting content: a shake view with
 * random selection for 1 or empty, or ball container rows plus a button for 2 and 3. Each build
 * step creates its parts once and caches them in fields. submitSelection turns the shake view's
 * numbers into a URL, and applyView releases the shake view and the ball groups.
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
 * 双色球选号组件
 */
public class LPDoubleBall extends LinearLayout implements StyledView {
	private final float widthRatio = 0.1f; // 类型选择行的高
	private final float ballWidthRatio = 0.77f; // 选球区域的高
	private final float gapRatio = 0.15f; // 选球行的高
	/**
	 * Also sets contentLayout's height in buildContent.
	 */
	private final float rowWidthRatio = 0.9f; // 选球行的宽
	private final float buttonHeightRatio = 0.12f; // 投注按钮的高
	private final float buttonRatio = 0.677f; // 投注按钮的宽
	private final float randomHeightRatio = 0.12f; // 随机选择高度
	private final float randomWidthRatio = 0.9375f; // 随机选择宽度

	/**
	 * Created once by buildTypeRow.
	 */
	LinearLayout typeLayout;
	TextView submitButton;
	BaseView activity;
	LPLotteryContainer ballGroup1;
	LPLotteryContainer ballGroup2;
	LPLotteryContainer ballGroup3;
	LPLotteryContainer ballGroup4;
	LPLotteryContainer ballGroup5;
	/**
	 * Set from typeValue in buildTypeRow; it falls back to 1 when typeValue is null or empty.
	 */
	int gameType = 1;
	private LinearLayout rowLayout;
	/**
	 * buildRowsForType, buildStatusButton, buildRandomSelect and buildShakeView all add to this,
	 * so it must exist before any of them runs.
	 */
	LinearLayout contentLayout;
	LPShakeView shakeView;
	private LPRandomNumberSelect randomSelect;
	String gameName;
	String gameCode;
	String typeValue;
	String extraValue;
	/**
	 * Zero until reset runs; every child size is a ratio of these.
	 */
	int layoutWidth = 0;
	int layoutHeight = 0;
	private CssStyle listener;

	public LPDoubleBall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * gameCode starts the submitted URL and gameName is its number parameter key; a non-empty
	 * typeValue must parse as an int.
	 */
	public LPDoubleBall(Context context, String gameName, String gameCode,
			String typeValue, String extraValue) {
		super(context);
		activity = (BaseView) context;
		this.gameName = gameName;
		this.gameCode = gameCode;
		this.typeValue = typeValue;
		this.extraValue = extraValue;
		setOrientation(LinearLayout.VERTICAL);
	}


	/**
	 * Creates rowLayout once and empties it on each call, then adds cached containers: two for
	 * type 2, three for type 3, none for other types. rowLayout is added to contentLayout each
	 * time.
	 */
	void buildRowsForType(int type) {
		if (rowLayout == null) {
			rowLayout = new LinearLayout(activity);
			LayoutParams layoutParams = new LayoutParams(layoutWidth,
					(int) (layoutHeight * ballWidthRatio));
			rowLayout.setLayoutParams(layoutParams);
			rowLayout.setOrientation(LinearLayout.VERTICAL);
			rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		rowLayout.removeAllViews();
		switch (type) {
		case 2:
			if (ballGroup1 == null) {
				ballGroup1 = new LPLotteryContainer(activity,
						(int) (layoutWidth * rowWidthRatio), (int) (layoutHeight * gapRatio), activity
								.getResources().getString(R.string.doubleBall1), 1, 33, 1, true,
						1);
			}
			if (ballGroup2 == null) {
				ballGroup2 = new LPLotteryContainer(activity,
						(int) (layoutWidth * rowWidthRatio), (int) (layoutHeight * gapRatio), activity
								.getResources().getString(R.string.doubleBall2), 2, 16, 2, true,
						1);
			}
			rowLayout.addView(ballGroup1);
			rowLayout.addView(ballGroup2);
			break;
		case 3:
			if (ballGroup3 == null) {
				ballGroup3 = new LPLotteryContainer(activity,
						(int) (layoutWidth * rowWidthRatio), (int) (layoutHeight * gapRatio), activity
								.getResources().getString(R.string.triB11), 1, 33, 3, true, 1);
			}
			if (ballGroup4 == null) {
				ballGroup4 = new LPLotteryContainer(activity,
						(int) (layoutWidth * rowWidthRatio), (int) (layoutHeight * gapRatio), activity
								.getResources().getString(R.string.triB22), 1, 33, 4, true, 1);
			}
			if (ballGroup5 == null) {
				ballGroup5 = new LPLotteryContainer(activity,
						(int) (layoutWidth * rowWidthRatio), (int) (layoutHeight * gapRatio), activity
								.getResources().getString(R.string.tribB3), 2, 16, 5, true, 1);
			}
			rowLayout.addView(ballGroup3);
			rowLayout.addView(ballGroup4);
			rowLayout.addView(ballGroup5);
			break;
		default:
			break;
		}
		contentLayout.addView(rowLayout);
	}

	/**
	 * Creates the button and its BallClickListener once. Status 1 shows the lock text when the
	 * shake view has selected numbers and the random text otherwise; statuses 2 and 3 always show
	 * the lock text. The button is added to contentLayout on each call.
	 */
	final void buildStatusButton(int status) {
		if (submitButton == null) {
			submitButton = new TextView(activity);
			LayoutParams layoutParams = new LayoutParams(
					(int) (layoutWidth * buttonRatio), (int) (layoutHeight * buttonHeightRatio));
			submitButton.setLayoutParams(layoutParams);
			submitButton.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			submitButton.setTextColor(Color.WHITE);
			submitButton.setBackgroundResource(R.drawable.rect_blue_bg);
			submitButton.setOnClickListener(new BallClickListener(this));
		}
		switch (status) {
		case 1:
			try {
				if (shakeView != null && shakeView.getSelectedNumbers() != null
						&& shakeView.getSelectedNumbers().size() > 0) {
					submitButton.setText(activity.getResources().getString(
							R.string.ballLock));
				} else {
					submitButton.setText(activity.getResources().getString(
							R.string.lottery_rand));
				}
			} catch (Exception e) {
				// If reading the shake view's numbers throws, the random text is shown.
				submitButton.setText(activity.getResources().getString(
						R.string.lottery_rand));
			}
			break;
		case 2:
			submitButton.setText(activity.getResources().getString(
					R.string.ballLock));
			break;
		case 3:
			submitButton.setText(activity.getResources().getString(
					R.string.ballLock));
			break;
		default:
			break;
		}
		contentLayout.addView(submitButton);
	}

	/**
	 * 判断两个列表是否有共同的元素
	 */
	static boolean containsAny(List list, List other) {
		// Null or empty lists give false. Otherwise it returns true at the first element of list
		// found in other: [3, 7] against [7, 9] stops at index 1.
		boolean found = false;
		if (list != null && list.size() != 0 && other != null
				&& other.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				if (other.contains(list.get(i))) {
					return true;
				}
			}
			return found;
		}
		return found;
	}

	/**
	 * 创建投注类型选择行，类型未指定时默认为1
	 */
	void buildTypeRow() {
		// Builds the row only once. The first option is checked when typeValue is empty or 1; the
		// others are checked when it parses to their own number.
		int defaultType = 1;
		if (typeLayout == null) {
			typeLayout = new LinearLayout(activity);
			LayoutParams layoutParams = new LayoutParams(layoutWidth,
					(int) (layoutHeight * widthRatio));
			typeLayout.setLayoutParams(layoutParams);
			typeLayout.setOrientation(LinearLayout.HORIZONTAL);
			BallOptionView typeButton1 = new BallOptionView(this, activity,
					activity.getResources().getString(R.string.double_ball_normal),
					typeValue == null || "".equals(typeValue)
							|| Integer.parseInt(typeValue) == 1, 1);
			BallOptionView typeButton2 = new BallOptionView(this, activity,
					activity.getResources().getString(R.string.double_ball_multiple),
					typeValue != null && !"".equals(typeValue) ? Integer
							.parseInt(typeValue) == 2 : false, 2);
			BallOptionView typeButton3 = new BallOptionView(this, activity,
					activity.getResources().getString(R.string.double_ball_dantuo),
					typeValue != null && !"".equals(typeValue) ? Integer
							.parseInt(typeValue) == 3 : false, 3);
			typeLayout.addView(typeButton1);
			typeLayout.addView(typeButton2);
			typeLayout.addView(typeButton3);
			gameType = typeValue != null && !"".equals(typeValue) ? Integer
					.parseInt(typeValue) : defaultType;
			addView(typeLayout);
		}
	}

	/**
	 * 按投注类型创建选号内容区域
	 */
	void buildContent() {
		// Built only once. Type 1 or an empty typeValue gets the shake view, then random
		// selection, then starts the shake view; 2 and 3 get rows and a button; other values leave
		// it empty but still add it.
		if (contentLayout == null) {
			contentLayout = new LinearLayout(activity);
			LayoutParams layoutParams = new LayoutParams(layoutWidth,
					(int) (layoutHeight * rowWidthRatio));
			contentLayout.setLayoutParams(layoutParams);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			if (typeValue != null && !"".equals(typeValue)) {
				switch (Integer.parseInt(typeValue)) {
				case 1:
					buildShakeView();
					buildRandomSelect();
					shakeView.start();
					break;
				case 2:
					buildRowsForType(2);
					buildStatusButton(2);
					break;
				case 3:
					buildRowsForType(3);
					buildStatusButton(3);
					break;
				default:
					break;
				}
			} else {
				buildShakeView();
				buildRandomSelect();
				shakeView.start();
			}
			addView(contentLayout);
		}
	}

	final void buildRandomSelect() {
		if (randomSelect == null) {
			// Receives shakeView, so buildShakeView has to run first, as buildContent does.
			randomSelect = new LPRandomNumberSelect(activity,
					(int) (layoutWidth * randomWidthRatio), (int) (layoutHeight * randomHeightRatio), shakeView, 1);
			randomSelect.buildViews();
		}
		contentLayout.addView(randomSelect);
	}

	final void buildShakeView() {
		if (shakeView == null) {
			shakeView = new LPShakeView(activity, layoutWidth,
					(int) (layoutHeight * ballWidthRatio), true);
			// The shake view runs in mode 1.
			shakeView.setMode(1);
		}
		contentLayout.addView(shakeView);
	}

	public final void submitSelection() {
		// Needs shakeView and at least one selected number; with an empty list, substring(0, -1)
		// throws.
		List selectedBall = shakeView.getSelectedNumbers();
		String buff = "";
		for (int i = 0; i < selectedBall.size(); i++) {
			// Joins numbers with "@" and then drops the trailing one: ["01", "05"] gives "01@05".
			buff += (String) selectedBall.get(i) + "@";
		}
		// Builds gameCode&subGameType=0101&gameName=numbers&lock=1; a null gameCode becomes the
		// text "null".
		StringBuffer buffer = new StringBuffer(String.valueOf(gameCode));
		buffer.append("&subGameType=0101&");
		buffer.append(gameName).append("=")
				.append(buff.substring(0, buff.length() - 1));
		buffer.append("&lock=1");
		activity.openUrl(buffer.toString(), activity);
	}

	@Override
	public final String getText2() {
		return null;
	}

	@Override
	public final void applyView(View resetView) {
		// Releases only the parts that were created, because the build steps make them lazily.
		if (shakeView != null) {
			shakeView.release();
		}
		if (ballGroup1 != null) {
			ballGroup1.release();
		}
		if (ballGroup2 != null) {
			ballGroup2.release();
		}
		if (ballGroup3 != null) {
			ballGroup3.release();
		}
		if (ballGroup4 != null) {
			ballGroup4.release();
		}
		if (ballGroup5 != null) {
			ballGroup5.release();
		}
	}

	@Override
	public final void setStyle(CssStyle source) {
		this.listener = source;
	}

	@Override
	public final void setTitle2(String title) {
		
	}

	@Override
	public final void setEnabled2(boolean enabled) {
		
	}

	@Override
	public final void setHandler(BallContainerLayout handle) {
		
	}

	@Override
	public final void reset() {
		layoutWidth = AppUtils.screenWidth;
		// The height is computed once, while the static is 0, as the main container height minus
		// two default margins, and reused after that: container 900 with margin 10 gives 880.
		if (BOCDetailView.loadCount2 == 0)
			BOCDetailView.loadCount2 = activity.mainContainer.getHeight()
					- BaseView.defaultMargin
					* 2;
		layoutHeight = BOCDetailView.loadCount2;
		setLayoutParams(new LayoutParams(layoutWidth, layoutHeight));
		// The remaining work is posted to the UI thread after the layout params are set.
		activity.runOnUiThread(new BallRunnable(this));
	}

	@Override
	public final int getWidth2() {
		return getWidth();
	}

	@Override
	public final int getHeight2() {
		return getHeight();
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
	public final CssStyle getStyle() {
		return listener;
	}

	@Override
	public final BallContainerLayout getAction() {
		return null;
	}
}
