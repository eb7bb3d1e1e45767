package com.android.sns.sdk.entry;

import com.android.sns.sdk.annotation.JsonParse;
import com.android.sns.sdk.util.SDKLog;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Parses its source as a JSON object and fills every @JsonParse field of the concrete class and
 * its entry superclasses. This runs inside the subclass's super(source) call, so parsed fields
 * must have no initialiser of their own. A missing key leaves 0, false or null; bad JSON leaves
 * baseJson null and every field at its default.
 */
public class BaseStringEntry {

    protected JSONObject baseJson;

    public BaseStringEntry(String source) {
        try {
            baseJson = new JSONObject(source);
        } catch (Exception e) {
            SDKLog.w("BaseStringEntry", "bad entry source " + source);
            return;
        }
        for (Class<?> cls = getClass(); cls != BaseStringEntry.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                JsonParse parse = field.getAnnotation(JsonParse.class);
                // A present key with the wrong type still sets the field. For example, optInt
                // gives 0 for non-numeric text, and optString gives a number's text.
                if (parse == null || !baseJson.has(parse.from())) {
                    continue;
                }
                try {
                    // The annotated fields are private in subclasses, so access must be opened
                    // before setting them.
                    field.setAccessible(true);
                    // Only int, boolean and String fields are filled. Fields of any other type are
                    // skipped silently.
                    if (field.getType() == int.class) {
                        field.setInt(this, baseJson.optInt(parse.from()));
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(this, baseJson.optBoolean(parse.from()));
                    } else if (field.getType() == String.class) {
                        field.set(this, baseJson.optString(parse.from()));
                    }
                } catch (IllegalAccessException e) {
                    SDKLog.w("BaseStringEntry", "can not fill " + field.getName());
                }
            }
        }
    }
}
