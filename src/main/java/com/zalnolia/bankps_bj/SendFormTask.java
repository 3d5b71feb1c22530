package com.zalnolia.bankps_bj;

import java.io.IOException;

/**
 * Task that sends a form to the server in the background.
 * <p>
 * Posts form data to the specified url, decrypts the reply when the data
 * manager's channel is selected, and parses it for the selected channel.
 * If the reply produced a pending list, it is set as the current list.
 * Otherwise, the parsed entry is pushed onto the data manager.
 * <p>
 * On cancellation, shows an error view with the task message.
 *
 * @see NetworkTask
 * @see ChannelManager
 * @see TaskQueue
 */
final class SendFormTask extends NetworkTask {

    final ChannelManager outer;
    boolean succeeded;
    private final String name;
    private final String params;
    private final BOCDetailView detailView;
    private final BaseView view;

    SendFormTask(ChannelManager outer, String name, String params, BOCDetailView detailView, BaseView view) {
        super(0);
        this.outer = outer;
        succeeded = false;
        this.name = name;
        this.params = params;
        this.detailView = detailView;
        this.view = view;
    }

    @Override
    public final void execute() throws IOException {
        String url = name;
        String data = params;
        String content = (String) outer.controller.connection.request(url, data, this, null);
        if(outer.controller.poiRepository.channel.selected) {
            content = AppState.decrypt(content);
        }
        // The reply is applied to the main list's selected channel, not to the data manager's
        // channel.
        ChannelItem savedItem = outer.controller.channelList.getSelectedChannel();
        succeeded = ChannelManager.applyChannelReply(outer, savedItem, content, detailView);
    }

    @Override
    public final void onPost(TaskQueue taskqueue) {
        // Set before gotoDetailView in both branches.
        detailView.addChannelHistory = true;
        // A pending list clears the pending flag. The two branches pass different values as
        // gotoDetailView's fifth and sixth arguments.
        if (succeeded) {
            outer.controller.channelPending = false;
            outer.controller.gotoDetailView(view, false, succeeded, true, true, 0,false);
        } else {
            outer.controller.gotoDetailView(view, false, succeeded, true, false, 2,false);
        }
        super.onPost(taskqueue);
    }

    @Override
    public final void onCancelled(TaskQueue taskqueue) {
        outer.controller.showErrorPage(view, getMessage(), true);
        super.onCancelled(taskqueue);
    }
}
