/*
 * Loads bitmaps through AppUtils and splits two-state textures into halves. Both loadBitmap forms
 * turn any failure into a null result, which the splitters check before cutting a texture down the
 * middle into left and right bitmaps kept in static fields. The radio halves are cut once and then
 * reused, while the toggle halves are rebuilt on every call. getProgressMessage maps a numeric
 * progress code to a status message.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageHelper {
    /**
     * Returns null instead of throwing when AppUtils cannot load the raw resource.
     */
    static Bitmap loadBitmap(Activity activity, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // inPurgeable is set through reflection, so on a platform without that field this
            // throws and the exception is dropped.
            BitmapFactory.Options.class.getField("inPurgeable").set(options,
                    true);
        } catch (Exception e) {

        }

        Bitmap bm = null;
        try {
            bm = AppUtils.loadRawBitmap(activity, resId);
        } catch (Exception e) {

        }

        return bm;
    }

    /**
     * Same as the Activity form, but reads through AppUtils.loadResBitmap.
     */
    static Bitmap loadBitmap(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            BitmapFactory.Options.class.getField("inPurgeable").set(options,
                    true);
        } catch (Exception e) {

        }

        Bitmap bm = null;
        try {
            bm = AppUtils.loadResBitmap(resources, resId);
        } catch (Exception e) {

        }

        return bm;
    }

    /**
     * Cuts the texture only while either cached half is null, so later calls return the cached
     * right half without loading anything. If the texture cannot be loaded both fields stay null,
     * null is returned, and the next call tries again.
     */
    static Bitmap getRadioRightHalf(BaseView base) {
        AppUtils.logLongText("radio图片已经出动true");
        if (radioLeft == null || radioRight == null) {
            // Texture
            Bitmap texture = null;
            try {
                texture = ImageHelper.loadBitmap(base.getResources(),
                        R.drawable.radiobtn_unselected_bg);
            } catch (Exception e) {
                AppUtils.noOp();
            }

            if (texture != null) {
                // An 80 by 40 texture gives two 40 by 40 halves; with an odd width the last column
                // is dropped, so 81 pixels give two 40-pixel halves.
                int width = (int) (texture.getWidth()) / 2;
                int height = texture.getHeight();

                radioLeft = Bitmap.createBitmap(texture, 0, 0, width, height);
                radioRight = Bitmap.createBitmap(texture, width, 0, width,
                        height);

                // Recycle the bitmap
                if (!texture.isRecycled()) {
                    texture.recycle();
                }
            }
        }

        return ImageHelper.radioRight;
    }

    /**
     * Loads, scales and cuts the slider texture on every call, overwriting both static halves. The
     * target is 0.13125 of the screen width wide and about 0.5476 of that high, so a 640-pixel
     * screen gives roughly 84 by 46 and halves of about 42. If loading fails, halves from an
     * earlier call, or null, are returned; if only scaling throws, the unscaled texture is cut
     * instead.
     */
    static Bitmap getToggleHalf(boolean right, BaseView base) {
        // Texture
        Bitmap texture = null;
        try {
            texture = ImageHelper.loadBitmap(base.getResources(),
                    R.drawable.ic_slider);
            texture = AppUtils.scaleBitmap(texture,
                    (int) (AppUtils.screenWidth * 0.13125F),
                    (int) (AppUtils.screenWidth * 0.13125F * 0.54761904F), 0);
        } catch (Exception e) {
            AppUtils.noOp();
        }

        if (texture != null) {
            int width = (int) (texture.getWidth()) / 2;
            int height = texture.getHeight();

            toggleLeft = Bitmap.createBitmap(texture, 0, 0, width, height);
            toggleRight = Bitmap.createBitmap(texture, width, 0, width, height);

            // Recycle the bitmap
            if (!texture.isRecycled()) {
                texture.recycle();
            }
        }

        return right ? toggleRight : toggleLeft;
    }

    public static Bitmap radioLeft, radioRight;
    private static Bitmap toggleLeft, toggleRight;

    /**
     * Codes 1 and 2 share one message; any code outside 0 to 11 returns null.
     */
    static String getProgressMessage(int level) {
        String message = null;
        switch (level) {
            case 0:
                message = "正在登录";
                break;
            case 1:
                message = "获取中，请稍候...";
                break;
            case 2:
                message = "获取中，请稍候...";
                break;
            case 3:
                message = "正在载入帮助";
                break;
            case 4:
                message = "设定位置";
                break;
            case 5:
                message = "正在载入";
                break;
            case 6:
                message = "正在发送";
                break;
            case 7:
                message = "正在保存";
                break;
            case 8:
                message = "正在删除";
                break;
            case 9:
                message = "正在切换频道";
                break;
            case 10:
                message = "正在保存数据";
                break;
            case 11:
                message = "初始化界面";
                break;
        }
        return message;
    }
}
