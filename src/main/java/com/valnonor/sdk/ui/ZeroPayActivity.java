/*
 * Places the order with paymode "zero" and the intent's "id" as channelid, which is 0 when absent.
 * placeOrder then finishes this activity with RESULT_OK, and that closes ChargeActivity.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.valnonor.sdk.ValnonorSDKAppService;

/**
 * An order that a coupon covers: placed with no amount to pay, then back to the charge window.
 */
public class ZeroPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayHandler.placeOrder(this, ValnonorSDKAppService.fields("paymode", "zero", "channelid",
                getIntent().getIntExtra("id", 0)));
    }
}
