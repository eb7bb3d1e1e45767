/*
 * Builds an app-rendered Mi feed ad. createNativeView makes the shared widgets, lets the subclass
 * arrange them into the card, places the card in a root layer through cardParams, and starts
 * loading the first image. The loaded bitmap goes into every view registered through addImageView,
 * including views added after it arrives. Once the view exists, the caller may size or style the
 * card, schedule the close control and call bindViewAction to register the view with the ad SDK.
 * card and root are set only by createNativeView, so the methods that use them need it to run
 * first.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sns.sdk.util.ScreenUtil;
import com.qq.e.comm.plugin.image.ImageLoadListener;
import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.image.ImageResult;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Mi feed ad drawn by the app: a full-screen layer holding the ad card. The base holds what
 * every layout shares (image, title, description, the close control that shows after a countdown,
 * the image load that tells of an empty image); each subclass only arranges them.
 */
public abstract class BaseNativeAdLayout {

    /**
     * Receives clicks on the close control, and image loads that fail or give no decodable bitmap.
     */
    public interface LayoutEventListener {
        void onViewCtrlClose();

        void onViewRenderEmptyImage();
    }

    protected final Activity activity;
    protected final MMFeedAd ad;
    /**
     * Bound to the main looper, so the countdown touches closeBtn on the UI thread whichever
     * thread schedules it.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected FrameLayout root;
    protected FrameLayout card;
    protected ImageView image;
    protected TextView title;
    protected TextView description;
    protected TextView closeBtn;
    protected ViewGroup iconBtnLayout;
    /**
     * Each view that must show the ad image; a successful load fills them all.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    /**
     * Null until a load decodes; addImageView uses it to fill views added after that.
     */
    private Bitmap bitmap;
    /**
     * Handed to registerView in bindViewAction, so it must be set before that call.
     */
    private MMFeedAd.FeedAdInteractionListener mediaListener;
    private LayoutEventListener layoutListener;

    public BaseNativeAdLayout(Activity activity, MMFeedAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    /**
     * The card's content, arranged from image, title and description.
     */
    protected abstract View arrange();

    /**
     * Where the card sits on the screen: centred, 300dp wide, unless a subclass says otherwise.
     */
    protected FrameLayout.LayoutParams cardParams() {
        return new FrameLayout.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public void setMediaListener(MMFeedAd.FeedAdInteractionListener listener) {
        mediaListener = listener;
    }

    public void setLayoutIconListener(LayoutEventListener listener) {
        layoutListener = listener;
    }

    public View createNativeView() {
        // The widgets are built before arrange() runs, because each subclass places these fields.
        image = addImageView(new ImageView(activity));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        title = text(16, Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(ad.getTitle());
        description = text(13, Color.DKGRAY);
        description.setText(ad.getDescription());
        closeBtn = text(12, Color.WHITE);
        closeBtn.setText("关闭");
        closeBtn.setBackgroundColor(Color.argb(160, 0, 0, 0));
        closeBtn.setPadding(dp(8), dp(2), dp(8), dp(2));
        // Hidden until the delay given to startCountDownIfNeed has passed.
        closeBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutListener != null) {
                    layoutListener.onViewCtrlClose();
                }
            }
        });
        card = new FrameLayout(activity);
        card.setBackgroundColor(Color.WHITE);
        card.addView(arrange());
        // Added after the arranged content, so the close control draws above it in the card's top
        // end corner.
        card.addView(closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root = new FrameLayout(activity);
        // cardParams() is asked here, so a subclass override decides the card's size and gravity
        // inside root.
        root.addView(card, cardParams());
        loadImage();
        return root;
    }

    private void loadImage() {
        // Only the first image of the list is used. With a null or empty list the url is null and
        // is passed to the loader as is.
        String url = ad.getImageList() != null && !ad.getImageList().isEmpty() ? ad.getImageList().get(0).getUrl() : null;
        ImageLoader.getInstance().load(url, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(String url, ImageView view, ImageResult result) {
                // The downloaded file is decoded here. A missing result, a missing file or an
                // undecodable file all give a null bitmap, which is treated as a failure.
                bitmap = result != null && result.getFile() != null ? BitmapFactory.decodeFile(result.getFile().getAbsolutePath()) : null;
                if (bitmap == null) {
                    // Sends the failure with error code 0 and no exception, so the listener still
                    // hears of the empty image.
                    onLoadFailed(url, 0, null);
                    return;
                }
                for (ImageView imageView : imageViews) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed(String url, int errorCode, Exception exception) {
                if (layoutListener != null) {
                    layoutListener.onViewRenderEmptyImage();
                }
            }
        });
    }

    /**
     * An image view that shows the ad's image once loaded.
     */
    protected ImageView addImageView(ImageView imageView) {
        // A view added after the bitmap has arrived gets it at once; a view added earlier gets it
        // when the load succeeds.
        imageViews.add(imageView);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }

    /**
     * Round corners and alpha of the card, from the advert's location.
     */
    public void setViewExtraExposureParams(boolean circle, float alpha) {
        if (circle) {
            // Replaces the card's plain white color with a white drawable that has 12dp corners;
            // clipToOutline clips the card's children to those corners.
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(12));
            card.setBackground(background);
            card.setClipToOutline(true);
        }
        // A value of 0 or below leaves the card's alpha unchanged. For example, 0.8 makes the card
        // 80% opaque, while 0 does not hide it.
        if (alpha > 0) {
            card.setAlpha(alpha);
        }
    }

    /**
     * The card's size in dp, from the advert's location; 0 keeps the layout's own.
     */
    public void setViewLocParams(int width, int height) {
        // These are the FrameLayout params that cardParams() set when the card was added to root.
        // For example, width 320 and height 0 set the width to dp(320) and keep the height from
        // cardParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
        if (width > 0) {
            params.width = dp(width);
        }
        if (height > 0) {
            params.height = dp(height);
        }
        card.setLayoutParams(params);
    }

    public void startCountDownIfNeed(long millis) {
        // Each call posts its own runnable; the first one to run makes the control visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeBtn.setVisibility(View.VISIBLE);
            }
        }, millis);
    }

    /**
     * Hands the card to the ad SDK for show and click reporting; the card is the clickable view.
     */
    public View bindViewAction(Activity activity) {
        // root is the view registered with the ad SDK, and card is the only clickable view in it.
        ad.registerView(root, Collections.<View>singletonList(card), mediaListener);
        return card;
    }

    public void setIconBtnLayout(ViewGroup layout) {
        iconBtnLayout = layout;
    }

    protected TextView text(int sp, int color) {
        TextView view = new TextView(activity);
        // The size is in sp, the default unit of setTextSize.
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    protected LinearLayout linear(int orientation, View... children) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(orientation);
        // Each linear layout pads 8dp on every side, so a layout nested in another one sits 16dp
        // in from the outer edge.
        layout.setPadding(dp(8), dp(8), dp(8), dp(8));
        for (View child : children) {
            layout.addView(child);
        }
        return layout;
    }

    protected View sized(View view, int widthDp, int heightDp) {
        // A negative size is a layout constant such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) and
        // passes through unchanged; any other size is in dp. For example, sized(image,
        // MATCH_PARENT, 170) gives width -1 and height dp(170).
        view.setLayoutParams(new LinearLayout.LayoutParams(widthDp < 0 ? widthDp : dp(widthDp),
                heightDp < 0 ? heightDp : dp(heightDp)));
        return view;
    }

    protected int dp(float value) {
        return ScreenUtil.dip2px(activity, value);
    }
}
