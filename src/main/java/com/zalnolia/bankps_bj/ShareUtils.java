/*
 * Creates the WeChat and Yixin API handles from fixed app-id constants. Each handle is stored in a
 * private static field, replacing the previous one, and also returned; ShareActivity then calls
 * registerApp on it.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.YXAPIFactory;

/**
 * 微信、易信分享接口的注册工具类
 */
public class ShareUtils { 
    public static final String WENXIN_APP_ID = "YOUR_WECHAT_APP_ID"; 

    public static final String YIXIN_APP_ID = "YOUR_YIXIN_APP_ID";

    private static IWXAPI wxApi;

    private static IYXAPI yxApi;
    
	public static IWXAPI registWxApi(Context context) {
		// The third argument false turns off the WeChat SDK's signature check.
		wxApi = WXAPIFactory.createWXAPI(context, WENXIN_APP_ID, false);
		return wxApi;
	}

	public static IYXAPI registYxApi(Context context) {
		yxApi = YXAPIFactory.createYXAPI(context, YIXIN_APP_ID);
        return yxApi;
    }

}
