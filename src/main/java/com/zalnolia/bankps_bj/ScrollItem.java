package com.zalnolia.bankps_bj;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public final class ScrollItem extends LinearLayout implements StyledView {
	final int defaultWidth = 300;
	final int defaultHeight = 50;
	RowEditText inputField;
	final int defaultPadding = 50;
	String valueText;
	int inputWidth;
	int spacing;
	BaseView hostView;
	PopupMenuManager keyboardList;

	public ScrollItem(Context context) {
		super(context);
		// The context must be a BaseView, or the cast throws.
		hostView = (BaseView) context;

		spacing = 5;
		// The row holds one single-line field whose text filters the option list.
		inputField = new RowEditText(this, context);
		inputField.setSingleLine();
		this.addView(inputField);
	}

	@Override
	public final int getWidth2() {
		// Only the title, text and list setters keep state. The other StyledView members return
		// fixed values.
		return 0;
	}

	@Override
	public final int getHeight2() {
		return inputWidth;
	}

	@Override
	public final void setEnabled2(boolean isEnable) {
	}

	@Override
	public final void setStyle(CssStyle style) {
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final CssStyle getStyle() {
		return null;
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
		this.valueText = value;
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
	public final void reset() {
	}

	@Override
	public final void applyView(View view) {
		AppUtils.refreshChildViews(this);
	}

	public final void setInputText(String value) {
		this.inputField.setText(value);
	}

	/**
	 * When set, clearing the input restores this list's items.
	 */
	public final void setKeyboardList(PopupMenuManager keyboardList) {
		this.keyboardList = keyboardList;
	}

}
