/*
 * Gives the game its calls into the SDK. Login and pay put their listener in
 * ValnonorSDKAppService's static fields and start LoginActivity or ChargeActivity, which report
 * back through those listeners later. The float view is a window on whichever activity getInstance
 * last received, and tapping it offers a logout that clears the signed-in username. getInstance
 * must be called with the current activity before showFloatView, ReStartServer or showdialog,
 * because those use the kept activity.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.LoginActivity;

import org.json.JSONObject;

/**
 * The SDK's entry points for the game: statistics, login, pay, the float view, role upload and exit.
 */
public class ValnonorSDKManager {
    private static final String TAG = "ValnonorSDK";
    /**
     * Created on the first getInstance and never replaced after that.
     */
    private static ValnonorSDKManager instance;

    /**
     * Overwritten on every getInstance; the float view and the exit dialog are built on it.
     */
    private Activity activity;
    /** The float view and the activity whose window holds it; null when it is not shown. */
    View floatView;
    private Activity floatActivity;
    /**
     * Kept by showFloatView so that ReStartServer can show the view again and askLogout can report
     * to it; null until the view is first shown.
     */
    private OnLogoutListener logoutListener;

    /**
     * Baidu and UMeng statistics are outside services: only the start is logged. The app id is kept
     * for the platform calls.
     */
    public static void BaiDuUMStatistics(Context context, int appId, String baiduAppId, String umAppId, String umKey) {
        ValnonorSDKAppService.appId = appId;
        Log.i(TAG, "statistics start: app " + appId + ", baidu " + baiduAppId + ", umeng " + umAppId);
    }

    /** One instance for the process; it keeps the latest activity it was given. */
    public static synchronized ValnonorSDKManager getInstance(Activity activity) {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new ValnonorSDKManager();
        }
        instance.activity = activity;
        return instance;
    }

    /** remembered: whether the last account that signed in on this device is prefilled. */
    public void showLogin(Activity activity, boolean remembered, OnLoginListener listener) {
        // The listener sits in a static field, so a second showLogin before the first finishes
        // replaces it, and only the later listener hears the result.
        ValnonorSDKAppService.loginListener = listener;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_REMEMBERED, remembered);
        activity.startActivity(intent);
    }

    public void showPay(Activity activity, String roleId, String money, String serverId, String productName,
                        String productDesc, String attach, OnPaymentListener listener) {
        ValnonorSDKAppService.paymentListener = listener;
        Intent intent = new Intent(activity, ChargeActivity.class);
        intent.putExtra("roleid", roleId);
        intent.putExtra("serverid", serverId);
        // money must parse as a double; "6" becomes 6.0, and any other text throws
        // NumberFormatException here before the window opens.
        intent.putExtra("money", Double.parseDouble(money));
        intent.putExtra("productname", productName);
        intent.putExtra("productdesc", productDesc);
        intent.putExtra("attach", attach);
        // This is the discount from the last sign-in, or 1 before any sign-in.
        intent.putExtra("discount", ValnonorSDKAppService.discount);
        activity.startActivity(intent);
    }

    /** Shows the float view on the latest activity, once however often it is called. */
    public void showFloatView(final OnLogoutListener listener) {
        logoutListener = listener;
        // When the same view is already on the same activity there is nothing to do; a view on an
        // older activity is taken off first, so only one view ever exists.
        if (floatView != null && floatActivity == activity) {
            return;
        }
        removeFloatView();
        TextView view = new TextView(activity);
        view.setText("账号");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFE8542E);
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askLogout();
            }
        });
        // TYPE_APPLICATION adds the view to the activity's own window stack. FLAG_NOT_FOCUSABLE
        // keeps key input with the game and lets touches outside the view pass through to it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The view is pinned to the top start corner with no offset.
        params.gravity = Gravity.START | Gravity.TOP;
        activity.getWindowManager().addView(view, params);
        floatView = view;
        floatActivity = activity;
    }

    public void removeFloatView() {
        if (floatView == null) {
            return;
        }
        try {
            floatActivity.getWindowManager().removeViewImmediate(floatView);
        } catch (IllegalArgumentException e) {
            // The window that held it is already gone.
        }
        // These fields are cleared even when removal threw, so the next showFloatView builds a
        // fresh view.
        floatView = null;
        floatActivity = null;
    }

    /** On the activity's restart: shows the float view again where one was shown before. */
    public void ReStartServer() {
        // This does something only after showFloatView has run once and set the listener.
        if (logoutListener != null) {
            showFloatView(logoutListener);
        }
    }

    private void askLogout() {
        // The listener is captured now, so the dialog reports to the listener that was current
        // when it opened, even if showFloatView later sets another.
        final OnLogoutListener listener = logoutListener;
        // The dialog is built on floatActivity, the activity whose window holds the tapped view.
        new AlertDialog.Builder(floatActivity)
                .setMessage("确定注销当前账号吗？")
                .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing username signs the player out for later calls, since those read
                        // it at send time.
                        ValnonorSDKAppService.username = null;
                        removeFloatView();
                        listener.logoutSuccess(new LogoutcallBack());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Sends the role, with the signed-in username, to the platform. */
    public void setRoleDate(Activity activity, String roleId, String roleName, String roleGrade, String serverId,
                            String serverName, JSONObject ext) {
        // The answer is only logged, whether it was accepted or not; roleGrade is sent under the
        // name "grade".
        ValnonorSDKAppService.request("role", ValnonorSDKAppService.fields("username", ValnonorSDKAppService.username,
                "roleid", roleId, "rolename", roleName, "grade", roleGrade, "serverid", serverId,
                "servername", serverName), new ValnonorSDKAppService.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Log.i(TAG, "role: " + answer);
            }
        });
    }

    /** The exit dialog: confirming finishes the activity and ends the process. */
    public void showdialog() {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // killProcess ends the process at once, so the game gets no further
                        // callbacks after the player confirms.
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
