/*
 * Loads a channel's POI data and keeps navigation state for it. downloadPois sets the current
 * channel and fetches the channel icon if it is missing. It then builds a request with the map
 * bounds and screen size, encrypts and sends it, or reads a bundled XML asset for some channel
 * ids. The XML is parsed into the channel's children through the engine's PageXmlHandler, and the
 * engine's controller list is re-attached. login sends the same kind of request for a given id, a
 * capped history vector works as a navigation stack, and a static image cache shared by all
 * instances is cleared when the channel changes.
 */
package com.zalnolia.bankps_bj;

import android.graphics.BitmapFactory;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class PoiRepository {
    /**
     * Channel whose children are the current POIs; set at the start of downloadPois. getPoiCount
     * and getPoi read it without a null check.
     */
    protected ChannelItem channel;
    /**
     * Receives pendingPoi through insertSorted at the start of the next download.
     */
    protected ChannelItem pendingChannel;
    protected PoiEntry selectedPoi;
    protected String channelKey;
    protected String responseData;
    protected String pendingResponse;
    protected int cursor;
    protected int level;
    /**
     * Navigation stack created lazily by push and capped at 25 entries, with the oldest dropped
     * first.
     */
    Vector history;
    private final AppState host;
    /**
     * POI waiting to be placed: PoiListLoader lists it at index 0, and the next downloadPois moves
     * it into pendingChannel and clears it.
     */
    PoiEntry pendingPoi;
    BaseView baseView;
    /**
     * Url of the channel whose images are in imageCache; set by decodeCachedImages and compared by
     * clearCacheFor.
     */
    String channelId;
    /**
     * Static, so every repository instance shares the same CachedImage entries.
     */
    static Vector imageCache;
    /**
     * Once true, decodeCachedImages skips all downloads; nothing in this class sets it back to
     * false.
     */
    static boolean imagesLoaded;

    /**
     * cursor starts at -1 and level at 1; history stays null until the first push.
     */
    PoiRepository(final AppState host) {
        this.cursor = -1;
        this.level = 1;
        this.host = host;
        this.channel = null;
        this.responseData = null;
        this.pendingPoi = null;
    }

    /**
     * Keeps the cache when the channel's url equals channelId, the channel the images were loaded
     * for. Otherwise it drops each entry's name, bitmap and path references and empties the
     * vector. A null channelItem always clears a non-null cache.
     */
    private void clearCacheFor(final ChannelItem channelItem) {
        if (PoiRepository.imageCache == null || (channelItem != null && channelItem.getUrl().equals(this.channelId))) {
            return;
        }
        for (int i = 0; i < PoiRepository.imageCache.size(); ++i) {
            final CachedImage cachedImage = (CachedImage) PoiRepository.imageCache.elementAt(i);
            cachedImage.name = null;
            cachedImage.bitmap = null;
            cachedImage.path = null;
        }
        PoiRepository.imageCache.removeAllElements();
    }

    /**
     * Records the current channel's url as channelId first, even when nothing is decoded
     * afterwards. Only entries without a bitmap are downloaded.
     */
    private void decodeCachedImages() throws IOException {
        this.channelId = this.channel.getUrl();
        if (PoiRepository.imageCache == null || PoiRepository.imagesLoaded) {
            return;
        }
        final int size = PoiRepository.imageCache.size();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        for (int i = 0; i < size; ++i) {
            final CachedImage cachedImage = (CachedImage) PoiRepository.imageCache.elementAt(i);
            if (cachedImage.bitmap == null) {
                this.host.connection.downloadTo(cachedImage.path, byteArrayOutputStream);
                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                cachedImage.bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                // Resets the shared buffer so the next image's bytes do not follow this one's.
                byteArrayOutputStream.reset();
            }
        }
        byteArrayOutputStream.close();
        PoiRepository.imagesLoaded = true;
    }

    final int getPoiCount() {
        return this.channel.children.size();
    }

    final PoiEntry getPoi(final int n) {
        if (n >= 0 && n < this.channel.children.size()) {
            return (PoiEntry) this.channel.children.elementAt(n);
        }
        return null;
    }

    /**
     * Keeps just two entries: normally the first and second, but the first and last when the
     * current channel is named caipiao. Any exception while reading that name, such as a null
     * repository or channel, leaves the first-and-second choice. With fewer than two entries the
     * history is left as it is.
     */
    final void trimHistory() {
        if (this.history == null || this.history.size() < 2) {
            return;
        }
        final Vector<Object> history = new Vector<Object>();
        history.add(this.history.elementAt(0));
        history.add(this.history.elementAt(1));
        try {
            if ("caipiao".equals(BaseView.appState.poiRepository.channel.name)) {
                history.removeAllElements();
                history.add(this.history.firstElement());
                history.add(this.history.lastElement());
            }
        } catch (Exception e) {}
        this.history.removeAllElements();
        this.history = history;
    }

    /**
     * Declared without checked exceptions; anything thrown is rethrown through sneakyThrow. On
     * success the engine's controller list is rebuilt by attach. On any exception except
     * ProtocolIOException that list is reset before the exception propagates.
     */
    final void downloadPois(final ChannelItem channel, final NetworkTask networkTask) {
        try {
            try {
                // Cleared first, so responseData stays null if this download fails.
                this.responseData = null;
                this.channel = channel;
                if (this.pendingPoi != null) {
                    if (this.pendingChannel != null) {
                        this.pendingChannel.insertSorted(this.pendingPoi);
                    }
                    this.pendingPoi = null;
                }
                final ChannelItem channel2 = this.channel;
                // The icon is fetched only when the channel has a key and no icon yet. The key's
                // first character is dropped before it is appended to baseUrl, and the screen size
                // is added as sw and sh.
                if (channel2.key != null && channel2.icon == null) {
                    final StringBuffer sb = new StringBuffer(AppConfig.baseUrl);
                    sb.append(channel2.key.substring(1));
                    sb.append("&sw=");
                    sb.append(Integer.toString(AppUtils.screenWidth));
                    sb.append("&sh=");
                    sb.append(Integer.toString(AppUtils.screenHeight));
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                    this.host.connection.downloadTo(sb.toString(), byteArrayOutputStream);
                    final byte[] byteArray = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    channel2.icon = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                }
                final ChannelItem channel3 = this.channel;
                final String query = channel3.query;
                // The bounds written into the body below are read from mapTileLayer after this
                // update.
                this.host.mapTileLayer.updateEdges();
                final StringBuffer sbBody = new StringBuffer();
                final StringBuffer sbUrl = new StringBuffer();
                if (this.host.existFullUrl) {
                    String substring = channel3.getContent();
                    if (!substring.startsWith("http://")) {
                        sbUrl.append(AppConfig.baseUrl);
                    }
                    int index = substring.indexOf("?");
                    if (index != -1) {
                        sbUrl.append(substring.substring(0, index));
                        ++index;
                        sbBody.append(substring.substring(index));
                    }
                } else {
                    sbUrl.append(AppConfig.baseUrl);
                    sbUrl.append(AppConfig.appRunPath);
                    sbBody.append("id=");
                    sbBody.append(channel3.getUrl());
                    // For the sjyh channel the activation code and mobile number are sent only
                    // when both are non-empty.
                    if (channel3.getUrl().equalsIgnoreCase("sjyh") && this.host.session.activeCode.length() > 0 && this.host.session.mobileNo.length() > 0) {
                        sbBody.append("&is_active=" + this.host.session.activeCode);
                        sbBody.append("&mobileNo=" + this.host.session.mobileNo);
                    }
                }
                sbBody.append("&maxlat=");
                sbBody.append(Integer.toString(this.host.mapTileLayer.topY));
                sbBody.append("&maxlong=");
                sbBody.append(Integer.toString(this.host.mapTileLayer.maxX));
                sbBody.append("&minlat=");
                sbBody.append(Integer.toString(this.host.mapTileLayer.maxY));
                sbBody.append("&minlong=");
                sbBody.append(Integer.toString(this.host.mapTileLayer.minX));
                sbBody.append("&sw=");
                sbBody.append(Integer.toString(AppUtils.screenWidth));
                sbBody.append("&sh=");
                sbBody.append(Integer.toString(AppUtils.screenHeight));
                sbBody.append("&logo=0");
                // A present query is URL-encoded into querystr.
                if (query != null && query != "") {
                    sbBody.append("&querystr=");
                    sbBody.append(AppUtils.urlEncode(query));
                }
                // p carries the channel cache's previous value. When it is 1, the shared image
                // cache is cleared before the request unless it already belongs to this channel.
                sbBody.append("&p=").append(channel3.cache.previous);
                try {
                    if (channel3.cache.previous == 1) {
                        this.clearCacheFor(channel3);
                    }
                    ConnectionState.sessionActive = true;
                    String connectionRequest2;
                    // some channels are served from bundled XML files instead of the server
                    if ("dxzhyecx".equals(channel3.getUrl())) {
                        connectionRequest2 = AppUtils.readAssetText("accountbalance.xml", AppConfig.rootView);
                    } else if ("dxzhmxcx".equals(channel3.getUrl())) {
                        connectionRequest2 = AppUtils.readAssetText("accountdetail.xml", AppConfig.rootView);
                    } else if ("dxwcyjj".equals(channel3.getUrl())) {
                        connectionRequest2 = AppUtils.readAssetText("myfund.xml", AppConfig.rootView);
                    } else if ("dxwcygz".equals(channel3.getUrl())) {
                        connectionRequest2 = AppUtils.readAssetText("mynationaldebt.xml", AppConfig.rootView);
                    } else if ("dxxykkyedcx".equals(channel3.getUrl())) {
                        connectionRequest2 = AppUtils.readAssetText("creditcardline.xml", AppConfig.rootView);
                    } else if ("dxxykyecx".equals(channel3.getUrl())) {
                        connectionRequest2 = AppUtils.readAssetText("crditcardbalance.xml", AppConfig.rootView);
                    } else if ("dxxykjfcx".equals(channel3.getUrl())) {
                        connectionRequest2 = AppUtils.readAssetText("creditcardpoint.xml", AppConfig.rootView);
                    } else if ("dxxldxsh".equals(channel3.getUrl())) {
                        connectionRequest2 = AppUtils.readAssetText("smsreceiver.xml", AppConfig.rootView);
                    } else {
                        // Other channels send the body encrypted by AesUtil with cachedKey and
                        // cachedData. The reply goes through AppState.decrypt only when the
                        // channel's selected flag is set.
                        final String encryptToBase64 = AesUtil.encryptToBase64(sbBody.toString(), AesUtil.cachedKey, AesUtil.cachedData);
                        connectionRequest2 = (String) this.host.connection.request(sbUrl.toString(), encryptToBase64, networkTask, null);
                        if (channel3.selected) {
                            connectionRequest2 = AppState.decrypt(connectionRequest2);
                        }
                    }
                    // sjyh replies go only to AppState.parseResponse. Other channels are parsed
                    // into channel children and kept as responseData, and their cached images are
                    // downloaded. Without existFullUrl the channel is also recorded in
                    // channelHistoryDb under its trimmed channel id, with the value scheme&url,
                    // for example "s&u".
                    if (channel3.getUrl().equalsIgnoreCase("sjyh")) {
                        AppState.parseResponse(AppConfig.rootView, connectionRequest2);
                    } else {
                        this.parsePois(channel3, connectionRequest2);
                        this.responseData = connectionRequest2;
                        this.pendingResponse = null;
                        this.decodeCachedImages();
                        if (!this.host.existFullUrl) {
                            this.host.screenData.channelHistoryDb.addRecord(channel3.getChannelId().trim(), channel3.getScheme().concat("&").concat(channel3.getUrl()));
                        }
                    }
                } catch (UTFDataFormatException ex3) {
                    AppUtils.logDebug("LPC", "PoiRepository-downloadChannelPOIs-ex:" + ex3.toString());
                    throw new IOException("\u4e0b\u8f7d\u6570\u636e\u65f6\u7f51\u7edc\u88ab\u4e2d\u65ad.");
                } catch (Exception ex) {
                    AppUtils.logDebug("LPC", "PoiRepository-downloadChannelPOIs-ex:" + ex.toString());
                    throw ex;
                } catch (Error err) {
                    AppUtils.logDebug("LPC", "PoiRepository-downloadChannelPOIs-err:" + err.toString());
                }
                // Rebuilds the controller list for baseView from this repository's channel.
                this.host.getController(this.baseView).attach(this);
                return;
            } catch (ProtocolIOException ex2) {
                throw ex2;
            } catch (Exception ex4) {
                final PoiList controller = this.host.getController(this.baseView);
                if (controller != null) {
                    controller.reset();
                }
                throw ex4;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Null input fails at once. The engine's PageXmlHandler is created on first use and seeded
     * through initEntries with a fresh vector and the channel before parsing. On success the
     * parsed entries replace the channel's children through loadChildren. Any parse failure
     * empties the children and throws an IOException carrying the handler's parseError text.
     */
    final void parsePois(final ChannelItem channelItem, final String s) {
        try {
            if (s == null) {
                throw new Exception("解析出错，企图解析一个空的数据！");
            }
            final Vector vector = new Vector();
            final PageXmlHandler xmlHandler = BaseView.appState.pageXmlHandler;
            Vector channels;
            try {
                if (this.host.pageXmlHandler == null) {
                    this.host.pageXmlHandler = new PageXmlHandler(this.host);
                }
                this.host.pageXmlHandler.initEntries(vector, channelItem);
                Xml.parse(new String(s.getBytes("UTF-8")), this.host.pageXmlHandler);
                // The extra value goes to the channel of BaseView.appState's repository, which is
                // not necessarily channelItem.
                BaseView.appState.poiRepository.channel.extra = this.host.pageXmlHandler.getCollection().extra;
                channels = this.host.pageXmlHandler.getEntries();
            } catch (Exception ex) {
                channelItem.children.removeAllElements();
                AppUtils.logDebug("LPC", "PoiRepository-parsePOIs-ex:" + ex.toString());
                // Uses the handler captured before parsing when there was one, else the one
                // created above, to build the error text.
                throw new IOException((xmlHandler != null ? xmlHandler : this.host.pageXmlHandler).parseError(s));
            }
            channelItem.loadChildren(channels);
            MapTileLayer.initStatics();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A null channel does nothing. Otherwise the first progress message is set and the download
     * runs synchronously on the caller's thread.
     */
    final void showChannel(final TaskQueue taskError, final NetworkTask networkTask, final ChannelItem channelItem) {
        if (channelItem != null) {
            taskError.setMessage(ImageHelper.getProgressMessage(1));
            this.downloadPois(channelItem, networkTask);
        }
    }

    /**
     * Nulls are ignored. When the 26th entry arrives the oldest is removed, so the stack keeps at
     * most 25.
     */
    final void push(final Object o) {
        if (this.history == null) {
            this.history = new Vector();
        }
        if (o != null) {
            this.history.addElement(o);
            if (this.history.size() > 25) {
                this.history.removeElementAt(0);
            }
        }
    }

    /**
     * Fails at once with a RuntimeException unless AesUtil holds both cachedKey and cachedData. It
     * sends id=s with the same bounds, screen size, logo=0 and p=1 as downloadPois, always
     * decrypts the reply and hands it to AppState.parseResponse. It changes no channel or POI
     * state, and Errors are logged and swallowed.
     */
    protected final void login(final String s, final NetworkTask networkTask) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (AesUtil.cachedKey == null || AesUtil.cachedData == null) {
            throw new RuntimeException("与服务器建立通信失败,请稍后重试...");
        }
        this.host.mapTileLayer.updateEdges();
        final StringBuffer sbBody = new StringBuffer();
        final StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(AppConfig.baseUrl);
        sbUrl.append(AppConfig.appRunPath);
        sbBody.append("id=");
        sbBody.append(s);
        if (s.equalsIgnoreCase("sjyh") && this.host.session.activeCode.length() > 0 && this.host.session.mobileNo.length() > 0) {
            sbBody.append("&is_active=" + this.host.session.activeCode);
            sbBody.append("&mobileNo=" + this.host.session.mobileNo);
        }
        sbBody.append("&maxlat=");
        sbBody.append(Integer.toString(this.host.mapTileLayer.topY));
        sbBody.append("&maxlong=");
        sbBody.append(Integer.toString(this.host.mapTileLayer.maxX));
        sbBody.append("&minlat=");
        sbBody.append(Integer.toString(this.host.mapTileLayer.maxY));
        sbBody.append("&minlong=");
        sbBody.append(Integer.toString(this.host.mapTileLayer.minX));
        sbBody.append("&sw=");
        sbBody.append(Integer.toString(AppUtils.screenWidth));
        sbBody.append("&sh=");
        sbBody.append(Integer.toString(AppUtils.screenHeight));
        sbBody.append("&logo=0");
        sbBody.append("&p=1");
        try {
            AppUtils.logLongText("\u767b\u9646\u8bf7\u6c42url:" + sbUrl.toString());
            final String encryptToBase64 = AesUtil.encryptToBase64(sbBody.toString(), AesUtil.cachedKey, AesUtil.cachedData);
            String connectionRequest2 = (String) this.host.connection.request(sbUrl.toString(), encryptToBase64, networkTask, null);
            connectionRequest2 = AppState.decrypt(connectionRequest2);
            AppState.parseResponse(AppConfig.rootView, connectionRequest2);
        } catch (UTFDataFormatException ex3) {
            AppUtils.logDebug("LPC", "PoiRepository-downloadChannelPOIs-ex:" + ex3.toString());
            throw new IOException("\u4e0b\u8f7d\u6570\u636e\u65f6\u7f51\u7edc\u88ab\u4e2d\u65ad.");
        } catch (Exception ex) {
            AppUtils.logDebug("LPC", "PoiRepository-downloadChannelPOIs-ex:" + ex.toString());
            throw ex;
        } catch (Error err) {
            AppUtils.logDebug("LPC", "PoiRepository-downloadChannelPOIs-err:" + err.toString());
        }
    }

    /**
     * Never removes the last remaining entry: with only one entry it does nothing, unlike pop.
     */
    final void removeLast() {
        if (this.history != null && this.history.size() > 1) {
            this.history.remove(this.history.size() - 1);
        }
    }

    final void clearHistory() {
        if (this.history != null) {
            this.history.removeAllElements();
        }
    }

    /**
     * Returns null when the history is absent or empty. trimToSize shrinks the backing array after
     * each removal.
     */
    final Object pop() {
        Object elementAt = null;
        if (this.history != null && this.history.size() > 0) {
            elementAt = this.history.elementAt(this.history.size() - 1);
            this.history.removeElementAt(this.history.size() - 1);
            this.history.trimToSize();
        }
        return elementAt;
    }

    /**
     * Returns the top entry without removing it, or null when there is none.
     */
    final Object peek() {
        Object elementAt = null;
        if (this.history != null && this.history.size() > 0) {
            elementAt = this.history.elementAt(this.history.size() - 1);
        }
        return elementAt;
    }

    /**
     * Gives the same result as getHistoryLength, 0 before the first push.
     */
    final int getHistorySize() {
        return (this.history != null) ? this.history.size() : 0;
    }

    /**
     * Returns true on the first valid child, and false when there is no channel, no children or no
     * valid child.
     */
    final boolean hasValidPoi() {
        if (this.channel != null && this.channel.children != null) {
            final Vector children = this.channel.children;
            for (int size = children.size(), i = 0; i < size; ++i) {
                if (((PoiEntry) children.elementAt(i)).isValid()) {
                    return true;
                }
            }
        }
        return false;
    }

    final int getHistoryLength() {
        return (this.history != null) ? this.history.size() : 0;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable escape unchanged. The declared
        // RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
