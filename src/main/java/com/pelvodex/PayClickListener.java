package com.pelvodex;

import android.view.View;

public final class PayClickListener implements View.OnClickListener {
    public final com.unionpay.mobile.android.nocard.views.g panel;

    public PayClickListener(com.unionpay.mobile.android.nocard.views.g panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens while panel.q() is true.
        if(!this.panel.q()) {
            com.unionpay.mobile.android.nocard.views.g.a(this.panel).d();
            com.unionpay.mobile.android.upviews.a.a_2 result = com.unionpay.mobile.android.nocard.views.g.a(this.panel).b();
            // The first failing check sends its message to panel.a, either result.b or
            // g.b(panel).b(). Only when both checks pass does the flow go on to 102 or 104.
            if(!result.a()) {
                this.panel.a(result.b);
            } else if(com.unionpay.mobile.android.nocard.views.g.b(this.panel) != null
                    && !com.unionpay.mobile.android.nocard.views.g.b(this.panel).e()) {
                this.panel.a(com.unionpay.mobile.android.nocard.views.g.b(this.panel).b());
            } else {
                this.panel.a0.a(PaymentEnums.instance.message);
                if(!com.unionpay.mobile.android.nocard.views.g.c(this.panel)) {
                    // The "action" value from panel.W.H0 is sent with result.b through panel.d0
                    // before 102 is passed to g.a.
                    String action = JsonParser.getString(this.panel.W.H0, "action");
                    this.panel.d0.b(action, result.b);
                    com.unionpay.mobile.android.nocard.views.g.a(this.panel, 102);
                } else {
                    com.unionpay.mobile.android.nocard.views.g.d(this.panel);
                    com.unionpay.mobile.android.nocard.views.g.a(this.panel, 104);
                }

            }
        }
    }
}
