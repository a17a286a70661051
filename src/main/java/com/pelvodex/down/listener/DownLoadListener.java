package com.pelvodex.down.listener;

/**
 * 下载任务的监听（由 DownService 回调）
 */
public interface DownLoadListener {
    void onStart(long max, Object tag, int taskId);

    void onProgress(int progress, int max, Object tag, int taskId);

    void onComplete(Object tag, int taskId);

    void onFailed(int code, String msg, Object tag, int taskId);

    void onCancel(Object tag, int taskId);

    void onPause(Object tag, int taskId);

    void unConnect(Object tag, int taskId);
}
