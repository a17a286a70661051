package com.belvenor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com._65.sdk.NewdfShangjingPay;
import com._65.sdk.NewdfShangjingUser;
import com.belvenor.sdk.verify.UToken;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The game's entry to the channel SDK: loads the SDK parameters from assets, creates the user and
 * pay plugins, hands the activity's lifecycle to the channel and the channel's results to the game.
 */
public class _65SDK {

    /** The file in assets with the SDK parameters; keys starting "cpxy." form the second set. */
    private static final String CONFIG_FILE = "developer_config.properties";
    private static final String CPXY = "cpxy.";
    private static final String TAG = "_65SDK";
    private static _65SDK instance;

    /** What the game is told: init 1/2, login 4/5, logout 8/9, pay 10/11/33, switch account 35/36. */
    public interface SDKListener {
        void onResult(int code, String msg);
    }

    private Application application;
    private Activity context;
    private SDKParams sdkParams;
    private SDKParams cpxyParams;
    private SDKListener listener;
    private ActivityCallbackAdapter activityCallback;
    private _65UserAdapter user;
    private IPay pay;
    private UToken tokenData;
    private String uid;
    private String channelUserId;
    private String appChannelName;
    private String otherParams;
    private String appProject;

    public static _65SDK getInstance() {
        if (instance == null) {
            instance = new _65SDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> cpxy = new HashMap<String, String>();
        try (InputStreamReader in = new InputStreamReader(base.getAssets().open(CONFIG_FILE), "UTF-8")) {
            Properties props = new Properties();
            props.load(in);
            for (String key : props.stringPropertyNames()) {
                if (key.startsWith(CPXY)) {
                    cpxy.put(key.substring(CPXY.length()), props.getProperty(key));
                } else {
                    params.put(key, props.getProperty(key));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + CONFIG_FILE, e);
        }
        sdkParams = new SDKParams(params);
        cpxyParams = new SDKParams(cpxy);
    }

    public void onAppCreate(Application application) {
        this.application = application;
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "app configuration changed");
    }

    public void onTerminate() {
        Log.d(TAG, "app terminated");
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public SDKParams getcpxySDKParams() {
        return cpxyParams;
    }

    public boolean getIsMaxtureJfStatus() {
        return "true".equals(sdkParams.getString("maxtureJf"));
    }

    /** The game activity: creates the user plugin (which starts the channel SDK) and the pay plugin. */
    public void init(Activity activity) {
        context = activity;
        user = new NewdfShangjingUser(activity);
        pay = new NewdfShangjingPay(activity);
    }

    public Context getContext() {
        return context != null ? context : application;
    }

    public void setSDKListener(SDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void login() {
        user.login();
    }

    public void logout() {
        user.logout();
    }

    public void submitExtraData(UserExtraData data) {
        user.submitExtraData(data);
    }

    public void exit() {
        user.exit();
    }

    public void pay(PayParams params) {
        pay.pay(params);
    }

    public void onInitResult(int code, String msg) {
        onResult(code, msg);
    }

    public void onLoginResult(int code, String msg) {
        onResult(code, msg);
    }

    public void onLogoutResult(int code, String msg) {
        onResult(code, msg);
    }

    public void onSwitchAccount(int code, String msg) {
        onResult(code, msg);
    }

    public void onPayResult(int code, String msg) {
        onResult(code, msg);
    }

    private void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart(context);
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart(context);
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume(context);
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause(context);
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop(context);
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy(context);
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent, context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data, context);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) activityCallback.onConfigurationChanged(newConfig, context);
    }

    public void onBackPressed() {
        if (activityCallback != null) activityCallback.onBackPressed(context);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTokenData(UToken tokenData) {
        this.tokenData = tokenData;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setAppChannelName(String appChannelName) {
        this.appChannelName = appChannelName;
    }

    public void setOtherParams(String otherParams) {
        this.otherParams = otherParams;
    }

    public void setAppProject(String appProject) {
        this.appProject = appProject;
    }
}
