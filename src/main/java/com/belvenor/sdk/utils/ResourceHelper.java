package com.belvenor.sdk.utils;

import android.content.Context;

public class ResourceHelper {

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
