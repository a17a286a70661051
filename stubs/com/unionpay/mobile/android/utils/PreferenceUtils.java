// Stand-in for the UnionPay payment plugin's preference helper
// (com.unionpay.mobile.android.utils.PreferenceUtils): b(Context) reads the pay type the plugin
// stored last time.
package com.unionpay.mobile.android.utils;

import android.content.Context;

public class PreferenceUtils {

    public static String b(Context context) {
        return context.getSharedPreferences("uppay", Context.MODE_PRIVATE).getString("last_pay_type", "");
    }
}
