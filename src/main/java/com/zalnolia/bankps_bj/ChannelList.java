/*
 * Keeps the ordered set of channels parsed from the server's channel-list XML, or from an
 * encrypted bundled asset for "ebank_dxfw_i", and tracks which one is selected. loadChannels
 * clears the list, hands it to the shared PageXmlHandler through initChannelList and parses into
 * it; finishLoad then renumbers indexes and points current at defaultPage sized to the channel
 * count. Selection is stored as a channel URL in selectedId and resolved back through
 * findChannelByUrl. The dirty flag is true from construction or reset until a load finishes.
 */
package com.zalnolia.bankps_bj;

import android.util.Xml;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

final class ChannelList {

    final AppState app;

    /**
     * Set to -1 by reset; resolveIndex writes it on the history list.
     */
    protected int selectedIndex;

    private int count;

    ItemCursor current;

    /**
     * Its previous value is sent as the p parameter of each list request.
     */
    private final PositionState cache;

    /**
     * URL of the selected channel, not an index.
     */
    private String selectedId;

    final ItemCursor defaultPage;

    private final Vector channels;

    private final HttpManager config;

    private boolean dirty;

    private final int maxSize;

    public ChannelList(AppState app) {
        this.maxSize = 100;
        this.app = app;
        this.config = this.app.connection;
        this.channels = new Vector();
        this.current = null;
        this.cache = new PositionState();
        this.defaultPage = new ItemCursor("Default");
        this.dirty = true;
    }

    final ChannelItem getChannel(int index) {
        return channels != null && index >= 0 && index < channels.size() ? ((ChannelItem) channels
                .elementAt(index))
                : null;
    }

    /**
     * Compares URLs with equals, so each stored channel needs a non-null URL; a null argument
     * matches nothing and yields null.
     */
    final ChannelItem findChannelByUrl(String url) {
        int size = channels != null ? channels.size() : 0;
        for (int i = 0; i < size; i++) {
            ChannelItem channel = (ChannelItem) channels.elementAt(i);
            if ((channel != null) && (channel.getUrl().equals(url))) {
                return channel;
            }
        }
        return null;
    }

    final PositionState getSession() {
        return cache;
    }

    /**
     * A type 3 channel whose order equals the session's hidden channel order is still added, only
     * flagged hidden.
     */
    final void addChannel(ChannelItem channel) {
        if ((channel.getType() == 3)
                && (channel.getOrder() == this.app.session.hiddenChannelOrder)) {
            channel.markHidden();
        }
        channels.addElement(channel);
    }

    final void loadChannels(NetworkTask task, String channelId) throws ValidationException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, SAXException {
        // Starts from an empty list so a failed load leaves no channels from an earlier load.
        reset();
        StringBuffer url = new StringBuffer(AppConfig.baseUrl);
        url.append(AppConfig.collectionListPath);
        url.append("?p=");
        url.append(this.cache.previous);
        // Asking for one channel id adds s=100 and id; without an id only p is sent.
        if (channelId != null) {
            url.append("&s=" + 100);
            url.append("&id=" + channelId);
        }
        // Active code and mobile number are sent only when both are non-empty.
        if ((this.app.session.activeCode.length() > 0)
                && (this.app.session.mobileNo.length() > 0)) {
            url.append("&is_active=" + this.app.session.activeCode);
            url.append("&mobileNo=" + this.app.session.mobileNo);
        }
        AppUtils.logLongText(new StringBuilder()
                .append("#########################  channel list request:\n")
                .append(url).toString());

        // The handler is created once and shared on AppState, so initChannelList must run before
        // every parse to point it at this list.
        if (app.pageXmlHandler == null) {
            app.pageXmlHandler = new PageXmlHandler(BaseView.appState);
        }
        app.pageXmlHandler.initChannelList(this, channelId);
        // This id is read from the bundled messageservice asset and decrypted with the default AES
        // key and IV, with no network request.
        if ("ebank_dxfw_i".equals(channelId)) {
            Xml.parse(AesUtil.decryptFromBase64(AppUtils.readAssetText(
                    "messageservice", AppConfig.rootView),
                    AesUtil.defaultKey, AesUtil.defaultIv), app.pageXmlHandler);
        } else {
            Xml.parse(
                    new String(
                            config.getString(url.toString(), task).getBytes(
                                    "UTF-8")), app.pageXmlHandler);
        }
        // An empty parse result clears the list again and throws, so callers never get a loaded
        // but empty list.
        if (channels.size() <= 0) {
            reset();
            if (channelId == null) {
                dirty = true;
            }
            throw new ValidationException("无法取得相关内容.");
        }
        finishLoad();
    }

