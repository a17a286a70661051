// Stand-in for the UnionPay payment plugin's order page (com.unionpay.mobile.android.nocard.views.g):
// its form (a), an extra field checked after it (b, may be null), W.H0 the rules the server sent
// (with the "action" to send), c(g) whether the order goes on without a request (d(g)), and a(g, code),
// the request the page then waits for.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;

import com.unionpay.mobile.android.widgets.t;

import org.json.JSONObject;

public class g extends b {

    public static class Model {
        public JSONObject H0 = new JSONObject();
    }

    public com.unionpay.mobile.android.upviews.a form;
    public t extra;
    public Model W = new Model();
    public boolean noRequest;
    public int waitingFor;

    public g(Context context) {
        super(context);
    }

    public static com.unionpay.mobile.android.upviews.a a(g page) {
        return page.form;
    }

    public static t b(g page) {
        return page.extra;
    }

    public static boolean c(g page) {
        return page.noRequest;
    }

    /** Goes on without a request; the stand-in has no further page. */
    public static void d(g page) {
    }

    public static void a(g page, int code) {
        page.waitingFor = code;
    }
}
