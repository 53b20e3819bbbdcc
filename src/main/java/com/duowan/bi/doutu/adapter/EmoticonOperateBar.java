/*
 * Drives a detail page's operate bar: favor, share and comment counts plus a line naming the users
 * who favored the moment. bind stores the Moment and registers this object as click listener on
 * four views, and onClick routes each tap to toggleFavor, share, the comment callback or the
 * favor-people list. Favoring is optimistic: toggleFavor changes the bound Moment and the views at
 * once, posts a FavorChangedEvent and sends the request, and postFavor reverts both if the server
 * rejects it. The Moment is changed in place, so its counts and state are shared with any other
 * holder of that object.
 */
package com.duowan.bi.doutu.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydero.share.entity.ShareEntity;
import tv.athena.util.NetworkUtils;
import com.bytedance.bdtracker.PostFavorRequest;
import com.bytedance.bdtracker.ShareReporter;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.FavorPeopleListActivity;
import com.duowan.bi.biz.discovery.MomentShareDialog;
import com.duowan.bi.ebevent.FavorChangedEvent;
import com.duowan.bi.ebevent.MomentEvent2;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.NumberUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.Favor;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.PostFavorRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 表情详情操作条
 */
public class EmoticonOperateBar implements View.OnClickListener {

    private Context context;
    private TextView favorPeopleText;
    private ViewGroup favorsLayout;
    private ViewGroup shareLayout;
    private ViewGroup commentsLayout;
    private TextView favorsText;
    private TextView shareText;
    private TextView commentsText;
    private ImageView favorIcon;
    private View favorTriangle;
    private Moment moment;
    /**
     * True while the favor animation runs; onClick ignores favor taps until the delayed runnable
     * clears it.
     */
    private boolean animating;
    private EmoticonDetailAdapter.CommentClickListener commentListener;
    /**
     * The same list object handed to showFavorPeople, edited in place when the current user favors
     * or unfavors.
     */
    private List<Favor> favors;

    public EmoticonOperateBar(Context context, View itemView) {
        super();
        this.context = context;
        favorsText = (TextView) itemView.findViewById(R.id.emo_detail_favors);
        shareText = (TextView) itemView.findViewById(R.id.emo_detail_share);
        commentsText = (TextView) itemView.findViewById(R.id.emo_detail_comments);
        favorIcon = (ImageView) itemView.findViewById(R.id.emo_detail_favors_anim);
        favorPeopleText = (TextView) itemView.findViewById(R.id.emo_detail_favor_people);
        favorTriangle = itemView.findViewById(R.id.emo_detail_favor_people_triangle);
        favorsLayout = (ViewGroup) itemView.findViewById(R.id.emo_detail_favors_layout);
        shareLayout = (ViewGroup) itemView.findViewById(R.id.emo_detail_share_layout);
        commentsLayout = (ViewGroup) itemView.findViewById(R.id.emo_detail_comments_layout);
    }


    @Override
    public void onClick(View v) {
        // Favor taps need a bound moment and are dropped mid-animation, so a second toggle cannot
        // start before the first one's icon settles.
        if (v == favorsLayout) {
            if (moment != null && !animating) {
                toggleFavor();
            }
        } else if (v == shareLayout) {
            share();
        } else if (v == commentsLayout) {
            if (commentListener != null) {
                // Passes tab index 1 along with the bound moment.
                commentListener.onCommentClick(moment, 1);
            }
        }
        if (v == favorPeopleText){
            if(context != null && moment !=null){
                FavorPeopleListActivity.start(context,moment.lMomId);
            }
        }
    }

