package com.zalnolia.bankps_bj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;

import com.zalnolia.bankps_bj.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

/**
 * Starts the channel, link and form tasks of the banking views and keeps
 * the input values of channel views between visits.
 * <p>
 * Every network operation follows the same pattern: a {@link NetworkTask}
 * subclass is queued on the task queue of the {@link AppState}, and a
 * progress message is set for it.
 *
 * @see TaskQueue
 * @see NetworkTask
 * @see AppState
 */
final class ChannelManager {

    static boolean sEnabled = false;

    AppState controller;
    /**
     * Channel ids in history order. selectMenuItem uses the position of a matching id as the
     * history index; when this is null, no history entry is selected.
     */
    String[] channelIds;

    /**
     * Cancelled and cleared by cancelTimer before a channel change or a view reload.
     */
    private Timer timer;

    private boolean busy;

    /** The view that initiated the current channel operation. */
    BaseView currentView;

    /** Tag passed to the change-channel task. */
    private final String changeChannelTag;

    /** Store name for the persisted per-channel input values. */
    private final String queryChannelInputTag;

    /**
     * The store name is fixed here, but fillChannelInputs and saveChannelInputs open the store by
     * the same literal directly, so the two must stay equal.
     */
    public ChannelManager(AppState appState) {
        super();
        changeChannelTag = "changeChannel";
        queryChannelInputTag = "BOC_QUERY_CHANNEL_INPUT_DB";
        controller = appState;
    }

    /**
     * Changes the channel of the given view to its last code.
     *
     * @param view the view to refresh
     */
    static void refreshView(BaseView view) {
        // lastCode is used as the list index. changeChannel casts the view, so it must be a
        // BOCDetailView.
        BaseView.appState.channelManager.changeChannel(view, view.lastCode);
    }

    /**
     * Runs a {@link QueryTask} for the given channel item when it has no
     * sub-items or carries a query string.
     *
     * @param item    the channel item to query
     * @param baseView the view that will display the results
     */
    private void dispatchChannel(ChannelItem item, BaseView baseView) {
        String query = item.query;
        // && binds tighter than ||, so an item is queried when it has no sub-items or when its
        // query is non-empty. An item with sub-items and a null or empty query queues nothing.
        if (item.getItemCount() <= 0 || query != null && query.length() != 0) {
            item.getIndex();
            controller.taskQueue.runNow(baseView, new QueryTask(this,
                    item, baseView));
            controller.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
        }
    }

    /**
     * Parses a channel reply for the given item. When the reply yields a
     * pending channel list, it becomes the current list and true is
     * returned; otherwise the parsed entry is pushed onto the data manager.
     */
    static boolean applyChannelReply(ChannelManager manager, ChannelItem item, String reply, BaseView view) {
        // Any failure, including a parse error, is rethrown unchecked, so the execute() methods
        // that call this need not declare it.
        try {
            Vector results = new Vector();
            // The page handler is created lazily and shared through appState; every task that
            // parses a reply repeats this check.
            if (BaseView.appState.pageXmlHandler == null) {
                BaseView.appState.pageXmlHandler = new PageXmlHandler(BaseView.appState);
            }
            BaseView.appState.pageXmlHandler.initEntries(results, item);
            Xml.parse(reply, BaseView.appState.pageXmlHandler);
            // Exactly one entry is required; zero or several raise an exception. Its message is
            // read from currentView's resources, so currentView must be set.
            if (results.size() != 1) {
                throw new Exception(manager.currentView.getString(R.string.entry_not_found));
            }
            PoiEntry entry = (PoiEntry) results.elementAt(0);
            AppUtils.parsePage(entry.category, view);
            boolean succeeded;
            // A non-empty pending list replaces the current list with its first channel selected,
            // and true tells the caller to open that channel.
            if (manager.controller.recentList.getChannelCount() > 0) {
                manager.controller.favoriteList = manager.controller.recentList;
                manager.controller.favoriteList.updateIndexes();
                manager.controller.favoriteList.selectIndex(0);
                succeeded = true;
            } else {
                // Otherwise the reply is content for item. Marking it selected makes the link
                // tasks decrypt later replies on this channel.
                manager.controller.poiRepository.channel = item;
                item.selected = true;
                manager.controller.poiRepository.push(entry);
                manager.controller.getController(AppConfig.rootView).attach(manager.controller.poiRepository);
                succeeded = false;
            }
            return succeeded;
        } catch (Throwable thrown) {
            // rethrow is declared to return a RuntimeException only so this line compiles as a
            // throw; it never returns.
            throw rethrow(thrown);
        }
    }

    static void noop() {
    }

