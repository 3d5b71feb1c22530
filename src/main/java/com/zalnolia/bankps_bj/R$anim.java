/*
 * Holds int IDs for eight animation resources; each is package byte 0x7f, type byte 0x04 and a
 * 16-bit entry index from 0 through 7.
 */
package com.zalnolia.bankps_bj;

public final class R$anim {
    public static final int dialog_enter=0x7f040000;
    public static final int dialog_exit=0x7f040001;
    public static final int popup_down_out=0x7f040002;
    public static final int popup_up_in=0x7f040003;
    public static final int push_left_in1=0x7f040004;
    public static final int push_left_out1=0x7f040005;
    public static final int push_right_in1=0x7f040006;
    public static final int push_right_out1=0x7f040007;
}
