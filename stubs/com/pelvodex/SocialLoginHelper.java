// Stand-in for the XKS (小客水) social sign-in SDK behind SocialLoginHelper: there is no such app here,
// so it offers no sign-in intent and the login screen stays as it is.
package com.pelvodex;

import android.app.Activity;
import android.content.Intent;

public class SocialLoginHelper {

    public static SocialLoginHelper instance = new SocialLoginHelper();

    public static SocialLoginHelper getInstance() {
        return instance;
    }

    public Intent getLoginIntent(Activity activity) {
        return null;
    }
}
