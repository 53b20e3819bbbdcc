/*
 * Lists chat sessions with avatar, nickname, latest message, relative time and an unread badge,
 * and opens a chat when a row is tapped. A tap records the session in selectedSession, clears its
 * unread count and persists it, then launches the chat screen. updateLatestMessage later writes
 * the newest message into that same object and re-sorts the list by time. The sort sees the new
 * time because the stored session is the same object held in the items list.
 */
package com.duowan.bi.me;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.bdtracker.ChatSessionStore;
import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.ebevent.IntPairEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.NumberUtils;
import com.duowan.bi.utils.TimeUtils2;
import com.duowan.bi.view.BadgeView;
import com.duowan.bi.wup.ZB.ChatSession;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;

public class ChatSessionAdapter extends BaseListAdapter<ChatSession> {
    /**
     * Last session tapped. It stays null until a row is clicked, and while it is null
     * updateLatestMessage does nothing.
     */
    private ChatSession selectedSession;

    public ChatSessionAdapter(Context context) {
        super(context);
    }

    private static final class SessionViewHolder {
        SimpleDraweeView icon;
        TextView name;
        TextView content;
        TextView time;
        BadgeView unreadBadge;

        public SessionViewHolder(View view) {
            icon = view.findViewById(R.id.msg_user_icon);
            name = view.findViewById(R.id.msg_user_name);
            content = view.findViewById(R.id.msg_content);
            time = view.findViewById(R.id.msg_time);
            unreadBadge = view.findViewById(R.id.msg_count);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SessionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_user_direct_msg_item, parent, false);

            holder = new SessionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SessionViewHolder) convertView.getTag();
        }

        bindSession(holder, position);
        bindClickToChat(convertView, position);
        return convertView;
    }

    private void bindClickToChat(final View itemView, final int position) {
        if (itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session is looked up at click time, using the position captured when the
                    // row was bound.
                    ChatSession selectedSession = items.get(position);
                    ChatSessionAdapter.this.selectedSession = selectedSession;
                    if (selectedSession != null) {
                        BadgeView unreadBadge = itemView.findViewById(R.id.msg_count);
                        unreadBadge.setVisibility(View.GONE);
                        // The event carries the unread count before it is reset to 0 on the next
                        // line; posting after the reset would send 0.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntPairEvent(2, selectedSession.iUnread));
                        selectedSession.iUnread = 0;
                        ChatSessionStore.saveSessionItem(selectedSession, UserModel.getUid());
                        // The cast requires the adapter to be built with an Activity context; the
                        // chat screen is started with request code 6.
                        UserChatActivity.startForResult((Activity) context, 6, selectedSession.sNickname,
                                selectedSession.lUid, selectedSession.sIcon);
                    }
                }
            });
        }
    }

    public void updateLatestMessage(int time, String content) {
        if (selectedSession != null) {
            selectedSession.iTime = time;
            selectedSession.sNewMsg = content;
            // Re-sorting with SessionTimeComparator moves the updated session to its place by its
            // new iTime before the list redraws.
            Collections.sort(items, new UserDirectMsgFragment.SessionTimeComparator());
            notifyDataSetChanged();
        }
    }

    private void bindSession(SessionViewHolder holder, int position) {
        ChatSession session = items.get(position);
        if (session != null) {
            holder.icon.setImageURI(Uri.parse(session.sIcon));
            String nickname = session.sNickname == null ? "" : session.sNickname;
            holder.name.setText(nickname);
            String newMsg = session.sNewMsg == null ? "" : session.sNewMsg;
            holder.content.setText(newMsg);
            // iTime is in seconds; 1000L converts it to milliseconds in long arithmetic.
            holder.time.setText(TimeUtils2.formatRelativeTime(session.iTime * 1000L));
            holder.unreadBadge.setText(NumberUtils.capCount(session.iUnread, 1000));
        }
    }
}
