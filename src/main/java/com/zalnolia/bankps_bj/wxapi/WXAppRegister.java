/*
 * Registers the app with WeChat whenever this receiver gets a broadcast, creating a new IWXAPI for
 * the given context each time.
 */
package com.zalnolia.bankps_bj.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 接收广播后将应用注册到微信
 * 
 */
public class WXAppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// No app id is passed at creation; it is supplied to registerApp below.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");

	}
}
