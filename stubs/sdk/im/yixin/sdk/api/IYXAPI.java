// Stand-in for the Yixin SDK's IYXAPI: the app's handle on the Yixin app.
package im.yixin.sdk.api;

public interface IYXAPI {
    boolean registerApp();

    boolean isYXAppInstalled();

    boolean sendRequest(SendMessageToYX.Req req);
}
