/*
 * Shows recommended users in a ranked list whose first user can be hidden. sourceData keeps the
 * full list given to setNewData and displayData is what is shown, without the first user while
 * showFirstUser is false. setShowFirstUser inserts or removes that user in place, and convert
 * styles the top three shown rows by their rank in sourceData.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.view.RecommendedUserItemView;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.wup.ZB.UserSort;

import java.util.ArrayList;
import java.util.List;

public class RecommendedUserAdapter extends BaseQuickAdapter<UserSort, BaseViewHolder> {

    /**
     * Read once in the constructor; convert gives each row a minimum width of this divided by 4.5,
     * e.g. 1080 px gives 240 px.
     */
    private int screenWidth;
    private Context context;
    private List<UserSort> displayData = new ArrayList<>();
    private List<UserSort> sourceData = new ArrayList<>();

    private boolean showFirstUser = true;

    public RecommendedUserAdapter(Context context) {
        super(R.layout.recommended_user_item_layout);
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setShowFirstUser(boolean showFirstUser) {
        // Setting the current value again does nothing. With no data yet the flag is still stored,
        // so the next setNewData applies it.
        if (this.showFirstUser == showFirstUser) {
            return;
        }


        this.showFirstUser = showFirstUser;
        if (sourceData.size() <= 0) {
            return;
        }

        // contains and indexOf compare by equals; since firstData comes from index 0 of
        // sourceData, removePos is 0.
        UserSort firstData = sourceData.get(0);
        if (this.showFirstUser) {
            if (!getData().contains(firstData)) {
                // The list scrolls to the top before the change, where the row is inserted or
                // removed.
                getRecyclerView().smoothScrollToPosition(0);
                addData(0, firstData);
            }
        } else {
            if (getData().contains(firstData)) {
                int removePos = sourceData.indexOf(firstData);
                getRecyclerView().smoothScrollToPosition(0);
                remove(removePos);
            }
        }
    }

    @Override
    public void setNewData(@Nullable List<UserSort> data) {
        // The caller's list is copied, so later changes to it do not reach this adapter; null is
        // treated as an empty list.
        sourceData.clear();
        if (data != null) {
            sourceData.addAll(data);
        }
        displayData.clear();
        displayData.addAll(sourceData);
        if (!showFirstUser && sourceData.size() > 0) {
            // Removes the first element equal to the top user.
            displayData.remove(sourceData.get(0));
        }

        super.setNewData(displayData);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSort item) {
        RecommendedUserItemView itemView = helper.getView(R.id.recommended_user_item_view);
        itemView.setUserName(item.sNickname);
        itemView.setUserAvatar(item.sIcon);
        itemView.setUserRibbon(item.sSortMsg);


        int position = helper.getAdapterPosition();
        // Styling follows the user's place in sourceData: with the first user hidden, shown
        // position 0 is rank 2 and gets ribbon 2, and position 1 gets ribbon 3.
        if (position == 0 && showFirstUser) {
            itemView.setRibbonSize(ScreenUtils.dip2px(context, 67f), ScreenUtils.dip2px(context, 16f));
            itemView.setRibbonPadding(0, ScreenUtils.dip2px(context, 0.6f), 0, 0);
            itemView.setUserRibbonBackground(R.drawable.bg_ribbon_1);
            itemView.setUserRankIcon(R.drawable.icon_rank_1);
            itemView.setUserRankIconVisible(true);
        } else if (position == 0 && !showFirstUser || position == 1 && showFirstUser) {
            itemView.setRibbonSize(ScreenUtils.dip2px(context, 67f), ScreenUtils.dip2px(context, 16f));
            itemView.setRibbonPadding(0, ScreenUtils.dip2px(context, 0.6f), 0, 0);
            itemView.setUserRibbonBackground(R.drawable.bg_ribbon_2);
            itemView.setUserRankIcon(R.drawable.icon_rank_2);
            itemView.setUserRankIconVisible(true);
        } else if (position == 1 && !showFirstUser || position == 2 && showFirstUser) {
            itemView.setRibbonSize(ScreenUtils.dip2px(context, 67f), ScreenUtils.dip2px(context, 16f));
            itemView.setRibbonPadding(0, ScreenUtils.dip2px(context, 0.6f), 0, 0);
            itemView.setUserRibbonBackground(R.drawable.bg_ribbon_3);
            itemView.setUserRankIcon(R.drawable.icon_rank_3);
            itemView.setUserRankIconVisible(true);
        } else {

            // Rows past the top three get a smaller gray ribbon, no padding and no rank icon.
            itemView.setRibbonSize(ScreenUtils.dip2px(context, 42f), ScreenUtils.dip2px(context, 14f));
            itemView.setRibbonPadding(0, 0, 0, 0);
            itemView.setUserRibbonBackground(R.drawable.bg_ribbon_gray);
            itemView.setUserRankIconVisible(false);
        }

        itemView.setMinimumWidth((int) (screenWidth / 4.5));
    }
}
