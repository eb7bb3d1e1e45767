package com.android.sns.sdk.entry;

/**
 * Age-appropriateness notice, cached whole by GlobalEntryHolder.
 */
public class AgeAppropriateEntry extends BaseStringEntry {

    /**
     * No parsed fields. The notice lives only in baseJson.
     */
    public AgeAppropriateEntry(String source) {
        super(source);
    }
}
