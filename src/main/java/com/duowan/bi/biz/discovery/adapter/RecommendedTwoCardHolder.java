/*
 * Two-material variant of the recommended card row. bindViews caches two cells and stores the
 * holder in the row's tag. bindData reads the item's type-4 data as an array, then tags and binds
 * up to two cells. On tap it records the same usage-time stat and picked flag as the three-card
 * holder, opens the editor with the whole MaterialItem, and finishes the current screen when that
 * screen is a MaterialEditActivity.
 */
package com.duowan.bi.biz.discovery.adapter;

import android.content.Context;
import android.view.View;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.BiCostTimeRequest;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.tool.MaterialEditActivity;
import com.duowan.bi.tool.view.MaterialCardCellLayout;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;

public class RecommendedTwoCardHolder extends BaseMomentHolder {
    // 单个素材对应控件
    private MaterialCardCellLayout cellOne;
    private MaterialCardCellLayout cellTwo;

    /**
     * Package-private, so only code in this package can create the holder.
     */
    RecommendedTwoCardHolder(Context context, ExtendedMomentAdapter momentAdapter) {
        super(context, momentAdapter);
    }

    @Override
    public void bindViews(View convertView) {
        cellOne = convertView.findViewById(R.id.material_card_cell_one);
        cellTwo = convertView.findViewById(R.id.material_card_cell_two);
        // The tag lets a caller recover this holder from a recycled row.
        convertView.setTag(this);
    }

    @Override
    public void bindData(DiscoveryItem discoveryItem, int position) {
        // 设置占位图
        cellOne.setPlaceholderImage(R.color.bg_list_img_default_color);
        cellTwo.setPlaceholderImage(R.color.bg_list_img_default_color);

        // 给cell设置点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object instanceof MaterialItem) {
                    MaterialItem item = (MaterialItem) object;
                    // 统计用户使用素材的时间
                    long useTime = System.currentTimeMillis() - BiCostTimeRequest.lastShownTime;
                    // Same arithmetic as the three-card holder: e.g. 0 plus 5000 ms elapsed gives
                    // 5, written back to the shared static field.
                    BiCostTimeRequest.accumulatedTime = (BiCostTimeRequest.accumulatedTime + useTime) / 1000;
                    BiCostTimeRequest use = new BiCostTimeRequest(item.bi_id, 4, (int) BiCostTimeRequest.accumulatedTime, 0);
                    StatMaster.sendStats(use);

                    BiCostTimeRequest.materialPicked = true;

                    // Passes the item object rather than its bi_id, with different trailing
                    // arguments than the three-card holder.
                    NavigationUtils.openMaterialEdit(context, item, null, 4, 0);
                    EventReporter.reportEvent(context, "RecommendedMaterialClick");
                    // When the row is shown inside the editor, the current editor is finished
                    // after the new one is started, so Back does not return to it.
                    if (context instanceof MaterialEditActivity) {
                        ((MaterialEditActivity) context).finish();
                    }
                }
            }
        };

        // Unlike the three-card holder, type-4 data is cast to an array, not a list; any other
        // type throws ClassCastException.
        MaterialItem[] materialItems = (MaterialItem[]) discoveryItem.getDataByType(4);
        if (materialItems == null || materialItems.length == 0) {
            cellOne.setVisibility(View.GONE);
            cellTwo.setVisibility(View.GONE);
        } else {
            MaterialItem itemOne = null;
            MaterialItem itemTwo = null;
            int size = materialItems.length;
            if (size > 0) {
                itemOne = materialItems[0];
                cellOne.setTag(itemOne);
                cellOne.setOnClickListener(onClickListener);
            }
            // With a single material, itemTwo stays null and cellTwo is bound with null.
            if (size > 1) {
                itemTwo = materialItems[1];
                cellTwo.setTag(itemTwo);
                cellTwo.setOnClickListener(onClickListener);
            }
            cellOne.bind(itemOne, false);
            cellTwo.bind(itemTwo, false);
        }
    }
}
