package com._65.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belvenor.sdk.ActivityCallbackAdapter;
import com.belvenor.sdk.PayParams;
import com.belvenor.sdk.SDKParams;
import com.belvenor.sdk.UserExtraData;
import com.belvenor.sdk._65SDK;
import com.belvenor.sdk._65SDKAdapter;
import com.belvenor.sdk.utils.AsynTaskDelegate;
import com.belvenor.sdk.utils.AsynTaskDelegateBase;
import com.belvenor.sdk.utils.OtherUtil;
import com.belvenor.sdk.utils.ParamsUtil;
import com.belvenor.sdk.utils.ReqTask;
import com.belvenor.sdk.utils.SharedPreferencesHelper;
import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.RoleInfo;
import com.sum.wsdk.domain.UserInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.newsdk.com.juhesdk.JuheXinyouListener;

public class NewdfShangjingSDK extends _65SDKAdapter {
    private final String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private static NewdfShangjingSDK instance;
    private boolean isInit = false;
    private String hostUrl;
    private static boolean isRole = false;

    private WsdkManger wsdkManger;
    private String token;
    private String uname;
    private String uid;

    private String mRoleName;
    private String mRoleID;
    private String mServerName;
    private String mServerID = "0";

    private String mPid;
    private String mGid;
    private String mRoleLevel;
    private JuheXinyouListener juheXinyouListener;

    private NewdfShangjingSDK() {
    }

    public static NewdfShangjingSDK getInstance() {
        if (instance == null) {
            instance = new NewdfShangjingSDK();
        }

        return instance;
    }

    @Override
    protected void parseSDKParams(SDKParams params) {
        if (params.contains("pid")) {
            mPid = params.getString("pid");
        }
        if (params.contains("QDgid")) {
            mGid = params.getString("QDgid");
        }
        if (params.contains("activeUrl")) {
            hostUrl = params.getString("activeUrl");
            hostUrl = hostUrl.substring(0, hostUrl.lastIndexOf("/") + 1);
        }
    }

    @Override
    protected void initSDK(Activity context) {
        this.mActivity = context;
        //添加接口回调
        wsdkManger = WsdkManger.getInstance(context);
        wsdkManger.onCreate(context);
        wsdkManger.setLoginLinstener(new WsdkManger.LoginLinstener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String data;
                try {
                    uname = userInfo.getUsername();
                    token = userInfo.getToken();
                    JSONObject mJsonObj = new JSONObject();
                    mJsonObj.put("token", token);
                    mJsonObj.put("uname", uname);
                    mJsonObj.put("time", userInfo.getLogin_time());
                    data = mJsonObj.toString();
                    new ReqTask(new AsynTaskDelegateBase(), ParamsUtil.loginMap(data), loginUrl).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String s) {
                Log.e(TAG, "login failed" + s);
                _65SDK.getInstance().onLoginResult(5, "login failed");
            }
        });

        //添加支付回调
        wsdkManger.setPayLinstener(new WsdkManger.PayLinstener() {
            @Override
            public void onSuccess(String cpOrderId) {
                Log.e(TAG, "setPayLinstener onSuccess" + cpOrderId);
                _65SDK.getInstance().onPayResult(10, "pay success");
            }

            @Override
            public void onCancel(String cpOrderId) {
                Log.e(TAG, "setPayLinstener onCancel" + cpOrderId);
                _65SDK.getInstance().onPayResult(33, "pay cancel");
            }

            @Override
            public void onFailed(String cpOrderId) {
                Log.e(TAG, "setPayLinstener onFailed" + cpOrderId);
                _65SDK.getInstance().onPayResult(11, "pay failed");
            }
        });

        //添加初始化回调
        wsdkManger.setInitLinstener(new WsdkManger.InitLinstener() {
            @Override
            public void onSuccess() {
                isInit = true;
                Log.e(TAG, "init onSuccess");
                _65SDK.getInstance().onInitResult(1, "init success");
            }

            @Override
            public void onFailed() {
                Log.e(TAG, "init onFailed");
                _65SDK.getInstance().onInitResult(2, "init failed");
            }
        });

