// Stand-in for the Yixin SDK's SendMessageToYX: the share request (scene 0 = chat, 1 = timeline).
package im.yixin.sdk.api;

public final class SendMessageToYX {
    public static class Req {
        public String transaction;
        public YXMessage message;
        public int scene;
    }
}
