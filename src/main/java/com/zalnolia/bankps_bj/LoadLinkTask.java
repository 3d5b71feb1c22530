package com.zalnolia.bankps_bj;

import android.util.Xml;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Task that loads linked detail view content in the background.
 * <p>
 * Fetches content at the given url/data pair, decrypts it where needed,
 * parses the reply and pushes the parsed entry onto the data manager.
 * On completion, refreshes the detail view.
 * <p>
 * On cancellation, shows an error view with the task message.
 *
 * @see NetworkTask
 * @see ChannelManager
 * @see TaskQueue
 */
final class LoadLinkTask extends NetworkTask {

    final ChannelManager outer;
    private final String name;
    private final String params;
    private final BOCDetailView detailView;
    private final BaseView view;

    LoadLinkTask(ChannelManager outer, String name, String params, BOCDetailView detailView, BaseView view) {
        super(0);
        this.outer = outer;
        this.name = name;
        this.params = params;
        this.detailView = detailView;
        this.view = view;
    }

    @Override
    public final void execute() throws IOException, SAXException {
        String url = name;
        String data = params;
        String content = (String) outer.controller.connection.request(url, data, this, null);
        // Decrypts in secret mode, or when applyChannelReply has marked the data manager's channel
        // selected; a page opened with no channel (contact us) has none.
        if(detailView.secretMode || outer.controller.poiRepository.channel != null && outer.controller.poiRepository.channel.selected){
            content = AppState.decrypt(content);
        }
        if (BaseView.appState.pageXmlHandler == null) {
            BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
        }
        // The shared handler is bound to this view before each parse.
        BaseView.appState.pageXmlHandler.initPoi(view);
        Xml.parse(content, BaseView.appState.pageXmlHandler);
        try {
            // An entry whose category contains "dycode" is not pushed. If the branch or its
            // category is null, the catch pushes the entry anyway.
            if (detailView.currentBranch.category.indexOf("dycode") == -1) {
                outer.controller.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
            }
        } catch (Exception _ex) {
            outer.controller.poiRepository.push(BaseView.appState.pageXmlHandler.getPoi());
        }
    }

    @Override
    public final void onPost(TaskQueue taskqueue) {
        detailView.refreshOnUiThread();
        detailView.needsRefresh = false;
        // peek leaves the entry on the stack, unlike LoadDetailTask, which pops it.
        detailView.resumeChannel((PoiEntry) outer.controller.poiRepository.peek());
        AppUtils.runRefreshOnUi(detailView);
        AppUtils.linkContentLoaded = true;
        super.onPost(taskqueue);
    }

    @Override
    public final void onCancelled(TaskQueue taskqueue) {
        outer.controller.showErrorPage(detailView, getMessage(), true);
        super.onCancelled(taskqueue);
    }
}
