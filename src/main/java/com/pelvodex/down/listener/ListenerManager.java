package com.pelvodex.down.listener;

import com.pelvodex.down.Downloader;
import com.pelvodex.down.bean.Task;

/**
 * 下载引擎事件
 */
public interface ListenerManager {
    void onAppDownFirst(Downloader downloader);

    void onDownStart(Downloader downloader);

    void onDownProgressChange(Downloader downloader, int speed, long cur, long size);

    void onVerifyMd5(Downloader downloader);

    void onVerifyMd5Success(Downloader downloader);

    void onVerifyMd5Fail(Downloader downloader);

    void onDownError(Downloader downloader, int restNumber, int errorType);

    void onDownCanceled(Downloader downloader, Task task);
}
