/*
 * Receives WeChat callbacks. onCreate and onNewIntent hand the intent to the shared IWXAPI, which
 * calls onReq or onResp. onResp maps the error code to a localized toast and then finishes the
 * activity.
 */
package com.zalnolia.bankps_bj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalnolia.bankps_bj.ExitApplication;
import com.zalnolia.bankps_bj.R;
import com.zalnolia.bankps_bj.ShareUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 处理微信回调结果
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private String content = "示例电子银行暂时没有活动分享，敬请期待";

	/**
	 * Static, so it is replaced each time the activity is created and can be reached from other
	 * classes.
	 */
	public static IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        wxApi = ShareUtils.registWxApi(this);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		ExitApplication.getInstance().addActivity(this);
		
		wxApi.handleIntent(getIntent(), this);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest intent before it is handled.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("testweixin", "req=====" + req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("testweixin", "resp=" + resp.errCode);

		String result = "";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = getString(R.string.weixin_succ);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = getString(R.string.weixin_cancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = getString(R.string.weixin_reject);
			break;
		// Any code other than success, user cancel or auth denied shows the generic message.
		default:
			result = getString(R.string.weixin_others);
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();

	}

}
