package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 页面标题栏: the title and subtitle in the middle, an optional back button on the left, an
 * optional right button and, under the bar, an optional hint line. The back button is shown when
 * sessionReady (set by the page flow) or backButtonShown (set per bar) is true; the right button
 * when sessionFlag is true, isVisible has not been cleared (the main menu, reached by logging in,
 * clears it) and rightButtonShown has not been cleared on this bar. Without a back
 * button the logo stands in its place. Tapping back does what the Back key does; tapping the right
 * button ("登录" unless set) opens the login view.
 */
final class SessionState extends TextView {

	/** The page flow's flags, shared by every title bar. */
	static boolean sessionReady, sessionFlag, showHint;
	/** Set by the pages and the HTTP layer; the bar itself does not read them. */
	static boolean registerTitleShown, isLoading, timedOut;
	/** The right ("登录") button may show; the main menu's bar clears it. */
	static boolean isVisible = true;
	/** True while the main menu's title bar is on screen. */
	static boolean mainShown;

	final BaseView page;
	/** Height of the bar itself, and of the bar with its hint line. */
	int barHeight, height;
	String title = "", subtitle = "", hint;
	String leftText, rightText;
	boolean backButtonShown, rightButtonShown = true;

	private final int padding = 6, buttonGap = 8;
	private Bitmap background, logo, leftUp, leftDown, rightUp, rightDown;
	private final Paint titlePaint, subtitlePaint, buttonPaint, hintPaint, bitmapPaint;
	private final Rect leftRect = new Rect(), rightRect = new Rect();
	// 0 nothing, 1 the back button, 2 the right button
	private int pressedButton;

