// Stand-in for the UnionPay payment plugin's page of action buttons (com.unionpay.mobile.android.nocard.views.o):
// a(o, action, value) hands the chosen action to the engine.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;

public class o extends b {

    public o(Context context) {
        super(context);
    }

    public static void a(o page, String action, String value) {
        page.d0.b(action, value);
    }
}
