/*
 * Lists notifications in one fragment, using two request modes stored in type. Mode 1 runs on
 * first display and on pull-to-refresh. Mode 0 starts from the load-all button or the footer's
 * read-messages control, and pages forward by the lastId cursor. Each entry point sets the fields
 * and calls loadNotifications. Its callback either loads the adapter and saves the server's next
 * cursor, or shows the empty, unread-empty or error view. finishLoad and the three show methods
 * each leave exactly one of the four content views visible.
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

public class UserSystemMsgFragment extends BaseFragment implements UnreadMsgEmptyView.LoadAllMsgListener, View.OnClickListener  {

    private BiContentErrorRefreshView errorRefreshView;
    private BiContentEmptyRefreshView emptyRefreshView;
    private NotificationAdapter adapter;
    private BiPtrFrameLayout ptrLayout;
    private MsgReadListViewFooter footer;
    private BiBaseListView listView;
    private UnreadMsgEmptyView unreadEmptyView;
    /**
     * Cursor for the next request. A page with items replaces it with lNextId, while failures
     * leave it unchanged so the footer retry resends it; -1 marks the last page.
     */
    private long lastId;
    /**
     * Mode 1 or 0. Pull-to-refresh is refused in mode 0, and load-more acts only in mode 0.
     */
    private int type;

    /**
     * Hides the list behind the unread-empty view. The load-all button appears only in mode 1,
     * giving a way into mode 0.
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
     * Shown when the adapter is empty and a first page brings no payload or fails for a reason
     * other than no network. A tap reloads in mode 1 via onClick.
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
     * Reserved for the no-network failure of a first page while nothing is listed.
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
     * Load-all begins mode 0 at cursor 0, which shows the loading dialog and uses CACHE_NET.
     */
    @Override
    public void onLoadAllMsg() {
        lastId = 0;
        type = 0;
        loadNotifications(lastId, type,false);
    }

    /**
     * The initial request uses mode 1 and the current field cursor, which starts at 0.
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
                // Resends the failed mode-0 page, since the cursor field advances only on success.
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
        // A pull always reloads mode 1 from cursor 0 as a refresh, so items are added with addAll
        // instead of going through setItems.
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                lastId = 0;
                type = 1;
                loadNotifications(lastId, type,true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling needs a visible list outside mode 0, scrolled fully to the top so the
                // first child sits at top 0.
                if (listView.getVisibility() !=  View.GONE && type != 0 ) {
                    return (listView.getChildAt(0).getTop() == 0 && listView.getFirstVisiblePosition() == 0) && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return false;
            }
        });
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does nothing in mode 1. In mode 0, loadNotifications either sends the
                // stored cursor or stops at -1.
                if (type == 0) {
                    loadNotifications(lastId, type,false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == errorRefreshView || v == emptyRefreshView) {
            // Tapping a refresh view sends cursor 0 in unread mode, as the other entry points do.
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
        adapter   =  new NotificationAdapter(getContext(), 3);
        footer = new MsgReadListViewFooter(getActivity());
        // The footer also serves as the list's load-state displayer. In mode 1, finishLoad turns
        // it into the read-messages control.
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        listView.setAdapter(adapter);
        unreadEmptyView = (UnreadMsgEmptyView) view.findViewById(R.id.unread_msg_empty);
        unreadEmptyView.setEmptyText("没有新的消息", R.drawable.img_user_dont_saved_edit);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof UserMsgMainActivity)
                ((UserMsgMainActivity)activity).setTitleText("通知");
        }
        return view;
    }

    /**
     * lastId and type here shadow the fields, so the callback sees the values this request used.
     * The new cursor is stored through the outer instance.
     */
    private void loadNotifications(final long lastId, final int type, final boolean isRefresh) {
        // For mode 0 only: cursor 0 opens the loading dialog, -1 returns at once because the final
        // page is already shown, and other cursors start the load-more indicator.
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
        // CACHE_NET applies only to the first mode-0 page; all other requests use ONLY_NET.
        CachePolicy cachePolicy = (lastId == 0 && type == 0) ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        NotificationListRequest request = new NotificationListRequest(3, lastId, type);
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                DataFrom dataFrom = response.getFrom();
                int resultCode = response.getResultCode(NotificationListRequest.class);
                NotificationListRsp result = response.getResult(NotificationListRequest.class);
                // Outside the branch that fills the list, responses not marked DataFrom.Net are
                // ignored.
                if (resultCode >= 0) {
                    if (result != null) {
                        LogUtil.logDebug(result.vNotification);
                        if (result.vNotification != null && result.vNotification.size() > 0) {
                            // setItems receives true only when this request started at cursor 0.
                            if (!isRefresh) {
                                adapter.setItems(result.vNotification, lastId == 0);
                            }
                            if (isRefresh && type == 1) {
                                adapter.addAll(result.vNotification);
                            }
                            // Example: a mode-0 first page returns lNextId 120, and finishLoad(0,
                            // 120) stops the load-more indicator. The next load-more sends 120. A
                            // later lNextId of -1 shows the end state, and further load-more calls
                            // send nothing.
                            UserSystemMsgFragment.this.lastId = result.lNextId;
                            finishLoad(type, UserSystemMsgFragment.this.lastId);
                            // Only mode-1 results from the network post the event.
                            if (dataFrom == DataFrom.Net){
                                if (type == 1){
                                    EventBus.getDefault().post(new IntPairEvent(5));
                                }
                            }
                        } else {
                            // A mode-1 refresh that returns nothing keeps the current items. In
                            // any other case the unread-empty view hides the list, even for an
                            // empty later page in mode 0.
                            if (isRefresh && type == 1 && adapter.getCount() > 0) {
                                finishLoad(type, lastId);
                            } else
                                showUnreadEmpty(type);
                        }
                    } else {
                        if (dataFrom == DataFrom.Net) {
                            // A refresh over existing items first runs finishLoad, then also shows
                            // the footer error, since the adapter is not empty.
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
                    // A failure with an empty adapter on a first page switches to a full-screen
                    // view. Otherwise mode 1 just completes the load, and mode 0 shows the footer
                    // error, which retries the same cursor.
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
     * Makes the list the only visible content view, completes pull-to-refresh and closes the
     * loading dialog, then updates the footer by mode.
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
            // A cursor above 0 means more pages and -1 means the end; a cursor of 0 leaves the
            // footer as it was.
            if (lastId > 0)
                listView.finishLoading();
            else if (lastId == -1)
                listView.showContent();
        }
    }
}
