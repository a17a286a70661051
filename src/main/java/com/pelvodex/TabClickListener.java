/*
 * Handles taps on views whose tag is an Integer index. An index equal to h.a(owner) is ignored;
 * otherwise the index is passed to the owner through the h methods.
 */
package com.pelvodex;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.upwidget.h;

import java.util.Iterator;

public final class TabClickListener implements View.OnClickListener
{
	public final h owner;
	
	public TabClickListener(h widget)
	{
		owner = widget;
	}

	@Override
	public final void onClick(View view)
	{
		int i = ((Integer)view.getTag()).intValue();
		
		if(i == h.a(owner)){
			return ;
		}
		h.c(owner, i);
		if(h.l(owner) && !TextUtils.isEmpty(h.m(owner)[i].d))
		{			
			view.setTag(h.m(owner)[i].d);
			Iterator<View.OnClickListener> iterator = h.n(owner).iterator();
			
			while(iterator.hasNext()){
				iterator.next().onClick(view);
			}			
			h.a(owner, (LinearLayout)h.m(owner)[i].c, "\u6B63\u5728\u67E5\u8BE2\u3002\u3002\u3002");
			
			h.o(owner);
		}
		
		// The tag is set back to the Integer index because the branch above replaces it with a
		// string for the listeners.
		view.setTag(Integer.valueOf(i));
	}
}
