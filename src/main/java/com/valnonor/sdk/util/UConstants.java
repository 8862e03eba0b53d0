/*
 * Builds the platform's URLs by appending a path or query to URL_SERVER; each getter reads that
 * field at call time, so reassigning it, as Loader does, redirects every later URL, while
 * getUrlAppBox ignores it.
 */
package com.valnonor.sdk.util;

/**
 * The platform's addresses. Every call and page lives under URL_SERVER.
 */
public class UConstants {
    /** The platform server's address; the start example and tests point it at the stand-in. */
    public static String URL_SERVER = "http://127.0.0.1:8080/";

    public static String getURL_Forgetpwd() {
        return URL_SERVER + "forgetpwd";
    }

    /** ChargeView appends the account's invite code. */
    public static String getUrlInvite() {
        return URL_SERVER + "invite?code=";
    }

    /** The package name of the platform's box app. */
    public static String getUrlAppBox() {
        return "com.valnonor.box";
    }
}
