/*
 * Draws a row of numbered balls for an announcement cell, using the cell's type, its data string,
 * two scaled ball bitmaps, a left offset and a gap. For type "0100", the data holds two comma
 * lists split by "#", drawn with bitmap A and then bitmap B; for "0600", it holds one comma list
 * drawn with bitmap A. Other types draw only the TextView's own content. Each number is centered
 * horizontally on its ball, with its baseline a quarter font height below the vertical middle.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

final class ChartView extends TextView {
	final LPLotteryAnnouncementCell cell;
	private int width;
	private int height;
	
	public ChartView(LPLotteryAnnouncementCell cell, Context context, int width, int height) {
		super(context);
		this.cell = cell;
		this.width  = width;
		this.height = height;
		
		// One white anti-aliased paint at the TextView's text size draws both the bitmaps and the
		// number text.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(getTextSize());
		paint.setColor(0xFFFFFFFF);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		String[] redBalls;
		String[] blueBalls;
		if ("0100".equals(cell.type)) {
			redBalls = cell.data.split("#")[0].split(",");
			blueBalls = cell.data.split("#")[1].split(",");

			for (int i = 0; i < redBalls.length; ++i) {
				// Ball i starts at pageX plus i times (bitmap width plus pageOffset), so width 30,
				// offset 4 and pageX 10 put ball 2 at x 78; each bitmap is vertically centered in
				// the view height.
				canvas.drawBitmap(cell.scaledBitmapA, cell.pageX + (cell.scaledBitmapA.getWidth() + cell.pageOffset) * i, (height - cell.scaledBitmapA.getHeight()) / 2, paint);
				canvas.drawText(redBalls[i], cell.pageX + (cell.scaledBitmapA.getWidth() + cell.pageOffset) * i + (cell.scaledBitmapA.getWidth() 
						- paint.measureText(redBalls[i])) / 2, (float) ((height >> 1) + LPLotteryAnnouncementCell.getFontHeight(paint) * 0.25), paint);
			}
			
			for (int i = 0; i < blueBalls.length; ++i) {
				// Second-list balls continue after all first-list slots, and those slots are
				// measured with bitmap A's width.
				canvas.drawBitmap(cell.scaledBitmapB, cell.pageX + (cell.scaledBitmapA.getWidth() + cell.pageOffset) * redBalls.length + (cell.scaledBitmapB.getWidth() + cell.pageOffset) * i, (height - cell.scaledBitmapB.getHeight()) / 2, paint);
				canvas.drawText(blueBalls[i], cell.pageX + (cell.scaledBitmapA.getWidth() + cell.pageOffset) * redBalls.length + (cell.scaledBitmapB.getWidth() + cell.pageOffset) * i + (cell.scaledBitmapB.getWidth() 
						- paint.measureText(blueBalls[i])) / 2, (float) ((height >> 1) + LPLotteryAnnouncementCell.getFontHeight(paint) * 0.25), paint);
			}
		}
		else if ("0600".equals(cell.type)) {
			redBalls = cell.data.split(",");
			for (int i = 0; i < redBalls.length; ++i) {
				canvas.drawBitmap(cell.scaledBitmapA, cell.pageX + (cell.scaledBitmapA.getWidth() + cell.pageOffset) * i, (height - cell.scaledBitmapA.getHeight()) / 2, paint);
				canvas.drawText(redBalls[i], cell.pageX + (cell.scaledBitmapA.getWidth() + cell.pageOffset) * i + (cell.scaledBitmapA.getWidth() 
						- paint.measureText(redBalls[i])) / 2, (float) ((height >> 1) + LPLotteryAnnouncementCell.getFontHeight(paint) * 0.25), paint);
			}
		}
		
		// The TextView's own content is drawn over the balls.
		super.onDraw(canvas);
	}
	
	private Paint paint;
}
