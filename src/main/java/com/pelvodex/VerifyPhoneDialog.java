/*
 * Shows a dialog where the logged-in user confirms a phone number with a verification code before
 * the identity verification screen opens. The constructor sets the layout, looks up the views by
 * name and then attaches click handlers, so bindViews must run before bindListeners. Tapping the
 * get-code button requests a code for the stored phone number and restarts a countdown on that
 * button. If the request fails, the countdown is cancelled. Tapping the update button checks the
 * typed code and, on success, starts VerificationActivity and dismisses the dialog. Both requests
 * use the uid of PaymentConstants.NOW_LOGIN_USER.
 */
package com.pelvodex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvodex.paymentmain.business.AccountBiz;
import com.pelvodex.paymentmain.business.TypedResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentuserinfo.VerificationActivity;

public class VerifyPhoneDialog extends BaseDialog {

    public TextView phoneNumberText;

    public EditText verifyCodeInput;

    public TextView getCodeButton;

    public ImageButton updateButton;

    /**
     * The countdown running on the get-code button, or null when none runs. resetCountDown
     * replaces it and cancelCountDown clears it.
     */
    public CountDownTimer countDownTimer;

    /**
     * Shown in onStart and sent with each code request. Until setPhoneNumber is called it stays
     * null, and string concatenation in onStart then shows the text null.
     */
    public String phoneNumber;

    public VerifyPhoneDialog(Context context) {
        super(context);
        setLayout("mmy_dialog_verify_phone_number_when_update_id_card");
        bindViews();
        bindListeners();
    }

    /**
     * Requests a code for the given number under the current user's uid. Success only shows a
     * toast. Failure shows the returned message and stops the countdown.
     */
    public final void sendVerifyCode(final Context context, String phoneNumber) {
        String uid = PaymentConstants.NOW_LOGIN_USER.getUid();
        AccountBiz.getInstance(getContext())
                .sendVerifyCode(uid, phoneNumber, new TypedResponseCallBack<String>() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        PaymentToast.ToastShort(context, "发送成功！");
                    }

                    @Override
                    public void onFail(String message) {
                        PaymentToast.ToastShort(context, message);
                        // Cancelling the timer and calling its onFinish touch the button, so they
                        // are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cancelCountDown();
                            }
                        });

                    }
                });
    }

    /**
     * Validates the typed code with the server. An empty input shows a toast and sends no request.
     */
    public final void checkVerifyCode(View view) {
        String verifyCode = verifyCodeInput.getText().toString();
        if (verifyCode.isEmpty()) {
            PaymentToast.ToastShort(getContext(), "请先输入验证码！");
            return;
        }
        String uid = PaymentConstants.NOW_LOGIN_USER.getUid();
        AccountBiz.getInstance(getContext())
                .checkVerifyCode(uid, verifyCode, new TypedResponseCallBack<String>() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        // The view is the clicked update button. Posting through it runs the
                        // activity start and dismiss on the UI thread.
                        if (view != null){
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    VerificationActivity.startVerification(view.getContext());
                                    dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        PaymentToast.ToastShort(getContext(), message);
                    }
                });
    }

    /**
     * CountDownTimer.cancel does not invoke onFinish, so onFinish is called by hand to run the
     * timer's finish behaviour before the reference is dropped. Calling this again when the field
     * is null does nothing.
     */
    public final void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    public final void bindViews() {
        phoneNumberText = (TextView) findViewByName("tv_phone_number");
        verifyCodeInput = (EditText) findViewByName("et_verify_code");
        getCodeButton = (TextView) findViewByName("btn_get_verify_code");
        updateButton= (ImageButton) findViewByName("btn_to_update");
    }

    public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber=phoneNumber;
    }

    /**
     * Each get-code tap sends a new request and restarts the countdown, even if a countdown is
     * already running.
     */
    public final void bindListeners() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(v.getContext(),phoneNumber);
                resetCountDown();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVerifyCode(v);
            }
        });

    }

    /**
     * Stops any running countdown before CountDownHelper starts a new one on the get-code button,
     * so at most one timer drives it.
     */
    public final void resetCountDown() {
        cancelCountDown();
        countDownTimer = CountDownHelper.startCountDown(getCodeButton);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onStart() {
        super.onStart();

        // Built on each start, so a number set after construction but before showing is displayed.
        phoneNumberText.setText("手机号：" + phoneNumber);
    }
}
