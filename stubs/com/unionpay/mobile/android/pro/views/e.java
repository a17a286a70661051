// Stand-in for the UnionPay payment plugin's pay page (com.unionpay.mobile.android.pro.views.e):
// its form (b), two extra fields checked after it (c, d; may be null), the user's cards (g(e).w0),
// the chosen one (f(e).i), the loading dialog (e) and a(e, card, data, values), which hands the
// payment to the engine. a/b/c(e, String) show a message.
package com.unionpay.mobile.android.pro.views;

import android.content.Context;

import com.unionpay.mobile.android.widgets.t;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class e extends com.unionpay.mobile.android.nocard.views.b {

    public static class Cards {
        public List<Object> w0 = new ArrayList<>();
    }

    public static class Choice {
        public int i;
    }

    public com.unionpay.mobile.android.upviews.a form;
    public t first;
    public t second;
    public Cards cards = new Cards();
    public Choice choice = new Choice();

    public e(Context context) {
        super(context);
    }

    public static boolean a(e page) {
        return page.q();
    }

    public static com.unionpay.mobile.android.upviews.a b(e page) {
        return page.form;
    }

    public static t c(e page) {
        return page.first;
    }

    public static t d(e page) {
        return page.second;
    }

    public static void a(e page, String message) {
        page.a(message);
    }

    public static void b(e page, String message) {
        page.a(message);
    }

    public static void c(e page, String message) {
        page.a(message);
    }

    public static Loading e(e page) {
        return page.a0;
    }

    public static Choice f(e page) {
        return page.choice;
    }

    public static Cards g(e page) {
        return page.cards;
    }

    public static void a(e page, Object card, String data, HashMap<String, String> values) {
        page.d0.a(card, data, values);
    }
}
