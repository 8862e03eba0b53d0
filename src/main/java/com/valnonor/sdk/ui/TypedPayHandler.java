/*
 * Places orders with paymode "typed"; placeOrder copies the intent's "type" into the order.
 */
package com.valnonor.sdk.ui;

/** 支付宝、微信: the charge intent's "type" tells which. */
public class TypedPayHandler extends PayHandler {
    public TypedPayHandler() {
        super("typed");
    }
}
