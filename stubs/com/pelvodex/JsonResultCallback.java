// Stand-in for the Mo9 pay SDK's result callback (renamed into com.pelvodex): the SDK hands its JSON result here.
package com.pelvodex;

import org.json.JSONObject;

public interface JsonResultCallback {

    void onResult(JSONObject resultJSON);
}
