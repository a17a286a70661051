/*
 * Shows the accounts tied to a phone number in two lists, lets the user pick one by uid, and logs
 * in as that uid. onCreate wires up the views, adapters, handler and account store, then requests
 * the account lists and the agreement links. Drawing a checked row calls back into the activity,
 * which records selectedUid and mirrors the choice onto the other list; startLogin then submits
 * that uid. The login reply is parsed, saved to the local account store and to shared static
 * state, and passed through MessageHandler codes 4, 5 and 23. Those codes report to the login
 * callback and then close the activity or start verification.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvodex.ResourceUtil;
import com.pelvodex.SpUtils;
import com.pelvodex.ChannelEncoder;
import com.pelvodex.AccountDao;
import com.pelvodex.AccountDatabase;
import com.pelvodex.TimeUtil;
import com.pelvodex.LoginFlagStore;
import com.pelvodex.AppInitializer;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.OnClick;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.UserDataFactory;
import com.pelvodex.paymentmain.business.bean.MultaccountBean;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.ApiUrls;
import com.pelvodex.ConfirmDialog;
import com.pelvodex.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClick so both adapters can report the row they draw as checked. The state lives in
 * the public fields below, which both view code and request callbacks read and write.
 */
public class PaymentCenterAccountNumberLogin extends ZeusBaseActivity implements OnClick {

    public RelativeLayout contentLayout;
    public Button loginButton;

    public String privacyUrl;
    public String xieyiUrl;

    /**
     * Set when a login request starts and cleared at the start of either submitLogin callback.
     * While it is true, a login tap asks for confirmation instead of sending.
     */
    public boolean loginInProgress;

    /**
     * Uid that submitLogin sends. It is set through onAccountLoggedClick or onAccountOtherClick,
     * which the adapters call while drawing the checked row, so it follows the highlighted row
     * rather than the tap itself.
     */
    public String selectedUid;

    /**
     * Phone from the launching intent's "phone" extra. It keys the account list request and is
     * written to preferences on a successful login.
     */
    public String loginPhone;
    /**
     * Receives the text of a failed request's response, or of the exception thrown while handling
     * a successful one.
     */
    public String lastError;

    public AccountDao accountDao=null;

    /**
     * Read from the "isFloatLogin" intent extra. When true, a successful login and a failed
     * request both set PaymentConstants.MMY_IS_FLOAT_OPREATE.
     */
    public boolean isFloatLogin = false;

    /**
     * Receives the result codes queued by postToastMessage and submitLogin; MessageHandler
     * describes what each code does.
     */
    public MessageHandler messageHandler;
    public Context activityContext;

    public ConfirmDialog confirmDialog;
    public LoadingDialog loadingDialog;

    public RelativeLayout userCenterTitleLayout;
    public TextView titleView;
    public TextView loggedTitleView;
    public ListView loggedListView;
    public LoggedAccountAdapter loggedAdapter;
    public TextView otherTitleView;
    public ListView otherListView;
    public OtherAccountAdapter otherAdapter;
    public TextView xieyiTextView;
    public TextView privacyTextView;


