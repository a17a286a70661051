/*
 * Returns a device identifier. It reuses the value cached in shared preferences, and otherwise
 * probes device sources in a fixed order and caches whatever that yields.
 */
package com.belvenor.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class ApplicationUtil {

    public static String getIMEI(Context mContext) {
        String deviceId = SharedPreferencesHelper.getInstance().getEquimentIdfaORimei(mContext);
        // Sources are tried in order: ANDROID_ID, then getDeviceId, then getSimSerialNumber, then
        // getSubscriberId. Each later source is read only when the earlier one came back null or
        // empty. A final null or empty value is still cached, and because it tests empty, the next
        // call probes again.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = Settings.System.getString(mContext.getContentResolver(),
                        Settings.System.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = tm.getDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = tm.getSimSerialNumber();
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = tm.getSubscriberId();
                        }
                    }
                }
                //保存
                SharedPreferencesHelper.getInstance().setEquimentIdfaORimei(mContext, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the probe chain falls back to ANDROID_ID alone and caches that
                // in place of the chain's result.
                deviceId = Settings.System.getString(mContext.getContentResolver(), Settings.System.ANDROID_ID);
                SharedPreferencesHelper.getInstance().setEquimentIdfaORimei(mContext, deviceId);
            }
        }
        return deviceId;
    }
}
