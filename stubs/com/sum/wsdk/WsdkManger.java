// Stand-in for the channel's closed SDK (com.sum.wsdk): see the class comment below.
package com.sum.wsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.RoleInfo;
import com.sum.wsdk.domain.UserInfo;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Stand-in for the channel's closed SDK (com.sum.wsdk): a plain sign-in and billing stand-in.
 * Init succeeds; login signs in the account entered in the channel's UI (signIn; none entered:
 * failed) with a token md5(name + time + CHANNEL_KEY) that the game's server checks; logout and
 * switch account go through their listeners, and the next login is the account switched to;
 * pay answers unpaid unless setPaid(true) was called for the next payment; the exit dialog is
 * the channel's own unless the channel has none.
 * Results come on the main thread, one state per app process.
 */
public class WsdkManger {

    public static final String CHANNEL_KEY = "wsdk-channel-key";

    public interface InitLinstener {
        void onSuccess();

        void onFailed();
    }

    public interface LoginLinstener {
        void onSuccess(UserInfo userInfo);

        void onFailed(String msg);
    }

    public interface LoginOutLinstener {
        void onSuccess();

        void onFailed();
    }

    public interface SwitchUserLinstener {
        void onSuccess(UserInfo userInfo);

        void onFailed();
    }

    public interface PayLinstener {
        void onSuccess(String cpOrderId);

        void onCancel(String cpOrderId);

        void onFailed(String cpOrderId);
    }

    public interface ExitLinstener {
        void onSuccess();

        void onFailed();
    }

    private static WsdkManger instance;

    private final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InitLinstener initLinstener;
    private LoginLinstener loginLinstener;
    private LoginOutLinstener loginOutLinstener;
    private SwitchUserLinstener switchUserLinstener;
    private PayLinstener payLinstener;
    private ExitLinstener exitLinstener;
    private String account = "wsdk_player";
    private UserInfo user;
    private RoleInfo roleInfo;
    private PayInfor payInfor;
    private boolean paid;
    private boolean hasExitDialog = true;
    private AlertDialog exitDialog;

    private WsdkManger(Context app) {
        this.app = app;
    }

    public static WsdkManger getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new WsdkManger(context.getApplicationContext());
        }
        return instance;
    }

    public void setInitLinstener(InitLinstener l) {
        initLinstener = l;
    }

    public void setLoginLinstener(LoginLinstener l) {
        loginLinstener = l;
    }

    public void setLoginOutLinstener(LoginOutLinstener l) {
        loginOutLinstener = l;
    }

    public void setSwitchUserLinstener(SwitchUserLinstener l) {
        switchUserLinstener = l;
    }

    public void setPayLinstener(PayLinstener l) {
        payLinstener = l;
    }

    public void setExitLinstener(ExitLinstener l) {
        exitLinstener = l;
    }

    public void init(Activity activity) {
        main.post(new Runnable() {
            public void run() {
                initLinstener.onSuccess();
            }
        });
    }

    public void login(Activity activity) {
        main.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(account)) {
                    loginLinstener.onFailed("login cancelled");
                } else {
                    user = signedIn(account);
                    loginLinstener.onSuccess(user);
                }
            }
        });
    }

    public void LoginOut(Activity activity) {
        main.post(new Runnable() {
            public void run() {
                if (user == null) {
                    loginOutLinstener.onFailed();
                } else {
                    user = null;
                    loginOutLinstener.onSuccess();
                }
            }
        });
    }

    public void pay(Activity activity, final PayInfor payInfor) {
        this.payInfor = payInfor;
        final boolean ok = paid;
        paid = false;
        main.post(new Runnable() {
            public void run() {
                if (ok) {
                    payLinstener.onSuccess(payInfor.getCpOrderID());
                } else {
                    payLinstener.onFailed(payInfor.getCpOrderID());
                }
            }
        });
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /** Shows the channel's exit dialog (once) and answers 0, or -1 when the channel has none. */
    public int showExitDialod(Activity activity) {
        if (!hasExitDialog) {
            return -1;
        }
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = new AlertDialog.Builder(activity).setMessage("WSDK: 退出游戏?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            exitLinstener.onFailed();
                        }
                    }).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            exitLinstener.onSuccess();
                        }
                    }).show();
        }
        return 0;
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    // What the user does in the channel's own screens, and a test's controls.

    /** The account entered in the channel's login screen; null or empty: the user gives up. */
    public void signIn(String account) {
        this.account = account;
    }

    /** The user switches account in the channel's screens (the next login's account); null or empty: the switch fails. */
    public void switchAccount(final String account) {
        main.post(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(account)) {
                    switchUserLinstener.onFailed();
                } else {
                    WsdkManger.this.account = account;
                    user = signedIn(account);
                    switchUserLinstener.onSuccess(user);
                }
            }
        });
    }

    /** Only a test's own call makes the next payment paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setHasExitDialog(boolean hasExitDialog) {
        this.hasExitDialog = hasExitDialog;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /** The last payment handed to the channel (for tests). */
    public PayInfor getPayInfor() {
        return payInfor;
    }

    private static UserInfo signedIn(String name) {
        long time = System.currentTimeMillis() / 1000;
        return new UserInfo(name, md5(name + time + CHANNEL_KEY), time);
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