    /**
     * The order matters here: the content view must exist before initViews, and the views must
     * exist before the adapters and the account request that fills them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Runtime permission prompts exist from API 23 (M) upward; earlier versions grant them at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_NETWORK_STATE}, 1);
        }
        activityContext = PaymentCenterAccountNumberLogin.this;
        isFloatLogin = getIntent().getBooleanExtra("isFloatLogin", false);

        // The layout is looked up by name through ResourceUtil and must be set before initViews
        // can find any view.
        setContentView(ResourceUtil.getLayoutId("paycenter_activity_accountnumber_login_new"));
        initViews();
        // The adapters and their click listener are attached before initPhoneAndTitle starts the
        // account request. This lets the first draw of a checked row already report its uid back
        // to this activity.
        loggedAdapter = new LoggedAccountAdapter();
        loggedListView.setAdapter(loggedAdapter);
        loggedAdapter.setClickListener(this);
        otherAdapter = new OtherAccountAdapter();
        otherListView.setAdapter(otherAdapter);
        otherAdapter.setClickListener(this);
        // 初始化数据 messageHandler 和 accountDao
        initHandlerAndAccountDao();
        // 获取登录手机号等初始化操作
        initPhoneAndTitle();
        loadAgreementUrls(); // 获取用户协议数据链接
    }



    @Override
    public void onBackPressed() {
        Log.e("PaymentLogin", "这是onBackPressed  finish了界面");
        // Finishes directly without calling super. A tap on the title layout also comes here.
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Turns the raw login reply into a small JSONObject: loginCode "failed" plus a message when
     * xsta is "0", otherwise "success" with uid, token, session and identity fields. On success it
     * also records the user in NOW_LOGIN_USER, the local account table and ALL_LOGIN_ACCOUNT. It
     * returns null and queues a code 5 toast when the reply is null or parsing throws, for example
     * when xsta is absent, since getString throws for a missing key.
     */
    public final Object parseLoginResponse(Object result) {
        try {
            if (result != null) {
                Log.d("login()", "resovleResult: 1");
                String xJson = result.toString();
                JSONObject xJsonObject = new JSONObject(xJson);
                String xsta = xJsonObject.getString("xsta");
                JSONObject xResult = new JSONObject();
                Log.d("login()", "resovleResult: 2" + xsta);
                // Any xsta other than "0" counts as success, for example "1" or "2".
                if (xsta.equals("0")) {
                    Log.d("login()", "resovleResult: 3");
                    //message 提示
                    String message = xJsonObject.getString("message");

                    xResult.put("loginCode", "failed");
                    xResult.put("message", message);
                } else {
                    Log.d("login()", "resovleResult: 4");
                    // 登录成功
                    JSONObject xinfo = new JSONObject(xJsonObject.optString("xinfo"));
                    String xuid = xinfo.optString("xuid");
                    String xname = xinfo.optString("xname");
                    String xsession = xinfo.optString("xsession");
                    String xavatar = xinfo.optString("xavatar");
                    String xtoken = xinfo.optString("xtoken");
                    String xphone = xinfo.optString("xphone");
                    boolean isAuthenticated = xinfo.optBoolean("isAuthenticated");
                    String birthday = xinfo.optString("birthday");
                    String real_name = xinfo.optString("real_name");
                    String id_card = xinfo.optString("id_card");
                    boolean isTourist = xinfo.optBoolean("is_tourist");
                    String pi = xinfo.optString("pi");
                    String auth_state = xinfo.optString("auth_state");
                    // xuser_type stays null when the key is absent, rather than the empty string
                    // optString would give.
                    String xuserType = null;
                    if (xinfo.has("xuser_type")) {
                        xuserType = xinfo.optString("xuser_type");
                    }

                    // coin defaults to 0. optDouble yields NaN for a non-numeric value, and
                    // because NaN >= 0 is false, the coin field is then left unset below.
                    double coin = 0;
                    if (xinfo.has("coin")) {
                        coin = xinfo.optDouble("coin");
                    }

                    // 判断是否需要修改密码，等于 1 则需要修改。
                    boolean isForceModifyPwd = false;
                    if (xinfo.has("xmodify_pass")) {
                        String appMode = xinfo.optString("xmodify_pass");
                        if (appMode.equals("1")) {
                            isForceModifyPwd = true;
                        }
                    }

                    // optInt gives 0 when the key is missing, so the stored balance text is then
                    // "0".
                    Integer voucherBalance = xinfo.optInt("voucher_balance");
                    // Concatenating with "" stores the text "null" when the intent carried no
                    // phone.
                    SpUtils.putPreference(PaymentCenterAccountNumberLogin.this, "login_phone", loginPhone + "");
                    // 把用户登录信息保存到全局
                    UserBean userBean = new UserBean();
                    userBean.setUid(xuid);
                    userBean.setPhone(xphone);
                    userBean.setAvator(xavatar);
                    userBean.setName(xname);
                    userBean.setVoucherBalance(voucherBalance + "");
                    userBean.setLoginType("loginin");
                    userBean.setSession(xsession);
                    userBean.setToken(xtoken);
                    userBean.setUserType(xuserType);
                    userBean.setModify_password(isForceModifyPwd);
                    userBean.setLoginTime(TimeUtil.getCurrentTime());
                    if (coin >= 0) {
                        userBean.setMaYiCoin(String.valueOf(coin));
                    }

                    PaymentLog.getInstance().d("登录之后的uid:" + xuid);

                    // Published globally before the database write; fetchUserCenterUrl reads this
                    // field later.
                    PaymentConstants.NOW_LOGIN_USER = userBean;
                    //判断是否之前登录过
                    String dbUid = ChannelEncoder.encode(userBean.getUid());

                    UserBean findUser = accountDao.findUser("uid=?", new String[]{dbUid});
                    // An existing row counts as a previous login only when its name is non-blank.
                    // A row with an empty name goes through the insert path instead of update.
                    if (findUser != null && findUser.getName() != null && findUser.getName().trim().length() > 0) {
                        //如果登录过，则更新数据
                        accountDao.updateUser(userBean);
                    } else {
                        //如果未登录过，则插入新数据
                        List<UserBean> userBeans = new ArrayList<>();
                        userBeans.add(userBean);
                        UserDataFactory.createDataControllerFactory(activityContext).insertUser(userBeans, 6);
                    }

                    // ALL_LOGIN_ACCOUNT is deduplicated by name, not by uid. A new name goes in at
                    // index 0, and an existing name leaves the list as it is. A null or empty list
                    // is replaced by a new list holding just this user.
                    if (PaymentConstants.ALL_LOGIN_ACCOUNT != null && PaymentConstants.ALL_LOGIN_ACCOUNT.size() > 0) {
                        boolean needAdd = true;
                        for (int i = 0; i < PaymentConstants.ALL_LOGIN_ACCOUNT.size(); i++) {
                            if (PaymentConstants.ALL_LOGIN_ACCOUNT.get(i).getName().equals(userBean.getName())) {
                                needAdd = false;
                            }
                        }
                        if (needAdd) {
                            PaymentConstants.ALL_LOGIN_ACCOUNT.add(0, userBean);
                        }

                    } else {
                        PaymentConstants.ALL_LOGIN_ACCOUNT = new ArrayList<>();
                        PaymentConstants.ALL_LOGIN_ACCOUNT.add(userBean);
                    }
                    // submitLogin reads these keys back by the same names.
                    xResult.put("loginCode", "success");
                    xResult.put("uname", xname);
                    xResult.put("uid", xuid);
                    xResult.put("token", xtoken);
                    xResult.put("session", xsession);
                    xResult.put("birthday", birthday);
                    xResult.put("isAuthenticated", isAuthenticated);
                    xResult.put("real_name", real_name);
                    xResult.put("id_card", id_card);
                    xResult.put("is_tourist", isTourist);
                    xResult.put("pi", pi);
                    xResult.put("auth_state", auth_state);

                }
                return xResult;
            } else {
                postToastMessage(5, "登录失败：请检查网络稍后重试~");
            }
        } catch (Exception e) {
            PaymentLog.getInstance().E("AccountBiz", e);
            postToastMessage(5, "登录失败：请检查网络稍后重试~");
        }
        return null;
    }

