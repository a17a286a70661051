/*
 * Handles clicks on views tagged with a JSONObject. A non-empty errMsg goes to the owner's a
 * method. Otherwise the action and value fields go, with the owner, to the static o.a.
 */
package com.pelvodex;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

public final class ViewActionClickListener implements View.OnClickListener
{
	public ViewActionClickListener(com.unionpay.mobile.android.nocard.views.o o)
	{
		this.owner = o;
	}

	public final com.unionpay.mobile.android.nocard.views.o owner;

	@Override
	public final void onClick(View v)
	{
		// The tag must be a JSONObject, or the cast throws ClassCastException.
		JSONObject j = (JSONObject) v.getTag();
		String errMsg = JsonParser.getString(j, "errMsg");
		if (errMsg != null && !TextUtils.isEmpty(errMsg))
		{
			this.owner.a(errMsg);
			return;
		}

		String action = JsonParser.getString(j, "action");
		String mCode = JsonParser.getString(j, "value");
		com.unionpay.mobile.android.nocard.views.o.a(this.owner, action, mCode);
		return;
	}
}
