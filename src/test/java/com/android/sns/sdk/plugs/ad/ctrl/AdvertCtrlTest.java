/*
 * Runs the SDK the way an app starts it, under Robolectric. setUp hands CONFIG to an SdkHost, and
 * its start returns the activity. Each test then drives the game API or the AdvertCtrl singleton
 * and checks placements, views in the decor tree, the main looper's simulated clock, logs and the
 * reports the host received. Ads are found on screen by title text of the form "Ad " plus channel
 * id, which is why every channel that advert builds is "mi_" plus the advert id.
 */
package com.android.sns.sdk.plugs.ad.ctrl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.android.sns.sdk.SdkHost;
import com.android.sns.sdk.base.CrashHandler;
import com.android.sns.sdk.decompose.SNSGameApi;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.plugs.ad.BannerPlacement;
import com.android.sns.sdk.plugs.ad.FloatIconPlacement;
import com.android.sns.sdk.plugs.ad.InterstitialPlacement;
import com.android.sns.sdk.plugs.ad.PosterPlacement;
import com.android.sns.sdk.plugs.ad.RewardVideoPlacement;
import com.android.sns.sdk.plugs.ad.SplashPlacement;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK as the app starts it: config from the server, placements, and the game's calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertCtrlTest {

    /**
     * Builds one advert with single quotes that CONFIG swaps for JSON quotes afterwards; ES is the
     * exposure style and APN the channel's form. For example advert("104", 1, 106) gives ID 104,
     * ES 1, RF 30 and one channel mi_104 with APN 106. The tests treat RF 30 as the banner refresh
     * period in seconds.
     */
    static String advert(String id, int style, int form) {
        return String.format("{'ID':'%s','ES':%d,'RF':30,'CHL':[{'ID':'mi_%s','APN':%d,'TP':100}]}", id, style, id, form);
    }

    /**
     * Style decides the placement class: ES 1 banner, 7 poster, 8 float icon, 3 interstitial, 2
     * splash and 4 reward video, while 601 with ES 5 gets none. PLL names 301 for preloading, and
     * FNA 3 comes back from getFXTimes. The quote swap runs on the whole concatenation, so it
     * covers advert's output too.
     */
    static final String CONFIG = ("{'CFG':{'ELD':true,'FNA':3},'PLL':['301'],'ADL':[" + advert("104", 1, 106) + ","
            + advert("126", 1, 106) + "," + advert("200", 7, 109) + "," + advert("201", 7, 109) + ","
            + advert("270", 8, 112) + "," + advert("301", 3, 107) + "," + advert("401", 2, 108) + ","
            + advert("501", 4, 105) + "," + advert("601", 5, 114) + "]}").replace('\'', '"');

    private SdkHost host;
    private Activity activity;
    /**
     * A singleton, so the same controller serves every test; only the host and activity are
     * rebuilt in setUp.
     */
    private final AdvertCtrl ctrl = AdvertCtrl.getInstance();

    @Before
    public void setUp() throws Exception {
        host = new SdkHost(CONFIG);
        activity = host.start();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private View adView(String id) {
        return SdkHost.findText(activity.getWindow().getDecorView(), "Ad mi_" + id);
    }

    /**
     * Goes through the public game API, then settles until the ad's title is in the view tree, so
     * callers can use adView right away.
     */
    private void show(String id) {
        SNSGameApi.showAd(id);
        SdkHost.settleUntil(() -> adView(id) != null);
    }

    /**
     * Moves the main looper's clock forward by the given seconds, then settles so the work this
     * released also runs.
     */
    private void advance(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        SdkHost.settle();
    }

    @Test
    public void startCachesConfigAndCreatesPlacementsByStyleAndIdRange() {
        assertTrue(GlobalEntryHolder.getInstance().isSdkInitDone());
        assertEquals(3, GlobalEntryHolder.getInstance().getResponseCache().getGlobalConfig().getFXTimes());
        assertTrue(ctrl.getPlacementById("104") instanceof BannerPlacement);
        assertTrue(ctrl.getPlacementById("200") instanceof PosterPlacement);
        assertTrue(ctrl.getPlacementById("270") instanceof FloatIconPlacement);
        assertTrue(ctrl.getPlacementById("301") instanceof InterstitialPlacement);
        assertTrue(ctrl.getPlacementById("401") instanceof SplashPlacement);
        assertTrue(ctrl.getPlacementById("501") instanceof RewardVideoPlacement);
        assertNull(ctrl.getPlacementById("601"));
        // 301 is the only id in PLL, so start has already loaded an adapter for it.
        assertNotNull(PreloadCtrl.getInstance().pollReadyAdapter("301"));
        assertEquals("1.0.0", ctrl.getPluginInfo());
    }

    @Test
    public void posterExposureHidesItTwoSecondsLaterAndOnlyForPoster200() throws Exception {
        show("200");
        show("201");
        View first = adView("200");
        View screen = activity.getWindow().getDecorView();
        // The middle column, a third of the way down, must show rgb(230, 120, 30), the color
        // CardsTest also reads from the stub image.
        assertEquals(Color.rgb(230, 120, 30), SdkHost.screenshot(screen, "poster-200").getPixel(screen.getWidth() / 2, screen.getHeight() / 3));
        advance(2);
        // Two seconds after exposure, poster 200 leaves the window while 201, shown at the same
        // time, stays.
        assertTrue(!first.isAttachedToWindow());
        assertTrue(adView("201").isAttachedToWindow());
        show("200");
        // Showing 200 again builds a new view rather than reattaching the old one.
        assertNotSame(first, adView("200"));
    }

    @Test
    public void closeBannerRemovesItAndStopsTheRefresh() {
        show("104");
        ctrl.closeBannerView("104");
        SdkHost.settle();
        assertNull(adView("104"));
        // 31 seconds passes the 30-second RF, so a refresh that was still running would have
        // brought the banner back.
        advance(31);
        assertNull(adView("104"));
        show("104");
        show("126");
        // An empty id closes every banner, here both 104 and 126.
        ctrl.closeBannerView("");
        SdkHost.settle();
        assertNull(adView("104"));
        assertNull(adView("126"));
    }

    @Test
    public void bannerReloadsAfterItsRefreshSeconds() {
        show("104");
        View first = adView("104");
        advance(30);
        // After the 30-second refresh, the reload puts a new view instance in place of the first.
        SdkHost.settleUntil(() -> adView("104") != null && adView("104") != first);
        assertNotSame(first, adView("104"));
    }

    @Test
    public void closeAndHidePosters() {
        show("200");
        show("201");
        ctrl.closePosterView("200");
        SdkHost.settle();
        assertNull(adView("200"));
        assertNotNull(adView("201"));
        // As with banners, an empty id closes every poster that is left.
        ctrl.closePosterView("");
        SdkHost.settle();
        assertNull(adView("201"));

        show("201");
        ctrl.invisiblePosterView("201", false);
        SdkHost.settle();
        assertNull(adView("201"));
        // Clearing the log limits the check to the second show of 201, which must reuse the hidden
        // ad without a new request.
        ShadowLog.clear();
        show("201");
        assertTrue(ShadowLog.getLogsForTag("MiNativeAdapter").stream().noneMatch(l -> l.msg.contains("request new")));
    }

    @Test
    public void clickReachesOnlyAShownPoster() {
        show("104");
        show("200");
        ShadowLog.clear();
        // 104 is a banner, so clicking it as a poster must log nothing under adtrace.
        ctrl.clickPosterView("104");
        assertTrue(ShadowLog.getLogsForTag("adtrace").isEmpty());
        ctrl.clickPosterView("200");
        assertEquals(" mi native clicked... ", ShadowLog.getLogsForTag("adtrace").get(0).msg);
    }

    @Test
    public void uncaughtExceptionIsReportedToTheServerThenHandedOn() throws Exception {
        List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        // Installed before CrashHandler registers; the last assertion shows the crash still
        // reaches it after the server report.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        CrashHandler.getInstance().register(activity);
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        // The uncaught handler runs on the crashing thread before it ends, so after join both the
        // report and the hand-on have happened.
        crash.join();
        assertTrue(host.reported("{\"type\":\"UCE\",\"msg\":\"boom\"}"));
        assertEquals("boom", handedOn.get(0).getMessage());
    }

    @Test
    public void aFormWithoutAdapterReportsTheFailure() {
        // 501 has form 105, which has no adapter, so showing it reports an ADSDK failure.
        ctrl.getPlacementById("501").show(activity);
        assertTrue(host.reported("\"type\":\"ADSDK\""));
    }
}
