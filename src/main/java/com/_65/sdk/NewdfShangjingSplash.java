package com._65.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sum.wsdk.WanSplashActivity;

public class NewdfShangjingSplash extends WanSplashActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSplashStop() {
        try {
            Class nextActivity = Class.forName("com.example.sumxuyangsdk.MainActivity");
            Intent intent = new Intent(this, nextActivity);
            startActivity(intent);
            finish();
            Log.e("NewShangjingSplash", "startActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
