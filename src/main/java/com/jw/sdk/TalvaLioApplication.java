/*
 * Starts the app and, before any activity runs, passes the application context and its identifiers
 * to the Valnonor statistics initializer.
 */
package com.jw.sdk;

import android.app.Application;

import com.valnonor.sdk.ValnonorSDKManager;

public class TalvaLioApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化百度、友盟统计
        ValnonorSDKManager.BaiDuUMStatistics(this, 13531, "YOUR_BAIDU_APP_ID", "YOUR_UM_APP_ID", "YOUR_UM_KEY");
    }
}
