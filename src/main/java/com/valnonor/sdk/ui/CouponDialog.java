/*
 * Lists the signed-in account's coupons for one order amount. init must be called before the
 * dialog is shown, because it sets the listener and the amount sent with the coupons call. The
 * list starts empty and fills when the answer arrives on the main thread. Coupons and adapter rows
 * are added in the same order, so a row's position indexes its DeductionInfo.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.SetOnSelectDeduction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in account's coupons; choosing one hands it to the charge window and closes.
 */
public class CouponDialog extends DialogFragment {
    private SetOnSelectDeduction onSelect;
    private double money;
    /**
     * Runs parallel to the adapter's rows: index i in one is index i in the other.
     */
    private final List<DeductionInfo> coupons = new ArrayList<>();

    public void init(SetOnSelectDeduction onSelect, double money) {
        this.onSelect = onSelect;
        this.money = money;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("选择优惠券");
        ListView list = new ListView(getActivity());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelect.getDeduction(coupons.get(position));
                dismiss();
            }
        });
        // A failed call answers with no coupons array, so the list simply stays empty.
        ValnonorSDKAppService.request("coupons", ValnonorSDKAppService.fields("username", ValnonorSDKAppService.username,
                "money", money), new ValnonorSDKAppService.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                JSONArray list = answer.optJSONArray("coupons");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject coupon = list.optJSONObject(i);
                    coupons.add(new DeductionInfo(coupon.optString("id"), coupon.optString("coupon_money")));
                    // The row text is the coupon's money followed by the yuan-coupon label, so "5"
                    // shows as "5元优惠券".
                    adapter.add(coupon.optString("coupon_money") + "元优惠券");
                }
            }
        });
        return list;
    }
}
