/*
 * On a click, runs a fixed chain of checks on the held e view, stopping at the first one that
 * fails after passing a value to an e method. Only when no check stops it does it show
 * PayStrings.current.loadingMessage through e.e(payView). It then makes the final e.a call with an
 * entry from w0 and values read from e.b(payView).
 */
package com.pelvodex;

import android.view.View;

import com.unionpay.mobile.android.pro.views.e;

public final class ViewClickListener implements View.OnClickListener {
	public final e payView;

	public ViewClickListener(e payView) {
		this.payView = payView;
	}

	@Override
	public final void onClick(View view) {
		// A true result ends the click with nothing else done.
		if (e.a(payView)) {
			return;
		}

		e.b(payView).d();
		com.unionpay.mobile.android.upviews.a.a_2 item = e.b(payView).a();
        if (!item.a())
        {
            e.a(payView, item.b);
            return;
        }
        // The objects from e.c and e.d are checked only when present; a null one is passed over.
        if ((e.c(payView) != null) && (!e.c(payView).e()))
        {
            e.b(payView, e.c(payView).b());
            return;
        }
        if ((e.d(payView) != null) && (!e.d(payView).e()))
        {
            e.c(payView, e.d(payView).b());
            return;
        }
        e.e(payView).a(PayStrings.current.loadingMessage);
        e.a(payView, e.g(payView).w0.get(e.f(payView).i), e.b(payView).a().b, e.b(payView).c());
        return;
    }
}
