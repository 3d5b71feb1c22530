package com.zalnolia.bankps_bj;

import android.util.Xml;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Task that loads a detail link in the background.
 * <p>
 * Fetches content at the given url/data pair, decrypts it if the data
 * manager's channel is selected, parses the reply, and pushes the result
 * onto the data manager stack. On completion, pops the entry, hands its
 * category to the detail view and dismisses the loading dialog.
 * <p>
 * On cancellation, shows an error view with the task message.
 *
 * @see NetworkTask
 * @see ChannelManager
 * @see TaskQueue
 */
final class DetailLinkTask extends NetworkTask {

    final ChannelManager outer;
    private final String name;
    private final String params;
    private final BaseView view;
    private final BOCDetailView detailView;

    DetailLinkTask(ChannelManager outer, String name, String params, BaseView view, BOCDetailView detailView) {
        super(0);
        this.outer = outer;
        this.name = name;
        this.params = params;
        this.view = view;
        this.detailView = detailView;
    }

    @Override
    public final void execute() throws IOException, SAXException {
        String url = name;
        String data = params;
        String content = (String) outer.controller.connection.request(url, data, this, null);
        // Decrypts only when the data manager's channel is marked selected.
        if(outer.controller.poiRepository.channel.selected) {
            content = AppState.decrypt(content);
        }
        if (BaseView.appState.pageXmlHandler == null) {
            BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
        }
        BaseView.appState.pageXmlHandler.initPoi(view);
        Xml.parse(content, BaseView.appState.pageXmlHandler);
        // Pushes every time, with no "dycode" check like the other link tasks have.
        outer.controller.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
    }

    @Override
    public final void onPost(TaskQueue taskqueue) {
        // Pops the entry pushed by execute, so the stack returns to its size before the task.
        PoiEntry entry = (PoiEntry) outer.controller.poiRepository.pop();
        AppUtils.parsePage(entry.category, detailView);
        // The dialog is dismissed here only on success; onCancelled shows the error view instead.
        dismissDialog(view);
        super.onPost(taskqueue);
    }

    @Override
    public final void onCancelled(TaskQueue taskqueue) {
        outer.controller.showErrorPage(detailView, getMessage(), true);
        super.onCancelled(taskqueue);
    }
}
