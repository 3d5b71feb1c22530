/*
 * Click listener that passes the click straight to the container's close method, doing no other
 * work.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

/**
 * 选号界面的关闭点击事件
 */
final class CloseClickListener implements View.OnClickListener {
	final LPLotteryContainer container;

	CloseClickListener(LPLotteryContainer container) {
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		container.close();
	}
}
