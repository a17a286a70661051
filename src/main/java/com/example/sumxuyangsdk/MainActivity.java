package com.example.sumxuyangsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.belvenor.sdk._65SDK;
import com.belvenor.sdk.utils.SharedPreferencesHelper;

/** The game's activity: asks for privacy consent once, starts the channel SDK, logs in once it is ready and again after a logout or switch. */
public class MainActivity extends Activity implements _65SDK.SDKListener {

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
        if (SharedPreferencesHelper.getInstance().getShowPrivacyAgreeStatus(this)) {
            startSdk();
            return;
        }
        final xyPrivacyAgreementButtomDialog dialog = new xyPrivacyAgreementButtomDialog(this);
        dialog.setOnButtonClickListener(new xyPrivacyAgreementButtomDialog.OnDialogButtonClickListener() {
            @Override
            public void okButtonClick() {
                SharedPreferencesHelper.getInstance().setShowPrivacyAgreeStatus(MainActivity.this, true);
                dialog.dismiss();
                startSdk();
            }

            @Override
            public void cancelButtonClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void startSdk() {
        _65SDK.getInstance().setSDKListener(this);
        _65SDK.getInstance().init(this);
    }

    @Override
    public void onResult(int code, String msg) {
        Log.i(TAG, "result " + code + " " + msg);
        if (code == 1 || code == 35) {
            _65SDK.getInstance().login();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        _65SDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        _65SDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _65SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        _65SDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        _65SDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _65SDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        _65SDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _65SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _65SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        _65SDK.getInstance().onBackPressed();
        _65SDK.getInstance().exit();
    }
}
