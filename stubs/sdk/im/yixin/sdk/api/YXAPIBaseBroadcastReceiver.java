// Stand-in for the Yixin SDK's YXAPIBaseBroadcastReceiver: takes the Yixin app's broadcasts for this
// app's id and hands them on as a YXMessageProtocol.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {
    protected abstract String getAppId();

    protected abstract void onAfterYixinStart(YXMessageProtocol protocol);

    @Override
    public void onReceive(Context context, Intent intent) {
        String appId = intent.getStringExtra(YXAPIFactory.EXTRA_APP_ID);
        if (appId != null && appId.equals(getAppId())) {
            onAfterYixinStart(new YXMessageProtocol(appId,
                    intent.getStringExtra(YXAPIFactory.EXTRA_TRANSACTION),
                    intent.getIntExtra(YXAPIFactory.EXTRA_RESULT, -1)));
        }
    }
}
