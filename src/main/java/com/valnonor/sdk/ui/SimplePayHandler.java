/*
 * Places orders with paymode "simple" and only the charge intent's extras.
 */
package com.valnonor.sdk.ui;

public class SimplePayHandler extends PayHandler {
    public SimplePayHandler() {
        super("simple");
    }
}
