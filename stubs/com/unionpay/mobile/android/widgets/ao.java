// Stand-in for the UnionPay payment plugin's SMS-code button (com.unionpay.mobile.android.widgets.ao):
// its handler takes CountdownThread's messages, shows the seconds left (what 0, arg1) and is enabled
// again at the end (what 1).
package com.unionpay.mobile.android.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

public class ao extends TextView implements Handler.Callback {

    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    public ao(Context context) {
        super(context);
    }

    public static Handler b(ao button) {
        return button.handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        setEnabled(msg.what != 0);
        setText(msg.what == 0 ? String.valueOf(msg.arg1) : "");
        return true;
    }
}
