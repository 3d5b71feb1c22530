package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 图标载入器。
 */
public final class IconLoader {
	/** 在两个字符的字符串中间插入空格。 */

	static String withSpacedChars(final String s) {
		// A null string throws inside the try and is returned unchanged as null. For example, "ab"
		// becomes "a b", while "abc" is returned as is.
		try {
			if (s.length() == 2) return s.charAt(0) + " " + s.charAt(1);
		} catch (final Exception e) {
			// ignore
		}
		return s;
	}

	/**
   * 默认图标名称。
   */
  static final String DEFAULT_ICON = null;
  boolean loaded = false;
  /**
   * 主Activity的引用。
   */
  Activity activity;

  /**
   * 图标加载器。
   *
   * @param mainActivity
   *          - 主Activity的引用。
   */
  public IconLoader(final Activity mainActivity) {
    activity = mainActivity;
  }

  /**
   * 载入指定了频道标识的图标。
   *
   * @param channelId
   *          - 频道标识。
   * @return
   *    图标。
   */
  private Bitmap loadIconFor(final String channelId) {
    // Compares the id against fixed string resources. An id that matches none of them, or any
    // exception while loading, yields null.
    Bitmap icon = null;
    try {
      if (activity.getString(R.string.channel_zhcx).equals(channelId))
        icon = ImageHelper.loadBitmap(activity.getResources(), R.drawable.ebank_zhcxu_bj);
      else if (activity.getString(R.string.channel_zzhk).equals(channelId))
        icon = ImageHelper.loadBitmap(activity.getResources(), R.drawable.ebank_zzhk_bj);
      else if (activity.getString(R.string.channel_bmjf).equals(channelId))
        icon = ImageHelper.loadBitmap(activity.getResources(), R.drawable.ebank_bmjf_bj);
      else if (activity.getString(R.string.channel_sjzf).equals(channelId))
        icon = ImageHelper.loadBitmap(activity.getResources(), R.drawable.ebank_sjzf_bj);
      else if (activity.getString(R.string.channel_tzlc).equals(channelId))
        icon = ImageHelper.loadBitmap(activity.getResources(), R.drawable.ebank_tzlc_bj);
      else if (activity.getString(R.string.channel_gdfw).equals(channelId))
        icon = ImageHelper.loadBitmap(activity.getResources(), R.drawable.ebank_gdfw_bj);
      else if (activity.getString(R.string.channel_more).equals(channelId))
        icon = ImageHelper.loadBitmap(activity.getResources(), R.drawable.menuitem28);
      // The custom icon, for channels with no icon of their own, is the generic menu item.
      else if ("custom".equals(channelId))
        icon = ImageHelper.loadBitmap(activity.getResources(), R.drawable.menuitem28);
    } catch (final Exception e) {
      AppUtils.noOp();
    }

    return icon;
  }

  /**
   * 载入频道图标。
   *
   * @param name
   *          - 频道名称。
   * @return 频道图标。
   */
  final Bitmap load(final String name) {
    // Null or empty names skip the lookup and return null, so callers must supply their own
    // fallback icon.
    if (name != null && !name.equals("")) {
      Bitmap icon = loadIconFor(name);
      if (icon != null) return icon;
    }
    return null;
  }
}
