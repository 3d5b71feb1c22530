/*
 * ViewFilter for the login view. A TextButton goes to ActionDispatcher.handleElementClick and a
 * ReportTable to handleLinkClick, each with the login view, and their result is returned. Any
 * other view is simply accepted with true.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

public final class LoginViewFilter implements ViewFilter {
    private LPLoginView loginView;

    public LoginViewFilter(LPLoginView aView) {
        super();
        this.loginView = aView;
    }

    @Override
    public final boolean accept(View view, BaseView baseView) {
        boolean accepted = true;
        if(view instanceof TextButton) {
            accepted = ActionDispatcher.handleElementClick(view, this.loginView);
        }
        else if(view instanceof ReportTable) {
            accepted = ActionDispatcher.handleLinkClick(view, this.loginView);
        }
        return accepted;
    }
}
