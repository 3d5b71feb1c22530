// Stand-in for the Weibo SDK's TextObject (no registry serves the SDK): a text to share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
