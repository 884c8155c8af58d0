/*
 * Adds download progress reporting to the result callback it extends.
 */
package com.dornebex;

/**
 * 下载结果及进度回调
 */
public interface DownloadCallback extends DownloadCallback2 {
    void onProgress(int progress);
}