    /**
     * Queues the toast text on messageHandler under the given code, so the toast is shown on the
     * handler's thread. Codes 2, 3 and 5 also close the loading dialog when they are handled.
     */
    public final void postToastMessage(int what, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("toast", message);
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(bundle);
        messageHandler.sendMessage(msg);

    }

    /**
     * 显示确认对话框
     *
     * @param confirmListener 点击确认的回调
     */
    public final void showConfirmDialog(ConfirmDialog.ConfirmListener confirmListener) {
        // Closing the previous dialog first means confirmDialog never holds more than the one
        // dialog just shown.
        dismissConfirmDialog();
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setConfirmListener(confirmListener);
        confirmDialog.show();
    }


    /**
     * Handles result codes sent with sendMessage. Codes 2, 3 and 5 close the loading dialog and
     * toast the "toast" text, 23 forwards a failure to the login callback, and 4 finishes a
     * successful login. Other codes are ignored, and any exception is logged rather than rethrown.
     */
    public class MessageHandler extends Handler {
        /**
         * Handler's no-argument constructor binds to the looper of the thread that builds it, here
         * the one running onCreate.
         */
        public MessageHandler() {
            getMainLooper();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 2:
                    case 3:
                    case 5: {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // A message without "toast" data closes the dialog and shows no toast.
                        if (msg.getData().getString("toast") != null)
                            Toast.makeText(PaymentCenterAccountNumberLogin.this, msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 23: {
                        Bundle data = msg.getData();
                        if (data != null) {
                            String loginError = data.getString("loginError");
                            String arg0 = data.getString("arg0");
                            // Both strings must be non-empty. submitLogin always fills both,
                            // because String.valueOf turns a null response into "null".
                            if (!TextUtils.isEmpty(loginError) && !TextUtils.isEmpty(arg0)) {
                                if (PaymentCenterInstance.getInstance(PaymentCenterAccountNumberLogin.this).getLoginCallBack() != null) {
                                    PaymentCenterInstance.getInstance(PaymentCenterAccountNumberLogin.this).getLoginCallBack().onLoginFail(loginError, arg0);
                                }
                            }
                        }
                        break;
                    }
                    case 4: { // 登录成功
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // msg.obj must be set, since toString is called on it; submitLogin puts
                        // the result JSON text there. If parsing fails, jsonObject stays null and
                        // the activity just finishes.
                        String loginString = msg.obj.toString();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(loginString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // 重置强制验证标记
                        LoginFlagStore.getInstance(PaymentCenterAccountNumberLogin.this.getApplicationContext()).setForceVerification(false);

                        if (jsonObject != null) {
                            if (PaymentCenterInstance.getInstance(PaymentCenterAccountNumberLogin.this).getLoginCallBack() != null) {
                                PaymentCenterInstance.getInstance(PaymentCenterAccountNumberLogin.this).getLoginCallBack().onLoginSuccess(loginString);
                            }
                            //强制登录验证
                            boolean isAuthenticated = jsonObject.optBoolean("isAuthenticated");
                            // An unauthenticated user goes to checkForceVerification, which
                            // finishes the activity itself after starting verification.
                            // Authenticated users finish here.
                            if (!isAuthenticated) {
                                String uid = jsonObject.optString("uid");
                                checkForceVerification(uid);
                            } else {
                                PaymentCenterAccountNumberLogin.this.finish();
                            }

                        } else {
                            PaymentCenterAccountNumberLogin.this.finish();
                        }

                        // The success toast is shown in every branch, even after finish has been
                        // called.
                        Toast.makeText(PaymentCenterAccountNumberLogin.this, "登录成功!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            } catch (Exception e) {
                PaymentLog.getInstance().E("PaymentCenterAccountNumberLogin", e);
            }
        }
    }

    /**
     * 检验是否是强制登录验证
     */
    public final void checkForceVerification(String uid) {

        // Asks the server whether verification is forced for uid and stores the answer in
        // LoginFlagStore. On every outcome (success, a non-"1" status, bad JSON or a failed
        // request) it starts VerificationActivity and finishes this screen.
        String[] paramsKey = new String[]{"uid", "xappkey"};
        String[] paramsValue = new String[]{uid, PaymentConstants.MMY_APPKEY};

        RequestFactory.createRequestFactory().request(PaymentCenterAccountNumberLogin.this, ApiUrls.FORCE_CHECK_URL, paramsKey, paramsValue, new ResponseCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (!TextUtils.isEmpty(result.toString())) {
                    try {
                        JSONObject dataJson = new JSONObject(result.toString());
                        String xsta = dataJson.optString("xsta");
                        if ("1".equals(xsta)) {
                            JSONObject xinfo = dataJson.optJSONObject("data");
                            if (xinfo != null) {
                                String force = xinfo.optString("force");
                                // Only "1" or "true" turn the flag on. For example, "0", "yes" or
                                // a missing field all store false.
                                boolean isForceLogin = "1".equals(force) || "true".equals(force) ? true : false;
                                LoginFlagStore.getInstance(PaymentCenterAccountNumberLogin.this.getApplicationContext()).setForceVerification(isForceLogin);
                            }
                        } else {
                            // A non-"1" status shows a toast and still falls through to
                            // verification, with the flag left as case 4 reset it.
                            Toast.makeText(PaymentCenterAccountNumberLogin.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                VerificationActivity.startVerification(PaymentCenterAccountNumberLogin.this);
                PaymentCenterAccountNumberLogin.this.finish();

            }

            @Override
            public void onFail(Object request) {
                //无法判断是否需要验证
                VerificationActivity.startVerification(PaymentCenterAccountNumberLogin.this);
                PaymentCenterAccountNumberLogin.this.finish();
            }
        });
    }

    /**
     * 关闭确认dialog
     */
    public final void dismissConfirmDialog() {
        // The field is nulled even when the dialog was not showing, so the next show always builds
        // a fresh dialog.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }

    /**
     * 打开迷你浏览器
     *
     * @param url 链接
     */
    public final void openMiniBrowser(String url) {
        // The url extra is null while the agreement reply has not set it; the title extra is a
        // fixed string.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", "充值中心");
        intent.setClass(this.activityContext, PaymentMiniBrowserActivity.class);
        this.startActivity(intent);
    }


    /**
     * 获取用户中心地址
     */
    public final void fetchUserCenterUrl() {
        final UserBean userBean = PaymentConstants.NOW_LOGIN_USER;
        // Stores the charge and user center web urls in PaymentServerInterface statics; it is
        // called right after a successful login is queued.
        AccountFactory.createFactory(activityContext).getUserCenterUrl(new ResponseCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to JSONObject. getString throws for a missing key, so when
                // "pay" is present but "wapUserCenter" is not, only the charge url changes.
                JSONObject result = (JSONObject) response;
                try {
                    PaymentServerInterface.CHARGE_CENTER_WEB_URL = result.getString("pay");
                    PaymentServerInterface.USER_CENTER_WEB_URL = result.getString("wapUserCenter");
                } catch (JSONException e) {
                    PaymentLog.getInstance().E("PaymentCenterLogin", e);
                }

            }

            @Override
            public void onFail(Object response) {
                PaymentLog.getInstance().d(response == null ? "getUcenterUrl response null" : response.toString());
            }
        });
    }

    /**
     * 获取 用户协议 和 隐私协议 的 Url
     */
    public final void loadAgreementUrls() {

        // The agreement request carries no parameters.
        String[] paramsKey = new String[]{};
        String[] paramsValue = new String[]{};

        RequestFactory.createRequestFactory().request(PaymentCenterAccountNumberLogin.this, ApiUrls.AGREEMENT_URL, paramsKey, paramsValue, new ResponseCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String jsonResult = result.toString();
                    if (jsonResult != null) {
                        JSONObject resultJson = new JSONObject(jsonResult);
                        String xsta = resultJson.optString("xsta");
                        // The urls change only on status "1"; otherwise privacyUrl and xieyiUrl
                        // keep their earlier values, which are null before the first reply.
                        if (xsta.equals("1")) {
                            // A missing data object makes optJSONObject return null, so the next
                            // line throws and the exception is logged.
                            JSONObject dataJson = resultJson.optJSONObject("data");
                            // 隐私协议url
                            privacyUrl = dataJson.optString("privacy_url");
                            // 协议url
                            xieyiUrl = dataJson.optString("xieyi_url");
                        }
                    }
                } catch (Exception e) {
                    PaymentLog.getInstance().E("PaymentCenterLogin", e);
                }
            }

            @Override
            public void onFail(Object request) {

            }
        });
    }

    /**
     * One listener class serves the login button, the title layout and both agreement links,
     * telling them apart by identity against the fields set in initViews.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == loginButton) {
                try {
                    startLogin();
                } catch (Exception e) {
                    // Any exception from startLogin is reported under code 3, which also closes a
                    // loading dialog that is already showing.
                    postToastMessage(3, "帐号或密码不合法，请重新输入");
                }
            } else if(view == userCenterTitleLayout) {
                onBackPressed();
            } else if (view == xieyiTextView) { // 用户协议
                openMiniBrowser(xieyiUrl);
            } else if (view == privacyTextView) { // 隐私协议
                openMiniBrowser(privacyUrl);
            }
        }
    }

    /**
     * When no login is pending, shows the loading dialog and submits selectedUid. When one is
     * pending, a confirm dialog asks first; confirming clears the flag and calls this method
     * again, which sends a second request whether or not the first has answered.
     */
    public final void startLogin() {
        //用户未在登录中
        if (!loginInProgress) {
            loginInProgress = true;
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("正在登录..");
            loadingDialog.show();
            submitLogin();

        } else {
            showConfirmDialog(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    loginInProgress = false;
                    startLogin();
                }
            });
        }
    }


