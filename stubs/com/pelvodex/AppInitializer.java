// Stand-in for the Mo9 pay SDK (renamed into com.pelvodex as AppInitializer). The real SDK opens Mo9's pay
// page against Mo9's service; that cannot be had here, so every payment answers STATUS 110008 (the player
// left the page), which makes Mo9PayLayout ask the MMY server whether the order is paid: unpaid unless a
// test's own call marks it paid (MmyService.markPaid). A test may set `answer` to another result of the SDK.
package com.pelvodex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class AppInitializer {

    /** Set only by a test: the result the next payments answer instead of STATUS 110008. */
    public static JSONObject answer = null;

    public static void init(Context context) {
    }

    public static void launch(Activity activity, Intent intent, JsonResultCallback callback) {
        try {
            callback.onResult(answer != null ? answer : new JSONObject().put("STATUS", 110008));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
