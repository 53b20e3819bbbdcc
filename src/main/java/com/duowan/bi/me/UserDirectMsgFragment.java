/*
 * Shows the signed-in user's direct-message chat sessions. The list starts from sessions stored
 * locally for the user id and is refreshed from the network when the view opens and on each
 * pull-to-refresh. Each server reply is merged with the in-memory list and sorted so that sessions
 * with unread messages come first, newest first within each group. The result goes to the adapter
 * and the sessions field, and a background task writes it to the store. A long press asks for
 * confirmation and then sends a remove request. A non-null reply drops that session from the
 * adapter, the field and the store, and posts its unread count as an event.
 */
package com.duowan.bi.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bytedance.bdtracker.ChatSessionListRequest;
import com.bytedance.bdtracker.ChatSessionStore;
import com.bytedance.bdtracker.RemoveChatSessionTask;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.IntPairEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ChatItem;
import com.duowan.bi.wup.ZB.ChatSession;
import com.duowan.bi.wup.ZB.ChatSessionListRsp;
import com.duowan.bi.wup.ZB.RemoveChatSessionRsp;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class UserDirectMsgFragment extends BaseFragment {
    private ChatSessionAdapter adapter;
    private TextView emptyView;
    private BiBaseListView listView;
    private BiPtrFrameLayout ptrLayout;
    /**
     * Holds the last list that was shown. It starts as the stored copy from loadCachedSessions, so
     * it stays null when nothing was loaded, and each non-empty merge replaces it.
     */
    private ArrayList<ChatSession> sessions;

    /**
     * Pairs each fetch direction with an integer code, 1 for older items and 0 for newer, read
     * through direction().
     */
    public enum DirectionType {
        GET_OLD(1),
        GET_NEW(0);
        
        private int direction;

        DirectionType(int direction) {
            this.direction = direction;
        }

        public int direction() {
            return this.direction;
        }
    }

    /**
     * Asks the network only, with no cache, and reconciles the reply with the in-memory list. Both
     * initView and every pull-to-refresh call this.
     */
    private void requestSessionList() {
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse wupResponse) {
                ArrayList mergeSessions = null;
                // The reply can arrive after the view is gone, so this returns before touching any
                // view.
                if (UserDirectMsgFragment.this.isViewDestroyed()) {
                    return;
                }
                // Ends the refresh spinner on every reply, including replies to the initial
                // request, which did not come from a pull.
                UserDirectMsgFragment.this.ptrLayout.refreshComplete();
                // A null response only closes loading; the list and the empty state stay as they
                // were.
                if (wupResponse == null) {
                    UserDirectMsgFragment.this.dismissLoading();
                    return;
                }
                boolean isEmpty = true;
                if (ResponseCode.ERR_NET_NULL == wupResponse.getCode()) {
                    UserDirectMsgFragment.this.dismissLoading();
                    ToastHelper.showNetworkError(R.string.net_null);
                }
                // A no-network reply counts as having no result, so control falls into the branch
                // that re-shows the in-memory list.
                ChatSessionListRsp chatSessionListRsp = ResponseCode.ERR_NET_NULL == wupResponse.getCode() ? null : wupResponse.getResult(ChatSessionListRequest.class);
                if (chatSessionListRsp != null) {
                    mergeSessions = UserDirectMsgFragment.this.mergeSessions(chatSessionListRsp.vChat, UserDirectMsgFragment.this.sessions);
                    // An empty merge leaves the adapter and the field untouched, and the empty
                    // state is shown below.
                    if (mergeSessions != null && mergeSessions.size() > 0) {
                        Collections.sort(mergeSessions, new SessionTimeComparator());
                        UserDirectMsgFragment.this.logUnreadCounts(mergeSessions);
                        UserDirectMsgFragment.this.adapter.setItems(mergeSessions, true);
                        // The save task keeps a reference to the same list object that becomes the
                        // field on the next line.
                        ThreadUtils.submitTask(new SessionSaveTask(mergeSessions));
                        UserDirectMsgFragment.this.sessions = mergeSessions;
                    }
                    UserDirectMsgFragment.this.dismissLoading();
                } else {
                    // With no server result, the current in-memory list is re-sorted in place and
                    // shown again.
                    if (UserDirectMsgFragment.this.sessions != null && UserDirectMsgFragment.this.sessions.size() > 0) {
                        mergeSessions = UserDirectMsgFragment.this.sessions;
                        Collections.sort(mergeSessions, new SessionTimeComparator());
                        UserDirectMsgFragment.this.adapter.setItems(UserDirectMsgFragment.this.sessions, true);
                    }
                    UserDirectMsgFragment.this.dismissLoading();
                }
                UserDirectMsgFragment userDirectMsgFragment = UserDirectMsgFragment.this;
                // The empty state appears only when neither branch produced a non-empty list.
                if (mergeSessions != null && mergeSessions.size() != 0) {
                    isEmpty = false;
                }
                userDirectMsgFragment.showEmptyState(isEmpty);
            }
        }, CachePolicy.ONLY_NET, new ChatSessionListRequest());
    }

    /**
     * Skips the store when UserModel.getUid() returns -1, which leaves the field unchanged.
     */
    private void loadCachedSessions() {
        if (-1 != UserModel.getUid()) {
            this.sessions = ChatSessionStore.loadSessions(UserModel.getUid());
        }
    }

    @Override
    protected void initView() {
        // The stored list must be loaded before the request goes out, because the reply is merged
        // with it.
        showLoadingDialog();
        loadCachedSessions();
        ((UserMsgMainActivity) getActivity()).setTitleText("私信");
        requestSessionList();
    }

    @Override
    protected void initData() {
        this.ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                UserDirectMsgFragment.this.requestSessionList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh needs all of these: the list has rows, is visible and is
                // scrolled to its very top (first visible position 0, first child's top edge at
                // 0), and the library's own pull-down check passes. An empty or hidden list
                // therefore cannot be refreshed by pulling. The child-count test runs first, so
                // getChildAt(0) is only reached when a child exists.
                return UserDirectMsgFragment.this.listView.getChildCount() != 0 && UserDirectMsgFragment.this.listView.getVisibility() != View.GONE && UserDirectMsgFragment.this.listView.getChildAt(0).getTop() == 0 && UserDirectMsgFragment.this.listView.getFirstVisiblePosition() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                DialogUtils.createDialogWithListener(UserDirectMsgFragment.this.getActivity(), null, "删除该条聊天记录？", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only which == 1 deletes; every button press dismisses the dialog.
                        if (1 == which) {
                            UserDirectMsgFragment.this.deleteSession(position);
                        }
                        dialogInterface.dismiss();
                    }
                });
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 6 with data carries a ChatItem whose time and text become the adapter's
        // latest message. The host activity forwards only results with resultCode -1, so this runs
        // only for those.
        if (requestCode == 6 && intent != null) {
            ChatItem chatItem = (ChatItem) intent.getSerializableExtra("result_chat_data");
            if (chatItem != null) {
                this.adapter.updateLatestMessage(chatItem.iTime, chatItem.sContent);
            }
        }
    }

    /**
     * Toggles the empty text and the list so that exactly one of them is visible.
     */
    private void showEmptyState(boolean empty) {
        this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        this.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Deletes the session at the long-pressed position once the server answers. The analytics
     * event fires before the bounds check, so presses that are then ignored are counted too.
     */
    private void deleteSession(int position) {
        MobclickAgent.onEvent(getActivity(), "userchatdeleteprivateletterclick");
        if (position >= this.adapter.getCount()) {
            return;
        }
        final ChatSession item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        // The uid builds the request, while item is kept for cleanup after the reply.
        final long uid = item.lUid;
        showLoadingWithMessage("删除中...");
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse wupResponse) {
                if (UserDirectMsgFragment.this.isViewDestroyed()) {
                    return;
                }
                // Only no network (the task not sent, or its no-network result code) is reported
                // as a failure. Any other failure just closes the loading dialog.
                if (ResponseCode.ERR_NET_NULL == wupResponse.getCode()
                        || wupResponse.getResultCode(RemoveChatSessionTask.class) == ErrorCode.ERR_NO_NETWORK) {
                    UserDirectMsgFragment.this.dismissLoading();
                    ToastHelper.showError("删除失败");
                    return;
                }
                // A non-null remove response counts as success. It posts IntPairEvent(2, unread)
                // with the deleted session's unread count, then removes the same object from the
                // adapter, the field and the store.
                if (((RemoveChatSessionRsp) wupResponse.getResult(RemoveChatSessionTask.class)) != null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntPairEvent(2, item.iUnread));
                    UserDirectMsgFragment.this.adapter.remove(item);
                    UserDirectMsgFragment.this.sessions.remove(item);
                    ChatSessionStore.deleteSessionByUid(item.lUid);
                }
                UserDirectMsgFragment.this.dismissLoading();
            }
        }, CachePolicy.ONLY_NET, new RemoveChatSessionTask(uid));
    }

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        // Binds the refresh frame, the list and the empty text, and attaches the adapter; initView
        // and initData use these fields.
        View inflate = layoutInflater.inflate(R.layout.custom_user_direct_msg_fragment, null);
        this.ptrLayout = (BiPtrFrameLayout) inflate.findViewById(R.id.ptr_frame_layout);
        this.listView = (BiBaseListView) inflate.findViewById(R.id.user_direct_msg_list);
        this.emptyView = (TextView) inflate.findViewById(R.id.content_empty);
        this.adapter = new ChatSessionAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        return inflate;
    }

    // Reads each session's unread count; the values are not used.
    private void logUnreadCounts(ArrayList<ChatSession> arrayList) {
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            int unread = arrayList.get(i).iUnread;
        }
    }

    /**
     * If either list is empty, the other list is returned as the same object, possibly null.
     * Otherwise each server session is kept in server order, and the first cached entry with the
     * same uid is removed from cachedSessions; the cached leftovers are then appended. Removing
     * entries changes the caller's list, which here is the sessions field. Example: server [A, B]
     * with cached [B', C] gives [A, B, C], where B comes from the server and cached is left as
     * [C].
     */
    private ArrayList<ChatSession> mergeSessions(ArrayList<ChatSession> serverSessions, ArrayList<ChatSession> cachedSessions) {
        if (cachedSessions == null || cachedSessions.size() == 0) {
            return serverSessions;
        }
        if (serverSessions == null || serverSessions.size() == 0) {
            return cachedSessions;
        }
        ArrayList<ChatSession> merged = new ArrayList<>();
        Iterator<ChatSession> serverIt = serverSessions.iterator();
        while (serverIt.hasNext()) {
            ChatSession serverSession = serverIt.next();
            Iterator<ChatSession> cachedIt = cachedSessions.iterator();
            while (true) {
                if (cachedIt.hasNext()) {
                    ChatSession cachedSession = cachedIt.next();
                    // Null sessions never match, so a null server entry is still added and no
                    // cached entry is removed for it.
                    if (serverSession != null && cachedSession != null && serverSession.lUid == cachedSession.lUid) {
                        cachedIt.remove();
                        break;
                    }
                } else {
                    break;
                }
            }
            merged.add(serverSession);
        }
        if (cachedSessions.size() > 0) {
            merged.addAll(cachedSessions);
        }
        return merged;
    }

    /**
     * Replaces the stored sessions for the signed-in user: it deletes them all and then saves this
     * list, so the store ends up matching it. The uid is read when the task runs, not when it is
     * created.
     */
    private static class SessionSaveTask implements Runnable {
        private ArrayList<ChatSession> sessions;

        public SessionSaveTask(ArrayList<ChatSession> arrayList) {
            this.sessions = arrayList;
        }

        @Override
        public void run() {
            if (-1 != UserModel.getUid()) {
                ChatSessionStore.deleteSessionsBySelfUid(UserModel.getUid());
                ChatSessionStore.saveSessions(this.sessions, UserModel.getUid());
            }
        }
    }

    /**
     * Puts sessions with iUnread > 0 before the rest; within each group a larger iTime comes
     * first. Example: A(unread 2, time 100), B(unread 0, time 300), C(unread 1, time 200) sort as
     * C, A, B, because compare(C, A) returns 100 - 200 = -100 and B has no unread messages. A null
     * on either side returns -1.
     */
    public static class SessionTimeComparator implements Comparator<ChatSession> {
        @Override
        public int compare(ChatSession chatSession, ChatSession chatSession2) {
            if (chatSession == null || chatSession2 == null) {
                return -1;
            }
            int i = chatSession.iUnread;
            if (i <= 0) {
                if (chatSession2.iUnread > 0) {
                    return 1;
                }
                return chatSession2.iTime - chatSession.iTime;
            } else if (chatSession2.iUnread <= 0) {
                return -1;
            } else {
                return chatSession2.iTime - chatSession.iTime;
            }
        }
    }
}
