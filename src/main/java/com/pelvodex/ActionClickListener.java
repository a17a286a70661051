/*
 * Click handler for one ak owner: nothing happens while the owner's q() is true; otherwise it runs
 * d() and b() on ak.a(owner) and, based on the result, takes one of three branches.
 */
package com.pelvodex;

import android.view.View;

import com.unionpay.mobile.android.nocard.views.ak;

public final class ActionClickListener
  implements View.OnClickListener
{
  public final ak view;

  public ActionClickListener(ak owner)
  {
    this.view = owner;
  }
  
  @Override
  public final void onClick(View v)
  {
    if (!this.view.q()) {
      ak.a(this.view).d();
      com.unionpay.mobile.android.upviews.a.a_2 result = ak.a(this.view).b();
      if (!result.a()) {
        this.view.a(result.b);
      } else if ((ak.b(this.view) != null) && (!ak.b(this.view).e())) {
        this.view.a(ak.b(this.view).b());
      } else {
        // Reached only when result.a() is true and ak.b(owner) is either null or reports true from
        // e(); result.b is then passed on to d0.i after the loading text goes to a0.a.
        String data = result.b;
        this.view.a0.a(UiStrings.current.loadingText);
        this.view.d0.i(data);
        ak.c(this.view);
      }
    }
  }
}
