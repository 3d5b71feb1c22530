package com.zalnolia.bankps_bj;

import android.app.Activity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Store for up to 5 recent records, kept in the order they were added (FIFO). <br/>
 * <br/>
 * Keys have the form name&amp;position, where position 0 is the oldest record.
 */
public final class RecentRecordStore extends PreferenceStore {

  /**
   * Maps name&position keys to Record objects; positions and counts are read from this in-memory
   * table.
   */
  private Hashtable records = new Hashtable();

  RecentRecordStore(Activity activity, String name) {
    super(activity, name);
  }

  /**
   * Moves the record stored under oldKey to the newest position under newKey,
   * shifting the records after it down by one.
   * 
   * @param keys
   *          Array of string keys
   * @param oldKey
   *          Current key
   * @param newKey
   *          New Key
   */
  private void moveRecord(String[] keys, String oldKey, String newKey) {
    String key;
    Record record;

    String currentKeyPos = "&";
    // An oldKey without '&' leaves the table unchanged.
    int currentKeyPosIndex = oldKey.indexOf(currentKeyPos);
    if (currentKeyPosIndex >= 0) {
      String s = oldKey.substring(currentKeyPosIndex + 1);
      int oldKeyPosition = Integer.parseInt(s);

      for (int i = 0; i < keys.length; i++) {
        key = keys[i];
        record = getRecord(key);
        int itemPosIndex = key.indexOf(currentKeyPos);
        // Every key must contain '&'. With an index of -1, the substring call throws.
        String itemKey = key.substring(0, itemPosIndex).trim();
        String tmpItemKeyPos = key.substring(itemPosIndex + 1);
        int itemKeyPos = Integer.parseInt(tmpItemKeyPos);
        // Only records newer than the moved one shift down. For example, moving position 1 of four
        // records turns 2 and 3 into 1 and 2.
        if (itemKeyPos > oldKeyPosition) {
          records.remove(key);
          record.key = itemKey.concat("&").concat(String.valueOf(itemKeyPos - 1));
          records.put(itemKey.concat("&").concat(String.valueOf(itemKeyPos - 1)), record);
          removeString(key);
          writeString(record.key, record.getValue());
        }
      }
      // The moved record is read after the loop. The loop left its key alone, since its position
      // is not greater than itself.
      record = getRecord(oldKey);
      records.remove(oldKey);
      // It takes the last slot, keys.length - 1, which the shift has just vacated; for four
      // records this is 3.
      record.key = newKey.concat("&").concat(String.valueOf(keys.length - 1));
      records.put(newKey.concat("&").concat(String.valueOf(keys.length - 1)), record);
      removeString(oldKey);
      writeString(record.key, record.getValue());
    }
  }

  /**
   * Get a record
   * 
   * @param key
   *          Search key
   * @return Record data
   */
  private Record getRecord(String key) {
    return (Record) records.get(key);
  }

  /**
   * Remove the record associated with the specified key.
   * 
   * @param key
   *          Search key
   * @return The removed record's value, or null if there was none
   */
  public final String removeValue(String key) {
    Record data = (Record) records.get(key);
    if (data == null)
      return null;

    // Only the in-memory table changes; nothing is written to preferences.
    this.records.remove(key);
    return data.getValue();
  }

  /**
   * Load records from preference
   * 
   */
  final void loadRecords() {
    try {
      String key;
      String val;
      Map m;

      m = prefs.getAll();
      if (m != null) {
        m.size();
      } else {
        return;
      }

      // gather records
      Iterator keys = m.entrySet().iterator();
      if (keys != null) {
        Map.Entry e;

        while (keys.hasNext()) {
          e = (Map.Entry) keys.next();
          key = e.getKey().toString();
          val = e.getValue().toString();

          AppUtils.logLongText("key :    " + key + "                value:" + val);

          // create a new record item
          Record record = (Record) this.records.get(key);
          // A key seen again keeps its Record object and only takes the new value.
          if (record == null) {
            record = new Record(key, val);
            this.records.put(key, record);
            AppUtils.logLongText("get record: key " + key + " value " + val);
          } else {
            record.setValue(val);
            AppUtils.logLongText("*** ERROR *** duplicate record: key " + key);
          }
        }
      }
    } catch (Exception ex) {
      // Any failure while loading is logged under tag LPC and swallowed, leaving whatever records
      // were already added.
      String value = "PreferenceDB-init-ex:" + String.valueOf(ex);
      String tag = "LPC";
      AppUtils.logDebug(tag, value);
    }
  }

