/*
 * Bridges a host activity to the Valnonor SDK manager through the IPluginActivity callbacks.
 * onCreate obtains the manager, and the later lifecycle callbacks dereference it, so onCreate must
 * come first or they throw NullPointerException. Most of the overridden callbacks are empty. A
 * logout reported from the float view is passed on to the channel listener container.
 */
package com.talvalio.dingdingmao;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talvalio.sdk.plugin.IPluginActivity;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLogoutListener;

/**
 * Forwards the host activity's lifecycle to the Valnonor SDK. The float view is shown on every
 * resume and removed on stop and destroy, so it appears only while the activity is visible.
 */
public class OppoPluginActivity extends IPluginActivity{

    /**
     * Assigned only in onCreate; onRestart, onStop, onResume and onDestroy use it without a null
     * check.
     */
    private ValnonorSDKManager sdkmanager;
    private Activity activity;

    public OppoPluginActivity(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate() {
        sdkmanager = ValnonorSDKManager.getInstance(activity);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
        sdkmanager.ReStartServer();

    }

    @Override
    public void onStop() {
        sdkmanager.removeFloatView();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Hands the same listener over on every resume, so a logout started from the float view
        // always reaches onlogoutlistener below.
        sdkmanager.showFloatView(onlogoutlistener);
    }

    @Override
    public void onDestroy() {
        // Repeats the removal done in onStop, so destruction also takes the view down when no stop
        // was delivered first.
        sdkmanager.removeFloatView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void startActivity(Intent intent) {
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    }

    @Override
    public void finish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A field initializer runs during construction, before onCreate, so the listener already
     * exists when onResume first passes it to showFloatView.
     */
    private OnLogoutListener onlogoutlistener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack logoutcallback) {
            // Reports a logout as code 7 with no data; logoutError reports nothing to the
            // container.
            ChannelListenerContainer.getInstance().onResult(7,"LOGOUT SUCCESS",null);
        }

        @Override
        public void logoutError(LogoutErrorMsg logoutErrorMsg) {
        }

    };
}
