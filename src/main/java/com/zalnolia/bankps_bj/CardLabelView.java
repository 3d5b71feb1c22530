/*
 * Text view for one label on a lottery card, drawn in one of four modes: centred text, page dots,
 * up to three wrapped lines between two side bitmaps, or a right-aligned completed note.
 * setContent precomputes the wrapped text for mode 3, so onDraw only splits and draws it. Modes 1
 * and 4 set the TextView's own text and let super.onDraw render it.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 卡片上信息文字的View
 */
final class CardLabelView extends TextView {
	private Paint paint;

	private int width, height;

	private String text;

	// 1-居中文字, 2-页码圆点, 3-多行文字, 4-右对齐提示
	private int mode;

	final LPLotteryCardFlow flow;

	public CardLabelView(LPLotteryCardFlow card, Context context, int width, int height, int mode, String text) {
		super(context);
		flow = card;
		paint = new Paint();
		this.width = width;
		this.height = height;
		this.setLayoutParams(new LinearLayout.LayoutParams(this.width, this.height));
		this.mode = mode;
		setContent(text);
		this.setBackgroundColor(Color.argb(0, 255, 255, 255));
		// The paint is replaced after setContent has already used the first one, so mode 3 drawing
		// has to set the text size again.
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setContent(String text) {
		if (mode == 3) {
			paint.setTextSize(this.getTextSize());
			// The text is indented by two full-width spaces and wrapped to 68.4% of the width,
			// keeping at most three lines, or fewer if the height fits fewer.
			String[] arr = AppUtils.wrapText("　　" + text, paint, (int) (width * 0.684f), "");
			String rst = "";
			int max =
					(int) Math.min(3, (float) height / AppUtils.getTextHeight(paint));
			int idx = 0;
			for (int i = 0; i < arr.length && idx < max; i++, idx++) {
				rst += arr[i] + "\n";
			}
			// The joined lines are compared with the original text length plus one newline per
			// allowed line; a shorter result takes this branch, which drops the trailing newline
			// and the last six characters before adding the more suffix.
			if (rst.length() < text.length() + max) {
				// 文字超出可显示行数时，截去末尾并追加省略提示
				int idx2 = rst.lastIndexOf("\n");
				rst = rst.substring(0, idx2 == -1 ? rst.length() : idx2);
				rst = rst.substring(0, rst.length() - 6) + flow.activity.getResources().getString(R.string.lp_more);
			} else {
				rst = rst.substring(0, rst.lastIndexOf("\n"));
			}
			this.text = rst;
		} else {
			this.text = text;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);
		switch (mode) {
		case 1:
			setGravity(Gravity.CENTER);
			setTextColor(Color.rgb(0x00, 0x00, 0x00));
			setText(text);
			break;
		case 2:
			// In mode 2 the text is the zero-based active page, and a null text means page 0.
			int page = text == null ? 0 : Integer.parseInt(text);
			if (flow.cards != null) {
				// Dots are spaced 3 x 3.5% of the width apart and centred, e.g. width 400 with 5
				// cards gives a 210-pixel row, startX 95, a first centre at 116 and radius 7.
				int startX = (int) ((getWidth() - getWidth() * 0.035f * 3 * flow.cards.size()) / 2f);
				if (startX < 0)
					startX = 0;
				for (int i = 0; i < flow.cards.size(); i++) {
					paint.setColor(page == i ? Color.rgb(0xEF, 0x41, 0x06) : Color.rgb(0x79, 0x78, 0x79));
					canvas.drawCircle(startX + getWidth() * 0.035f * 3 * i + getWidth() * 0.035f * 1.5f, getHeight() / 2,
							getWidth() * 0.035f / 2, paint);
				}
			}
			break;
		case 3:
			paint.setTextSize(this.getTextSize());
			canvas.drawBitmap(flow.leftBitmap, getWidth() * 0.068f, 0, paint);
			canvas.drawBitmap(flow.rightBitmap, getWidth() * 0.932f - flow.rightBitmap.getWidth(), 0, paint);
			String[] arr = text.split("\n");

			// Text starts at 15.8% of the width, clear of the left bitmap; the block of lines is
			// centred vertically, with each baseline at 75% of its line height.
			float beginX = width * 0.31599998f / 2;
			float beginY = (float) ((height - AppUtils.getTextHeight(paint) * arr.length) / 2f
					+ AppUtils.getTextHeight(paint) * 0.75f);
			for (int i = 0; i < arr.length; i++) {
				String text = arr[i];
				canvas.drawText(text, beginX, (float) (beginY + AppUtils.getTextHeight(paint) * i), paint);
			}
			break;
		case 4:
			setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			setPadding(0, 0, (int) (getWidth() * 0.071f), 0);
			setTextColor(Color.rgb(0x67, 0xA1, 0x83));
			setText(flow.activity.getResources().getString(R.string.lp_completed));
			break;
		}
		super.onDraw(canvas);
	}
}
