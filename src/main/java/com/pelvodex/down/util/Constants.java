package com.pelvodex.down.util;

import android.content.Context;
import android.os.Environment;

import java.io.InputStream;
import java.util.Properties;

public class Constants {
    /** 下载日志目录 */
    public static String FILE_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/pelvodex/download/";

    /** 下载服务器（防劫持ip列表、md5校验、下载host），取自 assets/down.properties 的 server */
    public static String SERVER = null;

    public static void load(Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open("down.properties");
            properties.load(in);
            in.close();
        } catch (Exception e) {
            LogManager.L(e);
        }
        SERVER = properties.getProperty("server");
    }
}
