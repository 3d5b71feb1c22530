/*
 * Draws a card's countdown as a timer bitmap centred in the view, a black label just above the
 * middle and the remaining time in red below it. The remaining time is worked out again on every
 * draw from the end and start times and the flow's elapsedMillis, so each redraw shows the current
 * value.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 倒计时View
 */
final class CountdownView extends TextView {
	final LPLotteryCardFlow flow;

	private Paint paint;

	private String label = "";

	private String startTime = "0";

	private String endTime = "0";

	public CountdownView(LPLotteryCardFlow card, Context context) {
		super(context);
		flow = card;
		this.setLayoutParams(new LinearLayout.LayoutParams(card.cardWidth, (int) (card.cardHeight * 0.181f)));
		this.setBackgroundColor(Color.argb(0, 255, 255, 255));
		this.setGravity(Gravity.CENTER);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(this.getTextSize());
		// The height cap is read from the bitmap already in flow.countdownBitmap, so that field
		// must be set first; the timer drawable is then reloaded and scaled to that height with
		// its aspect ratio kept, e.g. a 100x50 image at height 40 becomes 80x40.
		int height = Math.min(flow.countdownBitmap.getHeight(), (int) (card.cardHeight * 0.181f));
		flow.countdownBitmap = AppUtils.loadArgbBitmap(flow.activity.getResources(), R.drawable.timer);
		flow.countdownBitmap = Bitmap.createScaledBitmap(
				flow.countdownBitmap,
				(int) ((float) height / flow.countdownBitmap.getHeight() * flow.countdownBitmap.getWidth()),
				height, true);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(flow.countdownBitmap, (getWidth() - flow.countdownBitmap.getWidth()) / 2,
				(getHeight() - flow.countdownBitmap.getHeight()) / 2, paint);

		paint.setColor(Color.rgb(0x00, 0x00, 0x00));
		Paint.FontMetrics fm = paint.getFontMetrics();
		String msg = "";
		msg = label;
		// The label baseline sits a quarter line above the centre and the time baseline three
		// quarters of a line below it, so the two lines stack around the middle.
		canvas.drawText(msg, (getWidth() - paint.measureText(msg)) / 2,
				(float) (getHeight() / 2f - Math.ceil(fm.descent - fm.ascent) * 0.25), paint);

		// Time left is end minus start minus elapsedMillis; both times default to "0".
		msg =
				flow.formatTimeLeft(LPLotteryCardFlow.parseTime(endTime) - LPLotteryCardFlow.parseTime(startTime)
						- flow.elapsedMillis);
		paint.setColor(Color.rgb(0xff, 0x00, 0x00));
		canvas.drawText(msg, (getWidth() - paint.measureText(msg)) / 2,
				(float) (getHeight() / 2f + Math.ceil(fm.descent - fm.ascent) * 0.75), paint);
		super.onDraw(canvas);
	}
}
