package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;
import android.os.Build;

final class AppConfig {
    public static int fontSizeSmall = 15;
    public static int fontSizeTiny = 11;
    public static int fontSizeMedium = 20;
    public static int fontSizeLarge = 24;
    public static int fontSizeHuge = 30;

    public static String appVersion = "1.0";

    public static String fallbackUrl = "http://mobile.bank.example/";
    public static String baseUrl = fallbackUrl;

    // Setting: system property bankps.server.url (ending in '/') points the app at another server;
    // unset, the address above stays. Read here, before the URLs below are built.
    static {
        baseUrl = System.getProperty("bankps.server.url", baseUrl);
    }

    public static boolean offline = false, showDebug, useSsl, hasPermission, isLoggedIn;

    /**
     * Set by the page parser when a page shows that the session is over: an element text
     * "timeout", an ewp_relogin button or a dl/ebank link.
     */
    static boolean sessionExpired, needRelogin;

    /**
     * These are built once at class load from the initial baseUrl. Reassigning baseUrl later does
     * not change them.
     */
    public static String userAgent, helloUrl = baseUrl + "user/hello?",
            exchangeUrl = baseUrl + "user/exchange?", handshakeUrl = baseUrl
                    + "user/handshake?", getuiUrl = baseUrl + "phone/getui?";

    public static PoiEntry counter;

    /**
     * Every path here except collectionListPath ends in '?'.
     */
    public static String loginPath = "phone_s/login?",
            dynamicKeyPath = "user/dynamickey?",
            askPhonePath = "phone_s/ask_phone?",
            logoutPath = "phone_s/logout?", setPhonePath = "phone/set?",
            collectionListPath = "collection/list",
            channelDefPath = "channel/def?", appRunPath = "app_s/run?",

            // Map actions
            locationAddPath = "location/add?",
            locationDeletePath = "location/delete?",
            savePoiPath = "app/save_poi?",
            mapGetPath = "map/get?",
            mapPicPath = "map/get_pic?",

            // Remote address resolution
            geocodePath = "geocode?",
            revnamePath = "geocode/revname?",

            elogPath = "elog?", atompubActionPath = "atompub/action?";

    public static String inputHint = "点击这里输入……";

    public static String defaultLocation = "31.2380000,121.51670000";

    public static String defaultCity = "陆家嘴，上海";

    /**
     * Turns Build.VERSION.RELEASE into "1.0", "1.5" or "2.0". For example, "4.4.2" becomes "4.4"
     * and then "2.0". "10" has no dot, parses as 10 and becomes "2.0".
     */
    private static String getOsVersionBucket() {
        String version = Build.VERSION.RELEASE;
        int endIndex = version.indexOf('.');

        // Keep the digit before the first dot and the one after it
        if (endIndex > 0) {
            version = version.substring(endIndex - 1, endIndex + 2);
        }

        // Buckets: [1.0, 1.5) gives "1.0", [1.5, 2.0) gives "1.5", and 2.0 or more gives "2.0". A
        // value below 1.0 keeps its trimmed text.
        try {
            float ver = Float.parseFloat(version);
            if (ver >= 1.0f && ver < 1.5f) {
                version = "1.0";
            } else if (ver >= 1.5f && ver < 2.0f) {
                version = "1.5";
            } else if (ver >= 2.0f) {
                version = "2.0";
            }
        } catch (Exception e) {
            AppUtils.noOp();
            version = AppConfig.appVersion;
        }

        return version;
    }

    /**
     * Builds "LightPole/<appVersion>/<uuid + OS bucket, lowercased>" and also stores it in
     * userAgent. For example, uuid "AB12" and appVersion "1.0" on 4.4 give
     * "LightPole/1.0/ab122.0".
     */
    static final String buildUserAgent(String uuid, String appVersion) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("LightPole/");
        buffer.append(appVersion);
        buffer.append("/");
        buffer.append(uuid.concat(getOsVersionBucket()).toLowerCase());
        userAgent = buffer.toString();

        return userAgent;
    }

    public static String encodedKeyA = "~=n#*", encodedKeyB = "^_v*#";

    public static boolean isInitialized = false, isReady = false;

    /** Pages are shown in a dialog: after a parse the title views are cleared, not rebuilt. */
    static boolean isDialogMode;

    public static int defaultLatitudeE6 = 116488680;

    public static int defaultLongitudeE6 = 39952480;

    static int bufferSize;

    /**
     * Link that LotteryVisibilityRunnable opens when a page outside the lottery module is shown.
     * Its one reader passes it to openUrl as a String; nothing sets it, so nothing is opened.
     */
    public static String logoBitmap;
    static BaseView rootView;
    /**
     * Entry i equals 2 to the power i, for i from 0 to 14.
     */
    public static final int[] POWERS_OF_TWO = {1, 2, 4, 8, 16, 32, 64, 128,
            256, 512, 1024, 2048, 4096, 8192, 16384};

    static BoundingBox bounds;
    static MapTileLayer cacheStore;
    static MapTile[] segments;
    static int downloadCount;
    static int downloadTotal;

    // lookup table
    private static final int[] lookupTable = {
        0, 5493, -335513, 3558068, 5483, -108223, 7500018, 5446, -64502,
        11109652, 5390, -46688, 14707827, 5313, -36624, 18386216,
        5213, -29950, 22379731, 5079, -25462, 25989366, 4938, -22158,
        30183417, 4748, -19644, 33970668, 4555, -17824, 37671975,
        4348, -16290, 41974888, 4084, -14950, 46535632, 3779, -13838,
        51337018, 3432, -12920, 56379047, 3041, -12207, 61071571,
        2657, -11628, 66549048, 2186, -11129, 72782829, 1626, -10727,
        80580784, 899, -10478};

}
