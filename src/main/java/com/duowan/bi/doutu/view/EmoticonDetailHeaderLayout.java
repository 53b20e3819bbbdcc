/*
 * The header of the emoticon package detail screen: a square cover, the package name, the author,
 * and view, picture and collector counts. The constructor sizes the cover to a third of the screen
 * width. bindDetail fills everything from the bean and adds a tappable edit icon to the name only
 * for the owner's own named packages. Clicks on the author open their profile, and clicks on the
 * collector count open the collector list. setVisibility is overridden to resize the header inside
 * a list. For that, the header needs AbsListView.LayoutParams before visibility is changed.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.doutu.EmoticonCollectorListActivity;
import com.duowan.bi.doutu.EmoticonDetailActivity;
import com.duowan.bi.doutu.EmoticonUtils;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.SpanUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.Callbacks;

/**
 * 表情详情页面头部
 */
public class EmoticonDetailHeaderLayout extends LinearLayout implements View.OnClickListener {

    private TextView scanNumTv; // 浏览量
    private TextView emoticonNameTv;// 表情包的名字
    private TextView authorTv; // 作者昵称
    private SimpleDraweeView authorAvatarView; // 作者照片
    private TextView collectNumTv;//收藏数量
    private TextView picNumTv;//图片数量
    /**
     * Null until bindDetail receives a non-null bean. isOwner and the click handlers all check it.
     */
    private EmoticonDetailBean detailBean;
    private View scanLayout;
    private SimpleDraweeView coverView; // 封面图
    private EmoticonDetailActivity activity;
    /**
     * Called when the edit icon in the name is tapped. It is read at tap time, so it may be set
     * after the name is bound.
     */
    private Callbacks.ActionCallback<Void> modifyNameListener;

