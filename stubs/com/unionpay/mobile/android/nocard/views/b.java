// Stand-in for the UnionPay payment plugin's page base (com.unionpay.mobile.android.nocard.views.b):
// a0 is its loading dialog, d0 its engine (UPPayEngine, which talks to UnionPay's server and is not
// here: its sends do nothing), a(String) shows a message, q() tells that the page is busy (loading shown).
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Map;

public class b extends LinearLayout {

    public static class Loading {
        public String text;

        public void a(String text) {
            this.text = text;
        }
    }

    public static class Engine {
        public void i(String data) {
        }

        public void b(String action, String data) {
        }

        public void a(Object card, String data, Map<String, String> extra) {
        }
    }

    public Loading a0 = new Loading();
    public Engine d0 = new Engine();

    public b(Context context) {
        super(context);
    }

    public boolean q() {
        return a0.text != null;
    }

    public void a(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
