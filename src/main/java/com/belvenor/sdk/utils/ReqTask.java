package com.belvenor.sdk.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.Map;

/** POSTs a form to the game's server off the main thread and hands the reply to its delegate on the main thread. */
@SuppressLint("StaticFieldLeak")
public class ReqTask extends AsyncTask<Void, Void, String> {

    private AsynTaskDelegate delegate;
    private Map<String, String> params;
    private String url;

    public ReqTask(AsynTaskDelegate delegate, Map<String, String> params, String url) {
        this.delegate = delegate;
        this.params = params;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return _65HttpUtils.httpPost(url, params);
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.execute(result);
    }
}
