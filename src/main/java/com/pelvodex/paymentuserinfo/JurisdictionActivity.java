/*
 * Shows a consent screen that the user must answer before going on. The yes image stores "isFirst"
 * = true in preferences and reports agreement through the jurisdiction callback held by
 * PaymentCenterInstance, while the no image ends the process. Once the preference is set, onResume
 * reports agreement again and closes the screen at once, so it appears only until the first
 * acceptance. The remaining methods work around API 26 (Android O), which rejects a fixed
 * orientation for a translucent or floating activity.
 */
package com.pelvodex.paymentuserinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvodex.SpUtils;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class JurisdictionActivity extends ZeusBaseActivity {


    @Override
    public void initViews() {

        ImageView noIv = (ImageView)findViewByName("noIv");
        ImageView yesIv = (ImageView)findViewByName("yesIv");

        noIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit ends the whole process, so declining closes the app rather than only
                // this screen.
                System.exit(0);
                JurisdictionActivity.this.finish();
            }
        });

        yesIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.putPreference(JurisdictionActivity.this, "isFirst",true);
                // The callback is optional; when none is registered the preference is still saved
                // and the screen closes.
                if(PaymentCenterInstance.getInstance(JurisdictionActivity.this).
                        getJurisdictionCallback() != null){
                    PaymentCenterInstance.getInstance(JurisdictionActivity.this).
                            getJurisdictionCallback().onAgree();
                }
                JurisdictionActivity.this.finish();
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "jurisdiction_dialog_view";
    }

    @SuppressLint("WrongConstant")
    public final boolean unlockOrientation(){
        boolean result = true;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        }catch (Exception e){
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public final boolean isWindowTranslucent(){
        boolean result = false;
        try {
            // Reads the internal Window styleable and passes it to the hidden static
            // ActivityInfo.isTranslucentOrFloating; any reflection failure leaves the result
            // false.
            TypedArray array = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, array);
            method.setAccessible(false);
        }catch (Exception e){
              e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This has to run before super.onCreate, where the platform checks the requested
        // orientation.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            unlockOrientation();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed, so the dialog can be left only through one of the two choices.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            //拦截返回键
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isFirst = (boolean)SpUtils.getPreference(this,"isFirst",false);

        if(isFirst){
            if(PaymentCenterInstance.getInstance(this).
                    getJurisdictionCallback() != null){
                PaymentCenterInstance.getInstance(this).
                        getJurisdictionCallback().onAgree();
            }
            finish();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent window, orientation requests are dropped instead of being
        // passed on.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isWindowTranslucent()) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
