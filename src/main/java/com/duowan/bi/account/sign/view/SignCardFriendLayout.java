/*
 * Shows another user's profile on a sign-in card and lets the viewer follow them, message them or
 * open their profile or level page. setData stores the uid and passes the response fields to
 * bindUserInfo, which fills the views, appends photo thumbnails and then asks the server for the
 * current relation through loadRelation. The relation field is shared state written from the
 * response, from server replies in loadRelation and followUser, and from setRelationChangeEvent.
 * onClick reads it to choose between a follow request and an already-following toast, and setShow
 * switches whether the controls take clicks.
 */
package com.duowan.bi.account.sign.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.bdtracker.RelationRequest;
import com.bytedance.bdtracker.ModRelationRequest;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.TimedIntEvent;
import com.duowan.bi.entity.SignCardFriendDataRsp;
import com.duowan.bi.me.UserChatActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ModRelationRsp;
import com.duowan.bi.wup.ZB.RelationRsp;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;

import java.util.ArrayList;

/**
 * 签到卡片界面的个人信息展示界面
 */
public class SignCardFriendLayout extends SignCardLayout implements View.OnClickListener {
    /**
     * Card user's id. setData sets it before bindUserInfo runs, and every request and navigation
     * targets it; calling bindUserInfo alone loads the relation for the uid stored earlier, 0 at
     * first.
     */
    private long uid;
    /**
     * Relation code as drawn by setUserRelation: 0 stranger, 1 followed, 2 fan, 3 friend. Bit 1
     * marks that the viewer follows this user.
     */
    private int relation;
    private String iconUrl;
    private String nickname;
    // 私信按钮
    private View privateLetterButton;
    // 修改关注按钮
    private View modifyRelationButton;
    private TextView ageText;
    private TextView remarkText;
    private TextView nicknameText;
    private TextView relationText;
    private TextView constellationText;
    private ImageView relationIcon;
    private ImageView genderIcon;
    private SimpleDraweeView userIcon;
    private SimpleDraweeView userTitle;
    private LinearLayout photoLayout;
    /**
     * Constructor context, used to start profile, level, login and chat screens.
     */
    private Context hostContext;
    public SignCardFriendLayout(Context context) {
        this(context, null);
    }

