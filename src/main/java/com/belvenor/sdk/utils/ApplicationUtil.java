package com.belvenor.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class ApplicationUtil {

    public static String getIMEI(Context mContext) {
        String eqoRimei = SharedPreferencesHelper.getInstance().getEquimentIdfaORimei(mContext);
        if (TextUtils.isEmpty(eqoRimei)) {
            try {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                eqoRimei = Settings.System.getString(mContext.getContentResolver(),
                        Settings.System.ANDROID_ID);
                if (TextUtils.isEmpty(eqoRimei)) {
                    eqoRimei = tm.getDeviceId();
                    if (TextUtils.isEmpty(eqoRimei)) {
                        eqoRimei = tm.getSimSerialNumber();
                        if (TextUtils.isEmpty(eqoRimei)) {
                            eqoRimei = tm.getSubscriberId();
                        }
                    }
                }
                //保存
                SharedPreferencesHelper.getInstance().setEquimentIdfaORimei(mContext, eqoRimei);
            } catch (Exception e) {
                e.printStackTrace();
                eqoRimei = Settings.System.getString(mContext.getContentResolver(), Settings.System.ANDROID_ID);
                SharedPreferencesHelper.getInstance().setEquimentIdfaORimei(mContext, eqoRimei);
            }
        }
        return eqoRimei;
    }
}
