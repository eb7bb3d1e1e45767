/*
 * Wraps the ad's JSON and reads each field on demand; only the tags list is parsed up front, into
 * TagItem objects.
 */
package com.qq.e.comm.plugin.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An app ad as the cards show it, read from its JSON: title, desc, icon_url, logo_url,
 * action_text, open_text, package_name, link and tags ([{icon_url, text}]).
 */
public class AdItem {

    private final JSONObject json;
    private final List<TagItem> tags = new ArrayList<>();

    public AdItem(JSONObject json) {
        this.json = json;
        // No tags array leaves the list empty.
        JSONArray tagArray = json.optJSONArray("tags");
        for (int i = 0; tagArray != null && i < tagArray.length(); i++) {
            JSONObject tag = tagArray.optJSONObject(i);
            // A tag without icon_url gets a null icon rather than empty text.
            tags.add(new TagItem(tag.optString("icon_url", null), tag.optString("text")));
        }
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("desc");
    }

    public String getIconUrl() {
        // Fields read with a null fallback come back null when absent, while title, description
        // and action text fall back to an empty string.
        return json.optString("icon_url", null);
    }

    public String getLogoUrl() {
        return json.optString("logo_url", null);
    }

    public String getActionText() {
        return json.optString("action_text");
    }

    public String getOpenText() {
        return json.optString("open_text", null);
    }

    public String getPackageName() {
        return json.optString("package_name", null);
    }

    public String getLink() {
        return json.optString("link", null);
    }

    public List<TagItem> getTags() {
        // The same list on every call, not a copy.
        return tags;
    }
}
