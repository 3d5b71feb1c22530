package com.zalnolia.bankps_bj;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class ApkDownloader
    implements Runnable
{

    final AppState owner;
    private final String url;
    private final BaseView view;

    ApkDownloader(AppState app, String s, BaseView baseview)
    {
        owner = app;
        url = s;
        view = baseview;
    }

    @Override
    public final void run()
    {
        try
        {
            URLConnection urlconnection;
            InputStream inputstream;
            File file;
            String url1 = url;
            urlconnection = (new URL(url1)).openConnection();
            urlconnection.connect();
            inputstream = urlconnection.getInputStream();
            if(inputstream == null)
                throw new RuntimeException("stream is null");

            file = File.createTempFile("update", ".apk");
            file.getAbsolutePath();
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            byte abyte0[] = new byte[128];
            do
            {
                int i = inputstream.read(abyte0);
                if(i <= 0)
                    break;
                fileoutputstream.write(abyte0, 0, i);
            } while(true);
            Intent intent = new Intent();
            intent.addFlags(0x10000000);
            String s2 = null;
            intent.setAction("android.intent.action.VIEW");
            String s3 = file.getName();
            String s4 = s3.substring(1 + s3.lastIndexOf("."), s3.length()).toLowerCase();
            if(s4.equals("m4a") || s4.equals("mp3") || s4.equals("mid") || s4.equals("xmf") || s4.equals("ogg") || s4.equals("wav"))
                s2 = "audio";
            else
            if(s4.equals("3gp") || s4.equals("mp4"))
                s2 = "video";
            else
            if(s4.equals("jpg") || s4.equals("gif") || s4.equals("png") || s4.equals("jpeg") || s4.equals("bmp"))
                s2 = "image";
            else
            if(s4.equals("apk"))
                s2 = "application/vnd.android.package-archive";
            else
                s2 = "*";

            if(!s4.equals("apk"))
                s2 = (new StringBuilder(String.valueOf(s2))).append("/*").toString();

            intent.setDataAndType(Uri.fromFile(file), s2);
            view.startActivity(intent);

            try
            {
                inputstream.close();
            }
            catch(Exception exception1)
            {
                AppUtils.logDebug("LPC", (new StringBuilder("LPMid-getDataSource-e:")).append(exception1.toString()).toString());
            }
            System.exit(0);
            return;
        }
        catch(Exception exception)
        {
            AppUtils.logDebug("LPC", (new StringBuilder("LPMid-getFile-e:")).append(exception.toString()).toString());
        }
    }
}
