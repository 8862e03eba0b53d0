/*
 * The game's sign-in callbacks, which LoginActivity calls on the main thread.
 */
package com.valnonor.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallback);

    void loginError(LoginErrorMsg loginErrorMsg);
}
