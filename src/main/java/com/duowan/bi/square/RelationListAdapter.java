/*
 * Adapter for a follow or fan list of RelationItem rows kept in its own list. getView reuses rows
 * through a tagged ViewHolder and binds the profile fields and follow state. It sets three click
 * handlers: the row opens the profile, the title opens the level page, and the follow button calls
 * the activity's toggleFollow, or opens login when signed out. The activity feeds pages in through
 * setItems, either replacing or appending. getItems returns the live list so the activity can
 * patch an item's relation and then call notifyDataSetChanged.
 */
package com.duowan.bi.square;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.model.FollowButtonBinder;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.NumberUtils;
import com.duowan.bi.view.FixHeightSimpleDraweeView;
import com.duowan.bi.wup.ZB.RelationItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RelationListAdapter extends BaseAdapter {
    private UserRelationListActivity activity;
    /**
     * Never null: setItems turns a null page into an empty one, and getItems returns this same
     * instance, so changes a caller makes show up after notifyDataSetChanged.
     */
    private ArrayList<RelationItem> items = new ArrayList<RelationItem>();

    public RelationListAdapter(UserRelationListActivity activity) {
        this.activity = activity;

        if (UserModel.getProfile() != null && UserModel.getProfile().tId != null) {
            final long userId = UserModel.getProfile().tId.lUid;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RelationItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs belong to list slots and not to users.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.user_relation_list_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.sdv_user_icon);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.title = (FixHeightSimpleDraweeView) convertView.findViewById(R.id.sdv_user_title);
            holder.gender = (ImageView) convertView.findViewById(R.id.iv_user_gender);
            holder.likeCount = (TextView) convertView.findViewById(R.id.tv_received_like);
            holder.relationButton = (TextView) convertView.findViewById(R.id.tv_relation_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RelationItem item = getItem(position);
        // Text and follow state are bound only when the profile and its base are present; the
        // click handlers do nothing for an item without a profile.
        if (item != null) {
            if (item.tUserProfile != null && item.tUserProfile.tBase != null) {
                holder.avatar.setImageURI(Uri.parse(item.tUserProfile.tBase.sIcon));
                holder.nickname.setText(item.tUserProfile.tBase.sNickname);
                holder.title.setImageURI(Uri.parse(item.tUserProfile.tBase.sTitleUrl));
                if (item.tUserProfile.tBase.eGender == 0) {
                    holder.gender.setImageResource(R.drawable.icon_male);
                } else {
                    holder.gender.setImageResource(R.drawable.icon_female);
                }
                holder.likeCount.setText("共收到 " + NumberUtils.toWanString(item.tUserProfile.tBase.iLikeNum));

                FollowButtonBinder.bindFollowState(holder.relationButton, item.iRelation);
            }

            // Listeners are recreated on every bind so they capture this position's item, not the
            // one a recycled row showed earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.tUserProfile == null || item.tUserProfile.tId == null) {
                        return;
                    }
                    NavigationUtils.openUserProfile(activity, item.tUserProfile.tId.lUid, item.tUserProfile.tBase, -2, "粉丝关注");
                }
            });

            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.tUserProfile != null) {
                        NavigationUtils.openUserLevel(activity, item.tUserProfile.tId);
                    }
                }
            });

            // The follow button is hidden only when both the logged-in profile and the item carry
            // IDs and their UIDs match; if either ID is missing the button stays visible.
            if (UserModel.getProfile() != null && UserModel.getProfile().tId != null && item.tUserProfile != null && item.tUserProfile.tId != null && item.tUserProfile.tId.lUid == UserModel.getProfile().tId.lUid) {
                holder.relationButton.setVisibility(View.GONE);
            } else {
                holder.relationButton.setVisibility(View.VISIBLE);
            }

            // holder is assigned in two branches, so it can't be captured by the anonymous
            // listener; this final copy can.
            final TextView relationButton = holder.relationButton;
            relationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                        activity.toggleFollow(item, relationButton);
                    } else {
                        NavigationUtils.openLogin(activity);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * clear true replaces the rows, which is used for a first page or refresh; false appends the
     * next page. For example, 20 rows followed by setItems of 20 more with clear false leaves 40.
     * The view is refreshed either way.
     */
    public void setItems(ArrayList<RelationItem> data, boolean clear) {
        if (data == null) {
            data = new ArrayList<RelationItem>();
        }
        if (clear) {
            items.clear();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    public ArrayList<RelationItem> getItems() {
        return items;
    }

    class ViewHolder {
        public SimpleDraweeView avatar;
        public TextView nickname;
        public FixHeightSimpleDraweeView title;
        public ImageView gender;
        public TextView likeCount;
        public TextView relationButton;
    }

}
