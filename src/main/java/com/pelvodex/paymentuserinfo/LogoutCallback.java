/*
 * Receives the outcome of a logout request started from the password-change screen and reports it
 * on the main thread. Each callback stores the response in result and posts one Runnable to a
 * Handler built on the activity context's main looper. Messages and the local logout therefore run
 * there, whatever thread delivers the response. onSuccess chooses by the "loginOutCode" field:
 * "success" clears local login state and shows a success message, and any other value shows a
 * server-error message. A missing field, a null response or a non-JSONObject response falls into
 * the exception path. onFail always shows a no-connection message.
 */
package com.pelvodex.paymentuserinfo;

import android.os.Handler;

import com.pelvodex.ClipboardUtil;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentLog;

import org.json.JSONObject;

/**
 * 注销登录回调
 */
public class LogoutCallback implements ResponseCallBack {
    /**
     * The tasks reach the Android context only through this activity's context field, which its
     * onCreate assigns.
     */
    public final PaymentCenterModifyPwd activity;
    /**
     * Holds the last response object; the posted tasks do not read it.
     */
    public JSONObject result;

    public LogoutCallback(PaymentCenterModifyPwd activity) {
        this.activity = activity;
        result = null;
    }

    @Override
    public void onFail(Object obj) {
        this.result = (JSONObject) obj;
        // A new Handler bound to the main looper lets this callback be invoked from any thread
        // while the Runnable runs on the UI thread.
        Handler handler = new Handler(activity.context.getMainLooper());
        handler.post(new LogoutFailTask(this));
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            this.result = (JSONObject) obj;
            String state = this.result.getString("loginOutCode");
            // Exact, case-sensitive match: "success" logs out locally, while "SUCCESS" or "fail"
            // both go to the server-error task.
            if (state.equals("success")) {
                Handler handler = new Handler(activity.context.getMainLooper());
                handler.post(new LogoutSuccessTask(this));
            } else {
                Handler handler = new Handler(activity.context.getMainLooper());
                handler.post(new LogoutServerErrorTask(this));
            }
        } catch (Exception e) {
            // Reaching here means the cast failed, the "loginOutCode" key was missing or the
            // response was null; the user sees the network-error message.
            PaymentLog.getInstance().E("PaymentCenter", e);
            Handler handler = new Handler(activity.context.getMainLooper());
            handler.post(new LogoutExceptionTask(this));
        }
    }

    /**
     * 成功
     *
     *
     */
    private class LogoutSuccessTask implements Runnable {

        private final LogoutCallback callback;

        /**
         * 构造方法
         *
         * @param logoutCallback
         */
        public LogoutSuccessTask(LogoutCallback logoutCallback) {
            this.callback = logoutCallback;
        }

        @Override
        public void run() {
            // Fully qualified because this class shares the simple name LogoutCallback; login
            // state is cleared before the success message is shown.
            com.pelvodex.LogoutCallback.logoutLocally(callback.activity.context);
            ClipboardUtil.showMessage(callback.activity.context, "注销成功");
        }
    }

    /**
     * 失败
     *
     *
     */
    private class LogoutServerErrorTask implements Runnable {
        private final LogoutCallback callback;

        /**
         * 构造方法
         *
         * @param logoutCallback
         */
        public LogoutServerErrorTask(LogoutCallback logoutCallback) {
            this.callback = logoutCallback;
        }

        @Override
        public void run() {
            ClipboardUtil.showMessage(callback.activity.context,
                    "注销服务器异常");
        }
    }

    /**
     * 异常
     *
     *
     */
    private class LogoutExceptionTask implements Runnable {
        private final LogoutCallback callback;

        /**
         * 构造方法
         *
         * @param logoutCallback
         */
        public LogoutExceptionTask(LogoutCallback logoutCallback) {
            this.callback = logoutCallback;
        }

        @Override
        public void run() {
            ClipboardUtil.showMessage(callback.activity.context, "网络异常!");
        }
    }

    /**
     * 错误
     *
     *
     */
    private class LogoutFailTask implements Runnable {
        private final LogoutCallback callback;

        /**
         * 构造方法
         *
         * @param logoutCallback
         */
        public LogoutFailTask(LogoutCallback logoutCallback) {
            this.callback = logoutCallback;
        }

        @Override
        public void run() {
            ClipboardUtil.showMessage(callback.activity.context, "网络无连接");
        }
    }


}
