// Stand-in for the Yixin SDK's YXAPIFactory and, behind it, the Yixin app (which can't run here).
// Yixin counts as installed when the package manager knows im.yixin. A share request is taken as the
// app would take it, and its answer is broadcast to the app's YXAPIBaseBroadcastReceiver: result 0 for
// a text message to a known scene, -1 otherwise.
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class YXAPIFactory {
    public static final String ACTION_REFRESH = "im.yixin.sdk.api.Intent.ACTION_REFRESH_YXAPP";
    public static final String EXTRA_APP_ID = "im.yixin.sdk.app_id";
    public static final String EXTRA_TRANSACTION = "im.yixin.sdk.transaction";
    public static final String EXTRA_RESULT = "im.yixin.sdk.result";

    private YXAPIFactory() {
    }

    public static IYXAPI createYXAPI(final Context context, final String appId) {
        return new IYXAPI() {
            boolean registered;

            public boolean registerApp() {
                registered = isYXAppInstalled();
                return registered;
            }

            public boolean isYXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("im.yixin", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean sendRequest(SendMessageToYX.Req req) {
                if (!registered || req == null) {
                    return false;
                }
                boolean sent = req.message != null && req.message.messageData != null
                        && req.message.messageData.text != null && req.message.messageData.text.length() > 0
                        && (req.scene == 0 || req.scene == 1);
                context.sendBroadcast(new Intent(ACTION_REFRESH).setPackage(context.getPackageName())
                        .putExtra(EXTRA_APP_ID, appId)
                        .putExtra(EXTRA_TRANSACTION, req.transaction)
                        .putExtra(EXTRA_RESULT, sent ? 0 : -1));
                return true;
            }
        };
    }
}