        //添加注销回调
        wsdkManger.setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "setLoginOutLinstener onSuccess");
                _65SDK.getInstance().onLogoutResult(8, "switch");
                _65SDK.getInstance().onSwitchAccount(35, "switch");
            }

            @Override
            public void onFailed() {
                Log.e(TAG, "setLoginOutLinstener onFailed");
                _65SDK.getInstance().onLogoutResult(9, "switch");
                _65SDK.getInstance().onSwitchAccount(36, "switch");
            }
        });

        //添加切换账号回调
        wsdkManger.setSwitchUserLinstener(new WsdkManger.SwitchUserLinstener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.e(TAG, "setSwitchUserLinstener onSuccess");
                if (NewdfShangjingSDK.gid.equals("828")) {
                    Log.e(TAG, "setSwitchUserLinstener onSuccess828");
                    _65SDK.getInstance().onSwitchAccount(35, "switch");
                } else {
                    _65SDK.getInstance().onLogoutResult(8, "switch");
                    _65SDK.getInstance().onSwitchAccount(35, "switch");
                }
            }

            @Override
            public void onFailed() {
                Log.e(TAG, "setSwitchUserLinstener onFailed");
                _65SDK.getInstance().onLogoutResult(9, "switch");
                _65SDK.getInstance().onSwitchAccount(36, "switch");

            }
        });

        //添加退出回调
        wsdkManger.setExitLinstener(new WsdkManger.ExitLinstener() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "退出游戏 onSuccess");
                mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onFailed() {
                Log.e(TAG, "退出游戏 onFailed");

            }
        });
        // 初始化sdk
        wsdkManger.init(context);
        _65SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onResume(Activity context) {
                Log.e(TAG, "setActivityCallback onResume");
                WsdkManger.getInstance(context).onResume(context);
            }

            @Override
            public void onActivityResult(int rquestCode, int resultCode,
                                         Intent data, Activity context) {
                Log.e(TAG, "setActivityCallback onActivityResult");
                WsdkManger.getInstance(context).onActivityResult(rquestCode,
                        resultCode, data);
            }

            @Override
            public void onNewIntent(Intent intent, Activity context) {
                Log.e(TAG, "setActivityCallback onNewIntent");
                WsdkManger.getInstance(context).onNewIntent(intent);
            }

            @Override
            public void onStop(Activity context) {
                Log.e(TAG, "setActivityCallback onStop");
                WsdkManger.getInstance(context).onStop(context);
            }

            @Override
            public void onDestroy(Activity context) {
                Log.e(TAG, "setActivityCallback onDestroy");
                WsdkManger.getInstance(context).onDestroy(context);
            }

            @Override
            public void onRestart(Activity context) {
                Log.e(TAG, "setActivityCallback onRestart");
                WsdkManger.getInstance(context).onRestart(context);
            }

            @Override
            public void onBackPressed(Activity context) {
                Log.e(TAG, "setActivityCallback onBackPressed");

            }

            @Override
            public void onCreate(Bundle bundle, Activity context) {
                Log.e(TAG, "setActivityCallback onCreate");
                WsdkManger.getInstance(context).onCreate(context);
            }

            @Override
            public void onStart(Activity context) {
                Log.e(TAG, "setActivityCallback onStart");
                WsdkManger.getInstance(context).onStart(context);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig,
                                               Activity context) {
                Log.e(TAG, "setActivityCallback onConfigurationChanged");
                WsdkManger.getInstance(context).onConfigurationChanged(
                        newConfig);
            }

            @Override
            public void onPause(Activity context) {
                Log.e(TAG, "setActivityCallback onPause");
                WsdkManger.getInstance(context).onPause(context);
            }

        });

    }

    @Override
    public void login(Activity context) {
        if (!isInit) {
            Toast.makeText(context, "初始化尚未完成", Toast.LENGTH_LONG).show();
        } else {
            WsdkManger.getInstance(context).login(context);
        }

    }

    /**
     * 玩家发起支付：先校验支付状态，再创建订单，成功后调用渠道支付
     */
    @Override
    public void pay(final Activity context, final PayParams params) {
        final PayInfor payModel = new PayInfor();
        payModel.setCpOrderID(params.getOrderID());
        payModel.setCount(1);
        payModel.setExtrasParams(SharedPreferencesHelper.getInstance().getUserChannelId(context) + "__" + params.getExtension());
        payModel.setAmount(params.getPrice());

        if (!TextUtils.isEmpty(params.getProductId())) {
            payModel.setGoodsID(params.getProductId());
        } else {
            payModel.setGoodsID(params.getExtension());
        }

        if (!TextUtils.isEmpty(params.getProductName())) {
            payModel.setGoodsName(params.getProductName());
            payModel.setGoodsdesc(params.getProductName());
        } else if (!TextUtils.isEmpty(params.getProductDesc())) {
            payModel.setGoodsName(params.getProductDesc());
            payModel.setGoodsdesc(params.getProductDesc());
        } else {
            payModel.setGoodsName("钻石");
            payModel.setGoodsdesc("钻石");
        }
        if (TextUtils.isEmpty(params.getRoleId())) {
            payModel.setRoleId(mRoleID);
        } else {
            payModel.setRoleId(params.getRoleId());
        }
        if (TextUtils.isEmpty(params.getRoleName())) {
            payModel.setRoleName(mRoleName);
        } else {
            payModel.setRoleName(params.getRoleName());
        }
        if (TextUtils.isEmpty(params.getServerId())) {
            payModel.setServerId(String.valueOf(mServerID));
        } else {
            payModel.setServerId(params.getServerId());
        }
        if (TextUtils.isEmpty(params.getServerName())) {
            payModel.setServerName(String.valueOf(mServerName));
        } else {
            payModel.setServerName(params.getServerName());
        }
        Map<String, String> infoMapOwn = new HashMap<String, String>();
        infoMapOwn.put("ctype", ctype);
        infoMapOwn.put("gid", gid);
        infoMapOwn.put("orderId", params.getOrderID());
        infoMapOwn.put("other", params.getExtension());
        infoMapOwn.put("productID", params.getProductId());
        infoMapOwn.put("price", "" + params.getPrice());
        infoMapOwn.put("s_uid", SharedPreferencesHelper.getInstance().getUserUId(mActivity));
        infoMapOwn.put("uid", SharedPreferencesHelper.getInstance().getUserChannelId(mActivity));

        try {
            if (!TextUtils.isEmpty(params.getProductName())) {
                infoMapOwn.put("productName", URLEncoder.encode(params.getProductName(), "utf-8"));
                infoMapOwn.put("productDesc", URLEncoder.encode(params.getProductName(), "utf-8"));
            } else if (!TextUtils.isEmpty(params.getProductDesc())) {
                infoMapOwn.put("productName", URLEncoder.encode(params.getProductDesc(), "utf-8"));
                infoMapOwn.put("productDesc", URLEncoder.encode(params.getProductDesc(), "utf-8"));
            } else {
                infoMapOwn.put("productName", URLEncoder.encode("钻石", "utf-8"));
                infoMapOwn.put("productDesc", URLEncoder.encode("钻石", "utf-8"));
            }

            if (!TextUtils.isEmpty(params.getServerId())) {
                infoMapOwn.put("serverid", params.getServerId());
            } else {
                infoMapOwn.put("serverid", "" + mServerID);
            }
            if (!TextUtils.isEmpty(params.getServerName())) {
                if (OtherUtil.isChinese(params.getServerName())) {
                    infoMapOwn.put("servername", URLEncoder.encode(params.getServerName(), "utf-8"));
                } else {
                    infoMapOwn.put("servername", params.getServerName());
                }
            } else {
                if (OtherUtil.isChinese(mServerName)) {
                    infoMapOwn.put("servername", URLEncoder.encode(mServerName, "utf-8"));
                } else {
                    infoMapOwn.put("servername", "" + mServerName);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(params.getRoleId())) {
            infoMapOwn.put("roleid", params.getRoleId());
        } else {
            infoMapOwn.put("roleid", "" + mRoleID);
        }
        try {
            if (!TextUtils.isEmpty(params.getRoleName())) {
                if (OtherUtil.isChinese(params.getRoleName())) {
                    infoMapOwn.put("rolename", URLEncoder.encode(params.getRoleName(), "utf-8"));
                } else {
                    infoMapOwn.put("rolename", params.getRoleName());
                }

            } else {
                if (OtherUtil.isChinese(mRoleName)) {
                    infoMapOwn.put("rolename", URLEncoder.encode(mRoleName, "utf-8"));
                } else {
                    infoMapOwn.put("rolename", "" + mRoleName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发送支付信息请求
        ReqTask signReqTask = new ReqTask(new AsynTaskDelegate() {
            @Override
            public void execute(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errCode = jsonObject.optString("code");

                    if (!"0".equals(errCode)) {
                        Toast.makeText(context, "当前已经禁止支付,请联系客服", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    ReqTask signReqTaskorder = new ReqTask(new AsynTaskDelegate() {
                        @Override
                        public void execute(String result) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String errCode = jsonObject.optString("code");

                                if (TextUtils.equals("0", errCode)) {
                                    WsdkManger.getInstance(context).pay(context, payModel);
                                } else {
                                    Toast.makeText(mActivity, "创建订单失败,请重新下单", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, infoMapOwn, hostUrl + "api/newshangjing/" + cver + "/create_order.php");
                    signReqTaskorder.execute();
                } catch (Exception e) {

                }
            }
        }, infoMapOwn, hostUrl + "/check_pay.php");
        signReqTask.execute();

    }

    @Override
    public void logout(Activity context) {

        Log.e(TAG, "click logout");
        WsdkManger.getInstance(context).LoginOut(context);
    }

    /**
     * 切换账号
     */
    @Override
    public void switchLogin() {

        Log.e(TAG, "click switch");

    }

    @Override
    public void submitExtraData(UserExtraData extraData) {

        Log.e(TAG, "submitExtraData1");
        //判断该方法在那个线程运行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e(TAG, "submitExtraData mainthread");
        } else {
            Log.e(TAG, "submitExtraData otherthread");
        }

        subRoleMsg(extraData);

        if (extraData.getServerID() != 0) {
            mServerID = "" + extraData.getServerID();
        } else {
            if (!TextUtils.isEmpty(extraData.getServerIDStr())) {
                mServerID = extraData.getServerIDStr();
            } else {
                mServerID = "" + extraData.getServerID();
            }
        }

        Log.e(TAG, "submitExtraData2");

        RoleInfo gameRoleInfo = new RoleInfo();
        Log.e(TAG, "submitExtraData3");
        Log.e(TAG, "submitExtraData4");
        gameRoleInfo.setServerId(mServerID);

        Log.e(TAG, "submitExtraData5");
        mServerName = extraData.getServerName();
        Log.e(TAG, "submitExtraData6");
        Log.e(TAG, "servername=" + extraData.getServerName());
        if (TextUtils.isEmpty(extraData.getServerName())) {
            gameRoleInfo.setServerName("正式服");
        } else {
            gameRoleInfo.setServerName(extraData.getServerName());
        }
        Log.e(TAG, "submitExtraData7");
        mRoleID = extraData.getRoleID();
        Log.e(TAG, "submitExtraData8");
        gameRoleInfo.setRoleId(mRoleID);
        Log.e(TAG, "submitExtraData9");
        mRoleName = extraData.getRoleName();
        Log.e(TAG, "submitExtraData10");
        gameRoleInfo.setRoleName(mRoleName);
        mRoleLevel = extraData.getRoleLevel();
        Log.e(TAG, "submitExtraData11");
        gameRoleInfo.setRoleLevel(mRoleLevel);
        Log.e(TAG, "data type=" + extraData.getDataType());

        WsdkManger.getInstance(mActivity).setRoleInfo(gameRoleInfo);

    }

    public String get65Uid() {
        return _65SDK.getInstance().getUid();
    }

    @Override
    public void onAntiAddiction() {
    }

    @Override
    public void showSdkFloatWindow() {
    }

    @Override
    public void hideSdkFloatWindow() {
    }


    @Override
    public void exit() {
        int state = wsdkManger.showExitDialod(mActivity);
        if (state == -1) {
            //SDK未实现退出界面,调用CP退出界面代码
            new AlertDialog.Builder(context).setMessage("是否退出游戏？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }).create().show();
        } else {
            //SDK已实现退出界面,上面已调用SDK退出
            //在exit回调方法中退出游戏
        }
    }
}
