package com.android.sns.sdk.entry;

import com.android.sns.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SNS server's config response: the global config, the adverts, the bidding platforms and
 * the ids of the adverts to preload.
 */
public class SDKResponseEntry extends BaseStringEntry {

    private static final String RESPONSE_CONFIG = "CFG";

    private static final String RESPONSE_ADVERT_LIST = "ADL";

    private static final String RESPONSE_BID_PLATFORM = "BPL";

    private static final String RESPONSE_PRELOAD = "PLL";

    private ConfigEntry globalConfig;

    private final ArrayList<AdvertEntry> advertList = new ArrayList<>();

    private final ArrayList<BiddingPlatformEntry> bidPlatformList = new ArrayList<>();

    private final ArrayList<AdvertEntry> preLoadEntryList = new ArrayList<>();

    public SDKResponseEntry(String source) {
        super(source);
        // For bad JSON every list stays empty and globalConfig stays null.
        if (baseJson == null) {
            return;
        }
        JSONObject config = JsonUtil.getJsonObject(baseJson, RESPONSE_CONFIG);
        if (config != null) {
            globalConfig = new ConfigEntry(config.toString());
        }
        JSONArray adverts = baseJson.optJSONArray(RESPONSE_ADVERT_LIST);
        for (int i = 0; adverts != null && i < adverts.length(); i++) {
            advertList.add(new AdvertEntry(adverts.optJSONObject(i).toString()));
        }
        JSONArray platforms = baseJson.optJSONArray(RESPONSE_BID_PLATFORM);
        for (int i = 0; platforms != null && i < platforms.length(); i++) {
            bidPlatformList.add(new BiddingPlatformEntry(platforms.optJSONObject(i).toString()));
        }
        // The preload list follows the ADL order, not the PLL order. PLL ids with no matching
        // advert are dropped.
        List<String> preloadIds = JsonUtil.getStringList(baseJson.optJSONArray(RESPONSE_PRELOAD));
        for (AdvertEntry advert : advertList) {
            // Each advert is added at most once, even if its id repeats in PLL.
            if (preloadIds != null && preloadIds.contains(advert.getID())) {
                preLoadEntryList.add(advert);
            }
        }
    }

    public ConfigEntry getGlobalConfig() {
        return globalConfig;
    }

    public ArrayList<AdvertEntry> getGlobalAdvertList() {
        return advertList;
    }

    public ArrayList<BiddingPlatformEntry> getBidPlatformList() {
        return bidPlatformList;
    }

    public ArrayList<AdvertEntry> getPreLoadEntryList() {
        return preLoadEntryList;
    }
}
