/*
 * Runnable that wraps a BaseView in a new ScrollItem and makes it the target builder's current
 * node; nothing happens until run is called.
 */
package com.zalnolia.bankps_bj;

/**
 * 创建ScrollItem并设置为目标的当前节点
 */
final class ScrollItemInitTask implements Runnable {
	private final ViewBuilder target;
	private final BaseView view;
	final PageXmlHandler owner;

	ScrollItemInitTask(PageXmlHandler handler, BaseView view, ViewBuilder target) {
		owner = handler;
		this.view = view;
		this.target = target;
	}

	@Override
	public void run() {
		ScrollItem currentNode = new ScrollItem(view);
		target.currentNode = currentNode;
	}
}
