/*
 * Holds int IDs for seven layout resources, each 0x7f03 followed by a 16-bit entry index from 0
 * through 6.
 */
package com.zalnolia.bankps_bj;

public final class R$layout {
    public static final int capture=0x7f030000;
    public static final int dropdown=0x7f030001;
    public static final int keyboard=0x7f030002;
    public static final int share=0x7f030003;
    public static final int view_pager=0x7f030004;
    public static final int viewflipper=0x7f030005;
    public static final int zxingdialog=0x7f030006;
}
