/*
 * Shows one user's profile and moments. launch packs the user id and an optional UserBase into the
 * intent. initView builds the list with the profile header, bindListeners wires follow, item taps
 * and paging, and initData reads the intent, fills the header and loads the first page.
 * loadMoments keeps the paging state and takes the follow state from the first moment, and also
 * the name and avatar when there is no UserBase. toggleFollow changes the follow state on the
 * server, and onResume refreshes the photo wall each time the page returns.
 */
package com.duowan.bi.biz.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.bdtracker.ModRelationRequest;
import com.bytedance.bdtracker.MomentListRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.user.view.UserProfilePhotoWallLayout;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ContentItem;
import com.duowan.bi.wup.ZB.EMomentListType;
import com.duowan.bi.wup.ZB.ERelationOpType;
import com.duowan.bi.wup.ZB.ModRelationRsp;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.Moment;
import com.duowan.bi.wup.ZB.MomentListRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;

import java.util.ArrayList;

/**
 * A user's page: avatar, nickname, remark and counts (from the UserBase the caller passed, else
 * from the user's moments), a follow button for other users, and the user's moments page by page
 * (getMomentList of type E_MOMLIST_USER). Tapping a moment opens its detail. The photo wall shows the
 * user's pictures; one's own wall, from the stored profile, is editable.
 */
public class UserProfileActivity extends BaseActivity {

    /**
     * Keys for the extras that launch writes and initData reads.
     */
    private static final String EXT_USER_ID = "ext_user_id";
    private static final String EXT_USER = "ext_user";
    private static final String EXT_POSITION = "ext_position";
    private static final String EXT_FROM = "ext_from";
    private static final String EXT_VIDEO_PATH = "ext_video_path";

    /**
     * 0 when the intent has none. It is compared with UserModel.getUid() to tell whether this is
     * one's own page.
     */
    private long userId;
    /**
     * May be null; then the header waits for the first moment's user info.
     */
    private UserBase user;
    private String from;

    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView remarkView;
    private TextView countView;
    private TextView followButton;
    private TextView emptyView;
    private ListView momentListView;
    private UserProfilePhotoWallLayout photoWall;
    private final MomentAdapter adapter = new MomentAdapter();

    /**
     * Where the next page starts, as the last response gave it.
     */
    private long nextBeginId;
    /**
     * Set while a page request is out, so scrolling can't send a second one.
     */
    private boolean loading;
    /**
     * Set when a page came back empty or without a positive next id. Only later pages check it.
     */
    private boolean noMore;
    /** 1 while the viewer follows this user, 0 while not, as the server last told. */
    private int relation;

