/*
 * Builds a title bar with left and right image buttons, a center title shown as text or as an
 * image, and a one-pixel bottom line. The constructors let TitleBar inflate the base frame, then
 * addChilds swaps in this class's four slot layouts, overriding any given by XML attributes. It
 * hides every slot and caches the center text and image views, and setBg paints the background
 * afterwards. The setters show a slot when they fill it.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.framework.R;

public class SimpleTitleBar extends TitleBar {

    /**
     * Cached from the center layout installed by addChilds; replacing the center view later
     * through TitleBar's setters leaves this field and mCenterImage pointing at the old views.
     */
    private TextView mCenterTitle;
    private ImageView mCenterImage;

    /**
     * TitleBar's one-argument constructor runs init with no attributes, so addChilds fills the
     * empty slots here.
     */
    public SimpleTitleBar(Context context) {
        super(context);
        addChilds();
        setBg();
    }

    private void addChilds() {

        setLeftLayout(R.layout.layout_simple_title_left);
        setCenterLayout(R.layout.layout_simple_title_center);
        setRightLayout(R.layout.layout_simple_title_right);
        setBottomLayout(R.layout.layout_simple_title_bottom);
        mLeftView.setVisibility(View.GONE);
        mRightView.setVisibility(View.GONE);
        mCenterView.setVisibility(View.GONE);
        // Everything starts hidden; within this class, only setBottomLineVisibility shows the
        // bottom line.
        mBottomView.setVisibility(View.GONE);

        mCenterTitle = (TextView) mCenterView.findViewById(R.id.simple_title_center_text);
        mCenterImage = (ImageView) mCenterView.findViewById(R.id.simple_title_center_image);
    }

    /**
     * mBg is treated as a color resource id; zero, or the -1 TitleBar stores when the bg attribute
     * is missing, selects the default title color.
     */
    private void setBg() {
        if (mBg > 0)
            setBackgroundColor(getResources().getColor(mBg));
        else
            setBackgroundColor(getResources().getColor(R.color.simple_title_bg_default_color));
    }

    public void setBg(int bg) {
        mBg = bg;
        setBg();
    }

    public TextView getCenterTitleTextView() {
        return mCenterTitle;
    }

    public void setBottomLineVisibility(boolean isVisible) {
        if (isVisible) {
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            mBottomView.setVisibility(View.GONE);
        }
    }

    public void setLeftBtn(int resId) {
        mLeftView.setVisibility(View.VISIBLE);
        ImageView left = (ImageView) mLeftView.findViewById(R.id.simple_title_left);
        left.setImageResource(resId);
    }

    /**
     * With visible false the icon is left unchanged; resId is used only when showing.
     */
    public void setLeftBtn(int resId, boolean visible) {
        if (!visible) {
            mLeftView.setVisibility(View.GONE);
        } else {
            mLeftView.setVisibility(View.VISIBLE);
            ImageView left = (ImageView) mLeftView.findViewById(R.id.simple_title_left);
            left.setImageResource(resId);
        }
    }

    /**
     * Leaves any listener set by the two-argument form in place.
     */
    public void setRightBtn(int resId) {
        mRightView.setVisibility(View.VISIBLE);
        ImageView right = (ImageView) mRightView.findViewById(R.id.simple_title_right);
        right.setImageResource(resId);
    }

    public void setLeftBtn(int resId, OnClickListener listener) {
        mLeftView.setVisibility(View.VISIBLE);
        ImageView left = (ImageView) mLeftView.findViewById(R.id.simple_title_left);
        left.setImageResource(resId);
        mLeftView.setOnClickListener(listener);
    }

    public void setRightBtn(int resId, OnClickListener listener) {
        mRightView.setVisibility(View.VISIBLE);
        ImageView right = (ImageView) mRightView.findViewById(R.id.simple_title_right);
        right.setImageResource(resId);
        mRightView.setOnClickListener(listener);
    }

    public void setTitleImage(int imgRes) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.GONE);
        mCenterImage.setImageResource(imgRes);
    }

    public void setTitlte(String title) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(View.GONE);
        // Only the color is reset here; a text size set by the three-argument form carries over to
        // later calls.
        mCenterTitle.setTextColor(getResources().getColor(R.color.common_title_color));
        mCenterTitle.setText(title);
    }

    public void setTitlte(String title, int color) {
        // TextView.setTextSize(float) reads 17 in scaled pixels, so this form always yields a 17sp
        // title.
        setTitlte(title, color, 17);
    }

    /**
     * color is a resolved ARGB value, not a resource id.
     */
    public void setTitlte(String title, int color, int size) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(View.GONE);
        mCenterTitle.setTextColor(color);
        mCenterTitle.setText(title);
        mCenterTitle.setTextSize(size);
    }

    /**
     * Same steps as setTitlte(String), returning the center TextView for further styling.
     */
    public TextView setViewTitle(String text) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(View.GONE);
        mCenterTitle.setTextColor(getResources().getColor(R.color.common_title_color));
        mCenterTitle.setText(text);
        return mCenterTitle;
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChilds();
        setBg();

    }

    public SimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addChilds();
        setBg();
    }
}
