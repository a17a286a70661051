package com.belvenor.sdk.utils;

import android.content.Context;

import com.belvenor.sdk.SDKParams;
import com.belvenor.sdk._65SDK;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtil {

    public static Map<String, String> loginMap(String data) {
        return loginMap(data, _65SDK.getInstance().getSDKParams());
    }

    /** The login check's form: the login data, the game's ids from params and this device's ids. */
    public static Map<String, String> loginMap(String data, SDKParams params) {
        Context context = _65SDK.getInstance().getContext();
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", data);
        map.put("pid", params.getString("pid"));
        map.put("gid", params.getString("gid"));
        map.put("ctype", params.getString("ctype"));
        map.put("cver", params.getString("cver"));
        map.put("imei", ApplicationUtil.getIMEI(context));
        map.put("idfv", SharedPreferencesHelper.getInstance().getActiveIdfv(context));
        return map;
    }
}
