/*
 * Asks a server for a patch archive, downloads it into the app's external pictures directory,
 * unpacks it and verifies it. hotFixRequest must run first: it sets the preferences, editor,
 * rootDir and patchDir, then posts the version request whose VersionCallback fills downloadUrl,
 * remoteVersion and maxVersion and calls judge. judge decides whether to delete, keep or fetch the
 * patch and hands the download to FileUtils with this object as callback. onDownloadResult unpacks
 * the zip, checks each file's MD5 against a companion file and downloads again on failure, up to a
 * shared retry limit.
 */
package com.dornebex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.HttpRequester;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;

public class HotFixManager implements DownloadCallback2 {
    /**
     * One shared instance; getInstance swaps in the latest activity on every call, so preferences
     * and permission checks use whichever activity asked last.
     */
    private static HotFixManager instance = null;
    private Activity activity;
    private String rootDir;
    private String patchDir;
    private FileUtils downloader;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String zipName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Counts failed downloads and unpacks across all attempts of the shared instance; nothing
     * shown resets it, so after five failures in total no more retries happen.
     */
    private int retryCount = 0;
    /**
     * Package-private so VersionCallback can fill these three from the server reply before it
     * calls judge.
     */
    String downloadUrl;
    String remoteVersion;
    String maxVersion;

    public HotFixManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Double-checked locking creates the instance once; the activity assignment after the check
     * runs on every call, even when the instance already existed.
     */
    public static HotFixManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (HotFixManager.class) {
                if (instance == null) {
                    instance = new HotFixManager(activity);
                }
            }
        }
        instance.activity = activity;
        return instance;
    }

    public void hotFixRequest() {
        preferences = activity.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Activity.MODE_PRIVATE);
        editor = preferences.edit();
        // Requires external storage to be available: getExternalFilesDir returns null otherwise
        // and this call throws.
        rootDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        patchDir = rootDir + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        // The three values are URL-encoded before they go into the POST parameters.
        final HashMap<String, String> parameter = new HashMap<>();
        parameter.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.model));
        parameter.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        parameter.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.version));
        // The VersionCallback gets a null activity and a failure message from string resources;
        // its success path ends in judge.
        HttpRequester.doPostAsync(
                1,
                StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                parameter,
                new VersionCallback(this, null, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})))));
    }

    public void judge() {
        // From Android 6.0 on, a runtime permission is checked first; without it a toast is shown
        // and nothing is downloaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                return;
            }
        }
        // Null when no patch version was ever saved.
        String saveVersion = preferences.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), null);
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // When either version check fails, the whole rootDir, archive and patch alike, is removed
        // and no download starts; an SDK version equal to maxVersion always passes the second
        // check.
        if (!FileUtils.compareVersions(remoteVersion, SDKSettings.SDK_VERSION) || (!FileUtils.compareVersions(SDKSettings.SDK_VERSION, maxVersion) && !maxVersion.equals(SDKSettings.SDK_VERSION))) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            FileUtils.deleteDirectory(rootDir);
            return;
        }
        // An existing patch folder is kept only if its saved version equals remoteVersion;
        // otherwise everything is deleted and fetched again, and with no folder the download
        // starts directly.
        File patchF = new File(patchDir);
        if (!patchF.exists()) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            // the saved version may be missing, so compare from the remote side
            if (remoteVersion.equals(saveVersion)) {
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            FileUtils.deleteDirectory(rootDir);
        }
        downloader = FileUtils.getInstance();
        downloader.downLoad(rootDir, zipName, downloadUrl, this);
    }

    @Override
    public void onDownloadResult(boolean success) {
        String md5;
        String md5FileContent;
        if (success) {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            File file = new File(rootDir + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + zipName);
            try {
                // If the archive is missing, nothing is unpacked and the method returns without
                // retrying.
                if (file.exists()) {
                    FileUtils.upZipFile(file, patchDir);
                    SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // The new version is only staged in the editor; it is written by the first
                    // commit after a matching MD5.
                    editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), remoteVersion);
                    File confirm = null;
                    // The names returned here are appended directly to patchDir, so patchDir's
                    // value must supply any path separator.
                    List<String> confirmList = FileUtils.GetFiles(patchDir, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    for (int i = 0; i < confirmList.size(); i++) {
                        confirm = new File(patchDir + confirmList.get(i));
                        md5 = FileUtils.getFileMD5s(confirm);
                        // Each unpacked file is checked against a companion file in patchDir that
                        // shares its base name.
                        File md5File = new File(patchDir + FileUtils.getFileNameNoEx(confirmList.get(i)) + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        md5FileContent = FileUtils.readFileContent(md5File);
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + confirm.exists());
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + md5File.exists());
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + md5);
                        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + md5FileContent);
                        // Each file's MD5 is staged under its full path as the key.
                        editor.putString(patchDir + confirmList.get(i), md5);
                        // One mismatch deletes the whole rootDir and stops; each match commits all
                        // values staged so far.
                        if (!md5.equals(md5FileContent)) {
                            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            FileUtils.deleteDirectory(rootDir);
                            return;
                        } else {
                            editor.commit();
                        }
                    }
                }
                // Reached after every file passes or when the archive is absent; only the
                // exception and failure paths below go on to a new download.
                return;
            } catch (ZipException e) {
                e.printStackTrace();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

                retryCount++;
                // retryCount becomes 1, 2, 3 and 4 on the first four failures, each followed by a
                // new download; the fifth failure makes it 5 and stops.
                if (retryCount >= 5) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
                retryCount++;
                if (retryCount >= 5) {
                    return;
                }
            }
        } else {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            retryCount++;
            if (retryCount >= 5) {
                return;
            }
        }
        // Downloads again into the same folder and name with this object as callback, so the
        // result comes back here; the loop ends only on success or at the retry limit.
        downloader = FileUtils.getInstance();
        downloader.downLoad(rootDir, zipName, downloadUrl, this);
    }

}
