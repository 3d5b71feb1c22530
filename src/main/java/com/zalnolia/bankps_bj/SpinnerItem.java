/*
 * One row of a spinner popup: a single-line, ellipsized TextView that carries an option's text,
 * value, target table id, sort key, group, filter key and four choice arrays. Touch down marks it
 * pressed, so the next onDraw paints a rounded highlight. Touch up either sorts a matching
 * ReportTable by sortKey, or, for items with choices or a group, selects this item in its owner
 * and applies its choice arrays. It then updates PopupManager.owner's selection and label and
 * dismisses the popup. The back key also dismisses it.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * This class represents a popup spinner field item.
 * 
 */
final class SpinnerItem extends TextView {

	SpinnerField owner;
	String text;
	String detail;
	String sortKey;
	String value;
	String targetId;
	String group;
	String filterKey;
	String[] choicesA, choicesB, choicesC, choicesD;
	boolean pressed;

	SpinnerItem(Context context, String text) {
		super(context);
		this.text = text;
		setText(this.text);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setSingleLine();
		setGravity(Gravity.CENTER_VERTICAL);
		setWidth(SpinnerField.itemWidth);		
	}

	public final void applyOptions(BaseView baseView, boolean isChecked) {
		AppUtils.applyViewStateOnUi(baseView, isChecked, choicesA, choicesB,
				choicesC, choicesD);
	}

	/**
	 * 绑定对象
	 * @param owner SpinnerField实例
	 */
	final void setOwner(SpinnerField owner) {
		this.owner = owner;
	}

	final void setDisplayValue(String value) {
		this.value = value;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (pressed) {
			Paint brush = new Paint();
			int highlightColor = 0xFF42599D;
			brush.setColor(highlightColor);
			brush.setAntiAlias(true);
			brush.setStyle(Paint.Style.FILL);
			int radius = AppUtils.scaleDimension(10);
			canvas.drawRoundRect(
					new RectF(0, 0, getWidth(), getHeight()),
					radius, radius, brush);
		}
		super.onDraw(canvas);

		// Cleared after one draw, so the highlight shows only on the frame that follows
		// ACTION_DOWN.
		pressed = false;
	}

	// Intercept back key pressing
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			PopupManager.instance.dialog.dismiss();
			// Clearing the shared flag lets SpinnerField open a popup again on the next tap or
			// key.
			SpinnerField.popupShowing = false;
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public final void onMeasure(int l2, int i) {
		// Width is always itemWidth, whatever the parent's measure specs. Height is the larger of
		// the text height and itemHeight.
		if (AppUtils.getTextHeight(this.getPaint()) > SpinnerField.itemHeight) {
			setMeasuredDimension(SpinnerField.itemWidth,
					(int) (AppUtils.getTextHeight(this.getPaint())));
		} else {
			setMeasuredDimension(SpinnerField.itemWidth,
					SpinnerField.itemHeight);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Items with no choice arrays and no group act as sort commands for a table instead of
			// selections.
			if (choicesA == null && choicesB == null && choicesC == null
					&& choicesD == null && group == null) {
				// sort the input view whose table name matches targetId
				if (targetId != null) {
					// If no table name matches, row stays null. tableName
					// must not be null.
					ReportTable row = null;
					int size = SpinnerField.baseView.addedViews.size();
					for (int i = 0; i < size; i++) {
						Object v = SpinnerField.baseView.addedViews
								.elementAt(i);
						if (v instanceof ReportTable
								&& ((ReportTable) v).tableName.equals(targetId)) {
							row = (ReportTable) v;
							break;
						}
					}
					if (row != null) {
						// A sortKey other than these two leaves the table as it is.
						if ("sortprice".equals(sortKey)) {
							AppUtils.logLongText("sortprice !!!!!!!!!!!!!!!!!!!!!!!!!");
							row.sortRowsByFloat();
						} else if ("sorttime".equals(sortKey)) {
							AppUtils.logLongText("sorttime !!!!!!!!!!!!!!!!!!!!!!!!!");
							row.sortRowsByLong();
						}

					}
				}
			} else {
				// Selects this item in its own owner, then lets the owner re-run its group logic
				// before this item's choice arrays are applied.
				owner.selectedIndex = owner.options.indexOf(this);
				setText(this.text);
				owner.applySelection();
				applyOptions(SpinnerField.baseView, true);
			}
			// setSelectedIndex falls back to 0 when indexOf yields -1 or an index at or past
			// itemCount.
			PopupManager.owner.setSelectedIndex(PopupManager.owner.options
					.indexOf(this));
			try {
				// setting label of spinner
				SpinnerItem spinnerItem2 = PopupManager.owner.getSelectedItem();
				PopupManager.owner.setLabel(spinnerItem2.text);
				try {
					if (PopupManager.owner.getParent() instanceof LPRandomNumberSelect) {
						// For a random-number picker, the label becomes two string resources
						// wrapped around the item's value instead of its text.
						PopupManager.owner.setLabel(SpinnerField.baseView
								.getResources().getString(R.string.bank_random_title1)
								+ spinnerItem2.value
								+ SpinnerField.baseView.getResources().getString(
										R.string.bank_random_title2));
					}
				} catch (Exception _ex1) {
				}
				// dismiss popup dialog
				PopupManager.instance.dialog.dismiss();
				SpinnerField.popupShowing = false;
			} catch (Exception _ex2) {
				AppUtils.noOp();
			}
			// Redraws the owner so the new label shows, even when the block above failed.
			PopupManager.owner.invalidate();
			break;

		default:
			super.onTouchEvent(event);
			break;
		}

		// Returning true for every action keeps this view receiving the rest of the gesture.
		return true;
	}

}
