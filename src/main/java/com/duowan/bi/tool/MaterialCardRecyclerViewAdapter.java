/*
 * Binds each material item of the list to a card cell, either as a regular material or as an ad
 * slot. replaceWithAds wraps loaded ads and appends them to itemWrappers. When a slot binds, adFor
 * looks up the wrapper at the item's action and raises lastLoadedAdIndex, which
 * getAvailableGdtAdCount compares with the wrapper count. Taps on regular cards come back to
 * onClick through a tag on the cell and lead to a url or to the edit page, after list time is
 * reported through BiCostTimeRequest's static counters.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.AdItemWrapper;
import com.bytedance.bdtracker.BiCostTimeRequest;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.entity.SpinAdRsp;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.MaterialCardADCellLayout;
import com.duowan.bi.view.PaddingBaseQuickAdapter;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column card list of materials for the material pages (category lists, used and custom
 * materials, image-mix results). Item type 1 is a slot for a GDT express ad, type 2 for a spin ad,
 * and a TT feed-ad item shows the TT ad; the ads are held in load order and an item's action is
 * its index there. A tap opens the material's detail page unless the owner set an item click
 * listener.
 */
public class MaterialCardRecyclerViewAdapter extends PaddingBaseQuickAdapter<MaterialItem, BaseViewHolder>
        implements View.OnClickListener {

    private final int sourceType;
    private final int channelType;
    private final boolean showTag;
    private String allType;
    private final List<AdItemWrapper> itemWrappers = new ArrayList<>();
    /** The highest ad index bound so far; -1 when none. */
    private int lastLoadedAdIndex = -1;

    public MaterialCardRecyclerViewAdapter(Context context, int sourceType) {
        this(context, sourceType, true);
    }

    public MaterialCardRecyclerViewAdapter(Context context, int sourceType, boolean showTag) {
        this(context, sourceType, 0, showTag);
    }

    public MaterialCardRecyclerViewAdapter(Context context, int sourceType, int channelType) {
        this(context, sourceType, channelType, true);
    }

    /**
     * All three item types use the same card layout; only the binding in convert differs.
     */
    private MaterialCardRecyclerViewAdapter(Context context, int sourceType, int channelType, boolean showTag) {
        super(null);
        addItemType(0, R.layout.material_list_card_single_item_layout);
        addItemType(1, R.layout.material_list_card_single_item_layout);
        addItemType(2, R.layout.material_list_card_single_item_layout);
        mContext = context;
        this.sourceType = sourceType;
        this.channelType = channelType;
        this.showTag = showTag;
    }

    /** The type of the "all" category the list shows. */
    public void setAllType(String allType) {
        this.allType = allType;
    }

    /**
     * Adds loaded ads after the ones held, and redraws the item range (inclusive) they go into.
     */
    public void replaceWithAds(List<?> ads, boolean retried, int startIndex, int endIndex) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        for (Object ad : ads) {
            if (ad != null) {
                AdItemWrapper wrapper = new AdItemWrapper();
                wrapper.ad = ad;
                wrapper.retried = retried;
                itemWrappers.add(wrapper);
            }
        }
        // The count is inclusive, e.g. startIndex 4 and endIndex 7 redraws 4 items; items outside
        // that range only pick up new ads when they bind again.
        notifyItemRangeChanged(startIndex, endIndex - startIndex + 1);
    }

    public List<AdItemWrapper> getItemWrappers() {
        return itemWrappers;
    }

    /** Starts placing the held GDT ads from the first one again. */
    public void clearGdtAds() {
        // The held ads stay and only the counter resets, so getAvailableGdtAdCount counts all of
        // them as unused again.
        lastLoadedAdIndex = -1;
    }

    /** Ads held but not yet shown. */
    public int getAvailableGdtAdCount() {
        // E.g. five held ads with index 2 as the highest bound gives 5 - 3 = 2.
        return itemWrappers.size() - (lastLoadedAdIndex + 1);
    }

    /** Drops the held ads. */
    public void clearTtAds() {
        itemWrappers.clear();
        lastLoadedAdIndex = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialItem item) {
        MaterialCardADCellLayout cell = (MaterialCardADCellLayout) helper.getView(R.id.material_card_cell);
        int position = helper.getAdapterPosition();
        adjustWidth(position, cell);
        // Cells are reused, so visibility is reset before an empty ad slot may hide it again.
        cell.setVisibility(View.VISIBLE);
        // Only ad slots call adFor, so regular materials never move lastLoadedAdIndex.
        Object ad = item.getItemType() == 1 || item.getItemType() == 2 || CommentUtils.isExternalAdType4(item)
                ? adFor(item) : null;
        if (item.getItemType() == 1) {
            if (ad instanceof NativeExpressADView) {
                ((NativeExpressADView) ad).setTag(position);
                cell.bindNativeExpressAd((NativeExpressADView) ad);
            } else {
                // An ad slot whose ad is missing or of another type keeps its space but shows
                // nothing, so the two columns do not shift.
                cell.setVisibility(View.INVISIBLE);
            }
        } else if (item.getItemType() == 2) {
            if (ad instanceof SpinAdRsp) {
                cell.bindSpinAd((SpinAdRsp) ad);
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        } else if (CommentUtils.isExternalAdType4(item)) {
            if (ad instanceof TTFeedAd) {
                // adFor gave a non-null ad, so item.action is a valid index into itemWrappers
                // here.
                cell.bindTTFeedAd((TTFeedAd) ad, itemWrappers.get(item.action).retried, "Material", position, false);
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        } else {
            cell.setPlaceholderImage(R.color.bg_list_img_default_color);
            cell.bind(item, showTag);
            // With an item click listener set, the cell gets no listener of its own and taps go to
            // that listener instead.
            if (getOnItemClickListener() == null) {
                cell.setTag(R.layout.material_list_card_single_item_layout, item);
                cell.setOnClickListener(this);
            }
        }
    }

    private Object adFor(MaterialItem item) {
        // An action outside the held range, e.g. 6 with four held ads, gives null and leaves the
        // counter unchanged.
        if (item.action >= 0 && item.action < itemWrappers.size()) {
            if (item.action > lastLoadedAdIndex) {
                lastLoadedAdIndex = item.action;
            }
            return itemWrappers.get(item.action).ad;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.layout.material_list_card_single_item_layout);
        if (!(tag instanceof MaterialItem)) {
            return;
        }
        MaterialItem materialItem = (MaterialItem) tag;
        // An item with its own action url only opens that url, with no time report.
        if (!TextUtils.isEmpty(materialItem.action_url)) {
            NavigationUtils.openUrl(mContext, materialItem.action_url);
            return;
        }
        // The time spent on the list before this pick is reported, as on the home list.
        BiCostTimeRequest.accumulatedTime = (System.currentTimeMillis() - BiCostTimeRequest.lastShownTime + BiCostTimeRequest.accumulatedTime) / 1000;
        // accumulatedTime now holds whole seconds, e.g. 90,000 ms since lastShownTime with 0
        // before gives 90, and is sent cast to int.
        StatMaster.sendStats(new BiCostTimeRequest(materialItem.bi_id, sourceType, (int) BiCostTimeRequest.accumulatedTime, channelType));
        BiCostTimeRequest.materialPicked = true;
        // A material with a preview image is passed whole; otherwise only its bi_id is passed.
        if (!TextUtils.isEmpty(materialItem.bi_preview_img)) {
            NavigationUtils.openMaterialEdit(mContext, materialItem, null, sourceType, channelType);
        } else {
            NavigationUtils.openMaterialEdit(mContext, null, materialItem.bi_id, sourceType, channelType);
        }
    }
}
