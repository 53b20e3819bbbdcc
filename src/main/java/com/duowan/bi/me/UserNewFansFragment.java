/*
 * Shows a paged list of new-follower messages with pull-to-refresh, load-more paging and separate
 * empty and error views. Paging follows the nextBeginId cursor: 0 loads the first page, a
 * server-supplied id loads the next page, and -1 marks the end, so no request is sent. Each reply
 * either fills the adapter and moves the cursor on through onFansLoaded, or chooses between the
 * empty text, the error view and a footer error. That choice depends on whether the reply came
 * from the network and whether rows are already shown. Every network reply that has rows posts
 * IntPairEvent(4).
 */
package com.duowan.bi.me;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdtracker.FollowMsgRequest;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.ebevent.IntPairEvent;
import com.duowan.bi.view.BiContentEmptyRefreshView;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.FollowMsg;
import com.duowan.bi.wup.ZB.FollowMsgRsp;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class UserNewFansFragment extends BaseFragment implements View.OnClickListener {
    private FollowFansAdapter adapter;
    private TextView emptyText;
    private BiContentErrorRefreshView errorView;
    private BiBaseListView listView;
    private BiContentEmptyRefreshView nullImage;
    private BiPtrFrameLayout ptrLayout;
    /**
     * Paging cursor: 0 means the first page, -1 means no more pages, and any other value is the
     * lNextBeginId from the last reply that had rows.
     */
    private long nextBeginId = 0;

    /**
     * Leaves only the empty text visible and closes loading.
     */
    private void showEmptyState() {
        this.nullImage.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
        dismissLoading();
    }

    private void showEmptyText() {
        this.nullImage.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
        dismissLoading();
    }

    /**
     * Leaves only the error view visible and closes loading.
     */
    private void showErrorState() {
        this.nullImage.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        dismissLoading();
    }

    @Override
    protected void initView() {
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof UserMsgMainActivity)) {
            ((UserMsgMainActivity) activity).setTitleText("新粉丝");
        }
        this.adapter = new FollowFansAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        // The cursor is still 0 here, so this loads the first page.
        loadFans(this.nextBeginId);
    }

    @Override
    protected void initData() {
        this.errorView.setOnClickListener(this);
        this.nullImage.setOnClickListener(this);
        this.listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the page at the current cursor; at -1, loadFans shows the end state and
                // sends nothing.
                UserNewFansFragment.this.loadFans(UserNewFansFragment.this.nextBeginId);
            }
        });
        this.ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Resetting the cursor makes the refresh load the first page again.
                UserNewFansFragment.this.nextBeginId = 0L;
                UserNewFansFragment userNewFansFragment = UserNewFansFragment.this;
                userNewFansFragment.loadFans(userNewFansFragment.nextBeginId);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pulling needs the list visible and scrolled to its top (first visible position
                // 0, first child's top at 0) and the library's pull-down check to pass. The child
                // count must not be exactly 1.
                return UserNewFansFragment.this.listView.getChildCount() != 1 && UserNewFansFragment.this.listView.getVisibility() != View.GONE && UserNewFansFragment.this.listView.getChildAt(0).getTop() == 0 && UserNewFansFragment.this.listView.getFirstVisiblePosition() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both retry views start over from the first page.
        if (id == R.id.data_null_refresh || id == R.id.net_null_refresh) {
            this.nextBeginId = 0L;
            loadFans(this.nextBeginId);
        }
    }

    /**
     * beginId 0 shows the loading dialog and resets the footer, -1 only shows the content footer
     * and returns, and any other value puts the footer into its loading state. A cursor at or
     * below 0 uses CACHE_NET, so the reply can come from the cache; that is why the callback
     * checks DataFrom. Later pages use ONLY_NET.
     */
    private void loadFans(final long beginId) {
        if (beginId == 0) {
            showLoadingDialog();
            this.listView.finishLoading();
        } else if (beginId == -1) {
            this.listView.showContent();
            return;
        } else {
            this.listView.startLoading();
        }
        CachePolicy cachePolicy = beginId <= 0 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        FollowMsgRequest request = new FollowMsgRequest(beginId);
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse wupResponse) {
                if (UserNewFansFragment.this.isViewDestroyed()) {
                    return;
                }
                DataFrom from = wupResponse.getFrom();
                int resultCode = wupResponse.getResultCode(FollowMsgRequest.class);
                FollowMsgRsp followMsgRsp = wupResponse.getResult(FollowMsgRequest.class);
                // A non-negative result code is treated as success. A null body is acted on only
                // when it came from the network; otherwise it is ignored.
                if (resultCode >= 0) {
                    if (followMsgRsp == null) {
                        if (from == DataFrom.Net) {
                            UserNewFansFragment.this.dismissLoading();
                            UserNewFansFragment.this.ptrLayout.refreshComplete();
                            // On the first page with no rows yet, the empty text appears;
                            // otherwise the error goes to the list footer and the existing rows
                            // stay.
                            if (beginId == 0 && UserNewFansFragment.this.adapter.getCount() <= 0) {
                                UserNewFansFragment.this.showEmptyText();
                                return;
                            } else {
                                UserNewFansFragment.this.listView.showError(UserNewFansFragment.this.getResources().getString(R.string.lv_footer_error_text));
                                return;
                            }
                        }
                        return;
                    }
                    LogUtil.logDebug(followMsgRsp.vMsg);
                    ArrayList<FollowMsg> arrayList = followMsgRsp.vMsg;
                    if (arrayList != null && arrayList.size() > 0) {
                        // The flag is true only for the first page (beginId <= 0). The new cursor
                        // then sets the footer state in onFansLoaded.
                        UserNewFansFragment.this.adapter.replaceItems(followMsgRsp.vMsg, beginId <= 0);
                        UserNewFansFragment.this.nextBeginId = followMsgRsp.lNextBeginId;
                        UserNewFansFragment userNewFansFragment = UserNewFansFragment.this;
                        userNewFansFragment.onFansLoaded(userNewFansFragment.nextBeginId);
                        if (from == DataFrom.Net) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new IntPairEvent(4));
                            return;
                        }
                        return;
                    } else if (beginId <= 0) {
                        UserNewFansFragment.this.showEmptyState();
                        return;
                    } else {
                        UserNewFansFragment.this.listView.showContent();
                        return;
                    }
                }
                // Failures are handled only for network replies; a failed reply from any other
                // source changes nothing.
                if (from == DataFrom.Net) {
                    UserNewFansFragment.this.dismissLoading();
                    UserNewFansFragment.this.ptrLayout.refreshComplete();
                    // No network toasts and, on an empty first page, shows the error view. Any
                    // other failure toasts the no-data message and shows the empty text instead.
                    // Both fall back to the footer error when rows already exist.
                    if (ResponseCode.ERR_NET_NULL == wupResponse.getCode()) {
                        ToastHelper.showNetworkError(R.string.net_null);
                        if (beginId == 0 && UserNewFansFragment.this.adapter.getCount() <= 0) {
                            UserNewFansFragment.this.showErrorState();
                            return;
                        } else {
                            UserNewFansFragment.this.listView.showError(UserNewFansFragment.this.getResources().getString(R.string.lv_footer_error_text));
                            return;
                        }
                    }
                    ToastHelper.showNetworkError(R.string.no_data);
                    if (beginId == 0 && UserNewFansFragment.this.adapter.getCount() <= 0) {
                        UserNewFansFragment.this.showEmptyText();
                    } else {
                        UserNewFansFragment.this.listView.showError(UserNewFansFragment.this.getResources().getString(R.string.lv_footer_error_text));
                    }
                }
            }
        }, cachePolicy, request);
    }

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        View inflate = View.inflate(getActivity(), R.layout.fragment_user_new_fans, null);
        this.errorView = (BiContentErrorRefreshView) inflate.findViewById(R.id.net_null_refresh);
        this.emptyText = (TextView) inflate.findViewById(R.id.msg_empty);
        this.nullImage = (BiContentEmptyRefreshView) inflate.findViewById(R.id.data_null_refresh);
        this.ptrLayout = (BiPtrFrameLayout) inflate.findViewById(R.id.ptr_frame_layout);
        this.listView = (BiBaseListView) inflate.findViewById(R.id.new_fans_lv);
        // The footer is added to the list and registered as its data-load displayer, which is
        // where the list's loading, content and error states appear.
        BiListViewFooter biListViewFooter = new BiListViewFooter(getActivity());
        this.listView.addFooterView(biListViewFooter);
        this.listView.setDataLoadDisplayer(biListViewFooter);
        return inflate;
    }

    /**
     * Shows the list, hides the other state views, and ends refresh and loading. A positive cursor
     * resets the footer for further pages, -1 shows the end-of-list content state, and 0 leaves
     * the footer as it is.
     */
    private void onFansLoaded(long cursor) {
        this.emptyText.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.nullImage.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
        this.ptrLayout.refreshComplete();
        dismissLoading();
        if (cursor > 0) {
            this.listView.finishLoading();
        } else if (cursor == -1) {
            this.listView.showContent();
        }
    }
}
