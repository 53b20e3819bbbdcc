/*
 * Vertical, centred header that shows the top user of a topic ranking: avatar, nickname, and a
 * photo wall that the caller owns and passes in. setRankData resets the wall. When a user is
 * present, it then fills the name and avatar, sets up the wall with the given mode and the user's
 * pictures, and routes photo taps to the nickname's click. onClick opens either the full rank list
 * for the stored rankType or the user's profile, and reports an event in both cases.
 */
package com.duowan.bi.biz.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.TopicUserRankListActivity;
import com.duowan.bi.biz.user.view.UserProfilePhotoWallLayout;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.wup.ZB.UserSort;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicHeaderRankLayout extends LinearLayout implements View.OnClickListener {
	private SimpleDraweeView avatarView;
	private TextView nicknameView;

	private UserProfilePhotoWallLayout photoWall;
	/**
	 * Stays null until setRankData supplies a user; onClick checks it before opening a profile.
	 */
	private UserSort userSort;

	private int rankType;

	public TopicHeaderRankLayout(Context context) {
		this(context, null);
	}

	public TopicHeaderRankLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopicHeaderRankLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LinearLayout.inflate(context, R.layout.topic_header_rank_layout, this);
		avatarView = findViewById(R.id.user_avatar_sdv);
		nicknameView = findViewById(R.id.user_nickname_tv);
		TextView rankSortMsgView = findViewById(R.id.rank_sort_msg);

		avatarView.setOnClickListener(this);
		nicknameView.setOnClickListener(this);
		findViewById(R.id.btn_more_rank_list).setOnClickListener(this);

		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, ScreenUtils.dipToPx(getContext(), 10), 0, 0);

	}

	public void setRankData(UserSort userSort, int rankType, UserProfilePhotoWallLayout photoWall,int mode) {
		this.photoWall = photoWall;
		this.userSort = userSort;
		this.rankType = rankType;
		// The passed-in wall is reset before any binding, even when no user is given.
		if(this.photoWall != null){
			this.photoWall.reset();
		}
		if (this.userSort != null) {
			// Visibility is only ever set to VISIBLE here; a null user leaves the current
			// visibility unchanged.
			setVisibility(VISIBLE);
			nicknameView.setText(this.userSort.sNickname);
			FrescoUtils.loadImage(avatarView, userSort.sIcon);
			// The wall is used without a null check in this branch, so a caller passing a user
			// must also pass a wall.
			this.photoWall.initAdapter(mode);
			this.photoWall.setPhotos(this.userSort.vPic, false);
			this.photoWall.setPhotoInterceptClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Photo taps reuse the nickname's click path, so they open the same profile
					// and report the same event.
					nicknameView.performClick();
				}
			});
		}
	}

	public void resetPhotoWall(){
		if(photoWall != null){
			photoWall.reset();
		}
	}

	public void refreshPhotoWall(){
		if(photoWall != null){
			photoWall.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_more_rank_list:
				TopicUserRankListActivity.start(getContext(), rankType);
				EventReporter.onEvent("CommunityTopicRankClick");
				break;
			case R.id.user_avatar_sdv:
			case R.id.user_nickname_tv:
				if (this.userSort != null) {
					NavigationUtils.openUserProfile(getContext(), userSort.lUid, NavigationUtils.getCurrentPageName());
				}
				EventReporter.onEvent("CommunityTopicTopUserClick");
				break;
		}
	}
}
