/*
 * Connects the channel plugin calls to the Valnonor SDK. login opens the SDK login screen after a
 * one-second delay and stores the returned user name and login time, which getLoginData later
 * packs into JSON. uploadRole copies role fields from a map into the SDK, and pay reads order
 * fields from JSON. Login and pay outcomes go back to ChannelSdkManager as code 1 for success or 2
 * for failure, and logouts go to ChannelListenerContainer as code 7.
 */
package com.talvalio.dingdingmao;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.RealNameCallBack;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.plugin.PluginProtocol;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the Valnonor SDK to PluginProtocol. initActivity must run before login, uploadRole, pay and
 * onExit, since they all use sdkmanager and sActivity.
 */
public class OppoSdkEnginePlugin implements PluginProtocol {
    static private String TAG = OppoSdkEnginePlugin.class.getSimpleName();

    /**
     * Static, so every instance of this plugin shares the activity from the latest initActivity
     * call, and each call replaces it.
     */
    private static Activity sActivity;

    /**
     * These role fields are written only by uploadRole and keep their last values between calls.
     */
    private String gameRoleId;

    private String gameRoleName;

    private String gameRoleGrade;

    private String roleServiceID;

    private String roleServiceName;

    private String level;

    /**
     * Stays null, and logintime stays 0, until a login succeeds. getLoginData called before then
     * yields no uid key, since org.json drops a key put with null, and a logintime of 0.
     */
    private String username;

    private long logintime;

    /**
     * Stays null if initActivity was not called or getInstance threw there, and then every method
     * that uses it throws NullPointerException.
     */
    public ValnonorSDKManager sdkmanager;



    @Override
    public void initApplication(Context context) {
        Log.e("opposdk","SDKinit");
    }

    @Override
    public void initActivity(Context context) {
        // A Context that is not an Activity throws ClassCastException here, outside the try block.
        sActivity = (Activity) context;

        try {
            sdkmanager = ValnonorSDKManager.getInstance(sActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void splashAction(Context context) {

    }

    @Override
    public void login(Context context) {

        // A Handler built with no arguments binds to the calling thread's Looper, so login must be
        // called on a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sdkmanager.showLogin(sActivity, true, new OnLoginListener() {
                    @Override
                    public void loginSuccess(LogincallBack logincallback) {
                        // The float view appears right after login, carrying this class's logout
                        // listener.
                        sdkmanager.showFloatView(onlogoutlistener);
                        logintime = logincallback.logintime;
                        username = logincallback.username;
                        // No data object is passed with either the success or the failure code.
                        ChannelSdkManager.getInstance().onChannelLogined(1,"login success",null);
                    }

                    @Override
                    public void loginError(LoginErrorMsg loginErrorMsg) {
                        ChannelSdkManager.getInstance().onChannelLogined(2,"login Failure",null);
                    }

                });
            }

        };
        // Each call queues its own runnable, so two calls within one second open two login
        // screens.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public boolean isLogined() {
        // Returns false even after loginSuccess has run.
        return false;
    }

    @Override
    public void uploadRole(Map map) {
        // Each key must be present with a non-null value; otherwise get returns null and toString
        // throws NullPointerException, which nothing here catches.
        gameRoleId = map.get("role_id").toString();
        gameRoleName = map.get("role_name").toString();
        // "level" is read into both gameRoleGrade and level; only gameRoleGrade goes to the SDK.
        gameRoleGrade = map.get("level").toString();
        roleServiceID = map.get("server_id").toString();
        roleServiceName = map.get("server_name").toString();
        level = map.get("level").toString();
        Log.e("uploadRole","gameRoleId"+gameRoleId);
        Log.e("uploadRole","gameRoleName"+gameRoleName);
        Log.e("uploadRole","gameRoleGrade"+gameRoleGrade);
        Log.e("uploadRole","roleServiceID"+roleServiceID);
        Log.e("uploadRole","roleServiceName"+roleServiceName);
        String Ex = "{\"a\":\"123456\",\"b\":{\"a\":\"21612\"}}";
        try {
            JSONObject json = new JSONObject(Ex);
            // The role is sent with the activity saved by initActivity and null as the last
            // argument.
            sdkmanager.setRoleDate(sActivity, gameRoleId,gameRoleName,
            gameRoleGrade, roleServiceID,
                   roleServiceName,null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void logout() {

    }

    @Override
    public void accountSwitch(Context context) {
    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        return null;
    }

    @Override
    public JSONObject getLoginData() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", username);
            json.put("logintime",logintime);
            Log.e("opposdkmem_id", "logintime" + logintime);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException makes the method return null rather than a partially filled object.
            return null;
        }

        return json;
    }

    @Override
    public void pay(JSONObject params) throws JSONException {
        try {
            // A missing key throws JSONException; the catch below reports it as a failed pay.
            String roleId = params.get("role_id").toString();
            String productName = params.get("product_name").toString();
            // The amount is passed on as the text of the JSON value, with no conversion: 6 becomes
            // "6", and 6.5 becomes "6.5".
            String money = params.get("amount").toString();
            String serverId = params.get("server_id").toString();
            String extend = params.get("extend").toString();

            // productName fills two parameters of showPay with the same value.
            sdkmanager.showPay(sActivity,roleId,money,serverId,
                    productName,productName,extend,new OnPaymentListener() {
                        @Override
                        public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
                            // 充值结果通知，SDK的充值结果由此告知调用者
                            //在这里对充值结果进行处理。
                            ChannelSdkManager.getInstance().onChannelPay(1,"PAY_SUCCESS",null);
                        }

                        @Override
                        public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                            ChannelSdkManager.getInstance().onChannelPay(2,"PAY_FAILED",null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, while reading params or starting the payment, is reported as
            // code 2, so pay itself never throws despite its signature.
            ChannelSdkManager.getInstance().onChannelPay(2,"PAY_FAILED",null);
        }
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        return null;
    }

    @Override
    public JSONObject getPayData() {
        return null;
    }

    @Override
    public HashMap<String, Object> getLoginExt() {
        HashMap<String, Object> extBundle = new HashMap<>();
        // A new map is built on each call; both ext methods return only this fixed version entry.
        extBundle.put("channel_sdk_version", "1.0.0");// SDK的版本号
        return extBundle;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        HashMap<String, Object> extBundle = new HashMap<>();
        extBundle.put("channel_sdk_version", "1.0.0");// SDK的版本号
        return  extBundle;
    }

    @Override
    public void verifyRealName(RealNameCallBack callback) {
    }


    /**
     * Built at construction, so it already exists when loginSuccess passes it to showFloatView.
     */
    private OnLogoutListener onlogoutlistener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack logoutcallback) {
            // Uses code 7, the same code the activity wrapper sends; logoutError reports nothing.
            ChannelListenerContainer.getInstance().onResult(7,"LOGOUT SUCCESS",null);
        }

        @Override
        public void logoutError(LogoutErrorMsg logoutErrorMsg) {
        }

    };

    @Override
    public void onDestory(Context context) {
    }

    @Override
    public void onExit(ExitListener exitListener) {
        // Only shows the SDK dialog; exitListener is neither called nor kept here.
        sdkmanager.showdialog();
    }
}
