/*
 * Tests the adapters that CustomProxyCtrl creates for a channel, against the MMAdSdk stub. load
 * builds a channel of a given form and exposure style, loads it and records each preload outcome
 * in events. placement supplies a BannerPlacement subclass that records shown and closed into the
 * same list, and field reads private adapter state by reflection. Tests then show, click, close or
 * destroy the adapter and check the layout class chosen, views in the window and the host's
 * reports.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.SdkHost;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ChannelEntry;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.android.sns.sdk.entry.SDKResponseEntry;
import com.android.sns.sdk.plugs.ad.BannerPlacement;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.ctrl.AdPlacement;
import com.android.sns.sdk.plugs.ad.ctrl.CustomProxyCtrl;
import com.android.sns.sdk.plugs.ad.listener.ICustomPreloadEvent;
import com.android.sns.sdk.plugs.ad.proxy.CustomAdAdapter;
import com.android.sns.sdk.remote.plugs.ad.proxy.mi.MiGlobalInfo;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.DefaultBannerLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout0;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout3;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout6;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfBannerLayout7;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfInterstitialLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfPosterLayout;
import com.android.sns.sdk.remote.plugs.ad.proxy.view.SelfSplashLayout;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Mi native and template adapters as a placement loads, shows and closes them.
 */
@RunWith(RobolectricTestRunner.class)
public class MiAdaptersTest {

