// Stand-in for the Weibo SDK's WeiboShareSDK and, behind it, the Weibo app (which can't run here).
// Weibo counts as installed when the package manager knows com.sina.weibo. A share request is taken
// as the app would take it: an app key that has not been signed in (SsoHandler) fails with code 2, a
// text message from a signed-in key is sent (0), an empty one fails (2). The answer goes to the
// activity that handles ACTION_SDK_REQ_ACTIVITY in the app's package, where handleWeiboResponse
// hands it to onResponse.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import java.util.HashSet;
import java.util.Set;

public final class WeiboShareSDK {
    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";
    /** The app keys the Weibo app holds a sign-in for. */
    public static final Set<String> signedInKeys = new HashSet<String>();

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            boolean registered;

            public boolean registerApp() {
                registered = isWeiboAppInstalled();
                return registered;
            }

            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean sendRequest(BaseRequest request) {
                if (!registered || !(request instanceof SendMessageToWeiboRequest)) {
                    return false;
                }
                SendMessageToWeiboRequest send = (SendMessageToWeiboRequest) request;
                boolean hasText = send.message != null && send.message.mediaObject != null
                        && send.message.mediaObject.text != null && send.message.mediaObject.text.length() > 0;
                int errCode = signedInKeys.contains(appKey) && hasText ? 0 : 2;
                context.startActivity(new Intent(ACTION_SDK_REQ_ACTIVITY).setPackage(context.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, errCode)
                        .putExtra(EXTRA_TRANSACTION, request.transaction));
                return true;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
