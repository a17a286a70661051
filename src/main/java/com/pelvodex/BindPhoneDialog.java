/*
 * Shows a dialog, closable at first neither by back nor by outside touch, for binding a phone
 * number to the logged-in user. Its container holds a bind form and a second layout and flips in
 * two animated halves. Binding validates the input, requests a verification code while a countdown
 * runs on the get-code view, then submits phone plus code through AccountFactory. Network
 * callbacks never touch views: they post numbered messages to handler, which shows toasts, records
 * the binding, finishes the hosting Activity or makes the dialog cancelable. The confirm button
 * flips the container and, with a callback set, notifies it and asks the server whether closing
 * may be allowed.
 */
package com.pelvodex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         类说明   绑定手机号码
 */

public class BindPhoneDialog extends Dialog {

       /**
        * Used for inflation, toasts, preferences and AccountFactory. On a successful binding it is
        * cast to Activity and finished, so by then it must be an Activity.
        */
       public Context context;
       public FlipAnimation showAnimation;
       public FlipAnimation hideAnimation;
       /**
        * The flip pivot, half the container's size, recomputed on every toggleFlip call before the
        * first animations are built.
        */
       public int centerX,centerY;
       public View contentView;
       public RelativeLayout containerLayout;  //正反两面布局的容器
       /**
        * Passed to every FlipAnimation. duration is each half's length in milliseconds, so a full
        * flip takes 600 ms.
        */
       public int depth=700, duration=300;
       /**
        * toggleFlip inverts this as soon as it starts a first half. true selects the hide path and
        * false the show path.
        */
       public boolean showingFront=false;//false就是翻转的第一个布局，为true就是第二个布局
       public Button okButton;//绑定手机号码按钮正面
       public EditText phoneInput;//输入手机号码

