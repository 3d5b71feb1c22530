package com.zalnolia.bankps_bj;

/**
 * Builds the multi-line EditField of a textarea tag on the UI thread and leaves it in the page
 * builder's currentNode, where the waiting parser thread picks it up. The textarea twin of
 * ElementViewTask.
 */
final class TextAreaTask implements Runnable {
	final PageXmlHandler owner;
	private final String value;
	private final String style;
	private final String name;

	TextAreaTask(PageXmlHandler owner, String value, String style, String name) {
		this.owner = owner;
		this.value = value;
		this.style = style;
		this.name = name;
	}

	@Override
	public final void run() {
		BaseView view = owner.baseView;
		// a named input type, as ElementViewTask's fields have: the field's focus checks read it
		EditField editField = new EditField(view, value == null ? "" : value, null, false, 1024, 5, 0, "textarea");
		editField.setWidth(view.getContentWidth());
		editField.setLines(5);
		// value holds the parameter name the form submits, as for single-line fields.
		editField.value = name;
		editField.setTag(name);
		// The style attribute marks the field required the way input styles do.
		editField.isRequired = style != null && style.indexOf("-wap-input-required") != -1
				&& style.indexOf("'true'") != -1;
		owner.pageBuilder.currentNode = editField;
	}
}
