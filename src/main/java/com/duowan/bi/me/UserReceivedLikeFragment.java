/*
 * Shows a paged list of notifications with two request modes held in the type field. Mode 1 loads
 * on start and on pull-to-refresh. Mode 0 is entered through the load-all button or the footer's
 * read-messages control, and pages through results with the lastId cursor. Every entry point sets
 * the fields and calls loadNotifications, whose callback either fills the adapter and stores the
 * server's next cursor, or switches to one of the empty, unread-empty or error views. finishLoad
 * and the three show methods each make one of the four content views visible and hide the rest.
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
import com.duowan.bi.utils.DigitValidator;
import com.duowan.bi.view.BiContentEmptyRefreshView;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.NotificationListRsp;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;

public class UserReceivedLikeFragment extends BaseFragment implements UnreadMsgEmptyView.LoadAllMsgListener, View.OnClickListener  {

    private BiContentErrorRefreshView errorRefreshView;
    private BiContentEmptyRefreshView emptyRefreshView;
    private NotificationAdapter adapter;
    private BiPtrFrameLayout ptrLayout;
    private MsgReadListViewFooter footer;
    private BiBaseListView listView;
    private UnreadMsgEmptyView unreadEmptyView;
    /**
     * Paging cursor sent with each request. Only a non-empty page replaces it with the response's
     * lNextId, so after a failure it still points at the failed page for a retry; -1 means no page
     * follows.
     */
    private long lastId;
    /**
     * Request mode, 1 or 0. Mode 0 also blocks pull-to-refresh, and only mode 0 responds to
     * load-more.
     */
    private int type;

    /**
     * Replaces the list with the unread-empty view. In mode 1 its load-all button is shown so the
     * user can move to mode 0; in mode 0 the button is hidden.
     */
    private void showUnreadEmpty(int type) {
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
     * Used when a first page with an empty adapter gets no payload or a non-network failure.
     * Tapping it reaches onClick, which reloads in mode 1.
     */
    private void showContentEmpty() {
        listView.setVisibility(View.GONE);
        unreadEmptyView.setVisibility(View.GONE);
        emptyRefreshView.setVisibility(View.VISIBLE);
        errorRefreshView.setVisibility(View.GONE);
        listView.finishLoading();
        dismissLoading();
    }

    /**
     * Used only for a no-network failure on a first page while the adapter is empty.
     */
    private void showNetError() {
        listView.setVisibility(View.GONE);
        unreadEmptyView.setVisibility(View.GONE);
        emptyRefreshView.setVisibility(View.GONE);
        errorRefreshView.setVisibility(View.VISIBLE);
        listView.finishLoading();
        dismissLoading();
    }

    /**
     * Load-all restarts in mode 0 from cursor 0, so the loading dialog shows and the
     * cache-then-network policy applies.
     */
    @Override
    public void onLoadAllMsg() {
        lastId = 0;
        type = 0;
        loadNotifications(lastId, type,false);
    }

    /**
     * The first load runs in mode 1 with whatever cursor the field holds, which is 0 on a new
     * instance.
     */
    @Override
    protected void initView() {
        type = 1;
        loadNotifications(lastId, type,false);
    }

    @Override
    protected void initData() {
        errorRefreshView.setOnClickListener(this);
        emptyRefreshView.setOnClickListener(this);
        unreadEmptyView.setLoadAllMsgListener(this);

        // 重新加载item
        footer.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries in mode 0 with the current cursor, which the callback left unchanged
                // after the failed page.
                type = 0;
                loadNotifications(lastId, type,false);
            }
        });
        footer.setLoadHadReadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastId = 0;
                type = 0;
                loadNotifications(lastId, type,false);
            }
        });
        // Pull-to-refresh always reloads mode 1 from cursor 0 with isRefresh set, so the results
        // are appended with addAll instead of going through setItems.
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                lastId = 0;
                type = 1;
                loadNotifications(lastId, type,true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only while the list is visible and not in mode 0. The list
                // must also be scrolled fully to the top, with the first child's top edge at 0.
                if (listView.getVisibility() !=  View.GONE && type != 0 ) {
                    return (listView.getChildAt(0).getTop() == 0 && listView.getFirstVisiblePosition() == 0) && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return false;
            }
        });
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Mode 1 has no paging. In mode 0 the current cursor fetches the next page, and at
                // -1 loadNotifications returns without sending.
                if (type == 0) {
                    loadNotifications(lastId, type,false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == errorRefreshView || v == emptyRefreshView) {
            // Tapping either refresh view sends cursor 0 in unread mode, as the other entry
            // points do.
            lastId = 0;
            type = 1;
            loadNotifications(lastId, type,false);
        }

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.user_comment_fragment, null);
        listView = (BiBaseListView) view.findViewById(R.id.notification_lv);
        errorRefreshView = (BiContentErrorRefreshView) view.findViewById(R.id.net_null_refresh);
        emptyRefreshView = (BiContentEmptyRefreshView) view.findViewById(R.id.list_content_empty_refresh);
        ptrLayout = (BiPtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        adapter   =  new NotificationAdapter(getContext(), 2);
        footer = new MsgReadListViewFooter(getActivity());
        // The footer is added and registered as the list's load-state displayer. finishLoad later
        // switches it to the read-messages control after mode-1 results.
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        listView.setAdapter(adapter);
        unreadEmptyView = (UnreadMsgEmptyView) view.findViewById(R.id.unread_msg_empty);
        unreadEmptyView.setEmptyText("没有新的消息", R.drawable.img_user_dont_saved_edit);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof UserMsgMainActivity)
                ((UserMsgMainActivity)activity).setTitleText("收到的赞");
        }
        return view;
    }

    /**
     * The parameters shadow the fields of the same name. Inside the callback, lastId and type are
     * the values this request was sent with, and the field cursor is written through the outer
     * instance.
     */
    private void loadNotifications(final long lastId, final int type, final boolean isRefresh) {
        // Mode 0 prepares the UI from the cursor: 0 shows the loading dialog, -1 means the last
        // page is already loaded so nothing is sent, and any other value starts the list's
        // load-more progress. Mode 1 skips this step.
        if (type == 0) {
            if (lastId == 0) {
                showLoadingDialog();
                listView.finishLoading();
            }else if (lastId == -1){
                // 已经是最後一页
                listView.showContent();
                return;
            }  else {
                listView.startLoading();
            }
        }
        // Only the first page of mode 0 uses CACHE_NET; every other request is network-only.
        CachePolicy cachePolicy = (lastId == 0 && type == 0) ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        NotificationListRequest request = new NotificationListRequest(2, lastId, type);
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                DataFrom dataFrom = response.getFrom();
                int resultCode = response.getResultCode(NotificationListRequest.class);
                NotificationListRsp result = response.getResult(NotificationListRequest.class);
                // The null-payload and failure branches act only on network responses, so a
                // response with any other source cannot show an empty or error view there.
                if (resultCode >= 0) {
                    if (result != null) {
                        LogUtil.logDebug(result.vNotification);
                        if (result.vNotification != null && result.vNotification.size() > 0) {
                            // Outside a refresh, setItems is told whether this was the first page
                            // (cursor 0).
                            if (!isRefresh) {
                                adapter.setItems(result.vNotification, lastId == 0);
                            }
                            if (isRefresh && type == 1) {
                                adapter.addAll(result.vNotification);
                            }
                            // Example: a mode-0 first page returns lNextId 57, and finishLoad(0,
                            // 57) ends the load-more state. The next load-more sends 57. If that
                            // page returns -1, finishLoad shows the end state, and the following
                            // load-more returns early.
                            UserReceivedLikeFragment.this.lastId = result.lNextId;
                            finishLoad(type, UserReceivedLikeFragment.this.lastId);
                            // The event is posted only for mode-1 data from the network.
                            if (dataFrom == DataFrom.Net){
                                if (type == 1){
                                    EventBus.getDefault().post(new IntPairEvent(3));
                                }
                            }
                        } else {
                            // An empty list during a mode-1 refresh keeps the items already shown.
                            // Otherwise the unread-empty view replaces the list, including when a
                            // later mode-0 page comes back empty.
                            if (isRefresh && type == 1 && adapter.getCount() > 0) {
                                finishLoad(type, lastId);
                            } else
                                showUnreadEmpty(type);
                        }
                    } else {
                        // During a refresh over existing items, finishLoad runs first. Because the
                        // adapter is not empty, the footer error is then shown as well.
                        if (dataFrom == DataFrom.Net) {
                            if (isRefresh && type == 1 && adapter.getCount() > 0) {
                                finishLoad(type, lastId);
                            }
                            if (lastId == 0 && adapter.getCount() <= 0) {
                                showContentEmpty();
                            } else {
                                listView.showError(DigitValidator.getString(R.string.lv_footer_error_text));
                            }
                        }

                    }
                } else {
                    // On failure, a first page with an empty adapter gets a full-screen view.
                    // Otherwise the list stays: mode 1 only finishes the load, and mode 0 shows
                    // the footer error, whose tap retries the same cursor.
                    if (dataFrom == DataFrom.Net)  {
                        if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                            ToastHelper.showNetworkError(R.string.net_null);
                            if (lastId == 0 && adapter.getCount() <= 0) {
                                showNetError();
                            } else {
                                dismissLoading();
                                if (type == 1) {
                                    finishLoad(type, lastId);
                                } else {
                                    listView.showError(DigitValidator.getString(R.string.lv_footer_error_text));
                                }
                            }
                        } else {
                            ToastHelper.showNetworkError(R.string.no_data);
                            if (lastId == 0 && adapter.getCount() <= 0) {
                                showContentEmpty();
                            } else {
                                dismissLoading();
                                if (type == 1) {
                                    finishLoad(type, lastId);
                                } else {
                                    listView.showError(DigitValidator.getString(R.string.lv_footer_error_text));
                                }
                            }
                        }
                    }
                }
            }
        }, cachePolicy, new WupRequest[]{request});
    }


    /**
     * Shows the list, hides the other three views, ends the pull-to-refresh animation and the
     * loading dialog, then sets the footer for the mode.
     */
    private void  finishLoad( int type, long lastId){
        listView.setVisibility(View.VISIBLE);
        unreadEmptyView.setVisibility(View.GONE);
        emptyRefreshView.setVisibility(View.GONE);
        errorRefreshView.setVisibility(View.GONE);
        ptrLayout.refreshComplete();
        dismissLoading();
        if (type == 1) {
            footer.showLoadHadRead();
        } else if (type == 0){
            // A positive cursor means more pages remain, and -1 marks the end; a cursor of 0
            // leaves the footer unchanged.
            if (lastId > 0)
                listView.finishLoading();
            else if (lastId == -1)
                listView.showContent();
        }
    }
}
