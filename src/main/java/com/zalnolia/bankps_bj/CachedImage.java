/*
 * Holds one image entry: its name, source path, a bitmap filled in later, and a target size taken
 * from a "width,height" string or else the screen size.
 */
package com.zalnolia.bankps_bj;

import android.graphics.Bitmap;

final class CachedImage {
    boolean ready;
    Bitmap bitmap;
    int width;
    int height;
    String name;
    String path;

    CachedImage(final String name, final String path, final String s) {
        this.ready = false;
        this.bitmap = null;
        this.name = name;
        this.path = path;
        // Parses s such as "320,480" into width 320 and height 480. A null string, a missing comma
        // or a failed parse of either half sets index to -1, so both sizes fall back to the screen
        // dimensions.
        int index = -1;
        if (s != null) {
            index = s.indexOf(",");
            if (index != -1) {
                try {
                    this.width = Integer.parseInt(s.substring(0, index));
                    this.height = Integer.parseInt(s.substring(index + 1));
                } catch (Exception ignored) {
                    index = -1;
                }
            }
        }
        if (index == -1) {
            this.width = AppUtils.screenWidth;
            this.height = AppUtils.screenHeight;
        }
    }
}
