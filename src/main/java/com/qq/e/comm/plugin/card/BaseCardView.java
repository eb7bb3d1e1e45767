/*
 * Base for ad cards. Subclasses fill a card in setupViews by building children with the protected
 * create helpers; the constructor calls setupViews once it has fixed the ad, bar, position, close
 * flag and size. show then attaches the card to a parent with the subclass's container params plus
 * a placement rule, and slides it in. Button clicks and anything else routed to onClick launch the
 * ad, while handleTouch, given touch events, dims the view chosen with setTrackingId.
 */
package com.qq.e.comm.plugin.card;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.image.ImageLoadListener;
import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.image.ImageResult;
import com.qq.e.comm.plugin.model.AdItem;
import com.qq.e.comm.plugin.util.DimenUtil;
import com.qq.e.comm.plugin.widget.ActionButton;
import com.qq.e.comm.plugin.widget.ActionButton.ActionButtonBuilder;
import com.unity3d.player.R;

/**
 * An ad card shown over a bottom bar: large in landscape, compact in portrait. The views it makes
 * carry the ids the cards lay out against (icon R.style.BaseUnityTheme, description
 * R.style.ExoMediaButton, title R.style.ExoMediaButton_Next, button
 * R.style.ExoMediaButton_FastForward). A click opens the ad: the installed app, else its link.
 */
public abstract class BaseCardView extends RelativeLayout implements View.OnClickListener {

    protected final View bottomBar;
    protected final AdItem adItem;
    protected final int position;
    protected final boolean supportClose;
    protected final boolean isLarge;
    /**
     * NO_ID until setTrackingId is called, and findViewById never matches NO_ID, so handleTouch
     * does nothing before then.
     */
    private int trackingId = View.NO_ID;

    public BaseCardView(Context context, View bottomBar, AdItem adItem, int position, boolean supportClose) {
        super(context);
        this.bottomBar = bottomBar;
        this.adItem = adItem;
        this.position = position;
        this.supportClose = supportClose;
        // Read once here; a later rotation does not change the card's size.
        this.isLarge = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Runs inside the superclass constructor, before any subclass field initializers, so
        // setupViews may rely only on the fields assigned above.
        setupViews();
    }

    public abstract void setupViews();

    public abstract RelativeLayout.LayoutParams createContainerParams(boolean isLarge);

    public abstract int getLayoutType();

    /**
     * Slides up from below its resting place.
     */
    public TranslateAnimation createEnterAnimation() {
        // Y moves from one full card height below to zero, so the card rises into place.
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
    }

    /**
     * The rule that places the card in its parent: above the bottom bar, or a parent alignment.
     */
    public int getGravity() {
        return RelativeLayout.ABOVE;
    }

    /**
     * Adds the card to the bottom bar's RelativeLayout parent, placed by getGravity, and starts
     * its 300 ms enter animation.
     */
    public void show(RelativeLayout parent) {
        RelativeLayout.LayoutParams params = createContainerParams(isLarge);
        // ABOVE needs an anchor, the bottom bar's id; any other gravity is added as a rule against
        // the parent itself.
        if (getGravity() == RelativeLayout.ABOVE) {
            params.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        } else {
            params.addRule(getGravity());
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setTag(getLayoutType());
        parent.addView(this, params);
        Animation enter = createEnterAnimation();
        // Set here because a new TranslateAnimation has a zero duration and would finish at once.
        enter.setDuration(300);
        startAnimation(enter);
    }

    protected ImageView createIconView(int rule) {
        ImageView icon = createImageView(adItem.getIconUrl());
        icon.setId(R.style.BaseUnityTheme);
        icon.setLayoutParams(ruleParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, rule));
        return icon;
    }

    protected ImageView createLogoView(int rule) {
        ImageView logo = createImageView(adItem.getLogoUrl());
        // A fixed 39 by 18 dp box held to the parent's left, plus the caller's rule.
        RelativeLayout.LayoutParams params = ruleParams(DimenUtil.dp(getContext(), 39), DimenUtil.dp(getContext(), 18), rule);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logo.setLayoutParams(params);
        return logo;
    }

    protected TextView createDescriptionView() {
        // Description and title differ only in text, size and colour: 15 sp black against 12 sp
        // gray.
        TextView description = createText(adItem.getDescription(), 15, Color.BLACK);
        description.setId(R.style.ExoMediaButton);
        return description;
    }

    protected TextView createTitleView() {
        TextView title = createText(adItem.getTitle(), 12, Color.GRAY);
        title.setId(R.style.ExoMediaButton_Next);
        return title;
    }

    protected ActionButtonBuilder createActionButtonBuilder(String text, int width) {
        return new ActionButtonBuilder(getContext(), text, width);
    }

    protected ActionButton createActionButton(ActionButtonBuilder builder) {
        ActionButton button = new ActionButton(getContext(), builder);
        // The click listener is this card, so pressing the button runs onClick.
        button.setId(R.style.ExoMediaButton_FastForward);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * The view whose press handleTouch shows.
     */
    protected void setTrackingId(int id) {
        trackingId = id;
    }

    /**
     * Shows the tracked view pressed (dimmed) while a touch is down on it.
     */
    protected void handleTouch(MotionEvent event) {
        View tracked = findViewById(trackingId);
        if (tracked != null) {
            int action = event.getActionMasked();
            // DOWN and MOVE dim to 0.6; UP, CANCEL and any other action restore full alpha.
            tracked.setAlpha(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ? 0.6f : 1f);
        }
    }

    @Override
    public void onClick(View v) {
        // The package manager returns null for a package that is not installed or has no launcher
        // entry, so the link is tried next.
        Intent intent = adItem.getPackageName() != null
                ? getContext().getPackageManager().getLaunchIntentForPackage(adItem.getPackageName()) : null;
        if (intent == null && adItem.getLink() != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.getLink()));
        }
        if (intent != null) {
            // Needed when the card's context is not an activity, since starting an activity from
            // any other context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Nothing on the device opens the link.
            }
        }
    }

    private RelativeLayout.LayoutParams ruleParams(int width, int height, int rule) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(rule);
        return params;
    }

    private TextView createText(String text, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setEllipsize(android.text.TextUtils.TruncateAt.END);
        return view;
    }

    private ImageView createImageView(String url) {
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A null URL leaves the view empty; a loaded image arrives later on the main thread.
        if (url != null) {
            ImageLoader.getInstance().load(url, new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String url, ImageView view, ImageResult result) {
                    // The loader passes a null view, so the captured image is set instead; a file
                    // that does not decode gives a null bitmap and the view stays blank.
                    image.setImageBitmap(BitmapFactory.decodeFile(result.getFile().getAbsolutePath()));
                }

                @Override
                public void onLoadFailed(String url, int errorCode, Exception exception) {
                }
            });
        }
        return image;
    }
}