    /**
     * Restores saved input values into all {@link EditField} children
     * of the given view's container, using the selected channel id as
     * the lookup key.
     *
     * @param baseView the view whose editable fields should be restored
     */
    static void fillChannelInputs(BaseView baseView) {
        try {
            // The selected id of the current list keys the record, so the same channel must be
            // selected when saving and when restoring.
            String id = BaseView.appState.favoriteList.getSelectedId();
            ChannelStore store = new ChannelStore(baseView, "BOC_QUERY_CHANNEL_INPUT_DB");
            String data = store.getChannelValue(id);
            // Parse persisted format: "key1,text1,key2,text2,..."
            Hashtable mapping = null;
            // With no record, the fields are left unchanged.
            if (data != null) {
                String[] tokens = AppUtils.splitString(data, ",");
                // Tokens must form key/value pairs; an empty or odd-length list is ignored as a
                // whole. Example: "a,1,b,2" gives {a=1, b=2}, while "a,1,b" changes nothing.
                if (tokens.length != 0 && tokens.length % 2 == 0) {
                    mapping = new Hashtable();
                    for (int i = 0; i < tokens.length;) {
                        String key = tokens[i++];
                        String value = tokens[i++];
                        // A repeated key keeps its last value.
                        mapping.put(key, value);
                    }
                }
            }
            if (mapping != null) {
                int childCount = baseView.mainContainer.getPageChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Failures are caught per field, so one bad field does not stop the rest.
                    try {
                        View child = baseView.mainContainer.getPageChildAt(i);
                        if (child instanceof EditField) {
                            EditField editField = (EditField) child;
                            // Fields are matched by their value attribute, not their text. A null
                            // value makes Hashtable.get throw, and that field is skipped; a key
                            // with no saved text passes null to setText.
                            String savedValue = (String) mapping.get(editField.value);
                            editField.setText(savedValue);
                        }
                    } catch (Exception e) {
                        AppUtils.noOp();
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure, such as no current list, leaves every field as it was.
            AppUtils.noOp();
        }
    }

    /**
     * Persists all {@link EditField} input values from the given view,
     * keyed by the selected channel id, as comma-separated key-value pairs.
     *
     * @param baseView the view whose editable fields should be saved
     */
    static void saveChannelInputs(BaseView baseView) {
        ArrayList result = new ArrayList();
        BaseView.collectViews(baseView.mainContainer.getCurrentPage(), result);
        StringBuffer sb = new StringBuffer();
        Iterator viewItr = result.iterator();
        // Each field adds a leading comma, giving ",k1,v1,k2,v2"; the first character is dropped
        // before storing.
        do {
            if (!viewItr.hasNext()) {
                break;
            }
            View view = (View) viewItr.next();
            try {
                if (view instanceof EditField) {
                    EditField editField = (EditField) view;
                    // Commas are dropped from the text so that it stays a single token when read
                    // back by fillChannelInputs.
                    sb.append("," + editField.value + "," + String.valueOf(editField.getText()).replace(",", ""));
                }
            } catch (Exception e) {
                AppUtils.noOp();
            }
        } while (true);
        try {
            String id = BaseView.appState.favoriteList.getSelectedId();
            // With no EditField the buffer is empty and substring(1) throws; the catch then leaves
            // the stored record unchanged.
            String data = sb.toString().substring(1);
            ChannelStore store = new ChannelStore(baseView, "BOC_QUERY_CHANNEL_INPUT_DB");
            store.putChannelValue(id, data);
        } catch (Exception e) {
            AppUtils.noOp();
        }
    }

    /**
     * A Timer cannot be rescheduled after cancel, so the reference is dropped. A second call does
     * nothing.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs a {@link ForwardTask} for the current view.
     */
    final void reloadCurrent() {
        // currentView must already have been set by an earlier channel operation.
        controller.taskQueue.runNow(currentView, new ForwardTask(this));
        controller.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
    }

    /**
     * Handles the selection of a channel item in a list view. Cancels any
     * existing timer and runs a {@link ChangeChannelTask} for the item.
     *
     * @param baseView the view containing the channel list
     * @param index    the position of the selected channel item
     */
    final void changeChannel(BaseView baseView, int index) {
        // Set before the task is queued, because applyChannelReply reads its resources.
        currentView = baseView;
        // baseView must be a BOCDetailView, or the cast fails.
        BOCDetailView detailView = (BOCDetailView) baseView;
        cancelTimer();
        if (controller.favoriteList.getChannelCount() == 1) {
            baseView.layoutContainer();
        }
        BaseView.appState.taskQueue.runNow(detailView, new ChangeChannelTask(this, changeChannelTag, detailView, index));
        BaseView.appState.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
    }

    /**
     * Opens a channel or menu item.
     * <p>
     * A channel id containing "ewm" (erweima) opens the QR code scanner
     * instead of a standard view.
     *
     * @param baseView  the view that initiated the open request
     * @param channelId the channel identifier to open
     * @param title     the display title of the channel
     */
    final void openChannel(BaseView baseView, String channelId, String title) {
        // The logged null id and viewId 17 are the values OpenChannelTask fixes for extraId and
        // viewId.
        AppUtils.logLongText("channelId:" + (String) null + ",viewId:" + "17" + ",mainChannelID:" + channelId + ",title:" + title);
        this.currentView = baseView;
        // channelId must not be null. The match ignores case and may occur anywhere in the id; on
        // this path no task is queued.
        if (channelId.toLowerCase().indexOf("ewm") != -1) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("style", "erweima");
            intent.putExtras(bundle);
            intent.setClass(baseView, CaptureActivity.class);
            // Request code 0; the scan result returns to baseView through onActivityResult.
            baseView.startActivityForResult(intent, 0);
        } else {
            BaseView.appState.taskQueue.runNow(baseView, new OpenChannelTask(this, channelId, title, baseView));
            BaseView.appState.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
        }
    }

    /**
     * Loads a linked detail view. Runs a {@link LoadDetailTask} when both
     * the link and the url are present.
     *
     * @param baseView     the view that initiated the load
     * @param link         the link; only checked for presence
     * @param url          the url to fetch
     * @param data         the data payload for the request, may be null
     * @param withDialog   whether to show a progress dialog
     */
    final void loadLink(BaseView baseView, String link, String url, String data, boolean withDialog) {
        // If either value is null, nothing is queued and no message is set.
        if (link != null && url != null) {
            // The cast runs only when both are present, so baseView must then be a BOCDetailView.
            BOCDetailView detailView = (BOCDetailView) baseView;
            // LoadDetailTask takes (name, params), so data goes in as name and url as params. The
            // task swaps them back, and a null data makes it use GET.
            controller.taskQueue.runWithDialog(baseView, new LoadDetailTask(this,
                    data, url, baseView, detailView), withDialog);
            controller.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
        }
    }

    /**
     * Sends a form to the server. Runs a {@link SendFormTask} to post
     * form data to the specified url.
     *
     * @param baseView   the view that initiated the request
     * @param url        the url to post the form data to
     * @param data       the form data payload
     * @param withDialog whether to show a progress dialog
     */
    final void sendRequest(BaseView baseView, String url, String data, boolean withDialog) {
        BOCDetailView detailView = controller.getDetailView(baseView);
        controller.taskQueue.runWithDialog(baseView, new SendFormTask(this,
                url, data, detailView, baseView), withDialog);
        controller.taskQueue.setMessage(ImageHelper.getProgressMessage(2));
    }

    /**
     * Shows the given entry of the current channel. If no response data
     * exists, runs a {@link ViewTask}. Otherwise, re-parses the cached
     * response and shows the entry's index.
     *
     * @param data     the entry to show
     * @param baseView the view that initiated the request
     */
    final void resumeChannel(BankResponse data, BaseView baseView) {
        // With no cached response the channel is fetched; with one, the entry is shown from the
        // cache without a request.
        if (controller.poiRepository.responseData == null) {
            controller.taskQueue.runNow(baseView, new ViewTask(this, baseView));
            controller.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
        } else {
            try {
                // A parse failure is ignored, and the data manager is used as it stands.
                controller.poiRepository.parsePois(controller.poiRepository.channel, controller.poiRepository.responseData);
            } catch (Exception _ex) {
            }
            controller.getController(baseView).attach(controller.poiRepository);
            controller.getController(baseView).setSelectedIndex(data.getIndex());
            BOCDetailView detailView = controller.getDetailView(baseView);
            detailView.showChannel(null);
            AppUtils.runRefreshOnUi(detailView);
        }
    }

    /**
     * Runs a {@link DetailAction} for the given entry.
     *
     * @param entry     the entry to show details for
     * @param baseView  the view that initiated the detail action
     */
    final void showDetail(PoiEntry entry, BaseView baseView) {
        BOCDetailView detailView = (BOCDetailView) baseView;
        controller.taskQueue.runNow(baseView, new ServerRequestTask(this, baseView, detailView, entry));
        controller.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
    }

    /**
     * Cancels any existing timer and runs a {@link PendingAction} for the
     * given view.
     *
     * @param baseView the view to reload
     */
    final void reloadView(BaseView baseView) {
        // Sets currentView and stops any timer before queuing, as changeChannel does.
        currentView = baseView;
        cancelTimer();
        controller.taskQueue.runNow(baseView, new PendingAction(this, baseView));
        controller.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
    }

    /**
     * Runs an {@link AccessChannelTask}, which posts the encrypted id of the
     * selected channel and loads the response.
     *
     * @param baseView  the view that initiated the request
     * @param channelId the channel identifier
     * @param title     the display title
     */
    final void postChannelData(BaseView baseView, String channelId, String title) {
        controller.taskQueue.runNow(baseView, new AccessChannelTask(this,
                baseView, channelId, title));
        controller.taskQueue.setMessage(ImageHelper.getProgressMessage(1));
    }

    /**
     * Runs a {@link LoginLinkTask} to load a login-related url.
     *
     * @param url      the login endpoint url
     * @param data     the login request payload
     * @param baseView the view that initiated the login
     */
    final void loginWithLink(String url, String data, BaseView baseView) {
        currentView = baseView;
        // baseView must be an LPLoginView.
        LPLoginView loginView = (LPLoginView) baseView;
        controller.taskQueue.runNow(loginView, new LoginLinkTask(this, url, data, baseView, loginView));
        controller.taskQueue.setMessage(ImageHelper.getProgressMessage(2));
    }

    /**
     * Runs a {@link DetailLinkTask} to fetch and parse detail content.
     *
     * @param url      the detail endpoint url
     * @param data     the request payload
     * @param baseView the view that initiated the load
     */
    final void loadDetailLink(String url, String data, BaseView baseView) {
        currentView = baseView;
        // baseView must be a BOCDetailView.
        BOCDetailView detailView = (BOCDetailView) baseView;
        controller.taskQueue.runNow(detailView, new DetailLinkTask(this, url, data, baseView, detailView));
        controller.taskQueue.setMessage(ImageHelper.getProgressMessage(2));
    }

    /**
     * Runs a {@link LoadLinkTask} to load linked content into the detail view.
     *
     * @param url      the content endpoint url
     * @param data     the request payload
     * @param baseView the view that initiated the load
     */
    final void loadLinkContent(String url, String data, BaseView baseView) {
        currentView = baseView;
        BOCDetailView detailView = (BOCDetailView) baseView;
        controller.taskQueue.runNow(detailView, new LoadLinkTask(this, url, data, detailView, baseView));
        controller.taskQueue.setMessage(ImageHelper.getProgressMessage(2));
    }

    /**
     * Runs a {@link FormSubmitTask} to send form data to the given url.
     *
     * @param url        the form submission endpoint url
     * @param data       the form data payload
     * @param withDialog whether to show a progress dialog
     * @param baseView   the view that initiated the form submission
     */
    final void sendForm(String url, String data, boolean withDialog, BaseView baseView) {
        BOCDetailView detailView = (BOCDetailView) baseView;
        // Unlike the other entry points, no progress message is set here.
        BaseView.appState.taskQueue.runWithDialog(detailView, new FormSubmitTask(this, url, data, detailView, baseView), withDialog);
    }

    /**
     * Dispatches the current channel item.
     * <p>
     * With an id, selects the history entry whose channel id matches and
     * dispatches the item. Without an id, validates the form of the detail
     * view; on error shows the message, otherwise builds the query and
     * dispatches the item.
     *
     * @param id       the channel id of the menu item, or null to dispatch the form query
     * @param baseView the view that initiated the dispatch
     */
    final void selectMenuItem(String id, BaseView baseView) {
        // The data manager must already hold a channel; start() runs before either branch.
        ChannelItem channelItem = BaseView.appState.poiRepository.channel;
        channelItem.start();
        if (id != null) {
            if (channelIds != null) {
                // The first match wins. With no match, the item is dispatched without selecting a
                // history entry.
                for (int j = 0; j < channelIds.length; j++) {
                    if (channelIds[j].equals(id)) {
                        channelItem.selectHistory(j);
                        break;
                    }
                }
            }
            dispatchChannel(channelItem, baseView);
        } else {
            BOCDetailView detailView = controller.getDetailView(baseView);
            String errorMsg = detailView.validateForm(channelItem);
            // A non-null message means validation failed; the error view is shown and nothing is
            // queued.
            if (errorMsg != null) {
                controller.showAlertDialog(baseView, errorMsg, false);
            } else {
                // The query is built only after validation passes.
                channelItem.buildQuery();
                dispatchChannel(channelItem, baseView);
            }
        }
    }

    final boolean isBusy() {
        return busy;
    }

    final void clearBusy() {
        busy = false;
    }

    /**
     * True when the selected channel is selectable. Any failure, such as no current list or no
     * selected channel, counts as false.
     */
    final boolean isLoggedIn() {
        boolean loggedIn = false;
        try {
            ChannelList channelList = controller.favoriteList;
            ChannelItem selectedChannel = channelList.getSelectedChannel();
            loggedIn = selectedChannel.isSelectable();
        } catch (Exception _ex) {
            loggedIn = false;
        }
        return loggedIn;
    }

    /** Rethrows the given throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is, checked or not.
        throw (T) thrown;
    }
}
