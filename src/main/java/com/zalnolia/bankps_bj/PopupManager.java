/*
 * Builds the spinner popup on one shared PopupManager instance and reuses its scroll view, item
 * column, button row and background frame on every call. On first use it loads the frame bitmap
 * into SpinnerField.popupBackground and scales it to the screen width. Each call empties the
 * reused containers and detaches the frame from any former parent. It then nests them as frame,
 * button row, scroll view, item column holding the given views, and hands the frame to
 * BaseView.showDialog. Callers such as SpinnerField.showPopup set owner afterwards.
 */
package com.zalnolia.bankps_bj;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class PopupManager {

	static PopupManager instance;
	ScrollView scrollView;
	LinearLayout itemsLayout;
	LinearLayout buttonRow;
	PopupBackground backgroundLayout;
	Dialog dialog;
	static SpinnerField owner;
	View[] views;

	/**
	 * Shows a popup window. Should be only called within the same UI thread.
	 * @param context parent activity
	 * @param vs views to be listed in the popup
	 * @return singleton instance for updating popup
	 */
	public static PopupManager show(Context context, View[] vs) {
		int selectedMenu = 0;
		if (instance == null) {
			instance = new PopupManager();
		}
		PopupManager popupManager = instance;
		popupManager.dialog = null;
		popupManager.views = vs;
		int ncount = vs.length;
		if (SpinnerField.popupBackground == null) {
			SpinnerField.popupBackground = AppUtils.loadResBitmapAlt(
					context.getResources(), R.drawable.control_ti_frame);
			// Scaled to screen width by 0.675 of that width; a 720-pixel-wide screen gives a 720 x
			// 486 frame.
			SpinnerField.popupBackground = AppUtils.scaleBitmap(
					SpinnerField.popupBackground,
					AppUtils.screenWidth,
					(int) (AppUtils.screenWidth * 0.675F), 0);
		}

		if (popupManager.scrollView == null) {
			popupManager.scrollView = new ScrollView(context, null,
					R.style.PopupMenuScrollViewStyle);
		}
		if (popupManager.itemsLayout == null) {
			popupManager.itemsLayout = new LinearLayout(context);
		}

		popupManager.itemsLayout.setOrientation(LinearLayout.VERTICAL);
		popupManager.itemsLayout.setGravity(Gravity.LEFT);

		if (popupManager.buttonRow == null) {
			popupManager.buttonRow = new LinearLayout(context);
			popupManager.buttonRow.setGravity(Gravity.CENTER_VERTICAL);

			// The row height is the frame height minus two item heights. It is set only when the
			// row is first created, so it keeps the bitmap size seen at that time.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					SpinnerField.itemWidth,
					SpinnerField.popupBackground.getHeight()
							- (SpinnerField.itemHeight << 1));
			popupManager.buttonRow.setLayoutParams(layoutParams);
		}

		if (popupManager.backgroundLayout == null) {
			popupManager.backgroundLayout = new PopupBackground(context);
		}

		// Each container is emptied so that its old child has no parent any more. Otherwise the
		// addView calls below would fail on views still attached from the last popup.
		popupManager.scrollView.removeAllViews();
		popupManager.itemsLayout.removeAllViews();
		popupManager.buttonRow.removeAllViews();
		popupManager.backgroundLayout.removeAllViews();

		while (selectedMenu < ncount) {
			View currentElement = vs[selectedMenu];
			popupManager.itemsLayout.addView(currentElement);
			selectedMenu++;
		}

		// The frame can still sit in the previous dialog's content. Emptying that parent lets it
		// be added again.
		ViewGroup backgroundView = (ViewGroup) popupManager.backgroundLayout
				.getParent();
		if (backgroundView != null) {
			backgroundView.removeAllViews();
		}

		popupManager.buttonRow.addView(popupManager.scrollView);
		popupManager.scrollView.addView(popupManager.itemsLayout);
		popupManager.backgroundLayout.addView(popupManager.buttonRow);
		((BaseView) context).showDialog(popupManager.backgroundLayout);
		return instance;
	}

}
