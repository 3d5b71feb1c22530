package com.zalnolia.bankps_bj;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadThread extends Thread {
    final DownloadDialog owner;
    DownloadThread(DownloadDialog dialog)
    {
        super();
    	owner = dialog;
    }
    @Override
    public final void run()
    {
        try {
            URL url = new URL(owner.url);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.connect();

            InputStream input = http.getInputStream();
            owner.totalBytes = http.getContentLength();

            File newFile = File.createTempFile("update", ".apk",
                    owner.activity.getCacheDir());
            owner.cacheDir = newFile.getAbsolutePath();

            FileOutputStream output = new FileOutputStream(newFile);

            byte[] b = new byte[1024];
            int offset = 0;
            owner.downloadedBytes = offset;
            DownloadDialog.sendMessage(owner, 0);

            while ((offset = input.read(b)) != -1) {
                output.write(b, 0, offset);
                owner.downloadedBytes += offset;
                DownloadDialog.sendMessage(owner, 1);
            }
            input.close();
            output.close();

            // The installer runs as another user and only needs to read the package
            newFile.setReadable(true, false);

            DownloadDialog.sendMessage(owner, 2);

            // Hand the downloaded package to the system installer
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(newFile), "application/vnd.android.package-archive");
            owner.activity.startActivity(intent);
            
     		try {
     			owner.activity.getPackageManager().getPackageInfo("com.zalnolia.bankps_bj", 0);
     		} catch (PackageManager.NameNotFoundException e) {
     			e.printStackTrace();
     		}  
        } catch (Exception e) {
            e.printStackTrace();
        }    	
    }
}
