/*
 * Holds one download's file name, directory and address, which are fixed at construction, plus the
 * total and completed lengths, which stay mutable so a resumed download can record how far it got.
 */
package com.dornebex;

/**
 * 下载任务: 保存的文件名、目录、地址及断点续传的长度
 */
public class DownloadTask {
    private final String name;
    private final String path;
    private final String url;
    private long contentLen;//文件总长度
    private long completedLen;//已下载的长度

    public DownloadTask(String name, String path, String url) {
        this.name = name;
        this.path = path;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public long getContentLen() {
        return contentLen;
    }

    public void setContentLen(long contentLen) {
        this.contentLen = contentLen;
    }

    public long getCompletedLen() {
        return completedLen;
    }

    /**
     * The caller updates this as bytes arrive; nothing here checks that it stays within
     * contentLen.
     */
    public void setCompletedLen(long completedLen) {
        this.completedLen = completedLen;
    }
}
