// Stand-in for the UnionPay payment plugin's card-number field (com.unionpay.mobile.android.widgets.ae):
// an input field (r0) of at most 23 characters, 19 digits in groups of four, grouped by CardNumberTextWatcher.
package com.unionpay.mobile.android.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.widget.LinearLayout;

import com.pelvodex.CardNumberTextWatcher;

public class ae extends LinearLayout {

    public t r0;

    public ae(Context context) {
        super(context);
        r0 = new t(context);
        addView(r0);
        t.c(r0).setFilters(new InputFilter[] {new InputFilter.LengthFilter(23)});
        t.c(r0).addTextChangedListener(new CardNumberTextWatcher(this));
    }
}
