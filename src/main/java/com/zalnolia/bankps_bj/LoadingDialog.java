/*
 * Shows a spinner view and keeps its message in static fields that the spinner reads on every
 * draw, so setMessage changes the visible text.
 */
package com.zalnolia.bankps_bj;

import android.app.Dialog;

/**
 * Dialog showing a loading image with a message.
 */
public final class LoadingDialog extends Dialog {
	
	public static LoadingSpinnerView loadingView;
	static String message = "";
	
	public LoadingDialog( final BaseView activity, final String msg ) {
		super( activity, R.style.LoadingDialog );
		
		loadingView = new LoadingSpinnerView( activity );
		
		message = msg;
		
		setContentView( loadingView );
	}
	
    public static void setMessage(final String msg) {
        message = msg;
	}
	
}
