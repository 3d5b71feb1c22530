package com.zalnolia.bankps_bj;

import android.widget.CompoundButton;

/**
 * Rebinds the radio field to the view on any check change.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final PageXmlHandler owner;
	private final RadioButtonField handler;

	private final BaseView view;

	/**
	 * 三个参数的构造函数
	 * @param owner 所属的页面处理对象
	 * @param handler 当前事件处理对象。
	 * @param view 当前界面
	 */
	CheckChangeListener(PageXmlHandler owner,
			RadioButtonField handler, BaseView view) {
		this.owner = owner;
		this.handler = handler;
		this.view = view;
	}

	/**
	 * 选中状态改变
	 * 
	 * @param buttonview
	 *            产生该事件的按钮
	 * @param flag
	 *            是否被选中
	 */
	public void onCheckedChanged(CompoundButton buttonview,
			boolean flag) {
		// Runs for both checking and unchecking. The button and flag are ignored.
		handler.bindView(this.view);
	}
}
