/*
 * Keeps one shared instance that passes patch results to a PatchListener and computes a file's MD5
 * as a hex string. PatchHandler runs on the main looper: message code 0, with a newApkPath string
 * in its data bundle, becomes onSuccess, and code 1 becomes onError. getFileMd5 reads the file in
 * 1024-byte chunks into the digest.
 */
package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class PatchUtils {
    public static PatchUtils instance;
    /**
     * Listener set by callers; cases 0 and 1 skip the call when it is null.
     */
    public PatchListener callback;

    public PatchUtils(Context context) {
        new PatchHandler(context.getMainLooper());
    }

    public static PatchUtils getInstance(Context context) {
        // Created with the context from the first call; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new PatchUtils(context);
        }
        return instance;
    }

    public class PatchHandler extends Handler {
        public PatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 获取合并后的新版apk路径
                    String newApkPath = msg.getData().getString("newApkPath");
                    if (callback != null) {
                        callback.onSuccess(newApkPath);
                    }
                    break;
                case 1:
                    if (callback != null) {
                        callback.onError();
                    }
                    break;
                // Any message code other than 0 or 1 is also reported as an error.
                default:
                    callback.onError();
                    break;
            }
        }
    }

    /**
     * 获取文件的MD5
     *
     * @param path 文件路径
     * @return MD5 的十六进制字符串，失败时为 null
     */
    public String getFileMd5(String path) {
        String value = null;
        File file = new File(path);
        // Returns null for a missing path or a directory, and also when any open, read or digest
        // step throws.
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                BigInteger bigInt = new BigInteger(1, digest.digest());
                // Padded to 32 hex digits because BigInteger drops leading zeros, so a digest
                // whose first byte is 0x0a still starts with "0a".
                value = String.format("%032x", bigInt);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return value;
    }

    public interface PatchListener {
        void onSuccess(String path);

        void onError();
    }

}
