package com.sum.wsdk;

import android.app.Application;

/** Stand-in for the channel's closed SDK (com.sum.wsdk): the Application base class the game's Application extends. */
public class WSdkApplication extends Application {

    public WSdkApplication(int mode) {
        super();
    }
}
