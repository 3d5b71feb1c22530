package com.zalnolia.bankps_bj;

import android.view.View;

/**
 * Runs updateStyledView on every view registered with BaseView, skipping
 * placeholder items and items whose container is hidden.
 */
final class ViewUpdateTask implements Runnable {  // task that refreshes the registered views
	private final BaseView view;          // the BaseView holding all registered views
	private final boolean flag;           // the flag forwarded to updateStyledView for each view
	private final String[] names;         // forwarded to updateStyledView
	private final String[] values;        // forwarded to updateStyledView
	private final String[] labels;        // forwarded to updateStyledView
	private final String[] hints;         // forwarded to updateStyledView

	ViewUpdateTask(BaseView view, boolean flag, String[] names, String[] values, String[] labels, String[] hints) {
		this.view = view;
		this.flag = flag;
		this.names = names;
		this.values = values;
		this.labels = labels;
		this.hints = hints;
	}

	@Override
	public final void run() {
		// The size is read once, so views added during the loop are not updated.
		int size = this.view.addedViews.size();
		for (int i = 0; i < size; ++i) {
			boolean visible = true;
			Object item = this.view.addedViews.elementAt(i);
			if (item instanceof EmptyLayoutItem) continue;
			if (item instanceof StyledView) {
				BallContainerLayout ballContainer = ((StyledView) item).getAction();
				// 8 is View.GONE. Items whose action container is gone are skipped; items with no
				// container are updated.
				if (ballContainer != null && ballContainer.getVisibility() == 8) {
					visible = false;
				}
			}
			if (visible) {
				// Every non-placeholder item is cast to View, so each registered item must be one.
				AppUtils.applyViewState((View) item, this.flag, this.names, this.values, this.labels, this.hints);
			}
		}
	}
}
