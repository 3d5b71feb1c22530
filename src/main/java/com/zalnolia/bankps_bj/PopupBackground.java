/*
 * A transparent LinearLayout that centers its content and serves as the popup frame. On each draw
 * it resizes itself to the shared SpinnerField.popupBackground bitmap, which PopupManager.show
 * loads and scales. It then paints that bitmap at its top-left corner.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Popup spinner dialog background.
 * 
 */
final class PopupBackground extends LinearLayout {

	public PopupBackground(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LayoutParams(0, 0);
        // The size is taken when drawing, so the layout params follow the bitmap as it is at draw
        // time. setLayoutParams then requests a new layout pass.
        layoutParams.width = SpinnerField.popupBackground.getWidth();
        layoutParams.height = SpinnerField.popupBackground.getHeight();
        setLayoutParams(layoutParams);
        
		if (SpinnerField.popupBackground != null) {
			canvas.drawBitmap(SpinnerField.popupBackground, 0, 0, new Paint());
		}
	}

}
