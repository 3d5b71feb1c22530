/*
 * Activity that shows help content. onCreate sets the root view and layout, then
 * refreshDateViewsFromContainer parses a page from helpUrl or queues a HelpViewHandler task with a
 * progress message. parseHelpXml fetches m_help.xml from the base URL and SAX-parses it with the
 * shared PageXmlHandler.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;

import org.xml.sax.SAXException;

/**
 * 帮助视图类
 */
public class LPHelpView extends BaseView {
	LabelTextView logDialog;
	String helpUrl;

	/**
	 * 准备显示数据
	 */
	final void refreshDateViewsFromContainer() {
		if (helpUrl != null) {
			AppUtils.parsePage(helpUrl, this);
		} else {
			appState.taskQueue.runNow(this, new HelpViewHandler(this));
			appState.taskQueue.setMessage(ImageHelper.getProgressMessage(3));
		}
	}

	final void parseHelpXml(NetworkTask task) throws SAXException {
		StringBuffer showParm = new StringBuffer(AppConfig.baseUrl);
		showParm.append("m_help.xml");
		// The handler lives on appState, is created on first use, and is prepared by initHelp
		// before every parse.
		if (appState.pageXmlHandler == null) {
			appState.pageXmlHandler = new PageXmlHandler(appState);
		}
		appState.pageXmlHandler.initHelp(this);
		Xml.parse(appState.connection.getString(showParm.toString(), task),
				appState.pageXmlHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onOrientationChanged(this.getResources().getConfiguration().orientation);
		AppConfig.rootView = LPHelpView.this;
		initLayout((Activity) LPHelpView.this);
		logDialog = new LabelTextView(LPHelpView.this, "show log", false, true);
		refreshDateViewsFromContainer();
		AppUtils.runRefreshOnUi(this);
	}
}
