/*
 * Exercises ChargeActivity as opened through the plug-in's pay entry. It covers the channel list,
 * prices under a discount and coupons, which handler each channel id reaches, and the result the
 * host receives. Setup writes the account straight into ValnonorSDKAppService's static fields
 * instead of signing in. Orders are read back from the server's orders map, keyed by the orderid
 * that ChargeActivity passes on to its next activity.
 */
package com.talvalio.dingdingmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvalio.sdk.manager.ChannelSdkManager;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.d.ChargeView;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.CouponDialog;
import com.valnonor.sdk.ui.WaitConfirmationActivity;
import com.valnonor.sdk.ui.ZeroPayActivity;
import com.valnonor.sdk.util.UConstants;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pay from plugin.pay as the loader calls it, against the platform stand-in, then ChargeView's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Loader loader;

    @Before
    public void setUp() throws Exception {
        loader = new Loader();
        // These static fields are shared by every test, so each test starts from the account payer
        // with discount 1, meaning no discount, and a balance of 50.
        ValnonorSDKAppService.username = "payer";
        ValnonorSDKAppService.discount = 1;
        ValnonorSDKAppService.platformCoinBalance = 50;
        ChannelSdkManager.getInstance().lastCode = 0;
    }

    @After
    public void tearDown() {
        loader.close();
    }

    /**
     * amount goes in as a string in yuan. ChargeActivity's channel list fills only after the
     * server's channels answer arrives, hence the wait for an adapter and one more idle to lay out
     * the rows.
     */
    private ChargeActivity openCharge(String amount) throws Exception {
        loader.plugin.pay(new JSONObject().put("role_id", "r1").put("product_name", "60钻石").put("amount", amount)
                .put("server_id", "s1").put("extend", "ext"));
        ChargeActivity charge = Loader.next(loader.game.get());
        final ListView list = charge.findViewById(R.id.lv_pay);
        Loader.waitFor(() -> list.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        return charge;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt(row) needs the rows to be laid out, which is why openCharge idles after the
     * adapter appears.
     */
    private static void choose(ChargeActivity charge, int row) {
        ListView list = charge.findViewById(R.id.lv_pay);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Picks coupon index of the count that CouponDialog lists. */
    private static void takeCoupon(ChargeActivity charge, int index, final int count) throws Exception {
        charge.findViewById(R.id.charge_rl_deduction).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment coupons = (DialogFragment) charge.getSupportFragmentManager()
                .findFragmentByTag(CouponDialog.class.getName());
        // The dialog is found by its class name used as the fragment tag, and its root's first
        // child is taken to be the coupon list.
        final ListView list = (ListView) ((ViewGroup) coupons.getView()).getChildAt(0);
        Loader.waitFor(() -> list.getCount() == count);
        // An item click by position goes to the list's listener without needing a child view, so
        // null is passed.
        list.performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /** Taps pay, confirms where the handler asks, and gives the order that reached the platform. */
    private static JSONObject pay(final ChargeActivity charge) throws Exception {
        // Reset so that a dialog left over from earlier is not taken for this tap's confirmation.
        // Channels whose handler asks nothing leave it null.
        ShadowAlertDialog.reset();
        charge.findViewById(R.id.btn_pay).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm != null) {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // peekNextStartedActivity reads the next activity's intent without popping it, so a caller
        // can still open it with Loader.next.
        Loader.waitFor(() -> charge.isFinishing());
        Intent wait = shadowOf(charge).peekNextStartedActivity();
        // The key is the one the server assigned: O followed by the number of orders so far, so
        // the first order is O1 and the next O2.
        return Loader.platform().orders.get(wait.getStringExtra("orderid"));
    }

    @Test
    public void windowListsThePlatformsChannelsAndTheAmount() throws Exception {
        // 6 yuan at discount 1 is expected to show as 60.0 platform coins, with the first of the
        // four channels that Loader registers preselected and the balance of 50 from setUp.
        ChargeActivity charge = openCharge("6");
        ListView list = charge.findViewById(R.id.lv_pay);
        assertEquals(4, list.getCount());
        assertEquals("平台币", text(charge, R.id.tv_paymethod));
        assertEquals("(余额:50.0)", text(charge, R.id.tv_balance));
        assertEquals("微信", ((TextView) list.getChildAt(3).findViewById(R.id.tv_paymethod)).getText().toString());
        assertEquals("60钻石", text(charge, R.id.PropName));
        assertEquals("60.0平台币", text(charge, R.id.values));
    }

    @Test
    public void paidOrderGivesOneUnpaidGivesTwo() throws Exception {
        // Both rounds run on the same Loader. The server's order count keeps rising, so each round
        // gets a new order id.
        for (boolean paid : new boolean[] {true, false}) {
            ChargeActivity charge = openCharge("6");
            // Row 2 is channel 41, the third setChannel call in Loader, and its order is expected
            // to carry type zfb.
            choose(charge, 2);
            JSONObject order = pay(charge);
            assertEquals("zfb", order.getString("type"));
            assertEquals("payer", order.getString("username"));
            assertEquals(6.0, order.getDouble("paymoney"), 0);
            String orderId = shadowOf(charge).peekNextStartedActivity().getStringExtra("orderid");
            if (paid) {
                // The server's order call answers paid true only after markPaid. Without it
                // WaitConfirmationActivity is expected to report 2 to the host.
                Loader.platform().markPaid(orderId);
            }
            final WaitConfirmationActivity wait = Loader.next(charge);
            Loader.waitFor(() -> wait.isFinishing());
            assertEquals(paid ? 1 : 2, ChannelSdkManager.getInstance().lastCode);
        }
    }

    @Test
    public void payloadWithoutAmountReportsFailure() throws Exception {
        // The payload has no amount key, so pay is expected to start no activity and report 2 at
        // once, without any waiting.
        loader.plugin.pay(new JSONObject().put("role_id", "r1").put("product_name", "p").put("server_id", "s1")
                .put("extend", "e"));
        assertNull(shadowOf(loader.game.get()).getNextStartedActivity());
        assertEquals(2, ChannelSdkManager.getInstance().lastCode);
    }

    @Test
    public void payButtonComesBackWhenNoPaymentStarts() throws Exception {
        ChargeActivity charge = openCharge("6");
        View button = charge.findViewById(R.id.btn_pay);
        ShadowAlertDialog.reset();
        // Cancelling the confirmation must make the button clickable again. So must a tap on
        // channel 12, which this test expects to start no payment.
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(button.isClickable());
        // channelList is a static field replaced after the window is built, and this test relies
        // on the tap reading it at click time.
        ChargeView.channelList = Collections.singletonList(new ChannelMessage(12, "x"));
        button.performClick();
        assertTrue(button.isClickable());
    }

    @Test
    public void payWithNoChannelsStartsNothing() throws Exception {
        // The server has no channels for app 1 and answers an empty array, so the list is empty
        // and tapping pay is expected to start nothing.
        ValnonorSDKAppService.appId = 1;
        ChargeActivity charge = openCharge("6");
        charge.findViewById(R.id.btn_pay).performClick();
        assertNull(shadowOf(charge).getNextStartedActivity());
        assertTrue(charge.findViewById(R.id.btn_pay).isClickable());
    }

    @Test
    public void couponThatCoversThePriceGoesToZeroPay() throws Exception {
        // The coupon is worth 10 against a 6 yuan price, so the charge is expected to drop to 0.00
        // and pay to open ZeroPayActivity for a result, carrying the coupon id c9.
        Loader.platform().giveCoupon("payer", "c9", 10);
        ChargeActivity charge = openCharge("6");
        choose(charge, 2);
        takeCoupon(charge, 0, 1);
        assertEquals("0.00元", text(charge, R.id.values));

        charge.findViewById(R.id.btn_pay).performClick();
        Intent zero = shadowOf(charge).getNextStartedActivityForResult().intent;
        assertEquals(ZeroPayActivity.class.getName(), zero.getComponent().getClassName());
        assertEquals("c9", zero.getStringExtra("cid"));
        final ZeroPayActivity zeroPay = Loader.next(charge);
        Loader.waitFor(() -> zeroPay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(zeroPay).getResultCode());
        // Robolectric does not hand the result back by itself. receiveResult delivers RESULT_OK to
        // ChargeActivity, which is then expected to finish.
        shadowOf(charge).receiveResult(zero, Activity.RESULT_OK, null);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void rebateOpensTheInvitePageAndClearCloses() throws Exception {
        ValnonorSDKAppService.inviteCode = "I42";
        ChargeActivity charge = openCharge("6");
        charge.findViewById(R.id.charge_text_fanli).performClick();
        // The invite page is started from the application context, so its intent is read from the
        // application's shadow rather than the activity's.
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UConstants.getUrlInvite() + "I42", invite.getDataString());
        charge.findViewById(R.id.clear).performClick();
        assertTrue(charge.isFinishing());
    }

    @Test
    public void amountsFollowTheChannelTheDiscountAndTheCoupon() throws Exception {
        ValnonorSDKAppService.discount = 0.8;
        ValnonorSDKAppService.username = "saver";
        Loader.platform().giveCoupon("saver", "c1", 3.333);
        Loader.platform().giveCoupon("saver", "c2", 12);
        ChargeActivity charge = openCharge("10");
        // Amount 10 becomes a price of 100.0 coins, and at discount 0.8 that is 80.0 coins,
        // labelled 8.0 because 0.8 × 10 = 8.0.
        assertEquals("80.0平台币", text(charge, R.id.values));
        assertEquals("(8.0折)", text(charge, R.id.discount));
        choose(charge, 0);
        assertEquals("100.0平台币", text(charge, R.id.price));
        assertEquals("80.0平台币", text(charge, R.id.values));
        choose(charge, 1);
        // Row 1, channel 2, is expected to show the full 10.00 yuan with an empty discount label.
        // Row 2 shows 10 × 0.8 = 8.00.
        assertEquals("10.00元", text(charge, R.id.values));
        assertEquals("", text(charge, R.id.discount));
        choose(charge, 2);
        assertEquals("8.00元", text(charge, R.id.values));
        takeCoupon(charge, 0, 2);
        // 5.33 matches (10 − 3.333) × 0.8 = 5.3336 rounded to two places, not 8.00 − 3.333 =
        // 4.667. The second coupon, 12, exceeds the price and is expected to give 0.00.
        assertEquals("5.33元", text(charge, R.id.values));
        assertEquals("3.333元优惠券", text(charge, R.id.tv_deduction));
        takeCoupon(charge, 1, 2);
        assertEquals("0.00元", text(charge, R.id.values));
    }

    @Test
    public void eachChannelReachesItsHandler() throws Exception {
        // Each case gives a channel id, the paymode expected in the recorded order, and for some
        // modes the type or payType value that must come with it.
        Object[][] cases = {{1, "ptb", null}, {2, "voucher", null}, {3, "simple", null}, {11, "balance", null},
                {22, "service", null}, {42, "typed", "wx"}, {31, "channel", null}, {36, "paytype", "zfb"},
                {37, "paytype", "wx"}};
        for (Object[] c : cases) {
            ChargeActivity charge = openCharge("6");
            // Each round opens a fresh ChargeActivity and replaces the static channelList with
            // this one case, so the tap sees only that channel.
            ChargeView.channelList = Collections.singletonList(new ChannelMessage((Integer) c[0], "x"));
            JSONObject order = pay(charge);
            assertEquals(c[1], order.getString("paymode"));
            if (c[1].equals("typed")) {
                assertEquals(c[2], order.getString("type"));
            } else if (c[1].equals("paytype")) {
                assertEquals(c[2], order.getString("payType"));
                assertEquals(c[0], order.getInt("payId"));
            } else if (c[1].equals("channel")) {
                assertEquals(c[0], order.getInt("channelid"));
            }
        }
    }

    @Test
    public void chosenRowIsMarkedAndRowsShowTheirIcons() throws Exception {
        ChargeActivity charge = openCharge("6");
        ListView list = charge.findViewById(R.id.lv_pay);
        // The marker on the chosen row and the markers on the others use two fixed colours.
        // Choosing row 3 moves the marked colour from row 0 to row 3, and each channel's icon has
        // its own colour.
        assertEquals(0xFFE8542E, color(list, 0, R.id.select));
        choose(charge, 3);
        assertEquals(0xFFDDDDDD, color(list, 0, R.id.select));
        assertEquals(0xFFE8542E, color(list, 3, R.id.select));
        assertEquals(0xFFF5A623, color(list, 0, R.id.iv_payicon));
        assertEquals(0xFF07C160, color(list, 3, R.id.iv_payicon));
    }

    /**
     * Reads only the top-left pixel, and the cast fails unless the drawable is a BitmapDrawable.
     */
    private static int color(ListView list, int row, int id) {
        ImageView image = list.getChildAt(row).findViewById(id);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
