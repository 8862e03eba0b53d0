/*
 * Places orders at the platform for the charge window. Each subclass fixes a pay mode in its
 * constructor and may add fields through addTo, and init must give it the charge activity before
 * show. show asks the player first and pay places the order at once; both reach the static
 * placeOrder. That method merges the charge intent's extras with the handler's fields and, once
 * answered, moves to WaitConfirmationActivity or reports an error. ZeroPayActivity calls the
 * static placeOrder directly with its own fields.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.util.MResource;

import java.util.Map;

import org.json.JSONObject;

/**
 * What every pay handler shares: confirming the amount and placing the order at the platform. A
 * handler adds its pay mode and whatever else differs.
 */
public abstract class PayHandler {
    /** The charge intent's extras that go into every order, where ChargeView set them. */
    private static final String[] ORDER_EXTRAS = {"roleid", "serverid", "money", "paymoney", "cid", "type", "payType", "payId"};

    protected FragmentActivity activity;
    /**
     * It is sent as "paymode" and stays fixed for the handler's life.
     */
    private final String payMode;

    protected PayHandler(String payMode) {
        this.payMode = payMode;
    }

    public void init(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks the player to confirm the amount; confirming places the order, and cancelling gives the
     * charge window's pay button back.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage("确认支付" + activity.getIntent().getDoubleExtra("paymoney", 0) + "？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        placeOrder();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The pay button is looked up by resource name in the activity's package.
                        // Both the cancel button and the back key cancel the dialog, so either one
                        // re-enables the button.
                        activity.findViewById(MResource.getIdByName(activity, "id", "btn_pay")).setClickable(true);
                    }
                })
                .show();
    }

    /** Places the order without asking. */
    public void pay(FragmentActivity activity) {
        init(activity);
        placeOrder();
    }

    /** What this handler adds to the order beside its pay mode. */
    protected void addTo(Map<String, Object> order) {
    }

    private void placeOrder() {
        Map<String, Object> order = ValnonorSDKAppService.fields("paymode", payMode);
        addTo(order);
        placeOrder(activity, order);
    }

    /**
     * Sends the activity's order extras, what the handler added and the signed-in username to the
     * platform; then WaitConfirmationActivity asks about the order, and the activity closes with
     * RESULT_OK. A refused order is reported as a payment error.
     */
    public static void placeOrder(final Activity activity, Map<String, Object> added) {
        Bundle extras = activity.getIntent().getExtras();
        // username is read at send time from the shared state.
        Map<String, Object> order = ValnonorSDKAppService.fields("username", ValnonorSDKAppService.username);
        // Only the listed keys that the intent holds are copied, and extras.get keeps each value's
        // type, so money stays a double.
        for (String key : ORDER_EXTRAS) {
            if (extras.containsKey(key)) {
                order.put(key, extras.get(key));
            }
        }
        // The handler's fields go in last, so they replace any extra of the same name;
        // PtbPayHandler's paymoney wins over the intent's.
        order.putAll(added);
        ValnonorSDKAppService.request("pay", order, new ValnonorSDKAppService.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (ValnonorSDKAppService.accepted(answer)) {
                    Intent intent = new Intent(activity, WaitConfirmationActivity.class);
                    intent.putExtra("orderid", answer.optString("orderid"));
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, answer.optString("msg"), Toast.LENGTH_SHORT).show();
                    ValnonorSDKAppService.paymentListener.paymentError(new PaymentErrorMsg());
                }
                // The activity closes with RESULT_OK whether the order was accepted or refused.
                // WaitConfirmationActivity is started first, so it outlives this activity.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }
}
