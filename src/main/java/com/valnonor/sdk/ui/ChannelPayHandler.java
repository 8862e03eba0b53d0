/*
 * Places orders with paymode "channel" and the channel id given to init.
 */
package com.valnonor.sdk.ui;

import android.support.v4.app.FragmentActivity;

import java.util.Map;

/** A channel that takes its own id. */
public class ChannelPayHandler extends PayHandler {
    private int channelId;

    public ChannelPayHandler() {
        super("channel");
    }

    /**
     * Call this, not init(activity), before show; otherwise channelid goes out as 0.
     */
    public void init(FragmentActivity activity, int channelId) {
        init(activity);
        this.channelId = channelId;
    }

    @Override
    protected void addTo(Map<String, Object> order) {
        order.put("channelid", channelId);
    }
}
