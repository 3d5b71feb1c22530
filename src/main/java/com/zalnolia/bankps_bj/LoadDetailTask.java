package com.zalnolia.bankps_bj;

import android.util.Xml;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Task that loads a detail view URL in the background.
 * <p>
 * Fetches the url, posting the data when present, decrypts the reply,
 * parses it, and pushes the result onto the data manager stack. On
 * completion, refreshes the detail view with the popped entry.
 * <p>
 * On cancellation, shows an error view with the task message.
 *
 * @see NetworkTask
 * @see ChannelManager
 * @see TaskQueue
 */
final class LoadDetailTask extends NetworkTask {

    final ChannelManager outer;
    private final String name;
    private final String params;
    private final BaseView view;
    private final BOCDetailView detailView;

    LoadDetailTask(ChannelManager outer, String name, String params, BaseView view, BOCDetailView detailView) {
        super(0);
        this.outer = outer;
        this.name = name;
        this.params = params;
        this.view = view;
        this.detailView = detailView;
    }

    @Override
    public final void execute() throws IOException, SAXException {
        // The fields are swapped: ChannelManager.loadLink passes data as name and url as params.
        String url = params;
        String data = name;
        String content = null;
        // A null payload selects GET; otherwise the payload is posted.
        if (name != null) {
            content = (String) outer.controller.connection.request(url, data, this, null);
        } else {
            content = outer.controller.connection.getString(url, this);
        }
        // Every reply is decrypted, whatever the channel's selected flag.
        content = AppState.decrypt(content);
        if (BaseView.appState.pageXmlHandler == null) {
            BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
        }
        BaseView.appState.pageXmlHandler.initPoi(view);
        Xml.parse(content, BaseView.appState.pageXmlHandler);
        outer.controller.poiRepository.push(outer.controller.pageXmlHandler.getPoi());
    }

    @Override
    public final void onPost(TaskQueue taskqueue) {
        detailView.refreshOnUiThread();
        // pop removes the entry pushed by execute.
        detailView.resumeChannel((PoiEntry) outer.controller.poiRepository.pop());
        AppUtils.runRefreshOnUi(detailView);
        super.onPost(taskqueue);
    }

    @Override
    public final void onCancelled(TaskQueue taskqueue) {
        outer.controller.showErrorPage(view, getMessage(), true);
        super.onCancelled(taskqueue);
    }
}
