/*
 * Pairs a channel id with its display text, as ChannelRepository builds them from the platform's
 * list.
 */
package com.valnonor.sdk.domain;

/**
 * A pay channel that the platform offers for the app: its id and the text shown for it.
 */
public class ChannelMessage {
    public int channelId;
    public String channelDes;

    public ChannelMessage(int channelId, String channelDes) {
        this.channelId = channelId;
        this.channelDes = channelDes;
    }
}
