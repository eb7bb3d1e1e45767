package com.android.sns.sdk.entry;

import com.android.sns.sdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * The config known before the server's response, under the same key as in the response.
 */
public class PreConfigEntry extends BaseStringEntry {

    private static final String PRE_CONFIG = "CFG";

    private ConfigEntry preConfig;

    public PreConfigEntry(String source) {
        super(source);
        // Without a CFG object, preConfig stays null and callers must check for it.
        JSONObject config = JsonUtil.getJsonObject(baseJson, PRE_CONFIG);
        if (config != null) {
            preConfig = new ConfigEntry(config.toString());
        }
    }

    public ConfigEntry getPreConfig() {
        return preConfig;
    }
}