    /**
     * Fetches the accounts tied to loginPhone and fills both lists. The reply is parsed with Gson
     * inside contentLayout.post, so every view and adapter change runs on the UI thread.
     */
    public final void loadMultiAccounts() {
        String[] paramsKey = new String[]{"xphone", "xappkey"};
        String[] paramsValue = new String[]{loginPhone, PaymentConstants.MMY_APPKEY};
        RequestFactory.createRequestFactory().request(PaymentCenterAccountNumberLogin.this, ApiUrls.PHONE_ACCOUNTS_URL, paramsKey, paramsValue, new ResponseCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    final String json = result.toString();

                    // A null or empty body is ignored without a toast, leaving the lists and login
                    // button as they were.
                    if (json != null && !TextUtils.isEmpty(json)) {
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                MultaccountBean accountBean = new Gson().fromJson(json, MultaccountBean.class);

                                if (accountBean != null) {
                                    MultaccountBean.XinfoBean xinfo = accountBean.getXinfo();
                                    if (xinfo != null) {
                                        // The logged list is shown and filled when it is
                                        // non-empty, and setLoggedAccounts checks its first entry;
                                        // otherwise the list and its title are hidden.
                                        if (xinfo.getLogged_account() != null && xinfo.getLogged_account().size() > 0) {
                                            loggedTitleView.setVisibility(View.VISIBLE);
                                            loggedListView.setVisibility(View.VISIBLE);
                                            loggedAdapter.setLoggedAccounts(xinfo.getLogged_account());
                                            adjustListViewHeight(loggedListView);
                                        } else {
                                            loggedTitleView.setVisibility(View.GONE);
                                            loggedListView.setVisibility(View.GONE);
                                        }
                                        if (xinfo.getOther_account() != null && xinfo.getOther_account().size() > 0) {
                                            otherTitleView.setVisibility(View.VISIBLE);
                                            otherListView.setVisibility(View.VISIBLE);
                                            // The first other account is pre-checked only when
                                            // there are no logged accounts. For example, logged []
                                            // with other [uid 7, uid 9] checks 7; with any logged
                                            // account, the logged list keeps the selection.
                                            if (xinfo.getLogged_account() != null && xinfo.getLogged_account().size() > 0) {
                                                otherAdapter.setOtherAccounts(xinfo.getOther_account(), false);
                                            } else {
                                                otherAdapter.setOtherAccounts(xinfo.getOther_account(), true);
                                            }
                                            // Runs after the adapter is filled so every row gets
                                            // measured. Both calls sit behind a size > 0 check.
                                            adjustListViewHeight(otherListView);
                                        } else {
                                            otherTitleView.setVisibility(View.GONE);
                                            otherListView.setVisibility(View.GONE);
                                        }
                                        // The login button is revealed once a reply with xinfo
                                        // arrives, even when both lists turn out empty.
                                        loginButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    PaymentLog.getInstance().E("PaymentCenterAccountNumberLogin", e);
                    // A failure while handling the reply and a failed request show the same
                    // network toast.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PaymentCenterAccountNumberLogin.this, "请检查网络稍后重试~", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFail(Object result) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PaymentCenterAccountNumberLogin.this, "请检查网络稍后重试~", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the app key, channel, selectedUid and version code to the uid login endpoint. A
     * success reply becomes a login_state object sent as code 4, followed by a fetch of the user
     * center urls. A failed login or a failed request sends code 23 for the callback, plus a code
     * 5 toast.
     */
    public final void submitLogin() {
        String localVersion = PaymentDevice.getVersionCode(activityContext);
        String[] paramsKey = new String[]{"xappkey", "channelId", "xuid", "sdk"};
        String[] paramsValue = new String[]{PaymentConstants.MMY_APPKEY, PaymentDevice.getChanelFromXml(activityContext), selectedUid, localVersion};
        RequestFactory.createRequestFactory().request(PaymentCenterAccountNumberLogin.this, ApiUrls.UID_LOGIN_URL, paramsKey, paramsValue, new ResponseCallBack() {

            @Override
            public void onSuccess(Object response) {
                // Cleared first so the next tap can start a new login even if the handling below
                // throws.
                loginInProgress = false;
                try {
                    // A null result means parseLoginResponse has already queued its own toast, so
                    // nothing more is sent here.
                    Object result = parseLoginResponse(response);
                    if (result != null) {
                        JSONObject jsonObject = (JSONObject) result;
                        String loginCode = jsonObject.optString("loginCode");
                        if (loginCode.trim().equals("success")) {
                            if (isFloatLogin) {
                                PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
                            }

                            String uname = jsonObject.optString("uname");
                            String uid = jsonObject.optString("uid");
                            String token = jsonObject.optString("token");
                            String session = jsonObject.optString("session");
                            boolean isAuthenticated = jsonObject.optBoolean("isAuthenticated");

                            String birthday = jsonObject.optString("birthday");
                            String realName = jsonObject.optString("real_name");
                            String idCard = jsonObject.optString("id_card");
                            boolean isTourist = jsonObject.optBoolean("is_tourist");
                            String pi = jsonObject.optString("pi");
                            String authState = jsonObject.optString("auth_state");
                            String gidStrCode = null;
                            // isNull is true for a missing key as well as for JSON null, so
                            // without a gid entry the plain uid is reported below.
                            if (!jsonObject.isNull("gid")) {
                                gidStrCode = jsonObject.getString("gid");
                            }

                            JSONObject xResult = new JSONObject();
                            xResult.put("login_state", "success");
                            xResult.put("uname", uname);
                            // A non-empty gid replaces uid in the reported result. For example,
                            // gid "88" with uid "12" reports uid "88".
                            if (gidStrCode != null && !gidStrCode.equals("")) {
                                xResult.put("uid", gidStrCode);
                            } else {
                                xResult.put("uid", uid);
                            }
                            xResult.put("token", token);
                            xResult.put("session", session);
                            xResult.put("isAuthenticated", isAuthenticated);
                            xResult.put("birthday", birthday);
                            xResult.put("real_name", realName);
                            xResult.put("id_card", idCard);
                            xResult.put("is_tourist", isTourist);
                            xResult.put("pi", pi);
                            xResult.put("auth_state", authState);
                            Message message = Message.obtain();
                            message.what = 4;
                            message.obj = xResult.toString();
                            // msg.obj carries the JSON text that case 4 parses. fetchUserCenterUrl
                            // runs once the message is queued, not after it is handled.
                            messageHandler.sendMessage(message);

                            // 请求用户中心地址
                            fetchUserCenterUrl();

                        } else {
                            //message 提示
                            String message = jsonObject.getString("message");
                            JSONObject xResult = new JSONObject();
                            xResult.put("login_state", "failed");

                            Message mesg = new Message();
                            mesg.what = 23;
                            Bundle data = new Bundle();
                            data.putString("loginError", xResult.toString());
                            data.putString("arg0", response.toString());
                            mesg.setData(data);
                            // Code 23 is queued before the code 5 toast, and the handler processes
                            // them in that order. The callback therefore hears of the failure
                            // before the loading dialog closes.
                            messageHandler.sendMessage(mesg);
                            postToastMessage(5, message);
                        }
                    }
                } catch (Exception e) {
                    lastError = e.toString();
                    PaymentLog.getInstance().E("PaymentCenterAccountNumberLogin", e);
                    postToastMessage(5, "登录失败,请检查网络稍后再试~");
                }
            }

            @Override
            public void onFail(Object response) {
                loginInProgress = false;
                // Float mode is flagged on a failed request as well as on success.
                if (isFloatLogin) {
                    PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
                }
                if (response != null) {
                    lastError = response.toString();
                }
                try {
                    JSONObject xResult = new JSONObject();
                    xResult.put("login_state", "failed");

                    Message message = new Message();
                    message.what = 23;
                    Bundle data = new Bundle();
                    data.putString("loginError", xResult.toString());
                    // String.valueOf keeps arg0 non-empty even for a null response, so case 23
                    // still reaches the callback.
                    data.putString("arg0", String.valueOf(response));
                    message.setData(data);
                    messageHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postToastMessage(5, "登录失败：请检查网络稍后重试~");
            }
        });
    }

    /**
     * 设置ListView的高度
     *
     * @param listView
     */
    public static void adjustListViewHeight(ListView listView) {
        // Sets a ListView's height to the sum of its rows' measured heights plus the dividers
        // between them, so every row is laid out at once. For example, 3 rows of 60 px with 2 px
        // dividers give 60*3 + 2*2 = 184 px. A null adapter leaves the height untouched.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built fresh with no convertView. This also runs the adapter's getView
            // side effects, such as reporting the checked uid.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its unconstrained
            // natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Lists the other accounts and highlights the row whose uid equals checkedUid. A tap only
     * changes checkedUid and redraws; the listener is told during getView, when the checked row is
     * drawn. Each uid must be a decimal int string, since it goes through Integer.parseInt.
     */
    public static class OtherAccountAdapter extends BaseAdapter {

        public final List<MultaccountBean.XinfoBean.OtherAccountBean> otherAccounts = new ArrayList<>();
        public OnClick clickListener;
        /**
         * Stays 0 until setOtherAccounts checks the first account, a row is tapped, or
         * onAccountLoggedClick mirrors a uid here.
         */
        public int checkedUid;

        @Override
        public int getCount() {
            return otherAccounts.size();
        }

        @Override
        public Object getItem(int i) {
            if (otherAccounts.size() > i) {
                return otherAccounts.get(i);
            }
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View itemView, ViewGroup viewGroup) {

            // Rows may be recycled, so the background and click listener are set again on every
            // call; without that, a recycled row would keep an old highlight.
            if (itemView == null) {
                itemView = View.inflate(viewGroup.getContext(), ResourceUtil.getLayoutId("mmy_item_other"), null);
            }
            if (i < getCount()){
                final MultaccountBean.XinfoBean.OtherAccountBean otherAccountBean = otherAccounts.get(i);
                TextView userTv = (TextView) itemView.findViewById(ResourceUtil.getId("userTv"));
                RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(ResourceUtil.getId("relate"));

                userTv.setText("用户名：" + otherAccountBean.getUsername());

                // Drawing the checked row reports its uid, which sets selectedUid and gives the
                // logged list the same checked uid. A logged row then stays highlighted only if it
                // carries that uid.
                if (checkedUid == Integer.parseInt(otherAccountBean.getUid())) {
                    relativeLayout.setBackgroundResource(ResourceUtil.getDrawableId("login_check_true"));
                    if (clickListener != null) {
                        clickListener.onAccountOtherClick(otherAccountBean.getUid());
                    }
                } else {
                    relativeLayout.setBackgroundColor(Color.parseColor("#F6F6F6"));
                }
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCheckedUid(Integer.parseInt(otherAccountBean.getUid()));
                    }
                });
            }

            return itemView;
        }

        public void setOtherAccounts(List<MultaccountBean.XinfoBean.OtherAccountBean> otherAccountBeans, boolean isSelectFirst) {
            // A null or empty list is ignored, keeping the previous rows and checkedUid.
            if (otherAccountBeans != null && !otherAccountBeans.isEmpty()) {
                otherAccounts.clear();
                otherAccounts.addAll(otherAccountBeans);
                if (otherAccounts != null && otherAccounts.size() > 0 && isSelectFirst) {
                    checkedUid = Integer.parseInt(otherAccountBeans.get(0).getUid());
                }
                notifyDataSetChanged();
            }
        }

        public void setCheckedUid(int checkedUid) {
            this.checkedUid = checkedUid;
            notifyDataSetChanged();
        }

        public void setClickListener(OnClick clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Same scheme as OtherAccountAdapter for the logged account list, with an extra
     * last-login-time line per row.
     */
    public static class LoggedAccountAdapter extends BaseAdapter {
        public final List<MultaccountBean.XinfoBean.LoggedAccountBean> loggedAccounts = new ArrayList<>();
        //默认为第一个
        public int checkedUid;
        public OnClick clickListener;

        @Override
        public int getCount() {
            return loggedAccounts.size();
        }

        @Override
        public Object getItem(int i) {
            if (loggedAccounts.size() > i) {
                return loggedAccounts.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View itemView, ViewGroup viewGroup) {

            if (itemView == null) {
                itemView = View.inflate(viewGroup.getContext(), ResourceUtil.getLayoutId("mmy_item_logged"), null);
            }
            if (i < getCount()) {
                final MultaccountBean.XinfoBean.LoggedAccountBean loggedAccountBean = loggedAccounts.get(i);
                TextView userTv = (TextView) itemView.findViewById(ResourceUtil.getId("userTv"));
                TextView timeTv = (TextView) itemView.findViewById(ResourceUtil.getId("timeTv"));
                LinearLayout itemLayout = (LinearLayout) itemView.findViewById(ResourceUtil.getId("linear"));

                userTv.setText("用户名：" + loggedAccountBean.getUsername());
                timeTv.setText("最后登录时间：" + loggedAccountBean.getLastlogintime());

                // As in the other adapter, drawing the checked row reports its uid, here through
                // onAccountLoggedClick.
                if (checkedUid == Integer.parseInt(loggedAccountBean.getUid())) {
                    itemLayout.setBackgroundResource(ResourceUtil.getDrawableId("login_check_true"));
                    if (clickListener != null) {
                        clickListener.onAccountLoggedClick(loggedAccountBean.getUid());
                    }
                } else {
                    itemLayout.setBackgroundColor(Color.parseColor("#F6F6F6"));
                }
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCheckedUid(Integer.parseInt(loggedAccountBean.getUid()), true);
                    }
                });
            }

            return itemView;
        }

        public void setLoggedAccounts(List<MultaccountBean.XinfoBean.LoggedAccountBean> loggedAccountBeans) {
            // Null or empty input is ignored; otherwise the rows are replaced and the first uid is
            // checked.
            if (loggedAccountBeans != null && !loggedAccountBeans.isEmpty()) {
                loggedAccounts.clear();
                loggedAccounts.addAll(loggedAccountBeans);
                if (loggedAccounts != null && loggedAccountBeans.size() > 0) {
                    checkedUid = Integer.parseInt(loggedAccountBeans.get(0).getUid());
                }
                notifyDataSetChanged();
            }
        }

        public void setCheckedUid(int checkedUid, boolean isFirst) {
            this.checkedUid = checkedUid;
            notifyDataSetChanged();
        }

        public void setClickListener(OnClick clickListener) {
            this.clickListener = clickListener;
        }
    }


    /**
     * Looks up views by name via ResourceUtil and attaches a ButtonClickListener to four of them.
     * If anything throws, for example setOnClickListener on a view that was not found, the rest of
     * the block is skipped and the error is logged, leaving later fields unset.
     */
    public final void initViews() {
        try {
            loginButton = (Button) findViewById(ResourceUtil.getId("btn_login_login"));
            loggedListView = (ListView) findViewById(ResourceUtil.getId("loggedListView"));
            otherListView = (ListView) findViewById(ResourceUtil.getId("otherListView"));
            loggedTitleView = (TextView) findViewById(ResourceUtil.getId("loggedTv"));
            otherTitleView = (TextView) findViewById(ResourceUtil.getId("otherTv"));
            // contentLayout's post queue later runs the account list and selection updates on the
            // UI thread.
            contentLayout = (RelativeLayout) findViewById(ResourceUtil.getId("linear"));
            userCenterTitleLayout = (RelativeLayout) findViewById(ResourceUtil.getId("la_usercenter_title_login"));
            titleView = (TextView) findViewById(ResourceUtil.getId("tv_top_title_login_new"));

            xieyiTextView = (TextView) findViewById(ResourceUtil.getId("xieyiIv"));
            xieyiTextView.setOnClickListener(new ButtonClickListener());
            privacyTextView = (TextView) findViewById(ResourceUtil.getId("privacyIv"));
            privacyTextView.setOnClickListener(new ButtonClickListener());

            loginButton.setOnClickListener(new ButtonClickListener());
            userCenterTitleLayout.setOnClickListener(new ButtonClickListener());
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentCenterAccountNumberLogin", e);
        }
    }

    /**
     *  初始化数据 messageHandler 和 accountDao
     */
    public final void initHandlerAndAccountDao() {
        // The handler is created here, in onCreate; the account store is built only when none was
        // set.
        messageHandler = new MessageHandler();
        // 用户相关保存
        if (accountDao == null) {
            accountDao = new AccountDatabase(this);
        }
    }

    /**
     *  获取登录手机号等初始化操作
     */
    public final void initPhoneAndTitle() {
        try {
            AppInitializer.init(PaymentCenterAccountNumberLogin.this);
            // getExtras returns null when the intent has no extras. The resulting exception skips
            // loadMultiAccounts and is only logged.
            Bundle bundle = this.getIntent().getExtras();
            loginPhone = bundle.getString("phone");

            // Without an app name, the title keeps the text it already has.
            if (!TextUtils.isEmpty(PaymentConstants.MMY_APP_NAME)) {
                titleView.setText("登录  " + PaymentConstants.MMY_APP_NAME);
            }

            loadMultiAccounts();
        } catch (Exception e) {
            PaymentLog.getInstance().E("MMYPayMain", e);
        }
    }

    /**
     * Called from LoggedAccountAdapter.getView for the checked row. It records the uid and, on a
     * later UI pass, gives the other list the same checked uid so its highlight moves off. Posting
     * keeps that adapter change out of the getView call now running.
     */
    @Override
    public void onAccountLoggedClick(String uid) {
        selectedUid = uid;

        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                otherAdapter.setCheckedUid(Integer.parseInt(selectedUid));
            }
        });
    }

    /**
     * Mirror of onAccountLoggedClick for a checked row in the other list, pushing the uid onto the
     * logged list's selection.
     */
    @Override
    public void onAccountOtherClick(String uid) {
        selectedUid = uid;

        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                loggedAdapter.setCheckedUid(Integer.parseInt(selectedUid), false);
            }
        });
    }

}
