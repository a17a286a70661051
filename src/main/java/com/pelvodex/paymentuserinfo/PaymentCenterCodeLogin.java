/*
 * Runs a login screen that signs in with a phone number and an SMS code. On creation it asks the
 * server for an account notice and for the agreement links, and it lets the user request a code
 * with a 60-second resend countdown. It then submits phone and code and turns the reply into a
 * saved UserBean and a JSON result for the login callback held by PaymentCenterInstance. Network
 * callbacks report back by posting a Message to the static MessageHandler, whose what code picks
 * the UI action. A successful login either finishes the screen or, for an unauthenticated user,
 * runs checkUserStatus, which records the force-verification flag and hands over to
 * VerificationActivity.
 */
package com.pelvodex.paymentuserinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ResourceUtil;
import com.pelvodex.SpUtils;
import com.pelvodex.ChannelEncoder;
import com.pelvodex.AccountDao;
import com.pelvodex.AccountDatabase;
import com.pelvodex.TimeUtil;
import com.pelvodex.LoginFlagStore;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.UserDataFactory;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.TaskExecutor;
import com.pelvodex.ClipboardUtil;
import com.pelvodex.ApiUrls;
import com.pelvodex.ConfirmDialog;
import com.pelvodex.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCenterCodeLogin extends ZeusBaseActivity{
    public TextView loginTypeView;
    public EditText codeInput;
    public TextView sendCodeView;

    public EditText phoneInput;
    public TextView userPassView;
    public TextView privacyView;
    public TextView xieyiView;
    public TextView questionsView;

    /**
     * Holds the account notice dialog built by showBadDialog; the dialog's button dismisses it and
     * clears this field.
     */
    public Dialog dialog;
    /**
     * xieyiUrl and privacyUrl stay null until loadPrivacyPolicy gets an xsta of "1", and they are
     * passed as they are to openMiniBrowser.
     */
    public String xieyiUrl;
    public String privacyUrl;
    public Button loginButton = null;

    public Context context;
    public Button badDialogButton = null;
    public TextView badDialogTitle = null;
    public TextView badDialogContent = null;
    public RelativeLayout titleBar = null;
    public TextView gameCenterView;
    public TextView titleView = null;
    /**
     * Static, so each onCreate replaces it through initHandler; postToast and the request
     * callbacks of any instance then reach the handler of the most recently created screen.
     */
    public static MessageHandler handler;
    /**
     * Set from a failed login response or from a parse exception; a long press on the title copies
     * it to the clipboard.
     */
    public String lastErrorMessage = null;
    /**
     * True from the moment startLogin sends a request until submitLogin's callback answers; a
     * second tap while it is true shows a confirm dialog instead of a new request.
     */
    public boolean loggingIn;
    public LoadingDialog loadingDialog = null;
    /**
     * Set to the newest instance in onCreate and not cleared anywhere in this class.
     */
    public static Activity currentActivity;
    public ConfirmDialog confirmDialog;

    /**
     * Static flag read by onDestroy; once the account notice button sets it to true, destroying
     * this screen ends the process, and nothing in this class resets it.
     */
    public static Boolean exitOnDestroy = Boolean.FALSE;

    /**
     * Read from the "isFloatLogin" intent extra; it is forwarded to the other login screens and,
     * when true, makes each login outcome set PaymentConstants.MMY_IS_FLOAT_OPREATE.
     */
    public boolean floatLogin = false;

    /**
     * Created in initHandler; parseLoginResponse uses it to find and update the stored account.
     */
    public AccountDao accountStore = null;

    /**
     * Only compared with 2 in parseLoginResponse, where it decides whether the server's xpass is
     * kept; at its default of 0 the saved password is empty.
     */
    public int loginType = 0;


    /**
     * Reports the cancel to the login callback with two empty strings before finishing, so the
     * caller hears of an abandoned login; a tap on the title bar comes here too.
     */
    public void onBackPressed()
    {
        if (PaymentCenterInstance.getInstance(this).getLoginCallBack() != null)
            PaymentCenterInstance.getInstance(this).getLoginCallBack().onLoginFail("","");
        finish();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // requestWindowFeature has to run before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentActivity = this;
        // Keeps the keyboard closed on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.context = this;
        // The permission prompt is asynchronous, so onCreate carries on without waiting for the
        // user's answer.
        requestPermissionsIfNeeded();
        this.floatLogin = getIntent().getBooleanExtra("isFloatLogin", false);
        // The handler has to exist before the two requests below, whose callbacks post to it, and
        // the account store has to exist before any login response is parsed.
        initHandler();
        // Layout and view ids are looked up by name through ResourceUtil, so bindViews depends on
        // these names being present in the packaged resources.
        setContentView(ResourceUtil.getLayoutId("paycenter_activity_message_login_new"));
        checkChannel();
        bindViews();

        LoginFlagStore.getInstance(this);
        // Both requests run in parallel; a failed notice check shows a network toast, while a
        // failed agreement request leaves the two URLs null.
        checkAccountNotice();
        loadPrivacyPolicy();
    }

    /**
     * All three permissions are requested together under request code 1, only on Android 6.0 and
     * later, where runtime permissions exist.
     */
    public final void requestPermissionsIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_NETWORK_STATE"}, 1);
        }
    }



    public final void loadPrivacyPolicy() {

        // Sends no parameters; on success with xsta "1" both URLs are read from the "data" object,
        // and on any failure the fields keep their previous values.
        RequestFactory.createRequestFactory().request(this, ApiUrls.AGREEMENT_URL, new String[]{}, new String[]{}, new ResponseCallBack() {
            public void onFail(Object response) {

            }

            public void onSuccess(Object response) {
                try {
                    String str = response.toString();
                    if (str != null) {
                        JSONObject object = new JSONObject(str);
                        boolean strResult = object.optString("xsta").equals("1");
                        if (strResult) {
                            JSONObject data = object.optJSONObject("data");
                            // optString yields an empty string for a missing key, so a data object
                            // without these keys sets the URLs to "" rather than leaving them
                            // null.
                            privacyUrl = data.optString("privacy_url");
                            xieyiUrl = data.optString("xieyi_url");

                        }
                    }
                } catch (Exception e) {
                    PaymentLog.getInstance().E("PaymentCenterLogin", e);
                }
            }
        });
    }

    public final void checkChannel() {
        String chanelFromXml = PaymentDevice.getChanelFromXml(context);
        if (chanelFromXml.equals("101359")) {

        } else if (chanelFromXml.equals("101493")) {
        }
    }

    /**
     * Looks each view up by its resource name and wires the tap targets; any exception here is
     * only logged, which leaves the fields after the failing lookup null.
     */
    public final void bindViews() {
        try {
            this.userPassView = ((TextView) findViewById(ResourceUtil.getId("tv_login_user_pass")));
            this.loginButton = ((Button) findViewById(ResourceUtil.getId("btn_login_login")));
            this.titleBar = ((RelativeLayout) findViewById(ResourceUtil.getId("la_usercenter_title_login")));
            this.loginTypeView = ((TextView) findViewById(ResourceUtil.getId("tv_login_type")));
            codeInput = findViewById(ResourceUtil.getId("et_code"));
            sendCodeView =  findViewById(ResourceUtil.getId("sendCode"));
            this.phoneInput = ((EditText) findViewById(ResourceUtil.getId("et_login_phone")));
            this.titleView = ((TextView) findViewById(ResourceUtil.getId("tv_top_title_login_new")));
            questionsView =  findViewById(ResourceUtil.getId("tv_questions"));
            xieyiView = findViewById(ResourceUtil.getId("xieyiIv"));
            // Each tap target gets its own ClickListener instance, and onClick tells them apart by
            // comparing the view with the fields assigned here, so those fields must be set before
            // any tap.
            xieyiView.setOnClickListener(new ClickListener());
            privacyView = findViewById(ResourceUtil.getId("privacyIv"));
            privacyView.setOnClickListener(new ClickListener());
            questionsView.setOnClickListener(new ClickListener());
            this.gameCenterView = ((TextView) findViewById(ResourceUtil.getId("tv_gamecenter")));
            this.loginButton.setOnClickListener(new ClickListener());
            this.titleBar.setOnClickListener(new ClickListener());
            this.userPassView.setOnClickListener(new ClickListener());
            sendCodeView.setOnClickListener(new ClickListener());
            this.titleView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    // Copies the last stored error text so it can be pasted elsewhere; returning
                    // false leaves the long click unconsumed.
                    if (lastErrorMessage != null)
                        ClipboardUtil.copy(PaymentCenterCodeLogin.this, lastErrorMessage);
                    return false;
                }
            });
            this.gameCenterView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    // Builds the version string on a TaskExecutor thread and adds each channel
                    // part only when it is non-null and non-empty; with channel "abc", no market
                    // channel and ad channel "d", the text ends ",channel:abc,ad:d".
                    Runnable copyTask = new Runnable() {
                        public void run() {
                            String chanelFromXml = PaymentDevice.getChanelFromXml(PaymentCenterCodeLogin.this.context);
                            String adChannel = PaymentDevice.getAdChannel(PaymentCenterCodeLogin.this.context);
                            String marketChannel = PaymentDevice.getMarketChannel(PaymentCenterCodeLogin.this.context);
                            String str = "版本:" + PaymentConstants.SDK_VERSIONNAME + "-" + PaymentConstants.SDK_VERSIONCODE;
                            if ((chanelFromXml != null) && (!chanelFromXml.equals("")))
                                str = str + ",channel:" + chanelFromXml;
                            if ((marketChannel != null) && (!marketChannel.equals("")))
                                str = str + ",my:" + marketChannel;
                            if ((adChannel != null) && (!adChannel.equals("")))
                                str = str + ",ad:" + adChannel;
                            ClipboardUtil.copy(PaymentCenterCodeLogin.this, str);
                        }
                    };
                    TaskExecutor.getInstance().execute(copyTask);
                    return false;
                }
            });
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentCenterLogin", e);
        }
    }

    /**
     * Reports device and app details under the "stopGame" action; an xsta of "33" makes the
     * server's message and title appear in the blocking account notice dialog.
     */
    public final void checkAccountNotice() {
        String mmyImei = PaymentDevice.getImei(this.context);
        String mmyMacAddress = PaymentDevice.getWlanMacAddress(this.context);
        String versionCode = PaymentDevice.getVersionCode(this.context);
        // params and values are parallel arrays matched by index, so adding a field means adding
        // to both at the same position; token and xequipment go out empty.
        String[] params = {"a", "ximei", "xpn", "xwifimac", "xversioncode", "token", "xequipment", "xappkey", "channelId", "cooperation", "xucenter"};
        String[] values = {"stopGame", mmyImei, PaymentConstants.USER_TYPE, mmyMacAddress, versionCode, "", "", PaymentConstants.MMY_APPKEY, PaymentDevice.getChanelFromXml(this.context), String.valueOf(0), "1.5.2"};
        RequestFactory.createRequestFactory().request(this, ApiUrls.GAME_STATUS_URL, params, values, new ResponseCallBack() {
            public void onFail(Object response) {
                // what 5 is handled by the failure branch of the handler, which closes any loading
                // dialog and shows the toast.
                postToast(5, "请检查网络稍后重试~");
            }

            public void onSuccess(Object response) {
                if (response != null)
                    try {
                        String str = response.toString();
                        JSONObject json = new JSONObject(str);
                        String strResult = json.getString("xsta");
                        // Any other xsta, and any parse error, is ignored without a message.
                        if (strResult.equals("33"))
                            postMessageDialog(33, json.getString("message"), json.getString("title"));
                    } catch (Exception e) {
                    }
            }
        });
    }

    /**
     * Runs on the main thread in onCreate, so the no-argument Handler constructor binds the
     * handler to the main looper and every handleMessage runs on the UI thread.
     */
    public final void initHandler() {
        handler = new MessageHandler();
        // The null check keeps an existing store if initHandler runs again.
        if (this.accountStore == null)
            this.accountStore = new AccountDatabase(this);
    }

    /**
     * Called from onResume, so the phone field is refilled from the "login_phone" preference each
     * time the screen returns, replacing what was typed; parseLoginResponse writes that preference
     * after a successful login.
     */
    public final void refreshView() {
        try {
            if (!TextUtils.isEmpty(PaymentConstants.MMY_APP_NAME))
                this.titleView.setText("登录" + "  " + PaymentConstants.MMY_APP_NAME);
            String phone = (String) SpUtils.getPreference(this, "login_phone", "");
            phoneInput.setText(phone + "");
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentCenterLogin", e);
        }
    }

    @Override
    public void onDestroy() {
        // Closes any confirm dialog before the window goes away.
        dismissLoginDialog();
        super.onDestroy();
        // exitOnDestroy is set only by the account notice button, so the whole process exits once
        // this screen is destroyed after that button was pressed.
        if (PaymentCenterCodeLogin.exitOnDestroy)
            System.exit(0);
    }

    public void onResume() {
        refreshView();
        super.onResume();
    }

    /**
     * 点击事件
     */
    public class ClickListener implements View.OnClickListener {

        /**
         * One listener class serves all tap targets and picks the action by comparing the clicked
         * view with the stored fields, so a view not listed here does nothing.
         */
        public void onClick(View view) {
            if (view == PaymentCenterCodeLogin.this.loginButton) {
                try {
                    // validateInput shows its own toast when it returns false; an exception from
                    // validation or from startLogin becomes a generic invalid-input toast.
                    if (validateInput())
                        startLogin();
                } catch (Exception e) {
                    postToast(3, "帐号或密码不合法，请重新输入");
                }
            } else if (view == PaymentCenterCodeLogin.this.userPassView) {
                // Opens the password login screen and passes floatLogin on; this screen stays in
                // the back stack.
                Intent intent = new Intent(PaymentCenterCodeLogin.this, PaymentCenterLogin.class);
                intent.putExtra("isFloatLogin", floatLogin);

                if (!(PaymentCenterCodeLogin.this instanceof Activity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PaymentCenterCodeLogin.this.startActivity(intent);
            } else if (view == PaymentCenterCodeLogin.this.titleBar) {
                onBackPressed();
            } else if (view == PaymentCenterCodeLogin.this.questionsView) {
                Intent intent = new Intent(PaymentCenterCodeLogin.this, PaymentCenterQuestion.class);
                PaymentCenterCodeLogin.this.startActivity(intent);
            } else if (view == PaymentCenterCodeLogin.this.sendCodeView) {
                // Only a length of exactly 11 passes, so "0123456789" (10 characters) gets a toast
                // and no request; the content itself is not checked for digits.
                if (PaymentCenterCodeLogin.this.phoneInput.getText().toString().length() == 0 || PaymentCenterCodeLogin.this.phoneInput.getText().toString().length() != 11) {
                    PaymentCenterCodeLogin.this.postToast(1908, "请输入正确手机号");
                }else {
                    // Clicks stay disabled until the countdown in handler case 1907 reaches zero,
                    // which allows one code request per cycle.
                    sendCodeView.setClickable(false);
                    // The first tick runs at once and shows 59 before the request is even sent.
                    handler.sendEmptyMessage(1907);
                    requestSmsCode();

                }
            }else if (view == PaymentCenterCodeLogin.this.xieyiView) {
                openMiniBrowser(xieyiUrl);
            }else if (view == PaymentCenterCodeLogin.this.privacyView) {
                openMiniBrowser(privacyUrl);
            }
        }
    }

    /**
     * Maps the what codes posted in this class to UI actions: 1, 8 and 1908 only toast, 2, 3, 5
     * and 23 report failure, 4 and 7 report success, 33 shows the account notice and 1907 drives
     * the resend countdown.
     */
    public class MessageHandler extends Handler {
        public MessageHandler() {
            getMainLooper();
        }

        public void handleMessage(Message msg) {
            // The try around the switch logs any exception, so a bad message payload does not
            // escape handleMessage.
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        String s = msg.getData().getString("toast");
                        // Most branches begin by closing and dropping the loading dialog, and this
                        // is how a login request's loading indicator is closed whatever the
                        // outcome.
                        if (PaymentCenterCodeLogin.this.loadingDialog != null
                                && PaymentCenterCodeLogin.this.loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (s != null) {
                            Toast.makeText(PaymentCenterCodeLogin.this, s, Toast.LENGTH_SHORT).show();

                        }
                        break;
                    case 4://登录成功
                        if (PaymentCenterCodeLogin.this.loadingDialog != null
                                && PaymentCenterCodeLogin.this.loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // msg.obj carries the JSON string built in submitLogin, where uid has
                        // already been replaced by gid when gid was a non-empty string.
                        String messageStr = msg.obj.toString();
                        JSONObject json = null;

                        try {
                            // A payload that fails to parse leaves json null; the force flag is
                            // still cleared and the screen finishes without calling the login
                            // callback.
                            json = new JSONObject(messageStr);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The force flag is cleared first; checkUserStatus sets it again from the
                        // server when it runs.
                        LoginFlagStore.getInstance(getApplicationContext()).setForceVerification(false);
                        if (json != null) {
                            if (PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack() != null)
                                PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack().onLoginSuccess(messageStr);
                            // An unauthenticated user stays on this screen until checkUserStatus
                            // has started VerificationActivity and finished it; an authenticated
                            // user finishes at once.
                            if (!json.optBoolean("isAuthenticated")) {
                                String uid = json.optString("uid");
                                checkUserStatus(uid);
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                        Toast.makeText(PaymentCenterCodeLogin.this, "登录成功!", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                    case 3:
                    case 5:
                    case 23://登录失败回调
                        // Notifies the callback only when both the error JSON and the raw response
                        // are non-empty; submitLogin fills both for what 23, while postToast
                        // messages carry neither and only toast.
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String errorMsg = bundle.getString("loginError");
                            String params = bundle.getString("arg0");
                            if (!TextUtils.isEmpty(errorMsg) && !TextUtils.isEmpty(params)){
                                if (PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack() != null)
                                    PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack().onLoginFail(errorMsg, params);
                            }
                        }

                        // The what 23 messages carry no toast key, so s1 is null for them and the
                        // visible text comes from the postToast(5, ...) that follows.
                        String s1 = msg.getData().getString("toast");
                        if (PaymentCenterCodeLogin.this.loadingDialog != null
                                && PaymentCenterCodeLogin.this.loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (s1 != null) {
                            Toast.makeText(PaymentCenterCodeLogin.this, s1, Toast.LENGTH_SHORT).show();

                        }

                        break;
                    case 8:
                        String s2 = msg.getData().getString("toast");
                        if (PaymentCenterCodeLogin.this.loadingDialog != null
                                && PaymentCenterCodeLogin.this.loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (s2 != null) {
                            Toast.makeText(PaymentCenterCodeLogin.this, s2, Toast.LENGTH_SHORT).show();

                        }
                        break;
                    case 7://一键注册成功
                        if (PaymentCenterCodeLogin.this.loadingDialog != null
                                && PaymentCenterCodeLogin.this.loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        // Follows the same steps as case 4 except that the authentication flag is
                        // not read, so checkUserStatus runs whenever the payload parses; getString
                        // throws on a missing uid, and the outer catch only logs it.
                        String registerResult = msg.obj.toString();
                        JSONObject registerJson = new JSONObject(registerResult);
                        if (PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack() != null)
                            PaymentCenterInstance.getInstance(PaymentCenterCodeLogin.this).getLoginCallBack().onLoginSuccess(registerResult);
                        Toast.makeText(PaymentCenterCodeLogin.this, "一键注册成功!", Toast.LENGTH_SHORT).show();
                        String registerUid = registerJson.getString("uid");
                        checkUserStatus(registerUid);
                        break;

                    case 33://账号提示
                        String message;
                        if (PaymentCenterCodeLogin.this.loadingDialog != null
                                && PaymentCenterCodeLogin.this.loadingDialog.isShowing()) {
                            PaymentCenterCodeLogin.this.loadingDialog.dismiss();
                            PaymentCenterCodeLogin.this.loadingDialog = null;
                        }
                        // The bundle comes from postMessageDialog, which checkAccountNotice fills
                        // for xsta "33".
                        message = msg.getData().getString("message");//.getData返回Bundle，返回从该消息检索到的可选数据。
                        String title = msg.getData().getString("title");//从Bundle取一个字符串值
                        PaymentCenterCodeLogin.this.showBadDialog(message, title);

                        break;
                  case 1907://发送验证码倒计时
                        sendCodeView.setTextColor(Color.parseColor("#7f888f"));
                        // Each tick takes one from countdown and reschedules itself after 1000 ms:
                        // from 60 the label shows 59, 58 and so on, with single digits padded as
                        // "09". At 0 it restores the resend label, the green colour and clicks,
                        // and resets countdown to 60 for the next request.
                        countdown -= 1;
                        if (countdown < 10) {
                            sendCodeView.setText("0"+countdown);
                        }else {
                            sendCodeView.setText(countdown+"");
                        }
                        if (countdown <= 0) {
                            sendCodeView.setClickable(true);
                            sendCodeView.setText("重新发送");
                            countdown =60;
                            sendCodeView.setTextColor(Color.parseColor("#90C628"));
                        }else {
                            sendEmptyMessageDelayed(1907,1000);
                        }
                        break;
                    case 1908://验证码请求结果提示
                        String s4 = msg.getData().getString("toast");
                        if (PaymentCenterCodeLogin.this.loadingDialog != null
                                && PaymentCenterCodeLogin.this.loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (s4 != null) {
                            Toast.makeText(PaymentCenterCodeLogin.this, s4, Toast.LENGTH_SHORT).show();

                        }
                        break;
                }

            } catch (Exception e) {
                PaymentLog.getInstance().E("PaymentCenterLogin", e);
            }
        }
    }

    /**
     * Seconds left in the resend countdown, shared with handler case 1907, which puts it back to
     * 60 on reaching zero so that the next code request starts a full cycle.
     */
    public int countdown = 60;

    /**
     * Wraps the text in a bundle under "toast" and posts it with the given what code; each branch
     * that reads this key also closes the loading dialog.
     */
    public final void postToast(int what, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("toast", text);
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Same pattern with "message" and "title" keys, which only the what 33 branch reads.
     */
    public final void postMessageDialog(int what, String message, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("title", title);
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Closes any earlier confirm dialog first, so confirmDialog holds at most one.
     */
    public final void showConfirmDialog(ConfirmDialog.ConfirmListener listener) {
        dismissLoginDialog();
        this.confirmDialog = new ConfirmDialog(this);
        this.confirmDialog.setConfirmListener(listener);
        this.confirmDialog.show();
    }

    /**
     * Builds a notice that cannot be cancelled: outside touches are ignored and the key listener
     * swallows the back key, so its button is the only way out, and that button ends the process
     * through exitOnDestroy.
     */
    public final void showBadDialog(String message, String title) {
        View view = getLayoutInflater().inflate(ResourceUtil.getLayoutId("paycenter_login_baddialog"), null);
        this.badDialogButton = ((Button) view.findViewById(ResourceUtil.getId("btn_paycenter_bad_dialog_button")));
        this.badDialogContent = ((TextView) view.findViewById(ResourceUtil.getId("tv_paycenter_bad_dialog_content")));
        this.badDialogTitle = ((TextView) view.findViewById(ResourceUtil.getId("tv_paycenter_bad_dialog_title")));
        this.badDialogTitle.setText(title);
        this.badDialogContent.setText(message);
        this.badDialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                PaymentCenterCodeLogin.this.dialog.dismiss();
                PaymentCenterCodeLogin.this.dialog = null;
                PaymentCenterCodeLogin.exitOnDestroy = true;
                PaymentCenterCodeLogin.this.finish();
            }
        });
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(view);
        int screenWidth = PaymentScreenUtil.getScreenWidth(this.context);
        int screenHeight = PaymentScreenUtil.getScreenHeight(this.context);
        // The dialog takes 80% of the screen width in portrait and 60% in landscape, truncated to
        // whole pixels; a 1080 by 1920 screen gives 864, and 1920 by 1080 gives 1152.
        if (screenHeight > screenWidth)
            screenWidth = (int) (screenWidth * 0.8);
        else
            screenWidth = (int) (screenWidth * 0.6);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutParams.y = 0;
        layoutParams.width = screenWidth;
        window.setAttributes(layoutParams);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes the back key; other keys are left to the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        this.dialog.show();
    }

    /**
     * The first call sets loggingIn, shows the loading dialog and sends the request; a call while
     * a request is pending asks for confirmation, and confirming clears the flag and calls
     * startLogin again, which sends a new request.
     */
    public final void startLogin() {
        if (!this.loggingIn) {
            loggingIn = true;
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.setMessage("正在登录..");
            this.loadingDialog.show();
            submitLogin();
        } else {
            showConfirmDialog(new ConfirmDialog.ConfirmListener() {
                public void onConfirm() {
                    PaymentCenterCodeLogin.this.loggingIn = false;
                    startLogin();
                }
            });
        }
    }

    /**
     * Sends phone and code together with device identifiers; the eight names and eight values pair
     * by index, so "sdk" carries the app version code.
     */
    public final void submitLogin() {
        String mmyImei = PaymentDevice.getImei(PaymentCenterCodeLogin.this.context);
        String mmyMacAddress = PaymentDevice.getWlanMacAddress(this.context);
        String versionCode = PaymentDevice.getVersionCode(PaymentCenterCodeLogin.this.context);
        String[] params = {"a", "xphone", "xcode", "xappkey", "channelId", "ximei", "xwifimac", "sdk"};
        String[] values = {"login",phoneInput.getText().toString(), codeInput.getText().toString(),
                PaymentConstants.MMY_APPKEY, PaymentDevice.getChanelFromXml(PaymentCenterCodeLogin.this.context),
                mmyImei, mmyMacAddress,versionCode};
        RequestFactory.createRequestFactory().request(this, ApiUrls.PHONE_LOGIN_URL, params, values, new ResponseCallBack() {
            public void onFail(Object response) {
                // The flag is cleared first so the user can retry after any outcome.
                PaymentCenterCodeLogin.this.loggingIn = false;
                if (floatLogin)
                    PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
                if (response != null)
                    PaymentCenterCodeLogin.this.lastErrorMessage = response.toString();
                try {
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("login_state", "failed");
                    Message msg = new Message();
                    msg.what = 23;
                    Bundle bundle = new Bundle();
                    bundle.putString("loginError", errorJson.toString());
                    // String.valueOf turns a null response into "null", so arg0 is never empty and
                    // the handler always passes this failure to the callback.
                    bundle.putString("arg0", String.valueOf(response));
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PaymentCenterCodeLogin.this.postToast(5, "登录失败：请检查网络稍后重试~");
            }

            public void onSuccess(Object response) {
                PaymentCenterCodeLogin.this.loggingIn = false;
                try {
                    // parseLoginResponse returns null after it has posted its own failure toast,
                    // and in that case nothing more happens here.
                    Object resolveLoginResponse = PaymentCenterCodeLogin.this.parseLoginResponse(response);
                    if (resolveLoginResponse != null) {
                        JSONObject result = (JSONObject) resolveLoginResponse;
                        String loginCode = result.optString("loginCode");
                        // loginCode comes from parseLoginResponse: "success" for xsta "1", "2" for
                        // xsta "2" and "failed" with a message for xsta "0".
                        if (loginCode.trim().equals("success")) {
                            if (floatLogin)
                                PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
                            String uname = result.optString("uname");
                            String uid = result.optString("uid");
                            String token = result.optString("token");
                            String session = result.optString("session");
                            boolean isAuthenticated = result.optBoolean("isAuthenticated");
                            String birthday = result.optString("birthday");
                            String real_name = result.optString("real_name");
                            String id_card = result.optString("id_card");
                            boolean is_tourist = result.optBoolean("is_tourist");
                            String pi = result.optString("pi");
                            String auth_state = result.optString("auth_state");
                            String gid = null;
                            // When gid is a non-empty string it replaces uid in the result sent to
                            // the callback; for uid "57" and gid "g9" the callback sees "g9".
                            if (!result.isNull("gid")) {
                                gid = result.getString("gid");
                            }
                            JSONObject map = new JSONObject();
                            map.put("login_state", "success");
                            map.put("uname", uname);
                            if (gid == null || gid.equals("")) {
                                map.put("uid", uid);
                            } else {
                                map.put("uid", gid);
                            }
                            map.put("token", token);
                            map.put("session", session);
                            map.put("isAuthenticated", isAuthenticated);
                            map.put("birthday", birthday);
                            map.put("real_name", real_name);
                            map.put("id_card", id_card);
                            map.put("is_tourist", is_tourist);
                            map.put("pi", pi);
                            map.put("auth_state", auth_state);

                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj = map.toString();
                            handler.sendMessage(msg);
                            // The user center URLs are fetched right after posting, without
                            // waiting for the handler.
                            fetchUcenterUrl();
                        } else if(loginCode.equals("2")) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClass(context, PaymentCenterAccountNumberLogin.class);
                            intent.putExtra("phone",phoneInput.getText().toString().trim()+"");
                            intent.putExtra("isFloatLogin", floatLogin);
                            context.startActivity(intent);
                            PaymentCenterCodeLogin.this.finish();
                        }else{
                            // Any other loginCode counts as a failure reported by the server: for
                            // "failed" the server's message becomes the toast, while the empty map
                            // from an unrecognised xsta has no message, so getString throws and
                            // the catch below shows the generic toast.
                            if (floatLogin)
                                PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
                            String message= result.getString("message");
                            JSONObject errorJson = new JSONObject();
                            errorJson.put("login_state", "failed");
                            Message msg = new Message();
                            msg.what = 23;

                            Bundle bundle = new Bundle();
                            bundle.putString("loginError", errorJson.toString());
                            bundle.putString("arg0", response.toString());
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            PaymentCenterCodeLogin.this.postToast(5, message);
                        }



                    }
                } catch (Exception e) {
                    // The exception text is kept for the long-press copy on the title.
                    PaymentCenterCodeLogin.this.lastErrorMessage = e.toString();
                    PaymentLog.getInstance().E("PaymentCenterLogin", e);
                    PaymentCenterCodeLogin.this.postToast(5, "登录失败,请检查网络稍后再试~");
                }
            }
        });
    }

    /**
     * Turns the raw login reply into a small JSONObject with a loginCode and, on success, the
     * fields the callback needs. On success it also saves the phone, builds the UserBean and
     * records it as the current user, in the account store and in the in-memory account list. Any
     * exception is logged, the failure toast is posted and null is returned.
     */
    public final Object parseLoginResponse(Object responseObject){
        try{
        if (responseObject == null) {
            postToast(5, "登录失败：请检查网络稍后重试~");
            return null;
        }
            Log.d("login()", "resovleResult: 1" + responseObject);
            String text = responseObject.toString();
            System.out.println(text);
            JSONObject json = new JSONObject(text);
        String xsta = json.getString("xsta");
        JSONObject map = new JSONObject();
        Log.d("login()", "resovleResult: 2" + xsta);
        // An xsta outside "0", "1" and "2" leaves map empty, and the caller then takes its failure
        // branch.
        if(xsta.equals("0")){
            Log.d("login()", "resovleResult: 3");
            String message= json.getString("message");
            map.put("loginCode", "failed");
            map.put("message", message);
        }else if(xsta.equals("2")){
            map.put("loginCode", "2");
        }else if(xsta.equals("1")){
            Log.d("login()", "resovleResult: 4");
            // xinfo is read as a string and parsed again, so it can arrive either as a nested
            // object or as a JSON string.
            JSONObject dataInfo = new JSONObject(json.optString("xinfo"));
        String mUid = dataInfo.optString("xuid");
        String userName = dataInfo.optString("xname");
        String session = dataInfo.optString("xsession");
        String avator = dataInfo.optString("xavatar");
        String token = dataInfo.optString("xtoken");
        dataInfo.optString("xphone");
            //获取是否认证
        boolean isAuthenticated = dataInfo.optBoolean("isAuthenticated");
        String birthday = dataInfo.optString("birthday");
        String real_name = dataInfo.optString("real_name");
        String id_card = dataInfo.optString("id_card");
        boolean is_tourist = dataInfo.optBoolean("is_tourist");
        String pi = dataInfo.optString("pi");
        String auth_state = dataInfo.optString("auth_state");
        //获取登录类型
        String userType = null;
        double coin = 0;
        boolean isModifyPass = false;
        // Optional fields keep their defaults when absent: userType null, coin 0 and isModifyPass
        // false; only an xmodify_pass of "1" sets the flag.
        if (dataInfo.has("xuser_type")) {
            userType = dataInfo.optString("xuser_type");
        }
        if (dataInfo.has("coin")) {
            coin = dataInfo.optDouble("coin");
        }
        if (dataInfo.has("xmodify_pass")) {
            String modifyPass = dataInfo.optString("xmodify_pass");
            if (modifyPass.equals("1")) {
                isModifyPass = true;
            } else {
                isModifyPass = false;
            }
        }
        // optInt gives 0 for a missing balance, which is stored as the string "0".
        Integer voucher_balance =  dataInfo.optInt("voucher_balance");
            // refreshView puts this preference back into the phone field the next time the screen
            // resumes.
            SpUtils.putPreference(this, "login_phone", phoneInput.getText().toString().trim() + "");

            UserBean newUser = new UserBean();
            newUser.setUid(mUid);
            newUser.setPhone(phoneInput.getText().toString().trim());
            newUser.setAvator(avator);
            newUser.setName(userName);

        newUser.setVoucherBalance(voucher_balance+"");
        // The password is kept only when loginType is 2, which also writes "2" under the user name
        // in LoginFlagStore; otherwise an empty password is stored.
        if (dataInfo.has("xpass") && loginType == 2) {
            String pass = dataInfo.getString("xpass");
            newUser.setPass(pass);
            LoginFlagStore.getInstance(this.context).putString(userName, "2");
        } else {
            newUser.setPass("");
        }

        newUser.setLoginType("loginin");
        newUser.setSession(session);
        newUser.setToken(token);
        newUser.setUserType(userType);
        newUser.setModify_password(isModifyPass);
        newUser.setLoginTime(TimeUtil.getCurrentTime());

        // coin is 0 when absent, giving "0.0"; a non-numeric coin makes optDouble return NaN,
        // which fails this test and leaves the coin unset.
        if (coin >= 0) {
            newUser.setMaYiCoin(String.valueOf(coin));
        }

        PaymentLog.getInstance().d("登录之后的uid:" + newUser.getUid());
            PaymentConstants.NOW_LOGIN_USER = newUser;

            // Stored rows are looked up by the encoded uid, so the same encoding has to be applied
            // here as when the rows were written.
            String encryptedUid = ChannelEncoder.encode(newUser.getUid());
            UserBean oldUser = accountStore.findUser("uid=?", new String[]{encryptedUid});
            // A matching row counts as an existing account only if it has a non-blank name;
            // otherwise the user goes through the insert path even when a nameless row matched.
            if ((oldUser != null) && (oldUser.getName() != null) && (oldUser.getName().trim().length() > 0)) {
                //更新已有账户
                accountStore.updateUser(newUser);
            } else {//内容为空，插入一个用户
                List<UserBean> newList = new ArrayList<UserBean>();
                newList.add(newUser);
                UserDataFactory.createDataControllerFactory(context).insertUser(newList, 6);
            }
            Boolean flag = false;

            // Matching is by name: a new name is added at the front of the list, an existing name
            // leaves the old entry untouched, and a null or empty list is replaced by a new one
            // holding just this user.
            if (PaymentConstants.ALL_LOGIN_ACCOUNT != null && PaymentConstants.ALL_LOGIN_ACCOUNT.size() > 0) {

                    for (int i = 0; i < PaymentConstants.ALL_LOGIN_ACCOUNT.size(); i++) {
                        if (PaymentConstants.ALL_LOGIN_ACCOUNT.get(i).getName().equals(
                                newUser.getName())) {
                            flag = true;
                        }
                    }
                    if (!flag) {
                        PaymentConstants.ALL_LOGIN_ACCOUNT.add(0, newUser);
                    }
            } else {
                PaymentConstants.ALL_LOGIN_ACCOUNT = new ArrayList<UserBean>();
                PaymentConstants.ALL_LOGIN_ACCOUNT.add(newUser);
            }
        map.put("loginCode", "success");
        map.put("uname", userName);
        map.put("uid", mUid);
        map.put("token", token);
        map.put("session", session);
        map.put("birthday", birthday);
        map.put("isAuthenticated", isAuthenticated);
        map.put("real_name", real_name);
        map.put("id_card", id_card);
        map.put("is_tourist", is_tourist);
        map.put("pi", pi);
        map.put("auth_state", auth_state);
    }
        // For xsta "0" and "2" the map is returned with no side effects; only xsta "1" saves
        // anything.
        return map;
    } catch (Exception e) {
        PaymentLog.getInstance().E("AccountBiz", e);
    }
        postToast(5, "登录失败：请检查网络稍后重试~");
        return null;
}

    /**
     * 强制检测
     * @param uid
     */
    public final void checkUserStatus(String uid) {
        // Whatever the reply, the screen ends by starting VerificationActivity and finishing; the
        // reply only decides the force flag. An xsta of "1" with data.force "1" or "true" stores
        // true and any other force value stores false, while any other xsta shows a network error
        // toast and leaves the flag unchanged.
        String[] params = {"uid", "xappkey"};
        String[] values = {uid, PaymentConstants.MMY_APPKEY};
        RequestFactory.createRequestFactory().request(this, ApiUrls.FORCE_CHECK_URL, params, values, new ResponseCallBack() {
            public void onFail(Object response) {
                VerificationActivity.startVerification(PaymentCenterCodeLogin.this);
                finish();
            }

            public void onSuccess(Object response) {
                // A JSON error is printed and the flow still moves on to verification.
                if (!TextUtils.isEmpty(response.toString())) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        String xsta = object.optString("xsta");
                        boolean isForce = false;
                        if ("1".equals(xsta)) {
                            JSONObject dataJson = object.optJSONObject("data");
                            if (dataJson != null) {
                                String forceS = dataJson.optString("force");
                                if ("1".equals(forceS) || "true".equals(forceS)) {
                                    isForce = true;
                                }
                                //设置强制实名
                                LoginFlagStore.getInstance(getApplicationContext()).setForceVerification(isForce);
                            }
                        } else {
                            Toast.makeText(PaymentCenterCodeLogin.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                VerificationActivity.startVerification(PaymentCenterCodeLogin.this);
                finish();
            }
        });
    }
    /**
     * After a successful login, stores the charge center and user center web URLs from the reply
     * in PaymentServerInterface; "pay" is read first, so when it is missing neither URL changes. A
     * failure is only logged.
     */
    public final void fetchUcenterUrl() {
        UserBean userBean = PaymentConstants.NOW_LOGIN_USER;
        AccountFactory.createFactory(context).getUserCenterUrl(new ResponseCallBack() {
            public void onFail(Object response) {
                PaymentLog.getInstance().d(response == null ? "getUcenterUrl response null" : response.toString());
            }

            public void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    PaymentServerInterface.CHARGE_CENTER_WEB_URL = json.getString("pay");
                    PaymentServerInterface.USER_CENTER_WEB_URL = json.getString("wapUserCenter");
                } catch (JSONException e) {
                    PaymentLog.getInstance().E("PaymentCenterLogin", e);
                }
            }
        });
    }

    /**
     * Works when confirmDialog is null or already hidden, and clears the field in every case.
     */
    public final void dismissLoginDialog() {
        if ((this.confirmDialog != null) && (this.confirmDialog.isShowing()))
            this.confirmDialog.dismiss();
        this.confirmDialog = null;
    }

    /**
     * Checks only that both fields are non-empty and posts the matching toast with what 3; the
     * 11-character rule is applied only when a code is requested.
     */
    public final boolean validateInput() {
        boolean bool;
        if (this.phoneInput.getText().toString().length() == 0) {
            postToast(3, "请输入手机号");
            bool = false;
        } else if (codeInput.getText().toString().length() == 0) {
            postToast(3, "请输入验证码");
            bool = false;
        } else{
            bool = true;
        }

        return bool;
    }

    /**
     * 获取短信验证码
     */
    public final void requestSmsCode() {
        // Sends the phone number as typed; the server's message, or a network toast on failure or
        // parse error, is shown through what 1908, and an empty reply shows nothing. The countdown
        // started by the click runs whatever the reply.
        RequestFactory.createRequestFactory().request(this, ApiUrls.SMS_CODE_URL, new String[]{"phone"}, new String[]{phoneInput.getText().toString()}, new ResponseCallBack() {
            public void onFail(Object response) {
                PaymentCenterCodeLogin.this.postToast(1908, "请检查网络稍后重试~");
            }

            public void onSuccess(Object response) {
                try {
                    String text = response.toString();
                    if ((text != null) && (!TextUtils.isEmpty(text))) {
                        JSONObject json = new JSONObject(text);
                        String str = json.optString("message");
                        PaymentCenterCodeLogin.this.postToast(1908, str);
                    }
                } catch (Exception e) {
                    PaymentLog.getInstance().E("PaymentCenterLogin", e);
                    PaymentCenterCodeLogin.this.postToast(1908, "请检查网络稍后重试~");
                }
            }
        });
    }

    /**
     * 用内置浏览器打开链接
     */
    public final void openMiniBrowser(String url) {
        // Opens the internal browser with the given link and a fixed title; until
        // loadPrivacyPolicy succeeds, the agreement links are null and a null url is passed.
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", "充值中心");
        intent.setClass(context, PaymentMiniBrowserActivity.class);
        startActivity(intent);
    }


}
