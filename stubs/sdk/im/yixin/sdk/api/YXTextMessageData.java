// Stand-in for the Yixin SDK's YXTextMessageData (no registry serves the SDK): a text to share.
package im.yixin.sdk.api;

public class YXTextMessageData {
    public String text;
}
