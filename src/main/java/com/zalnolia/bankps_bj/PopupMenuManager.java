package com.zalnolia.bankps_bj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 显示选择项弹出窗口的管理器。
 */
public final class PopupMenuManager {
	GradientLinearLayout container;
	LinearLayout linearLayout;
	ScrollView scrollView;
	/**
	 * 附加项
	 *
	 */
	ArrayList items;
	ScrollItem scrollItem;
	static PopupMenuManager instance;
	static SpinnerField spinner;
	/**
	 * 弹出最上层显示。
	 *
	 */
	PopupDialog dialog;

	/**
	 * 显示菜单
	 *
	 * @param context
	 *            - 上下文。
	 * @param itemsToDisplay
	 *            - 要显示的元素。
	 * @return 此类管理器。
	 */
	public static PopupMenuManager show(final Context context, final ArrayList itemsToDisplay) {
		View item;
		TextView tView;
		// One shared instance whose views are reused across calls. Calling clear() drops it, so
		// the next show rebuilds everything.
		if (instance == null) instance = new PopupMenuManager();
		// Nulling the dialog means a new PopupDialog is created on every call.
		instance.dialog = null;
		instance.items = itemsToDisplay;
		if (instance.scrollView == null) instance.scrollView = new ScrollView(context);
		if (instance.container == null) instance.container = new GradientLinearLayout(context);
		instance.container.setOrientation(LinearLayout.VERTICAL);
		if (instance.linearLayout == null) instance.linearLayout = new LinearLayout(context);
		instance.linearLayout.setOrientation(LinearLayout.VERTICAL);
		// All three containers are emptied before refilling, so repeated calls do not stack up old
		// items.
		instance.scrollView.removeAllViews();
		instance.container.removeAllViews();
		instance.linearLayout.removeAllViews();

		final TextView tv = new TextView(context);
		tv.setText(context.getString(R.string.itemSelect));
		tv.setTextColor(SpinnerField.textColor);

		instance.container.addView(tv);

		for (int i = 0; i < itemsToDisplay.size(); i++) {
			item = null;
			try {
				// Entries that are not Views fail the cast and are skipped.
				item = (View) itemsToDisplay.get(i);
			} catch (final Exception e) {
			}
			if (item != null) {
				// A ScrollItem sits directly in the container above the list and becomes the
				// keyboard list. Only the last one is kept.
				if (item instanceof ScrollItem) {
					instance.container.addView(item);
					instance.scrollItem = (ScrollItem) item;
					instance.scrollItem.setKeyboardList(instance);
				} else if (item instanceof RadioButtonField) {
					tView = (RadioButtonField) item;
					tView.setTextColor(SpinnerField.textColor);
					instance.linearLayout.addView(tView);
				} else if (item instanceof LabelTextView) {
					tView = (LabelTextView) item;
					tView.setTextColor(SpinnerField.textColor);
					((LabelTextView) tView).reset();
					// A view with a parent cannot be added again, so the field's old parent is
					// emptied first.
					final ViewGroup v = (ViewGroup) tView.getParent();
					if (v != null) v.removeAllViews();
					instance.linearLayout.addView(tView);
				}
			}
		}

		// The resulting order is the title, then any scroll items, then the scrolling list.
		instance.scrollView.addView(instance.linearLayout);
		instance.container.addView(instance.scrollView);

		// The container is detached from a previous dialog for the same reason.
		final ViewGroup v = (ViewGroup) instance.container.getParent();
		if (v != null) v.removeAllViews();
		if (instance.dialog == null) instance.dialog = new PopupDialog(context);
		instance.dialog.setContentView(instance.container);
		instance.dialog.show();

		return instance;
	}

	/**
	 * 清空资源。
	 */
	public final void clear() {
		// This also empties the caller's list, since items is the list passed to show.
		if (items != null) {
			items.clear();
		}
		if (container != null) {
			container.removeAllViews();
			container = null;
		}
		if (linearLayout != null) {
			linearLayout.removeAllViews();
			linearLayout = null;
		}
		if (spinner != null) {
			spinner = null;
		}
		instance = null;
	}
}
