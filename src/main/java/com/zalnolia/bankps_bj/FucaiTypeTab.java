package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 3D福彩顶部的玩法选项卡，type 为切换到的玩法
 */
final class FucaiTypeTab extends TextView implements View.OnClickListener {
	final LPThreeDFucai owner;
	private boolean selected;
	private int type;

	public FucaiTypeTab(LPThreeDFucai owner, Context context, String label, boolean selected, int type) {
		super(context);
		this.owner = owner;
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
		setGravity(Gravity.CENTER);
		this.selected = selected;
		this.type = type;
		// Black when typeCode is empty or equals this tab's type, white otherwise.
		setTextColor(owner.typeCode == null || "".equals(owner.typeCode)
				|| Integer.parseInt(owner.typeCode) == this.type ? Color.BLACK : Color.WHITE);
		setText(label);
		setBackgroundResource(this.selected ? R.drawable.page_topnav_sellected : R.drawable.page_topnav_noselected);
		setOnClickListener(this);
	}

	/**
	 * Like BallOptionView: an unselected tab switches only while typeCode is unset or equals its
	 * type, then rebuilds the content area for that type.
	 */
	@Override
	public final void onClick(View view) {
		if ((owner.typeCode == null || "".equals(owner.typeCode) || Integer.parseInt(owner.typeCode) == type)
				&& !selected) {
			owner.selectedType = type;
			owner.contentLayout.removeAllViews();
			owner.shakeView.clear();
			selected = true;
			setBackgroundResource(R.drawable.page_topnav_sellected);
			LinearLayout parent = (LinearLayout) view.getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				FucaiTypeTab tab = (FucaiTypeTab) parent.getChildAt(i);
				if (tab != this) {
					tab.selected = false;
					tab.setBackgroundResource(R.drawable.page_topnav_noselected);
				}
			}
			switch (type) {
			case 1:
				owner.addShakeView();
				owner.addNumberSelect();
				owner.shakeView.refresh();
				break;
			case 2:
			case 3:
			case 4:
				owner.addLotteryRow(type);
				owner.addConfirmButton(type);
				break;
			}
		}
	}
}
