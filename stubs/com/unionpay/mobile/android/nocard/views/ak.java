// Stand-in for the UnionPay payment plugin's card form page (com.unionpay.mobile.android.nocard.views.ak):
// its form (a), an extra field checked after it (b, may be null) and c(ak), which marks the page as
// waiting for the engine's answer.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;

import com.unionpay.mobile.android.widgets.t;

public class ak extends b {

    public com.unionpay.mobile.android.upviews.a form;
    public t extra;
    public boolean waiting;

    public ak(Context context) {
        super(context);
    }

    public static com.unionpay.mobile.android.upviews.a a(ak page) {
        return page.form;
    }

    public static t b(ak page) {
        return page.extra;
    }

    public static void c(ak page) {
        page.waiting = true;
    }
}
