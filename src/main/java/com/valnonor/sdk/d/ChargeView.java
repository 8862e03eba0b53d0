/*
 * Builds the recharge panel: it inflates the layout, loads payment channels off the main thread
 * into a list, shows the original price and the amount to pay, and sends the pay button to a
 * handler chosen by the selected channel id. The list click, the coupon callback and the pay
 * button share the pricing state (money, discount, couponMoney, payMoney, selectedIndex), and the
 * first two recompute payMoney before the button reads it. bindIntentData seeds that state from
 * the hosting activity's intent at the end of the constructor. The pay button writes the chosen
 * values back onto that same intent. channelList is static, so every instance sees the last loaded
 * list.
 */
package com.valnonor.sdk.d;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.OnChargerListener;
import com.valnonor.sdk.domain.SetOnSelectDeduction;
import com.valnonor.sdk.ui.BalancePayHandler;
import com.valnonor.sdk.ui.ChannelPayHandler;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.CouponDialog;
import com.valnonor.sdk.ui.PayTypePayHandler;
import com.valnonor.sdk.ui.PtbPayHandler;
import com.valnonor.sdk.ui.ServicePayHandler;
import com.valnonor.sdk.ui.SimplePayHandler;
import com.valnonor.sdk.ui.TypedPayHandler;
import com.valnonor.sdk.ui.VoucherPayHandler;
import com.valnonor.sdk.ui.WaitConfirmationActivity;
import com.valnonor.sdk.ui.ZeroPayActivity;
import com.valnonor.sdk.util.AppInstallChecker;
import com.valnonor.sdk.util.ChannelRepository;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 充值窗口
 */
public class ChargeView extends BaseView implements SetOnSelectDeduction {

    public static boolean chargeOpen = false;

    private ListView listView;
    private RelativeLayout deductionLayout;
    private TextView rebateText;
    private TextView propNameText;
    private TextView priceText;
    private TextView valuesText;
    private TextView discountText;
    private TextView deductionText;
    private ImageView clearIcon;
    private Button payButton;
    private Context context;
    /**
     * Captured once here and not refreshed on rotation; only the list click handler reads it, to
     * pick a soft input mode.
     */
    private boolean isPortrait;
    private FragmentActivity activity;
    private String roleId;
    private String serverId;
    private String productName;
    private String productDesc;
    private String attach;
    /**
     * Original price from the "money" extra, defaulting to 1; bindIntentData sets it and no other
     * method changes it.
     */
    private double money;
    /**
     * Price multiplier where 1.0 means no discount; it is shown as discount × 10 with 折, so 0.5
     * reads "(5.0折)".
     */
    private double discount = 1.0;
    /**
     * Null until loadChannels finishes; the pay button and ChannelAdapter.getCount both check for
     * that.
     */
    public static List<ChannelMessage> channelList;
    /**
     * Amount the pay button acts on; it is in 元 for most channels but in platform coins (×10)
     * while channel 1 is selected.
     */
    private double payMoney = 0;
    /**
     * Stays "0" until a coupon comes back through getDeduction; it is sent as the "cid" extra.
     */
    private String couponId = "0";
    private double couponMoney = 0;
    /**
     * Position in channelList, starting at 0 to match the first row that getView draws as
     * selected.
     */
    private int selectedIndex = 0;
    /**
     * Always two decimals, so 5 shows as "5.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public ChargeView(final FragmentActivity activity, OnChargerListener callback) {
        // 获取页面UI
        this.activity = activity;
        // The application context is used for inflation, resources and starting the rebate intent;
        // the activity itself is kept for finishing, starting for result and fragment dialogs.
        context = activity.getApplicationContext();
        isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;// 判断是手机横竖屏
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the host attaches it through getRootView.
        rootView = inflater.inflate(MResource.getIdByName(context, "layout", "ttw_charge"), null);

        listView = rootView.findViewById(MResource.getIdByName(context, "id", "lv_pay"));
        deductionLayout = rootView.findViewById(MResource.getIdByName(context, "id", "charge_rl_deduction"));

        /** 查询渠道*/
        loadChannels(activity);

