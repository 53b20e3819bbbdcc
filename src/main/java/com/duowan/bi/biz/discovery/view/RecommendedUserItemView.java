/*
 * Compound vertical list item that inflates an avatar, a name, a ribbon label and a rank icon into
 * itself, with setters that pass values straight to those child views. Every constructor runs
 * initViews, which inflates the layout and looks up the four children. The setters therefore work
 * only after construction and depend on the layout providing each id. playEntranceAnimation runs a
 * scale-in animation on the whole item.
 */
package com.duowan.bi.biz.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class RecommendedUserItemView extends LinearLayout {

    SimpleDraweeView avatarView;
    View rankIconView;
    TextView nameView;
    TextView ribbonView;

    public RecommendedUserItemView(Context context) {
        super(context);
        initViews(context, null);
    }

    public RecommendedUserItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public RecommendedUserItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout's children are added directly to this LinearLayout,
        // which then stacks them vertically and centres them horizontally.
        LayoutInflater.from(context).inflate(R.layout.recommended_user_item, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 67 dp is converted to pixels for the current screen density, which gives the item a
        // lower limit on its height.
        setMinimumHeight(ScreenUtils.dipToPx(context, 67f));
        avatarView = (SimpleDraweeView) findViewById(R.id.user_avatar);
        nameView = (TextView) findViewById(R.id.user_name);
        ribbonView = (TextView) findViewById(R.id.user_ribbon);
        rankIconView = findViewById(R.id.user_rank_icon);
    }

    public void setRibbonSize(int width,int height){
        // Edits the ribbon's existing layout params in place, which come from the inflated layout,
        // and requestLayout makes the new pixel size take effect on the next layout pass.
        ViewGroup.LayoutParams layoutParams = ribbonView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        ribbonView.requestLayout();
    }

    public void setRibbonPadding(int left,int top,int right,int bottom){
        ribbonView.setPadding(left,top,right,bottom);
    }

    public void setUserAvatar(String url){
        avatarView.setImageURI(url);
    }

    public void setUserName(String userName){
        nameView.setText(userName);
    }

    public void setUserNameTextColor(@ColorInt int color){
        nameView.setTextColor(color);
    }

    public void setUserRankIcon(@DrawableRes int drawable){
        // The icon is applied as a background, so it stretches to the view's bounds.
        rankIconView.setBackgroundResource(drawable);
    }

    public void setUserRankIconVisible(boolean iconVisible){
        // GONE rather than INVISIBLE, so a hidden icon also gives up its space.
        rankIconView.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
    }

    public void setUserRibbon(String userRibbon){
        ribbonView.setText(userRibbon);
    }

    public void setUserRibbonBackground(@DrawableRes int ribbonBackground){
        ribbonView.setBackgroundResource(ribbonBackground);
    }

    public void playEntranceAnimation(){
        Animation scaleInAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.scale_in);
        startAnimation(scaleInAnimation);
    }

}
