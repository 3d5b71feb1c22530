/*
 * Handles a click by passing AppConfig.rootView to AppUtils.runRefreshOnUi, whichever view was
 * clicked.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

final class ClickHandler implements View.OnClickListener {

    ClickHandler(ViewBuilder viewbuilder) {
        owner = viewbuilder;
    }

    public final void onClick(View view) {
        
    	AppUtils.runRefreshOnUi(AppConfig.rootView);
    
    }

    final ViewBuilder owner;
    
}
