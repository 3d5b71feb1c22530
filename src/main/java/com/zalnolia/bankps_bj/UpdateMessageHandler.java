package com.zalnolia.bankps_bj;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UpdateMessageHandler extends Handler {
    final DownloadDialog owner;

    UpdateMessageHandler(DownloadDialog dialog, Looper l)
    {
        super(l);
        owner = dialog;
    }
    @Override
    public final void handleMessage(Message message)
    {
        if(!Thread.currentThread().isInterrupted())
            switch (message.what) {
                case -1: // download error
                    Bundle data = message.getData();
                    String text = data.getString("error");
                    owner.progressDialog.setMessage(text);
                    break;

                case 1: // progress update
                    int i = (int) ((long) owner.downloadedBytes * 100 / owner.totalBytes);
                    owner.progressDialog.setProgress(i);
                    break;

                case 2: // download finished
                    owner.progressDialog.setMessage("文件下载完成");
                    break;

                case 0: // connection established
                    owner.progressDialog.setMax(100);
                    break;
                
                default:
                    break;
            }
        super.handleMessage(message);
    }
}
