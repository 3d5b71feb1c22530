package com.zalnolia.bankps_bj;

import android.app.Activity;

/*
 * ChannelStore.java
 *
 * Purpose: App preferences holding channel id values.
 */
final class ChannelStore extends PreferenceStore {
	private final String keyPrefix = "CHANNEL_ID";
    private String channelKey;

    /**
     * Constructor
     *
     * @param activity
     * @param name
     */
    ChannelStore(Activity activity, String name) {
        super(activity, name);
    }

    /**
     * get channel value by key
     *
     * @param key
     * @return the stored value, or null if there is none
     */
    final String getChannelValue(String key) {
        // Stored values are the key prefix plus the key plus the id, so reading strips that many
        // leading characters. Example: key "A" gives "CHANNEL_IDA"; a stored "CHANNEL_IDA42"
        // returns "42".
        String channelId = null;
        try {
            channelKey = keyPrefix + key;
            channelId = readString(channelKey);

            if (channelId != null && !channelId.equalsIgnoreCase("")) {
                channelId = channelId.substring(channelKey.length());
                channelId = channelId.trim();
            } else {
                return null;
            }

            // A value that is blank after stripping and trimming reads as no value.
            if (channelId.equals("")) {
                channelId = null;
            }
        } catch (Exception ex) {
            AppUtils.noOp();
            // Any failure while reading is reported as no value.
            return null;
        }

        return channelId;
    }

    /**
     * Save channel ID
     *
     * @param key
     * @param id
     */
    final void putChannelValue(String key, String id) {
        // A null or empty id writes nothing. The value keeps the full key in front so that
        // getChannelValue can strip it.
        try {
            if (id != null && !id.equals("")) {
                String value = keyPrefix + key + id;
                channelKey = keyPrefix + key;
                byte[] defaultBytes = value.getBytes("UTF-8");
                String data = new String(defaultBytes);
                writeString(channelKey, data);
            }
        } catch (Exception ex) {
            AppUtils.noOp();
        }
    }
}
