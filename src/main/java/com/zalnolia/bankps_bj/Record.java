package com.zalnolia.bankps_bj;

/**
 * Record object.
 * 
 */
final class Record {
  /**
   * Record key.
   */
  String key;

  /**
   * Related data.
   */
  private String value;

  /**
   * Creates a record.
   * 
   * @param key
   *          Key
   * @param value
   *          Value
   */
  public Record(String key, String value) {
    // RecentRecordStore rewrites key directly whenever the record moves to another position.
    this.key = key;
    this.value = value;
  }

  public final String getValue() {
    return this.value;
  }

  public final void setValue(String value) {
    this.value = value;
  }
}
