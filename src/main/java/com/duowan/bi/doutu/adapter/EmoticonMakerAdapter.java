/*
 * Shows a list of EmoticonMakerBean entries, each with a nickname, an avatar loaded through
 * FrescoUtils and a message, reusing row views through a ViewHolder kept in the view tag. The
 * entry at position 0 shows the author tag and every other row hides it.
 */
package com.duowan.bi.doutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.entity.EmoticonMakerBean;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class EmoticonMakerAdapter extends BaseListAdapter<EmoticonMakerBean> {
    public EmoticonMakerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.emoticon_maker_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call because a reused view still shows the values of the row
        // it last held.
        EmoticonMakerBean info = getItem(position);
        holder.nameText.setText(info.sNickname);
        FrescoUtils.loadImage(holder.avatarView, info.sIcon);
        holder.messageText.setText(info.msg);
        // Visibility is set both ways so a reused row that was once first does not keep the tag.
        if (position == 0){
            holder.authorTag.setVisibility(View.VISIBLE);
        }else {
            holder.authorTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder{
        SimpleDraweeView avatarView;
        View authorTag;
        TextView messageText;
        TextView nameText;

        public ViewHolder(View itemView){
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.user_icon);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            itemView.findViewById(R.id.divider);
            authorTag = itemView.findViewById(R.id.author_tag);
            messageText = (TextView) itemView.findViewById(R.id.msg_tv);
        }
    }
}
