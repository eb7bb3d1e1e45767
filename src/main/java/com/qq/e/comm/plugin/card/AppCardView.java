/*
 * Builds a horizontal app card on a white rounded background, with an icon on the left,
 * description and title lines beside it, a business logo, an optional row of tag chips and an
 * action button on the right. setupViews adds the children one after another. Each child places
 * itself through RelativeLayout rules that name sibling ids such as R.style.BaseUnityTheme and
 * R.style.ExoMediaButton_FastForward, and a rule naming an id that no child carries has no effect.
 * Chips with an icon URL start blank and get their text when the image load ends; ImageFileSpan
 * then draws the downloaded file in place of a leading space. A layout listener hides any chip
 * whose text gets cut off.
 */
package com.qq.e.comm.plugin.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.comm.plugin.image.ImageLoadListener;
import com.qq.e.comm.plugin.image.ImageLoader;
import com.qq.e.comm.plugin.image.ImageResult;
import com.qq.e.comm.plugin.model.AdItem;
import com.qq.e.comm.plugin.model.TagItem;
import com.qq.e.comm.plugin.util.DimenUtil;
import com.qq.e.comm.plugin.util.DrawableUtil;
import com.qq.e.comm.plugin.widget.ActionButton;
import com.qq.e.comm.plugin.widget.ActionButton.ActionButtonBuilder;
import com.unity3d.player.R;

import java.io.File;
import java.util.List;

/**
 * Card variant whose constructor hands every argument straight to the base class.
 */
public class AppCardView extends BaseCardView {

    public AppCardView(Context context, View bottomBar, AdItem ad, int position,
            boolean supportClose) {
        super(context, bottomBar, ad, position, supportClose);
    }

