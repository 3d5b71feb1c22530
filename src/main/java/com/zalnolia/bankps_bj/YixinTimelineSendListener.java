/*
 * Dialog click listener that reads the typed text and, if it is not empty, wraps it as Yixin text
 * message data and sends it to the timeline through ShareActivity.yxApi. Unlike the chat listener,
 * this one leaves the activity open after sending.
 */
package com.zalnolia.bankps_bj;

import android.content.DialogInterface;
import android.widget.EditText;

import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;

/**
 * Sends the entered text to the Yixin timeline.
 * 
 */
final class YixinTimelineSendListener implements DialogInterface.OnClickListener {

  private final EditText input;

  final ShareActivity activity;

  YixinTimelineSendListener(ShareActivity activity, EditText input) {
    this.activity = activity;
    this.input = input;
  }

  @Override
  public final void onClick(DialogInterface dialog, int choice) {
    String cmt = input.getText().toString();
    if (cmt != null && cmt.length() != 0) {
      YXTextMessageData textObj = new YXTextMessageData();
      textObj.text = cmt;

      YXMessage msg = new YXMessage();
      msg.messageData = textObj;
      msg.description = cmt;

      SendMessageToYX.Req req = new SendMessageToYX.Req();
      // The transaction tag comes from the activity's buildTransaction with the type text.
      req.transaction = activity.buildTransaction("text");
      req.message = msg;
      // timeline scene
      req.scene = 1;
      ShareActivity.yxApi.sendRequest(req);
    }
  }
}
