/*
 * Cancel handler for the number panel; it closes the dialog without applying the selection and
 * does nothing when no dialog exists.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final SelectionPanel panel;

	DismissClickListener(SelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (panel.container.dialog != null)
			panel.container.dialog.dismiss();
	}
}
