/*
 * Shows one of three panels inside a FrameLayout: an empty-data panel with an icon and text, a
 * loading panel with a progress bar and text, and an error panel with an icon and text. init
 * inflates the panels, looks up their views, applies any XML attributes through setupAttributes
 * and then calls updateStatusViews, which makes only the panel for the current status visible.
 * Public setters change texts, images, progress styles and panel placement at runtime, and
 * setStatus switches the visible panel. Placement of each panel goes through applyGravity, which
 * replaces that panel's layout params with new wrap-content FrameLayout params.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.yy.commonui.R;

/**
 * 多种加载状态视图(空视图、错误提示、加载进度)
 */
@SuppressWarnings("ALL")
public class MultiStatusView extends FrameLayout {

    /* 空数据状态时显示的文案 */
    protected TextView emptyTextView;

    /* 加载中状态时显示的文案 */
    protected TextView loadingTextView;

    /* 加载中状态时显示的进度条 */
    protected ProgressBar loadingProgressBar;

    /* 加载错误时显示的文案 */
    protected TextView errorTextView;

    /* 空数据状态时显示的图标 */
    protected ImageView emptyImageView;

    /* 加载错误时显示的图标 */
    protected ImageView errorImageView;

    /* 空数据状态页视图 */
    protected LinearLayout emptyLayout;

    /* 加载中状态页视图 */
    protected LinearLayout loadingLayout;

    /* 加载错误状态页视图 */
    protected LinearLayout errorLayout;

    /* 当前状态: 0 空数据, 1 加载中, 2 加载错误 */
    private int status = 0;

    public MultiStatusView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化视图
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Attaches the inflated panels as children of this view; the lookups below depend on this.
        LayoutInflater.from(context).inflate(R.layout.cui_multi_status_view, this, true);
        // When this view is added to a parent without explicit params, these match-parent params
        // are the ones kept.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each id must exist in the inflated layout; the views are cached in fields for the
        // setters.
        emptyTextView = findViewById(R.id.empty_text_view);
        emptyImageView = findViewById(R.id.empty_image_view);
        emptyLayout = findViewById(R.id.empty_layout);

        loadingTextView = findViewById(R.id.loading_text_view);
        loadingProgressBar = findViewById(R.id.loading_progress_bar);
        loadingLayout = findViewById(R.id.loading_layout);

        errorTextView = findViewById(R.id.error_text_view);
        errorImageView = findViewById(R.id.error_image_view);
        errorLayout = findViewById(R.id.error_layout);


        // Without attributes the panels keep the defaults from the inflated layout.
        if (attrs != null) {
            setupAttributes(attrs);
        }

