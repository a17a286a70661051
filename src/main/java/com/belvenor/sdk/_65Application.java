/*
 * Android application entry that hands its lifecycle events to the _65SDK singleton and tracks
 * live activities. Android calls attachBaseContext before onCreate, so the static instance, the
 * log setup and the SDK's attach hook are in place before onCreate runs the SDK's create hook and
 * registers the activity callbacks. Each created activity is pushed onto a stack and each
 * destroyed one removed; when none remain, a persistent app-destroyed flag is written through
 * SharedPreferencesHelper.
 */
package com.belvenor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.belvenor.sdk.utils.SharedPreferencesHelper;
import com.sum.wsdk.WSdkApplication;

import java.util.Stack;

public class _65Application extends WSdkApplication {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Holds activities from onActivityCreated until onActivityDestroyed; only the lifecycle
     * callbacks touch it.
     */
    private Stack<Activity> mStack = new Stack<Activity>();

    private static _65Application instance;

    private static String oaid;

    public _65Application() {
        super(0);
    }

    /**
     * Returns the object stored by attachBaseContext; if that has not run yet, it constructs and
     * caches a separate instance.
     */
    public static _65Application getInstance() {
        if (instance == null) {
            instance = new _65Application();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("", "onCreate()");
        _65SDK.getInstance().onAppCreate(this);
        _65SDK.getInstance().getSDKParams();
        registerActivityStackCallbacks();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before the SDK hook below so that getInstance returns this framework-created object
        // during that call.
        instance = this;
        com.belvenor.sdk.log.Log.init(base);
        Log.w("", "attachBaseContext()");
        _65SDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.w("", "onConfigurationChanged()");
        _65SDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        _65SDK.getInstance().onTerminate();
        // Runs after the SDK's terminate hook, the reverse of the setup order in
        // attachBaseContext.
        com.belvenor.sdk.log.Log.destory();
    }

    @SuppressLint("NewApi")
    public void registerActivityStackCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                try {
                    if (activity != null) {
                        // Removes the entry pushed in onActivityCreated, matched by equals.
                        mStack.remove(activity);
                    }

                    // last activity gone: remember that the app was destroyed
                    if (mStack.isEmpty()) {
                        // Also runs when the destroyed activity was never tracked and the stack
                        // was already empty.
                        SharedPreferencesHelper.getInstance().setAppDestoryStatus(_65Application.getInstance(), true);
                    }
                } catch (Exception e) {
                    // Exceptions are printed instead of being thrown back into the framework
                    // callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Pushed without a null check; only the destroy side guards against null.
                mStack.add(activity);
            }
        });
    }

}