    public SignCardFriendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        bindViews();
    }


    public void bindUserInfo(String iconUrl, int gender, String nickname, String titleUrl, String constellationName, String age,
        String remark, int iRelation, ArrayList<String> photos) {
        // An empty icon URL keeps the previous icon and the stored iconUrl used for chat.
        if (! TextUtils.isEmpty(iconUrl)) {
            this.iconUrl = iconUrl;
            userIcon.setImageURI(Uri.parse(iconUrl));
        }
        // Gender 0 gets the male icon; any other value gets the female icon.
        genderIcon.setImageResource(gender == 0 ? R.drawable.icon_male : R.drawable.icon_female);
        this.nickname = nickname;
        nicknameText.setText(nickname);
        if (! TextUtils.isEmpty(titleUrl)) {
            userTitle.setImageURI(Uri.parse(titleUrl));
        }
        constellationText.setText(constellationName);
        ageText.setText(age);
        if (TextUtils.isEmpty(remark)) {
            remarkText.setVisibility(GONE);
        } else {
            remarkText.setVisibility(VISIBLE);
            remarkText.setText(remark);
        }
        // The relation from the response is shown at once and replaced by loadRelation's network
        // answer if that succeeds.
        relation = iRelation;
        setUserRelation(iRelation);
        // Photos are appended to photoLayout, and children already in it are kept.
        addPhotos(photos, photoLayout);
        loadRelation(uid);
    }

    public void setData(SignCardFriendDataRsp rsp) {
        if (rsp != null) {
            uid = rsp.lUid;
            bindUserInfo(rsp.sIcon, rsp.eGender, rsp.sNickname, rsp.sTitleUrl, rsp.sConstellation,
                    rsp.sAge, rsp.sRemark, rsp.iRelation, rsp.vPic);
        }
    }

    public void setRelationChangeEvent(TimedIntEvent e) {
        // The event carries the user id in timestamp and the follow state in count, and only
        // events for this card's user apply. E.g. relation 2 with count 1 becomes 3, and relation
        // 3 with count 0 becomes 2.
        if (uid == e.timestamp) {
            // 第1位表示是否已关注，按事件置上或清除
            relation = e.count == 1 ? relation | 1 : relation & (~1);
            setUserRelation(relation);
        }
    }

    @Override
    protected void bindViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.sign_card_friend_layout, this);
        super.bindViews();

        userIcon = (SimpleDraweeView) findView(R.id.user_icon_sv);
        genderIcon = (ImageView) findView(R.id.user_gender_iv);
        nicknameText = (TextView) findView(R.id.nickname_tv);
        userTitle = (SimpleDraweeView) findView(R.id.user_title_sv);
        constellationText = (TextView) findView(R.id.constellation_tv);
        ageText = (TextView) findView(R.id.age_tv);
        remarkText = (TextView) findView(R.id.remark_tv);

        privateLetterButton = (View) findView(R.id.btn_private_letter);
        modifyRelationButton = (View) findView(R.id.btn_modify_relation);
        relationIcon = (ImageView) findView(R.id.relationship_icon);
        relationText = (TextView) findView(R.id.relation_text_tv);
        photoLayout = (LinearLayout) findView(R.id.user_photo_layout);

        userIcon.setOnClickListener(this);
        userTitle.setOnClickListener(this);
        privateLetterButton.setOnClickListener(this);
        modifyRelationButton.setOnClickListener(this);
        // The photo strip is clickable as a whole, and onClick sends it to the profile screen.
        photoLayout.setOnClickListener(this);
    }

    /**
     * Adds one square, centre-cropped thumbnail with a placeholder colour for each non-empty URL.
     * Null or empty entries are skipped, and a null list adds nothing.
     */
    public void addPhotos(ArrayList<String> photos, LinearLayout linearLayout) {
        if (photos != null) {
            // Each thumbnail is 79 dp wide and high.
            int widthHeight = DensityUtils2.dpToPx(79, getResources().getDisplayMetrics());
            for (int i = 0; i < photos.size(); i ++ ) {
                String photo = photos.get(i);
                if (! TextUtils.isEmpty(photo)) {
                    SimpleDraweeView imgView = new SimpleDraweeView(getContext());
                    LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(widthHeight, widthHeight);
                    imgView.setLayoutParams(imgParam);
                    imgView.getHierarchy().setPlaceholderImage(R.color.bg_list_img_default_color);
                    imgView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    FrescoUtils.loadImage(imgView, photo);
                    linearLayout.addView(imgView);
                    // Every photo except the list's last entry gets a 5 dp right margin. The
                    // margin is set on the same params object the view already holds, so it
                    // applies at the next layout. If the last entry is empty, the last thumbnail
                    // shown still gets the margin.
                    if (i != photos.size() - 1) {
                        imgParam.rightMargin = DensityUtils2.dpToPx(5, getResources().getDisplayMetrics());
                    }
                }
            }
        }
    }

    /**
     * Codes 0 and 2 show the follow text and button style, 1 and 3 the followed style; any other
     * value leaves the views unchanged.
     */
    private void setUserRelation(int relation) {
        if (relation == 0) {
            // 陌生人
            relationIcon.setImageResource(R.drawable.icon_follow);
            relationText.setText("+关注");
            relationText.setTextColor(0xff262626);
            modifyRelationButton.setBackgroundResource(R.drawable.sign_follow_btn_selector);
        } else if (relation == 1) {
            // 用户已关注
            relationIcon.setImageResource(R.drawable.icon_followed);
            relationText.setText("已关注");
            relationText.setTextColor(0xffffC000);
            modifyRelationButton.setBackgroundResource(R.drawable.sign_letter_btn_selector);
        } else if (relation == 2) {
            // 粉丝
            relationIcon.setImageResource(R.drawable.icon_fans);
            relationText.setText("+关注");
            relationText.setTextColor(0xff262626);
            modifyRelationButton.setBackgroundResource(R.drawable.sign_follow_btn_selector);
        } else if (relation == 3) {
            // 好友
            relationIcon.setImageResource(R.drawable.icon_friend);
            relationText.setText("已关注");
            relationText.setTextColor(0xffffc000);
            modifyRelationButton.setBackgroundResource(R.drawable.sign_letter_btn_selector);
        }
    }

    /**
     * onClick passes 1 to follow and 2 to unfollow, and a negative operation sends nothing. The
     * server's reply, not a local calculation, sets the new relation.
     */
    public void followUser(final int operation) {
        if (operation > -1) {
             final ModRelationRequest request = new ModRelationRequest(operation, uid, 3);
            requestData(new ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    // Replies arriving after the card has stopped are dropped, so its views are
                    // not touched.
                    if (! isStopped()) {
                        // The prefix turns the toast into its unfollow form when operation is 2.
                        String prefix = operation == 2 ? "取消" : "";
                        int result = response.getResultCode(ModRelationRequest.class);
                        ModRelationRsp rsp = response.getResult(ModRelationRequest.class);
                        // A non-negative result code with a response body counts as success;
                        // anything else only shows the failure toast and keeps the old relation.
                        if (result > -1 && rsp != null) {
                            relation = rsp.iRelation;
                            setUserRelation(rsp.iRelation);
                            ToastHelper.showSuccess(prefix + "关注成功");
                        } else {
                            ToastHelper.showError(prefix + "关注失败");
                        }
                    }
                }
            }, CachePolicy.ONLY_NET, request);
        }
    }

    /**
     * Network-only lookup of the relation. A failed reply leaves the shown relation as it was and
     * shows no toast.
     */
    private void loadRelation(final long uid) {
        final RelationRequest request = new RelationRequest(uid);
        requestData(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                if (! isStopped() && request != null) {
                    int result = response.getResultCode(RelationRequest.class);
                    RelationRsp rsp = response.getResult(RelationRequest.class);
                    if (result > -1 && rsp != null) {
                        relation = rsp.iRelation;
                        setUserRelation(rsp.iRelation);
                    }
                }
            }
        }, CachePolicy.ONLY_NET, request);
    }

    @Override
    public void onClick(View v) {
        if (v == userIcon || v == photoLayout) {
            // Icon and photo clicks both open the profile, but each reports its own event name.
            EventReporter.reportEvent(getContext(), v == userIcon ? "SignUserIconClick" : "SignUserPhotoClick");
            // 点击头像或照片进入个人信息界面, 来源都是个人签卡
            NavigationUtils.openUserProfile(hostContext, uid, -2, "签到");
        } else if (v == userTitle) {
            NavigationUtils.openUserLevel(hostContext, uid);
        } else if (v == privateLetterButton) {
            EventReporter.reportEvent(getContext(), "SignLetterBtnClick");
            // Chat and following both need a logged-in user and send others to the login screen.
            if ( ! UserModel.isLoggedIn() ) {
                NavigationUtils.openLogin(hostContext);
            } else {
                UserChatActivity.start(hostContext, nickname, uid, iconUrl);
            }
        } else if (v == modifyRelationButton) {
            if ( ! UserModel.isLoggedIn() ) {
                NavigationUtils.openLogin(hostContext);
            } else {
                // The followed states 1 and 3 only show a centred toast. For 0 or 2, bit 1 is
                // clear, so the action below is 1, a follow.
                if (relation == 1 || relation == 3) {
                    final Toast toast = Toast.makeText(getContext(), "已关注", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    EventReporter.reportEvent(getContext(), "SignFollowBtnClick");
                    // 第1位已置位时取消关注，否则关注
                    int action = (relation & 1) == 1 ? 2 : 1;
                    followUser(action);
                }
            }
        }
    }

    /**
     * Turns clickability on or off for all five interactive views together.
     */
    @Override
    public void setShow(boolean isShow) {
        userIcon.setClickable(isShow);
        userTitle.setClickable(isShow);
        privateLetterButton.setClickable(isShow);
        modifyRelationButton.setClickable(isShow);
        photoLayout.setClickable(isShow);
    }
}
