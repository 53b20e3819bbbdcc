/*
 * Shows one user's follow list or fan list, chosen by an intent extra, with pull-to-refresh and
 * paged loading 20 rows at a time. initData uses the views found in initView: it reads the extras,
 * sets the title and empty text, and loads the first page. Each good response fills the adapter,
 * stores the next-page cursor and the total, and shows the count in the title. toggleFollow
 * changes the relation for one row, updates that row and the count, and posts a TimedIntEvent that
 * this activity applies to its rows only while stopped. On leaving, a loaded total is handed back
 * as the activity result.
 */
package com.duowan.bi.square;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.bdtracker.RelationListRequest;
import com.bytedance.bdtracker.ModRelationRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.ebevent.TimedIntEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.model.FollowButtonBinder;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ModRelationRsp;
import com.duowan.bi.wup.ZB.RelationItem;
import com.duowan.bi.wup.ZB.RelationListRsp;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户关注/粉丝列表页面
 */
public class UserRelationListActivity extends BaseActivity {
    private BiBaseListView listView;
    private TextView emptyView;
    private BiPtrFrameLayout ptrLayout;
    private RelationListAdapter adapter;
    /**
     * Values 1 and 2 select which list is requested; initData sets a matching title and empty text
     * only for these two values.
     */
    private int relationType = 1;
    /**
     * Stays -1 until a page arrives, so leaving before any data loads sends no result back.
     */
    private int totalNum = -1; // 列表总人数
    private long targetUserId = 0;
    /**
     * Paging cursor: 0 asks for the first page, each response stores the server's lNextBeginId
     * here, and -1 makes loadRelationList stop without a request.
     */
    private long nextBeginId = 0;
    /**
     * True between onStop and the next onResume; it gates which TimedIntEvents are applied.
     */
    private boolean paused = false;
    private String nickname = null;
    private boolean isSelfProfile;
    private String listTitle = "";

    @Override
    public int getPageId() {
        if(UserModel.getProfile() != null && UserModel.getProfile().tId != null && UserModel.getProfile().tId.lUid == targetUserId){
            return 4;
        }else {return 2;}
    }

