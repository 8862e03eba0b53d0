// Stand-in for the plug-in loader (a host program, not rebuilt): it receives the plug-in's other
// results (logout), prints them and keeps the last one where a run can read it.
package com.talvalio.sdk.wrapper;

public class ChannelListenerContainer {
    private static final ChannelListenerContainer INSTANCE = new ChannelListenerContainer();

    public int lastCode;
    public String lastMessage;

    public static ChannelListenerContainer getInstance() {
        return INSTANCE;
    }

    public void onResult(int code, String message, Object data) {
        System.out.println("loader: onResult(" + code + ", " + message + ")");
        lastCode = code;
        lastMessage = message;
    }
}
