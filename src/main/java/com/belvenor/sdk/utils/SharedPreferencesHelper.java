/*
 * Lazily created singleton that stores small session and device values in SharedPreferences. Each
 * setter/getter pair uses its own preferences file, named by a ConstantValue constant. Setters
 * write asynchronously with apply, except the first-install and destroy-status flags, which use
 * commit and write synchronously. Getters return a default when nothing is stored, and the
 * defaults differ from pair to pair: "0", "1", "", true or false.
 */
package com.belvenor.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.belvenor.sdk.ConstantValue;

import java.util.UUID;

public class SharedPreferencesHelper {

    /**
     * Empty array used only as the monitor guarding creation of the instance.
     */
    private static byte[] lock = new byte[]{};
    private static SharedPreferencesHelper instance = null;

    private SharedPreferencesHelper() {

    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists. The inner
     * check keeps two threads that both saw null from each building one.
     */
    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Opens a different file from every pair below; no accessor in this class reads through it.
     */
    public SharedPreferences getSharedPreferences(Context mContext) {
        return mContext.getSharedPreferences(ConstantValue.SharedPreferences._65_SHAREDPREFERENCESFILE,
                Context.MODE_PRIVATE);
    }

    //存储UserChanId
    public void setUserChannelId(Context mContext, String userId) {
        // File CHANNEL_UID with key CHANNEL_UID_FLAG; getUserChannelId reads the same pair and
        // yields "0" when nothing was stored.
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.CHANNEL_UID, Context.MODE_PRIVATE);
        sp.edit().putString(ConstantValue.SharedPreferences.CHANNEL_UID_FLAG, userId).apply();
    }

