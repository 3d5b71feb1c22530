package com.zalnolia.bankps_bj;

import android.view.View;

final class FloatingClickListener implements View.OnClickListener {
	final FloatingWindowService owner;
	
	FloatingClickListener(FloatingWindowService s) 
	{
		owner = s;
	}
	@Override
	public final void onClick(final View v)
    {
    	AppUtils.stopFloatingWindow();
    }
}
