/*
 * Shows a share screen. The text to share is the "content" extra, or a default message when the
 * extra is missing or empty. onCreate registers the WeChat, Yixin and Weibo APIs into static
 * fields and connects the back button. onClick checks that the target client is installed, and for
 * WeChat timeline also that its API is supported. It then either sends straight to Weibo or opens
 * a ShareAlert dialog with an editable EditText prefilled with the content; the confirm listener
 * receives that EditText. If the client is missing, a toast is shown instead.
 */
package com.zalnolia.bankps_bj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;

import im.yixin.sdk.api.IYXAPI;

public class ShareActivity extends Activity implements View.OnClickListener {
	private String content = "示例应用暂时没有活动分享，敬请期待";

	/**
	 * Builds an information dialog whose OK button uses a NoOpDialogListener.
	 */
	private void alert(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.alert_title_info));
		dialog.setMessage(message);
		dialog.setPositiveButton(
				getResources().getString(R.string.alert_ok_btn),
				new NoOpDialogListener(this));
		dialog.show();
	}

	public static IYXAPI yxApi;
	public static IWXAPI wxApi;
	public static IWeiboShareAPI weiboAPI;
	/* 产生唯一标识 */
	final String buildTransaction(final String type) {
		// A null type gives only the current millisecond count; type "text" gives "text" followed
		// by that count.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		AppUtils.isFlagY = true;

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Only a non-null, non-empty extra replaces the default text.
			if (bundle.getString("content") != null
					&& !"".equals(bundle.getString("content"))) {
				content = bundle.getString("content");
			}
		}
		
		// The activity is added to ExitApplication's list of activities.
		ExitApplication.getInstance().addActivity(this);
		
		// The static API fields are overwritten on every onCreate and shared by all instances.
		wxApi = ShareUtils.registWxApi(this);
		wxApi.registerApp(ShareUtils.WENXIN_APP_ID);
		
		yxApi = ShareUtils.registYxApi(this);
		yxApi.registerApp();
		
		weiboAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		Button backBtn = (Button) this.findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(new ShareFinishListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppUtils.logLongText("requestCode===" + requestCode);
		AppUtils.logLongText("resultCode===" + resultCode);
		AppUtils.logLongText("data===" + data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent means later getIntent calls see the new intent.
		setIntent(intent);	
	}
	
	/**
	 * 分享文字到新浪微博
	 * */
	public void shareSinaTextView() {
		// This EditText is never put in a layout; it only carries content, and the local variable
		// below shadows the field. Empty text returns without sending or finishing.
		EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(content);

		String content = "";
		// 通过EditText获取用户输入的信息
		content = editText.getText().toString();
		if (content == null || content.length() == 0) {
			return;
		}

		// 创建微博分享消息对象
		WeiboMessage message = new WeiboMessage();
		// 创建文本消息对象
		TextObject textObject = new TextObject();
		textObject.text = content;

		message.mediaObject = textObject;
		// 创建一个请求，以向微博客户端提出请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 以当前时间生成事务标识
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = message;

		// 向微博客户端提出请求
		weiboAPI.sendRequest(request);
		System.out.println("微博分享·····="+ message);
		// The activity closes right after the request is handed to the Weibo API.
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Each case checks that the client is installed before sharing. Weibo also calls
		// registerApp right before sending, and when Weibo is missing the activity finishes and
		// then shows a toast.
		switch (v.getId()) {
		case R.id.share_yixin_friend_btn:
			if (yxApi.isYXAppInstalled()) {
				shareYXTextToPerson();
			} else {
				Toast.makeText(this, "您还没有安装易信客户端，请安装后进行分享!",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.share_wexin_friend_btn:
			if (wxApi.isWXAppInstalled()) {
				shareWXTextToPerson();
			} else {
				Toast.makeText(this, "您还没有安装微信客户端，请安装后进行分享!",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.share_yixin_public_btn:
			if (yxApi.isYXAppInstalled()) {
				shareYXTextToPublic();
			} else {
				Toast.makeText(this, "您还没有安装易信客户端，请安装后进行分享!",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.share_wexin_pulic_btn:
			if (wxApi.isWXAppInstalled()) {
				// The WeChat timeline needs both an installed client and a supported API version;
				// each failure shows its own toast.
				if (wxApi.isWXAppSupportAPI()) {
					shareWXTextToPublic();
				} else {
					Toast.makeText(this, "您的版本过低，无法支持此功能，请重新安装或升级!",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "您还没有安装微信客户端，请安装后进行分享!",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.share_sina_btn:
			if (weiboAPI.isWeiboAppInstalled()) {
				weiboAPI.registerApp();
				shareSinaTextView();
			} else {
				this.finish();
				Toast.makeText(this, "您还没有下载微博客户端，请下载后再分享！",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 分享文本到易信
	 * */
	public void shareYXTextToPerson() {
		// The user can edit the text in the dialog before confirming; the send listener reads it
		// from editText. The cancel listener is null, so cancel only closes the dialog.
		EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(content);

		ShareAlert.showAlert(this, "分享到易信", editText,
				getString(R.string.alert_btn_sure),
				getString(R.string.alert_btn_cancel),
				new YixinSessionSendListener(this, editText), null);
	}

	/**
	 * 分享文本到易信朋友圈
	 * */
	public void shareYXTextToPublic() {
		EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(content);

		ShareAlert.showAlert(this, "分享到易信朋友圈", editText,
				getString(R.string.alert_btn_sure),
				getString(R.string.alert_btn_cancel),
				new YixinTimelineSendListener(this, editText), null);
	}

	/**
	 * 分享文本到微信好友
	 * */
	private void shareWXTextToPerson() {
		EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(content);

		ShareAlert.showAlert(this, "分享到微信朋友圈", editText,
				getString(R.string.alert_btn_sure),
				getString(R.string.alert_btn_cancel),
				new WeChatSessionSendListener(this, editText), null);
	}

	/**
	 * 分享文本到微信朋友圈
	 * */
	public void shareWXTextToPublic() {
		EditText editText = new EditText(this);
		editText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		editText.setText(content);

		ShareAlert.showAlert(this, "分享到微信朋友圈", editText,
				getString(R.string.alert_btn_sure),
				getString(R.string.alert_btn_cancel),
				new WeChatTimelineSendListener(this, editText), null);
	}
	
}
