/*
 * Single callback reporting whether a download succeeded.
 */
package com.dornebex;

/**
 * 下载结果回调
 */
public interface DownloadCallback2 {
    void onDownloadResult(boolean result);
}
