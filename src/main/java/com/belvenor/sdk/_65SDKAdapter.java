package com.belvenor.sdk;

import android.app.Activity;
import android.util.Log;

import com.belvenor.sdk.utils.AsynTaskDelegate;
import com.belvenor.sdk.utils.ReqTask;
import com.belvenor.sdk.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/** Base of a channel SDK driver: keeps the game server's settings and reports roles to it. */
public abstract class _65SDKAdapter {

    protected Activity context;
    protected String loginUrl;
    protected String ctype;
    protected String cver;
    protected static String gid;
    private String roleUrl;

    public void initSDK(Activity context, SDKParams params) {
        this.context = context;
        loginUrl = params.getString("loginUrl");
        roleUrl = params.getString("roleUrl");
        gid = params.getString("gid");
        ctype = params.getString("ctype");
        cver = params.getString("cver");
        parseSDKParams(params);
        initSDK(context);
    }

    protected abstract void parseSDKParams(SDKParams params);

    protected abstract void initSDK(Activity context);

    public abstract void login(Activity context);

    public abstract void pay(Activity context, PayParams params);

    public abstract void logout(Activity context);

    public abstract void switchLogin();

    public abstract void submitExtraData(UserExtraData extraData);

    public abstract void onAntiAddiction();

    public abstract void showSdkFloatWindow();

    public abstract void hideSdkFloatWindow();

    public abstract void exit();

    //上报角色信息到游戏服务器
    protected void subRoleMsg(UserExtraData data) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("ctype", ctype);
        params.put("s_uid", SharedPreferencesHelper.getInstance().getUserUId(context));
        params.put("datatype", "" + data.getDataType());
        params.put("serverid", data.getServerID() != 0 ? "" + data.getServerID() : data.getServerIDStr());
        params.put("servername", data.getServerName());
        params.put("roleid", data.getRoleID());
        params.put("rolename", data.getRoleName());
        params.put("rolelevel", data.getRoleLevel());
        new ReqTask(new AsynTaskDelegate() {
            @Override
            public void execute(String result) {
                Log.d("_65SDKAdapter", "role report result " + result);
            }
        }, params, roleUrl).execute();
    }
}
