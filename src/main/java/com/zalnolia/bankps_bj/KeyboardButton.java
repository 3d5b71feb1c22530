package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class KeyboardButton extends TextView {

	private Paint paint;

	private String text = "";

	private int baseline;

	public KeyboardButton(Context context) {
		this(context, null);
	}

	public KeyboardButton(Context context, AttributeSet attrs) {
		// The three-argument constructor passes this same fixed value to TextView whatever
		// defStyle it receives.
		this(context, attrs, R.drawable.str_style);
	}

	public KeyboardButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, R.drawable.str_style);
		this.setTextColor(Color.BLACK);
		this.setTextSize(AppConfig.fontSizeLarge);
		this.setGravity(Gravity.CENTER);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public final void setLabel(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(getTextSize());
		baseline = getBaseline();
		// The label is drawn centered horizontally at the TextView's baseline, on top of what
		// super drew, in the view's own text size.
		canvas.drawText(text, getWidth() / 2, baseline, paint);
	}
}
