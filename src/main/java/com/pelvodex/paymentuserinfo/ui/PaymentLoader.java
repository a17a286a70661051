/*
 * Connects one game list item's button and progress bar to a shared background download service. A
 * click goes through onDownloadClicked and connectOrDownload. If the static service reference is
 * not set yet, the service is started and bound, and startDownload runs once the binding arrives;
 * otherwise startDownload runs at once. startDownload records the package in the shared
 * SOFT_INSTALLING map so that a repeated request only shows a toast, and createAndStartDownload
 * builds a DownBean, sets a DownServiceListener on the service and queues the bean. The listener
 * posts UI updates and the install step to a main-looper Handler, and a package broadcast receiver
 * marks the game installed.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelvodex.ResourceUtil;
import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.listener.DownLoadListener;
import com.pelvodex.down.service.DownService;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.GameInfoVo;
import com.pelvodex.ExternalFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PaymentLoader {

    public Context context = null;
    /**
     * Bound to the context's main looper, so the button and progress updates posted through it run
     * on the main thread whatever thread the service calls back on.
     */
    public Handler handler = null;
    /**
     * Root of both the DownBean save path and the path handed to the installer, so the two always
     * resolve to the same file.
     */
    public String savePath = Environment.getExternalStorageDirectory()
            + "/download/";
    public GameInfoVo gameInfo = null;
    public ProgressBar progressBar;
    public Button button;
    /**
     * Static, so each bind overwrites it and only the most recently created connection is kept.
     */
    public static ServiceConnection serviceConnection;
    public MyInstalledReceiver installedReceiver;
    /**
     * Optional outside listener; the failure, completion, progress and start callbacks forward to
     * it while it is non-null, and installApk clears it.
     */
    public DownLoadListener downloadListener;

    public MyListView listView;

    /**
     * The view must be a Button, while the progress bar comes from the game info rather than from
     * the view. Each construction registers a new package receiver.
     */
    public PaymentLoader(Context context, GameInfoVo gameInfo, View view, MyListView lv) {// 初始化下载接口

        this.context = context;
        this.gameInfo = gameInfo;
        progressBar = gameInfo.getProgressBar();
        this.listView = lv;
        handler = new Handler(context.getMainLooper());
        button = (Button) view;


		/* 初始化静态Map */
        if (PaymentConstants.SOFT_INSTALLING == null) {
            // The shared collections are created by whichever loader is built first, and later
            // loaders reuse the same instances.
            PaymentConstants.SOFT_INSTALLING = new HashMap<>();
        }

        if (PaymentConstants.SOFT_INSTALLED_MAP == null) {
            PaymentConstants.SOFT_INSTALLED_MAP = new HashMap<>();
        }

        if (PaymentConstants.NOTIFY_ID_LIST == null) {
            PaymentConstants.NOTIFY_ID_LIST = new ArrayList<>();
        }

        registerInstallReceiver();
    }

    /**
     * 绑定服务
     */
    public final void bindDownService() {

        Intent downIntent = new Intent(context, DownService.class);
        // Starting the service before binding keeps it running on its own rather than only while
        // bound.
        context.startService(downIntent);

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the shared reference makes the next click bind again instead of using a
                // lost service.
                PaymentCenterInstance.downService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                System.out.println("绑定下载成功");

                // The binder must be a DownService.DownServiceBinder, or the cast throws.
                PaymentCenterInstance.downService = ((DownService.DownServiceBinder) service)
                        .getDownService();

                // Runs the download whose click triggered the bind, so a first click still starts
                // downloading once connected.
                startDownload();
            }
        };


        context.bindService(downIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void setDownloadListener(DownLoadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * 安装应用
     */
    public final void installApk(File apkFile, DownBean downBean) {
        // Stops forwarding further callbacks to the outside listener once install is handed off.
        downloadListener = null;
        ExternalFileHelper.getInstance().installApk(context, apkFile);
    }

    /**
     * 启动下载
     */
    public final void startDownload() {

        boolean isInstalling = false;

        // Resolves to true only when the map exists and already holds this package name as a key;
        // a null map counts as not installing.
        if (PaymentConstants.SOFT_INSTALLING != null
                && !PaymentConstants.SOFT_INSTALLING.containsKey(gameInfo
                .getSoftPack())) {
            isInstalling = false;
        } else {
            if (PaymentConstants.SOFT_INSTALLING != null
                    && PaymentConstants.SOFT_INSTALLING.containsKey(gameInfo
                    .getSoftPack())) {
                isInstalling = true;
            }
        }

        if (!isInstalling) {
            // Install state 0 resets the game to not installed, and the package is recorded before
            // queuing so that a repeated click for the same game takes the toast branch.
            gameInfo.setInstallState(0);
            if (PaymentConstants.SOFT_INSTALLING != null) {
                PaymentConstants.SOFT_INSTALLING.put(gameInfo.getSoftPack(),
                        gameInfo);
            }
            createAndStartDownload();
        } else {
            Toast.makeText(context, gameInfo.getAppName() + "正在下载中...",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 创建下载任务
     */
    public final void createAndStartDownload() {

        // Nothing is queued while the shared service reference is null.
        if (PaymentCenterInstance.downService != null) {
            // 创建下载任务
            DownBean downBean = new DownBean();
            downBean.setDataType("1");
            downBean.setId(String.valueOf(gameInfo.getSoftID()));
            downBean.setPackageName(gameInfo.getSoftPack());
            downBean.setPostfix(".apk");
            downBean.setSavePath(savePath);
            // Title is the app name and soft ID joined by an underscore; name "Chess" and ID 12
            // give "Chess_12" and file name "Chess_12.apk".
            downBean.setTitle(gameInfo.getAppName() + "_" + gameInfo.getSoftID());
            downBean.setLink(gameInfo.getAppUrl());
            downBean.setSaveFileName(downBean.getTitle() + downBean.getPostfix());
            downBean.setPredictFileMd5("");
            // The loader itself rides along as the tag that the service callbacks receive.
            downBean.setTag(this);

            // 设置下载服务监听器
            setDownServiceListener();
            // 加入后台下载队列
            PaymentCenterInstance.downService.down(downBean);
            // Stored on the game info so that click handlers and callbacks can read the bean back
            // to pause, resume or build the APK path.
            gameInfo.setDownBean(downBean);
        }
    }

    /**
     * 开始下载
     */
    public void onDownloadClicked() {
        if (null != gameInfo) {
            connectOrDownload();
        }
    }

    /**
     * 注册安装应用广播接收器
     */
    public final void registerInstallReceiver() {

        installedReceiver = new MyInstalledReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry URIs with the "package" scheme, so without this data scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(installedReceiver, filter);

    }

    /**
     * 设置下载器监听
     */
    public final void setDownServiceListener() {
        PaymentCenterInstance.downService
                .setListener(new DownServiceListener(PaymentLoader.this));
    }

    /**
     * 根据 downService 判断下载前状态
     */
    public final void connectOrDownload() {
        // 如果服务没有创建
        if (PaymentCenterInstance.downService == null) {
            bindDownService();
        } else {
            startDownload();
        }
    }

    /**
     * 接收应用安装的广播
     */
    public class MyInstalledReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only additions of this game's package are acted on; removals are received but
            // ignored. The scheme-specific part of a package URI is the package name.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                    && intent.getData().getSchemeSpecificPart().equals(gameInfo.getSoftPack())) {// 判断本游戏的安装广播

                // An installed game gets no button background, green text, the label "已安装" and
                // install state 1.
                button.setBackgroundDrawable(null);

                int green = context.getResources().getColor(ResourceUtil.getColorId("paycenter_green"));
                button.setTextColor(green);
                button.setText("已安装");
                gameInfo.setInstallState(1);
            }
        }
    }

    /**
     * 下载进度侦听器
     */
    static class DownServiceListener implements DownLoadListener {
        final PaymentLoader loader;


        public DownServiceListener(PaymentLoader loader) {
            this.loader = loader;
        }


        @Override
        public void onFailed(int erroCode, String erroMsg, Object tag, int taskId) {

            if (null != loader.downloadListener) {
                loader.downloadListener.onFailed(erroCode, erroMsg, tag, taskId);
            }

            // On failure the bean is cancelled and the button returns to "下载" with status 0, so
            // the next click queues the same bean again.
            loader.handler.post(
                    new DownloadTaskListener(this, loader) {
                        @Override
                        public void run() {

                            // 调用该方法后不会在执行下载
                            PaymentCenterInstance.downService.cancelDown(
                                    gameInfo.getDownBean());

                            loader.button.setBackgroundResource(ResourceUtil.getDrawableId("pay_button_selector_download"));
                            int black = loader.button.getContext()
                                    .getResources()
                                    .getColor(ResourceUtil.getColorId("paycenter_big_black"));
                            loader.button.setTextColor(black);
                            loader.button.setText("下载");
                            loader.gameInfo.setDownStatus(0);
                        }
                    });
        }

        @Override
        public void onComplete(Object tag, int taskId) {

            if (null != loader.downloadListener) {
                loader.downloadListener.onComplete(tag, taskId);
            }

            loader.handler.post(
                    new DownloadTaskListener(this, loader) {
                        @Override
                        public void run() {

                            // 跳转到安装的界面
                            String saveFileName = gameInfo.getDownBean()
                                    .getSaveFileName();
                            // The APK path matches where createAndStartDownload told the service
                            // to save. The label "安装" lets a later click reinstall through
                            // DownloadClickListener.
                            final String savePath = loader.savePath;
                            final File apkFile = new File(savePath,
                                    saveFileName);
                            loader.button.setText("安装");


                            loader.installApk(apkFile, gameInfo.getDownBean());
                        }
                    });

        }

        @Override
        public void onCancel(Object tag, int taskId) {

            // A cancel resets the button to "下载" and status 0, the same state the failure path
            // leaves.
            loader.handler.post(
                    new DownloadTaskListener(this, loader) {
                        @Override
                        public void run() {

                            loader.button.setBackgroundResource(ResourceUtil.getDrawableId("pay_button_selector_download"));
                            int black = loader.button.getContext()
                                    .getResources()
                                    .getColor(ResourceUtil.getColorId("paycenter_big_black"));
                            loader.button.setTextColor(black);
                            loader.button.setText("下载");
                            loader.gameInfo.setDownStatus(0);

                        }
                    });

        }

        @Override
        public void onPause(Object tag, int taskId) {
            // Mirrors the click handler's pause branch: the label is "继续" and the status is 2.
            loader.handler.post(
                    new DownloadTaskListener(this, loader) {
                        @Override
                        public void run() {

                            loader.button.setText("继续");
                            int black = loader.button.getContext()
                                    .getResources()
                                    .getColor(ResourceUtil.getColorId("paycenter_big_black"));
                            loader.button.setTextColor(black);
                            loader.button.setBackgroundResource(ResourceUtil.getDrawableId("pay_button_selector_download"));
                            loader.gameInfo.setDownStatus(2);
                        }
                    });

        }

        @Override
        public void onProgress(int progress, int max, Object tag, int taskId) {

            if (null != loader.downloadListener) {
                loader.downloadListener.onProgress(progress, max, tag, taskId);
            }
            // Only the progress bar update goes through the handler; the status, label and colors
            // below are set within this callback itself.
            loader.handler.post(
                    new ProgressUpdater(this, loader, max, progress));

            // Each progress tick reapplies "暂停" with grey text and status 1.
            loader.gameInfo.setDownStatus(1);
            loader.button.setText("暂停");
            int grey = loader.button.getContext().getResources()
                    .getColor(ResourceUtil.getColorId("paycenter_little_gray"));
            loader.button.setTextColor(grey);
            loader.button.setBackgroundResource(ResourceUtil.getDrawableId("pay_button_selector_download"));
        }

        @Override
        public void onStart(long max, Object tag, int taskId) {
            if (null != loader.downloadListener) {
                loader.downloadListener.onStart(max, tag, taskId);
            }
            // From the start callback on, clicks on the button are routed by label through
            // DownloadClickListener instead of the earlier click path.
            loader.gameInfo.setDownStatus(1);

            // 设置按钮的暂停、继续、安装操作
            loader.handler.post(
                    new DownloadTaskListener(this, loader) {
                        @Override
                        public void run() {
                            loader.button.setOnClickListener(new DownloadClickListener(this));
                        }
                    });
        }

        @Override
        public void unConnect(Object tag, int taskId) {
            loader.handler.post(
                    new DownloadTaskListener(this, loader) {
                        @Override
                        public void run() {
                            // 调用该方法后不会在执行下载
                            PaymentCenterInstance.downService.cancelDown(
                                    gameInfo.getDownBean());

                            loader.button.setBackgroundResource(ResourceUtil.getDrawableId("pay_button_selector_download"));
                            int black = loader.button.getContext()
                                    .getResources()
                                    .getColor(ResourceUtil.getColorId("paycenter_big_black"));
                            loader.button.setTextColor(black);
                            loader.button.setText("下载");
                            loader.gameInfo.setDownStatus(0);
                        }
                    });
        }

        /**
         * 下载任务更新监听
         */
        static class DownloadTaskListener implements Runnable {

            protected final DownServiceListener serviceListener;

            protected final PaymentLoader loader;
            protected final GameInfoVo gameInfo;

            public DownloadTaskListener(DownServiceListener serviceListener,
                                        PaymentLoader loader) {
                this.serviceListener = serviceListener;
                this.loader = loader;
                this.gameInfo = loader.gameInfo;
            }

            @Override
            public void run() {
            }
        }

    }
}
