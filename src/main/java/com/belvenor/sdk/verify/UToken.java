package com.belvenor.sdk.verify;

/** The user id and token the game's server gave at login. */
public class UToken {

    private String userID;
    private String token;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
