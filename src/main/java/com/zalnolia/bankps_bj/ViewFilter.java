/*
 * Callback deciding whether a view, seen with its BaseView, is accepted.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

interface ViewFilter {
    boolean accept(View view, BaseView baseView);
}
