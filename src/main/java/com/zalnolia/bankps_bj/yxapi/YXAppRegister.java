/*
 * Supplies the app id that the Yixin SDK's base receiver uses to register the app, and does
 * nothing once Yixin has started.
 */
package com.zalnolia.bankps_bj.yxapi;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class YXAppRegister extends YXAPIBaseBroadcastReceiver {
    @Override
    protected String getAppId() {
        return "YOUR_YIXIN_APP_ID";
    }

    @Override
    protected void onAfterYixinStart(YXMessageProtocol yxMessageProtocol) {
        // 易信启动完毕后无需处理
    }
}
