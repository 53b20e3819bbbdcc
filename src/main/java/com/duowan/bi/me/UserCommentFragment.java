/*
 * A fragment listing comment notifications in two modes held in loadType. In mode 1, it fetches
 * new items on first load, pull-to-refresh and retry. In mode 0, it pages through already-read
 * items from the footer and through load-more. Each request goes through loadNotifications, which
 * picks a cache policy and sends the nextId cursor. Its callback fills the adapter, advances
 * nextId, and shows exactly one of the list, the unread-empty view, the content-empty view or the
 * network-error view. Cursor 0 starts a listing over, and -1 means no more pages.
 */
package com.duowan.bi.me;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdtracker.NotificationListRequest;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.common.MsgReadListViewFooter;
import com.duowan.bi.doutu.view.UnreadMsgEmptyView;
import com.duowan.bi.ebevent.IntPairEvent;
import com.duowan.bi.view.BiContentEmptyRefreshView;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.wup.ZB.Notification;
import com.duowan.bi.wup.ZB.NotificationListRsp;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.ListUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class UserCommentFragment extends BaseFragment implements UnreadMsgEmptyView.LoadAllMsgListener, View.OnClickListener {
    /**
     * Paging cursor taken from rsp.lNextId. It is reset to 0 before each restart.
     */
    private long nextId;
    private NotificationAdapter adapter;
    private BiPtrFrameLayout ptrFrameLayout;
    private BiBaseListView listView;
    private UnreadMsgEmptyView unreadEmptyView;
    private BiContentErrorRefreshView errorRefreshView;
    private BiContentEmptyRefreshView emptyRefreshView;
    private MsgReadListViewFooter footer;
    /**
     * Also gates input: pull-to-refresh is allowed only in mode 1, and load-more acts only in mode
     * 0.
     */
    private int loadType = 0; //0:GET_OLD   1 GET_NEW

    @Override
    protected void initData() {
        loadType = 1;
        // nextId is still its default 0 here, so this is a fresh new-mode load.
        loadNotifications(nextId, loadType, false);
    }

    @Override
    protected void initView() {
        errorRefreshView.setOnClickListener(this);
        emptyRefreshView.setOnClickListener(this);
        unreadEmptyView.setLoadAllMsgListener(this);
        footer.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the footer error continues old mode from the current cursor
                // without resetting it.
                loadType = 0;
                loadNotifications(nextId, loadType, false);
            }
        });
        footer.setLoadHadReadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer's read-messages entry switches to old mode and restarts it from
                // cursor 0.
                nextId = 0;
                loadType = 0;
                loadNotifications(nextId, loadType, false);
            }
        });

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                nextId = 0;
                loadType = 1;
                // Passing true makes a successful page be put in front of the current items
                // instead of replacing them.
                loadNotifications(nextId, loadType, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only in new mode, with the list visible and its first child flush
                // with the top.
                return listView.getVisibility() != View.GONE && loadType != 0 && listView.getChildAt(0).getTop() == 0
                        && listView.getFirstVisiblePosition() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // 监听即将滑动到底部时， 即加载更多状态
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored in new mode, so only old-mode pages grow the list from the
                // bottom.
                if (loadType == 0) {
                    loadNotifications(nextId, loadType, false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == errorRefreshView || v == emptyRefreshView) {
            // Retry from the error or empty views restarts new mode from cursor 0.
            nextId = 0;
            loadType = 1;
            loadNotifications(nextId, loadType, false);
        }
    }

    @Override
    public void onLoadAllMsg() {
        // Called from the unread-empty view's load-all button. It starts old mode from cursor 0.
        nextId = 0L;
        loadType = 0;
        loadNotifications(nextId, loadType, false);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.user_comment_fragment, null);
        listView = (BiBaseListView) root.findViewById(R.id.notification_lv);
        errorRefreshView = (BiContentErrorRefreshView) root.findViewById(R.id.net_null_refresh);
        emptyRefreshView = (BiContentEmptyRefreshView) root.findViewById(R.id.list_content_empty_refresh);
        ptrFrameLayout = (BiPtrFrameLayout) root.findViewById(R.id.ptr_frame_layout);
        adapter = new NotificationAdapter(this.getContext(), 1);

        // 添加加载FootView
        footer = new MsgReadListViewFooter(getActivity());
        // The footer is added before setAdapter and also serves as the list's data-load displayer
        // for startLoading, finishLoading and showError.
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        listView.setAdapter(adapter);

        unreadEmptyView = (UnreadMsgEmptyView) root.findViewById(R.id.unread_msg_empty);
        unreadEmptyView.setEmptyText("没有新的消息", R.drawable.img_user_dont_saved_edit);

        FragmentActivity activity = getActivity();
        if (activity instanceof UserMsgMainActivity) {
            ((UserMsgMainActivity) activity).setTitleText("评论消息");
        }

        return root;
    }

    // 请求数据
    private void loadNotifications(long pullId, int type, boolean alreadyHasData) {
        // Old mode only: cursor 0 shows the loading dialog, a positive cursor shows the footer
        // spinner, and -1 ends paging with no request sent.
        if (type == 0) {
            if (pullId == 0) {
                showLoadingDialog();
                listView.finishLoading();
            } else if (pullId == -1) {
                listView.showContent();
                return;
            } else {
                listView.startLoading();
            }
        }
        // Only the first old-mode page uses CACHE_NET. Responses can therefore arrive from a
        // source other than the network, and several branches below act only when from is
        // DataFrom.Net.
        CachePolicy policy = pullId == 0 && type == 0 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        final NotificationListRequest req = new NotificationListRequest(1, pullId, type);
        final long finalPullId = pullId;
        final int finalType = type;
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                // Results that arrive after the view is destroyed or the fragment detached are
                // dropped.
                if (!isViewDestroyed() && !isDetached()) {
                    DataFrom from = response.getFrom();
                    int retCode = response.getResultCode(NotificationListRequest.class);
                    NotificationListRsp rsp = response.getResult(NotificationListRequest.class);
                    if (retCode >= 0) {
                        if (rsp != null) {
                            ListUtils.prepare(rsp.vNotification);
                            ArrayList<Notification> list = rsp.vNotification;
                            if (list != null && list.size() > 0) {
                                if (!alreadyHasData) {
                                    // When the cursor is 0, the adapter is told the list is
                                    // starting over. Refresh results are put in front
                                    // instead.
                                    adapter.setItems(rsp.vNotification, finalPullId == 0);
                                }
                                // A pull-to-refresh in new mode prepends to the existing items and
                                // redraws.
                                if (alreadyHasData && finalType == 1) {
                                    adapter.getItems().addAll(0, rsp.vNotification);
                                    adapter.notifyDataSetChanged();
                                }
                                // The cursor advances only when the page has items. An empty page
                                // leaves nextId as it was.
                                nextId = rsp.lNextId;
                                showList(finalType, nextId);
                                if (from == DataFrom.Net && finalType == 1) {
                                    // IntPairEvent(1) is posted only for new-mode pages that came
                                    // from the network.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntPairEvent(1));
                                }
                            } else {
                                // An empty old-mode page with cursor -1 marks the end, and
                                // showList switches the footer to its finished state.
                                if (finalType == 0 && rsp.vNotification != null && rsp.vNotification.size() == 0 && rsp.lNextId == -1) {
                                    showList(finalType, rsp.lNextId);
                                    return;
                                }
                                if (alreadyHasData && finalType == 1 && adapter.getCount() > 0) {
                                    // 网络请求成功，并且数据为空
                                    showList(finalType, finalPullId);
                                } else {
                                    // showEmptyView shows the load-all button in mode 1 and hides
                                    // it in mode 0.
                                    showEmptyView(finalType);
                                }
                            }
                        } else {
                            // A success code with no body is handled only for network results. A
                            // cached null is ignored.
                            if (from == DataFrom.Net) {
                                if (alreadyHasData && finalType == 1 && adapter.getCount() > 0) {
                                    showList(finalType, finalPullId);
                                }
                                // The full-screen empty view appears only for a first page with
                                // nothing loaded. In other cases the footer shows its error text.
                                if (finalPullId == 0 && adapter.getCount() <= 0) {
                                    showContentEmptyView();
                                } else {
                                    listView.showError(getResources().getString(R.string.lv_footer_error_text));
                                }
                            }
                        }
                    } else {
                        if (from == DataFrom.Net) {
                            // With no network, the error overlay replaces an empty first page.
                            // Otherwise the loaded items stay, and mode 1 restores the list while
                            // mode 0 marks the footer as failed.
                            if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                                ToastHelper.showText(R.string.net_null);
                                if (finalPullId == 0 && adapter.getCount() <= 0) {
                                    // 如果第一页网络错误导致加载失败不显示数据,就直接显示错误覆盖图
                                    showNetErrorView();
                                } else {
                                    dismissLoading();
                                    if (finalType == 1) {
                                        showList(finalType, finalPullId);
                                    } else {
                                        // 显示底部，设置错误信息
                                        listView.showError(getResources().getString(R.string.lv_footer_error_text));
                                    }
                                }
                            } else {
                                // Any other failure behaves the same way, except that an empty
                                // first page gets the content-empty view instead of the
                                // network-error view.
                                ToastHelper.showText(R.string.no_data);
                                if (finalPullId == 0 && adapter.getCount() <= 0) {
                                    showContentEmptyView();
                                } else {
                                    dismissLoading();
                                    if (finalType == 1) {
                                        showList(finalType, finalPullId);
                                    } else {
                                        listView.showError(getResources().getString(R.string.lv_footer_error_text));
                                    }
                                }
                            }
                        }

                    }
                }

            }
        }, policy, req);
    }

    /**
     * Makes the list the only visible view and closes both the pull header and the dialog. In mode
     * 1 the footer offers the read-messages entry. In mode 0, a positive cursor readies the next
     * page, -1 shows the end state, and 0 leaves the footer unchanged.
     */
    private void showList(int type, long pullId) {
        listView.setVisibility(View.VISIBLE);
        unreadEmptyView.setVisibility(View.GONE);
        emptyRefreshView.setVisibility(View.GONE);
        errorRefreshView.setVisibility(View.GONE);
        ptrFrameLayout.refreshComplete();
        dismissLoading();
        if (type == 1) {
            footer.showLoadHadRead();
        } else if (type == 0) {
            if (pullId > 0) {
                listView.finishLoading();
            } else if (pullId == -1) {
                listView.showContent();
            }
        }
    }

    /**
     * Hides the list and shows the unread-empty view. Only mode 1 offers loading every message
     * from it.
     */
    private void showEmptyView(int type) {
        listView.setVisibility(View.GONE);
        unreadEmptyView.setVisibility(View.VISIBLE);
        if (type == 1) {
            unreadEmptyView.showLoadAllButton();
        } else if (type == 0) {
            unreadEmptyView.hideLoadAllButton();
        }
        emptyRefreshView.setVisibility(View.GONE);
        errorRefreshView.setVisibility(View.GONE);
        dismissLoading();
    }

    /**
     * Shows the content-empty view, whose click in onClick restarts new mode from cursor 0. It
     * also stops the footer spinner.
     */
    private void showContentEmptyView() {
        listView.setVisibility(View.GONE);
        unreadEmptyView.setVisibility(View.GONE);
        emptyRefreshView.setVisibility(View.VISIBLE);
        errorRefreshView.setVisibility(View.GONE);
        listView.finishLoading();
        dismissLoading();
    }

    /**
     * Shows the network-error view, whose click also restarts new mode from cursor 0, and clears
     * any footer or dialog loading state.
     */
    private void showNetErrorView() {
        listView.setVisibility(View.GONE);
        unreadEmptyView.setVisibility(View.GONE);
        emptyRefreshView.setVisibility(View.GONE);
        errorRefreshView.setVisibility(View.VISIBLE);
        listView.finishLoading();
        dismissLoading();
    }
}
