/*
 * Binds a card of up to three materials to three fixed cells. bindOrCreate reuses the holder kept
 * in the view's tag or builds one whose initViews finds the cells and stores itself there, then
 * bind fills the cells. A tap on a filled cell reports the time spent before picking and opens the
 * material editor.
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
import com.duowan.bi.utils.NavigationUtils;

import java.util.List;

/**
 * 素材列表卡片，最多显示三个素材
 */
public class MaterialCardHolder extends BaseMomentHolder {
    private MaterialCardCellLayout cellOne;
    private MaterialCardCellLayout cellTwo;
    private MaterialCardCellLayout cellThree;

    public MaterialCardHolder(Context context, ExtendedMomentAdapter adapter) {
        super(context, adapter);
    }

    public void initViews(View convertView) {
        cellOne = (MaterialCardCellLayout) convertView.findViewById(R.id.material_card_cell_one);
        cellTwo = (MaterialCardCellLayout) convertView.findViewById(R.id.material_card_cell_two);
        cellThree = (MaterialCardCellLayout) convertView.findViewById(R.id.material_card_cell_three);

        // Storing the holder in the tag is what lets bindOrCreate skip initViews when the view is
        // recycled.
        convertView.setTag(this);
    }

    public void bind(DiscoveryItem item, int position) {
        // Every cell gets the default colour placeholder on each bind, before its material is
        // bound.
        cellOne.setPlaceholderImage(R.color.bg_list_img_default_color);
        cellTwo.setPlaceholderImage(R.color.bg_list_img_default_color);
        cellThree.setPlaceholderImage(R.color.bg_list_img_default_color);

        // One listener serves all three cells; it finds the material through the tapped cell's
        // tag, so a cell whose tag is not a MaterialItem ignores taps.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object instanceof MaterialItem) {
                    MaterialItem materialItem = (MaterialItem) object;
                    // BiCostTimeRequest.accumulatedTime is updated before the stat object is built from it, so this order
                    // matters.
                    BiCostTimeRequest.accumulatedTime = (System.currentTimeMillis() - BiCostTimeRequest.lastShownTime + BiCostTimeRequest.accumulatedTime) / 1000;
                    // Example: shown 12,000 ms ago with 3,000 already accumulated gives (12,000 +
                    // 3,000) / 1000 = 15, which is sent as an int and left in the field as
                    // seconds.
                    StatMaster.sendStats(new BiCostTimeRequest(materialItem.bi_id, 4, (int) BiCostTimeRequest.accumulatedTime, 0));
                    BiCostTimeRequest.materialPicked = true;
                    NavigationUtils.openMaterialEdit(context, materialItem.bi_id, 4, 0, true);
                }
            }
        };

        List<MaterialItem> materialList = (List<MaterialItem>) item.getDataByType(8);
        // A missing or empty list hides all three cells.
        if (materialList != null && materialList.size() != 0) {
            // Cells past the list size get no tag or listener here and are bound with null; a list
            // of two, for example, binds cell three with null.
            int listSize = materialList.size();
            MaterialItem itemOne = null;
            if (listSize > 0) {
                itemOne = materialList.get(0);
                cellOne.setTag(itemOne);
                cellOne.setOnClickListener(itemClickListener);
            }

            MaterialItem itemTwo = null;
            if (listSize > 1) {
                itemTwo = materialList.get(1);
                cellTwo.setTag(itemTwo);
                cellTwo.setOnClickListener(itemClickListener);
            }

            MaterialItem itemThree = null;
            if (listSize > 2) {
                itemThree = materialList.get(2);
                cellThree.setTag(itemThree);
                cellThree.setOnClickListener(itemClickListener);
            }

            cellOne.bind(itemOne, false);
            cellTwo.bind(itemTwo, false);
            cellThree.bind(itemThree, false);
        } else {
            cellOne.setVisibility(View.GONE);
            cellTwo.setVisibility(View.GONE);
            cellThree.setVisibility(View.GONE);
        }
    }

    public static void bindOrCreate(Context context, ExtendedMomentAdapter adapter, View convertView, int position, DiscoveryItem item) {
        MaterialCardHolder holder;
        if (convertView.getTag() instanceof MaterialCardHolder) {
            holder = (MaterialCardHolder) convertView.getTag();
        } else {
            holder = new MaterialCardHolder(context, adapter);
            // initViews also puts this new holder in the view's tag, so the next bind of the same
            // view takes the branch above.
            holder.initViews(convertView);
        }
        holder.bind(item, position);
    }
}
