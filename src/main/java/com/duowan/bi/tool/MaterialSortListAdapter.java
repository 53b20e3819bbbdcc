/*
 * Shows one row per category, each with a title, a "more" button and a horizontal strip of
 * material cards. Rows are recycled, so refreshCards matches the strip's child count to rsp.list
 * by filling an empty strip, trimming extra cards, appending missing ones, or rebinding in place.
 * Card width and height are computed from the screen width when the adapter is built. The list
 * view is taken from the first getView parent, and isAnyRowScrolled scans its visible rows for a
 * horizontal strip being touched.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.entity.ProGetMaterialSortListRsp;
import com.duowan.bi.tool.view.MaterialAllSortHorizontalScrollView;
import com.duowan.bi.tool.view.MaterialCardCellLayout;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.biger.BiBaseListView;

public class MaterialSortListAdapter extends BaseListAdapter<ProGetMaterialSortListRsp> {

    /**
     * Static, so every instance shares one size; the most recently built adapter sets it.
     */
    private static int itemWidth;
    private static int itemHeight;

    public MaterialSortListAdapter(Context context) {
        super(context);

        // Example: with a 1080 px screen and 10 dp = 30 px, the space is 1080 - 4 * 30 = 960, and
        // 960 / 11 * 3 = 87 * 3 = 261 px.
        itemWidth = computeItemWidth(4);
        // Card height is the card width plus 31 dp.
        itemHeight = itemWidth + ScreenUtils.dp2px(context, 31.0F);
    }

    private BiBaseListView listView;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The parent is cast to BiBaseListView and kept the first time, so isAnyRowScrolled has a
        // list to scan.
        if (listView == null && parent != null) listView = (BiBaseListView) parent;
        SortRowViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.material_all_sort_list_item, parent, false);
            holder = new SortRowViewHolder(convertView);
        } else {
            holder = (SortRowViewHolder) convertView.getTag();
        }
        final ProGetMaterialSortListRsp rsp = getItem(position);
        if (rsp != null) {
            holder.titleView.setText(rsp.name);
            refreshCards(holder, rsp);
            // A new listener is set on each bind so a recycled row opens the url of the category
            // it now shows.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationUtils.openUrl(context, rsp.url);
                    EventReporter.reportEvent(context, "CategoryPageCheckAllBtnClick");
                }
            });
            // The divider is hidden only on the last row.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Creates cards only for indices from the current child count upward, then rebinds all cards
     * so reused ones show the new items. Example: 3 cards and 5 items adds cards 3 and 4, then
     * rebinds 0 to 4.
     */
    private void appendCardViews(SortRowViewHolder holder, ProGetMaterialSortListRsp rsp) {
        if (holder == null || rsp == null || rsp.list == null || rsp.list.size() <= 0) {
            return;
        }
        int startPos = holder.cardContainer.getChildCount();
        for (int j = startPos; j < rsp.list.size(); j++) {
            MaterialItem item = rsp.list.get(j);
            MaterialCardCellLayout cellLayout = createCardView(item);
            holder.cardContainer.addView(cellLayout, j);
        }
        updateCardViews(holder, rsp);
    }

    /**
     * Assumes the container is empty; cards made by createCardView are already bound, so no rebind
     * follows.
     */
    private void fillCardViews(SortRowViewHolder holder, ProGetMaterialSortListRsp rsp) {
        if (holder == null || rsp == null || rsp.list == null || rsp.list.size() <= 0) {
            return;
        }
        for (int j = 0; j < rsp.list.size(); j++) {
            MaterialItem item = rsp.list.get(j);
            MaterialCardCellLayout cellLayout = createCardView(item);
            holder.cardContainer.addView(cellLayout, j);
        }
    }

    /**
     * Removes cards from the end down to the list size, then rebinds what remains. Example: 6
     * cards and 4 items removes cards 5 and 4.
     */
    private void trimCardViews(SortRowViewHolder holder, ProGetMaterialSortListRsp rsp) {
        if (holder == null || rsp == null || rsp.list == null || rsp.list.size() <= 0) {
            return;
        }
        int startPos = rsp.list.size();
        for (int j = holder.cardContainer.getChildCount() - 1; j >= startPos; j--) {
            holder.cardContainer.removeViewAt(j);
        }
        updateCardViews(holder, rsp);
    }

    /**
     * Does nothing unless the card count equals the item count, so callers must fix the count
     * first.
     */
    private void updateCardViews(SortRowViewHolder holder, ProGetMaterialSortListRsp rsp) {
        if (holder == null || rsp == null || rsp.list == null || rsp.list.size() <= 0) {
            return;
        }
        if (holder.cardContainer.getChildCount() == rsp.list.size()) {
            // Scrolling back to the start stops a recycled row from keeping the previous
            // category's horizontal offset.
            holder.scrollView.scrollTo(0, 0);
            for (int index = 0; index < rsp.list.size(); index++) {
                final MaterialItem item = rsp.list.get(index);
                MaterialCardCellLayout cellLayout = (MaterialCardCellLayout) holder.cardContainer.getChildAt(index);
                // Size, text style, binding and click listener repeat createCardView's setup so
                // reused and new cards look and act the same.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                cellLayout.setLayoutParams(params);
                cellLayout.setTextStyle(31, 12);
                cellLayout.setTextPaddingBottomDp(2);
                cellLayout.bind(item, true);
                cellLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MaterialEditActivity.start(context, item, null);
                        EventReporter.reportEvent(context, "CategoryPageRecomMaterialItemClick");
                    }
                });
            }
        }
    }

    private void refreshCards(SortRowViewHolder holder, ProGetMaterialSortListRsp rsp) {
        // An empty or missing list returns early and leaves any existing cards untouched.
        if (holder == null || rsp == null || rsp.list == null || rsp.list.size() <= 0) {
            return;
        }
        int newChildCount = rsp.list.size();
        int oldChildCount = holder.cardContainer.getChildCount();
        // An empty container is filled first, so fillCardViews never adds to existing cards.
        if (holder.cardContainer.getChildCount() == 0) {
            fillCardViews(holder, rsp);
        } else if (newChildCount < oldChildCount) {
            trimCardViews(holder, rsp);
        } else if (newChildCount > oldChildCount) {
            appendCardViews(holder, rsp);
        } else {
            updateCardViews(holder, rsp);
        }
    }

    /**
     * Builds one card sized from the static itemWidth and itemHeight; a click opens the edit
     * screen for the item captured here.
     */
    private MaterialCardCellLayout createCardView(final MaterialItem item) {
        MaterialCardCellLayout cellLayout = new MaterialCardCellLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        cellLayout.setLayoutParams(params);
        cellLayout.setTextStyle(31, 12);
        cellLayout.setTextPaddingBottomDp(2);
        cellLayout.bind(item, true);
        cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialEditActivity.start(context, item, null);
                EventReporter.reportEvent(context, "CategoryPageRecomMaterialItemClick");
            }
        });
        return cellLayout;
    }

    //判断是否有水平滚动布局正在滚动
    public boolean isAnyRowScrolled() {
        // Checks only the rows currently attached to the list, and only those whose tag is a
        // SortRowViewHolder.
        if (listView == null || listView.getChildCount() <= 0) return false;
        int count = listView.getChildCount();
        for (int index = 0; index < count; ++index) {
            Object object = listView.getChildAt(index).getTag();
            if (object != null && object instanceof SortRowViewHolder) {
                SortRowViewHolder holder = (SortRowViewHolder) object;
                if (holder.scrollView != null && holder.scrollView.isTouching()) return true;
            }
        }
        return false;
    }

    /**
     * The integer division by 11 runs before the multiplication by 3, so the width is rounded down
     * to a multiple of 3.
     */
    private int computeItemWidth(int horizontalPadding) {
        int itemSpace = ScreenUtils.getScreenWidth(AppUtils.getApplication()) - DensityUtils2.dpToPx(10.0F, AppUtils.getApplication().getResources().getDisplayMetrics()) * horizontalPadding;
        return itemSpace / 11 * 3;
    }

    /**
     * Stored as the row view's tag; isAnyRowScrolled relies on that tag to find each row's scroll
     * view.
     */
    private static class SortRowViewHolder {
        View divider;
        View moreButton;
        TextView titleView;
        LinearLayout cardContainer;
        MaterialAllSortHorizontalScrollView scrollView;

        SortRowViewHolder(View rootView) {
            divider = rootView.findViewById(R.id.divider);
            moreButton = rootView.findViewById(R.id.btn_more);
            titleView = (TextView) rootView.findViewById(R.id.title_tv);
            cardContainer = (LinearLayout) rootView.findViewById(R.id.item_set_layout);
            scrollView = (MaterialAllSortHorizontalScrollView) rootView.findViewById(R.id.sort_hor_scroll);
            rootView.setTag(this);
        }
    }
}
