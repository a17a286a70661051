/*
 * Wraps Android Log so that output is written only while the shared enabled flag is set; it is
 * false by default. Each level method logs under its own fixed tag and also requires
 * Log.isLoggable for that tag. logByLevel maps a tag constant to its level method. Any other
 * string becomes the tag of an info-level entry, with no isLoggable check.
 */
package com.brinetec.android.plugin.util;

import android.util.Log;

public class PayLog {
    public static final String TAG_VERBOSE = "brinetec_v";
    public static final String TAG_DEBUG = "brinetec_d";
    public static final String TAG_INFO = "brinetec_i";
    public static final String TAG_WARN = "brinetec_w";
    public static final String TAG_ERROR = "brinetec_e";
    /**
     * A static flag shared by the whole process; it starts false, so nothing is logged until
     * setEnabled(true) is called.
     */
    public static boolean enabled;

    public static void setEnabled(boolean enabled) {
        PayLog.enabled = enabled;
    }

    public static void logByLevel(String logLevel, String msg) {
        // Switching on a String throws NullPointerException when logLevel is null.
        switch (logLevel) {
            case TAG_VERBOSE:
                verbose(msg);
                break;
            case TAG_DEBUG:
                debug(msg);
                break;
            case TAG_INFO:
                info(msg);
                break;
            case TAG_WARN:
                warn(msg);
                break;
            case TAG_ERROR:
                error(msg);
                break;
            default:
                // An unknown level string is used as the log tag itself.
                logDefault(logLevel, msg);
                break;
        }
    }

    public static void verbose(String msg) {
        // Log.isLoggable defaults to INFO, so verbose and debug output also needs that tag's log
        // level lowered on the device.
        if (enabled && Log.isLoggable(TAG_VERBOSE, Log.VERBOSE)) {
            Log.v(TAG_VERBOSE, msg);
        }
    }

    public static void debug(String msg) {
        if (enabled && Log.isLoggable(TAG_DEBUG, Log.DEBUG)) {
            Log.d(TAG_DEBUG, msg);
        }
    }

    public static void logDefault(String tag,String msg){
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void info(String msg) {
        if (enabled && Log.isLoggable(TAG_INFO, Log.INFO)) {
            Log.i(TAG_INFO, msg);
        }
    }

    public static void warn(String msg) {
        if (enabled && Log.isLoggable(TAG_WARN, Log.WARN)) {
            Log.w(TAG_WARN, msg);
        }
    }

    public static void error(String msg) {
        if (enabled && Log.isLoggable(TAG_ERROR, Log.ERROR)) {
            Log.e(TAG_ERROR, msg);
        }
    }
}
