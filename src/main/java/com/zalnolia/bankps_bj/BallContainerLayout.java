/*
 * A vertical LinearLayout, centred horizontally and wrapping its content, that holds StyledView
 * widgets. addView treats each view as a StyledView: it calls reset, which for an LPElevator
 * builds its buttons, applies the top margin and adds the widget's own view. addChild instead
 * records widgets, which refresh later passes to BaseView.addItemsToGroup.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * @Description:纵向排列子控件的容器
 */
public final class BallContainerLayout extends LinearLayout implements Refreshable{
	protected CssStyle config;
	public String title;
	/**
	 * Created on the first addChild, so refresh does nothing until a child is recorded.
	 */
	private ArrayList children;
	private BaseView host;
	private int level;
	
	public BallContainerLayout(Context context) {
		super(context);
		host=(BaseView)context;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new
		LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public final String getText2() {
		return null;
	}

	public final void applyView(View paramView) {
		AppUtils.refreshChildViews(this);
	}
	
	public final void addChild(StyledView paramWidget) {
		if (children == null)
			children = new ArrayList();
		children.add(paramWidget);
	}

	public final void setStyle(CssStyle paramConfig) {
		this.config = paramConfig;
	}

	public final void setHandler(BallContainerLayout handler) {
	}

	public final void setTitle2(String paramString) {
	}

	public final void setEnabled2(boolean paramBoolean) {
	}

	public final void addView(View paramView) {
		try {
		StyledView widget=(StyledView)paramView;
		widget.reset();			
	    BaseView.applyTopMargin(widget);
		super.addView(widget.getView());
		} catch (Exception e) {
			// A view that is not a StyledView, or any failure in reset or the margin step, is
			// dropped without being added.
			AppUtils.noOp();
		}
	}

	public final void reset() {
	}

	public final int getWidth2() {
		return 0;
	}

	public final int getHeight2() {
		return level;
	}

	public final View getView() {
		return this;
	}

	public final boolean isVisible() {
		return false;
	}

	public final CssStyle getStyle() {
		return null;
	}

	public final BallContainerLayout getAction() {
		return null;
	}

	@Override
	public final void refresh() {
		if (children != null)
			BaseView.addItemsToGroup(host, this, children);
	}
}
