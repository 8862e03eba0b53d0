/*
 * Checks one order a single time. It shows the product and amount and sends the order id. It
 * reports paymentSuccess only when the call is accepted and paid is true, and paymentError in
 * every other case, including a failed call, then closes. One answer decides the result.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import org.json.JSONObject;

/**
 * Asks the platform whether the intent's order is paid, and tells the game.
 */
public class WaitConfirmationActivity extends Activity {
    /** Set by ChargeView when the player pays. */
    public static String productDesc;
    public static double payMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // The statics must be set before this activity starts; if they are unset they show as null
        // and 0.0.
        text.setText(productDesc + "\n" + payMoney + "\n正在确认支付结果…");
        setContentView(text);
        ValnonorSDKAppService.request("order", ValnonorSDKAppService.fields("orderid", getIntent().getStringExtra("orderid")),
                new ValnonorSDKAppService.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        if (ValnonorSDKAppService.accepted(answer) && answer.optBoolean("paid")) {
                            ValnonorSDKAppService.paymentListener.paymentSuccess(new PaymentCallbackInfo());
                        } else {
                            ValnonorSDKAppService.paymentListener.paymentError(new PaymentErrorMsg());
                        }
                        finish();
                    }
                });
    }
}
