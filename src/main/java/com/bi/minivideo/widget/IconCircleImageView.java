/*
 * A frame layout that inflates a circular avatar image with a small identity badge over it,
 * configured from XML attributes. initView reads the badge visibility, default drawables, badge
 * margins and badge size, applies them, then looks up the image loading service. Afterwards
 * callers can switch the badge by URL, drawable resource or flag; the URL and resource setters
 * hide the badge for an empty URL or a zero resource, and otherwise show it and load the image
 * through the service when one was found.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bi.minivideo.main.R;
import com.bi.minivideo.utils.ViewSizeUtils;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.util.FP;

public class IconCircleImageView extends FrameLayout {

    private CircleImageView avatarView;
    private ImageView identifyView;
    private IImageService imageService;
    private boolean showV = false;
    private int defaultVResId = 0;
    private int defaultImageResId = 0;
    private float marginLeft = 0;
    private float marginRight = 0;
    private float marginTop = 0;
    private float marginBottom = 0;
    private float width = 0;
    private float height = 0;
    private boolean iconBitmap = false;

    public IconCircleImageView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }


    public IconCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public IconCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Runs from every constructor; with null attrs every field keeps its default, so the badge is
     * hidden and zero margins and size are passed on.
     */
    private void initView(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_icon_circleimageview, this, true);
        avatarView = rootView.findViewById(R.id.civ_icon);
        identifyView = rootView.findViewById(R.id.iv_identify);
        if (attrs != null) {
            // The typed array is recycled once its values are copied into fields, so it must not
            // be read after this block.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconCircleImageView);
            showV = ta.getBoolean(R.styleable.IconCircleImageView_showV, false);
            defaultVResId = ta.getResourceId(R.styleable.IconCircleImageView_defaultV, 0);
            defaultImageResId = ta.getResourceId(R.styleable.IconCircleImageView_defaultImageView, 0);
            marginLeft = ta.getDimension(R.styleable.IconCircleImageView_marginLeft, 0);
            marginRight = ta.getDimension(R.styleable.IconCircleImageView_marginRight, 0);
            marginTop = ta.getDimension(R.styleable.IconCircleImageView_marginTop, 0);
            marginBottom = ta.getDimension(R.styleable.IconCircleImageView_marginBottom, 0);
            width = ta.getDimension(R.styleable.IconCircleImageView_width, 0);
            height = ta.getDimension(R.styleable.IconCircleImageView_height, 0);
            ta.recycle();
        }
        // The default badge drawable is applied only when a default avatar drawable is also set; a
        // badge resource alone is ignored.
        if (defaultVResId != 0 && defaultImageResId != 0) {
            identifyView.setImageResource(defaultVResId);
        }
        if (showV) {
            identifyView.setVisibility(VISIBLE);
        } else {
            identifyView.setVisibility(GONE);
        }
        if (defaultImageResId !=0 ) {
            avatarView.setImageResource(defaultImageResId);
        }
        // Margins are truncated to whole pixels, e.g. 4.7px becomes 4; both margins and size apply
        // to the badge view, not the avatar.
        setMargins((int) marginLeft, (int) marginTop, (int) marginRight, (int) marginBottom);
        setSize(width, height);

        // Looked up once per view; if it is null, the URL and resource setters still show the
        // badge but load nothing into it.
        imageService = AxisCenter.Companion.getService(IImageService.class);
    }

    public boolean getIconBitmap(){
        return iconBitmap;
    }

    public void setDetachResetDrawableFlag(boolean flag) {
        avatarView.setDetachResetDrawableFlag(flag);
    }

    public void setIvIdentify(String url) {
        // An empty URL hides the badge rather than loading anything.
        if (FP.empty(url)) {
            identifyView.setVisibility(GONE);
        } else {
            identifyView.setVisibility(VISIBLE);
            if (imageService != null)
                imageService.universalLoadUrl(url, identifyView, R.drawable.ico_v28, false, false, 2);
        }
    }

    public void setIvIdentifyResource(@DrawableRes int resource) {
        if (resource == 0) {
            identifyView.setVisibility(GONE);
        } else {
            identifyView.setVisibility(VISIBLE);
            if (imageService != null) {
                imageService.universalLoadUrl(resource, identifyView, R.drawable.ico_v28, false, false, 2);
            }
        }
    }

    /**
     * Only changes visibility: unlike the setters above it loads no image, and the showV field
     * read from XML stays as it was.
     */
    public void setShowV(boolean showV) {
        identifyView.setVisibility(showV ? VISIBLE : GONE);
    }

    /**
     * Targets the badge view, so the frame layout's own margins are unaffected.
     */
    public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        ViewSizeUtils.setViewMargins(identifyView, marginLeft, marginTop, marginRight, marginBottom);
    }

    public void setSize(float width, float height) {
        ViewSizeUtils.setViewSize(identifyView, width, height);
    }
}
