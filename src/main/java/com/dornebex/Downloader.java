/*
 * Downloads one task's URL into a file on a background thread, either from the start or resuming
 * at the task's completed length, and reports progress and a final result through a
 * DownloadCallback. The task object carries the shared state: its content and completed lengths
 * decide whether a range is requested and where writing starts, and they are updated as bytes are
 * written, so a later resumed call continues where this one stopped. Callbacks run on the download
 * thread.
 */
package com.dornebex;

import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * Written by the download thread on each run and used only by the resumed progress formula.
     */
    private long resumeOffset = 0;//续传开始时已下载的长度

    /**
     * Checked before each read; the loop stops once it is true.
     */
    private boolean cancelled;

    public void downLoad(final DownloadTask downloadTask, final boolean isResume, final DownloadCallback callback) {
        // Each call starts a new thread and returns at once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                RandomAccessFile raf = null;
                HttpURLConnection conn = null;
                BufferedInputStream is = null;
                try {
                    File file = new File(downloadTask.getPath());
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File downloadFile = new File(downloadTask.getPath() + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + downloadTask.getName());
                    raf = new RandomAccessFile(downloadFile, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

                    conn = (HttpURLConnection) new URL(downloadTask.getUrl()).openConnection();
                    conn.setConnectTimeout(60 * 1000);
                    conn.setReadTimeout(60 * 1000);
                    conn.setRequestMethod(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // A content length of 0 marks a first download, and the total is taken from a
                    // response header. Otherwise a request property built from the completed and
                    // total lengths asks for the remaining bytes. A missing or non-numeric header
                    // throws NumberFormatException, which is reported as a failure.
                    if (downloadTask.getContentLen() == 0) {
                        downloadTask.setContentLen(Long.parseLong(conn.getHeaderField(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                    } else {
                        conn.setRequestProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + downloadTask.getCompletedLen() + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + downloadTask.getContentLen());
                    }

                    // Seeking to the completed length makes resumed bytes land after those already
                    // on disk; for a fresh download the offset is 0.
                    raf.seek(downloadTask.getCompletedLen());
                    conn.connect();
                    is = new BufferedInputStream(conn.getInputStream());

                    int len = 0;
                    long sumLen = 0;
                    long lastInvokeTime = System.currentTimeMillis();
                    int progress = 0;
                    resumeOffset = downloadTask.getCompletedLen();
                    while (!cancelled) {
                        len = is.read(buffer);
                        if (-1 == len) {
                            break;
                        }
                        raf.write(buffer, 0, len);
                        downloadTask.setCompletedLen(downloadTask.getCompletedLen() + len);
                        sumLen = downloadTask.getCompletedLen();
                        long now = System.currentTimeMillis();
                        // Progress is reported at most once every 200 ms, and the header is parsed
                        // again on each report.
                        if (now - lastInvokeTime > 200) {
                            if (isResume) {
                                // The header is treated as counting only the remaining bytes, so
                                // resumeOffset is added back: with 400 bytes on disk and 600
                                // remaining, sumLen 700 gives 700*100/1000 = 70.
                                progress = (int) ((sumLen * 100f) / (resumeOffset + Long.parseLong(conn.getHeaderField(StringDecryptor.decrypt(new byte[]{}, new byte[]{})))));
                            } else {
                                progress = (int) ((sumLen * 100f) / (Long.parseLong(conn.getHeaderField(StringDecryptor.decrypt(new byte[]{}, new byte[]{})))));
                            }
                            if (callback != null) {
                                callback.onProgress(progress);
                            }
                            lastInvokeTime = now;
                        }
                    }
                    // Success is reported only when the stream ended; leaving the loop through
                    // cancellation calls neither result callback.
                    if (-1 == len && callback != null) {
                        callback.onDownloadResult(true);
                    }

                } catch (IOException | NumberFormatException e) {
                    if (callback != null) {
                        callback.onDownloadResult(false);
                    }
                    e.printStackTrace();
                    Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), e.toString());
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
    }
}
