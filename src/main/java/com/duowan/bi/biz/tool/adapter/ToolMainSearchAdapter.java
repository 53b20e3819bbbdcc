/*
 * Binds material items into card cells for a search list and routes a tap on a card to one of
 * three paths. Items that CommentUtils.isAd accepts open their URL, one external-ad kind opens a
 * URL or starts an app-upgrade flow depending on its action, and any other material sends a timing
 * stat and opens the material editor. convert stores each item on its cell as a tag under the
 * layout id, and onClick reads it back with that same key, so the two must use matching keys.
 */
package com.duowan.bi.biz.tool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.BiCostTimeRequest;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.tool.view.MaterialCardCellLayout;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UpgradeHelper;
import com.duowan.bi.view.MaterialCardADCellLayout;
import com.duowan.bi.view.PaddingBaseQuickAdapter;

public class ToolMainSearchAdapter extends PaddingBaseQuickAdapter<MaterialItem, BaseViewHolder>
        implements View.OnClickListener {
    private int sourceType = 0;
    private boolean showTag = true;

    public ToolMainSearchAdapter(Context context, int sourceType) {
        super(null);
        // View types 0 and 1 map to the same layout, so every item renders as the same single card
        // whatever its type.
        addItemType(0, R.layout.material_list_card_single_item_layout);
        addItemType(1, R.layout.material_list_card_single_item_layout);
        mContext = context;
        this.sourceType = sourceType;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MaterialItem material) {
        // The cell is cast to MaterialCardADCellLayout, so the material_card_cell view in the
        // layout must be of that type.
        MaterialCardCellLayout materialCardCellLayout = (MaterialCardADCellLayout) baseViewHolder.getView(R.id.material_card_cell);
        // Padding is chosen by adapter position, so cells at different positions can get different
        // spacing.
        super.setItemPadding(baseViewHolder.getAdapterPosition(), materialCardCellLayout);
        materialCardCellLayout.setPlaceholderImage(R.color.bg_list_img_default_color);
        materialCardCellLayout.bind(material, showTag);
        bindItem(materialCardCellLayout, material);
    }

    @Override
    public void onClick(View view) {
        // Reads the item that bindItem stored under this same key; a view without that tag gives
        // null and skips navigation.
        MaterialItem material = (MaterialItem) view.getTag(R.layout.material_list_card_single_item_layout);
        if (material != null) {
            if (CommentUtils.isAd(material)) {
                NavigationUtils.openUrl(mContext, material.action_url);
            } else if (CommentUtils.isExternalAdType1(material)) {
                // Action 2 hands the app details to the upgrade flow and action 1 opens the URL;
                // any other action value does nothing.
                if (material.action == 2) {

                    UpgradeHelper.upgradeAppWithAction(mContext, material.action_url, material.app_name,
                            material.app_package, material.class_name);
                } else if (material.action == 1) {
                    NavigationUtils.openUrl(mContext, material.action_url);
                }
            } else {
                openMaterial(material);
            }
        }

        // The click event sits outside the null check, so it is reported even when the view
        // carried no item.
        if (sourceType == 0) {
            EventReporter.onEvent("toolMainMaterialItemClick");
        }

    }

    private void bindItem(MaterialCardCellLayout materialCardCellLayout, MaterialItem materialItem) {
        materialCardCellLayout.setTag(R.layout.material_list_card_single_item_layout, materialItem);
        materialCardCellLayout.setOnClickListener(this);
    }

    private void openMaterial(MaterialItem materialItem) {
        if (materialItem != null) {
            // BiCostTimeRequest.accumulatedTime is turned into seconds: the time since BiCostTimeRequest.lastShownTime is added to it, then the sum is
            // divided by 1000. For example, m=0 and 2500 ms elapsed gives 2.
            BiCostTimeRequest.accumulatedTime = (BiCostTimeRequest.accumulatedTime + System.currentTimeMillis() - BiCostTimeRequest.lastShownTime) / 1000;
            // The seconds value is narrowed to int before sending, together with the item's bi_id.
            StatMaster.sendStats(new BiCostTimeRequest(materialItem.bi_id, 4, (int) BiCostTimeRequest.accumulatedTime, 0));
            // The picked flag is set only after the stat has been sent.
            BiCostTimeRequest.materialPicked = true;

            // With a preview image the whole item is passed to the editor; without one only bi_id
            // is passed, and the item argument is null.
            if (!TextUtils.isEmpty(materialItem.bi_preview_img)) {
                NavigationUtils.openMaterialEdit(mContext, materialItem, null, 4, 0);
            } else {
                NavigationUtils.openMaterialEdit(mContext, null, materialItem.bi_id, 4, 0);
            }
        }
    }
}
