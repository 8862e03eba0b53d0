/*
 * CouponDialog builds one per coupon from the coupons call and hands the tapped one to
 * SetOnSelectDeduction; the money stays text as received.
 */
package com.valnonor.sdk.domain;

/**
 * A coupon of the signed-in account: its id and the money it takes off, both as the platform sends them.
 */
public class DeductionInfo {
    private String id;
    private String coupon_money;

    public DeductionInfo(String id, String coupon_money) {
        this.id = id;
        this.coupon_money = coupon_money;
    }

    public String getId() {
        return id;
    }

    public String getCoupon_money() {
        return coupon_money;
    }
}
