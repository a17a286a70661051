/*
 * Resolves a distribution channel string and caches it in a static field. It checks that field
 * first, then preferences saved under the current version code, then the first APK entry under
 * META-INF whose name starts with the prefix, saving any value found there. If all of these fail,
 * the caller's default is returned but neither cached nor saved, so the next call searches again.
 */
package com.pelvodex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *         类说明  渠道号工具类
 */

public class ChannelUtil {
    /**
     * A process-wide cache. Once it is non-empty, it is returned without reading preferences or
     * the APK.
     */
    public static String channel;
    /**
     * 获取渠道值，默认为100170
     * */
    public static String getChannel(Context context) {
        return getChannel(context, "100170");
    }
    /**
     * 获取渠道值，自定义默认值
     * */
    public static String getChannel(Context context, String defaultChannel) {
        String channelTemp = null;
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        channelTemp = readChannelFromPrefs(context);
        if (!TextUtils.isEmpty(channelTemp)) {
            channel = channelTemp;
            return channel;
        }

        channelTemp = readChannelFromApk(context, "mmyly");
        if (!TextUtils.isEmpty(channelTemp)) {
            channel = channelTemp;
            saveChannel(context, channel);
            return channel;
        }

        return defaultChannel;
    }

    /**
     * 获取本地XML文档的渠道值（比对XmL文档存储的软件版本号与当前获取版本号，如果一致，获取渠道）
     * */
    public static String readChannelFromPrefs(Context context) {
        // A stored channel counts only if it was saved under the same version code, so an updated
        // install reads the APK again.
        String channel = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int nowVersionCode = getVersionCode(context);
        if (nowVersionCode == -1) {
            return "";
        }

        // -1 here means no channel has been saved, or it was saved while the version code could
        // not be read.
        int oldVersionCode =  prefs.getInt("cztchannel_version", -1);
        if (oldVersionCode == -1){
            return "";
        }

        if (nowVersionCode != oldVersionCode) {
            return "";
        }

        channel = prefs.getString("mmyly", "");
        return channel;
    }

    /**
     * 读zip文件，获取文件META-INF目录下以指定前缀开头的文件名
     */
    public static String readChannelFromApk(Context context, String prefix) {
        ZipFile zf = null;
        String apkFile = null;
        try {
            apkFile = context.getApplicationInfo().sourceDir;
            // Example: an entry named "META-INF/mmyly_1234" matches the prefix "mmyly". Only the
            // first matching entry in zip order is used.
            final String targetfileNamePrefix = "META-INF/" + prefix;
            String channelStr = "";
            try {
                zf = new ZipFile(apkFile);
            } catch (IOException e1) {
                e1.printStackTrace();
                return "";
            }
            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
                String entryName =  entries.nextElement().getName();
                if (entryName.startsWith(targetfileNamePrefix)) {// 如果文件名字以指定前缀开头，说明存在渠道值
                    channelStr = entryName;
                    break;
                }
            }
            if (channelStr != null && channelStr.length() > 0) {
                // The channel is everything after the first underscore. "META-INF/mmyly_1234"
                // gives "1234", "META-INF/mmyly_a_b" gives "a_b", and a name without an underscore
                // gives "".
                String cparts[] = channelStr.split("_");
                if (cparts != null && cparts.length >= 2) {
                    return channelStr.substring(cparts[0].length() + 1);
                }
            }
        } finally {
            // This finally runs on every return path, so the zip is closed whether or not a
            // channel was found.
            try {
                if (zf != null) {
                    zf.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /***
     * 获取清单文件中的版本号
     * */
    public static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // readChannelFromPrefs treats -1 as meaning stored data cannot be used.
            return -1;
        }
    }

    /**
     * 存储渠道号值到xml文档
     * */
    public static void saveChannel(Context context, String channel) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The version code is saved with the channel so that readChannelFromPrefs can reject it
        // after an update. commit writes synchronously.
        editor.putString("mmyly", channel);
        editor.putInt("cztchannel_version", getVersionCode(context));
        editor.commit();
    }
}
