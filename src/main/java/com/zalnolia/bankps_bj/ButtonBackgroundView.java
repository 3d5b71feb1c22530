/*
 * Wraps a two-entry array of drawable resource ids into a StateListDrawable, showing the first
 * image for the normal and focused states and the second for pressed; the View superclass supplies
 * the resources and the standard state sets.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Builds state drawables for button backgrounds.
 */
final class ButtonBackgroundView extends View {

	final ViewBuilder page; 

	public ButtonBackgroundView(final ViewBuilder viewBuilder, final Context context) {
		super(context);
		page = viewBuilder;
	}

	/**
	 * Accepts the normal button image and the pressed button image.
	 */
	public final StateListDrawable createStateDrawable(final Integer[] buttonBitmapResources ) {
		final StateListDrawable stateDrawable = new StateListDrawable();

		Drawable drawable = getResources().getDrawable( buttonBitmapResources[0] );
		final Drawable normal = drawable;

		drawable = getResources().getDrawable( buttonBitmapResources[0] );
		final Drawable focused = drawable;

		drawable = getResources().getDrawable( buttonBitmapResources[1] );
		final Drawable pressed = drawable;

		// StateListDrawable uses the first entry whose set matches the current state, so pressed
		// has to come before ENABLED_STATE_SET, which a pressed enabled button also matches;
		// EMPTY_STATE_SET goes last as the catch-all.
		stateDrawable.addState( PRESSED_ENABLED_STATE_SET, pressed );
		stateDrawable.addState( ENABLED_FOCUSED_STATE_SET, focused );
		stateDrawable.addState( ENABLED_STATE_SET, normal );
		stateDrawable.addState( FOCUSED_STATE_SET, focused );
		stateDrawable.addState( EMPTY_STATE_SET, normal );

		return stateDrawable;
	}
	
}
