/*
 * Closes the owning EditField's dropdown on any change of focus, whether focus is gained or lost.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

final class FocusDismissListener implements View.OnFocusChangeListener
{
    final EditField owner;

    FocusDismissListener(final EditField owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onFocusChange(final View view, final boolean b) {
        if (this.owner.dropdown != null) {
            this.owner.dropdown.dismiss();
        }
    }
}