	SessionState(BaseView page) {
		super(page);
		this.page = page;
		leftText = page.getString(R.string.register_left);
		rightText = page.getString(R.string.register_right);
		background = AppUtils.loadArgbBitmap(getResources(), R.drawable.title_bg);
		logo = AppUtils.loadArgbBitmap(getResources(), R.drawable.title_logo);
		leftUp = AppUtils.loadArgbBitmap(getResources(), R.drawable.title_left_button_up);
		leftDown = AppUtils.loadArgbBitmap(getResources(), R.drawable.title_left_button_down);
		rightUp = AppUtils.loadArgbBitmap(getResources(), R.drawable.title_right_button_up);
		rightDown = AppUtils.loadArgbBitmap(getResources(), R.drawable.title_right_button_down);
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(0xFFFFFFFF);
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		titlePaint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeLarge));
		subtitlePaint = new Paint();
		subtitlePaint.setAntiAlias(true);
		subtitlePaint.setColor(0xFFDDE6F5);
		subtitlePaint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeSmall));
		buttonPaint = new Paint();
		buttonPaint.setAntiAlias(true);
		buttonPaint.setColor(0xFFFFFFFF);
		buttonPaint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeSmall));
		hintPaint = new Paint();
		hintPaint.setAntiAlias(true);
		hintPaint.setColor(0xFFCC0000);
		hintPaint.setTextSize(AppUtils.scaleDimension(AppConfig.fontSizeSmall));
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		measureHeights();
	}

	final String getTitle() {
		return title;
	}

	/** A null title (a page whose title could not be worked out) shows as empty. */
	final void setTitle(String title) {
		this.title = title;
		postInvalidate();
	}

	final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		measureHeights();
		requestLayoutOnUi();
	}

	final void setLeftText(String text) {
		leftText = text;
		postInvalidate();
	}

	final void setRightText(String text) {
		rightText = text;
		postInvalidate();
	}

	/**
	 * Puts a view (the page indicator of a bank_title tag) under the bar. May be called from the
	 * parser thread, so the view is added on the page's UI thread.
	 */
	final void show(final BaseView page, final View view) {
		page.runOnUiThread(new Runnable() {
			public void run() {
				if (page.titleHolder != null && view.getParent() == null) {
					page.titleHolder.addView(view);
				}
			}
		});
	}

	private boolean isBackShown() {
		return sessionReady || backButtonShown;
	}

	private boolean isRightShown() {
		return sessionFlag && isVisible && rightButtonShown;
	}

	private boolean isHintShown() {
		return showHint && hint != null && hint.length() > 0;
	}

	/**
	 * The bar fits the title and, when there is one, the subtitle; the hint line adds one line of
	 * small text.
	 */
	private void measureHeights() {
		int textHeight = (int) AppUtils.getTextHeight(titlePaint);
		if (subtitle != null && subtitle.length() > 0) {
			textHeight += (int) AppUtils.getTextHeight(subtitlePaint);
		}
		barHeight = Math.max(AppUtils.scaleDimension(44), textHeight + AppUtils.scaleDimension(padding * 2));
		height = barHeight;
		if (isHintShown()) {
			height += (int) AppUtils.getTextHeight(hintPaint) + AppUtils.scaleDimension(padding);
		}
	}

	private void requestLayoutOnUi() {
		page.runOnUiThread(new Runnable() {
			public void run() {
				requestLayout();
				invalidate();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureHeights();
		setMeasuredDimension(AppUtils.screenWidth, height);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (page instanceof BOCMainView) {
			mainShown = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (page instanceof BOCMainView) {
			mainShown = false;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = AppUtils.screenWidth;
		measureHeights();
		if (getMeasuredHeight() != height) {
			// The hint line came or went since the last layout (showHint and hint are set
			// directly, followed only by an invalidate).
			requestLayout();
		}
		int gap = AppUtils.scaleDimension(padding);
		canvas.drawBitmap(background, null, new Rect(0, 0, width, barHeight), bitmapPaint);

		int buttonHeight = barHeight - (gap << 1);
		int textY = (barHeight + (int) buttonPaint.getTextSize()) >> 1;
		int sideWidth = 0;
		leftRect.setEmpty();
		rightRect.setEmpty();
		if (isBackShown()) {
			String text = leftText != null ? leftText : "";
			int w = (int) buttonPaint.measureText(text) + AppUtils.scaleDimension(buttonGap * 3);
			leftRect.set(gap, gap, gap + w, gap + buttonHeight);
			canvas.drawBitmap(pressedButton == 1 ? leftDown : leftUp, null, leftRect, bitmapPaint);
			canvas.drawText(text, leftRect.centerX() - buttonPaint.measureText(text) / 2, textY, buttonPaint);
			sideWidth = leftRect.right;
		} else {
			Rect logoRect = new Rect(gap, gap, gap + buttonHeight, gap + buttonHeight);
			canvas.drawBitmap(logo, null, logoRect, bitmapPaint);
			sideWidth = logoRect.right;
		}
		if (isRightShown()) {
			String text = rightText != null ? rightText : "";
			int w = (int) buttonPaint.measureText(text) + AppUtils.scaleDimension(buttonGap * 2);
			rightRect.set(width - gap - w, gap, width - gap, gap + buttonHeight);
			canvas.drawBitmap(pressedButton == 2 ? rightDown : rightUp, null, rightRect, bitmapPaint);
			canvas.drawText(text, rightRect.centerX() - buttonPaint.measureText(text) / 2, textY, buttonPaint);
			sideWidth = Math.max(sideWidth, width - rightRect.left);
		}

		// The title is centred between the side buttons; a title too wide is cut with an ellipsis.
		int room = width - (sideWidth + gap) * 2;
		String titleText = fit(title != null ? title : "", titlePaint, room);
		boolean hasSubtitle = subtitle != null && subtitle.length() > 0;
		int titleHeight = (int) AppUtils.getTextHeight(titlePaint);
		int blockHeight = titleHeight + (hasSubtitle ? (int) AppUtils.getTextHeight(subtitlePaint) : 0);
		int top = (barHeight - blockHeight) >> 1;
		canvas.drawText(titleText, (width - titlePaint.measureText(titleText)) / 2,
				top - titlePaint.ascent(), titlePaint);
		if (hasSubtitle) {
			String subText = fit(subtitle, subtitlePaint, room);
			canvas.drawText(subText, (width - subtitlePaint.measureText(subText)) / 2,
					top + titleHeight - subtitlePaint.ascent(), subtitlePaint);
		}

		if (isHintShown()) {
			Paint fill = new Paint();
			fill.setColor(0xFFFFF4D6);
			canvas.drawRect(0, barHeight, width, height, fill);
			String hintText = fit(hint, hintPaint, width - (gap << 1));
			canvas.drawText(hintText, gap, barHeight + (gap >> 1) - hintPaint.ascent(), hintPaint);
		}
	}

	private static String fit(String text, Paint paint, int room) {
		if (room <= 0 || paint.measureText(text) <= room) {
			return text;
		}
		int end = text.length();
		while (end > 0 && paint.measureText(text.substring(0, end) + "…") > room) {
			end--;
		}
		return text.substring(0, end) + "…";
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isBackShown() && leftRect.contains(x, y)) {
				pressedButton = 1;
			} else if (isRightShown() && rightRect.contains(x, y)) {
				pressedButton = 2;
			} else {
				return false;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			int pressed = pressedButton;
			pressedButton = 0;
			invalidate();
			if (pressed == 1 && leftRect.contains(x, y)) {
				// The same back handling as the Back key: at the history's root it goes home.
				page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (pressed == 2 && rightRect.contains(x, y)) {
				AppState.gotoLoginView(page);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pressedButton = 0;
			invalidate();
			return true;
		default:
			return pressedButton != 0;
		}
	}
}
