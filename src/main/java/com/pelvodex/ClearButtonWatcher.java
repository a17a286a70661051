package com.pelvodex;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * On each text change, shows or hides the view returned by t.a(owner).
 */
public final class ClearButtonWatcher implements TextWatcher {
    public final com.unionpay.mobile.android.widgets.t owner;

    public ClearButtonWatcher(com.unionpay.mobile.android.widgets.t owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Nothing happens when t.a(owner) is null. The view is VISIBLE only while t.b(owner) is
        // true and t.c(owner) has focus; otherwise it is GONE.
        if(com.unionpay.mobile.android.widgets.t.a(this.owner) != null) {
            if(com.unionpay.mobile.android.widgets.t.b(this.owner)
                    && com.unionpay.mobile.android.widgets.t.c(this.owner).isFocused()) {
                com.unionpay.mobile.android.widgets.t.a(this.owner).setVisibility(View.VISIBLE);
            } else {
                com.unionpay.mobile.android.widgets.t.a(this.owner).setVisibility(View.GONE);
            }

        }
    }
}
