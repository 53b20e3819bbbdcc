/*
 * Shows material items two per row and routes taps on each cell. getView reuses or inflates a row
 * and resets its placeholders. bindRow then slices the row with getRowItems, reports external-ad
 * exposure, tags each cell with its item and binds it. onClick reads the tag back to choose an
 * upgrade, a link, an ad click or the editor. setItems recomputes hasMixedMedia, which every cell
 * bind receives.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.BiCostTimeRequest;
import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.tool.view.MaterialCardCellLayout;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UpgradeHelper;
import com.dralavo.commonutil.util.LogUtil;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class MaterialCardAdapter extends BaseListAdapter<MaterialItem> implements View.OnClickListener {
    /**
     * Source code forwarded into the timing stat and the editor navigation in reportClick.
     */
    protected int sourceType = 0;
    protected boolean hasMixedMedia = false;

    /**
     * External ad entries, looked up by using a material's action value as an index.
     */
    private List<NativeADDataRef> adList = new ArrayList<>();

    public MaterialCardAdapter(Context mContext, int sourceType) {
        super(mContext);
        this.sourceType = sourceType;
    }

    //每行显示两个素材
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            // Rounds up so an odd last item still gets a row: 5 items give ceil(2.5) = 3 rows.
            double ceil = Math.ceil(items.size() / 2.0d);
            return (int) ceil;
        }
    }

    private void applyPlaceholders(CellHolder holder) {
        holder.leftCell.setPlaceholderImage(R.color.bg_list_img_default_color);
        holder.rightCell.setPlaceholderImage(R.color.bg_list_img_default_color);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellHolder holder;
        if (convertView != null) {
            holder = (CellHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.material_list_card_item_layout, parent, false);
            holder = new CellHolder(convertView);
        }
        applyPlaceholders(holder);
        bindRow(position, holder);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is keyed by the layout id, matching bindClickTag; views without that tag are
        // ignored.
        Object tag = v.getTag(R.layout.material_list_card_item_layout);
        if (tag != null && tag instanceof MaterialItem) {
            MaterialItem mateitem = (MaterialItem) tag;
            // Branch order matters: an item that is not isAd but has a non-empty action_url opens
            // the link, even when it is also an external ad.
            if (CommentUtils.isAd(mateitem)) {
                if (mateitem.action == 2) {
                    UpgradeHelper.upgradeAppWithAction(context, mateitem.action_url, mateitem.app_name, mateitem.app_package, mateitem.class_name);
                } else if (mateitem.action == 1) {//跳外链
                    NavigationUtils.openUrl(context, mateitem.action_url);
                }
            } else if (!TextUtils.isEmpty(mateitem.action_url)) {
                NavigationUtils.openUrl(context, mateitem.action_url);
            } else if (CommentUtils.isExternalAd(mateitem)) {//广告上报
                // Action values at or beyond adList's size, or that point at a null entry, are
                // ignored.
                if (mateitem.action < adList.size() && adList.get(mateitem.action) != null) {
                    adList.get(mateitem.action).onClicked(v);
                }
            } else {
                reportClick(mateitem);
            }
        }
    }


    /**
     * With one item in the row, only the left cell gets exposure and a click tag, and the right
     * cell is bound with null; with no items, both cells are hidden. Exposure is reported on every
     * bind, so redrawing a row reports it again.
     */
    private void bindRow(int position, CellHolder holder) {
        List<MaterialItem> items = getRowItems(position);
        if (items == null || items.size() == 0) {
            holder.leftCell.setVisibility(View.GONE);
            holder.rightCell.setVisibility(View.GONE);
        } else {
            MaterialItem mate1 = null;
            MaterialItem mate2 = null;
            int size = items.size();
            if (size > 0) {
                mate1 = items.get(0);
                reportExposure(holder.leftCell, mate1);
                bindClickTag(holder.leftCell, mate1);
            }
            if (size > 1) {
                mate2 = items.get(1);
                reportExposure(holder.rightCell, mate2);
                bindClickTag(holder.rightCell, mate2);
            }
            holder.leftCell.bind(mate1, hasMixedMedia);
            holder.rightCell.bind(mate2, hasMixedMedia);
        }
    }

    private void bindClickTag(MaterialCardCellLayout cell, MaterialItem mate) {
        cell.setTag(R.layout.material_list_card_item_layout, mate);
        cell.setOnClickListener(this);
    }

    private void reportExposure(MaterialCardCellLayout cell, MaterialItem mate) {
        if (adList != null && CommentUtils.isExternalAd(mate)) {
            LogUtil.logDebug((Object) ("item.bi_name = " + mate.bi_name));
            LogUtil.logDebug((Object) ("item.bi_img = " + mate.bi_img));
            if (mate.action < adList.size() && adList.get(mate.action) != null) {
                adList.get(mate.action).onExposured(cell);
            }
        }
    }


    @Override
    public void setItems(List<MaterialItem> items, boolean append) {
        // this.items is read after super.setItems, so the flag reflects the list as the base class
        // left it.
        super.setItems(items, append);
        updateMixedFlag(this.items);
    }


    private void updateMixedFlag(List<MaterialItem> items) {
        if (items != null) {
            int bigImageCount = 0;
            int videoCount = 0;
            int total = items.size();
            for (MaterialItem item : items) {
                if (item == null) {
                    continue;
                }
                if ("video".equalsIgnoreCase(item.bi_cate_type)) {
                    videoCount++;
                } else if ("gif".equalsIgnoreCase(item.bi_cate_type)) {
                    bigImageCount++;
                }
            }
            // Null entries are skipped but still count in total. Example with 4 items (2 video, 1
            // gif, 1 other): 1, 2 and 3 all differ from 4, so the flag is true. All video, all
            // gif, only gif plus video, or an empty list gives false.
            hasMixedMedia = bigImageCount != total && videoCount != total && (bigImageCount + videoCount) != total;
        }
    }

    //跳转到编辑页面上报
    protected void reportClick(MaterialItem materialItem) {
        if (materialItem != null) {
            // Converts the accumulated time plus time since BiCostTimeRequest.lastShownTime into seconds. BiCostTimeRequest.accumulatedTime is then
            // overwritten with that seconds value.
            BiCostTimeRequest.accumulatedTime = (System.currentTimeMillis() - BiCostTimeRequest.lastShownTime + BiCostTimeRequest.accumulatedTime) / 1000;
            // Example: shown 5000 ms ago with 2000 ms accumulated, the stat gets (5000 + 2000) /
            // 1000 = 7 seconds.
            StatMaster.sendStats(new BiCostTimeRequest(materialItem.bi_id, 4, (int) BiCostTimeRequest.accumulatedTime, sourceType));
            BiCostTimeRequest.materialPicked = true;
            // With a preview image the item itself is passed to the editor; otherwise only bi_id
            // is passed.
            if (!TextUtils.isEmpty(materialItem.bi_preview_img)) {
                NavigationUtils.openMaterialEdit(context, materialItem, null, 4, sourceType);
            } else {
                NavigationUtils.openMaterialEdit(context, null, materialItem.bi_id, 4, sourceType);
            }
        }
    }

    /**
     * Returns a subList view of items for the row, or null past the last row. Row 1 of 5 items
     * covers indices 2 to 4 exclusive; row 2, the last, ends at items.size(), giving the single
     * item at index 4.
     */
    protected List<MaterialItem> getRowItems(int row) {
        int count = getCount();
        if (row >= count) {
            return null;
        }
        int start = row * 2;
        int end = row == count - 1 ? items.size() : (row + 1) * 2;
        return items.subList(start, end);
    }

    /**
     * Holds a row's two cells and registers itself as the row view's tag.
     */
    private static class CellHolder {
        MaterialCardCellLayout leftCell;
        MaterialCardCellLayout rightCell;

        CellHolder(View view) {
            leftCell = view.findViewById(R.id.material_card_cell_one);
            rightCell = view.findViewById(R.id.material_card_cell_two);
            view.setTag(this);
        }
    }


}
