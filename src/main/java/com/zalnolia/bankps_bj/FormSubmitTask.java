/*
 * Sends a form request and turns the reply into a page entry on the shared POI stack. execute runs
 * the request, and if the reply has no pause marker it decrypts the reply, parses it as XML with
 * the shared PageXmlHandler, and pushes the result. onPost then peeks the top of the controller's
 * repository to resume the detail view, so the push in execute has to happen first. If
 * PageXmlHandler.hiddenCjrOrLxr is set, onPost also fires the matching TextButton. onCancelled
 * shows an error page.
 */
package com.zalnolia.bankps_bj;

import android.util.Xml;
import android.view.View;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * 提交表单并解析返回的页面
 */
final class FormSubmitTask extends NetworkTask {
    final ChannelManager owner;
    private final BOCDetailView detailView;
    private final String url;
    private final String params;
    private final BaseView baseView;

    FormSubmitTask(ChannelManager channelManager, String url, String params, BOCDetailView detailView, BaseView baseView) {
        super(0);
        owner = channelManager;
        this.url = url;
        this.params = params;
        this.detailView = detailView;
        this.baseView = baseView;
    }

    @Override
    public final void execute() throws IOException, SAXException {
    	String result = (String) BaseView.appState.connection.request(url, params, this, null);
    	AppUtils.logLongText("###################  sendForm().reply : "+result);
        // A reply with the pause marker is not decrypted or parsed; only the static flag is set,
        // and nothing new is pushed for onPost to peek.
        if(result.contains("pauseBankAlert")){
        	ChannelManager.sEnabled = true;
        }else{
        	result = AppState.decrypt(result);
        	if(result.contains("手机号码格式不正确")){
        		// When the reply has the phone-number format message, the current branch is pushed
        		// first, and the parsed page is then pushed on top of it.
        		BaseView.appState.poiRepository.push(detailView.currentBranch);
        	}
        	// During a submit, the controller's last entry is dropped before the new page is
        	// pushed, so the result takes its place rather than stacking on it.
        	if (baseView.isSubmitting) {
        		owner.controller.poiRepository.removeLast();
        		baseView.refreshOnUiThread();
        	}
        	// The handler is made once and reused; initPoi binds it to baseView before each parse.
        	if (BaseView.appState.pageXmlHandler == null) {
        		BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
        	}
        	BaseView.appState.pageXmlHandler.initPoi(baseView);
        	Xml.parse(result, BaseView.appState.pageXmlHandler);
        	BaseView.appState.poiRepository.push(BaseView.appState.pageXmlHandler
        			.getPoi());
        }
    }

	@Override
	public final void onPost(TaskQueue taskQueue) {
		detailView.refreshOnUiThread();
		detailView.runChangeChannel = false;
		detailView.needsRefresh = false;
		detailView.resumeChannel((PoiEntry) owner.controller.poiRepository
				.peek());
		// Only the first TextButton whose action matches the pending name is triggered. The static
		// is then cleared so the action fires once.
		if (PageXmlHandler.hiddenCjrOrLxr != null) {
			for (int i = 0, n = detailView.addedViews.size(); i < n; ++i) {
				Object object = detailView.addedViews.get(i);
				if (!(object instanceof EmptyLayoutItem)) {
					View view = (View) object;
					if (view instanceof TextButton) {
						TextButton textButton = (TextButton) view;
						if (textButton.action.equals(PageXmlHandler.hiddenCjrOrLxr)) {
							textButton.handleAction(detailView);
							break;
						}
					}
				}
			}
			PageXmlHandler.hiddenCjrOrLxr = null;
		}
		AppUtils.runRefreshOnUi(detailView);
		super.onPost(taskQueue);
	}

	@Override
	public final void onCancelled(TaskQueue taskQueue) {
		BaseView.appState.showErrorPage(detailView, getMessage(), true);
		super.onCancelled(taskQueue);
	}

}