    private void share() {
        // Does nothing without a network, and also when the context does not resolve to an
        // Activity, which the dialog needs.
        if (NetUtils.getNetType() == NetUtils.NetType.NULL)
            return;

        Activity activity = AppUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        final MomentShareDialog shareDialog = new MomentShareDialog(activity);
        shareDialog.shareMoment(moment);
        shareDialog.setListener(new MomentShareDialog.MomentShareListener() {
            @Override
            public void onShareSuccess(Dialog dialog, ShareEntity entity, Moment moment) {
                // Maps the share target to a report code: app 2 with wx target 1 gives 4, app 2
                // with wx target 0 gives 5, app 1 with qq target 2 gives 2, app 1 with qq target 1
                // gives 3, and any other case keeps 2.
                int wxTarget = 2;
                if (entity.getAppTarget() == 2 && entity.getWxTarget() == 1) {
                    wxTarget = 4;
                } else if (entity.getAppTarget() == 2 && entity.getWxTarget() == 0) {
                    wxTarget = 5;
                } else if (entity.getAppTarget() == 1 && entity.getQqTarget() == 2) {
                    wxTarget = 2;
                } else if (entity.getAppTarget() == 1 && entity.getQqTarget() == 1) {
                    wxTarget = 3;
                }
                // Increments the bar's own moment rather than the callback parameter, then posts
                // that object on the EventBus in a MomentEvent2.
                EmoticonOperateBar.this.moment.iShareNum++;
                shareText.setText(String.format("%s", NumberUtils.toWanString(EmoticonOperateBar.this.moment.iShareNum)));
                EventBus.getDefault().post(new MomentEvent2(EmoticonOperateBar.this.moment));

                //上报统计
                EventReporter.reportEventDefault("MomentDetailShareBtnClick", "表情包");
                EventReporter.reportEventDefault("MomentShareBtnClick", "表情包");
                ShareReporter.share(EmoticonOperateBar.this.moment.lMomId, wxTarget, 0);
                dialog.dismiss();
            }
        });
        shareDialog.show();
    }

    public void bind(Moment moment) {
        // A null moment is ignored, leaving the previous binding and listeners in place.
        if (moment != null) {
            this.moment = moment;
            favorIcon.setImageResource(moment.iOperate == 1 ? R.drawable.ic_favor_checked : R.drawable.ic_favor_uncheck);
            favorsText.setActivated(moment.iOperate == 1);
            // Counts at or below zero show a word label instead of a number; otherwise
            // NumberUtils.toWanString formats the count.
            favorsText.setText(String.format("%s", moment.iFavorNum <= 0 ? "赞" : NumberUtils.toWanString(moment.iFavorNum)));
            shareText.setText(String.format("%s", moment.iShareNum <= 0 ? "分享" : NumberUtils.toWanString(moment.iShareNum)));
            commentsText.setText(String.format("%s", moment.iCommentNum <= 0 ? "评论" : NumberUtils.toWanString(moment.iCommentNum)));

            // Listeners are registered here rather than in the constructor, so the bar ignores
            // taps until a moment is bound.
            favorPeopleText.setOnClickListener(this);
            favorsLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentsLayout.setOnClickListener(this);
        }
    }

    public void setCommentListener(EmoticonDetailAdapter.CommentClickListener listener) {
        commentListener = listener;
    }

    private void toggleFavor() {
        UserProfile profile = UserModel.getProfile();
        // Needs a logged-in user with a profile and a tId; otherwise it opens the login screen and
        // changes nothing.
        if (!UserModel.isLoggedIn() || profile == null || profile.tId == null) {
            NavigationUtils.openLogin(context);
            return;
        }

        if (moment != null) {
            // With no network the tap is dropped silently.
            if (NetworkUtils.INSTANCE.isNetworkAvailable(context)) {
                final int oldState = moment.iOperate;
                // Request and local state use different codes: from state 0 it sends 1 and sets
                // local 1, from any other state it sends 2 and sets local 0. Example: a favored
                // moment (1) sends 2, becomes 0, and its count drops by one.
                int newState = oldState == 0 ? 1 : 2;

                updateFavorState(moment.lMomId, oldState == 0 ? 1 : 0);

                // Announces the new local state before the server replies.
                EventBus.getDefault().post(new FavorChangedEvent(moment.lMomId, -1L, oldState == 0 ? 1 : 0));

                postFavor(moment.lMomId, oldState, newState);
            }
        }
    }

