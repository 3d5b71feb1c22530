// Plain stand-in for the Weibo SDK's SsoHandler, the Weibo sign-in service (not rebuilt here). With the
// Weibo app installed, authorize signs the app key in and completes with a token derived from the key
// and the time; without it, the sign-in is cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final Activity activity;
    private final WeiboAuth auth;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.activity = activity;
        this.auth = auth;
    }

    public void authorize(WeiboAuthListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onCancel();
            return;
        }
        WeiboShareSDK.signedInKeys.add(auth.appKey);
        Bundle values = new Bundle();
        values.putString("access_token", Integer.toHexString((auth.appKey + System.nanoTime()).hashCode()));
        values.putString("uid", Integer.toString(Math.abs(auth.appKey.hashCode())));
        values.putString("expires_in", "86400");
        listener.onComplete(values);
    }

    /** The sign-in above completes at once, so no activity result is left to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
