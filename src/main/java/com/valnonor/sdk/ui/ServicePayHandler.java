/*
 * Places orders with paymode "service" and no extra fields.
 */
package com.valnonor.sdk.ui;

/** 客服支付 */
public class ServicePayHandler extends PayHandler {
    public ServicePayHandler() {
        super("service");
    }
}
