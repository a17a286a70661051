package com.belvenor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/** The game activity's lifecycle, handed on by _65SDK to the channel plugin; override what is needed. */
public class ActivityCallbackAdapter {

    public void onCreate(Bundle bundle, Activity context) {
    }

    public void onStart(Activity context) {
    }

    public void onRestart(Activity context) {
    }

    public void onResume(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public void onStop(Activity context) {
    }

    public void onDestroy(Activity context) {
    }

    public void onNewIntent(Intent intent, Activity context) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity context) {
    }

    public void onConfigurationChanged(Configuration newConfig, Activity context) {
    }

    public void onBackPressed(Activity context) {
    }
}
