/*
 * Fills each row of a two-column material list with two hot-material cells. Rows come from the
 * parent adapter's getRowItems, and each cell is given the item's index in the full items list as
 * its rank. Each bound cell stores its item in a tag keyed by the row layout id and sends clicks
 * back to onClick, which passes the item to reportClick.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.R;
import com.duowan.bi.tool.view.HotMaterialCardCellLayout;
import com.duowan.bi.tool.view.MaterialCardCellLayout;

import java.util.List;

public class HotMaterialCardAdapter extends MaterialCardAdapter {

    HotMaterialCardAdapter(Context context, int columnCount) {
        super(context, columnCount);
    }

    /**
     * Stored as the row view's tag so recycled rows can reuse the two cells without looking them
     * up again.
     */
    private static class HotMaterialViewHolder {
        HotMaterialCardCellLayout cellOne, cellTwo;

        HotMaterialViewHolder(View view) {
            cellOne = (HotMaterialCardCellLayout) view.findViewById(R.id.material_card_cell_one);
            cellTwo = (HotMaterialCardCellLayout) view.findViewById(R.id.material_card_cell_two);
            view.setTag(this);
        }

    }

    private void applyPlaceholders(HotMaterialViewHolder holder) {
        holder.cellOne.setPlaceholderImage(R.color.bg_list_img_default_color);
        holder.cellTwo.setPlaceholderImage(R.color.bg_list_img_default_color);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotMaterialViewHolder holder;
        if (convertView != null) {
            holder = (HotMaterialViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_material_list_card_item_layout, parent, false);
            holder = new HotMaterialViewHolder(convertView);
        }

        // Placeholders are reset before binding so a recycled cell does not show the previous
        // row's image while the new one loads.
        applyPlaceholders(holder);
        bindRow(position, holder);

        return convertView;
    }

    private void bindRow(int position, HotMaterialViewHolder holder) {
        List<MaterialItem> rowItems = getRowItems(position);
        // An empty or missing row hides both cells and binds nothing.
        if (rowItems == null || rowItems.size() == 0) {
            holder.cellOne.setVisibility(View.GONE);
            holder.cellTwo.setVisibility(View.GONE);
            return;
        }

        MaterialItem itemOne = null, itemTwo = null;
        int size = rowItems.size();
        if (size > 0) {
            itemOne = rowItems.get(0);
            reportExposure(holder.cellOne, itemOne);
        }
        if (size > 1) {
            itemTwo = rowItems.get(1);
            reportExposure(holder.cellTwo, itemTwo);
        }

        // Rank is the item's position in the full list. When a row has only one item, itemTwo
        // stays null and indexOf(null) normally returns -1.
        holder.cellOne.bindRankItem(itemOne, items.indexOf(itemOne), hasMixedMedia);
        holder.cellTwo.bindRankItem(itemTwo, items.indexOf(itemTwo), hasMixedMedia);
    }

    @Override
    public void onClick(View v) {
        // The tag is keyed by the layout id so it does not clash with the view's plain tag.
        Object tag = v.getTag(R.layout.hot_material_list_card_item_layout);
        if (tag != null && tag instanceof MaterialItem) {
            reportClick((MaterialItem) tag);
        }
    }

    /**
     * Tags the cell with its item and routes the cell's clicks to onClick; only called for cells
     * that have an item.
     */
    private void reportExposure(MaterialCardCellLayout cellLayout, MaterialItem item) {
        cellLayout.setTag(R.layout.hot_material_list_card_item_layout, item);
        cellLayout.setOnClickListener(this);
    }

}
