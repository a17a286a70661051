package com.pelvodex.down.util;

import android.content.Context;

import com.pelvodex.NetworkUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtil {

    /**
     * 打开下载地址（GET，跟随跳转），返回已连接的连接，数据未读取
     */
    public static HttpURLConnection getNetWorkConnect(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("GET");
        con.setInstanceFollowRedirects(true);
        con.setConnectTimeout(7 * 1000);
        con.setReadTimeout(7 * 1000);
        con.setRequestProperty("Accept-Encoding", "identity");
        con.getResponseCode();
        return con;
    }

    public static boolean checkDownloadNetWork(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
