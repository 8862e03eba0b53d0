/*
 * Places orders with paymode "paytype"; the intent's payType and payId are copied into the order
 * by placeOrder.
 */
package com.valnonor.sdk.ui;

/** The charge intent's "payType" and "payId" tell the way. */
public class PayTypePayHandler extends PayHandler {
    public PayTypePayHandler() {
        super("paytype");
    }
}