  /**
   * Add a new record. Oldest record use FIFO.
   * 
   * @param s
   *          key
   * @param v
   *          value
   */
  public final void addRecord(String s, String v) {
    AppUtils.logLongText("Add key: " + s + " value: " + v);

    // The keys are copied before any change, so the loops below may remove and re-add entries
    // while iterating.
    String[] keys = listKeys();
    // The branch depends on the current count: below 5, exactly 5, or above 5.
    if (records.size() < 5) {
      String key;
      String keyflag;
      int keyflagIndex;

      // Fewer than 5 records: see if any item's key is equal to s
      for (int i = 0; i < keys.length; i++) {
        key = keys[i];

        // get key flag
        keyflagIndex = key.indexOf("&");
        // Keys without '&' get an empty flag.
        keyflag = "";
        if (keyflagIndex >= 0)
          keyflag = key.substring(0, keyflagIndex);

        // A name already stored moves to the newest position instead of being added a second time.
        if (keyflag.equals(s)) {
          // move the existing item to the newest position
          moveRecord(keys, key, s);
          return;
        }
      }
      // A new entry takes the next position, which equals the count; with 3 records it is stored
      // as s&3, in preferences and in the table.
      String newKey = s.concat("&").concat(String.valueOf(records.size()));
      writeString(newKey, v);
      records.put(newKey, new Record(newKey, v));

    } else if (records.size() == 5) {
      String key;
      String keyflag;
      int keyflagIndex;

      // FULL, exactly 5 records
      for (int i = 0; i < keys.length; i++) {
        // See any items key is equal to s
        key = keys[i];

        // get key flag
        keyflagIndex = key.indexOf("&");
        keyflag = "";
        if (keyflagIndex >= 0)
          keyflag = key.substring(0, keyflagIndex);

        if (keyflag.equals(s)) {
          // move the existing item to the newest position
          moveRecord(keys, key, s);
          return;
        }
      }

      String keyPos;

      // Drop the oldest record (key position 0)
      for (int i = 0; i < keys.length; i++) {
        key = keys[i];
        keyflagIndex = key.indexOf("&");
        if (keyflagIndex >= 0) {
          keyPos = key.substring(keyflagIndex + 1);
          int intKeyPos = Integer.parseInt(keyPos);

          // Only one record sits at position 0, so the search stops at the first match.
          if (intKeyPos == 0) {
            records.remove(key);
            removeString(key);
            break;
          }
        }
      }

      // The keys are listed again because the oldest key was just removed.
      String[] remainKeys = listKeys();
      // update key position of remain keys
      for (int i = 0; i < remainKeys.length; i++) {
        key = remainKeys[i];
        keyflagIndex = key.indexOf("&");
        if (keyflagIndex >= 0) {
          keyPos = key.substring(keyflagIndex + 1);
          String keyflagStr = key.substring(0, keyflagIndex);
          int intKeyPos = Integer.parseInt(keyPos);

          // Positions 1 to 4 shift down to 0 to 3, which frees position 4 for the new record.
          if (intKeyPos > 0) {
            intKeyPos = intKeyPos - 1;
            Record record = (Record) records.get(key);
            records.remove(key);
            record.key = keyflagStr.concat("&").concat(String.valueOf(intKeyPos));
            records.put(keyflagStr.concat("&").concat(String.valueOf(intKeyPos)), record);
            removeString(key);
            writeString(record.key, record.getValue());
          }
        }
      }

      // In a full store, the newest record always takes position 4.
      String newKey = s.concat("&").concat(String.valueOf(4));
      writeString(newKey, v);
      records.put(newKey, new Record(newKey, v));

      // for recheck
      keys = listKeys();
      // This pass only logs the resulting table.
      for (int i = 0; i < keys.length; i++) {
        key = keys[i];
        v = ((Record) records.get(key)).getValue();
        AppUtils.logLongText("Key: " + key + " Value: " + v);
      }
    } else if (records.size() > 5) {
      // More than 5 records: drop the oldest ones
      int targetPos = records.size() - 5 - 1;
      // targetPos starts at the count minus 6 and runs down to 0. For example, 7 records remove
      // positions 1 and then 0.
      while (targetPos >= 0) {
        for (int i = 0; i < keys.length; i++) {
          String key = keys[i];
          // This holds the '&' index, then the parsed position. A key without '&' keeps -1, which
          // never matches a targetPos of 0 or more.
          int keyPositionInteger = key.indexOf("&");
          if (keyPositionInteger >= 0) {
            String tmpkeyPosition = key.substring(keyPositionInteger + 1);
            keyPositionInteger = Integer.parseInt(tmpkeyPosition);
          }

          if (keyPositionInteger == targetPos) {
            records.remove(key);
            removeString(key);
            break;
          }
        }
        targetPos--;
      }
      // The records left are numbered from 0 in the order of their positions, in the table and in
      // preferences, and the new record is then added to them. Positions read from preferences may
      // repeat, which leaves more than 5 records here; the call below then trims them again.
      String[] remainKeys = listKeys();
      Arrays.sort(remainKeys, new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
          return Integer.parseInt(a.substring(a.indexOf("&") + 1)) - Integer.parseInt(b.substring(b.indexOf("&") + 1));
        }
      });
      for (int i = 0; i < remainKeys.length; i++) {
        Record record = (Record) records.remove(remainKeys[i]);
        removeString(remainKeys[i]);
        record.key = remainKeys[i].substring(0, remainKeys[i].indexOf("&")).concat("&").concat(String.valueOf(i));
        records.put(record.key, record);
        writeString(record.key, record.getValue());
      }
      addRecord(s, v);
    }
  }

  /**
   * Return a String Array contain every keys
   * 
   * @return All keys of the store
   */
  public final String[] listKeys() {
    // The order follows Hashtable enumeration, not record positions, so callers parse positions
    // from the keys.
    Enumeration enumeration = records.keys();
    Vector vector = new Vector();
    while (enumeration.hasMoreElements()) {
      String element = (String) enumeration.nextElement();
      vector.addElement(element);
    }
    String[] toReturn = new String[vector.size()];
    for (int i = 0; i < vector.size(); i++) {
      toReturn[i] = (String) vector.elementAt(i);
    }
    vector.removeAllElements();
    return toReturn;
  }
}
