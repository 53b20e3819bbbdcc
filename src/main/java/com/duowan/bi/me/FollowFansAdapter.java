/*
 * Shows a list of follow messages with nickname and avatar, and each row opens that user's profile
 * when tapped. The adapter owns its list; replaceItems either replaces or extends it and always
 * notifies the view.
 */
package com.duowan.bi.me;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.wup.ZB.DraftAuthorInfo;
import com.duowan.bi.wup.ZB.FollowMsg;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FollowFansAdapter extends BaseAdapter {
    private List<FollowMsg> items = new ArrayList<>();
    private Activity activity;

    public FollowFansAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FollowMsg getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list is refreshed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FanViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout parameters are not applied.
            convertView = View.inflate(activity, R.layout.me_user_new_fans_list_item, null);
            holder = new FanViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.replyer_name);
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.replyer_icon);
            convertView.setTag(holder);
        } else {
            holder = (FanViewHolder) convertView.getTag();
        }
        final FollowMsg item = getItem(position);
        if (item != null) {
            holder.nameView.setText(item.sNickname);
            holder.iconView.setImageURI(Uri.parse(item.sIcon));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DraftAuthorInfo(item.sNickname, item.sIcon, 0, 0, null);
                    // Opens the profile for lUserId, captured at each bind, so a recycled row
                    // follows its newest item.
                    NavigationUtils.openUserProfile(activity, item.lUserId, "粉丝关注");
                }
            });
        }

        return convertView;
    }

    private static class FanViewHolder {
        TextView nameView;
        SimpleDraweeView iconView;
    }

    public void replaceItems(List<FollowMsg> items, boolean refresh) {
        // A null list is treated as empty, so replaceItems(null, true) clears the adapter and
        // replaceItems(null, false) only triggers a redraw.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (refresh) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }


}
