/*
 * Horizontal, centred LinearLayout that takes part in the StyledView scheme as a plain container.
 * reset first resets each child, then builds childView from the stored width, height and style,
 * and getView returns that wrapper once it exists, otherwise this. Width and height are set only
 * through the setters and the style only through setStyle, so they must be set before reset for
 * the wrapper to use them.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public final class ContainerView extends LinearLayout implements
		StyledView {
	/* Layout */
	private int width;
	private int height;
	/**
	 * Wrapper built by reset; it stays null until a reset gets past its child loop.
	 */
	private LinearLayout childView;
	String tag;
	boolean expanded;
	protected CssStyle host;
	
	public ContainerView(Context context, String tag) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.tag = tag;
		this.expanded = false;
		// The view itself starts at wrap-content; the stored width and height only size the
		// wrapper built in reset.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	@Override
	public final String getText2() {
		return null;
	}

	@Override
	public final void applyView(View view) {
		AppUtils.refreshChildViews(this);
	}

	@Override
	public final int getHeight2() {
		return this.height;
	}

	@Override
	public final int getWidth2() {
		return 0;
	}

	@Override
	public final BallContainerLayout getAction() {
		return null;
	}

	@Override
	public final View getView() {
		return childView != null ? childView : this;
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final void reset() {
		try {
			int n = getChildCount();
			// Every child is cast to StyledView, so a child of any other type throws, the catch
			// below takes it, and childView keeps its old value.
			for (int i = 0; i < n; i++) {
				((StyledView) getChildAt(i)).reset();
			}
			LayoutParams th = new LayoutParams(
											this.width,
											this.height
										);
			// An earlier wrapper is passed with this to BaseView.removeChildrenExcept before a new
			// wrapper replaces it.
			if (childView != null) {
				BaseView.removeChildrenExcept(childView, this);
			}
			childView = BaseView.wrapWithMargins(getContext(), th, this.host, this);
		} catch (Exception ex) {
			AppUtils.noOp();
		}
	}

	@Override
	public final void setEnabled2(boolean b) {
      
	}

	@Override
	public final void setHandler(BallContainerLayout oc) {
	}
	
	@Override
	public final void setStyle(CssStyle lh) {
		this.host = lh;
	}

	@Override
	public final CssStyle getStyle() {
		return null;
	}

	@Override
	public final void setTitle2(String title) {
	}

	public final void setWidth(int width) {
		this.width = width;
	}
}
