/*
 * Decides what to do with a downloaded package file. A missing file, or one that passes both
 * checks, yields APK_UNDOWNLOAD_OR_APKVALID. An MD5 mismatch yields NEED_REDOWNLOAD. A readable
 * archive whose version code is not above the installed one yields NEED_NOT_UPDATE.
 */
package com.dornebex;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

/**
 * 校验下载的安装包: 未下载或有效则安装, md5不符则重新下载, 版本不高于当前则无需更新
 */
public class VersionChecker {

    public enum Result {
        NEED_NOT_UPDATE,
        NEED_REDOWNLOAD,
        APK_UNDOWNLOAD_OR_APKVALID
    }

    public Result compare(Activity activity, String apkPath, String md5) {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return Result.APK_UNDOWNLOAD_OR_APKVALID;
        }
        if (!TextUtils.equals(FileUtils.getFileMD5s(apk), md5)) {
            return Result.NEED_REDOWNLOAD;
        }
        PackageManager pm = activity.getPackageManager();
        PackageInfo apkInfo = pm.getPackageArchiveInfo(apkPath, 0);
        try {
            PackageInfo current = pm.getPackageInfo(activity.getPackageName(), 0);
            // The MD5 is checked first, so only an intact file reaches this comparison. With
            // archive code 5 and installed code 5 the result is NEED_NOT_UPDATE, and with 6 it
            // falls through. An unparseable archive (null) also falls through.
            if (apkInfo != null && apkInfo.versionCode <= current.versionCode) {
                return Result.NEED_NOT_UPDATE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Result.APK_UNDOWNLOAD_OR_APKVALID;
    }
}
