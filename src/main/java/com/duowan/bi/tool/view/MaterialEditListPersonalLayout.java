/*
 * Inflates a fixed header layout for a user's entry in a material edit list and keeps references
 * to its child views. Its setters fill in the avatar, the nickname with an optional verified
 * badge, the time, the favor count and the member frame. The avatar and the nickname share one
 * click listener. The favor view has its own listener, its own on/off icons and an enlarged touch
 * area.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.TouchExpandUtils;
import com.duowan.bi.view.ScaleFavorView;
import com.facebook.drawee.view.SimpleDraweeView;

public class MaterialEditListPersonalLayout  extends RelativeLayout {

    private SimpleDraweeView avatarSdv;
    private TextView nicknameTv;
    private TextView timeTv;
    private ScaleFavorView favorIv;
    private TextView favorCountTv;
    private ImageView memberPhotoFrame;
    private RelativeLayout userPhotoLayout;

    public MaterialEditListPersonalLayout(Context context){
        this(context, null);
    }

    public MaterialEditListPersonalLayout(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public void setNickname(String nickname, int verifiedImageResId) {
        nicknameTv.setText(nickname == null ? "" : nickname);
        // An empty or null name skips this block, so any badge drawable or padding from an earlier
        // call stays on the text view.
        if (!TextUtils.isEmpty(nickname)) {
            // A resource id of 0 or less means no badge, and passing null clears a badge set
            // before.
            Drawable verifiedDrawable = verifiedImageResId > 0 ? getResources().getDrawable(verifiedImageResId) : null;
            nicknameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, verifiedDrawable, null);
            if (verifiedImageResId > 0) {
                // Padding is only set when a badge exists, so a later call without a badge keeps
                // the old 5dp padding.
                nicknameTv.setCompoundDrawablePadding(DensityUtils2.dpToPx(5f));
            }
        }
    }

    public ScaleFavorView getFavorView() {
        return favorIv;
    }

    public void setAvatarClickListener(OnClickListener listener) {
        avatarSdv.setOnClickListener(listener);
        nicknameTv.setOnClickListener(listener);
    }

    public void setAvatarUrl(String avatarUrl) {
        // An empty or null URL skips loading, so whatever image the view already holds stays
        // visible.
        if (!TextUtils.isEmpty(avatarUrl)) {
            FrescoUtils.loadImage(avatarSdv, avatarUrl);
        }
    }

    public void setFavorClickListener(OnClickListener listener) {
        favorIv.setOnClickListener(listener);
    }

    public void setFavorCount(String favorCount) {
        favorCountTv.setText(favorCount == null ? " " : favorCount);
    }

    public void setTime(String time) {
        // An empty or null time leaves the previous text in place instead of clearing it.
        if (!TextUtils.isEmpty(time)) timeTv.setText(time);
    }

    /**
     * Only the value 1 counts as a member; any other value hides the frame and gives the photo
     * container a 4dp right margin.
     */
    public void setUserMember(int isMember) {
        LayoutParams params = (LayoutParams) userPhotoLayout.getLayoutParams();
        if (isMember == 1) {
            memberPhotoFrame.setVisibility(View.VISIBLE);
            params.rightMargin = 0;
        } else {
            memberPhotoFrame.setVisibility(View.GONE);
            params.rightMargin = ScreenUtils.dpToPx(4f);
        }
        // The params object is the container's own, so setting it again is what makes the changed
        // margin take effect in layout.
        userPhotoLayout.setLayoutParams(params);
    }

    public MaterialEditListPersonalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before the findViewById lookups below can
        // find the children.
        inflate(context, R.layout.material_edit_list_personal_layout, this);
        avatarSdv = (SimpleDraweeView) findViewById(R.id.avatar_sdv);
        nicknameTv = (TextView) findViewById(R.id.nickname_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        favorIv = (ScaleFavorView) findViewById(R.id.favor_iv);
        favorCountTv = (TextView) findViewById(R.id.favor_count_tv);
        memberPhotoFrame = (ImageView) findViewById(R.id.member_photo_frame);
        userPhotoLayout = (RelativeLayout) findViewById(R.id.user_photo_layout);
        favorIv.setFavorResId(R.drawable.ic_comment_likes_on);
        favorIv.setUnFavorResId(R.drawable.ic_comment_likes_off);
        // Widens the favor view's touch area by 20 on each side through TouchExpandUtils, so taps
        // near the small icon still register.
        TouchExpandUtils.expand(favorIv, 20, 20, 20, 20);
    }

}
