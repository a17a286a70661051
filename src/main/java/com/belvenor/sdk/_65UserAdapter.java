package com.belvenor.sdk;

import android.app.Activity;

/** The user plugin of a channel: what the game asks of the channel's account side. */
public abstract class _65UserAdapter {

    public abstract void login();

    public abstract boolean isSupportMethod(String methodName);

    public abstract void exit();

    public abstract void submitExtraData(UserExtraData extraData);

    public abstract String get65Uid();

    public abstract void queryAntiAddiction();

    public abstract void logout();

    public abstract void switchLogin();

    public abstract void goToChannelGameCenter(Activity context);
}