    void postFavor(final long momId, final int oldState, int newState) {
        PostFavorRequest request = new PostFavorRequest(momId, newState, 4);
        sendRequest(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // A null response returns without reverting, so the optimistic state stays.
                if (response == null) {
                    return;
                }

                int result = response.getResultCode(PostFavorRequest.class);
                PostFavorRsp rsp = response.getResult(PostFavorRequest.class);
                // Success needs a non-negative result code, a body and an empty sMsg; a non-empty
                // sMsg counts as failure even with a good code.
                if (result >= 0 && rsp != null && TextUtils.isEmpty(rsp.sMsg)) {
                    EventReporter.reportEventDefault("MomentDetailFavorBtnClick", "表情包");
                    EventReporter.reportEventDefault("MomentFavorBtnClick", "表情包");
                } else {
                    if (rsp != null && !TextUtils.isEmpty(rsp.sMsg)) {
                        ToastHelper.showText(rsp.sMsg);
                    }
                    // Restores oldState on the bar and tells listeners, e.g. a failed favor of an
                    // unfavored moment sets it back to 0 and lowers the count again.
                    updateFavorState(momId, oldState);
                    EventBus.getDefault().post(new FavorChangedEvent(momId, -1L, oldState));
                }
            }
        }, CachePolicy.ONLY_NET, request);
    }

    /**
     * 更新点赞状态
     */
    public void updateFavorState(long momId, int iInteract) {
        // Returns early when the state already matches, so a repeated call or event cannot change
        // the count twice.
        if (moment != null) {
            if (moment.iOperate == iInteract) {
                return;
            }

            if (iInteract == 1) {
                moment.iOperate = iInteract;
                moment.iFavorNum++;

                favorsText.setActivated(true);
                favorsText.setText(String.format("%s", NumberUtils.toWanString(moment.iFavorNum)));
                favorIcon.setImageResource(R.drawable.anim_favor);
                UserProfile profile = UserModel.getProfile();
                UserBase userBase = profile == null ? null : profile.tBase;
                // Without a profile base the count still changes but the name list is left as it
                // is.
                if (userBase != null) {
                    Favor favor = new Favor();
                    favor.lUid = UserModel.getUid();
                    favor.sIcon = userBase.sIcon;
                    favor.sTitleUrl = userBase.sTitleUrl;
                    favor.sNickname = userBase.sNickname;
                    // Removes any earlier entry with the same uid before putting the user first,
                    // so this user appears once, at the front.
                    if (favors == null) {
                        favors = new ArrayList<>();
                    } else {
                        for (Iterator<Favor> iterator = favors.iterator(); iterator.hasNext(); ) {
                            Favor f = iterator.next();
                            if (f.lUid == favor.lUid) {
                                iterator.remove();
                            }
                        }
                    }
                    favors.add(0, favor);
                    showFavorPeople(favors);
                }
                // Runs the animation only when anim_favor loaded as an AnimationDrawable. The
                // reset delay is the first frame's duration times the frame count, which covers
                // the whole run when all frames are equal; e.g. 10 frames of 50 ms give 500 ms.
                Drawable background = favorIcon.getDrawable();
                if (background instanceof AnimationDrawable) {
                    final AnimationDrawable animationDrawable = (AnimationDrawable) background;
                    favorIcon.setVisibility(View.VISIBLE);
                    favorIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            favorIcon.setImageResource(R.drawable.ic_favor_checked);
                            animating = false;
                        }
                    }, animationDrawable.getDuration(0) * animationDrawable.getNumberOfFrames());

                    animationDrawable.start();

                    // Set after start and cleared by the delayed runnable, which also swaps in the
                    // static checked icon.
                    animating = true;
                }

            } else {
                // Any value other than 1 counts as unfavor and lowers the count by one.
                moment.iOperate = iInteract;
                moment.iFavorNum--;

                favorsText.setActivated(false);
                favorIcon.setImageResource(R.drawable.ic_favor_uncheck);

                // Unlike bind, only an exact zero shows the label; a negative count is shown as a
                // number.
                favorsText.setText(String.format("%s", moment.iFavorNum == 0 ? "赞" : NumberUtils.toWanString(moment.iFavorNum)));

                // When logged out the name list is left untouched.
                if (UserModel.isLoggedIn()) {
                    long uid = UserModel.getUid();
                    if (favors != null) {
                        for (Iterator<Favor> iterator = favors.iterator(); iterator.hasNext(); ) {
                            Favor f = iterator.next();
                            if (f.lUid == uid) {
                                iterator.remove();
                            }
                        }
                    }
                    showFavorPeople(favors);
                }

            }
        }
    }


    /**
     * 显示点赞的人
     */
    public void showFavorPeople(List<Favor> list) {
        // Stores the caller's list itself, so later favor changes edit that same list. Names are
        // joined with 、, e.g. favors named A and B show A、B; null or empty hides the line and its
        // triangle.
        favors = list;
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0, size = list.size(); i < size; i++) {
                if (i != 0) {
                    sb.append("、");
                }
                sb.append(list.get(i).sNickname);
            }
            favorPeopleText.setText(sb.toString());
            favorPeopleText.setVisibility(View.VISIBLE);
            favorTriangle.setVisibility(View.VISIBLE);
        } else {
            favorPeopleText.setVisibility(View.GONE);
            favorTriangle.setVisibility(View.GONE);
        }
    }

    private void sendRequest(ResultCallback callback, CachePolicy policy, WupRequest... request) {
        // Runs the given requests as one Wup task under this object's hashCode with the chosen
        // cache policy and delivers the response to callback.
        Wup.newTask(hashCode(), request).execute(policy, callback);
    }
}
