/*
 * Image button whose background and image drawables are tinted from color state lists and tint
 * modes kept in a TintButtonHelper, and whose image can change alpha when pressed. The
 * constructors read these settings from XML attributes and the default style into the helper. Each
 * drawable-state change (press, focus and so on) and most setters then have the helper reapply the
 * settings to the current drawables. The getters only read back the helper's state.
 */
package com.yy.mobile.ui.widget.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.yy.mobile.memoryrecycle.views.YYImageButton;

/**
 *
 * 设置背景颜色、setImageDrawable
 * 可以同时设置这两个颜色的着色模式
 *
 * 图片支持按下时的 alpha 变化
 *
 * */

@SuppressLint("AppCompatCustomView")
public class TintImageButton extends YYImageButton {

    /**
     * Holds all tint and alpha state; field initializers run once the super constructor returns,
     * so the helper exists before loadFromAttributes in the constructor body uses it.
     */
    TintButtonHelper tintButtonHelper =new TintButtonHelper(this);

    public TintImageButton(Context context) {
        this(context,null);
    }

    public TintImageButton(Context context, AttributeSet attrs) {
        // Falls back to the platform image-button style so themed defaults still reach
        // loadFromAttributes.
        this(context, attrs,android.R.attr.imageButtonStyle);
    }

    public TintImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tintButtonHelper.loadFromAttributes(attrs,defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A ColorStateList picks its color from the current drawable state, so both drawables are
        // tinted again after every state change to follow press and focus.
        tintButtonHelper.applyBackgroundDrawable(getBackgroundInner());
        tintButtonHelper.applyImageDrawable(getImageDrawableInner());
    }

    /**
     * 获取背景色
     */
    public ColorStateList getBgTintList() {
        return tintButtonHelper.getBgTintList();
    }

    /**
     * 获取背景的颜色模式
     */
    public PorterDuff.Mode getBgTintMode() {
        return tintButtonHelper.getBgTintMode();
    }

    /**
     * 获取图片按下透明度
     */
    public float getImgPressedAlpha() {
        return tintButtonHelper.getImgPressedAlpha();
    }

    /**
     * 获取前景色
     */
    public ColorStateList getImgTintList() {
        return tintButtonHelper.getImgTintList();
    }

    /**
     * 获取前景色的颜色模式
     */
    public PorterDuff.Mode getImgTintMode() {
        return tintButtonHelper.getImgTintMode();
    }

    public void setBgTintList(ColorStateList list){
        tintButtonHelper.setBgTintList(list);
        // Reapplied at once so the new list shows without waiting for the next state change.
        tintButtonHelper.applyBackgroundDrawable(getBackground());
    }
    public void setBgTintMode(PorterDuff.Mode mode){
        // Unlike the other setters, the mode is not reapplied here and only shows on the next
        // drawableStateChanged or setBgTintList call.
        tintButtonHelper.setBgTintMode(mode);
    }
    public void setImgPressedAlpha(float alpha){
        tintButtonHelper.setImgPressedAlpha(alpha);
        // Each image setter reapplies to the current image drawable straight away.
        tintButtonHelper.applyImageDrawable(getDrawable());
    }
    public void setImgTintList(ColorStateList list){
        tintButtonHelper.setImgTintList(list);
        tintButtonHelper.applyImageDrawable(getDrawable());
    }
    public void setImgTintMode(PorterDuff.Mode mode){
        tintButtonHelper.setImgTintMode(mode);
        tintButtonHelper.applyImageDrawable(getDrawable());
    }
}
