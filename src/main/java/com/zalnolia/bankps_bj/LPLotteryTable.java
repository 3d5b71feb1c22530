package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * 投注号码表：一行一注（LotteryCell），每行可删除，末行添加；全部号码作为一个表单参数提交
 */
public class LPLotteryTable extends LinearLayout implements StyledView {
	private BaseView activity;
	private String name;
	/** "0100": each ball is "red,red#blue"; other types hold red numbers only. */
	private String lotteryType;
	private String addUrl;
	private String delUrl;
	private Vector balls;
	private int tableWidth;
	private int tableHeight;
	private int rowHeight;
	private CssStyle style;
	private BallContainerLayout form;
	private boolean enabled;

	public LPLotteryTable(Context context, String name, String lotteryType, String addUrl, String delUrl) {
		super(context);
		activity = (BaseView) context;
		this.name = name;
		this.lotteryType = lotteryType;
		this.addUrl = addUrl;
		this.delUrl = delUrl;
		balls = new Vector();
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
	}

	public final void addBall(String ball) {
		balls.addElement(ball);
	}

	public final String getParamName() {
		return name;
	}

	/**
	 * The balls joined by "@", as the other lottery views send several bets.
	 */
	public final String getParamValue() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < balls.size(); i++) {
			if (i > 0) {
				sb.append("@");
			}
			sb.append((String) balls.elementAt(i));
		}
		return sb.toString();
	}

	private CharSequence formatBall(String ball) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		String red = ball;
		String blue = null;
		if ("0100".equals(lotteryType) && ball.indexOf("#") != -1) {
			red = ball.substring(0, ball.indexOf("#"));
			blue = ball.substring(ball.indexOf("#") + 1);
		}
		text.append(red);
		text.setSpan(new ForegroundColorSpan(Color.RED), 0, red.length(), 0);
		if (blue != null) {
			text.append(" + ");
			int start = text.length();
			text.append(blue);
			text.setSpan(new ForegroundColorSpan(Color.BLUE), start, text.length(), 0);
		}
		return text;
	}

	/**
	 * A row per ball with a delete button that opens delUrl for that ball, then the add button
	 * that opens addUrl.
	 */
	private void buildRows() {
		removeAllViews();
		for (int i = 0; i < balls.size(); i++) {
			final String ball = (String) balls.elementAt(i);
			LinearLayout row = new LinearLayout(activity);
			row.setLayoutParams(new LayoutParams(tableWidth, rowHeight));
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			TextView text = new TextView(activity);
			text.setLayoutParams(new LayoutParams(tableWidth - rowHeight * 2, rowHeight));
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setPadding(AppUtils.scaleDimension(10), 0, 0, 0);
			text.setText(formatBall(ball));
			ImageView delete = new ImageView(activity);
			delete.setLayoutParams(new LayoutParams(rowHeight * 2, rowHeight));
			delete.setImageResource(R.drawable.lottery_delete);
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.openUrl(delUrl + "&" + name + "=" + ball, activity);
				}
			});
			row.addView(text);
			row.addView(delete);
			addView(row);
		}
		ImageView add = new ImageView(activity);
		add.setLayoutParams(new LayoutParams(tableWidth, rowHeight));
		add.setImageResource(R.drawable.lottery_add);
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openUrl(addUrl, activity);
			}
		});
		addView(add);
	}

	@Override
	public final String getText2() {
		return getParamValue();
	}

	@Override
	public final void setHandler(BallContainerLayout form) {
		this.form = form;
	}

	@Override
	public final void applyView(View view) {
		removeAllViews();
	}

	@Override
	public final BallContainerLayout getAction() {
		return form;
	}

	/**
	 * Screen wide, one row per ball plus the add row.
	 */
	@Override
	public final void reset() {
		tableWidth = AppUtils.screenWidth;
		rowHeight = AppUtils.scaleDimension(40);
		tableHeight = rowHeight * (balls.size() + 1);
		setLayoutParams(new LayoutParams(tableWidth, tableHeight));
		buildRows();
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final int getHeight2() {
		return tableHeight;
	}

	@Override
	public final int getWidth2() {
		return tableWidth;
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
		return style;
	}

	@Override
	public final void setStyle(CssStyle style) {
		this.style = style;
	}

	@Override
	public final void setEnabled2(boolean enabled) {
		this.enabled = enabled;
	}
}
