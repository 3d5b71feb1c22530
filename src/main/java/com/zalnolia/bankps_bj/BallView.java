/*
 * Draws one number in the selection grid as a ball bitmap with the number centred on top. The
 * three ball bitmaps and the Paint live on the LPLotteryContainer and are shared by every ball.
 * The first BallView built loads and scales each bitmap, and later ones reuse it. setChecked only
 * stores the flag, so callers must invalidate or rebuild the view to show the change.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AbsListView;

/**
 * 选号键盘中的单个号码
 */
final class BallView extends View {
	/**
	 * This is the container's shared paint, and onDraw changes its colour, so each ball sets the
	 * colour it needs right before drawing its text.
	 */
	private Paint paint;

	private int width, height;

	private boolean selected = false;

	private String text;

	final SelectionPanel panel;

	public BallView(SelectionPanel panel, Context context, int width, int height, String text) {
		super(context);
		this.panel = panel;
		this.width = width;
		this.height = height;
		this.selected = false;
		this.text = text;
		paint = panel.container.paint;
		paint.setAntiAlias(true);
		this.setLayoutParams(new AbsListView.LayoutParams(this.width, this.height));

		// Each bitmap is first shrunk to fit the smaller cell side and then rescaled to 13.125% of
		// the screen width; the null checks mean this runs once per bitmap, after which the
		// container's result is reused.
		int size = Math.min(this.width, this.height);
		if (panel.container.ballBitmap1 == null) {
			panel.container.ballBitmap1 = AppUtils.loadArgbBitmap(panel.activity.getResources(), R.drawable.old_model_rednumber);
			panel.container.ballBitmap1 = Bitmap.createScaledBitmap(panel.container.ballBitmap1,
					Math.min(panel.container.ballBitmap1.getWidth(), size), Math.min(panel.container.ballBitmap1.getHeight(), size), true);
			panel.container.ballBitmap1 = AppUtils.scaleBitmap(panel.container.ballBitmap1,
					(int)(AppUtils.screenWidth * 0.13125f), (int)(AppUtils.screenWidth * 0.13125f), 0);
		}
		if (panel.container.ballBitmap2 == null) {
			panel.container.ballBitmap2 = AppUtils.loadArgbBitmap(panel.activity.getResources(), R.drawable.old_model_bluenumber);
			panel.container.ballBitmap2 = Bitmap.createScaledBitmap(panel.container.ballBitmap2,
					Math.min(panel.container.ballBitmap2.getWidth(), size), Math.min(panel.container.ballBitmap2.getHeight(), size), true);
			panel.container.ballBitmap2 = AppUtils.scaleBitmap(panel.container.ballBitmap2,
					(int)(AppUtils.screenWidth * 0.13125f), (int)(AppUtils.screenWidth * 0.13125f), 0);
		}
		if (panel.container.defaultBallBitmap == null) {
			panel.container.defaultBallBitmap = AppUtils.loadArgbBitmap(panel.activity.getResources(), R.drawable.old_model_whitenumber);
			panel.container.defaultBallBitmap = Bitmap.createScaledBitmap(panel.container.defaultBallBitmap,
					Math.min(panel.container.defaultBallBitmap.getWidth(), size), Math.min(panel.container.defaultBallBitmap.getHeight(), size), true);
			panel.container.defaultBallBitmap = AppUtils.scaleBitmap(panel.container.defaultBallBitmap,
					(int)(AppUtils.screenWidth * 0.13125f), (int)(AppUtils.screenWidth * 0.13125f), 0);
		}
	}

	public void setChecked(boolean checked) {
		this.selected = checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Unselected balls use the default bitmap, and selected balls use the bitmap chosen by
		// ballType; a ballType other than 1 or 2 draws no ball image, only the number.
		if (!selected) {
			canvas.drawBitmap(panel.container.defaultBallBitmap,
					(width - panel.container.defaultBallBitmap.getWidth()) / 2,
					(height - panel.container.defaultBallBitmap.getHeight()) / 2, paint);
		} else {
			switch (panel.container.ballType) {
			case 1:
				canvas.drawBitmap(panel.container.ballBitmap1,
						(width - panel.container.ballBitmap1.getWidth()) / 2,
						(height - panel.container.ballBitmap1.getHeight()) / 2, paint);
				break;
			case 2:
				canvas.drawBitmap(panel.container.ballBitmap2,
						(width - panel.container.ballBitmap2.getWidth()) / 2,
						(height - panel.container.ballBitmap2.getHeight()) / 2, paint);
				break;
			}
		}
		if (!selected) {
			paint.setColor(Color.rgb(0x00, 0x00, 0x00));
		} else {
			paint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));
		}
		// The baseline is the top of a vertically centred text box plus 75% of its height, e.g.
		// height 80 and text height 20 give 30 + 15 = 45.
		canvas.drawText(text, (width - paint.measureText(text)) / 2, (float) ((height - AppUtils.getTextHeight(paint))
				/ 2.0 + AppUtils.getTextHeight(paint) * 0.75), paint);
		super.onDraw(canvas);
	}
}
