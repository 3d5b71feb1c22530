package com.zalnolia.bankps_bj;

import android.view.View;

interface StyledView {
    /**
     * Screen width less a fixed 24 pixels (7 + 2 + 7 + 8).
     */
    static final int MARGIN_SMALL = AppUtils.screenWidth - 7 - 2 - 7 - 8;

    /**
     * Screen width less the result of scaleDimension(20).
     */
    static final int MARGIN_LARGE = AppUtils.screenWidth
            - AppUtils.scaleDimension(20);

    /**
     * Default line width of a page item (a table, a label): MARGIN_LARGE.
     */
    static final int DEFAULT_WIDTH = MARGIN_LARGE;

    public int getWidth2();

    public String getText2();

    public void setHandler(BallContainerLayout ball);

    public void applyView(View view);

    public BallContainerLayout getAction();

    public void reset();

    public View getView();

    public int getHeight2();

    public void setTitle2(String title);

    public boolean isVisible();

    public CssStyle getStyle();

    public void setStyle(CssStyle style);

    public void setEnabled2(boolean enabled);

    /**
     * Sets how the submitted value is encrypted (the encryptMode attribute, e.g. "01", "A0",
     * "A1"). Form widgets keep it in their encryptType field; a view that submits no value has
     * nothing to encrypt and keeps no mode.
     */
    public default void setEncryptMode(String mode) {
    }
}
