/*
 * Displays a chat conversation as a list, choosing one of three row layouts per message and
 * filling in its text, time and avatar. getView goes through bindRow, which asks getItemViewType
 * for the layout of a new row and then calls bindItem for the data. bindItem computes the type
 * again, so the type for a position must stay the same between inflation and binding. addMessages
 * and addMessage either append messages at the end or insert them at the front, depending on the
 * load direction.
 */
package com.duowan.bi.me;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.TimeUtils2;
import com.duowan.bi.wup.ZB.ChatItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseListAdapter<ChatItem> {

    public ChatMessageAdapter(Context context) {
        super(context);
        new ArrayList<>();
    }

    /**
     * Caches the three child views of a row and stores itself as the row's tag, so a recycled
     * convertView can be bound without repeating the view lookups.
     */
    private static final class ChatViewHolder {
        TextView contentView;
        TextView timeView;
        SimpleDraweeView avatarView;

        public ChatViewHolder(View rootView) {
            contentView = (TextView) rootView.findViewById(R.id.msg_content);
            timeView = (TextView) rootView.findViewById(R.id.msg_time);
            avatarView = (SimpleDraweeView) rootView.findViewById(R.id.avatar_icon);
            rootView.setTag(this);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the distinct values getItemViewType returns (0, 1 and 2), so the list only
        // hands back a recycled row with the same layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is for a sender id of -10086, type 1 for id 0 or the current user's id, and type
        // 2 for anyone else; a null item, a missing profile or a missing tId falls through to type
        // 1.
        ChatItem item = items.get(position);
        if(item != null && UserModel.getProfile() != null) {
            if (UserModel.getProfile() != null && UserModel.getProfile().tId != null) {
                long selfUid = UserModel.getProfile().tId.lUid;
                if(item.lUid == -10086) {
                    return 0;
                } else {
                    if (item.lUid == 0 || item.lUid == selfUid) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, parent, convertView);
    }

    private View createRow(int position, ViewGroup parent) {
        int type = getItemViewType(position);
        View result = null;
        switch (type) {
            case 0:
                result = LayoutInflater.from(context).inflate(R.layout.custom_user_chat_top_null, parent, false);
                break;
            case 1:
                result = LayoutInflater.from(context).inflate(R.layout.custom_user_chat_list_self_item, parent, false);
                break;
            case 2:
            default:
                result = LayoutInflater.from(context).inflate(R.layout.custom_user_chat_list_other_item, parent, false);
                break;
        }
        return result;
    }

    /**
     * A recycled row already carries its holder in the tag; only a new row is inflated for this
     * position's type and given a fresh holder.
     */
    private View bindRow(int position, ViewGroup parent, View convertView) {
        ChatViewHolder holder = null;
        View rowView = convertView;
        if (convertView != null) {
            holder = (ChatViewHolder) convertView.getTag();
        } else {
            rowView = createRow(position, parent);
            holder = new ChatViewHolder(rowView);
        }
        bindItem(position, holder.contentView, holder.timeView, holder.avatarView);
        return rowView;
    }

    private void bindItem(int position, TextView contentView, TextView timeView, SimpleDraweeView avatarView) {
        ChatItem item = items.get(position);
        if (item != null) {
            int type = getItemViewType(position);
            // Type 0 rows use the custom_user_chat_top_null layout and get no time, content or
            // avatar binding.
            if (type != 0) {
                bindTime(position, timeView, item);
                bindContent(contentView, item);
                bindAvatar(avatarView, item);
            }
        }
    }

    private void bindAvatar(SimpleDraweeView avatarView, final ChatItem item) {
        String icon = item.sIcon;
        if (!TextUtils.isEmpty(icon)) {
            avatarView.setImageURI(Uri.parse(icon));
        }
        // The listener captures this item, so a recycled row opens the profile of the message it
        // was last bound to.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.openUserProfile(context, item.lUid, "消息列表");
            }
        });
    }

    private void bindContent(TextView contentView, ChatItem item) {
        String content = item.sContent == null ? "" : item.sContent;
        contentView.setText(content);

        // The bubble background depends only on whether the item's uid equals UserModel.getUid();
        // any other uid gets the receiver background.
        int id = 0;
        if (UserModel.getUid() == item.lUid) {
            id = R.drawable.chat_item_sender_bg;
        } else {
            id = R.drawable.chat_item_reveiver_bg;
        }
        contentView.setBackgroundResource(id);
    }

    private void bindTime(int position, TextView timeView, ChatItem item) {
        LogUtil.logDebug((Object) ("position: " + position));
        int timeInSeconds = item.iTime;
        // A time of 0 hides the label. Only rows from position 2 onward compare with the previous
        // row; positions 0 and 1 show any nonzero time.
        if (timeInSeconds == 0) {
            timeView.setVisibility(View.GONE);
        } else {
            int last = position - 1;
            if (last > 0) {
                ChatItem preItem = items.get(last);
                // 与上一条消息相隔不足 180 秒时不显示时间
                if (timeInSeconds < preItem.iTime + 180) {
                    // For example, with the previous message at 1000 s, a message at 1150 s is
                    // hidden because 1150 < 1180, while one at 1180 s shows its time.
                    timeView.setVisibility(View.GONE);
                } else {
                    showTime(timeView, timeInSeconds);
                }
            } else {
                showTime(timeView, timeInSeconds);
            }
        }
    }

    private void showTime(TextView timeView, int timeInSeconds) {
        timeView.setVisibility(View.VISIBLE);
        // iTime is in seconds; multiplying by 1000L in long arithmetic avoids the int overflow
        // that would start above 2,147,483 seconds.
        String formatTime = TimeUtils2.formatChatTime(timeInSeconds * 1000L);
        timeView.setText(formatTime);
    }

    public void addMessages(List<ChatItem> items, UserDirectMsgFragment.DirectionType directType) {
        // GET_NEW appends through the base class's addAll. GET_OLD inserts the batch at index 0,
        // keeping its order ahead of the existing messages, and notifies directly. Any other
        // direction adds nothing.
        if (UserDirectMsgFragment.DirectionType.GET_NEW == directType) {
            addAll(items);
        } else if (UserDirectMsgFragment.DirectionType.GET_OLD == directType) {
            this.items.addAll(0, items);
            notifyDataSetChanged();
        }
    }

    public void addMessage(ChatItem item, UserDirectMsgFragment.DirectionType directType) {
        if (UserDirectMsgFragment.DirectionType.GET_NEW == directType) {
            add(item);
        } else if (UserDirectMsgFragment.DirectionType.GET_OLD == directType) {
            this.items.add(0,item);
            notifyDataSetChanged();
        }
    }

    class EmptyHolder {
    }
}
