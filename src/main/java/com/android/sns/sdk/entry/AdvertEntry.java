package com.android.sns.sdk.entry;

import com.android.sns.sdk.annotation.JsonParse;
import com.android.sns.sdk.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One SNS advert: its id, exposure style, channels (tried in order), banner refresh seconds and
 * style weights, and an optional location object.
 */
public class AdvertEntry extends BaseStringEntry {

    private static final String ADVERT_ID = "ID";

    private static final String ADVERT_EXPOSURE_STYLE = "ES";

    private static final String ADVERT_CHANNELS = "CHL";

    private static final String ADVERT_REFRESH = "RF";

    private static final String ADVERT_STYLE_WEIGHT = "BSW";

    private static final String ADVERT_LOCATION = "LOC";

    @JsonParse(from = ADVERT_ID)
    private String id;

    @JsonParse(from = ADVERT_EXPOSURE_STYLE)
    private int exposureStyle;

    @JsonParse(from = ADVERT_REFRESH)
    private int refreshSeconds;

    @JsonParse(from = ADVERT_STYLE_WEIGHT)
    private String styleWeights;

    /**
     * Not annotated and initialised after super(source), so the parse cannot touch it and the loop
     * below fills it.
     */
    private final ArrayList<ChannelEntry> channels = new ArrayList<>();

    private LocationEntry location;

    public AdvertEntry(String source) {
        super(source);
        // By this point super(source) has filled id and exposureStyle, so every channel is tagged
        // with them.
        JSONArray channelArray = baseJson != null ? baseJson.optJSONArray(ADVERT_CHANNELS) : null;
        for (int i = 0; channelArray != null && i < channelArray.length(); i++) {
            ChannelEntry channel = new ChannelEntry(channelArray.optJSONObject(i).toString());
            channel.setSNSPlacementID(id);
            channel.setSNSPlacementExposureType(exposureStyle);
            channels.add(channel);
        }
        // With no LOC object, location stays null.
        JSONObject loc = JsonUtil.getJsonObject(baseJson, ADVERT_LOCATION);
        if (loc != null) {
            location = new LocationEntry(loc.toString());
        }
    }

    /**
     * Where and how an ad view is drawn: round corners, alpha in percent, size in dp.
     */
    public static class LocationEntry extends BaseStringEntry {

        private static final String LOC_CIRCLE = "CC";

        private static final String LOC_ALPHA = "AL";

        private static final String LOC_WIDTH = "W";

        private static final String LOC_HEIGHT = "H";

        @JsonParse(from = LOC_CIRCLE)
        private boolean circle;

        @JsonParse(from = LOC_ALPHA)
        private int alpha;

        @JsonParse(from = LOC_WIDTH)
        private int width;

        @JsonParse(from = LOC_HEIGHT)
        private int height;

        public LocationEntry(String source) {
            super(source);
        }

        public boolean isCircle() {
            return circle;
        }

        public float getAlpha() {
            // Percent to fraction: AL 80 gives 0.8. A missing AL gives 0, which is fully
            // transparent.
            return alpha / 100f;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public String getID() {
        return id;
    }

    public int getExposureStyle() {
        return exposureStyle;
    }

    public ArrayList<ChannelEntry> getChannels() {
        return channels;
    }

    public int getRefreshSeconds() {
        return refreshSeconds;
    }

    public String getStyleWeights() {
        return styleWeights;
    }

    public LocationEntry getLocation() {
        return location;
    }
}
