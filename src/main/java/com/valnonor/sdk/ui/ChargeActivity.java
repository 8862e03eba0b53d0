/*
 * Hosts ChargeView, which reads the order from this intent and runs the pay flow. This activity
 * itself only closes when the zero-pay screen it started returns.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valnonor.sdk.d.ChargeView;
import com.valnonor.sdk.domain.OnChargerListener;

/**
 * The charge window: ChargeView with the order that showPay put in the intent.
 */
public class ChargeActivity extends FragmentActivity implements OnChargerListener {
    /** ChargeView starts ZeroPayActivity with this request code. */
    public static final int REQUEST_ZERO_PAY = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ChargeView(this, this).getRootView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ZeroPayActivity finishes with RESULT_OK after placing its order, but the result code is
        // not checked, so any return from it closes the charge window.
        if (requestCode == REQUEST_ZERO_PAY) {
            finish();
        }
    }
}
