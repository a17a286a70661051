/*
 * Queries ConnectivityManager through the application context to tell whether the active network
 * is usable and whether a Wi-Fi network is connected, logging each step with PaymentLog. Both
 * methods return false when the service or the network information is missing.
 */
package com.pelvodex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvodex.paymentmain.util.PaymentLog;

/**
 * 网络工具类
 */
public class NetworkUtil {
    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //检查网络连接
        PaymentLog.getInstance().d("checkNetIsCanUse");
        // A missing service counts as no network.
        if (manager == null) {
            PaymentLog.getInstance().d("manager == null");
            return false;
        }//获取代表联网状态的NetWorkInfo对象
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // Only the active network is checked, and only with isAvailable, which does not by itself
        // mean a connection is established.
        if (networkinfo == null || !networkinfo.isAvailable()) {
            PaymentLog.getInstance().d("networkinfo == null || !networkinfo.isAvailable()");
            return false;
        }
        PaymentLog.getInstance().d("checkNetIsCanUse true");
        return true;
    }

    /**
     * 方法描述：判断wifi网络是否连接
     */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        PaymentLog.getInstance().d("connectivity");
        if (connectivity != null) {
            PaymentLog.getInstance().d("connectivity !=null");
            // Scans every network, not just the active one, so a connected Wi-Fi entry counts even
            // when another network is active.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            PaymentLog.getInstance().d("info");
            if (info != null) {
                PaymentLog.getInstance().d("info!=null,nfo.length:" + info.length);
                for (int i = 0; i < info.length; i++) {

                    PaymentLog.getInstance().d("info[i].getTypeName().equals(\"WIFI\"):" + info[i].getTypeName().equals("WIFI") +
                            "info[i].isConnected()):" + info[i].isConnected());
                    // The type name must equal "WIFI" exactly, and that entry must report
                    // isConnected.
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        PaymentLog.getInstance().d(" isWifiActive false");
        // Reached when the service or the array is missing or no WIFI entry is connected.
        return false;
    }//end method


}
