/*
 * Builds an app card in one of two arrangements, chosen by the base class's isLarge flag. The
 * compact form is a full-width 131 dp strip: icon, description and title sit along the top, with a
 * centred action button, a bottom-right logo and a formatted open hint below. The large form is a
 * 144 by 295 dp column, with the icon on top, text under it, and the button stacked just above a
 * fixed hint line. Only the large form overrides the entry animation, sliding in from the right.
 * In both forms button touches go to handleTouch, and button and card clicks go to this view's
 * listener.
 */
package com.qq.e.comm.plugin.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.ad.AdTextFormatter;
import com.qq.e.comm.plugin.model.AdItem;
import com.qq.e.comm.plugin.util.DimenUtil;
import com.qq.e.comm.plugin.util.DrawableUtil;
import com.qq.e.comm.plugin.widget.ActionButton;
import com.qq.e.comm.plugin.widget.ActionButton.ActionButtonBuilder;
import com.unity3d.player.R;

/**
 * Card variant whose last constructor argument goes to the same base-class parameter that
 * AppCardView names supportClose.
 */
public class InstalledAppCardView extends BaseCardView {

    public InstalledAppCardView(Context context, View bottomBar, AdItem ad, int position,
            boolean hasTopBarContainer) {
        super(context, bottomBar, ad, position, hasTopBarContainer);
    }

