package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.Vector;

/**
 * 投注列表（lotterylist）：收集由号码球组成的各注，一行一注，随表单以 name 提交
 */
public final class LotteryBetView extends View implements StyledView {
	String name;
	int styleIndex = -1;
	private int paddingLeft = 5;
	private int paddingTop = 4;
	private int paddingBottom = 4;
	private int limit = -1;
	private Vector bets;
	private TextPaint textPaint;
	private int totalWidth;
	private int totalHeight;
	private BaseView activity;
	private CssStyle config;
	private BallContainerLayout form;
	private boolean enabled;

	public LotteryBetView(Context context) {
		super(context);
		activity = (BaseView) context;
	}

	/**
	 * The most bets the list takes; a value that is not a number leaves it unlimited.
	 */
	public final void setLimit(String limit) {
		try {
			this.limit = Integer.parseInt(limit.trim());
		} catch (Exception e) {
			this.limit = -1;
		}
	}

	public final void build() {
		bets = new Vector();
		textPaint = new TextPaint();
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(AppConfig.fontSizeSmall);
	}

	/**
	 * Adds the bet unless the limit is reached, in which case a message is shown and false
	 * returned.
	 */
	public final boolean addBet(LotteryBet bet) {
		if (limit > 0 && bets.size() >= limit) {
			BaseView.appState.showMessage(activity, "最多只能添加" + limit + "注", false);
			return false;
		}
		bets.addElement(bet);
		resize();
		return true;
	}

	public final void clearAll() {
		bets.removeAllElements();
		resize();
	}

	private int lineHeight() {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent) + 4;
	}

	/**
	 * One line per bet, at least one line, and the row holding the list is sized again.
	 */
	private void resize() {
		totalHeight = Math.max(1, bets.size()) * lineHeight() + paddingTop + paddingBottom;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, totalHeight);
		setLayoutParams(params);
		ViewParent parent = getParent();
		if (parent instanceof StyledView) {
			((StyledView) parent).reset();
		}
		requestLayout();
		invalidate();
	}

	/**
	 * The bets joined by "@", as the other lottery views send several bets.
	 */
	@Override
	public final String getText2() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bets.size(); i++) {
			if (i > 0) {
				sb.append("@");
			}
			sb.append(((LotteryBet) bets.elementAt(i)).getNumbers());
		}
		return sb.toString();
	}

	@Override
	public final void setHandler(BallContainerLayout form) {
		this.form = form;
	}

	@Override
	public final void applyView(View view) {
		bets.removeAllElements();
	}

	@Override
	public final BallContainerLayout getAction() {
		return form;
	}

	@Override
	public final void reset() {
		totalWidth = config != null && config.width > 0 ? config.width : StyledView.MARGIN_LARGE;
		if (config != null && config.fontSize > 0) {
			textPaint.setTextSize(config.fontSize);
		}
		resize();
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final int getHeight2() {
		return totalHeight;
	}

	@Override
	public final int getWidth2() {
		return totalWidth;
	}

	@Override
	public final void setTitle2(String title) {
	}

	@Override
	public final boolean isVisible() {
		return enabled;
	}

	@Override
	public final CssStyle getStyle() {
		return config;
	}

	@Override
	public final void setStyle(CssStyle style) {
		config = style;
	}

	@Override
	public final void setEnabled2(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The background is drawn as LotteryBallView draws its own, then one bet a line.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		Rect rect = new Rect(0, 0, totalWidth, totalHeight);
		Drawable[] objs = DrawableFactory.createDrawables(styleIndex != -1 ? styleIndex : 3, rect, 0xFFFFFFFF,
				0xFFFFFFFF, false);
		try {
			for (Drawable drawable : objs) {
				drawable.draw(canvas);
			}
		} catch (Exception e) {
			AppUtils.noOp();
		}
		textPaint.setColor(0xFF000000);
		int line = lineHeight();
		for (int i = 0; i < bets.size(); i++) {
			canvas.drawText(((LotteryBet) bets.elementAt(i)).getNumbers(), paddingLeft,
					paddingTop + line * i + line - textPaint.getFontMetrics().descent - 2, textPaint);
		}
		super.onDraw(canvas);
	}
}
