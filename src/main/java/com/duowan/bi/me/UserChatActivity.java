/*
 * A one-to-one private chat screen. It reads the other user's uid, nickname and icon from the
 * launching intent, loads the newest page of messages, and then polls for newer ones on a
 * main-thread Handler. Pulling down loads older pages. Every fetch goes through loadChatContent,
 * which keeps two cursors (oldMsgId for paging backward, newMsgId for polling), merges each page
 * into the adapter and decides whether to scroll. Messages sent from this screen are kept in
 * postedItems so their polled copies are dropped. On finish, the last adapter item is returned as
 * the activity result and saved as a session summary on a background thread.
 */
package com.duowan.bi.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.bytedance.bdtracker.ChatContentRequest;
import com.bytedance.bdtracker.ChatSessionStore;
import com.bytedance.bdtracker.ReportUtil;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.me.view.UserChatInputLayout;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ReportDialog2;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.wup.ZB.ChatContentRsp;
import com.duowan.bi.wup.ZB.ChatItem;
import com.duowan.bi.wup.ZB.ChatSession;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.WupResponse;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class UserChatActivity extends BaseActivity implements UserChatInputLayout.ChatPostListener {
    private BiPtrFrameLayout ptrFrameLayout;
    private BiBaseListView chatListView;
    private UserChatInputLayout inputLayout;
    private ChatMessageAdapter chatAdapter;
    private long chatUserId;
    private String nickName;
    private String userIconUrl;
    /**
     * Cursor for older pages. A value of 0 means it was never seeded, and loadChatContent skips
     * GET_OLD in that case. A value of -1 means the server reported no older messages, and
     * checkCanDoRefresh then blocks the pull.
     */
    private long oldMsgId = 0;
    /**
     * Cursor passed by RefreshTask on each poll. It is replaced by lNextMsgId from every GET_NEW
     * response.
     */
    private long newMsgId = 0;
    /**
     * Items confirmed as sent from this screen, matched by lMsgId to filter server echoes. The
     * list only grows while the screen lives.
     */
    private ArrayList<ChatItem> postedItems = new ArrayList<>();
    /**
     * Bound to the main looper, so RefreshTask and the loads it starts run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RefreshTask refreshTask = new RefreshTask(this);

    // 轮询新消息的间隔
    private long getRefreshInterval() {
        // The poll interval is 10 s on mobile data and 6 s on any other network type.
        return NetUtils.NetType.MOBILE == NetUtils.getNetType() ? 10000L : 6000L;
    }

    /**
     * Uses the adapter's last item. With an empty adapter, neither a result nor a session is
     * written.
     */
    private void saveLastChat() {
        int count = chatAdapter.getCount();
        if (count > 0) {
            ChatItem item = chatAdapter.getItem(count - 1);
            if (item != null) {
                Intent intent = new Intent();
                intent.putExtra("result_chat_data", item);
                setResult(RESULT_OK, intent);
                ChatSession session = new ChatSession();
                session.sNewMsg = item.sContent;
                session.iTime = item.iTime;
                session.iUnread = 0;
                session.sNickname = nickName;
                session.sIcon = userIconUrl;
                session.lUid = chatUserId;

                // The session is written off the UI thread and stored under the logged-in user's
                // uid, not under chatUserId.
                ThreadUtils.submitTask(new SaveSessionTask(session));
            }
        }
    }

    // 处理发送失败
    @Override
    public void onPostFailed() {
        ToastHelper.showText("发送失败");
    }

    @Override
    public long getTargetId() {
        return chatUserId;
    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public void initData() {
        // Defaults to 0 when the extra is missing. The extra keys here must match those written by
        // start and startForResult.
        this.chatUserId = getIntent().getLongExtra("chat_user_id", 0);
        this.nickName = getIntent().getStringExtra("chat_nick_name");
        this.userIconUrl = getIntent().getStringExtra("chat_user_icon_ur");

        setTitleText(this.nickName == null ? "" : this.nickName);

        // 加载最新消息
        loadChatContent(0, UserDirectMsgFragment.DirectionType.GET_NEW, chatUserId);

        // The first poll waits a fixed 10 s. After that, RefreshTask reschedules itself with
        // getRefreshInterval.
        handler.postDelayed(refreshTask, 10000L);
    }

    @Override
    public void bindListeners() {
        inputLayout.setChatPostListener(this);
        chatListView.setOnTouchListener(inputLayout);

        chatListView.setBiOnScrollListener(new BiOnScrollListener() {
            @Override
            public void handleScrollState(AbsListView absListView, int scrollState) {
                // When scrolling stops with the last item visible, the unread counter raised by
                // showNewMsgNotice is reset.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && chatListView.getLastVisiblePosition() == chatAdapter.getCount() - 1) {
                    inputLayout.clearUnread();
                }
            }

            @Override
            public void handleScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadChatContent(oldMsgId, UserDirectMsgFragment.DirectionType.GET_OLD, chatUserId);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while older messages may exist and the list is scrolled
                // to its first item.
                return oldMsgId != -1 && chatListView.getFirstVisiblePosition() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.custom_user_chat_activity);
        chatListView = (BiBaseListView) findViewById(R.id.user_chat_lv);
        ptrFrameLayout = (BiPtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        inputLayout = (UserChatInputLayout) findViewById(R.id.input_item);
        // Transcript mode 0 turns off automatic scrolling, so scrollToPosition alone moves the
        // list.
        chatListView.setTranscriptMode(0);
        chatListView.setAdapter(chatAdapter = new ChatMessageAdapter(this));

        setRightImage(R.drawable.ic_title_bar_setting);

        return true;
    }

    // 包含发送数据的业务处理
    @Override
    public void onPostSuccess(ChatItem chatItem) {
        if (chatItem != null) {
            // Recorded before display so that a later poll returning this same lMsgId is filtered
            // out.
            this.postedItems.add(chatItem);
            chatAdapter.addMessage(chatItem, UserDirectMsgFragment.DirectionType.GET_NEW);
            scrollToPosition(chatAdapter.getCount() - 1, true);
        }
    }

    @Override
    public void finish() {
        // setResult must run before super.finish for the result to reach the caller.
        saveLastChat();
        super.finish();
    }

    @Override
    public void onChatMsgNoticeClick(View view) {
        if (chatAdapter != null) {
            int lastPos = chatAdapter.getCount() - 1;
            chatListView.setSelection(lastPos);
        }
    }

    @Override
    public void onClickRightImage(View view) {
        ReportDialog2 reportUserDirectMsgDialog = new ReportDialog2(this);
        reportUserDirectMsgDialog.setOnReportListener(new ReportDialog2.ReportListener() {
            @Override
            public void onReport(int reportType) {
                ReportUtil.reportEvil(reportType, 3, chatUserId, 0);
            }
        });
        reportUserDirectMsgDialog.show();
        EventReporter.onEvent("PrivateMsgReport");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (inputLayout != null) {
            inputLayout.cancelRequests();
        }
        // Stops the polling chain. RefreshTask also checks isDestroyed, in case a run is already
        // queued.
        handler.removeCallbacks(refreshTask);
        refreshTask = null;
    }

    private void scrollToPosition(int pos, boolean bScrollToList) {
        // Rejects negative positions, such as -1 when the adapter is empty. A position equal to
        // the count is still accepted.
        if (pos < 0 || pos > chatAdapter.getCount()) {
            return;
        }

        if (bScrollToList) {
            chatListView.setSelection(pos);
        }
    }

    // 私聊加载数据（获取更新 更旧）
    private void loadChatContent(final long lastPosId, final UserDirectMsgFragment.DirectionType directionType, final long uid) {

        // GET_OLD with an unseeded cursor (0) or an exhausted one (-1) only closes the pull header
        // and sends no request.
        if (lastPosId == 0 && UserDirectMsgFragment.DirectionType.GET_OLD == directionType) {
            ptrFrameLayout.refreshComplete();

        } else if (lastPosId == -1 && UserDirectMsgFragment.DirectionType.GET_OLD == directionType) {
            ptrFrameLayout.refreshComplete();

        } else {
            ChatContentRequest getChatContentLogic = new ChatContentRequest(lastPosId, directionType.direction(), uid);
            requestWup(new com.ixtebex.lang.wup.ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    // Runs for every response, including silent polls, so the pull header never
                    // stays open.
                    ptrFrameLayout.refreshComplete();

                    int retCode = response.getResultCode(ChatContentRequest.class);

                    // With no network, only a user-driven GET_OLD shows a toast. Background polls
                    // fail quietly.
                    if (retCode == ErrorCode.ERR_NO_NETWORK) {
                        if (UserDirectMsgFragment.DirectionType.GET_OLD == directionType) {
                            ToastHelper.showText(R.string.net_null);
                        }
                    } else {
                        ChatContentRsp chatRsp = response.getResult(ChatContentRequest.class);
                        if (chatRsp != null) {
                            // The cursor advances before the data is checked, so an empty page
                            // still moves it. A -1 from GET_OLD disables further pulls.
                            updateNextMsgId(directionType, chatRsp.lNextMsgId);

                            // 获取数据
                            ArrayList<ChatItem> data = chatRsp.vChat;
                            if (data != null && data.size() > 0) {
                                // The page is reversed in place. After reversal, element 0 is the
                                // one that seeds oldMsgId on the first load.
                                Collections.reverse(data);

                                initOldMsgId(lastPosId, data.get(0), directionType);

                                // Any item already in postedItems is removed. Filtering may empty
                                // the page, in which case nothing is added.
                                data = removeExisting(data, postedItems);

                                if (data != null && data.size() > 0) {

                                    showNewMsgNotice(lastPosId, directionType, data.size());
                                    chatAdapter.addMessages(data, directionType);
                                    // For GET_NEW, if 20 items grow to 23 with 3 new ones, the
                                    // target is 22. The list scrolls on the first load, or when
                                    // shouldScroll gets 22-3+1=20 and finds item 19 was last
                                    // visible. For GET_OLD with 5 items, the target is 5 and
                                    // shouldScroll returns true.
                                    int scrollToPos = getScrollPosition(directionType, data.size(), chatAdapter.getCount());
                                    scrollToPosition(scrollToPos, lastPosId == 0 || shouldScroll(directionType, scrollToPos - data.size() + 1));
                                }
                            }
                            // 没有更早的消息时在顶部加一个标记项
                            if (UserDirectMsgFragment.DirectionType.GET_OLD == directionType && chatRsp.lNextMsgId == -1) {
                                // The marker is added even when this page had data. removeExisting
                                // never sees it, since it is added after filtering.
                                ChatItem bottomItem = new ChatItem();
                                bottomItem.iTime = 0;
                                bottomItem.lUid = -10086;
                                chatAdapter.addMessage(bottomItem, UserDirectMsgFragment.DirectionType.GET_OLD);
                            }

                        }
                    }
                }
            }, CachePolicy.ONLY_NET, getChatContentLogic);
        }

    }

    // 去掉本地已发送过的重复消息
    private ArrayList<ChatItem> removeExisting(ArrayList<ChatItem> newDataA, ArrayList<ChatItem> oldDatas) {
        // When either list is empty, the input is returned unchanged. Otherwise newDataA is
        // filtered in place and the same list is returned. The cost is one pass over postedItems
        // per new item.
        if (oldDatas == null || oldDatas.size() == 0) {
            return newDataA;
        }

        if (newDataA == null || newDataA.size() <= 0) {
            return newDataA;
        }

        Iterator<ChatItem> iterator = newDataA.iterator();
        while (iterator.hasNext()) {
            ChatItem chatItem = iterator.next();
            for (ChatItem existedItem : oldDatas) {
                if (chatItem != null && existedItem != null && chatItem.lMsgId == existedItem.lMsgId) {
                    iterator.remove();
                    break;
                }
            }
        }
        return newDataA;
    }

    private void showNewMsgNotice(long lastPosId, UserDirectMsgFragment.DirectionType directionType, int count) {
        // Counts only poll results (lastPosId non-zero) that arrive while the last row is off
        // screen. It is called before addMessages, so getCount is still the old size.
        if (lastPosId != 0 && UserDirectMsgFragment.DirectionType.GET_NEW == directionType && chatListView.getLastVisiblePosition() != chatAdapter.getCount() - 1) {
            inputLayout.addUnread(count);
        }
    }

    private void updateNextMsgId(UserDirectMsgFragment.DirectionType directionType, long nextId) {
        if (UserDirectMsgFragment.DirectionType.GET_OLD == directionType) {
            oldMsgId = nextId;
        } else if (UserDirectMsgFragment.DirectionType.GET_NEW == directionType) {
            newMsgId = nextId;
        }
    }

    private void initOldMsgId(long lastPosId, ChatItem item, UserDirectMsgFragment.DirectionType directionType) {
        // Only the initial GET_NEW load (cursor 0) sets oldMsgId from an item. Later values come
        // from updateNextMsgId.
        if (0 == lastPosId && UserDirectMsgFragment.DirectionType.GET_NEW == directionType && item != null) {
            oldMsgId = item.lMsgId;
        }
    }

    private boolean shouldScroll(UserDirectMsgFragment.DirectionType directionType, int scrollToPos) {
        if (UserDirectMsgFragment.DirectionType.GET_OLD == directionType) {
            return true;
        } else if (UserDirectMsgFragment.DirectionType.GET_NEW == directionType) {
            // Here scrollToPos is the index of the first new item. The list follows new messages
            // only if the row just before it was the last visible one.
            if (scrollToPos - 1 == chatListView.getLastVisiblePosition()) {
                return true;
            }
        }
        return false;
    }

    private int getScrollPosition(UserDirectMsgFragment.DirectionType directionType, int newDataSize, int oldDataSize) {
        if (UserDirectMsgFragment.DirectionType.GET_OLD == directionType) {
            // GET_OLD returns the number of items added. GET_NEW returns the last index of the
            // grown list.
            return newDataSize;
        } else {
            return oldDataSize - 1;
        }
    }

    /**
     * When the user is not logged in, the login screen opens instead and this screen is never
     * started.
     */
    public static void start(Context context, String userName, long uid, String userIcon) {
        if (!UserModel.isLoggedIn()) {
            NavigationUtils.openLogin(context);
            return;
        }
        Intent intent = new Intent(context, UserChatActivity.class);
        intent.putExtra("chat_nick_name", userName);
        intent.putExtra("chat_user_id", uid);
        intent.putExtra("chat_user_icon_ur", userIcon);
        context.startActivity(intent);
    }

    //添加跳转回传点
    public static void startForResult(Activity activity, int requestCode, String userName, long uid, String userIcon) {
        if (!UserModel.isLoggedIn()) {
            NavigationUtils.openLogin(activity);
            return;
        }

        Intent intent = new Intent(activity, UserChatActivity.class);
        intent.putExtra("chat_nick_name", userName);
        intent.putExtra("chat_user_id", uid);
        intent.putExtra("chat_user_icon_ur", userIcon);
        // The caller receives the last message under "result_chat_data" once saveLastChat runs in
        // finish.
        activity.startActivityForResult(intent, requestCode);
    }


    private static class SaveSessionTask implements Runnable {
        private ChatSession session;

        public SaveSessionTask(ChatSession chatSession) {
            this.session = chatSession;
        }

        @Override
        public void run() {
            // A null session is skipped. The write itself goes through ChatSessionStore on the
            // worker thread.
            if (this.session != null) {
                ChatSessionStore.saveSession(this.session, UserModel.getUid());
            }
        }
    }

    // 定时拉取新消息
    private static class RefreshTask extends com.duowan.bi.common.WeakReferenceHolder<UserChatActivity> implements Runnable {
        public RefreshTask(UserChatActivity userChatActivity) {
            super(userChatActivity);
        }

        @Override
        public void run() {
            // The activity is reached through the holder. Nothing runs and nothing is rescheduled
            // once it is gone or destroyed, which ends the chain.
            UserChatActivity userChatActivity = get();
            if (userChatActivity != null && !userChatActivity.isDestroyed()) {
                // Each poll asks for messages after newMsgId, and its response sets the cursor for
                // the next one.
                userChatActivity.loadChatContent(userChatActivity.newMsgId, UserDirectMsgFragment.DirectionType.GET_NEW, userChatActivity.chatUserId);
                if (userChatActivity.handler != null) {
                    // Rescheduled after every run while the handler exists. The delay is re-read
                    // each time, so a change of network type takes effect on the next poll.
                    userChatActivity.handler.postDelayed(this, userChatActivity.getRefreshInterval());
                }
            }
        }
    }
}
