package com.android.sns.sdk.entry;

import com.android.sns.sdk.annotation.JsonParse;
import com.android.sns.sdk.util.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A bidding platform: its plugin name and one channel per exposure style, keyed by the style as a
 * string.
 */
public class BiddingPlatformEntry extends BaseStringEntry {

    private static final String PLATFORM_NAME = "PN";

    private static final String PLATFORM_CHANNELS = "CHM";

    @JsonParse(from = PLATFORM_NAME)
    private String platformName;

    private final Map<String, ChannelEntry> channelEntryMap = new HashMap<>();

    public BiddingPlatformEntry(String source) {
        super(source);
        JSONObject channels = JsonUtil.getJsonObject(baseJson, PLATFORM_CHANNELS);
        if (channels == null) {
            return;
        }
        // Every key must parse as an int exposure style, or parseInt throws out of the
        // constructor.
        for (Iterator<String> it = channels.keys(); it.hasNext(); ) {
            String style = it.next();
            ChannelEntry channel = new ChannelEntry(channels.optJSONObject(style).toString());
            channel.setSNSPlacementExposureType(Integer.parseInt(style));
            // Stored under the string key, so lookups need the style's text, for example "3" and
            // not 3.
            channelEntryMap.put(style, channel);
        }
    }

    public String getPlatformName() {
        return platformName;
    }

    public Map<String, ChannelEntry> getChannelEntryMap() {
        return channelEntryMap;
    }
}
