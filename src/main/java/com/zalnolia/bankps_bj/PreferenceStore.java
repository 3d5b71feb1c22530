package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Thin wrapper around SharedPreferences for string values.
 */
public class PreferenceStore {
  /**
   * Preferences file name.
   */
  private final String prefName;
  /**
   * Activity that owns the store.
   */
  Activity activity;
  /**
   * The preferences file.
   */
  SharedPreferences prefs;

  /**
   * Opens the preferences file of the given name.
   * 
   * @param activity
   *          Activity object
   * @param name
   *          Preferences' file name
   */
  public PreferenceStore(Activity activity, String name) {
    this.prefName = name;
    this.activity = activity;
    this.prefs = this.activity.getSharedPreferences(this.prefName, 0); // MODE_PRIVATE
  }

  /**
   * Reads a string value from the preferences.
   * 
   * @param key
   *          Key to search
   * @return The string value, or null on error.
   */
  public final String readString(String key) {
    try {
      // Returns an empty string for a missing key. It returns null only when reading throws, for
      // example when a non-string value is stored under the key.
      return prefs.getString(key, "");
    } catch (Exception ex) {
      AppUtils.noOp();
      return null;
    }
  }

  /**
   * Writes a key-value pair. Any previous value for the key is replaced.
   * 
   * @param key
   *          Key
   * @param value
   *          String value
   */
  public final void writeString(String key, String value) {
    try {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(key, value);
      // commit() writes before returning. Any exception is swallowed and not reported to the
      // caller.
      editor.commit();
    } catch (Exception ex) {
      AppUtils.noOp();
    }
  }

  /**
   * Removes a key and its value, swallowing any exception as writeString does.
   * 
   * @param key
   *          Key
   */
  public final void removeString(String key) {
    try {
      prefs.edit().remove(key).commit();
    } catch (Exception ex) {
      AppUtils.noOp();
    }
  }
}