       public TextView getCodeView;//获取验证码
       public EditText codeInput;//绑定验证码
       public Button savePhoneButton;//保存手机号码
       public RelativeLayout okOrderLayout;//开通绑定成功界面
       public LinearLayout bindPhoneLayout;//绑定手机号码界面
       public TextView messageView;//支付信息提示
       /**
        * A new one is created on each code request to drive the countdown shown on getCodeView.
        */
       public CountdownTimer countdownTimer;
       public BindPhoneDialog(Context context) {
              super(context);
              this.context=context;
       }
       @Override
       public void onCreate(Bundle savedInstanceState) {
              // requestWindowFeature must run before initViews calls setContentView, or the
              // platform throws. The transparent background leaves only the inflated layout
              // visible.
              super.onCreate(savedInstanceState);
              getWindow().setBackgroundDrawableResource(android.R.color.transparent);
              requestWindowFeature(Window.FEATURE_NO_TITLE);
              initViews();
       }
       public void setMessageText(String text){
              if(messageView!=null){
                     messageView.setText(text);
              }
       }
       public void initViews(){
              // Layout and view ids are resolved by resource name through ResourceUtil, so these
              // names must exist in the packaged resources.
              contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("pay_bind_phone"),null);
              setContentView(contentView);
              containerLayout = (RelativeLayout)contentView.findViewById(ResourceUtil.getId("bind_phone_container"));
              bindPhoneLayout = (LinearLayout)contentView.findViewById(ResourceUtil.getId("linearlayout_bind_phone"));
              okOrderLayout = (RelativeLayout)contentView.findViewById(ResourceUtil.getId("relative_ok_order"));
              okButton=(Button) contentView.findViewById(ResourceUtil.getId("bt_ok_bind_phone"));
              phoneInput= (EditText) contentView.findViewById(ResourceUtil.getId("edt_input_phone"));
              codeInput= (EditText) contentView.findViewById(ResourceUtil.getId("edt_input_code"));
              getCodeView= (TextView) contentView.findViewById(ResourceUtil.getId("tv_get_code"));
              savePhoneButton= (Button) contentView.findViewById(ResourceUtil.getId("bt_save_phone_num"));
              messageView=(TextView) contentView.findViewById(ResourceUtil.getId("tv_pay_dialog_mess"));
              // Each view gets its own listener, but all of them share one dispatch on the view
              // id. A new clickable view needs both a listener here and a branch in onClick.
              okButton.setOnClickListener(new BindPhoneClickListener());
              phoneInput.setOnClickListener(new BindPhoneClickListener());
              codeInput.setOnClickListener(new BindPhoneClickListener());
              getCodeView.setOnClickListener(new BindPhoneClickListener());
              savePhoneButton.setOnClickListener(new BindPhoneClickListener());
              Window dialogWindow = getWindow();
              WindowManager.LayoutParams lp = dialogWindow.getAttributes();
              lp.gravity = Gravity.CENTER;
              dialogWindow.setAttributes(lp);
              // The dialog starts unclosable by back or by outside touches, and only message 6 on
              // handler lifts this.
              setCanceledOnTouchOutside(false);
              setCancelable(false);
       }
       public class BindPhoneClickListener implements android.view.View.OnClickListener{

              @Override
              public void onClick(View v) {
                     int id=v.getId();
                     // Clicks are matched against ids resolved by name. Clicks on the two input
                     // fields match a branch but do nothing.
                     if(id==ResourceUtil.getId("bt_ok_bind_phone")){
                            // The flip always runs. onSubmit and the status check run only when
                            // setCallback supplied a non-null callback, and onSubmit runs before
                            // the status request is sent.
                            toggleFlip();
                            if(callback != null){
                                   callback.onSubmit();
                                   checkBindStatus();
                            }
                     }else if(id==ResourceUtil.getId("edt_input_phone")){
                     }else if(id==ResourceUtil.getId("edt_input_code")){
                     }else if(id==ResourceUtil.getId("tv_get_code")){//点击获取验证码按钮
                            requestValidCode();
                     }else if(id==ResourceUtil.getId("bt_save_phone_num")){//点击保存手机号码按钮
                            bindPhone();
                     }
              }

       }
       /**
        *   获取验证码
        */
       public final void requestValidCode(){
              // An empty or invalid number stops here with a toast, before any countdown starts or
              // any request is sent.
              String phoneNumber = phoneInput.getText().toString().trim();
              if (TextUtils.isEmpty(phoneNumber)) {
                     PaymentToast.ToastLong(context, "手机号不能为空");
                     return;
              } else {
                     // 验证手机号码
                     if (!PhoneNumberValidator.isValid(phoneNumber)) {
                            PaymentToast.ToastLong(context, "手机号不合法");
                            return;
                     }
              }
              // The countdown starts before the request is sent, so it runs even if the request
              // fails. Without getCodeView, no request is made.
              if(getCodeView!=null){
                     countdownTimer = new CountdownTimer(getCodeView);
                     countdownTimer.start();
              }else{
                     return;
              }
              // NOW_LOGIN_USER must already hold the logged-in user, because its uid is read
              // without a null check.
              UserBean userBean = PaymentConstants.NOW_LOGIN_USER;
              // Results come back through handler as what 4 (sent) or 5 (failed), so the toasts
              // appear on the handler's thread whatever thread runs the callback.
              AccountFactory.createFactory(context).requestValidCode(userBean.getUid(), phoneNumber,new ResponseCallBack() {
                     @Override
                     public void onSuccess(Object result) {
                            // 发送中
                            Message msg = Message.obtain();
                            msg.what = 4;
                            handler.sendMessage(msg);
                     }
                     @Override
                     public void onFail(Object error) {
                            // 发送失败
                            Message msg = Message.obtain();
                            msg.what = 5;
                            handler.sendMessage(msg);

                     }
              });
       }
       /**
        *  绑定手机号码
        */
       public final void bindPhone() {
              String phoneNumber = phoneInput.getText().toString().trim();
              String validCode = codeInput.getText().toString().trim();
              if (TextUtils.isEmpty(phoneNumber)) {
                     PaymentToast.ToastLong(context, "手机号不能为空");
                     return;
              } else {
                     // 验证手机号码
                     if (!PhoneNumberValidator.isValid(phoneNumber)) {
                            PaymentToast.ToastLong(context, "手机号不合法");
                            return;
                     }
              }
              // Both phone and code must be present. This method does not check the code's format.
              if (TextUtils.isEmpty(validCode)) {
                     PaymentToast.ToastLong(context, "验证码不能为空");
                     return;
              }
              UserBean userBean = PaymentConstants.NOW_LOGIN_USER;

              // Success posts an empty message 0. Failure posts message 1 whose text,
              // error.toString(), is shown to the user.
              AccountFactory.createFactory(context).bindPhoneWithValidCode( userBean.getUid(), phoneNumber, validCode,new ResponseCallBack() {
                     @Override
                     public void onSuccess(Object result) {
                            handler.sendEmptyMessage(0);
                     }
                     @Override
                     public void onFail(Object error) {
                            String errorMsg = error.toString();
                            Message msg = Message.obtain();
                            msg.obj = errorMsg;
                            msg.what = 1;
                            handler.sendMessage(msg);
                     }
              });
       }

       /**
        * Created at field initialization, so it is bound to the looper of the thread that builds
        * the dialog. The codes are 0 bound, 1 bind failed, 4 code sent, 5 code failed and 6 allow
        * cancel; any other code is ignored.
        */
       public Handler handler=new Handler(){
              @Override
              public void handleMessage(Message msg) {
                     super.handleMessage(msg);
                     switch (msg.what) {
                            case 0:
                                   PaymentToast.ToastLong(context, "手机号绑定成功~");
                                   // The isBindPhone flag is written first, then the dialog is
                                   // dismissed and the Activity held in context is finished.
                                   PreferenceHelper.getInstance(context).putBoolean("isBindPhone", true);
                                   dismiss();
                                    ((Activity) context).finish();
                                   break;
                            case 1:
                                   String errorMsg = (String) msg.obj;
                                   PaymentToast.ToastLong(context, errorMsg);
                                   break;
                            case 4:
                                   PaymentToast.ToastLong(context, "验证码发送中~");
                                   break;
                            case 5:
                                   PaymentToast.ToastLong(context, "验证码发送失败,请重新获取~");
                                   break;
                            case 6://显示完取消按钮
                                   // Reached only when checkBindStatus reads an isbind value of
                                   // "0".
                                   setCanceledOnTouchOutside(true);
                                   setCancelable(true);
                                   break;
                     }
              }
       };
       public void toggleFlip(){
              // Recomputed on each call, but the two stored animations take these values only when
              // first built. Later size changes reach only the second-half rotations, which are
              // built in the end listeners.
              centerX = containerLayout.getWidth()/2;
              centerY = containerLayout.getHeight()/2;
              if(hideAnimation==null){
                     createHideAnimation();
                     createShowAnimation();
              }
              // Taps while either stored half is running are ignored, so a flip cannot restart
              // midway. The second-half rotations are not checked here.
              if((hideAnimation.hasStarted() && !hideAnimation.hasEnded()) || (showAnimation.hasStarted() && !showAnimation.hasEnded())){
                     return;
              }
              // Example: on the first call showingFront is false, so the 360-to-270 half runs and
              // its end starts 90 to 0. The next call runs 0 to 90, then 270 to 360.
              if(showingFront){
                     containerLayout.startAnimation(hideAnimation);
              }else{
                     containerLayout.startAnimation(showAnimation);
              }
              // Inverted when the first half starts, not when the whole flip ends.
              showingFront = !showingFront;
       }
       public final void createShowAnimation(){
              // The first half turns from 360 to 270 with acceleration and keeps its final state
              // through setFillAfter. Its last FlipAnimation argument is true, while the second
              // half's is false.
              showAnimation = new FlipAnimation(360, 270, centerX, centerY, depth, true);
              showAnimation.setDuration(duration);
              showAnimation.setFillAfter(true);
              showAnimation.setInterpolator(new AccelerateInterpolator());
              showAnimation.setAnimationListener(new Animation.AnimationListener() {
                     @Override
                     public void onAnimationStart(Animation animation) {

                     }

                     @Override
                     public void onAnimationEnd(Animation animation) {
                            // At the edge-on midpoint the bind form is shown and the other layout
                            // hidden, then a decelerating turn from 90 to 0 completes the flip.
                            // Both flip directions end on the bind form.
                            okOrderLayout.setVisibility(View.GONE);
                            bindPhoneLayout.setVisibility(View.VISIBLE);
                            FlipAnimation rotation = new FlipAnimation(90, 0, centerX, centerY, depth, false);
                            rotation.setDuration(duration);
                            rotation.setFillAfter(true);
                            rotation.setInterpolator(new DecelerateInterpolator());
                            containerLayout.startAnimation(rotation);
                     }

                     @Override
                     public void onAnimationRepeat(Animation animation) {
                     }
              });
       }
       public final void createHideAnimation(){
              // Mirrors the show path: an accelerating turn from 0 to 90, then in its end listener
              // the same layout swap and a decelerating turn from 270 to 360.
              hideAnimation= new FlipAnimation(0, 90, centerX, centerY, depth, true);
              hideAnimation.setDuration(duration);
              hideAnimation.setFillAfter(true);
              hideAnimation.setInterpolator(new AccelerateInterpolator());
              hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                     @Override
                     public void onAnimationStart(Animation animation) {

                     }
                     @Override
                     public void onAnimationEnd(Animation animation) {
                            okOrderLayout.setVisibility(View.GONE);
                            bindPhoneLayout.setVisibility(View.VISIBLE);
                            FlipAnimation rotation = new FlipAnimation(270, 360, centerX, centerY, depth, false);
                            rotation.setDuration(duration);
                            rotation.setFillAfter(true);
                            rotation.setInterpolator(new DecelerateInterpolator());
                            containerLayout.startAnimation(rotation);

                     }
                     @Override
                     public void onAnimationRepeat(Animation animation) {
                     }
              });
       }
       /**
        *  绑定成功后判断
        */
       public void checkBindStatus(){
              // The isHide result is parsed as JSON, and only isbind equal to "0" posts message 6.
              // A failure, another value, a missing key or invalid JSON leaves the dialog
              // unclosable.
              AccountFactory.createFactory(context).isHide( new ResponseCallBack() {
                     @Override
                     public void onSuccess(Object result) {
                            // 显示完取消
                            String response=result.toString();
                            Log.d("TAG", "onSuccess: "+response);
                            try {
                                   JSONObject jsonObject=new JSONObject(response);
                                   String istrue=jsonObject.getString("isbind");
                                   if(istrue.equals("0")){
                                          Message msg = Message.obtain();
                                          msg.what = 6;
                                          handler.sendMessage(msg);

                                   }

                            } catch (JSONException e) {
                                   e.printStackTrace();
                            }

                     }

                     @Override
                     public void onFail(Object error) {

                     }
              });
       }
       /**
        * Optional listener told when the confirm button is pressed. While it is null, the button
        * only flips and skips onSubmit and the status check.
        */
       public BindPhoneCallback callback = null;
       public void setCallback(BindPhoneCallback callback){
              this.callback = callback;
       }
       public interface BindPhoneCallback {
              public void onSubmit();
       }
}
