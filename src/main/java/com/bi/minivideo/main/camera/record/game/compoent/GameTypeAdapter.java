/*
 * Pager adapter that turns a list of game groups into one GameTypeComponent page per group and
 * also builds the custom tab views for the sliding tab strip. setData replaces the group list and
 * the item map together, and every page is rebuilt because getItemPosition always returns
 * POSITION_NONE. Each page gets this adapter as its data source and looks up its items by group id
 * through getGameList. Tab text color follows each group's enabled flag, which setTabSelected
 * updates as tabs change.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GameGroupState;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameTypeAdapter extends FragmentStatePagerAdapter
        implements PagerSlidingTabStrip.CustomTabProvider,
        GameTypeComponent.DataSource2 {

    private List<GameGroupState> typeList;

    private Context context;
    private Map<Integer, List<GameItem>> gameItems;

    public GameTypeAdapter(Context context, FragmentManager fm, List<GameGroupState> gameTypes) {
        super(fm);
        // The adapter keeps its own copy of the groups; a null list gives zero pages.
        this.typeList = new ArrayList<>();
        this.context = context;
        if (gameTypes != null) {
            typeList.addAll(gameTypes);
        }
    }

    public void setData(List<GameGroupState> gameTypes, Map<Integer, List<GameItem>> gameItems) {

        MLog.info("GameTypeAdapter", "setDatas mGameItemSparseArray:" + gameItems);

        this.gameItems = gameItems;
        // A null group list keeps the old groups, but the item map is still replaced.
        if (gameTypes != null) {
            this.typeList.clear();
            this.typeList.addAll(gameTypes);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<GameItem> getGameList(int groupId) {
        // Returns null before setData, or when the group id has no entry in the map.
        return gameItems == null ? null : gameItems.get(groupId);
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // With no groups, a blank Fragment is returned instead of indexing the empty list.
        if (typeList.size() != 0) {
            Bundle args = new Bundle();
            args.putString("KEY_TYPE_NAME", typeList.get(position).getGroupName());
            args.putInt("KEY_TYPE_ID", typeList.get(position).getIndex());

            GameTypeComponent component = GameTypeComponent.newInstance(args);
            component.setDataSource(this);

            return component;
        }
        return new Fragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return typeList.get(position).getGroupName();
    }


    @Override
    public View getPageViewLayout(int position) {
        if (typeList != null && typeList.size() > 0) {
            return createTabView(typeList.get(position), position);
        }
        return null;
    }

    private View createTabView(GameGroupState gameGroup, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_game_tab, null, false);
        bindTabView(view, gameGroup, position);
        return view;
    }

    /**
     * Left empty, so saved page state is not restored and pages are rebuilt through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    private void bindTabView(View view, GameGroupState gameGroup, int position) {
        TextView tvTab = view.findViewById(R.id.tv_tab_name);
        tvTab.setText(gameGroup.getGroupName());
        // The first tab has its padding removed.
        if (position == 0) {
            tvTab.setPadding(0, 0, 0, 0);
        }
        // Enabled groups get the highlight color, and the rest get the dimmed color.
        if (gameGroup.isEnabled()) {
            tvTab.setTextColor(Color.parseColor("#FFFFE000"));
        } else {
            tvTab.setTextColor(Color.parseColor("#AAFFFFFF"));
        }
    }

    public void setTabSelected(View itemView, int curPosition, boolean print) {
        // Out-of-range positions are ignored. The selected state is stored as the group's enabled
        // flag, so the tab keeps its color when it is rebuilt.
        if (!FP.empty(typeList) && curPosition >= 0 && curPosition < typeList.size()) {
            GameGroupState gameGroup = typeList.get(curPosition);
            gameGroup.setEnabled(print);
            bindTabView(itemView, gameGroup, curPosition);
        }
    }
}
