// Stand-in for the plug-in loader (a host program, not rebuilt): the interface that a channel
// plug-in implements, with the methods that this plug-in overrides.
package com.talvalio.sdk.plugin;

import android.content.Context;

import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface PluginProtocol {
    void initApplication(Context context);

    void initActivity(Context context);

    void splashAction(Context context);

    void login(Context context);

    boolean isLogined();

    void uploadRole(Map map);

    void logout();

    void accountSwitch(Context context);

    HashMap<String, Object> getLoginResult();

    JSONObject getLoginData();

    void pay(JSONObject params) throws JSONException;

    HashMap<String, Object> geyPayResult();

    JSONObject getPayData();

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getPayExt();

    void verifyRealName(RealNameCallBack callback);

    void onDestory(Context context);

    void onExit(ExitListener exitListener);
}
