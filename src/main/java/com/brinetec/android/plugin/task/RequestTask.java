/*
 * Runs one request built from RequestData on a background thread with AsyncTask. The callback
 * receives onSuccess with the body text, or onFailure with the stored exception, on the main
 * thread.
 */
package com.brinetec.android.plugin.task;

import android.os.AsyncTask;

import com.brinetec.android.plugin.http.HttpSender;
import com.brinetec.android.plugin.net.request.HttpExecutor;
import com.brinetec.android.plugin.net.request.RequestData;
import com.brinetec.android.plugin.net.request.ResponseCallback;

/**
 * 异步请求
 * 
 */
public class RequestTask extends AsyncTask<Void, Void, String> implements HttpExecutor {

	public RequestData request;
	public ResponseCallback callback;
	public Exception exception;

	/**
	 * 抓取返回数据
	 */
	public String fetch(Void... params) {
		String result = null;
		HttpSender sender = request.build();
		try {
			result = sender.send();
		} catch (Exception e) {
			// The exception is kept for deliverResult, and result stays null.
			exception = e;
		}
		return result;
	}

	@Override
	public void execute(RequestData request, ResponseCallback callback) {
		this.request = request;
		this.callback = callback;
		// This calls the inherited no-argument AsyncTask.execute. An AsyncTask can run only once,
		// so each RequestTask carries a single request.
		execute();
	}

	/**
	 * 结果回调
	 */
	public void deliverResult(String result) {
		// A null result means either a thrown exception or a non-200 status; in the second case
		// exception is null when it is passed to onFailure.
		if (result == null) {
			callback.onFailure(exception);
		} else {
			callback.onSuccess(result);
		}
	}

	@Override
	public String doInBackground(Void... params) {
		return fetch(params);
	}

	@Override
	public void onPostExecute(String result) {
		deliverResult(result);
	}
}
