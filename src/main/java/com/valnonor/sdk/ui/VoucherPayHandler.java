/*
 * Places orders with paymode "voucher" and no fields beyond the charge extras.
 */
package com.valnonor.sdk.ui;

/** 充值代金券 */
public class VoucherPayHandler extends PayHandler {
    public VoucherPayHandler() {
        super("voucher");
    }
}
