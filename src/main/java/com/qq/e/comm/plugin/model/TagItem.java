package com.qq.e.comm.plugin.model;

/**
 * A tag under a card's title: its text, and an optional icon shown before it.
 */
public class TagItem {

    /**
     * Null when the tag's JSON has no icon_url.
     */
    public final String iconUrl;
    public final String text;

    public TagItem(String iconUrl, String text) {
        this.iconUrl = iconUrl;
        this.text = text;
    }
}
