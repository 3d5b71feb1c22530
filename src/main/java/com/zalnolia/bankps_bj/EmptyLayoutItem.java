package com.zalnolia.bankps_bj;

import android.view.View;

/**
 * Placeholder {@link StyledView} whose operations do nothing.
 */
public final class EmptyLayoutItem implements StyledView {  // a placeholder view that does nothing
	private int position;  // never assigned, so always 0; reported as the height

	@Override
	public final String getText2() {
		return null;
	}

	@Override
	public final void applyView(View destination) {
	}

	@Override
	public final void setStyle(CssStyle style) {
	}

	@Override
	public final void setHandler(BallContainerLayout container) {
	}

	@Override
	public final void setTitle2(String title) {
	}

	@Override
	public final void setEnabled2(boolean enabled) {
	}

	@Override
	public final void reset() {
	}

	@Override
	public final int getWidth2() {
		return 0;
	}

	@Override
	public final int getHeight2() {
		return this.position;
	}

	@Override
	public final View getView() {
		// Returns no view, so callers must skip this item. ViewUpdateTask does so with an
		// instanceof check.
		return null;
	}

	@Override
	public final boolean isVisible() {
		// Always reports invisible, with zero width and a null style.
		return false;
	}

	@Override
	public final CssStyle getStyle() {
		return null;
	}

	@Override
	public final BallContainerLayout getAction() {
		return null;
	}
}
