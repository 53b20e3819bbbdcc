/*
 * The bottom bar of the emoticon package detail screen, holding a collect toggle and a comment
 * button. bindDetail must run first with the host activity and bean. It decides which buttons
 * show, based on whether the logged-in user owns the package and whether the package is the
 * default favourites one. A collect click sends a store request; the callback updates the bean,
 * the label and icon, shows a toast and posts EventBus events. Comment clicks are only forwarded
 * to the registered listener. The host calls markDestroyed so that late callbacks skip UI work.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.doutu.EmoticonDetailActivity;
import com.duowan.bi.ebevent.IntParamEvent;
import com.duowan.bi.ebevent.EmoticonDetailEvent;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.StoreEmoticonRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 表情详情页面底部栏
 */
public class EmoticonDetailBottomLayout extends LinearLayout implements View.OnClickListener {

    private TextView collectTv;  // 收藏表情包
    private View bottomDivider;
    private View collectLayout;
    private View commentLayout;
    private EmoticonDetailBean detailBean;
    /**
     * Set only by markDestroyed and never cleared. The request callback checks it before touching
     * the activity or any view.
     */
    private boolean destroyed;
    /**
     * Used to show and hide the loading indicator. collectEmoticon dereferences it, so bindDetail
     * must have run before any collect click.
     */
    private EmoticonDetailActivity activity;
    private CommentClickListener commentListener;

    public EmoticonDetailBottomLayout(Context context) {
        this(context, null, 0);
    }

    @Override
    public void onClick(View v) {
        // With no profile the click opens login and stops. A profile without tId, or no bound
        // bean, makes the click do nothing.
        if (v == collectLayout) {
            if (UserModel.getProfile() == null) {
                NavigationUtils.openLogin(getContext());
                return;
            }
            if (UserModel.getProfile().tId == null || detailBean == null) {
                return;
            }
            // Collected packages (isCollection 1) send 2 to remove; anything else sends 1 to add.
            // For example, isCollection 1 sends 2 and reports "取消收藏" to EventReporter.
            collectEmoticon(UserModel.getUid(), detailBean.emoticonId, (detailBean.isCollection == 1) ? 2 : 1);
            EventReporter.reportEventContent(getContext(), "EmojiPackageDetailFavorBtnClick", (detailBean.isCollection == 1) ? "取消收藏" : "收藏");
        }else if (v == commentLayout){
            if(commentListener != null){
                commentListener.onCommentClick(v);
            }
        }
    }

    public void setOnCommentBtnClickListener(CommentClickListener listener) {
        this.commentListener = listener;
    }

    public EmoticonDetailBottomLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * True only when a profile with tId exists, a bean is bound, and the bean's uId equals the
     * logged-in lUid.
     */
    private boolean isOwner(){
        return UserModel.getProfile() != null && UserModel.getProfile().tId != null && detailBean != null && detailBean.uId == UserModel.getProfile().tId.lUid;
    }

    /**
     * The activity is stored even when the bean is null. In that case the previous bean and the
     * current button visibility stay as they were.
     */
    public void bindDetail(EmoticonDetailActivity activity,EmoticonDetailBean detailBean) {
        this.activity = activity;
        if (detailBean == null) {
            return;
        }
        this.detailBean = detailBean;
        // The default favourites package id is the owner's uId followed by a fixed suffix. For
        // example, uId 42 matches only "42_mystoreloveemoticon".
        boolean typeDefaultCollectStore = (this.detailBean.uId + "_mystoreloveemoticon").equals(this.detailBean.emoticonId);
        // There are four cases. Own default package: the whole bar is hidden. Own other package:
        // comment only. Someone else's default package: collect only. Someone else's other
        // package: both buttons with the divider. The collect label is refreshed only for other
        // users' packages, since owners never see it.
        if(isOwner()){
            //属于自己,且是默认收藏
            if(typeDefaultCollectStore){
                setVisibility(GONE);
            }else{
                collectLayout.setVisibility(GONE);
                bottomDivider.setVisibility(GONE);
                commentLayout.setVisibility(VISIBLE);
            }
        }else{//属于他人
            if(typeDefaultCollectStore){
                collectLayout.setVisibility(VISIBLE);
                bottomDivider.setVisibility(GONE);
                commentLayout.setVisibility(GONE);
            }else{
                collectLayout.setVisibility(VISIBLE);
                bottomDivider.setVisibility(VISIBLE);
                commentLayout.setVisibility(VISIBLE);
            }
            collectTv.setText(this.detailBean.isCollection == 1 ? "已收藏" : "收藏表情包");
            int resId = this.detailBean.isCollection == 1 ? R.drawable.emoticon_detail_had_collect_icon_normal : R.drawable.emoticon_detail_can_collect_icon_normal;
            collectTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    public EmoticonDetailBottomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view. Every findViewById below depends on ids in
        // emoticon_detail_bottom_layout.
        inflate(context, R.layout.emoticon_detail_bottom_layout, this);
        collectLayout = findViewById(R.id.collect_emoticon_layout);
        commentLayout = findViewById(R.id.comment_layout);
        collectTv = (TextView) findViewById(R.id.collect_emoticon_tv);
        TextView shareTv = (TextView) findViewById(R.id.comment_tv);
        bottomDivider = findViewById(R.id.bottom_divider);
        collectLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

    }

    /**
     * The loading indicator is shown before the request. On CODE_OK, IntParamEvent(1) is posted
     * even after destroy. The remaining UI work runs only while not destroyed: isCollection
     * becomes 1 for an add and 0 for a remove, the label, icon and toast are refreshed, and the
     * updated bean is posted. On failure the bean is left unchanged and an error toast is shown.
     */
    private void collectEmoticon(long uid, String emoticonId, int addOrDel) {
        activity.showDefaultLoading();
        StoreEmoticonRequest.storeEmoticon(uid, emoticonId, addOrDel, new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (result.code == ErrorCode.CODE_OK) {
                    EventBus.getDefault().post(new IntParamEvent(1));
                    if (!destroyed) {
                        activity.hideLoading();
                        detailBean.isCollection = addOrDel == 1 ? 1 : 0;
                        collectTv.setText(detailBean.isCollection == 1 ? "已收藏" : "收藏表情包");
                        int resId = detailBean.isCollection == 1 ? R.drawable.emoticon_detail_had_collect_icon_normal : R.drawable.emoticon_detail_can_collect_icon_normal;
                        collectTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                        ToastHelper.showSuccess(addOrDel == 1 ? "已收藏并同步到悬浮球" : "已取消收藏！");
                        EventBus.getDefault().post(new EmoticonDetailEvent(detailBean));
                    }
                } else {
                    if (!destroyed) {
                        activity.hideLoading();
                        ToastHelper.showError(addOrDel == 1 ? "收藏失败！" : "取消收藏失败！");
                    }
                }
            }
        });
    }

    /**
     * The host calls this when the screen ends, so that responses still in flight leave the
     * activity and views untouched.
     */
    public void markDestroyed() {
        destroyed = true;
    }

    /**
     * Receives the comment button's view when the comment layout is tapped.
     */
    public interface CommentClickListener{
        void onCommentClick(View view);
    }
}
