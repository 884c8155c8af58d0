/*
 * Reads package data through PackageManager: the package name inside an APK file, the app's
 * process name, and a hex digest of an installed package's first signing certificate. getSign
 * looks up the package with its signatures and passes the first signature's bytes to
 * getMessageDigest. Whenever a lookup step finds nothing, it logs a message and returns null.
 */
package com.dornebex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SHLog;

import java.security.MessageDigest;

public class PackageUtils {
    public PackageUtils() {
    }

    /**
     * Returns null when the archive at fullPath cannot be parsed into a PackageInfo.
     */
    public static String getApkApplicationId(Context context, String fullPath) {
        PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(fullPath, PackageManager.GET_ACTIVITIES);
        return pkgInfo != null ? pkgInfo.applicationInfo.packageName : null;
    }

    /**
     * Android's process name equals the package name unless the manifest sets a different process,
     * so the result is not always the application id.
     */
    public static String getApplicationId(Context context) {
        return context.getApplicationInfo().processName;
    }

    /**
     * Returns lowercase hex, two characters per digest byte, or null if creating or running the
     * digest throws.
     */
    public static final String getMessageDigest(byte[] buffer) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            // encrypted name of the digest algorithm
            byte[] algorithm = new byte[]{-89, -78, -33};
            MessageDigest mdTemp = MessageDigest.getInstance(StringDecryptor.decrypt(algorithm, new byte[]{}));
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;

            // hex-encode the digest
            for (int i = 0; i < j; ++i) {
                byte byte0 = md[i];
                // The unsigned shift and the mask pick the high nibble and then the low one; for
                // example, byte -1 gives "ff" and byte 10 gives "0a".
                str[k++] = hexDigits[byte0 >>> 4 & 15];
                str[k++] = hexDigits[byte0 & 15];
            }

            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null or empty pckName is logged and returns null without calling PackageManager.
     */
    public static String getSign(Context context, String pckName) {
        String sign = null;
        String log;
        if (pckName == null || pckName.length() == 0) {
            log = StringDecryptor.decrypt(new byte[]{},
                    new byte[]{});
            SHLog.i(log);
            return null;
        } else {
            PackageManager pckMan = context.getPackageManager();

            try {
                PackageInfo packageInfo = pckMan.getPackageInfo(pckName, PackageManager.GET_SIGNATURES);
                if (packageInfo == null) {
                    log = StringDecryptor.decrypt(new byte[]{},
                            new byte[]{});
                    log = log + pckName;
                    SHLog.i(log);
                    return null;
                }

                Signature[] signs = packageInfo.signatures;
                // Only the first certificate is hashed, and an empty or null signature array is
                // logged and returns null.
                if (signs != null && signs.length != 0) {
                    sign = getMessageDigest(signs[0].toByteArray());
                } else {
                    log = StringDecryptor.decrypt(new byte[]{},
                            new byte[]{});
                    SHLog.i(log);
                    return null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is not installed is logged, and because sign is still null, the
                // method returns null.
                log = StringDecryptor.decrypt(new byte[]{},
                        new byte[]{});
                SHLog.i(log);
            }

            return sign;
        }
    }
}