    public static void launch(Context context, long userId, UserBase user, int position, String from, String videoPath) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(EXT_USER_ID, userId);
        intent.putExtra(EXT_USER, user);
        intent.putExtra(EXT_POSITION, position);
        intent.putExtra(EXT_FROM, from);
        intent.putExtra(EXT_VIDEO_PATH, videoPath);
        // Starting an activity from a context that isn't an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.user_profile_activity);
        setTitleText("个人主页");
        // Inflated without a parent because the ListView adds it as a header that scrolls with the
        // moments.
        View header = LayoutInflater.from(this).inflate(R.layout.user_profile_header_layout, null);
        avatarView = (SimpleDraweeView) header.findViewById(R.id.user_profile_avatar);
        nicknameView = (TextView) header.findViewById(R.id.user_profile_nickname);
        remarkView = (TextView) header.findViewById(R.id.user_profile_remark);
        countView = (TextView) header.findViewById(R.id.user_profile_counts);
        followButton = (TextView) header.findViewById(R.id.user_profile_follow_btn);
        emptyView = (TextView) header.findViewById(R.id.user_profile_empty_tv);
        photoWall = (UserProfilePhotoWallLayout) header.findViewById(R.id.user_profile_photo_wall);
        photoWall.initAdapter(4);
        momentListView = (ListView) findViewById(R.id.user_profile_moment_list);
        // The header isn't selectable. It takes list position 0, so moment positions are one
        // higher than adapter indexes.
        momentListView.addHeaderView(header, null, false);
        momentListView.setAdapter(adapter);
        return true;
    }

    @Override
    public void bindListeners() {
        followButton.setOnClickListener(v -> toggleFollow());
        momentListView.setOnItemClickListener((parent, view, position, id) -> {
            // getItemAtPosition accounts for the header, and the instanceof check skips taps on
            // the header itself.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof Moment) {
                NavigationUtils.openMomentDetail(this, -2, ((Moment) item).lMomId);
            }
        });
        momentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more when scrolling stops with the last row shown. getCount includes the
                // header, so with no moments this holds at once and loadMoments' guards decide.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadMoments(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        userId = intent.getLongExtra(EXT_USER_ID, 0L);
        user = (UserBase) intent.getSerializableExtra(EXT_USER);
        from = intent.getStringExtra(EXT_FROM);
        bindUser();
        // One's own page gets no follow button.
        followButton.setVisibility(userId == UserModel.getUid() ? View.GONE : View.VISIBLE);
        // relation is still 0 here, so the button reads as not following until the first page says
        // otherwise.
        showFollowState();
        loadMoments(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // one's own wall follows the stored profile, which the wall's edit screen saves
        boolean own = userId == UserModel.getUid() && UserModel.getProfile() != null && UserModel.getProfile().tBase != null;
        // One's own pictures come from the stored profile and other users' from the UserBase
        // passed in; with neither, pics is null.
        ArrayList<String> pics = own ? UserModel.getProfile().tBase.vPic : (user != null ? user.vPic : null);
        // One's own wall shows even when empty; another user's wall shows only when there are
        // pictures.
        photoWall.setVisibility(own || (pics != null && !pics.isEmpty()) ? View.VISIBLE : View.GONE);
        photoWall.setPhotos(pics, own);
    }

    private void bindUser() {
        // With no UserBase the header stays blank until the first page supplies the name and
        // avatar.
        if (user == null) {
            return;
        }
        FrescoUtils.loadImage(avatarView, user.sIcon);
        nicknameView.setText(user.sNickname);
        remarkView.setText(user.sRemark);
        countView.setText("关注 " + user.iFollowNum + "  粉丝 " + user.iFansNum + "  Lv." + user.iLevel);
    }

    private void showFollowState() {
        followButton.setText(relation == 1 ? "已关注" : "+ 关注");
    }

    private void loadMoments(final boolean first) {
        // A first-page call ignores noMore so it always reloads, but it still waits while another
        // request is out.
        if (loading || (!first && noMore)) {
            return;
        }
        loading = true;
        // Page one starts at id 0; later pages resume from the id the server returned last.
        long beginId = first ? 0 : nextBeginId;
        MomentListRequest request = new MomentListRequest(beginId, EMomentListType._E_MOMLIST_USER, userId);
        // Only the first page uses CACHE_NET; later pages use ONLY_NET.
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // Cleared before the destroyed check, so the flag never stays set after an answer.
                loading = false;
                if (isDestroyed()) {
                    return;
                }
                MomentListRsp rsp = response.getResult(MomentListRequest.class);
                // When a later page fails, nothing changes and noMore keeps its value, so the next
                // scroll to the end tries again.
                if (response.getResultCode(MomentListRequest.class) < 0 || rsp == null) {
                    if (first) {
                        emptyView.setText("加载失败，请稍后再试");
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                ArrayList<Moment> moments = new ArrayList<>();
                // Entries without a moment are dropped, so a page can hold fewer rows than the
                // server sent.
                if (rsp.vMomCom != null) {
                    for (MomComment momComment : rsp.vMomCom) {
                        if (momComment != null && momComment.tMoment != null) {
                            moments.add(momComment.tMoment);
                        }
                    }
                }
                if (first) {
                    // The first page replaces the list rather than adding to it.
                    adapter.moments.clear();
                }
                adapter.moments.addAll(moments);
                adapter.notifyDataSetChanged();
                nextBeginId = rsp.lNextBeginId;
                // For example, a page of 10 moments with lNextBeginId 0 ends paging; an empty page
                // ends it too, whatever the id.
                noMore = moments.isEmpty() || rsp.lNextBeginId <= 0;
                if (first && !moments.isEmpty()) {
                    // The first moment carries the viewer's relation to this user. With no
                    // moments, relation stays 0.
                    Moment moment = moments.get(0);
                    relation = moment.iRelation;
                    showFollowState();
                    if (user == null && moment.tUserInfo != null) {
                        FrescoUtils.loadImage(avatarView, moment.tUserInfo.sIconUrl);
                        nicknameView.setText(moment.tUserInfo.sNickname);
                    }
                }
                emptyView.setText("还没有发布过动态");
                // The message shows only while the list is empty; the same view holds the error
                // text after a failed first page.
                emptyView.setVisibility(adapter.moments.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, first ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET, request);
    }

    private void toggleFollow() {
        // When the viewer isn't logged in, the login screen opens and no request is sent.
        if (!UserModel.isLoggedIn()) {
            NavigationUtils.openLogin(this);
            return;
        }
        // The operation comes from the current state: with relation 1 the tap unfollows, otherwise
        // it follows.
        final int opType = relation == 1 ? ERelationOpType._EOP_CANCEL_FOLLOW : ERelationOpType._EOP_FOLLOW;
        // The button stays disabled until the answer comes, so repeated taps can't send
        // conflicting requests.
        followButton.setEnabled(false);
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                followButton.setEnabled(true);
                ModRelationRsp rsp = response.getResult(ModRelationRequest.class);
                if (response.getResultCode(ModRelationRequest.class) < 0 || rsp == null) {
                    // The server's message is preferred; the fixed text covers a missing response
                    // or an empty message.
                    ToastHelper.showError(rsp != null && !TextUtils.isEmpty(rsp.sMsg) ? rsp.sMsg : "操作失败，请重试");
                    return;
                }
                // The new state comes from the operation that was sent, not from the response.
                relation = opType == ERelationOpType._EOP_FOLLOW ? 1 : 0;
                showFollowState();
            }
        }, CachePolicy.ONLY_NET, new ModRelationRequest(opType, userId, 0));
    }

    private class MomentAdapter extends BaseAdapter {
        /**
         * Filled only by loadMoments; the first page clears it.
         */
        final ArrayList<Moment> moments = new ArrayList<>();

        @Override
        public int getCount() {
            return moments.size();
        }

        @Override
        public Moment getItem(int position) {
            return moments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The moment id serves as the row id.
            return moments.get(position).lMomId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set again for each moment.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_profile_moment_item, parent, false);
            }
            Moment moment = getItem(position);
            TextView contentView = (TextView) convertView.findViewById(R.id.user_profile_moment_content);
            TextView countsView = (TextView) convertView.findViewById(R.id.user_profile_moment_counts);
            SimpleDraweeView picView = (SimpleDraweeView) convertView.findViewById(R.id.user_profile_moment_pic);
            contentView.setText(moment.sContent);
            countsView.setText("赞 " + moment.iFavorNum + "  评论 " + moment.iCommentNum + "  分享 " + moment.iShareNum);
            String pic = null;
            // The first item with a picture URL gives the thumbnail.
            if (moment.vItem != null) {
                for (ContentItem item : moment.vItem) {
                    if (item != null && !TextUtils.isEmpty(item.sPicUrl)) {
                        pic = item.sPicUrl;
                        break;
                    }
                }
            }
            // The picture is hidden when there is none, so a recycled row doesn't keep showing the
            // last moment's image.
            picView.setVisibility(pic == null ? View.GONE : View.VISIBLE);
            if (pic != null) {
                FrescoUtils.loadImage(picView, pic);
            }
            return convertView;
        }
    }
}
