package com.android.sns.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A properties file NAME.properties in the sns folder of the device's storage.
 */
public class PropertiesUtils {

    private final Properties properties = new Properties();

    private PropertiesUtils() {
    }

    /**
     * Loads the file, creating it empty when missing. Null when it can be neither read nor made.
     */
    public static PropertiesUtils getPropertiesOrCreate(String name) {
        File file = new File(new File(Environment.getExternalStorageDirectory(), "sns"), name + ".properties");
        PropertiesUtils utils = new PropertiesUtils();
        try {
            // Both calls return false when the folder or file already exists, so an existing file
            // is kept and read as it is.
            file.getParentFile().mkdirs();
            file.createNewFile();
            try (InputStream in = new FileInputStream(file)) {
                utils.properties.load(in);
            }
            return utils;
        } catch (IOException e) {
            SDKLog.w("PropertiesUtils", "can not open " + file + " " + e.getMessage());
            // Callers must check for null before reading a property.
            return null;
        }
    }

    /**
     * Null when the key is absent.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
