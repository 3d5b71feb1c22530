// Stand-in for the Weibo SDK's IWeiboHandler: receives Weibo's requests and responses.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Request {
        void onRequest(BaseRequest request);
    }

    interface Response {
        void onResponse(BaseResponse response);
    }
}
