package com.zalnolia.bankps_bj;

import android.widget.CompoundButton;

/*
 * CheckedListener.java
 *
 * Purpose: Listen to check change event
 *
 */
final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final CheckBoxView checkBox;
    private final BaseView rootView;
    final PageXmlHandler handler;

    /**
     * Constructor
     *
     * @param pageHandler
     * @param box
     * @param root
     */
    CheckedListener(PageXmlHandler pageHandler, CheckBoxView box, BaseView root) {
        handler = pageHandler;
        checkBox = box;
        rootView = root;
    }

    /**
     * The new checked state is ignored. Every change re-applies the check box style against the
     * root view.
     */
    @Override
    public final void onCheckedChanged(CompoundButton arg0, boolean checked) {
        checkBox.applyStyle(rootView);
    }
}
