/*
 * Hides the host's title bar when run, using GONE so it also gives up its layout space.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

final class HideViewRunnable implements Runnable
{
	final PageXmlHandler panel;
	private final BaseView host;

	HideViewRunnable(PageXmlHandler panel,BaseView host)
	{
		this.panel = panel;
		this.host = host;
	}
	
	public final void run()
	{
		this.host.titleBar.setVisibility(View.GONE);
	}
}
