package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

public final class DotIndicator extends TextView implements StyledView {
	String label;
	private final int defaultSize = 5;
	private final int dotSpacing = 2;
	Bitmap[] dotBitmaps;
	Bitmap backgroundBitmap;
	int dotCount;
	int selectedIndex;

	public DotIndicator(Context context, String back, String count, String selected) {
		super(context);
		this.label = back;

		// A malformed count or index stops construction before any bitmap loads. A null count
		// leaves no dots.
		try {
			if (count != null) {
				dotCount = Integer.parseInt(count);
				dotBitmaps = new Bitmap[dotCount];
			}

			if (selected != null) {
				selectedIndex = Integer.parseInt(selected);
			}

		} catch (Exception ex) {
			AppUtils.noOp();
			return;
		}

		backgroundBitmap = AppUtils.loadArgbBitmap(
				getResources(), R.drawable.btbar);
		backgroundBitmap = AppUtils.mirrorBitmap(backgroundBitmap, AppUtils.screenWidth);
		Bitmap unselXid = AppUtils.loadArgbBitmap(getResources(), R.drawable.bt0);
		Bitmap selXid;
		// Indexes 1 to 8 each have their own selected picture. Any other value uses the default
		// one.
		switch (selectedIndex) {
			default:
				selXid = AppUtils.loadArgbBitmap(
						getResources(), R.drawable.bt9);
				break;
			case 1:
				selXid = AppUtils.loadArgbBitmap(
						getResources(), R.drawable.bt1);
				break;
			case 2:
				selXid = AppUtils.loadArgbBitmap(
						getResources(), R.drawable.bt2);
				break;
			case 3:
				selXid = AppUtils.loadArgbBitmap(
						getResources(), R.drawable.bt3);
				break;
			case 4:
				selXid = AppUtils.loadArgbBitmap(
						getResources(), R.drawable.bt4);
				break;
			case 5:
				selXid = AppUtils.loadArgbBitmap(
						getResources(), R.drawable.bt5);
				break;
			case 6:
				selXid = AppUtils.loadArgbBitmap(
						getResources(), R.drawable.bt6);
				break;
			case 7:
				selXid = AppUtils.loadArgbBitmap(
						getResources(), R.drawable.bt7);
				break;
			case 8:
				selXid = AppUtils.loadArgbBitmap(
						getResources(), R.drawable.bt8);
				break;
		}

		// Dots are numbered from 1, so index 0 or one above dotCount selects none. Example: count
		// 3, selected 2 gives unselected, selected, unselected.
		for (int i = 1; i <= dotCount; i++) {
			if (i == selectedIndex) {
				dotBitmaps[i - 1] = selXid;
			} else {
				dotBitmaps[i - 1] = unselXid;
			}
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		}

		if (dotBitmaps != null) {
			int dx = dotBitmaps.length;

			// Dots are drawn right to left, vertically centered on the background
			int x = AppUtils.screenWidth - AppUtils.scaleDimension(defaultSize);
			int y;
			for (int i = dx - 1; i >= 0; i--) {
				x -= AppUtils.scaleDimension(dotBitmaps[i].getWidth());
				// This halves the gap using the dot width. Example: a background of 40 and a dot
				// of 10 give y 15.
				y = (AppUtils.scaleDimension(backgroundBitmap.getHeight())
						- AppUtils.scaleDimension(dotBitmaps[i].getWidth())) >> 1;
				canvas.drawBitmap(dotBitmaps[i], x, y, paint);
				x -= AppUtils.scaleDimension(dotSpacing);
			}
		}
	}


	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view always takes the full screen width and the scaled background height, whatever
		// the measure specs. This requires the background to be loaded.
		setMeasuredDimension(AppUtils.screenWidth, AppUtils.scaleDimension(backgroundBitmap.getHeight()));
	}

	@Override
	public final View getView() {
		return null;
	}

	@Override
	public final CssStyle getStyle() {
		return null;
	}

	@Override
	public final void setStyle(CssStyle style) {

	}

	@Override
	public final BallContainerLayout getAction() {
		return null;
	}

	@Override
	public final void setHandler(BallContainerLayout action) {

	}

	@Override
	public final void setTitle2(String value) {

	}

	@Override
	public final String getText2() {
		return null;
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final void setEnabled2(boolean isEnable) {

	}

	@Override
	public final int getWidth2() {
		return 0;
	}

	@Override
	public final int getHeight2() {
		return 0;
	}

	@Override
	public final void reset() {

	}

	@Override
	public final void applyView(View view) {
		// Release bitmap references
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
		{
			backgroundBitmap.isRecycled();
		}

		backgroundBitmap = null;

		// Several slots share the same two bitmap objects. The recycled check stops a shared
		// bitmap from being recycled twice.
		if (dotBitmaps != null && dotBitmaps.length > 0)
		{
			for (int i = 0; i < dotBitmaps.length; i++)
			{
				if (dotBitmaps[i] != null && !dotBitmaps[i].isRecycled())
				{
		    		dotBitmaps[i].recycle();
		    		dotBitmaps[i]=null;
				}
			}
		}

		// After release, onDraw draws nothing.
		dotBitmaps = null;
	}

}
