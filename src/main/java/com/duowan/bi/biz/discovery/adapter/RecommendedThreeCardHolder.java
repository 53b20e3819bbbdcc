/*
 * Binds a list row that shows up to three recommended materials side by side. bindOrCreate reuses
 * the holder stored in the row's tag or creates one, and that holder's bindViews caches the three
 * cells and stores itself in the tag. bindData then fills the cells from the item's type-2 data.
 * Tapping a cell sends a usage-time stat built from BiCostTimeRequest's shared static fields, sets
 * the picked flag, opens the material editor by bi_id and reports a click event.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;
import android.view.View;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.BiCostTimeRequest;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.tool.view.MaterialCardCellLayout;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;

import java.util.ArrayList;

public class RecommendedThreeCardHolder extends BaseMomentHolder {
    // 单个素材对应控件
    private MaterialCardCellLayout cellOne;
    private MaterialCardCellLayout cellTwo;
    private MaterialCardCellLayout cellThree;

    public RecommendedThreeCardHolder(Context context, ExtendedMomentAdapter momentAdapter) {
        super(context, momentAdapter);
    }

    @Override
    public void bindViews(View convertView) {
        cellOne = convertView.findViewById(R.id.material_card_cell_one);
        cellTwo = convertView.findViewById(R.id.material_card_cell_two);
        cellThree = convertView.findViewById(R.id.material_card_cell_three);
        // Storing the holder in the tag is what lets bindOrCreate find it again on the next bind
        // of this row.
        convertView.setTag(this);
    }

    @Override
    public void bindData(DiscoveryItem discoveryItem, int position) {
        // 设置占位图
        cellOne.setPlaceholderImage(R.color.bg_list_img_default_color);
        // The placeholder is applied on every bind, before any material is bound, so empty or
        // loading cells show the default color.
        cellTwo.setPlaceholderImage(R.color.bg_list_img_default_color);
        cellThree.setPlaceholderImage(R.color.bg_list_img_default_color);

        // 给cell设置点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the cell's MaterialItem, set in the branch below; a cell without
                // one ignores the tap.
                Object object = v.getTag();
                if (object instanceof MaterialItem) {
                    MaterialItem item = (MaterialItem) object;

                    // 统计用户使用素材的时间
                    long useTime = System.currentTimeMillis() - BiCostTimeRequest.lastShownTime;
                    // Milliseconds since lastShownTime are added to the shared total and divided
                    // by 1000; e.g. 0 plus 5000 ms gives 5. The result is written back to the
                    // static field and truncated to int for the request.
                    BiCostTimeRequest.accumulatedTime = (BiCostTimeRequest.accumulatedTime + useTime) / 1000;
                    BiCostTimeRequest use = new BiCostTimeRequest(item.bi_id, 4, (int) BiCostTimeRequest.accumulatedTime, 0);
                    StatMaster.sendStats(use);

                    // The picked flag is shared static state and is not reset anywhere in this
                    // holder.
                    BiCostTimeRequest.materialPicked = true;

                    // Opens the editor by bi_id with no item object, unlike the two-card holder,
                    // which passes the item itself.
                    NavigationUtils.openMaterialEdit(context, null, item.bi_id, 5, 0);
                    EventReporter.reportEvent(context, "RecommendedMaterialClick");
                }
            }
        };

        // The cast expects type-2 data to be an ArrayList of MaterialItem; any other type throws
        // ClassCastException here.
        ArrayList<MaterialItem> materialItems = (ArrayList<MaterialItem>) discoveryItem.getDataByType(2);
        if (materialItems == null || materialItems.size() == 0) {
            cellOne.setVisibility(View.GONE);
            cellTwo.setVisibility(View.GONE);
            cellThree.setVisibility(View.GONE);
        } else {
            MaterialItem itemOne = null;
            MaterialItem itemTwo = null;
            MaterialItem itemThree = null;
            int size = materialItems.size();
            // With fewer than three materials the remaining items stay null; e.g. with size 2,
            // cellThree is bound with null and gets no new tag or listener.
            if (size > 0) {
                itemOne = materialItems.get(0);
                cellOne.setTag(itemOne);
                cellOne.setOnClickListener(onClickListener);
            }
            if (size > 1) {
                itemTwo = materialItems.get(1);
                cellTwo.setTag(itemTwo);
                cellTwo.setOnClickListener(onClickListener);
            }
            if (size > 2) {
                itemThree = materialItems.get(2);
                cellThree.setTag(itemThree);
                cellThree.setOnClickListener(onClickListener);
            }
            // All three cells are bound, including those with null items, after their tags are
            // set.
            cellOne.bind(itemOne, false);
            cellTwo.bind(itemTwo, false);
            cellThree.bind(itemThree, false);
        }
    }

    /**
     * Entry point for the adapter: convertView must already be inflated, since getTag is called on
     * it directly; a recycled row reuses its holder and skips bindViews.
     */
    public static void bindOrCreate(Context context, ExtendedMomentAdapter momentAdapter,
            View convertView, int position, DiscoveryItem discoveryItem) {
        RecommendedThreeCardHolder momentHolder;
        if (convertView.getTag() instanceof RecommendedThreeCardHolder) {
            momentHolder = (RecommendedThreeCardHolder) convertView.getTag();
        } else {
            momentHolder = new RecommendedThreeCardHolder(context, momentAdapter);
            momentHolder.bindViews(convertView);
        }
        momentHolder.bindData(discoveryItem, position);
    }
}
