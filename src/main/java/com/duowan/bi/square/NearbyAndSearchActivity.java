/*
 * Screen for finding other users. A keyword typed in the search title bar is sent to the server
 * and the matching users are listed, and a nearby-users list can be loaded page by page with a
 * server cursor. listState selects the mode (1 search, 0 nearby), and together with nextBeginId
 * and searchKeyword it is shared by the request callbacks, the pull-to-refresh check and the
 * EventBus handlers. Each response path ends in one show* method, which makes one of the list, the
 * no-user view, the empty-search message or the network-error view visible. That same method
 * enables or disables pull-to-refresh and the delete button to match. Follow buttons get listeners
 * from createFollowListener, and each TimedIntEvent updates the relation of the matching row.
 */
package com.duowan.bi.square;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.bdtracker.ModRelationRequest;
import com.bytedance.bdtracker.NearbyUserRequest;
import com.bytedance.bdtracker.SearchUserTask;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.ebevent.TimedIntEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.model.FollowButtonBinder;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.BiNoUserNearbyView;
import com.duowan.bi.view.BiPermissionSettingView;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.titlebar.SearchEditTitleBarLayout;
import com.duowan.bi.wup.ZB.Location;
import com.duowan.bi.wup.ZB.ModRelationRsp;
import com.duowan.bi.wup.ZB.NearbyUserRsp;
import com.duowan.bi.wup.ZB.SearchUserRsp;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class NearbyAndSearchActivity extends BaseActivity implements View.OnClickListener, SearchEditTitleBarLayout.TextChangeListener {

    private BiBaseListView listView;
    private BiContentErrorRefreshView netErrorView;
    private BiListViewFooter footerView;
    private BiPermissionSettingView permissionView;
    private NearbyAndSearchAdapter adapter;
    private BiPtrFrameLayout ptrLayout;
    private BiNoUserNearbyView noUserNearbyView;
    private TextView emptyMsgView;
    private EditText searchEdit;
    private View headerView;
    private ImageView searchBtn;
    private View deleteBtn; //搜索框删除按钮
    private SearchEditTitleBarLayout searchTitleBar;
    /**
     * Paging cursor for nearby users. 0 means the first page, and each non-empty page sets it from
     * the server's lNextBeginId; loadNearbyUsers treats -1 as no further pages.
     */
    private long nextBeginId = 0;

    /**
     * initData and searchUser both set it to 1, and pull-to-refresh is refused while it is 1.
     */
    private int listState;  // 0：列表初始化加载状态 1：列表搜索状态
    /**
     * Last keyword sent, kept so a UserProfileEvent can run the same search again.
     */
    private String searchKeyword;


    /**
     * Builds the gray header label with padding of 10dp left, 5dp top and 10dp bottom, converted
     * to pixels for the screen density.
     */
    private TextView createHeaderView() {
        TextView headerText = new TextView(this);
        headerText.setText("附近的小伙伴");
        headerText.setTextColor(0xff999999);
        headerText.setTextSize(14f);
        int padding_left = DensityUtils.dpToPx(this, 10.0);
        int padding_top = DensityUtils.dpToPx(this, 5.0);
        int padding_bottom = DensityUtils.dpToPx(this, 10.0);
        headerText.setPadding(padding_left, padding_top, 0, padding_bottom);
        return headerText;
    }


    /**
     * Switches to the filled-list state and hides every other state view. In search mode the
     * header is hidden and given a height of 1 px, and the list is put in its content state. In
     * nearby mode the header is 35dp tall and the list's loading is finished. Reusing the existing
     * layout params keeps any set earlier and creates them only when absent.
     */
    private void showResultList() {
        AbsListView.LayoutParams headerHeight = (AbsListView.LayoutParams) headerView.getLayoutParams();
        if (headerHeight == null) {
            headerHeight = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }

        if (listState == 1) {
            headerView.setVisibility(View.GONE);
            headerHeight.height = 1;
            listView.showContent();
        } else {
            headerView.setVisibility(View.VISIBLE);
            headerHeight.height = DensityUtils2.dpToPx(35f);
            listView.finishLoading();
        }
        headerView.setLayoutParams(headerHeight);

        adapter.notifyDataSetChanged();

        // nextBeginId is 0 for a fresh result set (searchUser resets it, and loadNearbyUsers
        // updates it only after this call), so the list jumps to the top only for new results, not
        // for appended pages.
        if (nextBeginId == 0 && adapter.getCount() > 0) {
            listView.setSelection(0);
        }

        noUserNearbyView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        permissionView.setVisibility(View.GONE);
        emptyMsgView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        ptrLayout.setEnabled(true);
        deleteBtn.setVisibility(View.GONE);
    }


    /**
     * Network-error state: the list is gone, so pull-to-refresh is disabled along with it.
     */
    private void showNetError() {
        noUserNearbyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        ptrLayout.setEnabled(false);
        permissionView.setVisibility(View.GONE);
        emptyMsgView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.GONE);
    }


    /**
     * No nearby users: the list is made INVISIBLE rather than GONE, so it keeps its place in the
     * layout, and pull-to-refresh stays enabled.
     */
    private void showNoUserNearby() {
        netErrorView.setVisibility(View.GONE);
        listView.setVisibility(View.INVISIBLE);
        permissionView.setVisibility(View.GONE);
        emptyMsgView.setVisibility(View.GONE);
        noUserNearbyView.setVisibility(View.VISIBLE);
        ptrLayout.setEnabled(true);
        deleteBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Empty search result: pull-to-refresh is disabled and the message view is shown. searchUser
     * fills in its text right after this call.
     */
    private void showSearchEmpty() {

        noUserNearbyView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        ptrLayout.setEnabled(false);
        permissionView.setVisibility(View.GONE);
        emptyMsgView.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
    }

    /**
     * A blank keyword only shows an error, and nothing is sent. Otherwise the screen switches to
     * search mode, resets the cursor so the results scroll to the top, and stores the keyword so
     * it can be run again. The keyboard is hidden as soon as the request is queued, without
     * waiting for the answer.
     */
    private void searchUser(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastHelper.showError(R.string.search_keyword_null);
            return;
        }

        showLoadingWithMessage("搜索中...");

        listState = 1;
        nextBeginId = 0;
        searchKeyword = keyword;
        SearchUserTask requestTask = new SearchUserTask(keyword);

        requestWupWithPolicy(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                dismissLoading();
                // The loading dialog is dismissed first, so it closes even when the activity is
                // already gone and the result is ignored.
                if (isDestroyed()) {
                    return;
                }
                final int code = response.getResultCode(SearchUserTask.class);
                final SearchUserRsp rsp = response.getResult(SearchUserTask.class);
                if (code >= 0 && rsp != null) {
                    if (rsp.vUser != null && rsp.vUser.size() > 0) {
                        // Passes true, the same flag loadNearbyUsers passes only for a first page.
                        adapter.setItems(NearbyAndSearchItemData.instanceSearchData(rsp.vUser), true);
                        showResultList();
                    } else {
                        showSearchEmpty();
                        // The keyword is quoted in the message; for example, the keyword abc gives
                        // 暂未搜索到 "abc" 用户哦！.
                        emptyMsgView.setText("暂未搜索到 \"" + keyword + "\" 用户哦！");
                    }
                } else {
                    // A failed call or a null rsp only shows a toast and leaves the current state
                    // views as they were.
                    ToastHelper.showNetworkError(R.string.net_null);
                }
            }
        }, CachePolicy.ONLY_NET, requestTask);
        KeyboardUtils.hideKeyboard(NearbyAndSearchActivity.this, searchEdit);
    }

    @Override
    public void initData() {
        super.initData();
        listState = 1;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        searchTitleBar.setSearchEditChangeListener(this);

        searchBtn.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A key-up of Search or Enter runs the search with the trimmed text. Returning
                // false lets the EditText handle the key as well.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    searchUser(searchEdit.getText().toString().trim());
                }
                return false;
            }
        });
        netErrorView.setOnClickListener(this);
        permissionView.setOnClickListener(this);

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                switch (listState) {
                    case -1:
                        break;
                    case 0:
                        break;
                    case 1:
                        break;
                }
            }
        });

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (listState == 1) return false;// 搜索状态不能刷新

                // Outside search mode, a refresh is allowed only when the first child's top is at
                // 0, the first visible position is 0, and the default handler agrees that the
                // content can be pulled down.
                return listView.getChildAt(0).getTop() == 0 &&
                        listView.getFirstVisiblePosition() == 0 &&
                        PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });


    }

    @Override
    public boolean initView() {
        // Registered with EventBus here, before the views are looked up; onDestroy does the
        // matching unregister.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setContentView(R.layout.nearby_and_search_activity);
        listView = (BiBaseListView) findViewById(R.id.nearby_and_search_lv);
        ptrLayout = (BiPtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        noUserNearbyView = (BiNoUserNearbyView) findViewById(R.id.no_user_nearby_ll);
        emptyMsgView = (TextView) findViewById(R.id.msg_empty);
        netErrorView = (BiContentErrorRefreshView) findViewById(R.id.net_null_refresh);
        permissionView = (BiPermissionSettingView) findViewById(R.id.location_permission_setting_layout);

        headerView = createHeaderView();

        // The same footer is added to the list and also set as its data-load displayer.
        footerView = new BiListViewFooter(this);
        listView.addFooterView(footerView);
        listView.setDataLoadDisplayer(footerView);

        adapter = new NearbyAndSearchAdapter(this);
        listView.setAdapter(adapter);

        // Cast to the search title bar, matching the layout that getTitleBarLayoutId returns. Its
        // right text view acts as the search button and is handled in onClick.
        searchTitleBar = (SearchEditTitleBarLayout) getTitleBarView();
        searchTitleBar.setRightTextViewVisibility(View.VISIBLE);
        searchTitleBar.getRightTextView().setText("搜索");
        searchTitleBar.getRightTextView().setOnClickListener(this);
        searchBtn = searchTitleBar.getSearchBtn();
        searchEdit = searchTitleBar.getSearchEdit();
        searchTitleBar.setBackViewVisibility(View.VISIBLE);
        searchTitleBar.setSearchHint("请输入昵称/Biu号");
        deleteBtn = searchTitleBar.getDeleteKeywordBtn();
        return true;
    }


    @Override
    public void onAfterTextChanged(Editable s) {

    }

    @Override
    public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged3(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        // The right title text logs an analytics event and then searches with the trimmed text;
        // blank text ends in searchUser's error toast. Tapping the edit field shows the cursor,
        // and it reveals the delete button only when the field holds non-blank text.
        switch (v.getId()) {
            case R.id.bi_titlebar_right_tv:
                MobclickAgent.onEvent(this, "searchNearbyUserClick");
                searchUser(searchEdit.getText().toString().trim());
                break;
            case R.id.keyword_et:
                searchEdit.setCursorVisible(true);
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    deleteBtn.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.titlebar_searchedit_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the title bar's text watcher and unregistering from EventBus pair with the
        // setup done in bindListeners and initView.
        searchTitleBar.detachTextWatcher();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event != null) {
            if (listState == 0) {
                nextBeginId = 0;
                loadNearbyUsers(nextBeginId);
            } else if (listState == 1) {
                searchUser(searchKeyword);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hideKeyboard(NearbyAndSearchActivity.this, searchEdit);
    }

    @Override
    public int getPageId() {
        return 2;
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, NearbyAndSearchActivity.class));
    }

    // 加载附近的用户
    private void loadNearbyUsers(final long beginId) {
        // beginId 0 is a first page, and its completion ends the pull-to-refresh. -1 means no more
        // pages, so it shows the content and returns without a request. Any other value fetches a
        // next page while the footer shows loading.
        if (beginId == 0) {
            listView.finishLoading();
        } else if (beginId == -1) {
            listView.showContent();
            return;
        } else {
            listView.startLoading();
        }
        Location location = new Location();

        NearbyUserRequest requestTask = new NearbyUserRequest(beginId, location);

        requestWupWithPolicy(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                dismissLoading();
                if (isDestroyed()) {
                    return;
                }
                final int code = response.getResultCode(NearbyUserRequest.class);
                final NearbyUserRsp rsp = response.getResult(NearbyUserRequest.class);

                if (code >= 0 && rsp != null) {
                    if (rsp.vUser != null && rsp.vUser.size() > 0) {
                        // The append flag is true only for beginId 0. nextBeginId is stored after
                        // showResultList, so its scroll-to-top check still sees the earlier
                        // cursor.
                        adapter.setItems(NearbyAndSearchItemData.instanceNearbyData(rsp.vUser), beginId == 0);
                        showResultList();
                        nextBeginId = rsp.lNextBeginId;
                    } else {
                        showNoUserNearby();
                    }
                } else {
                    showNetError();
                    ToastHelper.showNetworkError(R.string.net_null);
                }
                // Whatever the outcome, a first-page load ends the pull-to-refresh animation, and
                // a later page ends the footer loading.
                if (beginId == 0) {
                    ptrLayout.refreshComplete();
                } else {
                    listView.finishLoading();
                }

            }
        }, CachePolicy.ONLY_NET, requestTask);
    }

    @Subscribe
    public void onEventMainThread(TimedIntEvent event) {
        if (event == null) {
            return;
        }

        ArrayList<NearbyAndSearchItemData> listData = (ArrayList<NearbyAndSearchItemData>) adapter.getItems();
        if (listData == null || listData.size() <= 0) return;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i) == null || listData.get(i).tId == null) continue;
            if (listData.get(i).tId.lUid == event.timestamp) {
                listData.get(i).iRelation = event.index;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 创建“关注”监听器
     */
    public View.OnClickListener createFollowListener(NearbyAndSearchItemData item) {

        // Returns null for a null item or one with a null tId, so a caller must handle a missing
        // listener. The listener holds the row object itself, so a successful call updates that
        // row in place.
        if (item != null && item.tId != null) {
            final NearbyAndSearchItemData finalItem = item;
            return new View.OnClickListener() {
                @Override
                public void onClick(final View followView) {

                    // Bit 1 of iRelation marks following. For example, iRelation 3 has the bit
                    // set, so a tap sends optype 2 to unfollow; iRelation 2 lacks it, so optype 1
                    // follows.
                    final int optype;
                    if ((finalItem.iRelation & 1) == 0) { // 没关注,要关注
                        optype = 1;
                    } else {
                        optype = 2;
                    }
                    ModRelationRequest request = new ModRelationRequest(optype, finalItem.tId.lUid, 4);
                    requestWup(new ResultCallback() {
                        @Override
                        public void onResult(WupResponse response) {
                            if (isDestroyed()) {
                                return;
                            }
                            // The result is applied only while a user is logged in and has a
                            // cached profile. Otherwise the login screen opens and the row stays
                            // unchanged.
                            if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                                final int code = response.getResultCode(ModRelationRequest.class);
                                final ModRelationRsp rsp = response.getResult(ModRelationRequest.class);

                                if (code > -1 && rsp != null) {
                                    // The row takes the server's iRelation rather than a locally
                                    // flipped bit, and the tapped view, cast to TextView, is
                                    // restyled from it.
                                    finalItem.iRelation = rsp.iRelation;
                                    FollowButtonBinder.bindFollowState((TextView) followView, finalItem.iRelation);
                                    if (optype == 2) {
                                        ToastHelper.showSuccess("取消关注成功");
                                    } else {
                                        ToastHelper.showSuccess("关注成功");
                                    }
                                } else {
                                    // The toast text is picked from optype, so a failure reports
                                    // whether it was the follow or the unfollow that failed.
                                    if (optype == 2) {
                                        ToastHelper.showError("取消关注失败");
                                    } else {
                                        ToastHelper.showError("关注失败");
                                    }
                                }

                            } else {
                                NavigationUtils.openLogin(NearbyAndSearchActivity.this);
                            }
                        }
                    }, CachePolicy.ONLY_NET, new WupRequest[]{request});
                }
            };
        }
        return null;
    }


}
