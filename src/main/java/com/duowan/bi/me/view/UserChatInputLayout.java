/*
 * Provides a chat input bar with a send button and a tappable unread-message notice. Typing
 * enables or disables the send button. Pressing it checks connectivity, asks the ChatPostListener
 * for the target user id, and sends a PostChatReq tagged with this view's hashCode.
 * ChatPostCallback later reports the outcome through the same listener, so setChatPostListener
 * must be called before anything can be sent. cancelRequests uses the same tag to drop in-flight
 * posts and also hides the keyboard. addUnread and clearUnread keep a running count that drives
 * the notice area.
 */
package com.duowan.bi.me.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.PostChatReq;
import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.ChatItem;
import com.duowan.bi.wup.ZB.PostChatRsp;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.lang.ref.WeakReference;

/**
 * 自定义聊天消息输入布局
 */
public class UserChatInputLayout extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnTouchListener {

    private EditText inputEdit;
    private TextView submitView;
    private LinearLayout noticeArea;
    private TextView noticeText;
    private ChatPostListener chatListener;
    /**
     * Running total of unread messages shown in the notice; reset by clearUnread.
     */
    private int unreadCount = 0;

    public UserChatInputLayout(Context context) {
        this(context, null);
    }

    public UserChatInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children become direct children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.custom_user_chat_input_layout, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputEdit = findViewById(R.id.input_edt);
        submitView = findViewById(R.id.submit_tv);
        noticeArea = findViewById(R.id.msg_notice_area);
        noticeText = findViewById(R.id.msg_notice_tv);

        LinearLayout inputArea = findViewById(R.id.input_area);
        inputArea.setOrientation(LinearLayout.HORIZONTAL);
        // Fixes the input row at 50dp, converted to pixels with the application's display metrics.
        inputArea.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils2.dpToPx(50.0F, AppUtils.getApplication().getResources().getDisplayMetrics())));
        inputArea.setGravity(Gravity.CENTER);

        inputEdit.addTextChangedListener(this);
        submitView.setOnClickListener(this);
        noticeArea.setOnClickListener(this);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(inputEdit.getContext(), inputEdit);
    }

    /**
     * Cancels every request created with this view's hashCode as tag, which is the tag the send
     * path uses.
     */
    public void cancelRequests() {
        Wup.cancelTag(hashCode());
        hideKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The send button is enabled only while the box holds at least one character; an all-space
        // text still counts as non-empty.
        submitView.setEnabled(!TextUtils.isEmpty(inputEdit.getText().toString()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv: {
                // With no network the post is not attempted at all and only a toast is shown.
                if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    return;
                }
                String content = inputEdit.getText().toString();
                // A missing listener or a target id of 0 means nothing is sent and no callback
                // fires.
                long uid = null == chatListener ? 0 : chatListener.getTargetId();
                if(uid != 0) {
                    PostChatReq req = new PostChatReq(uid, content);
                    Wup.newTask(hashCode(), req)
                            .execute(CachePolicy.ONLY_NET, new ChatPostCallback(this, content));
                }
                break;
            }
            case R.id.msg_notice_area:
                if (null != chatListener) {
                    chatListener.onChatMsgNoticeClick(noticeArea);
                    // Opening the messages counts them as read, so the notice is hidden and the
                    // counter reset.
                    clearUnread();
                }
                break;
        }
    }


    /**
     * 发布聊天内容回调
     */
    private static class ChatPostCallback implements ResultCallback {
        /**
         * The text that was sent, used when the server reply carries no content.
         */
        String content;
        WeakReference<UserChatInputLayout> layoutRef;

        public ChatPostCallback(UserChatInputLayout customUserChatInputLayout, String content) {
            this.layoutRef = new WeakReference<>(customUserChatInputLayout);
            this.content = content;
        }

        @Override
        public void onResult(WupResponse response) {
            UserChatInputLayout layout = layoutRef.get();
            if (null != layout) {
                // A network failure is reported as a failed post, and the input text is kept so
                // the user can retry.
                if (response.getResultCode(PostChatReq.class) == ErrorCode.ERR_NO_NETWORK) {
                    if (null != layout.chatListener)
                        layout.chatListener.onPostFailed();
                } else {
                    PostChatRsp resp = response.getResult(PostChatReq.class);
                    // Success needs both a parsed response and a listener; only then is the input
                    // cleared.
                    if (null != resp && null != layout.chatListener) {
                        layout.inputEdit.setText("");
                        ChatItem item = resp.tItem;
                        if (null != item) {
                            // Fills an empty server copy of the message with the sent text so the
                            // chat list shows what was typed.
                            if (TextUtils.isEmpty(item.sContent))
                                item.sContent = content;
                            // The icon comes from the locally cached profile and falls back to
                            // null when the profile or its base info is missing.
                            item.sIcon = null != UserModel.getProfile() &&
                                    null != UserModel.getProfile().tBase ?
                                    UserModel.getProfile().tBase.sIcon : null;
                        }
                        // item may be null here when the response carried no chat item.
                        layout.chatListener.onPostSuccess(item);
                    } else {
                        if (null != layout.chatListener) {
                            layout.chatListener.onPostFailed();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch carry on to other handlers after the keyboard is hidden.
        hideKeyboard();
        return false;
    }

    /**
     * The host supplies the target user id and receives post results and notice taps through this
     * interface.
     */
    public interface ChatPostListener {
        void onPostSuccess(ChatItem chatItem);

        void onPostFailed();

        long getTargetId();

        void onChatMsgNoticeClick(View v);
    }

    public void setChatPostListener(ChatPostListener chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * Counts add up: adding 2 then 3 shows "5" in the notice. The area is only shown while the
     * total is above zero, and it is not hidden here otherwise.
     */
    public void addUnread(int count) {
        unreadCount += count;
        if(unreadCount > 0) {
            noticeArea.setVisibility(VISIBLE);
            noticeText.setText("你有"+String.valueOf(unreadCount)+"条未读消息，点击查看");
        }
    }

    public void clearUnread() {
        // Resetting to 0 means the next addUnread starts counting from scratch.
        unreadCount = 0;
        noticeArea.setVisibility(GONE);
    }
}
