/*
 * Pays in platform coins with an optional coupon and its reduced amount.
 */
package com.valnonor.sdk.ui;

import java.util.Map;

/** 平台币支付: the amount is in platform coins. */
public class PtbPayHandler extends PayHandler {
    private String couponId;
    private double payMoney;

    public PtbPayHandler() {
        super("ptb");
    }

    /**
     * Call this before show; without it, cid goes out as null and paymoney as 0, replacing the
     * intent's values.
     */
    public void setCoupon(String couponId, double payMoney) {
        this.couponId = couponId;
        this.payMoney = payMoney;
    }

    @Override
    protected void addTo(Map<String, Object> order) {
        order.put("cid", couponId);
        order.put("paymoney", payMoney);
    }
}
