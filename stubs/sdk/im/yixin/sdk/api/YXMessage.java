// Stand-in for the Yixin SDK's YXMessage: the message a share request carries.
package im.yixin.sdk.api;

public class YXMessage {
    public YXTextMessageData messageData;
    public String description;
}
