/*
 * Handles the raw login response string from the server. It parses the string as JSON, shows a
 * toast on each failure case and records the user id, token and channel fields in the _65SDK
 * singleton and in shared preferences. A successful result then takes one of three routes: the
 * switch-account callback, the login callback, or, when getIsMaxtureJfStatus is true, a second
 * POST whose reply becomes the login callback. The switchAccount flag fixed at construction
 * selects the first route.
 */
package com.belvenor.sdk.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belvenor.sdk._65SDK;
import com.belvenor.sdk.verify.UToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynTaskDelegateBase implements AsynTaskDelegate {

    private static String TAG = AsynTaskDelegateBase.class.getSimpleName();
    /**
     * Set only by the one-argument constructor; when true, results go to onSwitchAccount with 35
     * instead of onLoginResult.
     */
    private boolean switchAccount = false;

    public AsynTaskDelegateBase() {
    }

    public AsynTaskDelegateBase(boolean isSwitchAccount) {
        switchAccount = isSwitchAccount;
    }

    @Override
    public void execute(String serverResult) {
        Log.d(TAG, "65 login ruquest servers result received");
        try {
            // A null response stops here with a toast, and no callback of any kind fires.
            if (serverResult == null) {
                Toast.makeText(_65SDK.getInstance().getContext(), "login fail, login result is null", Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject jsonObject = new JSONObject(serverResult);
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            // Code "-9" ends handling after a toast; no user data is stored and no callback fires.
            if (TextUtils.equals("-9", code)) {
                Toast.makeText(_65SDK.getInstance().getContext(), "\u672a\u6210\u5e74\u4eba\u7981\u6b62\u767b\u5f55", Toast.LENGTH_LONG).show();
            } else {
                JSONObject json = getJSONObject(serverResult);
                if (json == null) {
                    Toast.makeText(_65SDK.getInstance().getContext(), "login fail, login result json is null", Toast.LENGTH_LONG).show();
                    return;
                }
                //需要直登的字段 用户id 用户token
                String directSuid = json.optString("direct_suid");
                String directCuid = json.optString("direct_cuid");
                String directStoken = json.optString("direct_stoken");
                String accessToken = json.optString("accessToken");

                String channelUserId = json.optString("c_uid");
                String uid = json.optString("s_uid");
                String token = json.optString("s_token");
                String appProject = json.optString("app_project");
                String appchannelName = json.optString("appchannel");
                // ptype defaults to "0" when absent, while the other optString reads give "" for
                // missing keys.
                String otherPar = json.optString("ptype", "0");
                _65SDK.getInstance().setOtherParams(otherPar);
                _65SDK.getInstance().setAppProject(appProject);
                // An empty s_uid aborts with a toast that appends the server's msg; nothing is
                // stored and no callback fires.
                if (TextUtils.isEmpty(uid)) {
                    Toast.makeText(_65SDK.getInstance().getContext(), "\u767b\u5f55\u5931\u8d25\uff0c\u8d26\u53f7\u65e0\u6cd5\u767b\u5f55="+msg, Toast.LENGTH_LONG).show();
                } else if (!TextUtils.isEmpty(directCuid)) {
                    /** 返回65处理的数据*/
                    try {
                        // When direct_cuid is present, a copy of the response has s_uid, c_uid and
                        // s_token overwritten by the direct_ values and is forwarded. The uid,
                        // token and channel id that get stored still come from the original keys.
                        // Example: s_uid "A" with direct_suid "B" puts "B" in the callback JSON
                        // but "A" in UToken and preferences.
                        JSONObject directResult = new JSONObject(serverResult);
                        directResult.put("s_uid", directSuid);
                        directResult.put("c_uid", directCuid);
                        directResult.put("s_token", directStoken);
                        sendLoginResult(directResult.toString(), channelUserId, uid, token, appchannelName, accessToken);
                        Log.e("AsynTaskDeleg", "direct login result sent");
                    } catch (Exception e) {

                    }

                } else {
                    // Otherwise the response string is forwarded unchanged.
                    sendLoginResult(serverResult, channelUserId, uid, token, appchannelName, accessToken);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the session into memory (UToken, uid, channel user id and channel name on _65SDK) and
     * into preferences (access token, uid, channel id) before choosing which callback to fire.
     */
    private void sendLoginResult(String serverResult, String channelUserId, String uid, String token, String appchannelName, String accessToken) {
        //生成token，保存用户信息
        UToken tokenData = new UToken();
        tokenData.setUserID(uid);
        tokenData.setToken(token);
        _65SDK.getInstance().setTokenData(tokenData);
        _65SDK.getInstance().setUid(uid);
        SharedPreferencesHelper.getInstance().setChannelToken(_65SDK.getInstance().getContext(),accessToken);
        SharedPreferencesHelper.getInstance().setUserUId(_65SDK.getInstance().getContext(), uid);
        SharedPreferencesHelper.getInstance().setUserChannelId(_65SDK.getInstance().getContext(), channelUserId);
        _65SDK.getInstance().setChannelUserId(channelUserId);
        _65SDK.getInstance().setAppChannelName(appchannelName);
        if (switchAccount) {
            //判断 切换账号的 回调
            _65SDK.getInstance().onSwitchAccount(35, serverResult);
        } else {
            //如果存在 查询金钱的状态
            if (_65SDK.getInstance().getIsMaxtureJfStatus()) {
                // With the status flag on, the login callback is deferred. s_uid and s_token from
                // the forwarded result are sent as 65_uid and 65_token to the loginUrl in
                // getcpxySDKParams, and the reply is what onLoginResult receives. An empty result,
                // or a missing key making getString throw, means no callback fires.
                if (!TextUtils.isEmpty(serverResult)) {
                    try {

                        JSONObject logMsg = new JSONObject();
                        JSONObject loginResult = new JSONObject(serverResult);
                        String loginUid = loginResult.getString("s_uid");
                        String loginToken = loginResult.getString("s_token");
                        logMsg.put("65_token", loginToken);
                        logMsg.put("65_uid", loginUid);
                        JfLoginSend jfLoginSend = new JfLoginSend(_65SDK.getInstance().getcpxySDKParams().getString("loginUrl"),
                                ParamsUtil.loginMap(logMsg.toString(), _65SDK.getInstance().getcpxySDKParams()));
                        jfLoginSend.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Without the flag, the forwarded result goes straight to onLoginResult with code
                // 4.
                _65SDK.getInstance().onLoginResult(4, serverResult);
            }

        }
    }


    /**
     * Returns null instead of throwing when the string is not valid JSON.
     */
    private JSONObject getJSONObject(String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Inner, non-static task, so each instance holds the enclosing delegate. The POST runs in
     * doInBackground and the reply is handled in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class JfLoginSend extends AsyncTask<Void, Void, String> {
        private String loginUrl;
        private Map<String, String> loginParams;

        public JfLoginSend(String url, Map<String, String> params) {
            loginUrl = url;
            loginParams = params;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return _65HttpUtils.httpPost(loginUrl, loginParams);

        }

        @Override
        protected void onPostExecute(String s) {
            // A null or empty reply drops the login callback entirely.
            if (!TextUtils.isEmpty(s)) {

                try {
                    _65SDK.getInstance().onLoginResult(4, s);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }
}
