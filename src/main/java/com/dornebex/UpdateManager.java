/*
 * Drives an in-app update. It asks the user to update, downloads the package with Downloader and
 * checks the file with VersionChecker against an expected MD5. It then either installs the file or
 * shows a dialog whose button waits, restarts or resumes the download. updateGame shows the first
 * dialog after construction. Download results arrive on the download thread and go through
 * handler, which shows later dialogs on the thread that created it. The single DownloadTask is
 * shared across attempts, so its lengths decide whether the next download resumes or starts over.
 */
package com.dornebex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dornebex.fileprovider.RhFileProvider;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SHLog;

import java.io.File;

public class UpdateManager implements DownloadCallback{
    /**
     * Set once in the constructor and used again to build apkPath after each successful download.
     */
    private final String downloadDir;
    private final String apkFileName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Null until the first successful download; it is set before messages 0 and 1 are sent, so
     * mode 1 has a file to delete.
     */
    private String apkPath;
    private String downloadUrl = "";
    private String expectedMd5 = "";
    private Activity activity;
    private CustomDialog2.Builder dialogBuilder;
    private CustomDialog2 dialog;

    private ProgressDialog.Builder progressBuilder;
    private ProgressDialog progressDialog;

    private DownloadTask downloadTask;
    private Downloader downloader;
    private UpdateCallback updateCallback;
    /**
     * Receives download events; the constructor sets it to this manager, so onDownloadResult below
     * runs only while this manager is the registered callback.
     */
    private DownloadCallback downloadCallback;


    public UpdateManager(Activity activity, UpdateInfo updateInfo) {
        this.activity = activity;
        downloadDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + StringDecryptor.decrypt(new byte[]{}, new byte[]{});

        downloadUrl = updateInfo.getUrl();
        expectedMd5 = updateInfo.getMd5();
        dialogBuilder = new CustomDialog2.Builder(activity);
        dialogBuilder.setLeftText(activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        dialogBuilder.setMessage(activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        dialogBuilder.setRightText(activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));

        dialog = dialogBuilder.Create();

        progressBuilder = new ProgressDialog.Builder(activity);
        progressDialog = progressBuilder.Create();

        downloadTask = new DownloadTask(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), downloadDir, downloadUrl);
        downloader = new Downloader();

        setUpdateDownloadCallback(this);
    }

    /**
     * Shows a fresh dialog whose positive button acts on mode. Mode 2 resumes the failed download
     * from the task's completed length. Mode 1 deletes the checked file and downloads from zero.
     * Mode 0 sets progress to 99 and after 15 s posts message 1, which shows the mode 1 dialog.
     * The negative button reports false to the callback given to updateGame.
     */
    private void showUpdateDialog(final Activity activity, final int mode) {

        dialogBuilder = new CustomDialog2.Builder(activity);
        dialogBuilder.setLeftText(activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        dialogBuilder.setMessage(activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        dialogBuilder.setRightText(activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        dialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mode == 2) {
                    downloader = new Downloader();
                    downloader.downLoad(downloadTask, true, downloadCallback);
                } else if (mode == 1) {
                    new File(apkPath).delete();
                    // Resetting both lengths to 0 makes Downloader read the total from the header
                    // again and send no range property.
                    downloadTask.setContentLen(0);
                    downloadTask.setCompletedLen(0);
                    downloader = new Downloader();
                    downloader.downLoad(downloadTask, false, downloadCallback);
                } else {
                    progressBuilder.setProgress(99);
                    handler.sendEmptyMessageDelayed(1, 1000 * 15);//15s
                }

                dialog.dismiss();
            }
        });
        dialogBuilder.setnegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateCallback.callback(false);
            }
        });

        dialogBuilder.Create().show();
    }

    /**
     * On Android N and later the file is shared through RhFileProvider, using the package name
     * plus a suffix as authority, with read permission granted. setFlags replaces existing flags,
     * so that branch does not set FLAG_ACTIVITY_NEW_TASK. Older versions pass a plain file URI.
     */
    private void installApk(Activity activity, String filePath) {
        Intent intent = new Intent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + filePath);
        //7.0适配 android N 安装过程
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + activity.getPackageName());

            Uri fileUri = RhFileProvider.getUriForFile(activity, activity.getPackageName() + StringDecryptor.decrypt(new byte[]{}, new byte[]{}), new File(filePath));
            intent.setDataAndType(fileUri, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivity(intent);
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs
     * this manager, so dialogs triggered by download results are shown there; message codes 0, 1
     * and 2 map directly to showUpdateDialog modes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showUpdateDialog(activity, 0);
                    break;
                case 1:
                    showUpdateDialog(activity, 1);
                    break;
                case 2:
                    showUpdateDialog(activity, 2);
                    break;
                default:
            }
        }
    };

    /**
     * Runs on the download thread. After a successful download the checker compares the file with
     * expectedMd5: NEED_NOT_UPDATE shows the mode 0 dialog, NEED_REDOWNLOAD the mode 1 dialog, and
     * APK_UNDOWNLOAD_OR_APKVALID installs at once. A failed download shows the mode 2 resume
     * dialog.
     */
    @Override
    public void onDownloadResult(boolean result) {
        if (result) {
            VersionChecker checker = new VersionChecker();
            apkPath = downloadDir + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + apkFileName;
            switch (checker.compare(activity, apkPath, expectedMd5)) {
                case NEED_NOT_UPDATE:
                    SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    handler.sendEmptyMessage(0);
                    break;
                case NEED_REDOWNLOAD:
                    SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    handler.sendEmptyMessage(1);
                    break;
                case APK_UNDOWNLOAD_OR_APKVALID:
                    installApk(activity, apkPath);
                    break;
                default:
                    break;
            }

        } else {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * Called from the download thread at most every 200 ms and writes directly to the progress
     * dialog builder.
     */
    @Override
    public void onProgress(int progress) {
        progressBuilder.setProgress(progress);
    }

    public void setUpdateDownloadCallback(DownloadCallback callback) {
        downloadCallback = callback;
    }

    /**
     * Stores the callback for the later dialogs, then wires the constructor's dialog: the positive
     * button starts a fresh download and shows the progress dialog, and the negative button
     * reports false.
     */
    public void updateGame(final UpdateCallback callback) {
        updateCallback = callback;
        dialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloader.downLoad(downloadTask, false, downloadCallback);
                progressDialog.show();
                dialog.dismiss();
            }
        });

        dialogBuilder.setnegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.callback(false);
            }
        });
        dialog.show();
    }


}
