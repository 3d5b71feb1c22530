package com.zalnolia.bankps_bj;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Task that accesses the selected channel in the background.
 * <p>
 * Posts the encrypted id of the selected channel, decrypts and parses the
 * reply. On completion, pushes the new menu item onto the navigation stack
 * and shows the view; if the reply produced a pending channel list, the
 * selected channel of that list is opened.
 * <p>
 * On cancellation, clears the view stack, pushes a default menu item,
 * and shows an error view.
 *
 * @see NetworkTask
 * @see ChannelManager
 * @see TaskQueue
 */
final class AccessChannelTask extends NetworkTask {

    final ChannelManager outer;
    private final BaseView view;
    private final String channelId;
    private final String title;
    private final int viewId;
    boolean succeeded;
    ChannelItem channelRecord;
    String reply;

    AccessChannelTask(ChannelManager outer, BaseView view, String channelId, String title) {
        super(0);
        this.outer = outer;
        succeeded = false;
        this.view = view;
        viewId = 17;
        this.channelId = channelId;
        this.title = title;
    }

    @Override
    public final void execute() throws UnsupportedEncodingException, IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The channel comes from the main list's selection, not from channelId.
        channelRecord = outer.controller.channelList.getSelectedChannel();
        String url = AppConfig.baseUrl + AppConfig.appRunPath;
        StringBuffer postData = new StringBuffer();
        // The body "id=<url>" is AES-encrypted to Base64 with the cached key and data before
        // posting.
        postData.append("id=" + channelRecord.getUrl());

        String encrypted_message = AesUtil.encryptToBase64(postData.toString(), AesUtil.cachedKey, AesUtil.cachedData);
        reply = (String) outer.controller.connection.request(url,encrypted_message,this,null);

        // The reply is logged before it is decrypted.
        AppUtils.logLongText("reply ==== " + reply);

        reply = AppState.decrypt(reply);
        // True when the reply yielded a pending list; applyChannelReply has then made it current
        // with index 0 selected.
        succeeded = ChannelManager.applyChannelReply(outer, channelRecord, reply, view);
    }

    @Override
    public final void onPost(TaskQueue taskqueue) {
        outer.controller.pushDisplayable2(viewId, channelId, title);
        // Set before gotoDetailView and cleared only when a pending list is opened; otherwise it stays
        // true.
        outer.controller.channelPending = true;
        outer.controller.gotoDetailView(view, false, succeeded, true, false, 2,true);
        if (succeeded) {
            outer.controller.channelPending = false;
            // Opens the selected channel of the new list in the root view. changeChannel casts
            // that view, so it must be a BOCDetailView.
            outer.changeChannel(AppConfig.rootView, outer.controller.favoriteList.getSelectedIndex());
        }
        super.onPost(taskqueue);
    }

    @Override
    public final void onCancelled(TaskQueue taskqueue) {
        // On failure the stack is reset to the default entry 16 before the error is shown.
        outer.controller.clearViewStack();
        outer.controller.pushDisplayable2(16, null, IconLoader.DEFAULT_ICON);
        outer.controller.showAlertDialog(view, getMessage(), true);
        super.onCancelled(taskqueue);
    }

}