    /**
     * Kept in call order, so tests compare the whole list or read its last entry.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private SdkHost server;

    @Before
    public void setUp() throws Exception {
        server = new SdkHost("{}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Most tests need the SDK marked initialised; loadReportsItsOutcome clears the flag for
        // its first load.
        MiGlobalInfo.getInstance().setAdvertInit(true);
    }

    @After
    public void tearDown() {
        server.close();
        // Restores the stub image and clears the cached config, both of which some tests change.
        MMAdSdk.setImageUrl(new java.io.File("stubs/mi-ad.png").toURI().toString());
        GlobalEntryHolder.getInstance().cacheConfig(null);
    }

    private CustomAdAdapter load(String posId, int form, int style) {
        ChannelEntry channel = new ChannelEntry("{\"ID\":\"" + posId + "\",\"APN\":" + form + ",\"TP\":100}");
        channel.setSNSPlacementExposureType(style);
        // The form picks the adapter: 109 is cast to MiNativeAdapter below, and 110 gives one with
        // a tempContainer.
        CustomAdAdapter adapter = CustomProxyCtrl.getInstance().createAdapter(activity, channel);
        adapter.setCustomPreloadListener(new ICustomPreloadEvent() {
            @Override
            public void onAdPreloadDone(CustomAdAdapter loaded, String code, String msg) {
                // A success records "done" plus the message, and a failure records the ErrorCode
                // name plus the message, e.g. "CUSTOM_NO_FILL -100|no ad x".
                events.add("done " + msg);
            }

            @Override
            public void onAdPreloadFailed(CustomAdAdapter failed, ErrorCode code, String msg) {
                events.add(code + " " + msg);
            }
        });
        // The adapter is returned whatever the outcome, so callers read the result from events.
        adapter.loadCustomAd(activity);
        SdkHost.settle();
        return adapter;
    }

    private AdPlacement placement(int style, String weights) {
        // BSW holds colon-separated weights that choose the banner layout; an empty string leaves
        // the default layout.
        AdvertEntry advert = new AdvertEntry("{\"ID\":\"200\",\"ES\":" + style + ",\"BSW\":\"" + weights + "\"}");
        // A BannerPlacement serves every style here; only its two callbacks are overridden, so
        // they can be recorded.
        return new BannerPlacement(activity, advert, null) {
            @Override
            public void onAdShown(CustomAdAdapter shown) {
                events.add("shown");
            }

            @Override
            public void onAdClose(CustomAdAdapter closed) {
                events.add("closed");
            }
        };
    }

    private static Object field(Object owner, String name) throws Exception {
        Class<?> cls = owner.getClass();
        // Walks up from the runtime class to the first class that declares the name, so inherited
        // private fields can be read; the name must be declared somewhere in the hierarchy.
        while (java.util.Arrays.stream(cls.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
            cls = cls.getSuperclass();
        }
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void loadReportsItsOutcome() {
        MiGlobalInfo.getInstance().setAdvertInit(false);
        // With the SDK not initialised the load fails with 1001; after re-init, an empty channel
        // id fails with 1002.
        load("mi_1", 109, 7);
        MiGlobalInfo.getInstance().setAdvertInit(true);
        load("", 109, 7);
        // A plain load succeeds, and its message is JSON of title, description and image URL, with
        // each / in the URL escaped as \/.
        load("mi_1", 109, 7);
        MMAdSdk.failNextLoad(new MMAdError(-100, "no ad", "x"));
        load("mi_1", 109, 7);
        // The detail text decides the code: one containing 40019 maps to CUSTOM_ID_NOT_MATCH and
        // one with 40020 to CUSTOM_INTERNAL_ERROR. The "| " in "a | 40019" is dropped from the
        // message, so the only bar left is the one after the code.
        MMAdSdk.failNextLoad(new MMAdError(-300, "bad", "a | 40019"));
        load("mi_1", 109, 7);
        MMAdSdk.failNextLoad(new MMAdError(-300, "bad", "40020"));
        load("mi_1", 109, 7);
        // An empty detail adds nothing, giving "-7|oops" with no trailing space.
        MMAdSdk.failNextLoad(new MMAdError(-7, "oops", ""));
        // The returned adapter's own load listener is then called with no ads, which must count as
        // no fill with code 1003.
        CustomAdAdapter adapter = load("mi_1", 109, 7);
        ((MiNativeAdapter) adapter).new MiNativeListener().onFeedAdLoaded(Collections.emptyList());
        assertEquals(List.of("CUSTOM_INIT_ERROR 1001|custom sdk not init",
                "SDK_CHANNEL_ID_EMPTY 1002|channel id empty",
                "done {\"title\":\"Ad mi_1\",\"desc\":\"Feed ad of position mi_1\",\"img\":\"" + MMAdSdk.getImageUrl().replace("/", "\\/") + "\"}",
                "CUSTOM_NO_FILL -100|no ad x",
                "CUSTOM_ID_NOT_MATCH -300|bad a 40019",
                "CUSTOM_INTERNAL_ERROR -300|bad 40020",
                "CUSTOM_INTERNAL_ERROR -7|oops",
                "CUSTOM_NO_FILL 1003|no fill"), events);
    }

    @Test
    public void showPicksTheLayoutByExposureAndBannerStyle() throws Exception {
        // Exposure style picks the layout: 7 poster, 2 and 6 splash, 3 interstitial, 1 banner. For
        // banners the weights decide: a 100 in slot one, two, three or four gives
        // SelfBannerLayout0, 6, 7 or 3, and no weights give the default layout.
        Object[][] cases = {{7, "", SelfPosterLayout.class}, {2, "", SelfSplashLayout.class}, {6, "", SelfSplashLayout.class},
                {3, "", SelfInterstitialLayout.class}, {1, "", DefaultBannerLayout.class}, {1, "100", SelfBannerLayout0.class},
                {1, "0:100", SelfBannerLayout6.class}, {1, "0:0:100", SelfBannerLayout7.class}, {1, "0:0:0:100", SelfBannerLayout3.class}};
        for (Object[] c : cases) {
            // Cases with weights also cache a config with ELD on; the others cache an empty one.
            GlobalEntryHolder.getInstance().cacheConfig(new SDKResponseEntry(((String) c[1]).isEmpty() ? "{}" : "{\"CFG\":{\"ELD\":true}}"));
            CustomAdAdapter adapter = load("mi_1", 106, (int) c[0]);
            adapter.showCustomAd(activity, placement((int) c[0], (String) c[1]));
            SdkHost.settle();
            assertSame(c[2], field(adapter, "nativeLayout").getClass());
            assertTrue(adapter.getClickView().isAttachedToWindow());
        }
    }

    @Test
    public void closeControlShowsAfterFiveSecondsAndClosesTheAd() {
        CustomAdAdapter adapter = load("mi_1", 109, 7);
        adapter.showCustomAd(activity, placement(7, ""));
        SdkHost.settle();
        View close = SdkHost.findText(activity.getWindow().getDecorView(), "关闭");
        // At 4.9 seconds the close control is still hidden; the next 100 ms reach five seconds and
        // show it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(close.isShown());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(close.isShown());
        close.performClick();
        // Clicking it removes the ad's view and ends with the placement's onAdClose.
        assertFalse(adapter.getClickView().isAttachedToWindow());
        assertEquals("closed", events.get(events.size() - 1));
    }

    @Test
    public void anImageThatCannotLoadIsARenderErrorAndTheViewLeaves() {
        MMAdSdk.setImageUrl("file:/no/such/image.png");
        CustomAdAdapter adapter = load("mi_1", 109, 7);
        adapter.showCustomAd(activity, placement(7, ""));
        // Waits until the last event is the render error, then checks that the view was taken off.
        SdkHost.settleUntil(() -> events.get(events.size() - 1).startsWith("CUSTOM_RENDER_ERROR"));
        assertFalse(adapter.getClickView().isAttachedToWindow());
    }

    @Test
    public void aNativeBannerReportsItsStyleWhenShownAndClicked() {
        GlobalEntryHolder.getInstance().cacheConfig(new SDKResponseEntry("{\"CFG\":{\"ELD\":true}}"));
        CustomAdAdapter adapter = load("mi_1", 106, 1);
        // Weights 0:100 select SelfBannerLayout6; the two reports differ only in their last words,
        // one sent for the show and one for the click.
        adapter.showCustomAd(activity, placement(1, "0:100"));
        SdkHost.settle();
        adapter.getClickView().performClick();
        assertTrue(server.reported("{\"type\":\"AD_BANNER\",\"msg\":\"小米新样式2展示\"}"));
        assertTrue(server.reported("{\"type\":\"AD_BANNER\",\"msg\":\"小米新样式2点击\"}"));
    }

    @Test
    public void destroyClearsTheContainerAndReleasesTheAd() throws Exception {
        CustomAdAdapter adapter = load("mi_1", 109, 7);
        adapter.showCustomAd(activity, placement(7, ""));
        SdkHost.settle();
        ViewGroup container = (ViewGroup) field(adapter, "container");
        adapter.destroy(activity);
        assertEquals(0, container.getChildCount());
        // destroy must also destroy the MMFeedAd held as material.
        assertTrue(((com.xiaomi.ad.mediation.feedad.MMFeedAd) field(adapter, "material")).isDestroyed());
    }

    @Test
    public void templateShowsInItsContainerAndDismissCloses() throws Exception {
        CustomAdAdapter adapter = load("mi_t", 110, 3);
        assertTrue(adapter.isReady());
        adapter.showCustomAd(activity, placement(3, ""));
        SdkHost.settle();
        assertEquals("shown", events.get(events.size() - 1));
        FrameLayout temp = (FrameLayout) field(adapter, "tempContainer");
        // The template container is 400 dp wide, rounded to pixels with the display density.
        assertEquals(Math.round(400 * activity.getResources().getDisplayMetrics().density), temp.getLayoutParams().width);
        // The template's own Close control closes the ad and empties the container.
        SdkHost.findText(temp, "Close").performClick();
        assertEquals("closed", events.get(events.size() - 1));
        assertEquals(0, temp.getChildCount());

        adapter = load("mi_t", 110, 3);
        adapter.showCustomAd(activity, placement(3, ""));
        SdkHost.settle();
        temp = (FrameLayout) field(adapter, "tempContainer");
        // closeCustomAd detaches the container from its parent, empties it and leaves the adapter
        // not ready.
        adapter.closeCustomAd(activity);
        assertNull(temp.getParent());
        assertEquals(0, temp.getChildCount());
        assertFalse(adapter.isReady());
    }
}
