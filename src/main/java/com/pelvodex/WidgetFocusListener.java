/*
 * Focus listener for one t widget. When t.b(widget) holds and t.a(widget) is non-null, it shows
 * that view on focus gain and hides it on focus loss. It then forwards the new focus state to the
 * t.d and t.e results when they are present, calls t.g(), and schedules a redraw of the widget.
 */
package com.pelvodex;

import android.view.View;

import com.unionpay.mobile.android.widgets.t;

public final class WidgetFocusListener
  implements View.OnFocusChangeListener
{
  public final t widget;

  public WidgetFocusListener(t widget)
  {
    this.widget = widget;
  }
  
  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus)
    {
      if ((com.unionpay.mobile.android.widgets.t.b(this.widget)) && (com.unionpay.mobile.android.widgets.t.a(this.widget) != null)) {
        com.unionpay.mobile.android.widgets.t.a(this.widget).setVisibility(View.VISIBLE);
      }
    }
    else if ((com.unionpay.mobile.android.widgets.t.b(this.widget)) && (com.unionpay.mobile.android.widgets.t.a(this.widget) != null)) {
      // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
      com.unionpay.mobile.android.widgets.t.a(this.widget).setVisibility(View.GONE);
    }
    if (com.unionpay.mobile.android.widgets.t.d(this.widget) != null) {
      com.unionpay.mobile.android.widgets.t.d(this.widget).a(hasFocus);
    }
    if (com.unionpay.mobile.android.widgets.t.e(this.widget) != null) {
      com.unionpay.mobile.android.widgets.t.e(this.widget).a(hasFocus);
    }
    t.g();
    this.widget.invalidate();
  }
}
