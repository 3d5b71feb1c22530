/*
 * Receives share results from the Weibo client through ShareActivity.weiboAPI, both on creation
 * and for later intents, and reports them with toasts. A failed share (errCode 2) starts SSO
 * authorization with an SsoHandler built from mWeiboAuth. Its result comes back through
 * onActivityResult and is passed on to ShareAuthListener. mWeiboAuth is built in onCreate before
 * the first response is handled, so it exists by the time case 2 runs.
 */
package com.zalnolia.bankps_bj.weibo.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalnolia.bankps_bj.ExitApplication;
import com.zalnolia.bankps_bj.R;
import com.zalnolia.bankps_bj.ShareActivity;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 该类用来接收微博 API 的请求和响应.
 */
public class WBShareActivity extends Activity implements IWeiboHandler.Request, IWeiboHandler.Response { 

    /**
     * Created only when a share fails and null until then, which is why onActivityResult checks
     * it.
     */
    private SsoHandler mSsoHandler;

    /** 微博 Web 授权接口，提供登陆等功能  */
    private WeiboAuth mWeiboAuth;

    /**
     * Written by ShareAuthListener after authorization completes.
     */
    Oauth2AccessToken mAccessToken;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult===-----");
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
        	System.out.println("mSsoHandler===="+mSsoHandler);
            // Hands the result to the SDK, which then calls the ShareAuthListener given in
            // authorize.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * @see {@link Activity#onCreate}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        ExitApplication.getInstance().addActivity(this);
        System.out.println("WBShareActivity=====saveContentView");
        // Holds the app key, redirect URL and requested scopes used for SSO authorization if a
        // share fails.
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        
        // Handled after mWeiboAuth is set, since a failure response here builds the SsoHandler
        // from it.
        ShareActivity.weiboAPI.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running activity receives a new intent, the response in it is handled the same
        // way as in onCreate.
        ShareActivity.weiboAPI.handleWeiboResponse(intent, this);
    }
    
    /**
     * 接收微博客户端请求的数据。
     * 
     * @param baseRequest 微博请求数据对象
     */
    @Override
    public void onRequest(BaseRequest baseRequest) {
    	// Only shows which toast applies; the request itself is not processed.
    	Toast.makeText(this, baseRequest != null ? R.string.weibosdk_demo_toast_share_from_weibo  : R.string.weibosdk_demo_toast_share_request_null, Toast.LENGTH_LONG).show();
    }

    /**
     * 接收微博客户端的响应数据。
     * 
     * @param baseResp 微博响应数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
    	System.out.println("BaseResponse=====BaseResponse==="+baseResp.errCode);
    	// Codes 0 and 1 close the activity after the toast; code 2 keeps it open until the
    	// authorization listener finishes it; other codes are ignored.
    	switch (baseResp.errCode) {
        case 0: // 分享成功
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
            finish();
            break;
        case 1: // 分享取消
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
            finish();
            break;
        case 2: // 分享失败，发起 SSO 授权
        	mSsoHandler = new SsoHandler(WBShareActivity.this, mWeiboAuth);
            mSsoHandler.authorize(new ShareAuthListener(WBShareActivity.this));
        	
            break;
        }
    }
}
