/*
 * Tests BiddingCtrl rounds over platforms built from JSON, and the interstitial placement that
 * uses a round's winner. Each test inits the singleton with its platforms and starts rounds whose
 * listener writes a text outcome and counts completions. It then settles until a result arrives
 * and checks that result and the reports the SdkHost received. The host's config is empty, and the
 * activity is built directly.
 */
package com.android.sns.sdk.plugs.ad.ctrl.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.sns.sdk.SdkHost;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.BiddingPlatformEntry;
import com.android.sns.sdk.plugs.ad.InterstitialPlacement;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Bidding rounds across the platforms the response names, and the placement that shows the winner.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

    private Activity activity;
    private SdkHost server;
    /**
     * volatile so a value the listener writes is seen by the settleUntil lambdas.
     */
    private volatile String outcome;
    /**
     * Counts ended rounds, whichever callback ends them.
     */
    private final AtomicInteger rounds = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = new SdkHost("{}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
        // The controller is a singleton, so it is re-inited with a null list instead of keeping
        // this test's platforms.
        BiddingCtrl.getInstance().init(activity, null);
    }

    /** Platforms by name and the position id of their channel for interstitials (style 3). */
    private void platforms(String... nameAndPosId) {
        // Arguments come as name and position id pairs, so their count must be even. Each platform
        // gets a channel only under style key 3, with APN 111, which the reports show as cid 111.
        ArrayList<BiddingPlatformEntry> list = new ArrayList<>();
        for (int i = 0; i < nameAndPosId.length; i += 2) {
            list.add(new BiddingPlatformEntry("{\"PN\":\"" + nameAndPosId[i] + "\",\"CHM\":{\"3\":{\"ID\":\""
                    + nameAndPosId[i + 1] + "\",\"APN\":111,\"TP\":100}}}"));
        }
        BiddingCtrl.getInstance().init(activity, list);
        SdkHost.settle();
    }

    private void round(int requestType) {
        BiddingCtrl.getInstance().startBidding(activity, requestType, new BiddingCtrl.BiddingResultListener() {
            @Override
            public void onNoBid() {
                outcome = "no bid";
                rounds.incrementAndGet();
            }

            @Override
            public void onBidDone(int ecpm, CustomBiddingAdapter winnerAdapter) {
                // For example, a win by mi_bid_680 at 680 gives "bid 680 mi_bid_680".
                outcome = "bid " + ecpm + " " + winnerAdapter.getChannel().getChannelPosID();
                rounds.incrementAndGet();
            }
        });
    }

    @Test
    public void platformsInitTheMiSdk() {
        // Cleared first so the assertion proves that init of the platforms set the flag.
        MiGlobalInfo.getInstance().setAdvertInit(false);
        platforms("mi", "mi_bid_300");
        assertTrue(MiGlobalInfo.getInstance().isAdvertInit());
        assertTrue(BiddingCtrl.getInstance().hasPlatforms());
    }

    @Test
    public void theHigherEcpmWinsAndIsReported() {
        // mitest is served by the same classes as mi, so the round has two bidders, and the one at
        // 680 must beat the one at 300.
        platforms("mi", "mi_bid_300", "mitest", "mi_bid_680");
        round(3);
        SdkHost.settleUntil(() -> outcome != null);
        assertEquals("bid 680 mi_bid_680", outcome);
        assertTrue(server.reported("\"pos\":\"mi_bid_680\",\"cid\":\"111\",\"x\":\"0\",\"event\":\"23\",\"ecpm\":\"680\""));
    }

    @Test
    public void twoRoundsAtOnceBothEnd() {
        platforms("mi", "mi_bid_300");
        round(3);
        // Both rounds start before either has ended, and each must still call back.
        round(3);
        SdkHost.settleUntil(() -> rounds.get() == 2);
        assertEquals(2, rounds.get());
    }

    @Test
    public void aLoadErrorIsReportedAndGivesNoBid() {
        platforms("mi", "mi_bid_300");
        // Only the next load fails, so the single platform makes no bid, and the loss is reported
        // with event 22 and ecpm 0.
        MMAdSdk.failNextLoad(new MMAdError(-100, "no ad", "x"));
        round(3);
        SdkHost.settleUntil(() -> outcome != null);
        assertEquals("no bid", outcome);
        assertTrue(server.reported("\"event\":\"22\",\"ecpm\":\"0\""));
        assertTrue(server.reported("{\"type\":\"ADSDK\",\"msg\":\"-100|null|mi_bid_300|no ad x\"}"));
    }

    @Test
    public void aPlatformWithoutAChannelForTheStyleAbortsTheRound() {
        platforms("mi", "mi_bid_300");
        // No platform has a channel for style 1, so the round ends with neither callback, even
        // after ten settles.
        round(1);
        for (int i = 0; i < 10; i++) {
            SdkHost.settle();
        }
        assertNull(outcome);
    }

    @Test
    public void thePlacementShowsAWinnerInItsRangeElseLoadsItsOwnChannel() {
        platforms("mi", "mi_bid_680");
        // An own channel reaching up to 1000 covers the 680 bid, so the winner is shown. One
        // capped at 500 does not, so the placement loads its own channel.
        assertNotNull(show("1000", "Ad mi_bid_680"));
        assertNotNull(show("500", "Ad mi_own_500"));
    }

    private android.view.View show(String ecpmHigh, String title) {
        // Builds advert 301 as an interstitial whose single channel, mi_own_ plus ecpmHigh, sets a
        // DFC range from 0 to ecpmHigh with SWT on.
        new InterstitialPlacement(activity, new AdvertEntry("{\"ID\":\"301\",\"ES\":3,\"CHL\":[{\"ID\":\"mi_own_" + ecpmHigh
                + "\",\"APN\":107,\"TP\":100,\"DFC\":{\"EMIN\":0,\"EMAX\":" + ecpmHigh + ",\"SWT\":true}}]}"), null).show(activity);
        SdkHost.settleUntil(() -> SdkHost.findText(activity.getWindow().getDecorView(), title) != null);
        return SdkHost.findText(activity.getWindow().getDecorView(), title);
    }
}
