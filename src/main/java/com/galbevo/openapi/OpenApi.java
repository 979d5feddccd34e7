package com.galbevo.openapi;

/**
 * The app's native key library (libconfig), loaded by ApiConfig.
 */
public class OpenApi {

    public static native String getPublicKeyByXFB();
}
