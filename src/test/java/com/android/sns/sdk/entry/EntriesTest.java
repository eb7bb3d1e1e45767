/*
 * Robolectric tests that fix how config JSON becomes entries: ConfigEntry switches and limits,
 * ChannelEntry form, eCPM range and bidding, response config over pre-config in GlobalEntryHolder,
 * the holder's string caches, AdvertDice, and how a response names adverts, bid platforms and
 * preloads. The holder is a singleton, so config state is cleared after each test.
 */
package com.android.sns.sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.android.sns.sdk.plugs.ad.ctrl.AdvertDice;
import com.android.sns.sdk.util.SDKLog;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Parsing of the config entries and the rules that read them.
 */
@RunWith(RobolectricTestRunner.class)
public class EntriesTest {

    /**
     * Lets JSON be written with single quotes inside Java strings; a value that needs a real
     * apostrophe cannot be written this way.
     */
    static String json(String single) {
        return single.replace('\'', '"');
    }

    static ChannelEntry channel(String source, int style) {
        ChannelEntry channel = new ChannelEntry(json(source));
        // Set after parsing because several form rules below give different results for the same
        // AP or APN by exposure type.
        channel.setSNSPlacementExposureType(style);
        return channel;
    }

    @After
    public void tearDown() {
        GlobalEntryHolder.getInstance().cacheConfig(null);
        GlobalEntryHolder.getInstance().cachePreConfig(null);
    }

    @Test
    public void configParsesSwitchesLimitsAndVersions() {
        ConfigEntry config = new ConfigEntry(json("{'AD':true,'ADINC':true,'FNA':4,'COCKLN':2,'ATCKLN':5,'ELD':true,'OSSF':{'yszc':7,'yhxy':8}}"));
        assertTrue(config.isGlobalAdEnable());
        assertTrue(config.isHETEnable());
        assertFalse(config.isHOTTriggerEnable());
        // Each distinct number in the JSON comes back through one getter: FNA 4, COCKLN 2, ATCKLN
        // 5, and OSSF yszc 7 and yhxy 8 as privacy and protocol versions.
        assertEquals(4, config.getFXTimes());
        assertEquals(2, config.getHTLimit());
        assertEquals(5, config.getMewTriggerLimit());
        assertEquals(0, config.getBGLLimit());
        assertTrue(config.isUBA());
        assertEquals(7, config.getLastPrivacyVer());
        assertEquals(8, config.getLastProtoVer());
        // An empty object and unparsable text both give defaults instead of throwing.
        assertEquals(0, new ConfigEntry("{}").getLastProtoVer());
        assertFalse(new ConfigEntry("not json").isGlobalAdEnable());
    }

    @Test
    public void channelFormResolution() {
        // With APN present it is the use form as given, 110, though AP is also set.
        assertEquals(110, channel("{'APN':110,'AP':30}", 1).getChannelUseForm());
        assertEquals(103, channel("{'AP':30}", 1).getChannelNewAp());
        assertEquals(110, channel("{'AP':52}", 1).getChannelNewAp());
        assertEquals(102, channel("{'AP':51}", 7).getChannelNewAp());
        assertEquals(104, channel("{'AP':56}", 7).getChannelNewAp());
        assertEquals(109, channel("{'AP':54}", 1).getChannelNewAp());
        assertEquals(106, channel("{'AP':55}", 1).getChannelNewAp());
        // AP 99, matched by none of the cases above, maps to 101.
        assertEquals(101, channel("{'AP':99}", 1).getChannelNewAp());
        // The same AP 10 gives 107 at exposure type 3 but 0 at type 5.
        assertEquals(107, channel("{'AP':10}", 3).getChannelNewAp());
        assertEquals(0, channel("{'AP':10}", 5).getChannelNewAp());
        // APN 113 and 111 also map by exposure type: 113 to 105 or 109, 111 to 108 or 106.
        assertEquals(105, channel("{'APN':113}", 4).getChannelUseForm());
        assertEquals(109, channel("{'APN':113}", 5).getChannelUseForm());
        assertEquals(108, channel("{'APN':111}", 6).getChannelUseForm());
        assertEquals(106, channel("{'APN':111}", 1).getChannelUseForm());
    }

    @Test
    public void channelEcpmRangeBiddingAndAlpha() {
        ChannelEntry ranged = channel("{'TP':35,'DFC':{'EMIN':10,'EMAX':500,'SWT':true}}", 3);
        assertEquals(10, ranged.getEcpmBottom());
        assertEquals(500, ranged.getEcpmHigh());
        assertTrue(ranged.isBidEnable());
        // TP is a percentage: 35 reads back as 0.35.
        assertEquals(0.35f, ranged.getTpPerC(), 0.0001f);
        ChannelEntry open = channel("{'DFC':{}}", 3);
        assertEquals(0, open.getEcpmBottom());
        // An empty DFC leaves the range fully open, 0 to Integer.MAX_VALUE, with bidding off.
        assertEquals(Integer.MAX_VALUE, open.getEcpmHigh());
        assertFalse(open.isBidEnable());
    }

