/*
 * Builds a title bar with an optional left icon, a center title shown as text or as an image, and
 * a right slot holding a clickable text. Each constructor lets TitleBar inflate the base frame
 * first. addChilds then installs this class's own four slot layouts, replacing any slot layouts
 * given through XML attributes, and hides them all. setBg then paints the background. The public
 * setters reveal a slot when they fill it, and the center setters keep the text and the image
 * mutually exclusive.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.framework.R;

public class SimpleRightTextTitleBar extends TitleBar {

    /**
     * Cached from the center layout that addChilds installs; if TitleBar's setCenterLayout or
     * setCenterView later replaces the center view, this field and mCenterImage still point at the
     * old views.
     */
    private TextView mCenterTitle;
    private ImageView mCenterImage;

    /**
     * TitleBar's one-argument constructor runs init with no attributes, so addChilds fills the
     * empty slots here.
     */
    public SimpleRightTextTitleBar(Context context) {
        super(context);
        addChilds();
        setBg();
    }

    private void addChilds() {

        setLeftLayout(R.layout.layout_simple_title_left);
        setCenterLayout(R.layout.layout_simple_title_center);
        setBottomLayout(R.layout.layout_simple_title_bottom);
        setRightLayout(R.layout.layout_simple_title_textview_right);

        // All four slots start hidden, so the bar shows only its background until a setter runs;
        // no method of this class makes the bottom slot visible again.
        mBottomView.setVisibility(View.GONE);
        mLeftView.setVisibility(View.GONE);
        mRightView.setVisibility(View.GONE);
        mCenterView.setVisibility(View.GONE);

        mCenterTitle = (TextView) mCenterView.findViewById(R.id.simple_title_center_text);
        mCenterImage = (ImageView) mCenterView.findViewById(R.id.simple_title_center_image);
    }

    /**
     * mBg is read as a color resource id; zero, or the -1 that TitleBar stores when no bg
     * attribute is given, falls back to the default title color.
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

    /**
     * Looks the TextView up by id on each call rather than caching it, unlike the center title.
     */
    public TextView getRightText() {
        return (TextView) mRightView.findViewById(R.id.simple_textview_title_right);
    }

    /**
     * Hiding leaves the previous icon in place; resId is applied only when visible is true.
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

    public void setRightText(String text, OnClickListener listener) {
        mRightView.setVisibility(View.VISIBLE);
        TextView txt = (TextView) mRightView.findViewById(R.id.simple_textview_title_right);
        txt.setText(text);
        txt.setOnClickListener(listener);
        // The same listener goes on the text and on its container, so a tap on the text or on the
        // space around it reaches it.
        mRightView.setOnClickListener(listener);
    }

    public void setLeftBtn(int resId, OnClickListener listener) {
        mLeftView.setVisibility(View.VISIBLE);
        ImageView left = (ImageView) mLeftView.findViewById(R.id.simple_title_left);
        left.setImageResource(resId);
        mLeftView.setOnClickListener(listener);
    }

    public void setLeftBtn(int resId) {
        mLeftView.setVisibility(View.VISIBLE);
        ImageView left = (ImageView) mLeftView.findViewById(R.id.simple_title_left);
        left.setImageResource(resId);
    }

    public void setTitleImage(int imgRes) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.GONE);
        mCenterImage.setImageResource(imgRes);
    }

    /**
     * Resets the color to the default title color on each call, so a color passed earlier to the
     * two-argument form does not carry over.
     */
    public void setTitlte(String title) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(View.GONE);
        mCenterTitle.setTextColor(getResources().getColor(R.color.simple_title_font_default_color));
        mCenterTitle.setText(title);
    }

    /**
     * color is a resolved color value, not a resource id, since it goes straight to setTextColor.
     */
    public void setTitlte(String title, int color) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(View.GONE);
        mCenterTitle.setTextColor(color);
        mCenterTitle.setText(title);
    }

    /**
     * Keeps whatever click listener an earlier setRightText call attached.
     */
    public void setRightText(String text) {
        mRightView.setVisibility(View.VISIBLE);
        TextView txt = (TextView) mRightView.findViewById(R.id.simple_textview_title_right);
        txt.setText(text);
    }

    /**
     * Same steps as setTitlte(String), but returns the center TextView so the caller can style it
     * further.
     */
    public TextView setViewTitle(String text) {
        mCenterView.setVisibility(View.VISIBLE);
        mCenterTitle.setVisibility(View.VISIBLE);
        mCenterImage.setVisibility(View.GONE);
        mCenterTitle.setTextColor(getResources().getColor(R.color.simple_title_font_default_color));
        mCenterTitle.setText(text);
        return mCenterTitle;
    }

    public SimpleRightTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChilds();
        setBg();
    }

    public SimpleRightTextTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addChilds();
        setBg();
    }
}
