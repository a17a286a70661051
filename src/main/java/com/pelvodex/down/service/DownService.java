package com.pelvodex.down.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pelvodex.down.Downloader;
import com.pelvodex.down.QueueManager;
import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.bean.Task;
import com.pelvodex.down.listener.DownLoadListener;
import com.pelvodex.down.listener.ListenerManager;
import com.pelvodex.down.util.Constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台下载服务：把任务放进下载队列，并把下载引擎的事件转给该任务的监听（在主线程回调）
 */
public class DownService extends Service {
    public QueueManager queue;
    public DownLoadListener listener; // 下一个 down() 任务的监听
    public Map<DownBean, DownLoadListener> listeners = new ConcurrentHashMap<DownBean, DownLoadListener>();
    public Handler handler;
    public final DownServiceBinder binder = new DownServiceBinder();

    public class DownServiceBinder extends Binder {
        public DownService getDownService() {
            return DownService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.load(this);
        handler = new Handler(Looper.getMainLooper());
        queue = new QueueManager(this);
        queue.setListener(engineListener);
        queue.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(DownLoadListener listener) {
        this.listener = listener;
    }

    /**
     * 下载（或继续下载），之前 setListener 设置的监听跟随该任务
     */
    public void down(DownBean downBean) {
        if (listener != null) {
            listeners.put(downBean, listener);
            listener = null;
        }
        downBean.setIgnoreHijacked(true);
        queue.addTask(new Task(downBean, Task.WORK_DOWN));
    }

    public void cancelDown(DownBean downBean) {
        queue.addTask(new Task(downBean, Task.WORK_CANCEL));
    }

    public void cancelDownAll() {
        queue.clear();
    }

    /**
     * 在主线程回调该下载器任务的监听
     */
    private void post(Downloader dl, Event event) {
        DownBean downBean = dl.getDownBean();
        DownLoadListener l = listeners.get(downBean);
        if (l == null) {
            return;
        }
        handler.post(() -> event.call(l, downBean.getTag(), dl.getId()));
    }

    private interface Event {
        void call(DownLoadListener l, Object tag, int taskId);
    }

    public final ListenerManager engineListener = new ListenerManager() {
        @Override
        public void onAppDownFirst(Downloader dl) {
        }

        @Override
        public void onDownStart(Downloader dl) {
            long size = dl.getDownBean().getSize();
            post(dl, (l, tag, taskId) -> l.onStart(size, tag, taskId));
        }

        @Override
        public void onDownProgressChange(Downloader dl, int speed, long cur, long size) {
            post(dl, (l, tag, taskId) -> l.onProgress((int) cur, (int) size, tag, taskId));
        }

        @Override
        public void onVerifyMd5(Downloader dl) {
        }

        @Override
        public void onVerifyMd5Success(Downloader dl) {
            post(dl, (l, tag, taskId) -> l.onComplete(tag, taskId));
            listeners.remove(dl.getDownBean()); // 下载完成，该任务的监听不再需要
        }

        @Override
        public void onVerifyMd5Fail(Downloader dl) {
            post(dl, (l, tag, taskId) -> l.onFailed(DownBean.DOWN_ERROR, "md5 校验失败", tag, taskId));
        }

        @Override
        public void onDownError(Downloader dl, int restNumber, int errorType) {
            if (restNumber < DownBean.REST_NUMBER_MAX) {
                return; // 还会重新连接下载
            }
            post(dl, (l, tag, taskId) -> l.onFailed(errorType, "下载失败，错误类型：" + errorType, tag, taskId));
        }

        @Override
        public void onDownCanceled(Downloader dl, Task task) {
            post(dl, (l, tag, taskId) -> l.onPause(tag, taskId));
        }
    };
}
