// Stand-in for the maker's com.zalnolia.tools.crypto library (private, not served by any registry).
// It computes the app-integrity value the handshake sends as `sign`: HMAC-SHA1, keyed with the
// handshake's pre-master secret, over the app's package name and its signing certificates, in hex.
package com.zalnolia.tools.crypto;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import com.zalnolia.bankps_bj.BaseView;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AppVerify {
    private AppVerify() {
    }

    public static String a(byte[] preMasterSecret, Context context) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(preMasterSecret, "HmacSHA1"));
            mac.update(context.getPackageName().getBytes("UTF-8"));
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    mac.update(signature.toByteArray());
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal()) {
                hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSignature(byte[] preMasterSecret, BaseView view) {
        return a(preMasterSecret, view);
    }
}
