/*
 * Lists the collectors of an emoticon as rows showing a nickname and an icon, and reuses row views
 * through a holder stored in the view tag. The divider under each row is hidden on the last row,
 * so the list ends without one.
 */
package com.duowan.bi.doutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.entity.EmoticonCollectorRsp;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class EmoticonCollectorAdapter extends BaseListAdapter<EmoticonCollectorRsp> {

    public EmoticonCollectorAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectorHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.emoticon_collecter_item, parent, false);
            holder = new CollectorHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CollectorHolder) convertView.getTag();
        }

        // Comes from BaseListAdapter. The next lines dereference it, so a null entry at this
        // position throws.
        EmoticonCollectorRsp collector = getItem(position);
        holder.nameView.setText(collector.sNickname);
        // Fresco loads the icon URL asynchronously into the drawee view.
        FrescoUtils.loadImage(holder.iconView, collector.sIcon);

        // Visibility is set in both branches because a recycled row may still carry the state of
        // another position.
        if (position == items.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class CollectorHolder {
        TextView nameView;
        SimpleDraweeView iconView;
        View dividerView;

        public CollectorHolder(View view) {
            iconView = (SimpleDraweeView) view.findViewById(R.id.user_icon);
            nameView = (TextView) view.findViewById(R.id.user_name);
            dividerView = view.findViewById(R.id.divider);
        }
    }
}
