package com.pelvodex.down.bean;

import com.pelvodex.down.FileDownloadThread;

/**
 * 一条下载线程的监控信息
 */
public class DownThreadManager {
    public int threadId;
    public FileDownloadThread downThread;
    public long oldPosition;
    public long curPosition;
    public int errorNumber;
    public int downTimes;

    public DownThreadManager(int threadId, int errorNumber, FileDownloadThread downThread) {
        this.threadId = threadId;
        this.errorNumber = errorNumber;
        this.downThread = downThread;
    }

    public FileDownloadThread getDownThread() {
        return downThread;
    }

    public void setDownThread(FileDownloadThread downThread) {
        this.downThread = downThread;
    }

    public long getOldPosition() {
        return oldPosition;
    }

    public void setOldPosition(long oldPosition) {
        this.oldPosition = oldPosition;
    }

    public long getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(long curPosition) {
        this.curPosition = curPosition;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public int getDownTimes() {
        return downTimes;
    }

    public void setDownTimes(int downTimes) {
        this.downTimes = downTimes;
    }
}