        // Runs last so that visibility matches status, whether it came from the attribute or the
        // default 0.
        updateStatusViews();
    }

    private void setupAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiStatusView);

        // Read only when set, so the field initializer stays in force otherwise.
        if (a.hasValue(R.styleable.MultiStatusView_status)) {
            setStatus(a.getInt(R.styleable.MultiStatusView_status, 0));
        }

        // getText returns null for an absent attribute, leaving the layout's text untouched.
        CharSequence emptyText = a.getText(R.styleable.MultiStatusView_emptyText);
        if (emptyText != null) {
            emptyTextView.setText(emptyText);
        }

        // The hasValue guards keep the layout's own colour and size when an attribute is missing;
        // sizes are applied as raw pixels because getDimensionPixelSize has already converted
        // them.
        if (a.hasValue(R.styleable.MultiStatusView_emptyTextColor)) {
            emptyTextView.setTextColor(a.getColor(R.styleable.MultiStatusView_emptyTextColor, emptyTextView.getCurrentTextColor()));
        }

        if (a.hasValue(R.styleable.MultiStatusView_emptyTextSize)) {
            emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.MultiStatusView_emptyTextSize, (int) emptyTextView.getTextSize()));
        }

        Drawable emptyImageDrawable = a.getDrawable(R.styleable.MultiStatusView_emptyDrawable);
        if (emptyImageDrawable != null) {
            emptyImageView.setImageDrawable(emptyImageDrawable);
        }

        // The drawable padding becomes the text view's top margin, the gap below the icon. The
        // cast requires the text view's layout params to be MarginLayoutParams.
        if (a.hasValue(R.styleable.MultiStatusView_emptyDrawablePadding)) {
            ((ViewGroup.MarginLayoutParams) emptyTextView.getLayoutParams()).topMargin = (int) a.getDimension(R.styleable.MultiStatusView_emptyDrawablePadding, 0);
        }

        //设置 empty gravity offsetX offsetY
        if (a.hasValue(R.styleable.MultiStatusView_emptyGravity)
                || a.hasValue(R.styleable.MultiStatusView_emptyOffsetX)
                || a.hasValue(R.styleable.MultiStatusView_emptyOffsetY)
        ) {
            // Any one of the three attributes triggers placement; the missing ones default to
            // CENTER and a zero offset.
            int emptyGravity = a.getInt(R.styleable.MultiStatusView_emptyGravity, Gravity.CENTER);
            float emptyOffsetX = a.getDimension(R.styleable.MultiStatusView_emptyOffsetX, 0);
            float emptyOffsetY = a.getDimension(R.styleable.MultiStatusView_emptyOffsetY, 0);
            applyEmptyGravity(emptyGravity, emptyOffsetX, emptyOffsetY);
        }

        CharSequence loadingText = a.getText(R.styleable.MultiStatusView_loadingText);
        if (loadingText != null) {
            loadingTextView.setText(loadingText);
        }

        if (a.hasValue(R.styleable.MultiStatusView_loadingTextColor)) {
            loadingTextView.setTextColor(a.getColor(R.styleable.MultiStatusView_loadingTextColor, loadingTextView.getCurrentTextColor()));
        }

        if (a.hasValue(R.styleable.MultiStatusView_loadingTextSize)) {
            loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.MultiStatusView_loadingTextSize, (int) loadingTextView.getTextSize()));
        }

        //设置 loading gravity offsetX offsetY
        if (a.hasValue(R.styleable.MultiStatusView_loadingGravity)
                || a.hasValue(R.styleable.MultiStatusView_loadingOffsetX)
                || a.hasValue(R.styleable.MultiStatusView_loadingOffsetY)
        ) {
            int gravity = a.getInt(R.styleable.MultiStatusView_loadingGravity, Gravity.CENTER);
            float offsetX = a.getDimension(R.styleable.MultiStatusView_loadingOffsetX, 0);
            float offsetY = a.getDimension(R.styleable.MultiStatusView_loadingOffsetY, 0);
            applyLoadingGravity(gravity, offsetX, offsetY);
        }

        // Custom progress drawables replace the bar's own only when supplied.
        Drawable loadingIndeterminateDrawable = a.getDrawable(R.styleable.MultiStatusView_loadingIndeterminateDrawable);
        if (loadingIndeterminateDrawable != null) {
            loadingProgressBar.setIndeterminateDrawable(loadingIndeterminateDrawable);
        }

        Drawable loadingProgressDrawable = a.getDrawable(R.styleable.MultiStatusView_loadingProgressDrawable);
        if (loadingProgressDrawable != null) {
            loadingProgressBar.setProgressDrawable(loadingProgressDrawable);
        }

        // Same top-margin rule as for the empty panel, here spacing the loading text below the
        // progress bar.
        if (a.hasValue(R.styleable.MultiStatusView_loadingDrawablePadding)) {
            ((ViewGroup.MarginLayoutParams) loadingTextView.getLayoutParams()).topMargin = (int) a.getDimension(R.styleable.MultiStatusView_loadingDrawablePadding, 0);
        }

        CharSequence errorText = a.getText(R.styleable.MultiStatusView_errorText);
        if (errorText != null) {
            errorTextView.setText(errorText);
        }

        if (a.hasValue(R.styleable.MultiStatusView_errorTextColor)) {
            errorTextView.setTextColor(a.getColor(R.styleable.MultiStatusView_errorTextColor, errorTextView.getCurrentTextColor()));
        }

        if (a.hasValue(R.styleable.MultiStatusView_errorTextSize)) {
            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.MultiStatusView_errorTextSize, (int) errorTextView.getTextSize()));
        }

        Drawable errorImageDrawable = a.getDrawable(R.styleable.MultiStatusView_errorDrawable);
        if (errorImageDrawable != null) {
            errorImageView.setImageDrawable(errorImageDrawable);
        }

        if (a.hasValue(R.styleable.MultiStatusView_errorDrawablePadding)) {
            ((ViewGroup.MarginLayoutParams) errorTextView.getLayoutParams()).topMargin = (int) a.getDimension(R.styleable.MultiStatusView_errorDrawablePadding, 0);
        }

        //设置 error gravity offsetX offsetY
        if (a.hasValue(R.styleable.MultiStatusView_errorGravity)
                || a.hasValue(R.styleable.MultiStatusView_errorOffsetX)
                || a.hasValue(R.styleable.MultiStatusView_errorOffsetY)) {
            int gravity = a.getInt(R.styleable.MultiStatusView_errorGravity, Gravity.CENTER);
            float offsetX = a.getDimension(R.styleable.MultiStatusView_errorOffsetX, 0);
            float offsetY = a.getDimension(R.styleable.MultiStatusView_errorOffsetY, 0);
            applyErrorGravity(gravity, offsetX, offsetY);
        }

        //设置 all gravity offsetX offsetY
        if (a.hasValue(R.styleable.MultiStatusView_allGravity)
                || a.hasValue(R.styleable.MultiStatusView_allOffsetX)
                || a.hasValue(R.styleable.MultiStatusView_allOffsetY)) {
            // The shared all* attributes are applied after the per-panel ones, so when both are
            // set the shared values win for all three panels.
            int gravity = a.getInt(R.styleable.MultiStatusView_allGravity, Gravity.CENTER);
            float offsetX = a.getDimension(R.styleable.MultiStatusView_allOffsetX, 0);
            float offsetY = a.getDimension(R.styleable.MultiStatusView_allOffsetY, 0);
            applyEmptyGravity(gravity, offsetX, offsetY);
            applyLoadingGravity(gravity, offsetX, offsetY);
            applyErrorGravity(gravity, offsetX, offsetY);
        }

        // Releases the TypedArray; no attribute can be read from it after this.
        a.recycle();
    }

    /**
     * 设置error布局
     *
     * @param gravity Gravity
     * @param offsetX 水平偏移量, 间距为视图四个角内边距, 非视图自身padding
     * @param offsetY 垂直偏移量, 间距为视图四个角内边距, 非视图自身padding
     */
    public void applyErrorGravity(int gravity, float offsetX, float offsetY) {
        // Placement for the error panel; see applyGravity for how the offsets become margins.
        applyGravity(errorLayout, gravity, offsetX, offsetY);
    }

    /**
     * 设置loading布局
     *
     * @param gravity Gravity
     * @param offsetX 水平偏移量, 间距为视图四个角内边距, 非视图自身padding
     * @param offsetY 垂直偏移量, 间距为视图四个角内边距, 非视图自身padding
     */
    public void applyLoadingGravity(int gravity, float offsetX, float offsetY) {
        applyGravity(loadingLayout, gravity, offsetX, offsetY);
    }

    public int getStatus() {
        return status;
    }

    /**
     * 设置空状态时显示的图标资源
     */
    public void setEmptyImage(@DrawableRes int resId) {
        // Resource overloads resolve the id and delegate to the Drawable or CharSequence setters
        // further down.
        setEmptyImage(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * 设置空状态时显示的文案
     */
    public void setEmptyText(@StringRes int resId) {
        setEmptyText(getContext().getText(resId));
    }

    /**
     * 设置错误状态时显示的图标资源
     */
    public void setErrorImage(@DrawableRes int resId) {
        setErrorImage(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * 设置错误状态时显示的文案
     */
    public void setErrorText(@StringRes int resId) {
        setErrorText(getContext().getText(resId));
    }

    /**
     * 设置不确定进度样式
     */
    public void setLoadingIndeterminateDrawable(Drawable drawable) {
        // Null switches the bar to determinate mode and keeps its current indeterminate drawable.
        if (drawable != null) {
            loadingProgressBar.setIndeterminateDrawable(drawable);
            loadingProgressBar.setIndeterminate(true);
        } else {
            loadingProgressBar.setIndeterminate(false);
        }
    }

    /**
     * 设置进度
     */
    public void setLoadingProgress(int progress) {
        // Progress is drawn only while the bar is in determinate mode, for example after
        // setLoadingProgressDrawable with a drawable.
        loadingProgressBar.setProgress(progress);
    }

    /**
     * 设置确定进度样式
     */
    public void setLoadingProgressDrawable(Drawable drawable) {
        // Mirrors setLoadingIndeterminateDrawable: a drawable selects determinate mode, and null
        // goes back to indeterminate.
        if (drawable != null) {
            loadingProgressBar.setProgressDrawable(drawable);
            loadingProgressBar.setIndeterminate(false);
        } else {
            loadingProgressBar.setIndeterminate(true);
        }
    }

    /**
     * 设置加载中状态时显示的提示
     */
    public void setLoadingText(@StringRes int resId) {
        setLoadingText(getContext().getText(resId));
    }

    /**
     * 设置当前状态
     */
    public void setStatus(int newStatus) {
        // No range check: any int is stored and returned by getStatus, but only 0 to 2 change what
        // is shown.
        status = newStatus;
        updateStatusViews();
    }

    /**
     * 设置空状态时显示的图标资源
     */
    public void setEmptyImage(Drawable drawable) {
        // Null clears the icon.
        emptyImageView.setImageDrawable(drawable);
    }

    /**
     * 设置空状态时显示的文案
     */
    public void setEmptyText(CharSequence text) {
        emptyTextView.setText(text);
    }

    /**
     * 设置错误状态时显示的图标资源
     */
    public void setErrorImage(Drawable drawable) {
        errorImageView.setImageDrawable(drawable);
    }

    /**
     * 设置错误状态时显示的文案
     */
    public void setErrorText(CharSequence text) {
        errorTextView.setText(text);
    }

    /**
     * 设置加载中状态时显示的提示
     */
    public void setLoadingText(CharSequence text) {
        loadingTextView.setText(text);
    }

    /**
     * 设置empty布局
     *
     * @param gravity Gravity
     * @param offsetX 水平偏移量, 间距为视图四个角内边距, 非视图自身padding
     * @param offsetY 垂直偏移量, 间距为视图四个角内边距, 非视图自身padding
     */
    public void applyEmptyGravity(int gravity, float offsetX, float offsetY) {
        applyGravity(emptyLayout, gravity, offsetX, offsetY);
    }

    /**
     * 设置指定布局
     *
     * @param gravity Gravity
     * @param offsetX 水平偏移量, 间距为视图四个角内边距, 非视图自身padding
     * @param offsetY 垂直偏移量, 间距为视图四个角内边距, 非视图自身padding
     */
    private void applyGravity(LinearLayout layout, int gravity, float offsetX, float offsetY) {
        // A fresh params object is built on each call, so margins from an earlier call or from the
        // inflated layout are dropped.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        // Each edge named in gravity takes the offset as that edge's margin, keeping the panel
        // that far from the edge.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            params.leftMargin = (int) offsetX;
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            params.rightMargin = (int) offsetX;
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            params.topMargin = (int) offsetY;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            params.bottomMargin = (int) offsetY;
        }
        if ((gravity & Gravity.CENTER) == Gravity.CENTER
                || (gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            // For centred gravity, the offset becomes the left or top margin, so a positive offset
            // moves the layout right or down and a negative one left or up.
            if (offsetX > 0) {
                params.leftMargin = (int) offsetX;
            } else {
                params.leftMargin = (int) offsetX;
            }
        }
        // Example for vertical centring: gravity CENTER with offsetY -40 sets topMargin to -40.
        // FrameLayout adds topMargin and subtracts bottomMargin when centring, so the panel sits
        // 40 px above the middle.
        if ((gravity & Gravity.CENTER) == Gravity.CENTER
                || (gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            if (offsetY > 0) {
                params.topMargin = (int) offsetY;
            } else {
                params.topMargin = (int) offsetY;
            }
        }

        // Setting new params requests a layout, so the move appears on the next pass.
        layout.setLayoutParams(params);
    }

    /**
     * 更新状态显示视图
     */
    private void updateStatusViews() {
        // Exactly one panel is visible for 0, 1 and 2; any other value leaves the current
        // visibilities as they are.
        switch (status) {
            case 0: // 空数据
                emptyLayout.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                break;
            case 1: // 加载中
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                break;
            case 2: // 加载错误
                emptyLayout.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
