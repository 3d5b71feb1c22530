/*
 * Click handler that sets the view's current tag to its selection string. It then asks that
 * BaseView to show a tip dialog built from the display field's text, the custom position field and
 * the two action strings captured at construction.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final PageXmlHandler owner;
	private final String selection;

	private final DateTextView displayField;

	private final DateTextView customPos;

	private final String updateAction;

	private final String qiangPayAction;

	private final BaseView baseview;

	ActionClickListener(PageXmlHandler handler, BaseView view, String sel,
			DateTextView display, DateTextView bankPos, String updatePos, String bankPayPos) {
		this.owner = handler;
		this.baseview = view;
		this.selection = sel;
		this.displayField = display;
		this.customPos = bankPos;
		this.updateAction = updatePos;
		this.qiangPayAction = bankPayPos;
	}

	public void onClick(View v) {

		baseview.currentTag = selection;
		baseview.showTipDialog(displayField.getText2(), customPos, updateAction,
				qiangPayAction);
	}
}
