package com.belvenor.sdk.log;

import android.content.Context;

/** The SDK's log hooks; its output goes through android.util.Log, which needs no set-up or tear-down. */
public class Log {

    public static void init(Context context) {
    }

    public static void destory() {
    }
}
