/*
 * Immutable pair of an update package's download address and the MD5 expected for it.
 */
package com.dornebex;

/**
 * 更新包信息: 下载地址及md5
 */
public class UpdateInfo {
    private final String url;
    private final String md5;

    public UpdateInfo(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
