/*
 * Opens a channel by building a fresh ChannelList and making it the favorite list. The list's
 * source depends on the display stack. If the previous displayable has a null second element, the
 * selected channel is used. Otherwise the top displayable's second element is compared with the
 * selected id. onPost pushes the item as view 17 and opens the detail view; onCancelled resets the
 * stack to a view-16 default item and shows an alert.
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
 * Task that opens a menu item channel.
 * <p>
 * On execution, builds a new {@link ChannelList} for the requested channel
 * and makes it the current list. On completion, pushes the new menu item to
 * the navigation stack and shows the view.
 *
 * @see NetworkTask
 * @see ChannelManager
 * @see TaskQueue
 */
final class OpenChannelTask extends NetworkTask {

    final ChannelManager outer;
    private final String channelId;
    private final int viewId;
    private final BaseView view;
    private final String title;
    /**
     * Assigned only null in the constructor, so onPost always takes the selectIndex(0) branch.
     */
    private final String extraId;

    OpenChannelTask(ChannelManager outer, String channelId, String title, BaseView view) {
        super(0);
        this.outer = outer;
        viewId = 17;
        this.channelId = channelId;
        this.title = title;
        extraId = null;
        this.view = view;
    }

    @Override
    public final void execute() throws ValidationException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, SAXException
    {
        String channelString = BaseView.appState.channelList.getSelectedId();
        String dis[] = BaseView.appState.peekDisplayable2();
        String pdis[] = BaseView.appState.getPreviousDisplayable();
        ChannelList channelList = new ChannelList(BaseView.appState);

        // The second element of the previous displayable decides the branch; a null there means
        // the channel is taken from the current selection.
        if(pdis!=null && pdis[1]==null){
            ChannelItem nextItem;
            if (channelString != null) {
                nextItem = BaseView.appState.channelList.findChannelByUrl(channelString);
            } else {
                nextItem = BaseView.appState.channelList.getSelectedChannel();
            }
            // Returning here skips the final assignment, so the favorite list keeps its old value.
            if (nextItem == null) {
                return;
            }
            // A disabled item makes no request: the new list holds just that item on the default
            // page at position 1.
            if (!nextItem.enabled) {
                channelList.reset();
                channelList.current = channelList.defaultPage;
                channelList.current.setPosition(1);
                channelList.addChannel(nextItem);
                channelList.updateIndexes();
                channelList.resolveIndex(nextItem);
                BaseView.appState.favoriteList = channelList;
                return;
            }
            channelString = nextItem.getUrl();
            channelList.loadChannels(this, channelString);
        }else if(dis!=null){
            String disChannelId = dis[1];
            // When the ids differ, the global selection moves to channelString; when they match,
            // the value is unchanged. Either way channelString is loaded.
            if(!channelString.equals(dis[1])){
                BaseView.appState.channelList.setSelectedId(channelString);
            } else{
                channelString = disChannelId;
            }
            channelList.loadChannels(this, channelString);
        }
        // channelList is always non-null here, so the favorite list is replaced even when neither
        // branch ran, leaving an unloaded list.
        if (channelList != null) {
            BaseView.appState.favoriteList = channelList;
        }
    }

    @Override
    public final void onPost(TaskQueue taskqueue) {
        BaseView.debugMode =true;
        outer.controller.pushDisplayable2(viewId, channelId, title);
        if (extraId != null) {
            BaseView.appState.favoriteList.setSelectedId(extraId);
        } else {
            BaseView.appState.favoriteList.selectIndex(0);
        }
        // The comparison ignores case, so the selection of the main channel list is also set for
        // any casing of that id.
        if(channelId.equalsIgnoreCase("bank_login")){
            BaseView.appState.channelList.setSelectedId(channelId);
        }
        BaseView.appState.gotoDetailView(view,false,true,true,false,0,true);
        super.onPost(taskqueue);
    }

    @Override
    public final void onCancelled(TaskQueue taskqueue) {
        // Set on both completion paths before the view stack changes.
        BaseView.debugMode =true;
        BaseView.appState.clearViewStack();
        BaseView.appState.pushDisplayable2(16, null, IconLoader.DEFAULT_ICON);
        BaseView.appState.showAlertDialog(view, getMessage(), true);
        super.onCancelled(taskqueue);
    }
}
