/*
 * Tests the card views that show an AdItem inside a RelativeLayout, above a 96-pixel bottom bar
 * that setUp builds. ad builds the item from JSON with a chosen package name and tag list, and
 * show attaches a card and settles. Tests then check child views found by their R.style ids, tag
 * rendering, touch feedback, the enter animation, screenshot pixels and the intent a click starts.
 */
package com.qq.e.comm.plugin.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sns.sdk.SdkHost;
import com.qq.e.comm.plugin.model.AdItem;
import com.sdk.GameMainActivity;
import com.unity3d.player.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The ad cards as README's example shows them: above a bottom bar in a RelativeLayout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardsTest {

    /**
     * File URI of the stub image, used for the icon and some tags.
     */
    private static final String IMAGE = new File("stubs/mi-ad.png").toURI().toString();

    private Activity activity;
    private RelativeLayout layout;
    private View bottomBar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RelativeLayout(activity);
        bottomBar = new View(activity);
        bottomBar.setId(View.generateViewId());
        // 96 pixels tall and pinned to the bottom; AppCardView sits directly on top of it.
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(bottomBar, barParams);
        activity.setContentView(layout);
    }

    private AdItem ad(String packageName, String tags) throws Exception {
        // open_text carries leading and trailing spaces and a newline, which the compact installed
        // card shows as "Open now". tags are pasted in raw, so callers pass comma-separated JSON
        // objects or an empty string.
        return new AdItem(new JSONObject(("{'title':'Puzzle World','desc':'Play now','icon_url':'" + IMAGE + "',"
                + "'action_text':'Open','open_text':'  Open\\n now ','package_name':'" + packageName + "',"
                + "'link':'https://example.com/app','tags':[" + tags + "]}").replace('\'', '"')));
    }

    private <T extends BaseCardView> T show(T card) {
        card.show(layout);
        SdkHost.settle();
        return card;
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density, rounded, so the layout checks can
        // compare exactly.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    @Test
    public void appCardLaysOutIconTextButtonAndTags() throws Exception {
        // Five tags: icon and text, text only, an icon that cannot load, text too long for the
        // row, and an icon URL pointing at a file that is not an image.
        AppCardView card = show(new AppCardView(activity, bottomBar, ad("com.other", "{'icon_url':'" + IMAGE + "','text':'Hot'},"
                + "{'text':'Free'},{'icon_url':'file:/no/such.png','text':'New'},{'text':'A tag far too long to fit in the row'},"
                + "{'icon_url':'" + new File("pom.xml").toURI() + "','text':'Odd'}"), 0, true));
        View icon = card.findViewById(R.style.BaseUnityTheme);
        View summary = card.findViewById(R.style.ExoMediaButton);
        View title = card.findViewById(R.style.ExoMediaButton_Next);
        View button = card.findViewById(R.style.ExoMediaButton_FastForward);
        // Summary sits right of the icon and left of the button; title sits below the summary and
        // also left of the button.
        assertTrue(summary.getLeft() >= icon.getRight() && summary.getRight() <= button.getLeft());
        assertTrue(title.getTop() >= summary.getBottom() && title.getRight() <= button.getLeft());
        // The button ends 10 dp inside the card's right edge, and the card's bottom meets the top
        // of the bottom bar.
        assertEquals(card.getWidth() - dp(10), button.getRight());
        assertEquals(bottomBar.getTop(), card.getBottom());

        LinearLayout tags = (LinearLayout) card.getChildAt(4);
        // A tag with an icon puts one ImageFileSpan over its first character. A tag whose icon
        // fails falls back to its text, and one too long for the row is hidden.
        assertTrue(((Spanned) ((TextView) tags.getChildAt(0)).getText()).getSpans(0, 1, AppCardView.ImageFileSpan.class).length == 1);
        assertEquals("Free", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals("New", ((TextView) tags.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, tags.getChildAt(3).getVisibility());

        Bitmap shot = SdkHost.screenshot(card, "app-card");
        // The icon's centre pixel must match the stub image's color, showing that the image was
        // decoded and drawn.
        assertEquals(Color.rgb(230, 120, 30), shot.getPixel((icon.getLeft() + icon.getRight()) / 2, (icon.getTop() + icon.getBottom()) / 2));
    }

    @Test
    public void compactInstalledCardShowsTheOpenTextAndTracksButtonTouches() throws Exception {
        InstalledAppCardView card = show(new InstalledAppCardView(activity, bottomBar, ad("com.other", ""), 0, true));
        assertEquals("Open now", ((TextView) card.findViewById(R.style.ExoMediaButton_Pause)).getText().toString());
        // Unlike AppCardView, this compact card reaches the layout's bottom rather than stopping
        // at the bar.
        assertEquals(layout.getHeight(), card.getBottom());
        View button = card.findViewById(R.style.ExoMediaButton_FastForward);
        assertTrue(button.getTop() >= card.findViewById(R.style.BaseUnityTheme).getBottom());
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Pressing the button dims it to 0.6 alpha, and releasing restores full opacity.
        assertEquals(0.6f, button.getAlpha(), 0f);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(1f, button.getAlpha(), 0f);
        SdkHost.screenshot(card, "installed-card-compact");
    }

    @Test
    @Config(qualifiers = "land")
    public void largeInstalledCardSlidesInFromTheRight() throws Exception {
        InstalledAppCardView card = show(new InstalledAppCardView(activity, bottomBar, ad("com.other", ""), 0, true));
        // In landscape the card is 144 dp wide, and the same text view shows a fixed hint instead
        // of the open text.
        assertEquals(dp(144), card.getWidth());
        TextView hint = card.findViewById(R.style.ExoMediaButton_Pause);
        assertEquals("已安装应用将直接打开", hint.getText().toString());
        // The button ends 8 dp above the hint.
        assertEquals(hint.getTop() - dp(8), card.findViewById(R.style.ExoMediaButton_FastForward).getBottom());
        Animation enter = card.createEnterAnimation();
        enter.setDuration(300);
        // Sized with the card and the layout and run from time 0 over 300 ms. At time 0 the X
        // translation equals the card's width, so the card starts offset to the right by its own
        // width.
        enter.initialize(card.getWidth(), card.getHeight(), layout.getWidth(), layout.getHeight());
        enter.setStartTime(0);
        Transformation start = new Transformation();
        enter.getTransformation(0, start);
        float[] values = new float[9];
        start.getMatrix().getValues(values);
        assertEquals(card.getWidth(), values[Matrix.MTRANS_X], 0.5f);
        SdkHost.screenshot(card, "installed-card-large");
    }

    @Test
    public void aClickOpensTheInstalledAppElseTheLink() throws Exception {
        // The first package resolves to an app whose launch intent targets GameMainActivity, so a
        // click on the card opens that app directly.
        show(new AppCardView(activity, bottomBar, ad("com.calvidor", ""), 0, true)).performClick();
        Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GameMainActivity.class.getName(), launch.getComponent().getClassName());
        // With com.other the test expects no installed app, so the button opens the ad's link as
        // an ACTION_VIEW intent.
        show(new InstalledAppCardView(activity, bottomBar, ad("com.other", ""), 0, true))
                .findViewById(R.style.ExoMediaButton_FastForward).performClick();
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app", view.getDataString());
    }
}
