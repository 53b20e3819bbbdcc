/*
 * Builds one block of a tool-square recommendation list into a vertical LinearLayout, with two
 * cards per row, each card made from a RecomItem. bind clears the container and rebuilds it for
 * the block at the given index. Each card carries its ToolSquareCellUnit as view tag, which the
 * shared click listener reads to open the unit's action URL. Each filled card also gets its own
 * CardDeleteListener, which asks DeleteTipPopup for a replacement and swaps it into both the card
 * and the recomItems list.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bytedance.bdtracker.DouTuStatistics;
import com.duowan.bi.R;
import com.duowan.bi.entity.ToolSquareCellUnit;
import com.duowan.bi.tool.view.ToolMaterialCardCellLayout;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.RecomBlock;
import com.duowan.bi.wup.ZB.RecomItem;
import com.ixtebex.lang.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ToolSquareBlockHolder {

    private Context context;
    private LinearLayout container;

    private int cardWidth;
    private int cardHeight;
    /**
     * The current block's vItem list itself; every CardDeleteListener holds this same reference,
     * so replacements change the block's data.
     */
    private ArrayList<RecomItem> recomItems;

    private View.OnClickListener cardClickListener;

    /**
     * The holder sets itself as the container's tag and creates the click listener before any card
     * is bound, since bindCard attaches cardClickListener.
     */
    ToolSquareBlockHolder(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        this.container.setTag(this);
        initCardClickListener();
        initContainer();
    }

    /**
     * A full-width 4dp grey strip placed after a block's rows.
     */
    private View createDivider() {
        LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils2.dip2px(4f));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFF5F5F5);
        divider.setLayoutParams(dividerLP);
        return divider;
    }

    /**
     * One listener shared by all cards; it finds the card's unit through the view tag, and a view
     * without one, or a unit with an empty action URL, does nothing.
     */
    private void initCardClickListener() {
        cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolSquareCellUnit unit = getUnitFromView(v);
                if (unit != null) {
                    final String actionUrl = unit.actionUrl();
                    if (!TextUtils.isEmpty(actionUrl)) {
                        Map<String, String> paramsMap = UrlStringUtils.getParams(actionUrl);
                        String targetUrl = actionUrl;
                        if (paramsMap != null && paramsMap.size() > 0) {
                            String action = paramsMap.get("action");
                            // Three actions get from_flag=1 appended with "&". This assumes the
                            // URL already has a query string, which a non-empty params map
                            // implies. A map without an "action" key leaves the URL as it is.
                            if ("clist".equals(action) || "weixin".equals(action) || "domake".equals(action)) {
                                targetUrl = actionUrl + "&from_flag=1";
                            }
                        }
                        // For emoji units, the report sends the URL's listid, or an empty string
                        // when the key is absent.
                        if ("emoji".equalsIgnoreCase(unit.cateType())) {
                            String listId = paramsMap.get("listid");
                            DouTuStatistics.sendReport(1, listId == null? "" : listId, 4, 1);
                        }
                        NavigationUtils.openUrl(context, targetUrl);
                    }
                }
            }
        };
    }

    private void initContainer() {
        int screenWidth = ScreenUtils.getScreenWidth(AppUtils.getApplication());
        // Screen width minus three 5dp gaps, halved. At 3x density on a 1080px screen, 5dp is
        // 15px, so the width is (1080 - 45) / 2 = 517px.
        cardWidth = (screenWidth - 3 * DensityUtils2.dip2px(5f)) / 2;
        cardHeight = DensityUtils2.dip2px(200f);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setDividerDrawable(context.getResources().getDrawable(R.drawable.tool_square_horizontal_divider));
        container.setDividerPadding(DensityUtils2.dip2px(5f));
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    private ToolSquareCellUnit getUnitFromView(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof ToolSquareCellUnit) {
            return (ToolSquareCellUnit) tag;
        }
        return null;
    }

    /**
     * Hides the container when the list is empty, the chosen block's iStyleType is not 1, or the
     * block has no items. index must be a valid position in recomBlocks.
     */
    public void bind(List<RecomBlock> recomBlocks, int index) {
        container.removeAllViews();
        if (recomBlocks == null || recomBlocks.size() <= 0) {
            container.setVisibility(View.GONE);
            return;
        }
        RecomBlock curBlock = recomBlocks.get(index);
        if (curBlock.iStyleType != 1) {
            container.setVisibility(View.GONE);
            return;
        }
        recomItems = curBlock.vItem;
        if (recomItems == null || recomItems.size() <= 0) {
            container.setVisibility(View.GONE);
            return;
        }
        // 两个一行
        int count = recomItems.size();
        double lineTemp = count / (double)2;
        // Rows are ceil(count / 2). For example, 5 items give 3 rows covering [0,2), [2,4) and
        // [4,5), with the last row running to count.
        int lineCount = (int) Math.ceil(lineTemp);
        for (int i = 0; i < lineCount; i++) {
            int beginInt = i * 2;
            int endInt;
            if (i == lineCount - 1) {
                endInt = count;
            } else {
                endInt = (i+1) * 2;
            }
            List<RecomItem> rowData = recomItems.subList(beginInt, endInt);
            addRow(rowData);
        }
        // Every block except the last one in the list ends with a divider.
        if (index < recomBlocks.size() - 1) {
            container.addView(createDivider());
        }
        container.setVisibility(View.VISIBLE);
    }

    private void bindCard(ToolMaterialCardCellLayout cardLayout, ToolSquareCellUnit unit) {
        cardLayout.bind(unit, true);
        cardLayout.setTag(unit);
        cardLayout.setOnClickListener(cardClickListener);
    }

    /**
     * Always adds two cards, so an odd count leaves the last row's second card unbound, with no
     * click or delete listener but the same size. Each delete listener gets the whole block list,
     * not just the row.
     */
    private void addRow(List<RecomItem> rowData) {
        LinearLayout row = createRow();
        LinearLayout.LayoutParams cardLP = new LinearLayout.LayoutParams(cardWidth, cardHeight);
        int dataCount = rowData.size();
        for (int i = 0; i < 2; i++) {
            ToolMaterialCardCellLayout cardLayout = new ToolMaterialCardCellLayout(context);
            if (i < dataCount) {
                RecomItem item = rowData.get(i);
                ToolSquareCellUnit unit = ToolSquareCellUnit.instanceFromRecomItem(item);
                bindCard(cardLayout, unit);
                // bind delete click listener
                CardDeleteListener deleteListener = new CardDeleteListener();
                deleteListener.setRowItems(recomItems);
                deleteListener.setItem(item);
                deleteListener.setCardLayout(cardLayout);
                cardLayout.setDeleteClickListener(deleteListener);
            }
            row.addView(cardLayout, cardLP);
        }
        container.addView(row);
    }

    /**
     * A horizontal row as tall as one card, with 3dp side padding and a divider drawn between the
     * two cards.
     */
    private LinearLayout createRow() {
        LinearLayout llRow = new LinearLayout(context);
        llRow.setOrientation(LinearLayout.HORIZONTAL);
        llRow.setGravity(Gravity.CENTER);
        llRow.setDividerDrawable(context.getResources().getDrawable(R.drawable.tool_square_card_vertical_divider));
        llRow.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        llRow.setPadding(DensityUtils2.dip2px(3f), 0, DensityUtils2.dip2px(3f), 0);
        LinearLayout.LayoutParams rowLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
        llRow.setLayoutParams(rowLP);
        return llRow;
    }

    private class CardDeleteListener implements View.OnClickListener {

        private ToolMaterialCardCellLayout cardLayout;
        private ArrayList<RecomItem> rowItems;
        private RecomItem item;

        @Override
        public void onClick(View v) {
            // The item is captured before the popup, since a successful replacement overwrites
            // this.item while clickedItem is still needed to find the old list entry.
            final RecomItem clickedItem = this.item;
            DeleteTipPopup popup = new DeleteTipPopup(v, cardLayout.getLayoutParams());
            popup.show(clickedItem, new DeleteTipPopup.ResultCallback<RecomItem, ArrayList<RecomItem>>() {
                @Override
                public void onResult(RecomItem param, ArrayList<RecomItem> result) {
                    if (result != null && result.size() > 0) {
                        RecomItem nextItem = result.get(0);
                        // Updating item lets a later delete on the same card act on the
                        // replacement.
                        CardDeleteListener.this.item = nextItem;
                        bindCard(cardLayout, ToolSquareCellUnit.instanceFromRecomItem(nextItem));
                        // 替换列表中的条目
                        int targetPosition = rowItems.indexOf(clickedItem);
                        boolean hasDeleted = rowItems.remove(clickedItem);
                        if (hasDeleted) {
                            rowItems.add(targetPosition, nextItem);
                        }
                    } else {
                        // 更新数据失败
                        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                            ToastHelper.showText(R.string.net_null);
                        }
                    }
                }
            });
        }

        public void setCardLayout(ToolMaterialCardCellLayout cardLayout) {
            this.cardLayout = cardLayout;
        }

        public void setRowItems(ArrayList<RecomItem> rowItems) {
            this.rowItems = rowItems;
        }

        public void setItem(RecomItem item) {
            this.item = item;
        }
    }
}
