package com.belvenor.sdk.utils;

/** Takes the body of a server reply (null when the request failed), on the main thread. */
public interface AsynTaskDelegate {

    void execute(String result);
}