    //获取
    public String getUserChannelId(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.CHANNEL_UID, Context.MODE_PRIVATE);
        return sp.getString(ConstantValue.SharedPreferences.CHANNEL_UID_FLAG, "0");
    }

    //存储65userUid
    public void setUserUId(Context mContext, String userUid) {
        // USER_UID serves as both the file name and the key; the getter default is "0".
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.USER_UID, Context.MODE_PRIVATE);
        sp.edit().putString(ConstantValue.SharedPreferences.USER_UID, userUid).apply();
    }

    //获取
    public String getUserUId(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.USER_UID, Context.MODE_PRIVATE);
        return sp.getString(ConstantValue.SharedPreferences.USER_UID, "0");
    }

    //存储AccessToken
    public void setChannelToken(Context mContext, String accessToken) {
        // File ACCESS_TOKEN with key ACCESS_TOKEN_FLAG. The getter default is "1", so an unset
        // token reads back as "1", not as empty.
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.ACCESS_TOKEN, Context.MODE_PRIVATE);
        sp.edit().putString(ConstantValue.SharedPreferences.ACCESS_TOKEN_FLAG, accessToken).apply();
    }

    //AccessToken
    public String getChannelToken(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.ACCESS_TOKEN, Context.MODE_PRIVATE);
        return sp.getString(ConstantValue.SharedPreferences.ACCESS_TOKEN_FLAG, "1");
    }

    //存储gsToken
    public void setGsToken(Context mContext, String gsToken) {
        // GS_TOKEN is both file and key, and reads default to "1"; the token-type pair below
        // follows the same layout.
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.GS_TOKEN, Context.MODE_PRIVATE);
        sp.edit().putString(ConstantValue.SharedPreferences.GS_TOKEN, gsToken).apply();
    }

    //获取
    public String getGsToken(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.GS_TOKEN, Context.MODE_PRIVATE);
        return sp.getString(ConstantValue.SharedPreferences.GS_TOKEN, "1");
    }

    //存储gstokentype
    public void setGsTokenType(Context mContext, String tokenType) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.GS_TOKEN_TYPE, Context.MODE_PRIVATE);
        sp.edit().putString(ConstantValue.SharedPreferences.GS_TOKEN_TYPE, tokenType).apply();
    }

    //获取
    public String getGsTokenType(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.GS_TOKEN_TYPE, Context.MODE_PRIVATE);
        return sp.getString(ConstantValue.SharedPreferences.GS_TOKEN_TYPE, "1");
    }


    //存储Idfv
    public void setIdfv(Context mContext, String idfv) {
        // The getter default is "", so callers can test isEmpty to detect that no idfv was saved.
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.IDFV, Context.MODE_PRIVATE);
        sp.edit().putString(ConstantValue.SharedPreferences.IDFV_FLAG, idfv).apply();
    }

    //Idfv
    public String getIdfv(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.IDFV, Context.MODE_PRIVATE);
        return sp.getString(ConstantValue.SharedPreferences.IDFV_FLAG, "");
    }


    //存储应用是否是第一次安装
    public void setFirstInstallFlag(Context mContext, boolean isFirst) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.FIRST_INSTALL, Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is on disk when this returns; its boolean
        // result is not checked.
        sp.edit().putBoolean(ConstantValue.SharedPreferences.FIRST_INSTALL_FLAG, isFirst).commit();
    }

    //获取应用是否是第一次安装
    public boolean getFirstInstallFlag(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.FIRST_INSTALL, Context.MODE_PRIVATE);
        // Defaults to true, so before any write the app counts as a first install.
        return sp.getBoolean(ConstantValue.SharedPreferences.FIRST_INSTALL_FLAG, true);
    }

    //存储应用销毁和未销毁的状态
    public void setAppDestoryStatus(Context mContext, boolean destroyed) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.DESTORY_APP, Context.MODE_PRIVATE);
        // Also written with commit; reads default to false, meaning not destroyed.
        sp.edit().putBoolean(ConstantValue.SharedPreferences.IS_DESTORY_APP, destroyed).commit();
    }

    //获取应用销毁和未销毁的状态
    public boolean getAppDestoryStatus(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.DESTORY_APP, Context.MODE_PRIVATE);
        return sp.getBoolean(ConstantValue.SharedPreferences.IS_DESTORY_APP, false);
    }


    //存储IdfvActive
    public void setActiveIdfv(Context mContext, String idfv) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.ACTIVE_IDFV, Context.MODE_PRIVATE);
        sp.edit().putString(ConstantValue.SharedPreferences.ACTIVE_IDFV_FLAG, idfv).apply();
    }

    //获取IdfvActive
    @SuppressLint("NewApi")
    public String getActiveIdfv(Context mContext) {
        //第一次获取uuid
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.ACTIVE_IDFV, Context.MODE_PRIVATE);
        // The default is a fresh random UUID, so the first call creates an id and the write below
        // persists it; later calls return the stored one. A stored empty string is replaced by a
        // new UUID. Both branches rewrite the value, so the stored value always equals what is
        // returned.
        String idfv = sp.getString(ConstantValue.SharedPreferences.ACTIVE_IDFV_FLAG, UUID.randomUUID().toString());
        if (idfv.isEmpty()) {
            idfv = UUID.randomUUID().toString();
            setActiveIdfv(mContext, idfv);
        } else {
            setActiveIdfv(mContext, idfv);
        }
        return idfv;
    }


    //存储设备号
    public void setEquimentIdfaORimei(Context mContext, String idfa) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.DEVICENO, Context.MODE_PRIVATE);
        // Holds the id cached by ApplicationUtil.getIMEI, which may pass null or empty; getIMEI
        // treats either as not cached.
        sp.edit().putString(ConstantValue.SharedPreferences.DEVICENO_FLAG, idfa).apply();
    }

    //获取设备号
    @SuppressLint("NewApi")
    public String getEquimentIdfaORimei(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.DEVICENO, Context.MODE_PRIVATE);
        // "" means no device id has been cached yet.
        String idfa = sp.getString(ConstantValue.SharedPreferences.DEVICENO_FLAG, "");
        return idfa;
    }

    //存储登录的状态
    public void setLoginHttpResult(Context mContext, String result) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.LOGIN_PHP_HTTP, Context.MODE_PRIVATE);
        // Uses the LOGIN_PHP_HTTP file with the FIRST_INSTALL_FLAG key. The file differs from the
        // first-install pair, so the two values never overwrite each other; reads default to "".
        sp.edit().putString(ConstantValue.SharedPreferences.FIRST_INSTALL_FLAG, result).apply();
    }

    //获取登录的状态
    public String getLoginHttpResult(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.LOGIN_PHP_HTTP, Context.MODE_PRIVATE);
        return sp.getString(ConstantValue.SharedPreferences.FIRST_INSTALL_FLAG, "");
    }

    //存储是否显示所有的隐私协议
    public void setShowPrivacyAgreeStatus(Context mContext, boolean isShow) {
        // Written with apply; the getter defaults to false when the flag was never saved.
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.PRIVACY_AGREEMENT, Context.MODE_PRIVATE);
        sp.edit().putBoolean(ConstantValue.SharedPreferences.IS_PRIVACY_AGREEMENT, isShow).apply();
    }

    //获取是否显示所有的隐私协议
    public boolean getShowPrivacyAgreeStatus(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(ConstantValue.SharedPreferences.PRIVACY_AGREEMENT, Context.MODE_PRIVATE);
        return sp.getBoolean(ConstantValue.SharedPreferences.IS_PRIVACY_AGREEMENT, false);
    }
}
