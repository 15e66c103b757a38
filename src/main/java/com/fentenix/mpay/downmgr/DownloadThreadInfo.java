/*
 * One download thread's byte range within the file at url, with the bytes it has completed. Only
 * completeSize changes after construction; it is the value that DownloadDao.updateProgress stores.
 */
package com.fentenix.mpay.downmgr;

/**
 * 一个下载线程负责的区间和进度
 */
final class DownloadThreadInfo {
    private final int threadId;
    private final int startPos;
    private final int endPos;
    private int completeSize;
    /**
     * The size of the whole file, repeated on every thread's record.
     */
    private final int fileSize;
    private final String url;

    DownloadThreadInfo(int threadId, int startPos, int endPos, int completeSize, int fileSize, String url) {
        this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = completeSize;
        this.fileSize = fileSize;
        this.url = url;
    }

    int getThreadId() { return threadId; }
    int getStartPos() { return startPos; }
    int getEndPos() { return endPos; }
    int getCompleteSize() { return completeSize; }
    void setCompleteSize(int completeSize) { this.completeSize = completeSize; }
    int getFileSize() { return fileSize; }
    String getUrl() { return url; }
}
