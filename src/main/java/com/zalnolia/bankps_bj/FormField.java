package com.zalnolia.bankps_bj;

import java.util.Vector;

/**
 * One field of a channel's query form, read from a param, select or ev tag. The kind starts as
 * the type attribute; a select tag sets it to "select". Options hold alternating display text and
 * submitted value, e.g. [A, 1, B, 2].
 */
final class FormField {
    String name;
    String label;
    String value;
    String placeholder;
    String type;
    String kind;
    /** The fillType attribute; "required" makes the field mandatory. */
    String requiredFlag;
    /** The sort and sortkey attributes, the keys that link radio buttons. */
    String hint;
    String extra;
    boolean checked;
    String selectedLabel;
    Vector options;

    FormField(String name, String label, String value, String placeholder, String type,
            String fillType, String sort, String sortKey) {
        this.name = name;
        this.label = label;
        this.value = value;
        this.placeholder = placeholder;
        this.type = type;
        this.kind = type;
        this.requiredFlag = fillType;
        this.hint = sort;
        this.extra = sortKey;
        this.checked = false;
    }
}
