/*
 * A NetworkTask that parses the help XML into LPHelpView, refreshes its date views when the task
 * posts, and shows the task's message when it is cancelled.
 */
package com.zalnolia.bankps_bj;

import org.xml.sax.SAXException;

final class HelpViewHandler extends NetworkTask
{
	final LPHelpView helpView;

	HelpViewHandler(LPHelpView view)
	{
		super(0);
		this.helpView = view;
	}
	
	public final void execute() throws SAXException
	{
		this.helpView.parseHelpXml(this);
	}
	
	public final void onPost(TaskQueue error)
	{
		this.helpView.refreshDateViewsFromContainer();
		super.onPost(error);
	}
	
	public final void onCancelled(TaskQueue error)
	{
		BaseView.appState.showMessage(this.helpView, getMessage(), true);
		super.onCancelled(error);
	}
}
