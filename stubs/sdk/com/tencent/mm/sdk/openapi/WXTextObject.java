// Stand-in for the WeChat SDK's WXTextObject: a text to share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }
}