    /**
     * The type and total are returned with RESULT_OK only once a page has set totalNum; otherwise
     * the activity just finishes.
     */
    private void shouldReturnToMain() {
        if (totalNum >= 0) {
            Intent intent = new Intent();
            intent.putExtra("type", relationType);
            intent.putExtra("num", totalNum);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onBackClick() {
        shouldReturnToMain();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        relationType = intent.getIntExtra("extra_relation_type", 1);
        nickname = intent.getStringExtra("extra_user_nickname");
        targetUserId = intent.getLongExtra("user_id", 0);

        adapter = new RelationListAdapter(this);
        listView.setAdapter(adapter);

        // Computed once, from the profile at the moment the screen opens.
        isSelfProfile = (UserModel.getProfile() != null && UserModel.getProfile().tId != null && UserModel.getProfile().tId.lUid == targetUserId);

        // Title and empty text are set only when a nickname was passed. Without one, listTitle
        // stays empty and later titles show only the count, e.g. "（12）".
        if (relationType == 1 && !TextUtils.isEmpty(nickname)) {
            listTitle = isSelfProfile ? "我的关注" : nickname + "的关注";
            setTitleText(listTitle);
            emptyView.setText(isSelfProfile ? "你还没有关注任何人哦" : "TA还没有关注任何人");
        } else if (relationType == 2 && !TextUtils.isEmpty(nickname)) {
            listTitle = isSelfProfile ? "我的粉丝" : nickname + "的粉丝";
            setTitleText(listTitle);
            emptyView.setText(isSelfProfile ? "暂无粉丝" : "TA还没有粉丝");
        }

        loadRelationList(nextBeginId, relationType);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRelationList(nextBeginId, relationType);
            }
        });
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Resetting the cursor makes the response replace the list instead of appending to
                // it.
                nextBeginId = 0;
                loadRelationList(nextBeginId, relationType);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pull-to-refresh is allowed only when the list has rows and its first row sits at
                // the very top; an empty list can't be pulled.
                final int childCount = listView.getChildCount();
                if (childCount == 0) {
                    return false;
                }
                final View firstChild = listView.getChildAt(0);
                return (firstChild.getTop() == 0) && (listView.getFirstVisiblePosition() == 0) && PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.square_user_relation_activity);
        listView = (BiBaseListView) findViewById(R.id.blv_relation_list);
        ptrLayout = (BiPtrFrameLayout) findViewById(R.id.container);
        emptyView = (TextView) findViewById(R.id.empty_view);
        listView.setVisibility(View.VISIBLE);
        BiListViewFooter footer = new BiListViewFooter(this);
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        listView.setEmptyView(emptyView);
        return true;
    }

    public void updateTitleCount(int toggle) {
        // A toggle of 1 adds one and any other value subtracts one. The change applies only to the
        // viewer's own follow list, e.g. 12 becomes 13 after a follow.
        int i = (toggle == 1) ? 1 : -1;
        // 如果是自己，title后面的数字实时更新
        if (relationType == 1 && UserModel.getProfile() != null && UserModel.getProfile().tId != null && UserModel.getProfile().tId.lUid == targetUserId && UserModel.getProfile().tBase != null) {
            totalNum += i;
            setTitleText(listTitle + "（" + String.valueOf(totalNum) + "）");
        }
    }

    @Override
    public void onBackPressed() {
        shouldReturnToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events keep arriving while the
        // activity is stopped; the paused flag decides what they do.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event != null) {
            nextBeginId = 0;
            loadRelationList(nextBeginId, relationType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }

    @Subscribe
    public void onEventMainThread(TimedIntEvent event) {
        // Events are applied only while stopped and on the viewer's own list. While the activity
        // is resumed, its own posts from toggleFollow are skipped, because that row was already
        // updated there. The row whose UID equals event.timestamp gets bit 1 set when count is 1
        // and cleared otherwise, e.g. 3 with count 2 becomes 2.
        if (event != null && paused && isSelfProfile) {
            final ArrayList<RelationItem> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                final RelationItem item = items.get(i);
                if (item.tUserProfile != null && item.tUserProfile.tId != null && item.tUserProfile.tId.lUid == event.timestamp) {
                    item.iRelation = event.count == 1 ? item.iRelation | 1 : item.iRelation & ~1;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    private void loadRelationList(final long beginId, final int type) {
        // -1 means there are no more pages, so the footer just shows content and no request is
        // sent.
        if (beginId == -1) {
            listView.showContent();
            return;
        }

        if (beginId == 0) {
            showLoading();
            listView.finishLoading();
        } else {
            listView.startLoading();
        }
        showLoading();

        final int count = 20;
        // The first page may be served from cache and then from the network, so the callback can
        // run twice; later pages come only from the network.
        CachePolicy policy = beginId == 0 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        RelationListRequest request = new RelationListRequest(targetUserId, beginId, type, count);
        requestWupWithPolicy(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // Responses that arrive after the activity is destroyed are dropped before they
                // touch the views.
                if (isDestroyed()) {
                    return;
                }
                DataFrom dataFrom = response.getFrom();
                int ret = response.getResultCode(RelationListRequest.class);
                RelationListRsp rsp = response.getResult(RelationListRequest.class);
                // Only a non-negative result code with a non-null list updates the rows, cursor,
                // total and title; a failed response leaves the previous state as it was.
                if (ret > -1 && rsp != null && rsp.vItem != null) {
                    adapter.setItems(rsp.vItem, beginId == 0);
                    nextBeginId = rsp.lNextBeginId;
                    totalNum = rsp.iNum;
                    setTitleText(listTitle + "（" + rsp.iNum + "）");
                }

                // Loading UI is ended and errors are shown only for network responses, so a cached
                // first page can fill the list while the refresh keeps running.
                if (dataFrom == DataFrom.Net) {
                    dismissLoading();
                    if (beginId == 0) {
                        ptrLayout.refreshComplete();
                    } else {
                        listView.finishLoading();
                    }
                    if (beginId == -1) {
                        listView.showContent();
                    }
                    if (ret > -1 && rsp != null && rsp.vItem != null) {
                        // do nothing
                    } else {
                        ToastHelper.showNetworkError(R.string.net_null);
                    }
                }
            }
        }, policy, request);
    }

    public void toggleFollow(final RelationItem item, final TextView relationButton) {
        if (item == null || item.tUserProfile == null || item.tUserProfile.tId == null) {
            return;
        }
        final long userId = item.tUserProfile.tId.lUid;
        // If bit 1 of iRelation is clear the request uses toggle 1, otherwise 2; toggle 2 selects
        // the unfollow messages below.
        final int toggle = (item.iRelation & 1) == 0 ? 1 : 2;
        ModRelationRequest request = new ModRelationRequest(toggle, userId, relationType);
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                if (isDestroyed()) {
                    return;
                }
                int ret = response.getResultCode(ModRelationRequest.class);
                ModRelationRsp rsp = response.getResult(ModRelationRequest.class);
                // On success the row takes the server's relation value rather than flipping the
                // bit locally, then the button, title count and toast follow.
                if (ret > -1 && rsp != null) {
                    item.iRelation = rsp.iRelation;
                    FollowButtonBinder.bindFollowState(relationButton, item.iRelation);
                    updateTitleCount(toggle);

                    ToastHelper.showSuccess((toggle == 2) ? "取消关注成功" : "关注成功");
                    // Posted on the default EventBus; this activity's own subscriber ignores it
                    // while resumed because the row was already updated above.
                    EventBus.getDefault().post(new TimedIntEvent(rsp.iRelation, toggle, userId));
                } else {
                    ToastHelper.showError((toggle == 2) ? "取消关注失败" : "关注失败");
                }
            }
        }, CachePolicy.ONLY_NET, request);

    }

}
