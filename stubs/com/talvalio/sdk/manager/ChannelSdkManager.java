// Stand-in for the plug-in loader (a host program, not rebuilt): it receives the plug-in's login
// and pay results, prints them and keeps the last one where a run can read it.
package com.talvalio.sdk.manager;

public class ChannelSdkManager {
    private static final ChannelSdkManager INSTANCE = new ChannelSdkManager();

    public int lastCode;
    public String lastMessage;

    public static ChannelSdkManager getInstance() {
        return INSTANCE;
    }

    public void onChannelLogined(int code, String message, Object data) {
        received("onChannelLogined", code, message);
    }

    public void onChannelPay(int code, String message, Object data) {
        received("onChannelPay", code, message);
    }

    private void received(String call, int code, String message) {
        System.out.println("loader: " + call + "(" + code + ", " + message + ")");
        lastCode = code;
        lastMessage = message;
    }
}
