// Stand-in for the Yixin SDK's YXMessageProtocol: what the Yixin app's broadcast carries.
package im.yixin.sdk.channel;

public class YXMessageProtocol {
    public final String appId;
    public final String transaction;
    public final int result;

    public YXMessageProtocol(String appId, String transaction, int result) {
        this.appId = appId;
        this.transaction = transaction;
        this.result = result;
    }
}
