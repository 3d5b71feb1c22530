/*
 * Dialog click listener that reads the typed text and, if it is not empty, wraps it as a WeChat
 * text message and sends it to a chat through ShareActivity.wxApi, then finishes the activity.
 * With empty text nothing is sent and the activity stays open.
 */
package com.zalnolia.bankps_bj;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * Sends the entered text to a WeChat chat.
 * 
 */
final class WeChatSessionSendListener implements DialogInterface.OnClickListener {

  private final EditText input;

  final ShareActivity activity;

  WeChatSessionSendListener(ShareActivity activity, EditText input) {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public final void onClick(DialogInterface dialog, int choice) {
    String cmt = input.getText().toString();
    if (cmt != null && cmt.length() != 0) {

      WXTextObject textObj = new WXTextObject(cmt);
      WXMediaMessage msg = new WXMediaMessage();
      msg.mediaObject = textObj;
      // The same text also fills the message description.
      msg.description = cmt;
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      new SendMessageToWX.Resp();
      // The transaction tag comes from the activity's buildTransaction with the type text.
      req.transaction = activity.buildTransaction("text");
      req.message = msg;
      req.scene = SendMessageToWX.Req.WXSceneSession;
      ShareActivity.wxApi.sendReq(req);
      activity.finish();
    }
  }

}
