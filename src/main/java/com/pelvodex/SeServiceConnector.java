/*
 * Keeps a single SEService per process in a static field. The first instance creates the service
 * and starts SeServiceStarter, and a failure there posts message 2 to its own handler. Later
 * instances instead call a() on the view cast to nocard.views.l.
 */
package com.pelvodex;

import android.content.Context;
import android.os.Handler;

import org.simalliance.openmobileapi.SEService;

public final class SeServiceConnector implements SEService.CallBack
{
	public Context context;

	public com.unionpay.mobile.android.nocard.views.b view;
	public static SEService seService;
	public Handler.Callback handlerCallback = new SeServiceHandlerCallback(this);
	/**
	 * Both fields are built at construction with the constructing thread's looper, so that thread
	 * needs a looper. Messages go to SeServiceHandlerCallback.
	 */
	public Handler handler = new Handler(handlerCallback);



	public SeServiceConnector()
	{

	}

	public SeServiceConnector(Context context, com.unionpay.mobile.android.nocard.views.b view)
	{
		this.context = context;
		this.view = view;
		// When the service already exists, view must be an instance of l, or the cast throws.
		if (SeServiceConnector.seService == null)
		{
			try
			{
				SeServiceConnector.seService = new SEService(this.context, this);
				new SeServiceStarter(this).start();
			} catch (Throwable e)
			{
				e.printStackTrace();
				UpLog.error("uppay", " service ERROR!!!");
				this.handler.sendEmptyMessage(2);
				return;
			}
		} else
		{
			((com.unionpay.mobile.android.nocard.views.l) this.view).a();
		}
	}



	public static SEService getSharedSeService()
	{
		return seService;
	}

	@Override
	public void serviceConnected(SEService paramSEService)
	{
	}
}
