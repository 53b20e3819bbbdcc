/*
 * Lists topic bars from a TotalBarItem passed in the fragment arguments; each row shows the icon,
 * name, post count and, when present, a user's nickname and avatar. newInstance stores the item in
 * a Bundle. createView builds the list with a status view as its empty view. initView reads the
 * item and fills the adapter, or switches the status view to the error or empty state. initData
 * makes row taps open the bar's jump URL and report an event. initView and initData both use the
 * views and adapter created in createView.
 */
package com.duowan.bi.biz.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.common.BiLazyFragment;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.wup.ZB.BarInfo;
import com.duowan.bi.wup.ZB.TotalBarItem;
import com.duowan.bi.wup.ZB.UserSort;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicListFragment extends BiLazyFragment {

    private MultiStatusView multiStatusView;
    private RecyclerView recyclerView;
    private BarAdapter barAdapter;
    private TotalBarItem totalBarItem;

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.bar_fragment, null);
        recyclerView = (RecyclerView) findViewOf(R.id.recycler_view);

        multiStatusView = new MultiStatusView(getActivity());
        // Status 1 stays on screen until initView replaces it: with 2 when the item is missing, or
        // 0 when it has no bars.
        multiStatusView.setStatus(1);
        multiStatusView.setEmptyText("暂无话题~");
        // 49 = Gravity.TOP | Gravity.CENTER_HORIZONTAL
        multiStatusView.applyEmptyGravity(49, 0, ScreenUtils.dp2px(getContext(), 30.0F));
        barAdapter = new BarAdapter(getContext());
        barAdapter.setEmptyView(multiStatusView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(barAdapter);
        return rootView;
    }

    @Override
    protected void initView() {
        // With no arguments, the status view keeps its initial state.
        if (getArguments() == null) {
            return;
        }
        totalBarItem = (TotalBarItem) getArguments().getSerializable(EXTRA_TOTAL_BAR_ITEM);
        if (totalBarItem == null) {
            multiStatusView.setErrorText("加载数据失败");
            multiStatusView.setStatus(2);
        } else {
            if (totalBarItem.vBarInfo != null && totalBarItem.vBarInfo.size() > 0) {
                barAdapter.setNewData(totalBarItem.vBarInfo);
            } else {
                multiStatusView.setStatus(0);
            }
        }
    }

    @Override
    protected void initData() {
        barAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The lookup and navigation run inside try, so a bad position or failed open is
                // printed instead of crashing.
                try {
                    BarInfo barInfo = barAdapter.getData().get(position);
                    if (barInfo != null) {
                        NavigationUtils.openUrl(getContext(), barInfo.sJumpUrl);
                        EventReporter.reportEventContent(getContext(), "CommunityTopicItemClick", barInfo.sName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Key shared by newInstance and initView for the serialized TotalBarItem.
     */
    private static final String EXTRA_TOTAL_BAR_ITEM = "extra_total_bar_item";

    public static TopicListFragment newInstance(TotalBarItem totalBarItem) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TOTAL_BAR_ITEM, totalBarItem);
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static class BarAdapter extends BaseQuickAdapter<BarInfo, BaseViewHolder> {

        public BarAdapter(Context context) {
            super(R.layout.bar_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, BarInfo data) {
            SimpleDraweeView barIcon = holder.getView(R.id.bar_icon);
            barIcon.setImageURI(data.sIcon);
            holder.setText(R.id.bar_title, data.sName);
            // iMomNum is formatted with %s, so the count appears as its plain string form before
            // the suffix.
            holder.setText(R.id.bar_count, String.format("%s条帖子", data.iMomNum));
            UserSort user = data.tUser;
            // The nickname and avatar are set only when the bar carries a user.
            if (user != null) {
                holder.setText(R.id.bar_nickname, user.sNickname);
                SimpleDraweeView barAvatar = holder.getView(R.id.bar_avatar);
                barAvatar.setImageURI(data.tUser.sIcon);
            }
        }
    }
}