    public EmoticonDetailHeaderLayout(Context context) {
        super(context);
        inflate(context, R.layout.emoticon_detail_header_layout, this);
        findViewById(R.id.emo_pkg_content_layout);
        scanNumTv = (TextView) findViewById(R.id.scan_num);
        scanLayout = findViewById(R.id.scan_layout);
        collectNumTv = (TextView) findViewById(R.id.collect_num);
        picNumTv = (TextView) findViewById(R.id.pic_num);
        emoticonNameTv = (TextView) findViewById(R.id.emoticon_name);
        coverView = (SimpleDraweeView) findViewById(R.id.emoticon_cover);
        collectNumTv.setOnClickListener(this);

        // Three covers with four 10dp gaps across the screen. For example, a 1080px width at
        // density 3 gives (1080 - 4 × 30) / 3 = 320px.
        int coverWidth = (context.getResources().getDisplayMetrics().widthPixels - ScreenUtils.dpToPx(context, 10) * 4) / 3;
        View coverLayoutView = findViewById(R.id.emo_pkg_cover_layout);
        // The cast requires the cover layout's parent in the XML to be a LinearLayout.
        LinearLayout.LayoutParams coverLp = (LinearLayout.LayoutParams) coverLayoutView.getLayoutParams();
        coverLp.height = coverWidth;
        coverLp.width = coverWidth;
        coverLayoutView.setLayoutParams(coverLp);

        authorTv = (TextView) findViewById(R.id.author_tv);
        authorAvatarView = (SimpleDraweeView) findViewById(R.id.author_sdv);
        authorTv.setOnClickListener(this);
        authorAvatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.author_tv:
            case R.id.author_sdv:
                // Opens the profile only when the bean has both an avatar URL and a non-empty
                // nickname, that is, when author info was delivered.
                if (activity != null && detailBean != null && detailBean.sIcon != null
                        && !TextUtils.isEmpty(detailBean.sNickname)) {
                    NavigationUtils.openUserProfile(activity,detailBean.uId,"Other");
                }
                break;
            case R.id.collect_num:
                // The list opens only for a positive collector count, but the click is reported on
                // every tap.
                if (detailBean != null && detailBean.emoticonNoteCount > 0) {
                    EmoticonCollectorListActivity.start(getContext(), detailBean.emoticonId);
                }
                EventReporter.reportEvent(getContext(), "EmojiPackageDetailFavorEntryBtnClick");
                break;
        }
    }

    /**
     * Checks only ownership, not the DIY or default-favourites cases that bindDetail excludes.
     * Before bindDetail, isOwner is false, so plain text is shown.
     */
    public void setEmoticonName(String emoticonName){
        if(isOwner()){
            emoticonNameTv.setText(SpanUtils.createIconText(emoticonName,R.drawable.emoticon_detail_modify_name_icon,new Callbacks.ActionCallback<Void>(){

                @Override
                public Void invoke() {
                    if(modifyNameListener != null){
                        modifyNameListener.invoke();
                    }
                    return null;
                }
            }));
        }else{
            emoticonNameTv.setText(emoticonName);
        }
    }

    public void setOnModifyNameClickListener(Callbacks.ActionCallback<Void> clickListener){
        this.modifyNameListener = clickListener;
    }

    /**
     * GONE collapses the header to 1px rather than 0. VISIBLE restores a fixed 160dp. INVISIBLE
     * keeps the current height. The cast needs AbsListView.LayoutParams already attached.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)getLayoutParams();
        if(visibility == GONE){
            layoutParams.height = 1;
        }else if (visibility == VISIBLE){
            layoutParams.height = ScreenUtils.dpToPx(getContext(),160);
        }
        setLayoutParams(layoutParams);
    }

    /**
     * The activity is stored even for a null bean, which then leaves all views unchanged.
     */
    public void bindDetail(EmoticonDetailActivity activity,EmoticonDetailBean detailBean) {
        this.activity = activity;
        if (detailBean == null) {
            return;
        }
        this.detailBean = detailBean;
        authorTv.setText(detailBean.sNickname);
        FrescoUtils.loadImage(authorAvatarView,detailBean.sIcon);

        // The "DIY" id hides the stats and suppresses the edit icon. The default favourites id
        // (uId plus suffix) also suppresses the edit icon.
        boolean diyEmoticon = "DIY".equals(this.detailBean.emoticonId);
        boolean typeDefaultCollectStore = (this.detailBean.uId + "_mystoreloveemoticon")
            .equals(this.detailBean.emoticonId);
        if(isOwner() && !typeDefaultCollectStore && !diyEmoticon){
            emoticonNameTv.setText(SpanUtils.createIconText(detailBean.emoticonName,R.drawable.emoticon_detail_modify_name_icon,new Callbacks.ActionCallback<Void>(){

                @Override
                public Void invoke() {
                    if(modifyNameListener != null){
                        modifyNameListener.invoke();
                    }
                    return null;
                }
            }));
        }else{
            emoticonNameTv.setText(detailBean.emoticonName);
        }

        if(diyEmoticon){
            scanLayout.setVisibility(GONE);
            // INVISIBLE keeps the counters' space in the layout, while the scan layout itself is
            // removed.
            scanNumTv.setVisibility(INVISIBLE);
            picNumTv.setVisibility(INVISIBLE);
            collectNumTv.setVisibility(INVISIBLE);
        }else{
            scanNumTv.setText(String.valueOf(detailBean.emoticonAccessCount));
            // For example, 8 items show "8张". A null or empty list shows nothing.
            picNumTv.setText(detailBean.emoticonList != null && detailBean.emoticonList.size() > 0 ? detailBean.emoticonList.size() + "张" : "");
            // For example, 3 collectors show "3人收藏>". Zero shows nothing.
            collectNumTv.setText(detailBean.emoticonNoteCount > 0 ? detailBean.emoticonNoteCount+"人收藏>" : "");
        }

        // Lets any clickable span produced by SpanUtils.createIconText respond to taps in the name
        // text.
        emoticonNameTv.setMovementMethod(LinkMovementMethod.getInstance());

        int emoticonCount = detailBean.emoticonList == null ? 0 : detailBean.emoticonList.size();
        // Uses contains rather than equals, so any id with the suffix, not only the viewer's, gets
        // the built-in favourites cover drawn unscaled at its centre.
        if(detailBean.emoticonId != null && detailBean.emoticonId.contains("_mystoreloveemoticon")){
            coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
            FrescoUtils.loadResImage(coverView, R.drawable.favour_emoticon_cover);
        }else{
            EmoticonUtils.bindFirstImage(coverView,detailBean.emoticonList);
        }
    }

    private boolean isOwner(){
        return UserModel.getProfile() != null && UserModel.getProfile().tId != null && detailBean != null && detailBean.uId == UserModel.getProfile().tId.lUid;
    }

    /**
     * Shows the list size minus num without changing the list. For example, 10 items with num 3
     * show "7张". A result of 0 or less, or no list, shows nothing.
     */
    public void updatePicNum(int num){
        if(detailBean != null && detailBean.emoticonList != null && (detailBean.emoticonList.size() - num) > 0){
            picNumTv.setText((detailBean.emoticonList.size() - num) + "张");
        }else{
            picNumTv.setText("");
        }
    }
}
