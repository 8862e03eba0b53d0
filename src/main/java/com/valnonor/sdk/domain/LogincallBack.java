/*
 * Filled by LoginActivity.finishSignIn from the login answer; logintime is 0 when the answer lacks
 * it.
 */
package com.valnonor.sdk.domain;

/**
 * A successful sign-in: the platform's username and login time (seconds).
 */
public class LogincallBack {
    public String username;
    public long logintime;
}
