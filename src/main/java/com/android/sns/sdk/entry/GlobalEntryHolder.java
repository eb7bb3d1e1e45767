/*
 * Process-wide store for parsed config and compliance data. A single instance, created on first
 * getInstance call through a holder class, keeps the pre-config, the latest response, the age
 * entry, the keyword list, two string caches and launch flags. Getters return whatever was last
 * cached, or null, "", 0 or false before anything is cached. isUBA and isSPDialog merge the two
 * config sources, preferring the response's global config over the pre-config.
 */
package com.android.sns.sdk.entry;

import android.util.ArrayMap;

import com.android.sns.sdk.util.JsonUtil;
import com.android.sns.sdk.util.SDKLog;

import java.util.ArrayList;

import org.json.JSONArray;

public class GlobalEntryHolder {

    private final static String TAG = "GlobalEntryHolder";

    /**
     * 合规id相关缓存
     */
    private ArrayMap<String, String> ID_HOLDER;

    /**
     * 合规协议相关缓存
     */
    private ArrayMap<String, String> LAW_HOLDER;

    private AgeAppropriateEntry ageEntry;

    private ArrayList<String> keywordList;

    private boolean legal = false;

    private SDKResponseEntry entryCache;

    private PreConfigEntry preConfig;

    private boolean sdkInitDone = false;

    private boolean isNewGame = false;

    private long launchTime = 0;


    private GlobalEntryHolder() {
        // While EntryHolder is still being initialised, its holder field reads null, so the first
        // construction passes. Any later construction, for example by reflection, finds the
        // instance and throws.
        if (EntryHolder.holder != null) {
            throw new RuntimeException("class not allow new instance");
        }
        ID_HOLDER = new ArrayMap<>();
        LAW_HOLDER = new ArrayMap<>();
    }

    public boolean isSdkInitDone() {
        return sdkInitDone;
    }

    public void setSdkInitDone(boolean sdkInitDone) {
        this.sdkInitDone = sdkInitDone;
    }

    private static class EntryHolder {
        /**
         * The JVM initialises EntryHolder on the first getInstance call and serialises that
         * initialisation, so only one instance is built without explicit locking.
         */
        private static volatile GlobalEntryHolder holder = new GlobalEntryHolder();
    }

    public static final GlobalEntryHolder getInstance() {
        return EntryHolder.holder;
    }


    public void cacheLaw(String lawID, String id) {
        LAW_HOLDER.put(lawID, id);
    }

    /**
     * Returns "" for an unknown key. A key stored with a null value returns null, because
     * containsKey still succeeds.
     */
    public String getLaw(String lawID) {
        if (LAW_HOLDER != null && LAW_HOLDER.containsKey(lawID)) {
            return LAW_HOLDER.get(lawID);
        }
        return "";
    }

    public void cacheAgeAppropriate(AgeAppropriateEntry entry) {
        ageEntry = entry;
    }

    public AgeAppropriateEntry getAgeAppropriate() {
        return this.ageEntry;
    }

    /**
     * 是否属于高价词。
     */
    public boolean isValuable(String keyword) {
        return keywordList != null && keywordList.contains(keyword);
    }

    public int valuableIndex(String keyword) {
        // indexOf gives the first match. The result is -1 both when the keyword is absent and when
        // no list has been cached yet.
        if (this.isValuable(keyword)) {
            return keywordList.indexOf(keyword);
        }
        return -1;
    }

    public void cachePreConfig(PreConfigEntry preConfigEntry) {
        this.preConfig = preConfigEntry;
    }

    public PreConfigEntry getPreConfig() {
        return this.preConfig;
    }

    public boolean isUBA() {
        // The response copy decides whenever it exists with a global config, even when it says
        // false. The pre-config value is used only otherwise, and the result is false when neither
        // exists. Example: pre-config true and response false give false. isSPDialog follows the
        // same rule.
        PreConfigEntry tmp = GlobalEntryHolder.getInstance().getPreConfig();
        boolean preConfigUBA = tmp != null && tmp.getPreConfig() != null ? tmp.getPreConfig().isUBA() : false;
        SDKResponseEntry responseEntry = GlobalEntryHolder.getInstance().getResponseCache();
        return responseEntry != null && responseEntry.getGlobalConfig() != null ? responseEntry.getGlobalConfig().isUBA() : preConfigUBA;
    }

    public boolean isSPDialog() {
        PreConfigEntry tmp = GlobalEntryHolder.getInstance().getPreConfig();
        boolean preConfigSPDialog = tmp != null && tmp.getPreConfig() != null ? tmp.getPreConfig().isSpDialog() : false;
        SDKResponseEntry responseEntry = GlobalEntryHolder.getInstance().getResponseCache();
        return responseEntry != null && responseEntry.getGlobalConfig() != null ? responseEntry.getGlobalConfig().isSpDialog() : preConfigSPDialog;
    }

    public void saveLaunchTime() {
        // launchTime stays 0 until this is called, so a 0 from getLaunchTime means no launch was
        // recorded.
        launchTime = System.currentTimeMillis();
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public int getLastProtoVersion(String type) {
        // type must be non-null once a pre-config is cached, because type.equals is called on it.
        // Any string other than "privacy" or "proto" returns 0.
        if (preConfig == null || preConfig.getPreConfig() == null) {
            return 0;
        }
        if (type.equals("privacy")) {
            return preConfig.getPreConfig().getLastPrivacyVer();
        } else if (type.equals("proto")) {
            return preConfig.getPreConfig().getLastProtoVer();
        } else {
            return 0;
        }
    }

    public int useThirdLogin() {
        if (preConfig != null && preConfig.getPreConfig() != null) {
            return preConfig.getPreConfig().getUseThirdLogin();
        }
        return 0;
    }

    /**
     * 缓存id。
     */
    public void cacheID(String origin, String id) {
        if (ID_HOLDER != null) {
            ID_HOLDER.put(origin, id);
        }
    }

    public String getIDCache(String origin) {
        if (ID_HOLDER != null && ID_HOLDER.containsKey(origin)) {
            return ID_HOLDER.get(origin);
        }
        return "";
    }

    public void cacheConfig(SDKResponseEntry entry) {
        this.entryCache = entry;
    }

    public SDKResponseEntry getResponseCache() {
        return this.entryCache;
    }

    public void cacheKeyword(JSONArray array) {
        // Replaces the whole list. If JsonUtil returns null, the log counts 0 and isValuable
        // returns false for every keyword.
        keywordList = JsonUtil.getStringList(array);
        SDKLog.i("mikoto", "高价缓存列表长度..." + (keywordList != null ? keywordList.size() : 0));
    }

    public ArrayList<String> getKeywordList() {
        return this.keywordList;
    }

    public void setIsNewGame(boolean result) {
        this.isNewGame = result;
    }


    public boolean isNewGame() {
        return isNewGame;
    }

}