    @Test
    public void localEcpmOverridesTheRangeInDebugOnly() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "sns/localEcpm.properties");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "high=900\nlow=20\n");
        String source = "{'DFC':{'EMIN':10,'EMAX':500}}";
        SDKLog.setDebug(false);
        assertEquals(500, channel(source, 3).getEcpmHigh());
        SDKLog.setDebug(true);
        ChannelEntry local = channel(source, 3);
        assertEquals(900, local.getEcpmHigh());
        assertEquals(20, local.getEcpmBottom());
        Files.writeString(file.toPath(), "high=900\nlow=x\n");
        // A low that is not a number falls back to the config's EMIN 10.
        assertEquals(10, channel(source, 3).getEcpmBottom());
    }

    @Test
    public void responseConfigWinsOverPreConfig() {
        GlobalEntryHolder holder = GlobalEntryHolder.getInstance();
        assertFalse(holder.isUBA());
        holder.cachePreConfig(new PreConfigEntry(json("{'CFG':{'ELD':true,'ISYS':true,'yhxy':1,'OSSF':{'yszc':3,'yhxy':4},'LTP':2}}")));
        assertTrue(holder.isUBA());
        assertTrue(holder.isSPDialog());
        // Versions come from the OSSF object, yszc for privacy and yhxy for proto; the top-level
        // yhxy 1 is not used, and an unknown name gives 0.
        assertEquals(3, holder.getLastProtoVersion("privacy"));
        assertEquals(4, holder.getLastProtoVersion("proto"));
        assertEquals(0, holder.getLastProtoVersion("other"));
        assertEquals(2, holder.useThirdLogin());
        holder.cacheConfig(new SDKResponseEntry(json("{'CFG':{'AD':true}}")));
        // Once a response config is cached, the pre-config's switches no longer apply: its CFG has
        // only AD, and UBA and SP dialog read false.
        assertFalse(holder.isUBA());
        assertFalse(holder.isSPDialog());
    }

    @Test
    public void lawIdAndKeywordCaches() throws Exception {
        GlobalEntryHolder holder = GlobalEntryHolder.getInstance();
        holder.cacheLaw("privacy", "p1");
        holder.cacheID("oaid", "x9");
        assertEquals("p1", holder.getLaw("privacy"));
        assertEquals("", holder.getLaw("unknown"));
        assertEquals("x9", holder.getIDCache("oaid"));
        assertEquals("", holder.getIDCache("unknown"));
        holder.cacheKeyword(new JSONArray("[\"gold\",\"gem\"]"));
        // The index of the word in the cached array; a word not in it gives -1.
        assertEquals(1, holder.valuableIndex("gem"));
        assertEquals(-1, holder.valuableIndex("coin"));
    }

    @Test
    public void dicePicksAWeightedIndexOnlyWithUba() {
        // Without a cached config that enables UBA, no index is picked, whatever the weights.
        assertEquals(-1, AdvertDice.pickWeightedIndex("30:50:20"));
        GlobalEntryHolder.getInstance().cacheConfig(new SDKResponseEntry(json("{'CFG':{'ELD':true}}")));
        assertEquals(-1, AdvertDice.pickWeightedIndex(""));
        // Indexes start at 1: the only nonzero weight, second of three, gives 2.
        assertEquals(2, AdvertDice.pickWeightedIndex("0:100:0"));
        for (int i = 0; i < 50; i++) {
            int index = AdvertDice.pickWeightedIndex("30:50:20");
            assertTrue(index >= 1 && index <= 3);
        }
        assertFalse(AdvertDice.hitChance(0));
        assertTrue(AdvertDice.hitChance(100));
    }

    @Test
    public void responseNamesAdvertsPlatformsAndPreloads() {
        SDKResponseEntry response = new SDKResponseEntry(json("{'ADL':[{'ID':'301','ES':3,'CHL':[{'ID':'a'},{'ID':'b'}]},{'ID':'104','ES':1}],"
                + "'BPL':[{'PN':'mi','CHM':{'3':{'ID':'c'}}}],'PLL':['301']}"));
        AdvertEntry advert = response.getGlobalAdvertList().get(0);
        // Channel b takes its advert's ID 301 as placement ID and the advert's ES 3 as exposure
        // type.
        assertEquals("301", advert.getChannels().get(1).getSNSPlacementID());
        assertEquals(3, advert.getChannels().get(1).getSNSPlacementExposureType());
        assertEquals(1, response.getPreLoadEntryList().size());
        ChannelEntry bidChannel = response.getBidPlatformList().get(0).getChannelEntryMap().get("3");
        assertEquals("c", bidChannel.getChannelPosID());
        // A bid platform's channel takes its exposure type from its CHM key, 3 here.
        assertEquals(3, bidChannel.getSNSPlacementExposureType());
    }
}
