// Stand-in for the UnionPay payment plugin's page that waits for the secure element
// (com.unionpay.mobile.android.nocard.views.l): a() is where the plugin's page goes on; the stand-in
// has no further page.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;

public class l extends b {

    public l(Context context) {
        super(context);
    }

    public void a() {
    }
}
