// Stand-in for the WeChat SDK's BaseReq (no registry serves the SDK): a request the app sends to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