    @Override
    public RelativeLayout.LayoutParams createContainerParams(boolean isLarge) {
        // Large mode fixes the card at 359 by 88 dp; otherwise it spans the parent's width at the
        // same 88 dp height.
        return isLarge
                            ? new RelativeLayout.LayoutParams(DimenUtil.dp(getContext(), 359),
                                                DimenUtil.dp(getContext(), 88))
                            : new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                DimenUtil.dp(getContext(), 88));
    }

    @Override
    public int getLayoutType() {
        // Returns 2 here, while InstalledAppCardView returns 3.
        return 2;
    }

    @Override
    public void setupViews() {
        // The 15 dp radius rounds every corner of an opaque white background (alpha 255).
        final int radius = DimenUtil.dp(getContext(), 15);
        Drawable background = DrawableUtil.createRoundedBackground(radius,
                            Color.WHITE, 255);
        setBackgroundDrawable(background);

        // RelativeLayout resolves sibling rules by id at layout time, so this call order sets only
        // drawing order: later children, such as the action button, draw over earlier ones where
        // they overlap.
        addIconView();
        addDescriptionView();
        addTitleView();
        addLogoView();
        addTagsRow();
        addActionButton();

        // Passing this as the listener means clicks anywhere on the card reach the base class's
        // own click handling.
        setOnClickListener(this);
    }

    private void addIconView() {
        // A 64 dp square icon, centred vertically in the 88 dp card, leaves 12 dp above and below
        // it; the 11 dp left and 10 dp right margins separate it from the card edge and the text.
        final int imageWidthAndHeight = DimenUtil.dp(getContext(), 64);
        final int iconMarginRight = DimenUtil.dp(getContext(), 10);
        final int iconMarginLeft = DimenUtil.dp(getContext(), 11);
        ImageView iconImage = createIconView(RelativeLayout.CENTER_VERTICAL);
        LayoutParams iconParams = new LayoutParams(imageWidthAndHeight,
                            imageWidthAndHeight);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconParams.leftMargin = iconMarginLeft;
        iconParams.rightMargin = iconMarginRight;
        addView(iconImage, iconParams);
    }

    private void addDescriptionView() {
        // Single line, stretched between the view with id R.style.BaseUnityTheme on its left and
        // R.style.ExoMediaButton_FastForward on its right, and top-aligned with the former.
        final TextView summaryText = createDescriptionView();
        summaryText.setSingleLine(true);
        LayoutParams summaryTextParams = new LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
        summaryTextParams.addRule(RelativeLayout.RIGHT_OF, R.style.BaseUnityTheme);
        summaryTextParams.addRule(RelativeLayout.LEFT_OF, R.style.ExoMediaButton_FastForward);
        summaryTextParams.addRule(RelativeLayout.ALIGN_TOP, R.style.BaseUnityTheme);
        addView(summaryText, summaryTextParams);
    }

    private void addTitleView() {
        final TextView titleText = createTitleView();
        titleText.setSingleLine(true);
        LayoutParams titleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.RIGHT_OF, R.style.BaseUnityTheme);
        titleTextParams.addRule(RelativeLayout.LEFT_OF, R.style.ExoMediaButton_FastForward);
        // Hangs 4 dp under the view with id R.style.ExoMediaButton, within the same left and right
        // bounds as the description.
        titleTextParams.addRule(RelativeLayout.BELOW, R.style.ExoMediaButton);
        titleTextParams.topMargin = DimenUtil.dp(getContext(), 4);
        addView(titleText, titleTextParams);
    }

    private void addLogoView() {
        // Added with no layout params, so its placement comes from whatever params createLogoView
        // attached, or from RelativeLayout defaults if there are none.
        ImageView businessLogo = createLogoView(RelativeLayout.CENTER_VERTICAL);
        addView(businessLogo);
    }

    private void addActionButton() {
        final int marginRight = DimenUtil.dp(getContext(), 10);
        final int marginLeft = DimenUtil.dp(getContext(), 7);
        // The builder's width and height, read below, size this button's layout params.
        ActionButtonBuilder btnBuilder = createActionButtonBuilder(adItem.getActionText(),
                            DimenUtil.dp(getContext(), 82));
        btnBuilder.setGravity(14);
        ActionButton btnIns = createActionButton(btnBuilder);
        final LayoutParams btnInsParams = new LayoutParams(btnBuilder.getWidth(),
                            btnBuilder.getHeight());
        // Pinned to the right edge and centred vertically, with 10 dp to the card edge and 7 dp to
        // the text on its left.
        btnInsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        btnInsParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        btnInsParams.rightMargin = marginRight;
        btnInsParams.leftMargin = marginLeft;
        addView(btnIns, btnInsParams);
    }

    private void addTagsRow() {
        List<TagItem> tags = adItem.getTags();
        // A null or empty tag list adds no row at all.
        if (tags != null && tags.size() > 0) {
            final LinearLayout layout = new LinearLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The row sits 8 dp below the view with id R.style.ExoMediaButton_Next, between the
            // same left and right neighbours as the text lines.
            layoutParams.addRule(RelativeLayout.BELOW, R.style.ExoMediaButton_Next);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.style.BaseUnityTheme);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.style.ExoMediaButton_FastForward);
            layoutParams.topMargin = DimenUtil.dp(getContext(), 8);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // Every chip shares one params object, which gives each chip 4 dp of space on its
            // right.
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
            tagParams.rightMargin = DimenUtil.dp(getContext(), 4);
            for (final TagItem tag : tags) {
                final TextView tagView = createTagView();
                // A chip with an icon URL stays blank until a load callback sets its text; a chip
                // without one gets its text at once.
                if (!TextUtils.isEmpty(tag.iconUrl)) {
                    ImageLoader.getInstance().load(tag.iconUrl, new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String url, ImageView image, ImageResult result) {
                            if (result != null && result.getFile() != null) {
                                // The leading space is a placeholder, and the span covers index 0
                                // to 1, so the icon replaces exactly that character. For tag text
                                // "Hot" the chip holds " Hot" and draws the icon followed by Hot.
                                SpannableString tagText = new SpannableString(" " + tag.text);
                                tagText.setSpan(
                                                    new ImageFileSpan(getContext(),
                                                                        result.getFile()),
                                                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tagView.setText(tagText);
                            } else {
                                tagView.setText(tag.text);
                            }
                        }

                        @Override
                        public void onLoadFailed(String url, int errorCode, Exception exception) {
                            tagView.setText(tag.text);
                        }
                    });
                } else {
                    tagView.setText(tag.text);
                }
                layout.addView(tagView, tagParams);
            }
            // The row is measured once, with unspecified width and height, before it is attached.
            layout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            addView(layout, layoutParams);
        }
    }

    private TextView createTagView() {
        TextView textView = new TextView(getContext());
        final int tagRadius = DimenUtil.dp(getContext(), 2);
        GradientDrawable background = new GradientDrawable();
        // Each chip gets BG_COLOR behind TEXT_COLOR, 11 sp text, 2 dp corners and 4 dp side
        // padding.
        background.setColor(BG_COLOR);
        background.setCornerRadius(tagRadius);
        // One line that ends in an ellipsis when too long; hideEllipsizedText relies on the
        // ellipsis count this produces.
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundDrawable(background);
        textView.setPadding(DimenUtil.dp(getContext(), 4), 0, DimenUtil.dp(getContext(), 4), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(TEXT_COLOR);
        hideEllipsizedText(textView);

        return textView;
    }

    private void hideEllipsizedText(final TextView textView) {
        // The listener stays registered, so the check runs after every global layout pass,
        // including the one that follows the late text update from an image load.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // getLayout is null before the view has been laid out, so
                                    // nothing is hidden until then.
                                    Layout layout = textView.getLayout();
                                    if (layout != null) {
                                        final int lineCount = layout.getLineCount();
                                        // Any truncation on the last line hides the whole chip
                                        // rather than show a cut-off tag; nothing here makes a
                                        // hidden chip visible again.
                                        if (layout.getEllipsisCount(lineCount - 1) > 0) {
                                            textView.setVisibility(GONE);
                                        }
                                    }
                                }
                            });
    }

    /**
     * Image span that decodes its bitmap from a local file each time the drawable is requested and
     * aligns it to the text baseline.
     */
    public static class ImageFileSpan extends DynamicDrawableSpan {

        public final Context context;
        public final File file;

        public ImageFileSpan(Context context, File file) {
            super(DynamicDrawableSpan.ALIGN_BASELINE);
            this.context = context;
            this.file = file;
        }

        @Override
        public Drawable getDrawable() {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                // A file that is no image draws nothing, with no width.
                return new ColorDrawable(Color.TRANSPARENT);
            }
            // Cuts the bitmap from x = 2 dp, y = 0, with width and height each reduced by 2 dp, so
            // 2 dp goes from the left edge and 2 dp from the bottom. If dp(context, 2) gives 4 px,
            // a 48 by 48 bitmap becomes 44 by 44.
            Drawable d = new BitmapDrawable(
                                Bitmap.createBitmap(bitmap, DimenUtil.dp(context, 2), 0,
                                                    bitmap.getWidth() - DimenUtil.dp(context, 2),
                                                    bitmap.getHeight() - DimenUtil.dp(context, 2)));
            // Whatever the crop size, the image is scaled into a 10 by 10 dp square, which also
            // sets how wide the span is in the text.
            d.setBounds(0, 0, DimenUtil.dp(context, 10), DimenUtil.dp(context, 10));
            return d;
        }
    }

    /**
     * Chip background and text colours, read by createTagView.
     */
    public static final int BG_COLOR = Color.parseColor("#EFF3F9");
    public static final int TEXT_COLOR = Color.parseColor("#7F7F7F");
}