    final int getChannelCount() {
        return channels.size();
    }

    /**
     * Maps a channel onto app.historyList rather than this list; a null channel returns 0 with no
     * side effects. If a history channel has the same URL, its index is used and it takes the
     * given channel's hint and summary. Otherwise the index is clamped to current.count through
     * current.position - 1, and that history channel becomes the repository's channel with no
     * selected POI. Returns the index relative to current.count: with count 2 and position 5,
     * index 0 clamps to 2 and returns 0, index 7 clamps to 4 and returns 2.
     */
    final int resolveIndex(ChannelItem channel) {
        if (channel == null) {
            return 0;
        }
        int index = channel.getIndex();
        ChannelList list = app.historyList;

        ChannelItem found = list.findChannelByUrl(channel.getUrl());

        if (found == null) {
            if (index < list.current.count) {
                index = list.current.count;
            }
            if (index >= list.current.position) {
                index = list.current.position - 1;
            }

            ChannelItem ch = list.getChannel(index);
            app.poiRepository.channel = ch;
            app.poiRepository.selectedPoi = null;
        } else {
            index = found.getIndex();
            found.hint = channel.hint;
            found.summary = channel.summary;
        }
        app.historyList.selectedIndex = index;
        return index - list.current.count;
    }

    final ChannelItem findChannelByName(String name) {
        for (int i = 0; i < channels.size(); i++) {
            ChannelItem channel = (ChannelItem) channels.elementAt(i);
            // Case-insensitive match on name; channels without a name are skipped, and a null
            // argument throws NullPointerException.
            if ((channel.name != null)
                    && (channel.name.toLowerCase().equals(name.toLowerCase()))) {
                return channel;
            }
        }
        return null;
    }

    final void selectIndex(int index) {
        ChannelItem channel = getChannel(index);
        if (channel != null) {
            selectedId = channel.getUrl();
        }
    }

    final void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Returns the channel ids in list order, or null rather than an empty array when there are
     * none.
     */
    final String[] getChannelNames() {
        if ((channels == null) || (channels.size() <= 0)) {
            return null;
        }
        String[] keys = new String[channels.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = ((ChannelItem) channels.elementAt(i)).getChannelId();
        }
        return keys;
    }

    final ChannelItem getSelectedChannel() {
        return findChannelByUrl(selectedId);
    }

    final String getSelectedId() {
        return selectedId;
    }

    final String getSelectedChannelId() {
        ChannelItem channel = getSelectedChannel();
        return channel != null ? channel.getChannelId() : null;
    }

    /**
     * Call once channels are added: indexes are renumbered to list positions and current becomes
     * defaultPage positioned at the channel count.
     */
    final void finishLoad() {
        updateIndexes();
        current = defaultPage;
        current.setPosition(channels.size());
        dirty = false;
    }

    final void updateIndexes() {
        for (int i = 0; i < channels.size(); i++) {
            ((ChannelItem) channels.elementAt(i)).setIndex(i);
        }
    }

    public final Vector getChannels() {
        return channels;
    }

    final int getSelectedIndex() {
        ChannelItem selected = getSelectedChannel();

        return selected != null ? selected.getIndex() : -1;
    }

    final void reset() {
        current = null;
        if (channels != null) {
            channels.removeAllElements();
        }
        dirty = true;
        count = 0;
        selectedIndex = -1;
    }

    final boolean isDirty() {
        return dirty;
    }

}
