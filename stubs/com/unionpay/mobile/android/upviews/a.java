// Stand-in for the UnionPay payment plugin's form of input fields (com.unionpay.mobile.android.upviews.a).
// a()/b() check the fields in order: the first one not filled in gives its message, else the form's
// values as a JSON object; c() gives the values as a map; d() hides the keyboard.
package com.unionpay.mobile.android.upviews;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.widgets.t;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class a extends LinearLayout {

    /** The outcome of a check: a() whether the form is valid, b the message or the form's data. */
    public static class a_2 {
        private final boolean a;
        public final String b;

        public a_2(boolean valid, String text) {
            a = valid;
            b = text;
        }

        public boolean a() {
            return a;
        }
    }

    private final LinkedHashMap<String, t> fields = new LinkedHashMap<>();

    public a(Context context, Map<String, t> fields) {
        super(context);
        setOrientation(VERTICAL);
        this.fields.putAll(fields);
        for (t field : fields.values()) {
            addView(field);
        }
    }

    public void d() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public a_2 a() {
        for (t field : fields.values()) {
            if (!field.e()) {
                return new a_2(false, field.b());
            }
        }
        return new a_2(true, new JSONObject(c()).toString());
    }

    public a_2 b() {
        return a();
    }

    public HashMap<String, String> c() {
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, t> field : fields.entrySet()) {
            values.put(field.getKey(), t.c(field.getValue()).getText().toString());
        }
        return values;
    }
}
