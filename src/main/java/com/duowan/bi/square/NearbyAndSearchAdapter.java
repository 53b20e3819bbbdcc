/*
 * Binds user rows for the nearby-users or search results list. getView inflates a row once and
 * keeps a ViewHolder in the row's tag, so recycled rows skip the view lookups. bindView then fills
 * the avatar, nickname, title image, gender icon, ID text, optional remark and distance from the
 * item's UserBase and UserId. A row click opens the user's profile and a click on the title image
 * opens the level page. The follow button's look comes from FollowButtonBinder, while its click
 * handler is built by the activity, which sends the follow request.
 */
package com.duowan.bi.square;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.model.FollowButtonBinder;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.FixHeightSimpleDraweeView;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

/**
 * Items come from the inherited items list and context is inherited too; activity is kept
 * separately for the analytics event and for building the follow listener.
 */
public class NearbyAndSearchAdapter extends BaseListAdapter<NearbyAndSearchItemData> {

    NearbyAndSearchActivity activity;

    public NearbyAndSearchAdapter(NearbyAndSearchActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated against parent but not attached, so its layout params fit the
            // list while the list itself adds the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.nearby_user_list_item_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindView(position, convertView, viewHolder);
        return convertView;
    }

    private void bindView(int position, View convertView, ViewHolder viewHolder) {
        // If the item, its UserBase or its UserId is null, binding stops here and no click
        // handlers are set for that row.
        final NearbyAndSearchItemData data = items.get(position);
        if (data == null) {
            return;
        }

        final UserBase userBase = data.tBase;
        if (userBase == null) {
            return;
        }
        final UserId userId = data.tId;
        if (userId == null) {
            return;
        }
        viewHolder.avatar.setImageURI(Uri.parse(userBase.sIcon));
        viewHolder.nickname.setText(userBase.sNickname);
        viewHolder.title.setImageURI(Uri.parse(userBase.sTitleUrl));
        // An eGender of 0 shows the male icon; any other value shows the female icon.
        if (userBase.eGender == 0) {
            viewHolder.gender.setImageResource(R.drawable.icon_male);
        } else {
            viewHolder.gender.setImageResource(R.drawable.icon_female);
        }
        viewHolder.biId.setText("Biu号：" + userId.lUid);

        if (!TextUtils.isEmpty(userBase.sRemark)) {
            viewHolder.remark.setVisibility(View.VISIBLE);
            viewHolder.remark.setText(userBase.sRemark);
        } else {
            viewHolder.remark.setVisibility(View.GONE);
        }

        // A distance of -1 or less hides the label. Above 1 the raw value is shown in km, e.g. 2.5
        // gives "2.5 km". Otherwise it is shown in metres, cut to an int, e.g. 0.4567 gives "456
        // m" and exactly 1 gives "1000 m".
        if (data.dDistance > -1) {
            viewHolder.distance.setVisibility(View.VISIBLE);
            if (data.dDistance > 1) {
                viewHolder.distance.setText(String.valueOf(data.dDistance) + " km");
            } else {
                viewHolder.distance.setText(String.valueOf((int) (data.dDistance * 1000)) + " m");
            }
        } else {
            viewHolder.distance.setVisibility(View.GONE);
        }

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(activity, "nearbyUserListItemClick");
                NavigationUtils.openUserProfile(context, userId.lUid, userBase, -2, "搜索");
            }
        };

        final View.OnClickListener levelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.openUserLevel(context, userId);
            }
        };
        convertView.setOnClickListener(listener);
        viewHolder.title.setOnClickListener(levelListener);

        // When logged in, the button shows the item's iRelation, except on the user's own row,
        // where it is rebound with -1. When logged out it always shows state 0.
        if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
            FollowButtonBinder.bindFollowState(viewHolder.relationButton, data.iRelation);
            if (UserModel.getProfile().tId.lUid == userId.lUid) {
                FollowButtonBinder.bindFollowState(viewHolder.relationButton, -1);
            }
        } else {
            FollowButtonBinder.bindFollowState(viewHolder.relationButton, 0);
        }
        // Set on every bind because a recycled row would otherwise keep the listener built for the
        // item it showed before.
        viewHolder.relationButton.setOnClickListener(activity.createFollowListener(data));
    }

    public static class ViewHolder {
        public SimpleDraweeView avatar;
        public TextView nickname;
        public FixHeightSimpleDraweeView title;
        public ImageView gender;
        public TextView biId;
        public TextView remark;
        public TextView distance;
        public TextView relationButton;

        /**
         * The holder stores itself as the view's tag, which is how getView finds it again when the
         * row is recycled.
         */
        public ViewHolder(View view) {
            avatar = (SimpleDraweeView) view.findViewById(R.id.sdv_user_icon);
            nickname = (TextView) view.findViewById(R.id.tv_user_name);
            title = (FixHeightSimpleDraweeView) view.findViewById(R.id.sdv_user_title);
            gender = (ImageView) view.findViewById(R.id.iv_user_gender);
            biId = (TextView) view.findViewById(R.id.tv_user_bi_id);
            remark = (TextView) view.findViewById(R.id.tv_remark);
            distance = (TextView) view.findViewById(R.id.tv_distance);
            relationButton = (TextView) view.findViewById(R.id.tv_relation_type);
            view.setTag(this);
        }
    }

}
