package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * One entry of the menu popup: an icon (img) that shows its selected icon while pressed and
 * opens its url when released.
 */
final class MenuEntry extends View {
	private final LPMenuController controller;
	private final String url;
	private final Bitmap icon;
	private final Bitmap selectedIcon;
	private boolean pressed;

	MenuEntry(LPMenuController controller, BaseView activity, String url, String img, String selected) {
		super(activity);
		this.controller = controller;
		this.url = url;
		// Names that R.drawable lacks load as null, and the entry is then drawn empty.
		Bitmap source = AppUtils.loadDrawableByName(img, activity);
		this.icon = source == null ? null : LPMenuController.createIconBitmap(source);
		source = AppUtils.loadDrawableByName(selected, activity);
		this.selectedIcon = source == null ? null : LPMenuController.createIconBitmap(source);
		int side = (int) (AppUtils.screenWidth * 0.171875F);
		this.setLayoutParams(new android.widget.LinearLayout.LayoutParams(side, side));
	}

	final Bitmap getIcon() {
		return this.icon;
	}

	final Bitmap getSelectedIcon() {
		return this.selectedIcon;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		Bitmap bitmap = (this.pressed && this.selectedIcon != null) ? this.selectedIcon : this.icon;
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			this.pressed = false;
			invalidate();
			this.controller.popupWindow.dismiss();
			this.controller.activity.openUrl(this.url, this.controller.activity);
			break;
		case MotionEvent.ACTION_CANCEL:
			this.pressed = false;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
