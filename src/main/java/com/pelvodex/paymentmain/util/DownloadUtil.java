/*
 * Downloads a file with the system DownloadManager into a folder under the public Downloads
 * directory and, when that download finishes, opens it with a view intent, which for an APK means
 * offering to install it. DownloadFile registers the completion receiver, enqueues the request and
 * records the download id and the expected file path in static fields. DownloadCompleteReceiver
 * reads those fields to match the broadcast and locate the file. removeDownLoad and
 * unregisterReceiver act on the same static state, so they refer to the most recent DownloadFile
 * call.
 */
package com.pelvodex.paymentmain.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.net.URLDecoder;

public class DownloadUtil {

    public static DownloadManager downManager;

    /**
     * Id of the most recently enqueued download; completion broadcasts for any other id are
     * ignored.
     */
    public static long reference;
    /**
     * Absolute path where the receiver expects to find the finished file.
     */
    public static String FilePath;
    public static BroadcastReceiver receiver;

    /**
     * 下载文件，并制定接收广播的类
     * @param context
     * @param downLoadUrl 下载链接
     * @param savePath 保存的路径
     */
    public static void DownloadFile(Context context, String downLoadUrl, String savePath) {

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The field keeps the receiver from the latest call, and unregisterReceiver removes that
        // one.
        receiver = new DownloadCompleteReceiver();
        context.registerReceiver(receiver, intentFilter);


        // 文件保存的路径和名字
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // savePath is appended directly, so it needs a leading slash; for example "/app" gives
            // .../Download/app.
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + savePath;
        } else {
            path = Environment.getDataDirectory().getPath() + savePath;
        }
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the final directory level, so its parent must already exist.
            file.mkdir();// 创建文件路径
        }
        // 从下载链接中取出文件名
        int index = downLoadUrl.lastIndexOf("/");
        // The file name is the URL text after the last slash, percent-decoded, so .../pay%20v2.apk
        // gives "pay v2.apk"; any query string after that slash is kept.
        String fileName = URLDecoder.decode(downLoadUrl.substring(index + 1));

        downManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downLoadUrl));
        // 下载通知栏中提醒内容 显示下载的文件名
        request.setShowRunningNotification(true);
        //设置在通知栏是否可见
        request.setVisibleInDownloadsUi(true);
        // 下载的文件
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, savePath + "/" + fileName);
        // Built from the same savePath and file name as the request destination so the receiver
        // can find the file.
        FilePath = path + "/" + fileName;

        //获取下载ID,代表下载的一个任务
        reference = downManager.enqueue(request);

    }

    //自己写一个下载完成的广播接收器
    public static class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a completion broadcast carrying the stored id goes on; a broadcast without an
            // id reads as -1.
            String action = intent.getAction();
            // 判断是否本次下载完成的广播
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == reference) {
                File apkFile = new File(FilePath);

                // If the file is not there, nothing is opened.
                if (apkFile.exists()) {
                    // From Android N, file URIs cannot be passed to other apps, so a FileProvider
                    // content URI with authority package name plus .MMYFileProvider and a read
                    // grant is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri contentUri = FileProvider.getUriForFile(
                                context,
                                context.getPackageName() + ".MMYFileProvider", apkFile);
                        installIntent.setDataAndType(contentUri,
                                "application/vnd.android.package-archive");

                        context.startActivity(installIntent);

                    } else {
                        context.startActivity(getFileIntent(apkFile)); // 直接打开完成后的文件
                    }

                }

            }
        }
    }


    /**
     * android获取一个用于打开文件的intent
     *
     * @param param 要打开的文件
     */
    public static Intent getFileIntent(File param) {

        // A plain file URI is used here; on Android N and above the receiver takes the
        // FileProvider branch instead.
        Uri uri = Uri.fromFile(param);
        String type = getMIMEType(param);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     * 根据扩展名获取文件的MIME类型
     *
     * @param f 文件
     */
    public static String getMIMEType(File f) {

        String type = "";
        String fName = f.getName();
        // 取得扩展名
        String end = fName
                .substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();
        // 按扩展名的类型决定MimeType
        if (end.equals("pdf")) {
            type = "application/pdf";
        } else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio/*";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video/*";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image/*";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*/*";
        }
        return type;
    }

    /**
     * 移除下载请求
     */
    public static void removeDownLoad() {
        // Cancels and removes only the download whose id is stored in reference.
        if (downManager != null) {
            downManager.remove(reference);
        }
    }

    /**
     * 解除广播接收者绑定关系
     *
     * @param context
     */
    public static void unregisterReceiver(Context context) {
        // Does nothing before the first DownloadFile call has set receiver.
        if (receiver != null) {
            Log.i("DownloadUtil", "取消广播接受者receiver的监听");
            context.unregisterReceiver(receiver);
        }
    }

}