    @Override
    public RelativeLayout.LayoutParams createContainerParams(boolean isLarge) {
        // Large mode gives a fixed 144 by 295 dp portrait card; otherwise the card fills the
        // parent's width at 131 dp high.
        return isLarge
                    ? new RelativeLayout.LayoutParams(DimenUtil.dp(getContext(), 144),
                                DimenUtil.dp(getContext(), 295))
                    : new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                DimenUtil.dp(getContext(), 131));
    }

    @Override
    public TranslateAnimation createEnterAnimation() {
        // In large mode the card starts one full card width to the right of its place and slides
        // left into it, with no vertical movement; compact mode keeps the base animation.
        if (isLarge) {
            return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f);
        }
        return super.createEnterAnimation();
    }

    @Override
    public int getGravity() {
        // Unlike the entry animation, this value is the same in both modes.
        return RelativeLayout.ALIGN_PARENT_BOTTOM;
    }

    @Override
    public int getLayoutType() {
        return 3;
    }

    @Override
    public void setupViews() {
        // isLarge must already be set when setupViews runs, since it picks which builder lays out
        // all the children.
        if (isLarge)
            buildLargeLayout();
        else
            buildCompactLayout();

        setOnClickListener(this);
        // Uses R.style.ExoMediaButton_FastForward, the id that AppCardView's text rules name as
        // their right-hand neighbour.
        setTrackingId(R.style.ExoMediaButton_FastForward);
    }

    private void buildCompactLayout() {
        final int radius = DimenUtil.dp(getContext(), 10);
        final int iconWidthAndHeight = DimenUtil.dp(getContext(), 50);
        final int margin = DimenUtil.dp(getContext(), 12);
        final int iconMargin = DimenUtil.dp(getContext(), 8);
        // Compact spacing: 3 dp lowers the description and lifts the logo off the bottom, and 22.5
        // dp, rounded to whole pixels, reserves room on the right of both text lines.
        final int spaceBetweenTextAndGimp = DimenUtil.dp(getContext(), 3);
        final int spaceBetweenTextAndExtraKey =
                    Math.round(DimenUtil.dp(getContext(), 22.5f));
        final int offsetOfBusinessLogoAndDesc = DimenUtil.dp(getContext(), 4);

        // White background at alpha 230 out of 255, so slightly see-through, with 10 dp corners.
        Drawable background = DrawableUtil
                    .createRoundedBackground(radius, Color.WHITE, 230);
        setBackgroundDrawable(background);

        // build imageView
        ImageView iconImage = createIconView(RelativeLayout.ALIGN_PARENT_TOP);

        // A 50 dp icon at the top-left, 12 dp from the left and top edges and 8 dp before the
        // text.
        LayoutParams iconParams = new LayoutParams(iconWidthAndHeight, iconWidthAndHeight);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.leftMargin = margin;
        iconParams.topMargin = margin;
        iconParams.rightMargin = iconMargin;

        addView(iconImage, iconParams);

        // build summary textView
        final TextView summaryText = createDescriptionView();
        summaryText.setSingleLine(true);

        LayoutParams summaryTextParams = new LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The description starts to the right of the view with id R.style.BaseUnityTheme, 3 dp
        // below that view's top.
        summaryTextParams.addRule(RelativeLayout.RIGHT_OF, R.style.BaseUnityTheme);
        summaryTextParams.addRule(RelativeLayout.ALIGN_TOP, R.style.BaseUnityTheme);
        summaryTextParams.topMargin = spaceBetweenTextAndGimp;
        summaryTextParams.rightMargin = spaceBetweenTextAndExtraKey;
        addView(summaryText, summaryTextParams);

        // build title textView
        final TextView titleText = createTitleView();
        titleText.setSingleLine(true);

        LayoutParams titleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.RIGHT_OF, R.style.BaseUnityTheme);
        // The title sits under the view with id R.style.ExoMediaButton, with a 1.5 dp gap rounded
        // to whole pixels.
        titleTextParams.addRule(RelativeLayout.BELOW, R.style.ExoMediaButton);
        titleTextParams.topMargin = Math.round(DimenUtil.dp(getContext(), 1.5f));
        titleTextParams.rightMargin = spaceBetweenTextAndExtraKey;
        addView(titleText, titleTextParams);

        // build businessLogo
        ImageView businessLogo = createLogoView(RelativeLayout.CENTER_VERTICAL);
        final int bizImageWidth = DimenUtil.dp(getContext(), 39);
        final int bizImageHeight = DimenUtil.dp(getContext(), 18);
        // A 39 by 18 dp logo in the bottom-right corner, 3 dp above the bottom edge.
        LayoutParams bizImageParams = new LayoutParams(bizImageWidth, bizImageHeight);
        bizImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bizImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bizImageParams.leftMargin = offsetOfBusinessLogoAndDesc;
        bizImageParams.topMargin = offsetOfBusinessLogoAndDesc;
        bizImageParams.bottomMargin = spaceBetweenTextAndGimp;
        addView(businessLogo, bizImageParams);

        // build button
        ActionButtonBuilder btnBuilder =
                    createActionButtonBuilder(adItem.getActionText(), Color.WHITE);
        btnBuilder.setGravity(Gravity.CENTER_VERTICAL);
        // The 35 dp width is set on the builder before the button is created from it.
        btnBuilder.setWidth(DimenUtil.dp(getContext(), 35));

        ActionButton btnIns = createActionButton(btnBuilder);
        // Raw touch events on the button go to handleTouch, while clicks on it reach this view's
        // listener, the same as card clicks.
        btnIns.setTouchListener(new ActionButton.TouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                handleTouch(event);
            }
        });
        final LayoutParams btnInsParams =
                    new LayoutParams(btnBuilder.getWidth(), btnBuilder.getHeight());
        // Centred horizontally, 8 dp below the view with id R.style.BaseUnityTheme, with 12 dp
        // kept on each side.
        btnInsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnInsParams.addRule(RelativeLayout.BELOW, R.style.BaseUnityTheme);
        btnInsParams.rightMargin = margin;
        btnInsParams.topMargin = iconMargin;
        btnInsParams.leftMargin = margin;

        addView(btnIns, btnInsParams);

        btnIns.setOnClickListener(this);

        // build hint textView
        final TextView hint = createHintView();
        hint.setSingleLine(true);
        // The hint shows the ad's open text after AdTextFormatter.format, on one line placed
        // bottom-centre, 8 dp above the edge.
        hint.setText(AdTextFormatter.format(adItem.getOpenText()));
        LayoutParams hintParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = offsetOfBusinessLogoAndDesc;
        hintParams.bottomMargin = iconMargin;
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        addView(hint, hintParams);
    }

    private void buildLargeLayout() {
        // create background for large card
        final int radius = DimenUtil.dp(getContext(), 10);
        // Large spacing: 60 dp icon with 42 dp on each side, 22.5 dp (rounded) for the text
        // offsets, 20 dp for the hint and the button sides, 8 dp under the button and 1 dp under
        // the logo.
        final int imageWidthAndHeight = DimenUtil.dp(getContext(), 60);
        final int logoBottomMargin = DimenUtil.dp(getContext(), 1);
        final int btnBottomMargin = DimenUtil.dp(getContext(), 8);

        final int textOffset = Math.round(DimenUtil.dp(getContext(), 22.5f));
        final int iconSideMargin = DimenUtil.dp(getContext(), 42);
        final int hintBottomMargin = DimenUtil.dp(getContext(), 20);

        Drawable background = DrawableUtil
                    .createRoundedBackground(radius, Color.WHITE, 230);
        setBackgroundDrawable(background);

        // build img logo
        ImageView iconImage = createIconView(RelativeLayout.ALIGN_PARENT_TOP);
        LayoutParams iconParams = new LayoutParams(imageWidthAndHeight, imageWidthAndHeight);
        // hintBottomMargin (20dp) also supplies the icon's top margin here.
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Centred horizontally at the top; 42 dp on each side of a 60 dp icon adds up to 144 dp,
        // the full large card width.
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iconParams.leftMargin = iconSideMargin;
        iconParams.topMargin = hintBottomMargin;
        iconParams.rightMargin = iconSideMargin;

        addView(iconImage, iconParams);

        // build summary textView
        final TextView summaryText = createDescriptionView();
        // The description may wrap to two lines, centred under the view with id
        // R.style.BaseUnityTheme, with 22.5 dp above and on both sides.
        summaryText.setMaxLines(2);

        LayoutParams summaryTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        summaryTextParams.topMargin = textOffset;
        summaryTextParams.leftMargin = textOffset;
        summaryTextParams.rightMargin = textOffset;
        summaryTextParams.addRule(RelativeLayout.BELOW, R.style.BaseUnityTheme);
        summaryTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(summaryText, summaryTextParams);

        // build title textView
        final TextView titleText = createTitleView();
        // The title wraps up to three lines under the view with id R.style.ExoMediaButton and
        // reuses the 10 dp radius as its top gap; unlike the description, it has no horizontal
        // centring rule.
        titleText.setMaxLines(3);

        LayoutParams titleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.BELOW, R.style.ExoMediaButton);
        titleTextParams.topMargin = radius;
        titleTextParams.leftMargin = textOffset;
        titleTextParams.rightMargin = textOffset;
        addView(titleText, titleTextParams);

        // build businessLogo
        ImageView businessLogo = createLogoView(RelativeLayout.CENTER_VERTICAL);
        // Reuses the params that createLogoView attached and changes only the bottom margin; the
        // cast requires that method to have set RelativeLayout params.
        LayoutParams logoParams = (LayoutParams) businessLogo.getLayoutParams();
        logoParams.bottomMargin = logoBottomMargin;
        addView(businessLogo, logoParams);

        // build button
        ActionButtonBuilder btnBuilder =
                    createActionButtonBuilder(adItem.getActionText(), Color.WHITE);
        // The 28 dp width is set on the builder before the button is created from it.
        btnBuilder.setWidth(DimenUtil.dp(getContext(), 28));

        ActionButton btnIns = createActionButton(btnBuilder);
        final LayoutParams btnInsParams =
                    new LayoutParams(btnBuilder.getWidth(), btnBuilder.getHeight());
        btnIns.setTouchListener(new ActionButton.TouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                handleTouch(event);
            }
        });
        // Stacked 8 dp above the hint, which createHintView gives the id
        // R.style.ExoMediaButton_Pause, with 20 dp kept on each side.
        btnInsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnInsParams.addRule(RelativeLayout.ABOVE, R.style.ExoMediaButton_Pause);
        btnInsParams.rightMargin = hintBottomMargin;
        btnInsParams.leftMargin = hintBottomMargin;
        btnInsParams.bottomMargin = btnBottomMargin;

        addView(btnIns, btnInsParams);

        btnIns.setOnClickListener(this);

        // build hint textView
        final TextView hint = createHintView();
        hint.setSingleLine(true);
        // Large mode shows a fixed hint string rather than the ad's formatted open text.
        hint.setText("已安装应用将直接打开");
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        // 20 dp from the bottom, the same value that spaces the icon from the top.
        hintParams.bottomMargin = hintBottomMargin;
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        addView(hint, hintParams);
    }

    private TextView createHintView() {
        TextView hint = new TextView(getContext());
        // The large button's ABOVE rule names this id; the compact layout never refers to it.
        hint.setId(R.style.ExoMediaButton_Pause);

        // Opaque light grey at 10 sp; each mode sets the text and the single-line flag itself.
        hint.setTextColor(0xffb3b3b3);

        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        return hint;
    }
}
