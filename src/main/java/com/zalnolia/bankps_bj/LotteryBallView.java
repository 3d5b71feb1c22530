/*
 * A touch-driven grid of numbered lottery balls that sizes itself from a style and a width, draws
 * ball bitmaps with centered numbers, and toggles selection on tap. The balls come either from a
 * comma number spec split at "#" into primary (type 0) and secondary (type 1) balls, all
 * preselected, or from a consecutive range starting at startNumber. reset() must run after the
 * setters and before drawing, since it builds the balls, the grid size and the shared bitmaps.
 * onDraw then records each ball's tap rectangle, which onTouchEvent tests. A tap can mirror its
 * selection into other ball views on the page whose group key appears in this view's same or diff
 * key lists.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Random;

public final class LotteryBallView extends View implements StyledView {
	/**
	 * Inner padding in pixels around the grid; reset() adds it to the size and onDraw offsets
	 * every ball by it.
	 */
	private int paddingLeft = 5;
	private int paddingRight = 5;
	private int paddingTop = 4;
	private int paddingBottom = 4;
	/**
	 * Ball slots indexed from 0; in range mode, slot k holds number startNumber + k. Built by
	 * reset().
	 */
	public  BallItem[] balls;
	/**
	 * Number of balls; when a number spec is set, reset() replaces it with the spec's total count.
	 */
	private int ballCount = 6;
	/**
	 * Grid shape computed in reset() from the width and the bitmap size.
	 */
	private int rows;
	private int columns;
	/**
	 * Gap in pixels between balls, both across and down.
	 */
	private int spacing = 4;
	private int totalHeight;
	private int totalWidth;
	private BaseView activity;
	/**
	 * When this equals "false", ignoring case, taps change nothing.
	 */
	private String clickEnabled;
	private int fillColor;
	protected CssStyle config;
	/**
	 * Selected-ball count at which taps may only deselect or move the selection; negative means no
	 * limit.
	 */
	private int selectLimit = -1;
	/**
	 * Number of balls pickRandomBalls selects, also the target for isSelectionFull; a negative
	 * value turns random picking off.
	 */
	private int randomPickCount = -1;
	/**
	 * Background style passed to DrawableFactory; -1 means style 3 is used.
	 */
	int ballStyle = -1;
	/**
	 * First number in range mode; a ball's array index is its number minus this value.
	 */
	private int startNumber = 0;

	/**
	 * Type given to every ball in range mode, which chooses its selected bitmap.
	 */
	private int ballType = 0;

	/**
	 * In range mode, pads numbers below 10 with a leading zero, so 7 becomes "07".
	 */
	private boolean zeroPad = true;

	/**
	 * Key that other views match against their same and diff group keys.
	 */
	String groupKey;

	/**
	 * Groups whose balls with the same number copy this view's selection state.
	 */
	String[] sameGroupKeys;

	/**
	 * Groups whose balls with the same number are deselected when a ball here is selected.
	 */
	String[] diffGroupKeys;

	/**
	 * Numbers after "#" in the spec; they become type 1 balls.
	 */
	private String[] secondaryNumbers;

	public static int TYPE_ZERO = 0;

	public static int TYPE_ONE = 1;

	/**
	 * Comma list of fixed numbers with an optional "#" part; when set, reset() ignores startNumber
	 * and ballType.
	 */
	private String numberSpec;

	/**
	 * Numbers before "#" in the spec; they become type 0 balls.
	 */
	private String[] primaryNumbers;

	private String cardTitle;

	protected TextPaint textPaint;

	/**
	 * Bitmaps shared by all instances, loaded in reset() only when missing or recycled. The
	 * unselected bitmap's size sets every ball's cell size.
	 */
	static Bitmap unselectedBitmap;

	static Bitmap selectedTypeOneBitmap;

	static Bitmap selectedTypeZeroBitmap;


	/**
	 * The context must be a BaseView, because its main container is searched when a selection is
	 * mirrored.
	 */
	public LotteryBallView(Context context) {
		super(context);
		activity = (BaseView) context;
		this.textPaint = new TextPaint();
		this.textPaint.setTextSize(14);
		this.textPaint.setTypeface(Typeface.DEFAULT);
		this.textPaint.setAntiAlias(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Line height for a text size: descent minus ascent, rounded up.
	 */
	private static int measureFontHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}

	/**
	 * Walks each BallContainerLayout on the page, each LPRowPanel in it, and that panel's first
	 * child. A LotteryBallView found there whose group key is in sameGroupKeys takes the ball's
	 * selection, and one whose key is in diffGroupKeys is deselected at the matching number.
	 */
	private void propagateSelection(BallItem item) {
		for (int i = 0, s = activity.mainContainer.getPageChildCount(); i < s; ++i) {
			View view = activity.mainContainer.getPageChildAt(i);
			if (view instanceof BallContainerLayout) {
				for (int j = 0, k = ((BallContainerLayout) view).getChildCount(); j < k; ++j) {
					View view2 = ((BallContainerLayout) view).getChildAt(j);
					if (view2 instanceof LPRowPanel) {
						if (((LPRowPanel) view2).getChildAt(0) != null) {
							View view3 = ((LPRowPanel) view2).getChildAt(0);
							if (view3 instanceof LotteryBallView) {
								LotteryBallView ballView = (LotteryBallView) view3;

								if (sameGroupKeys != null) {
									for (int l = 0; l < sameGroupKeys.length; ++l) {
										if (sameGroupKeys[l].equals(ballView.groupKey)) {
											// A single-select peer is emptied first, so copying
											// one selection leaves it holding only that ball; this
											// view keeps its own state.
											if (ballView.selectLimit == 1 && ballView != this) {
												ballView.clearSelection();
											}

											ballView.applySelection(item, "same");
										}
									}
								}

								if (diffGroupKeys != null) {
									for (int l = 0; l < diffGroupKeys.length; ++l) {
										if (diffGroupKeys[l].equals(ballView.groupKey)) {
											ballView.applySelection(item, "diff");
										}
									}
								}

								// The container is invalidated once for each ball view found.
								activity.mainContainer.invalidate();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Matches balls by number text. "same" copies the item's selected flag; any other mode
	 * deselects the match only while the item is selected, so selecting "05" here clears "05" in a
	 * diff group, and deselecting leaves it as is.
	 */
	private void applySelection(BallItem item, String mode) {
		for (int i = startNumber; i < ballCount + startNumber; i++) {
			if (balls[i - startNumber].number.equals(item.number)) {
				if (mode.equals("same")) {
					balls[i - startNumber].selected = item.selected;
				}
				else if (item.selected) {
					balls[i - startNumber].selected = !item.selected;
				}
			}
		}

	}

	@Override
	public final String getText2() {
		StringBuffer sb = new StringBuffer();

		for (int i = startNumber; i < ballCount + startNumber; i++) {
			if (balls[i - startNumber].selected) {
				sb.append(balls[i - startNumber].number);
				sb.append(",");
			}
		}

		String result = sb.toString();
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}

		AppUtils.logLongText("彩球信息：" + groupKey + "=" + result);
		return result;
	}

	public final void setSelectLimit(int limit) {
		selectLimit = limit;
	}

	@Override
	public final void setTitle2(String title) {
	}

	@Override
	public final void applyView(View parentView) {

	}

	@Override
	public final void setStyle(CssStyle cssStyle) {
		config = cssStyle;
	}

	@Override
	public final void setHandler(BallContainerLayout action) { }

	@Override
	public final void setEnabled2(boolean enabled) { }

	@Override
	public final void reset() {
		if (config != null && config.width > 0) {
			totalWidth = config.width;
		}

		if (config != null && config.height > 0) {
			totalHeight = config.height;
		}

		if (config != null && config.fontSize > 0) {
			textPaint.setTextSize(config.fontSize);
		}

		if (config != null && config.color != 0) {
			fillColor = config.color;
		}

		if (unselectedBitmap == null || unselectedBitmap.isRecycled()) {
			unselectedBitmap = AppUtils.loadArgbBitmap(getResources(), R.drawable.ball);
		}

		if (selectedTypeOneBitmap == null || selectedTypeOneBitmap.isRecycled()) {
			selectedTypeOneBitmap = AppUtils.loadArgbBitmap(getResources(), R.drawable.ball_hand_select_0);
		}

		if (selectedTypeZeroBitmap == null || selectedTypeZeroBitmap.isRecycled()) {
			selectedTypeZeroBitmap = AppUtils.loadArgbBitmap(getResources(), R.drawable.ball_hand_select_1);
		}

		// Without a styled or earlier width, the grid is laid out for 300 pixels.
		if (totalWidth <= 0) {
			totalWidth = 300;
		}

		if (numberSpec != null) {
			ballCount = (primaryNumbers == null ? 0 : primaryNumbers.length) + (secondaryNumbers == null ? 0 : secondaryNumbers.length);
		}

		// Columns fit the inner width, with one spacing fewer than balls: width 300, padding 10,
		// spacing 4 and bitmap 40 give (300-10+4)/44 = 6.
		columns = (totalWidth - paddingLeft - paddingRight + spacing) / (unselectedBitmap.getWidth() + spacing);
		// Rows round up, so 10 balls in 6 columns take 2 rows.
		rows = ballCount % columns == 0 ? ballCount / columns : ballCount / columns + 1;
		// This replaces any styled height: 2 rows of 40-pixel bitmaps give (40+4)*2-4+4+4 = 92.
		totalHeight = (unselectedBitmap.getHeight() + spacing) * rows - spacing + paddingTop + paddingBottom;
		balls = new BallItem[ballCount];
		// Spec mode: primary numbers become type 0, the rest type 1, and all start selected.
		if (numberSpec != null) {
			for (int i = 0; i < ballCount; i++) {
				balls[i] = new BallItem(this);
				if (i < primaryNumbers.length) {
					balls[i].type = 0;
					balls[i].number = primaryNumbers[i];
				}
				else {
					balls[i].type = 1;
					balls[i].number = secondaryNumbers[i - primaryNumbers.length];
				}

				balls[i].selected = true;
			}
		}
		else {
			// Range mode: consecutive numbers from startNumber, all unselected.
			for (int i = startNumber; i < ballCount + startNumber; i++) {
				balls[i - startNumber] = new BallItem(this);
				balls[i - startNumber].type = ballType;
				if (i < 10 && zeroPad) {
					balls[i - startNumber].number = "0" + i;
				}
				else {
					balls[i - startNumber].number = "" + i;
				}

				balls[i - startNumber].selected = false;
			}
		}
		//重新设置长宽
		LinearLayout.LayoutParams params = null;
		// Layout params that are not LinearLayout's are replaced by new ones at the current size;
		// width and height are overwritten next either way.
		try {
			params = (LinearLayout.LayoutParams) getLayoutParams();
		}
		catch (Exception e) {
			params = null;
			AppUtils.noOp();
		}

		if (params == null) {
			params = new LinearLayout.LayoutParams(getWidth(), getHeight());
		}

		params.width = totalWidth;
		params.height = totalHeight;
		setLayoutParams(params);
	}

	public final void setBallCount(int ballCount) {
		this.ballCount = ballCount;
	}

	public final void setClickEnabled(String clickEnabled) {
		this.clickEnabled = clickEnabled;
	}

	public final void setZeroPad(boolean zeroPad) {
		this.zeroPad = zeroPad;
	}

	@Override
	public final int getWidth2() {
		return 0;
	}

	public final void setCardTitle(String title) {
		cardTitle = title;
	}

	public final void setBallType(int type) {
		ballType = type;
	}

	@Override
	public final int getHeight2() {
		return 0;
	}

	/**
	 * Splits the spec at its first "#" into primary and secondary comma lists, so "01,02#03" gives
	 * {01,02} and {03}. Without "#", only primaryNumbers is assigned.
	 */
	public final void setNumberSpec(String numberSpec) {
		this.numberSpec = numberSpec;
		if (this.numberSpec != null) {
			if (this.numberSpec.indexOf("#") != -1) {
				String primaryNumberSpec = this.numberSpec.substring(0, this.numberSpec.indexOf("#"));
				String secondaryNumberSpec = this.numberSpec.substring(this.numberSpec.indexOf("#") + 1, this.numberSpec.length());
				primaryNumbers = primaryNumberSpec.split(",");
				secondaryNumbers = secondaryNumberSpec.split(",");
			}
			else {
				primaryNumbers = this.numberSpec.split(",");
			}
		}
	}

	public final void setStartNumber(int startNumber) {
		this.startNumber = startNumber;
	}

	@Override
	public final View getView() {
		return this;
	}

	public final void setRandomPickCount(int randomPickCount) {
		this.randomPickCount = randomPickCount;
	}

	/**
	 * Parses one rule, or two joined by "|", each made of a "same" or "dif" prefix, a colon and
	 * comma keys: "same:a,b|dif:c" sets sameGroupKeys {a,b} and diffGroupKeys {c}. With two rules,
	 * the second is read as the other kind whatever its prefix, and a first rule with neither
	 * prefix sets nothing.
	 */
	public final void setGroupRules(String mustDiffGroupKey) {
		if (mustDiffGroupKey != null) {
			if (mustDiffGroupKey.indexOf("|") > 0) {
				String rule1 = mustDiffGroupKey.substring(0, mustDiffGroupKey.indexOf("|"));
				String rule2 = mustDiffGroupKey.substring(mustDiffGroupKey.indexOf("|") + 1, mustDiffGroupKey.length());
				if (rule1.startsWith("same")) {
					sameGroupKeys = rule1.substring(rule1.indexOf(":") + 1, rule1.length()).split(",");
					diffGroupKeys = rule2.substring(rule2.indexOf(":") + 1, rule2.length()).split(",");
				}
				else if (rule1.startsWith("dif")) {
					diffGroupKeys = rule1.substring(rule1.indexOf(":") + 1, rule1.length()).split(",");
					sameGroupKeys = rule2.substring(rule2.indexOf(":") + 1, rule2.length()).split(",");
				}
			}
			else {
				if (mustDiffGroupKey.startsWith("same")) {
					sameGroupKeys = mustDiffGroupKey.substring(mustDiffGroupKey.indexOf(":") + 1, mustDiffGroupKey.length()).split(",");
				}
				else if (mustDiffGroupKey.startsWith("dif")) {
					diffGroupKeys = mustDiffGroupKey.substring(mustDiffGroupKey.indexOf(":") + 1, mustDiffGroupKey.length()).split(",");
				}
			}
		}
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final CssStyle getStyle() {
		return null;
	}

	@Override
	public final BallContainerLayout getAction() {
		return null;
	}

	public final String getCardTitle() {
		return cardTitle;
	}

	/**
	 * Clears every ball, then selects randomPickCount distinct balls with a partial Fisher-Yates
	 * draw. Does nothing when the view is hidden or the count is negative.
	 */
	public final void pickRandomBalls() {
		if (!isShown()) {
			return;
		}

		if (randomPickCount >= 0) {
			int[] ballIndices = new int[ballCount];
			//可供随机的球的个数。
			int left = ballCount;
			Random random = new Random();
			for (int i = startNumber; i < ballCount + startNumber; i++) {
				balls[i - startNumber].selected = false;
				ballIndices[i - startNumber] = i - startNumber;
			}

			for (int i = 0; i < randomPickCount; i++) {
				int rand = random.nextInt(left);
				balls[ballIndices[rand]].selected = true;
				// Moving the last untaken index into the used slot keeps the first left entries
				// untaken, so no ball is picked twice.
				ballIndices[rand] = ballIndices[left - 1];
				--left;
			}
		}
	}

	public final int countSelected() {
		int selected = 0;
		for (int i = startNumber; i < ballCount + startNumber; i++) {
			if (balls[i - startNumber].selected) {
				++selected;
			}
		}

		return selected;
	}

	/**
	 * A hidden view keeps its selection.
	 */
	public final void clearSelection() {
		if (!isShown()) {
			return;
		}

		for (int i = startNumber; i < ballCount + startNumber; i++) {
			if (balls[i - startNumber].selected) {
				balls[i - startNumber].selected = false;
			}
		}
	}

	/**
	 * A hidden view counts as full; otherwise full means at least randomPickCount balls are
	 * selected, so a negative count is always full.
	 */
	public final boolean isSelectionFull() {
		if (!isShown()) {
			return true;
		}
		else {
			return countSelected() >= randomPickCount;
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		Rect rect = new Rect(0, 0, totalWidth, totalHeight);
		Drawable[] objs;
		if (ballStyle != -1) {
			// Style 7 gets grey and black colors; the other styles get white.
			if (ballStyle == 7) {
				objs = DrawableFactory.createDrawables(ballStyle, rect, 0xFF7A7A7A, 0xFF000000, false);
			}
			else {
				objs = DrawableFactory.createDrawables(ballStyle, rect, 0xFFFFFFFF, 0xFFFFFFFF, false);
			}
		}
		else {
			objs = DrawableFactory.createDrawables(3, rect, 0xFFFFFFFF, 0xFFFFFFFF, false);
		}
		
		// A failing background drawable skips the ones after it, but the balls are still drawn.
		try {
			for (Drawable drawable : objs) {
				drawable.draw(canvas);
			}
		}
		catch (Exception e) {
			AppUtils.noOp();
		}

		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				// A selected ball uses its type's bitmap with white text, an unselected one the
				// plain bitmap with black text; every cell takes the unselected bitmap's size.
				if (balls[c + r * columns].selected) {
					if (balls[c + r * columns].type == 0) {
						canvas.drawBitmap(selectedTypeZeroBitmap, paddingLeft + c * (unselectedBitmap.getWidth() + spacing), paddingTop + r * (unselectedBitmap.getHeight() + spacing), textPaint);
					}
					else if (balls[c + r * columns].type == 1) {
						canvas.drawBitmap(selectedTypeOneBitmap, paddingLeft + c * (unselectedBitmap.getWidth() + spacing), paddingTop + r * (unselectedBitmap.getHeight() + spacing), textPaint);
					}

					textPaint.setColor(0xFFFFFFFF);
				}
				else {
					canvas.drawBitmap(unselectedBitmap, paddingLeft + c * (unselectedBitmap.getWidth() + spacing), paddingTop + r * (unselectedBitmap.getHeight() + spacing), textPaint);
					textPaint.setColor(0xFF000000);
				}

				String strBall = "" + balls[c + r * columns].number;
				// The number is centered horizontally, with its baseline one font height plus half
				// the leftover bitmap height below the cell top, raised 3 pixels.
				canvas.drawText(strBall, paddingLeft + c * (unselectedBitmap.getWidth() + spacing) + (unselectedBitmap.getWidth() - textPaint.measureText(balls[c + r * columns].number)) / 2, paddingTop + r * (unselectedBitmap.getHeight() + spacing) + measureFontHeight(textPaint.getTextSize()) + (unselectedBitmap.getHeight() - measureFontHeight(textPaint.getTextSize())) / 2 - 3, textPaint);
				// Tap rectangles are set on the first draw only; reset() creates new balls, so
				// they are worked out again.
				if (balls[c + r * columns].bounds == null) {
					balls[c + r * columns].bounds = new Rect(paddingLeft + c * (unselectedBitmap.getWidth() + spacing), paddingTop + r * (unselectedBitmap.getHeight() + spacing), paddingLeft + c * (unselectedBitmap.getWidth() + spacing) + unselectedBitmap.getWidth(), paddingTop + r * (unselectedBitmap.getHeight() + spacing) + unselectedBitmap.getHeight());
				}

				// Since rows round up, the last ball always sits on the last row, so this ends
				// drawing without empty slots.
				if (c + r * columns == ballCount - 1) {
					break;
				}
			}
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		final int action = event.getAction();
		try {
			int x      = (int) event.getX();
			int y      = (int) event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				if (clickEnabled != null && clickEnabled.toLowerCase().equals("false")) {
					break;
				}

				for (int i = startNumber; i < ballCount + startNumber; i++) {
					if (balls[i - startNumber].bounds.contains(x, y)) {
						// At or over the limit, single-select swaps or deselects, and multi-select
						// may only deselect. With the default limit of -1 there is no limit and
						// this branch is never taken.
						if (selectLimit >= 0 && countSelected() >= selectLimit) {
							// 单选
							if (selectLimit == 1) {
								if (balls[i - startNumber].selected) {
									balls[i - startNumber].selected = !balls[i - startNumber].selected;
								}
								else {
									clearSelection();
									balls[i - startNumber].selected = true;
								}

								propagateSelection(balls[i - startNumber]);
							}
							else {
								if (balls[i - startNumber].selected) {
									balls[i - startNumber].selected = !balls[i - startNumber].selected;
								}

								propagateSelection(balls[i - startNumber]);
							}
							// Stops scanning once the limit branch has run, so that tap changes at
							// most one ball.
							break;
						}
						else {
							// Under the limit, a tap toggles freely, so with limit 3 and 2
							// selected a third ball can be added.
							balls[i - startNumber].selected = !balls[i - startNumber].selected;
							propagateSelection(balls[i - startNumber]);
						}
					}
				}

				invalidate();
				break;
			default:
				handled = super.onTouchEvent(event);
				break;
			}
		}
		catch(Exception e){
			AppUtils.noOp();
		}
		return handled;
	}
}