        rebateText = rootView.findViewById(MResource.getIdByName(context, "id", "charge_text_fanli"));
        // If the package from getUrlAppBox is installed, any running process with that name is
        // killed and the app is launched with actionId 6. Otherwise the invite URL plus inviteCode
        // opens through a VIEW intent.
        rebateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (AppInstallChecker.isInstalled(context, UConstants.getUrlAppBox())) {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
                    //获得运行在手机上的所有进程
                    for (ActivityManager.RunningAppProcessInfo proc : procList) {
                        //当手机某一进程的名字与参数给定的包名相同时，杀死此进程
                        if (proc.processName.equals(UConstants.getUrlAppBox()))
                            android.os.Process.killProcess(proc.pid);
                    }
                    // The launch intent is built after the kill loop, so the app starts again and
                    // carries the actionId bundle.
                    intent = context.getPackageManager().getLaunchIntentForPackage(UConstants.getUrlAppBox());
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 6);
                    intent.putExtras(bundle);
                } else {
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(UConstants.getUrlInvite() + ValnonorSDKAppService.inviteCode);
                    intent.setData(content_url);
                    // NEW_TASK is needed because startActivity below is called on the application
                    // context, not on an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });

        priceText = rootView.findViewById(MResource.getIdByName(context, "id", "price"));
        // Strikes through the original price so it reads as the crossed-out amount beside the
        // payable total.
        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        propNameText = rootView.findViewById(MResource.getIdByName(context, "id", "PropName"));
        valuesText = rootView.findViewById(MResource.getIdByName(context, "id", "values"));
        discountText = rootView.findViewById(MResource.getIdByName(context, "id", "discount"));
        clearIcon = rootView.findViewById(MResource.getIdByName(context, "id", "clear"));
        payButton = rootView.findViewById(MResource.getIdByName(context, "id", "btn_pay"));
        deductionText = rootView.findViewById(MResource.getIdByName(context, "id", "tv_deduction"));

        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to pay through before the channels have loaded, or when none came.
                if (channelList == null || channelList.isEmpty()) {
                    return;
                }
                // Disabled first so further taps cannot start a second payment while this one is
                // under way; a cancelled confirm dialog or a channel with no handler gives it back.
                payButton.setClickable(false);
                // These static fields pass the amount and description to WaitConfirmationActivity.
                WaitConfirmationActivity.payMoney = payMoney;
                WaitConfirmationActivity.productDesc = productDesc;
                // The handlers below receive only the activity, so the order details are written
                // as extras onto the activity's own intent.
                Intent aintent = activity.getIntent();
                aintent.putExtra("roleid", roleId);
                aintent.putExtra("serverid", serverId);
                aintent.putExtra("money", money);
                aintent.putExtra("paymoney", payMoney);
                aintent.putExtra("cid", couponId);


                // Any total under 0.001 counts as free. For example, money 6 with a "10" coupon on
                // channel 2 gives -4.0 in getDeduction, and that goes to ZeroPayActivity instead
                // of a charging handler.
                if (payMoney < 0.001) { // 有可能变成负数，所以使用小于
                    // 启动ZeroPayActivity
                    Intent zeroIntent = new Intent(context, ZeroPayActivity.class);
                    zeroIntent.putExtra("discount", discount);
                    zeroIntent.putExtra("roleid", roleId);
                    zeroIntent.putExtra("money", money);
                    zeroIntent.putExtra("serverid", serverId);
                    zeroIntent.putExtra("productname", productName);
                    zeroIntent.putExtra("productdesc", productDesc);
                    // No callback URL is given on the free path.
                    zeroIntent.putExtra("fcallbackurl", "");
                    zeroIntent.putExtra("attach", attach);
                    zeroIntent.putExtra("price", payMoney);
                    zeroIntent.putExtra("paymoney", payMoney);
                    zeroIntent.putExtra("cid", couponId);
                    // The selected channel id is still passed under "id" even though nothing is
                    // charged.
                    zeroIntent.putExtra("id", channelList.get(selectedIndex).channelId);
                    activity.startActivityForResult(zeroIntent, ChargeActivity.REQUEST_ZERO_PAY);
                } else {
                    int channelId = channelList.get(selectedIndex).channelId;
                    // Each tap creates a fresh handler. A channel id that is not listed here, such
                    // as 12, 15 or 16 which the list can show, reaches default and does nothing
                    // except re-enable the button.
                    switch (channelId) {
                        case 1: {// 平台币支付
                            PtbPayHandler ptbPayHandler = new PtbPayHandler();
                            // Only this handler is given the coupon id and amount directly; the
                            // others get the activity alone.
                            ptbPayHandler.setCoupon(couponId, payMoney);
                            ptbPayHandler.init(activity);
                            ptbPayHandler.show();
                            break;
                        }
                        case 2: {// 充值代金券
                            VoucherPayHandler voucherPayHandler = new VoucherPayHandler();
                            voucherPayHandler.init(activity);
                            voucherPayHandler.show();
                            break;
                        }
                        case 3: {
                            SimplePayHandler simplePayHandler = new SimplePayHandler();
                            simplePayHandler.pay(activity);
                            break;
                        }
                        case 11: {// 钱包余额
                            BalancePayHandler balancePayHandler = new BalancePayHandler();
                            balancePayHandler.init(activity);
                            balancePayHandler.show();
                            break;
                        }
                        case 22: {// 客服支付
                            ServicePayHandler servicePayHandler = new ServicePayHandler();
                            servicePayHandler.init(activity);
                            servicePayHandler.show();
                            break;
                        }
                        case 41: {// 支付宝支付
                            // The "type" extra is set before the handler is created, so it is
                            // already on the intent when init runs.
                            aintent.putExtra("type", "zfb");
                            TypedPayHandler alipayHandler = new TypedPayHandler();
                            alipayHandler.init(activity);
                            alipayHandler.show();
                            break;
                        }
                        case 42: { // 微信支付
                            aintent.putExtra("type", "wx");
                            TypedPayHandler weChatTypedPayHandler = new TypedPayHandler();
                            weChatTypedPayHandler.init(activity);
                            weChatTypedPayHandler.show();
                            break;
                        }
                        case 31:
                        case 32: {
                            ChannelPayHandler channelPayHandler = new ChannelPayHandler();
                            channelPayHandler.init(activity, channelId);
                            channelPayHandler.show();
                            break;
                        }
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 38: {
                            // 33, 36 and 38 map to "zfb", and 34, 35 and 37 map to "wx"; payId
                            // carries the raw channel id.
                            aintent.putExtra("payType", channelId == 33 || channelId == 36 || channelId == 38 ? "zfb" : "wx");
                            aintent.putExtra("payId", channelId);
                            PayTypePayHandler payTypePayHandler = new PayTypePayHandler();
                            payTypePayHandler.pay(activity);
                            break;
                        }
                        default:
                            // No handler took the payment, so the button is given back here.
                            payButton.setClickable(true);
                    }
                }
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the hosting activity directly; no listener is told about it
                // here.
                activity.finish();
            }
        });

        deductionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets this view as its SetOnSelectDeduction target plus the original
                // price; the chosen coupon comes back through getDeduction.
                CouponDialog dialog = new CouponDialog();
                dialog.init(ChargeView.this, money);
                dialog.show(activity.getSupportFragmentManager(), CouponDialog.class.getName());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // getChildAt indexes the visible children. It lines up with selectedIndex because
                // fitListHeight makes the list tall enough to lay out every row from the top.
                ImageView oldSelectIcon = adapterView.getChildAt(selectedIndex).findViewById(MResource
                        .getIdByName(adapterView.getContext(), "id", "select"));
                oldSelectIcon.setImageResource(MResource.getIdByName(adapterView.getContext(), "drawable",
                        "valnonor_crossout1"));
                ImageView newSelectIcon = view.findViewById(MResource.getIdByName(
                        adapterView.getContext(), "id", "select"));
                newSelectIcon.setImageResource(MResource.getIdByName(adapterView.getContext(), "drawable",
                        "valnonor_crossout2"));

                selectedIndex = position;
                // Reprices right away: channel 1 uses the platform-coin formula and every other
                // channel uses the 元 formula.
                if (channelList.get(position).channelId == 1) {
                    updatePlatformCoinAmount();
                } else {
                    updateAmountForChannel();
                }
                // l comes from ChannelAdapter.getItemId, which returns the position, so it equals
                // position here.
                if (l < 0) {
                    return;
                }
                int index = (int) l;

                // In portrait, row 5 gets ADJUST_NOTHING and every other row gets ADJUST_RESIZE.
                // In landscape, rows 0 and 5 get ADJUST_NOTHING and the others leave the mode as
                // it was.
                if (isPortrait) {
                    activity.getWindow().setSoftInputMode(
                            index == 5 ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    if (index == 5 || index == 0)
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }
        });

        // Runs last, after every text view above has been found, because it writes into them.
        bindIntentData();
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before HALF_UP, so 1.005 (stored
     * slightly below) becomes 1.0, not 1.01. A boxed Double is returned, so 20 prints as "20.0".
     */
    public static Double roundToCents(double money) {
        return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The repository query runs in the background. The list assignment, adapter setup and first
     * pricing happen in onPostExecute on the main thread.
     */
    private void loadChannels(final FragmentActivity activity) {
        new AsyncTask<Void, Void, List<ChannelMessage>>() {
            @Override
            protected List<ChannelMessage> doInBackground(Void... voids) {
                return ChannelRepository.getInstance(activity)
                        .getChannelList(ValnonorSDKAppService.appId);
            }

            @Override
            protected void onPostExecute(List<ChannelMessage> channelMessages) {
                super.onPostExecute(channelMessages);
                // This may be null if the repository returns null; getCount then reports 0 and the
                // pay button ignores taps.
                channelList = channelMessages;
                adapter = new ChannelAdapter();
                listView.setAdapter(adapter);
                // Expands the list to its full height so every row exists as a child, which the
                // item click relies on.
                fitListHeight(listView);
                // The first row is drawn as selected, so its channel's rules price the order.
                if (adapter.getCount() > 0) {
                    if (channelList.get(selectedIndex).channelId == 1) {
                        updatePlatformCoinAmount();
                    } else {
                        updateAmountForChannel();
                    }
                }
            }
        }.execute();
    }

    /**
     * Assigned once the channels arrive; until then the list has no adapter.
     */
    private ChannelAdapter adapter;

    /**
     * Reads the static channelList directly, so a later load by another instance changes what
     * these rows show.
     */
    private class ChannelAdapter extends BaseAdapter {

        public int getCount() {
            return channelList != null ? channelList.size() : 0;
        }

        public Object getItem(int position) {
            return channelList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows reuse convertView and its ViewHolder tag. The label comes from channelDes and the
         * icon from the channel id. Channels 1 and 2 also show a balance through roundToCents, so
         * a balance of 20 reads "(余额:20.0)".
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(MResource.getIdByName(context, "layout", "ttw_charge_list"), null);
                holder = new ViewHolder();
                holder.payMethodText = convertView.findViewById(MResource.getIdByName(context, "id", "tv_paymethod"));
                holder.payIcon = convertView.findViewById(MResource.getIdByName(context, "id", "iv_payicon"));
                holder.balanceText = convertView.findViewById(MResource.getIdByName(context, "id", "tv_balance"));
                holder.selectIcon = convertView.findViewById(MResource.getIdByName(context, "id", "select"));
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();
            int channelId = channelList.get(position).channelId;
            // Only row 0 is given the selected icon here; later clicks swap icons directly on the
            // row views.
            if (position == 0) {
                //默认第一项选中
                holder.selectIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_crossout2"));
            }
            switch (channelId) {
                case 1: {
                    holder.payMethodText.setText(channelList.get(position).channelDes);
                    holder.balanceText.setText("(余额:" + roundToCents(ValnonorSDKAppService.platformCoinBalance) + ")");
                    holder.payIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_pay_ptb_normal"));
                    break;
                }
                case 2: {
                    holder.payMethodText.setText(channelList.get(position).channelDes);
                    holder.balanceText.setText("(余额:" + roundToCents(ValnonorSDKAppService.voucherBalance) + ")");
                    holder.payIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_djqnormol_btn"));
                    break;
                }
                case 3: {
                    holder.payMethodText.setText(channelList.get(position).channelDes);
                    holder.payIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_pay_alipaynormal_btn"));
                    break;
                }
                case 11: {
                    holder.payMethodText.setText(channelList.get(position).channelDes);
                    holder.payIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_pay_alipaynormal_btn"));
                    break;
                }
                case 16:
                case 12: {
                    holder.payMethodText.setText(channelList.get(position).channelDes);
                    holder.payIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_wechat_icon_normal"));
                    break;
                }
                case 22: {
                    holder.payMethodText.setText(channelList.get(position).channelDes);
                    holder.payIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_wechat_icon_normal"));
                    break;
                }
                case 15:
                case 41: {
                    holder.payMethodText.setText(channelList.get(position).channelDes);
                    holder.payIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_pay_alipaynormal_btn"));
                    break;
                }
                case 42: {
                    holder.payMethodText.setText(channelList.get(position).channelDes);
                    holder.payIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_wechat_icon_normal"));
                    break;
                }
                case 31:
                case 34:
                case 35:
                case 37: {
                    holder.payMethodText.setText(channelList.get(position).channelDes);
                    holder.payIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_wechat_icon_normal"));
                    break;
                }
                case 32:
                case 33:
                case 36:
                case 38: {
                    holder.payMethodText.setText(channelList.get(position).channelDes);
                    holder.payIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_pay_alipaynormal_btn"));
                    break;
                }
            }
            return convertView;
        }
    }

    /**
     * Cached in each row's tag so getView does not look the four views up again when a row is
     * reused.
     */
    static class ViewHolder {
        ImageView payIcon;
        TextView payMethodText;
        TextView balanceText;
        ImageView selectIcon;
    }


    /**
     * Measures every row with measure(0, 0), which is unspecified in both directions, and sets the
     * height to the sum plus dividers. For example, 3 rows of 120 px with a 2 px divider give 360
     * + 2 × 2 = 364. Any exception, including a ClassCastException from a different adapter, is
     * caught and ignored.
     */
    public static void fitListHeight(ListView listView) {
        try {
            // 获取listview的adapter
            ChannelAdapter adapter = (ChannelAdapter) listView.getAdapter();
            if (adapter == null) {
                return;
            }
            // 计算子项View 的宽高
            int totalHeight = 0;
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // listView.getDividerHeight()获取子项间分隔符的高度
            // params.height设置ListView完全显示需要的高度
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    /**
     * The host adds this inflated layout to its own view tree.
     */
    public View getRootView() {
        return rootView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
    }

    /**
     * Reads the order extras. money and discount default to 1 when missing. The first total is
     * priced in 元 before any channel is known: money 30 with discount 0.5 and no coupon gives
     * 15.0, shown as "15.0元", and the label "(5.0折)".
     */
    public void bindIntentData() {
        /** 从intent获得传来的信息 */
        Intent aintent = activity.getIntent();
        roleId = aintent.getStringExtra("roleid");
        serverId = aintent.getStringExtra("serverid");
        money = aintent.getDoubleExtra("money", 1);
        productName = aintent.getStringExtra("productname");
        productDesc = aintent.getStringExtra("productdesc");
        aintent.getStringExtra("fcallbackurl");
        attach = aintent.getStringExtra("attach");
        discount = aintent.getDoubleExtra("discount", 1);

        propNameText.setText(productName);
        priceText.setText(money + "元");
        payMoney = (money - couponMoney) * discount;
        payMoney = roundToCents(payMoney);
        valuesText.setText(payMoney + "元");
        // The exact comparison with 10 hides the discount label only when discount is exactly 1.
        discountText.setText((discount * 10) == 10 ? "" : ("(" + (discount * 10) + "折)"));

    }

    //切换支付渠道更新金额
    public void updateAmountForChannel() {
        propNameText.setText(productName);
        priceText.setText(money + "元");

        // Channel 2 hides the discount label, and the formula below skips the multiplier for it,
        // so it pays money minus coupon at full rate.
        discountText.setText((discount * 10) == 10 || channelList.get(selectedIndex).channelId == 2 ? "" : ("(" + (discount * 10) + "折)"));

        // BigDecimal avoids double drift in the subtraction and product, and the result is rounded
        // HALF_UP to cents and floored at 0. For example, money 30, coupon 5 and discount 0.8 give
        // 20.00. Channel 2 gives 25.00, and a coupon of 40 gives 0.00.
        BigDecimal amount = new BigDecimal(money);  //用于计算的money
        BigDecimal coupon = new BigDecimal(couponMoney);
        BigDecimal afterCoupon = amount.subtract(coupon);
        payMoney = Math.max(0, (channelList.get(selectedIndex).channelId == 2 ? afterCoupon : afterCoupon.multiply(new BigDecimal(discount))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        valuesText.setText(decimalFormat.format(payMoney) + "元"); //最终支付金额
    }

    //切换到平台币支付更新金额
    public void updatePlatformCoinAmount() {
        propNameText.setText(productName);
        // Platform coins are priced at 10 per 元, so a price of 30 shows as "300.0平台币".
        priceText.setText(money * 10 + "平台币");

        discountText.setText((discount * 10) == 10 ? "" : ("(" + (discount * 10) + "折)"));
        payMoney = (money - couponMoney) * discount * 10;
        payMoney = Math.round(payMoney);

        // This total, floored at 0 and rounded to 2 decimals, is the one left in payMoney. For
        // example, money 30, coupon 5 and discount 0.8 give 25 × 8 = 200.0, shown as "200.0平台币".
        BigDecimal amount = new BigDecimal(money);  //用于计算的money
        BigDecimal coupon = new BigDecimal(couponMoney);
        BigDecimal afterCoupon = amount.subtract(coupon);
        payMoney = Math.max(0, afterCoupon.multiply(new BigDecimal(discount * 10)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        valuesText.setText(payMoney + "平台币");
    }

    @Override
    public void getDeduction(DeductionInfo deductionCouponInfo) {
        if (channelList.get(selectedIndex).channelId == 1) {
            couponMoney = Double.parseDouble(deductionCouponInfo.getCoupon_money());
            propNameText.setText(productName);
            priceText.setText(money * 10 + "平台币");

            // On the platform-coin path, this Math.round rounds the coin total to a whole number.
            // For example, money 30, coupon "5" and discount 0.8 give 200.
            payMoney = (money - couponMoney) * discount * 10;
            payMoney = Math.round(payMoney);
            valuesText.setText(payMoney + "平台币");
            deductionText.setText(deductionCouponInfo.getCoupon_money() + "元优惠券");
            discountText.setText((discount * 10) == 10 ? "" : ("(" + (discount * 10) + "折)"));
        } else {
            BigDecimal amount = new BigDecimal(money);  //用于计算的money
            // Built from the string, so the coupon value is exact. For example, money 30 with
            // coupon "5" and discount 0.8 gives 20.00. Channel 2 takes afterCoupon as-is, 25.0,
            // with no floor, so coupon "40" gives -10.0.
            BigDecimal coupon = new BigDecimal(deductionCouponInfo.getCoupon_money());
            BigDecimal afterCoupon = amount.subtract(coupon);
            BigDecimal afterDiscount = afterCoupon.multiply(new BigDecimal(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);
            couponMoney = coupon.doubleValue();
            payMoney = channelList.get(selectedIndex).channelId == 2 ? afterCoupon.doubleValue() : Math.max(0, afterDiscount.doubleValue());
            valuesText.setText(decimalFormat.format(payMoney)
                    + "元"); //最终支付金额
            deductionText.setText(deductionCouponInfo.getCoupon_money() + "元优惠券");
        }
        // The coupon id is stored after pricing and goes out as "cid" on the next pay tap.
        couponId = deductionCouponInfo.getId();
    }

    @Override
    public void onClick(View view) {
        // A view whose id is tv_moblieCard gets ADJUST_NOTHING; any other clicked view gets
        // ADJUST_RESIZE.
        if (view.getId() == MResource.getIdByName(context, "id", "tv_moblieCard")) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
