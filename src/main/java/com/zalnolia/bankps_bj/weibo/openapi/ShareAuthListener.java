/*
 * Handles the outcome of Weibo authorization started from WBShareActivity. On completion it parses
 * the token from the returned Bundle into the activity's mAccessToken, saves it with
 * AccessTokenKeeper when the session is valid, and otherwise shows a failure toast. Every callback
 * ends by finishing the activity, so the share screen closes whether authorization succeeded, was
 * cancelled or failed.
 */
package com.zalnolia.bankps_bj.weibo.openapi;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalnolia.bankps_bj.R;
import com.zalnolia.bankps_bj.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博认证授权回调类。
 * SSO 授权时，{@link WBShareActivity#onActivityResult} 中调用 SsoHandler#authorizeCallBack 后，
 * 该回调才会被执行。
 */
final class ShareAuthListener implements WeiboAuthListener {
    
    /**
     * The activity whose token field this listener fills and which it closes.
     */
    final WBShareActivity activity;

	ShareAuthListener(WBShareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public final void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
    	activity.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
    	System.out.println("values===="+(values != null ? values.keySet() : null));
        if (activity.mAccessToken.isSessionValid()) {
            // 保存 Token
            AccessTokenKeeper.writeAccessToken(activity, activity.mAccessToken);
            Toast.makeText(activity, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_LONG).show();
            
        } else {
            String code = values.getString("code");
            String message = activity.getString(R.string.weibosdk_demo_toast_auth_failed);
            // The returned code, when present, is appended to the failure text so it shows in the
            // toast.
            if (!TextUtils.isEmpty(code)) {
                message = message + "\nObtained the code: " + code;
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        activity.finish();
    }

    @Override
    public final void onCancel() {
        Toast.makeText(activity, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @Override
    public final void onWeiboException(WeiboException e) {
        Toast.makeText(activity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
