/*
 * Fetches the app's pay channels with a blocking post and turns each entry's id and description
 * into a ChannelMessage.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ChannelMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay channels that the platform offers. Blocks: call it off the main thread.
 */
public class ChannelRepository {
    /**
     * One shared instance; getInstance does not keep the context it is given.
     */
    private static ChannelRepository instance;

    public static synchronized ChannelRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelRepository();
        }
        return instance;
    }

    /** An empty list when the call fails. */
    public List<ChannelMessage> getChannelList(int appId) {
        List<ChannelMessage> list = new ArrayList<>();
        // A failed call answers without channels, so the loop never runs. A missing id gives 0 and
        // a missing description gives an empty string.
        JSONArray channels = ValnonorSDKAppService.post("channels", ValnonorSDKAppService.fields("appid", appId))
                .optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            list.add(new ChannelMessage(channel.optInt("id"), channel.optString("description")));
        }
        return list;
    }
}
