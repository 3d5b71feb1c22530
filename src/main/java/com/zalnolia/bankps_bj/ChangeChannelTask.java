/*
 * Runs a channel change for a detail view as a queued task, sharing its state through
 * BaseView.appState. execute first posts the task to the UI thread for display, then looks up the
 * favorite-list entry at index. An enabled entry loads its sub-channels into the history list; any
 * other entry prepares the shared poi repository and attaches it to the view's controller. onPost
 * and onCancelled both select the same index, so the list selection follows the request whether it
 * succeeded or failed.
 */
package com.zalnolia.bankps_bj;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

/**
 * Task that changes the active channel when the user selects a menu item.
 * <p>
 * On execution, shows the task on the UI thread, resolves the selected
 * channel item from the current list, and either loads its sub-channels
 * or prepares the data manager for it.
 * <p>
 * On completion, selects the index and refreshes the detail view.
 * On cancellation, selects the index and shows an error view.
 *
 * @see NetworkTask
 * @see ChannelManager
 * @see TaskQueue
 */
final class ChangeChannelTask extends NetworkTask {

    final ChannelManager outer;
    private final BOCDetailView detailView;
    private final int index;
    /**
     * Holds this task so that ChangeChannelRunnable can pass it to showTask from the UI thread.
     */
    NetworkTask self;

    ChangeChannelTask(ChannelManager outer, String name, BOCDetailView detailView, int index) {
        super(name, 0);
        this.self = this;
        this.outer = outer;
        this.detailView = detailView;
        this.index = index;
    }

    @Override
    public final void execute() throws ValidationException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, SAXException
    {
        // Only posts the runnable, so showTask may run while the rest of execute continues on this
        // thread.
        detailView.runOnUiThread(new ChangeChannelRunnable(this, detailView));
        outer.currentView = detailView;
        BOCDetailView previousView = detailView;
        ChannelItem selectedChannel = BaseView.appState.favoriteList.getChannel(index);
        // A missing entry leaves the view and repository untouched, and the task still completes
        // normally.
        if (selectedChannel != null) {
            previousView.showQueryView = false;
            if (selectedChannel.enabled) {
                previousView.setFocusIndex(0);
                ChannelList rootList = BaseView.appState.historyList;
                // Loads from the entry's url, passing this task so the load can be tracked.
                rootList.loadChannels(this, selectedChannel.getUrl());
            } else {
                previousView.setFocusIndex(1);
                PoiRepository dataManager = BaseView.appState.poiRepository;
                dataManager.baseView = previousView;
                // Three cases: a selectable entry drops cached data and turns on the query view;
                // the same channel object with cached data is re-parsed without a request; any
                // other entry drops cached data and is fetched with showChannel.
                if (selectedChannel.isSelectable()) {
                    dataManager.responseData = null;
                    dataManager.channel = selectedChannel;
                    BaseView.appState.getController(previousView).attach(dataManager);
                    BaseView.appState.getDetailView(previousView).showQueryView = true;
                } else if (dataManager.channel == selectedChannel && dataManager.responseData != null) {
                    dataManager.parsePois(selectedChannel, dataManager.responseData);
                    BaseView.appState.getController(previousView).attach(dataManager);
                } else {
                    dataManager.responseData = null;
                    dataManager.channel = selectedChannel;
                    BaseView.appState.getController(previousView).attach(dataManager);
                    dataManager.showChannel(BaseView.appState.taskQueue, this, selectedChannel);
                }
            }
        }
    }

    @Override
    public final void onPost(TaskQueue taskqueue) {
        BaseView.appState.favoriteList.selectIndex(index);
        detailView.pendingChannelChange = false;
        BOCDetailView detailView = this.detailView;
        BOCDetailView.forceDetailType(this.detailView);
        this.detailView.refreshDateViewsFromContainer();
        this.detailView.showChannel(null);
        // Each link of the chain is null-checked, so the push happens only when a selected entry
        // exists.
        if (BOCDetailView.appState != null
                && BOCDetailView.appState.getController(this.detailView) != null
                && BOCDetailView.appState.getController(this.detailView).getSelected() != null) {
            BOCDetailView.appState.poiRepository
                    .push(BOCDetailView.appState.getController(this.detailView).getSelected().source.name);
        }
        // Runs after the push above. For example, currentStep 1 with loadCount 2 pops one entry,
        // while loadCount 1 or any other step pops nothing.
        if (this.detailView.currentStep == 1
                && this.detailView.loadCount != 1) {
            BOCDetailView.appState.poiRepository
                    .pop();
        }
        AppUtils.runRefreshOnUi(this.detailView);
        super.onPost(taskqueue);
    }

    @Override
    public final void onCancelled(TaskQueue taskqueue) {
        BaseView.appState.favoriteList.selectIndex(index);
        BaseView.appState.showErrorPage(detailView, getMessage(), true);
        super.onCancelled(taskqueue);
    }
}
