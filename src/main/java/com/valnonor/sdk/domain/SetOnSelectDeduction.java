/*
 * CouponDialog calls getDeduction with the tapped coupon and then dismisses itself.
 */
package com.valnonor.sdk.domain;

public interface SetOnSelectDeduction {
    void getDeduction(DeductionInfo deductionCouponInfo);
}
