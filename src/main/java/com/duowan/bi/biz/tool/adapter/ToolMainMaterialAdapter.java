/*
 * Binds material cards of three item types that share one card layout. Type 1 holds a
 * NativeExpressADView feed ad, type 2 a SpinAdRsp, and the rest normal materials, some of which
 * are TTFeedAd slots. For ad types, the item's action field is an index into itemWrappers, which
 * appendItems fills. lastLoadedAdIndex records the highest index bound so far, so getUnloadedCount
 * can tell how many wrappers have not been shown. Clicks are routed by the object tagged on the
 * card view, and onTouch stores coordinates that a spin ad receives when clicked.
 */
package com.duowan.bi.biz.tool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.LoginShortcuts;
import com.bytedance.bdtracker.AdItemWrapper;
import com.bytedance.bdtracker.BiCostTimeRequest;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.biz.survey.SurveyWebActivity;
import com.duowan.bi.entity.SpinAdRsp;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.UpgradeHelper;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.MaterialCardADCellLayout;
import com.duowan.bi.view.PaddingBaseQuickAdapter;
import com.dralavo.commonutil.util.LogUtil;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.List;

public class ToolMainMaterialAdapter extends PaddingBaseQuickAdapter<MaterialItem, BaseViewHolder>
        implements View.OnClickListener, LifecycleObserver, View.OnTouchListener {
    /**
     * Sent as key6 in click reports; value 0 also fires "toolMainMaterialItemClick".
     */
    private int channelType = 0;

    protected boolean loadImage = true;

    /**
     * -1 means no ad wrapper has been bound yet.
     */
    private int lastLoadedAdIndex = -1;

    /**
     * Ad objects indexed by MaterialItem.action for the ad item types.
     */
    private final List<AdItemWrapper> itemWrappers = new ArrayList<>();

    /**
     * Passed through as the last argument of bindTTFeedAd.
     */
    private boolean adFlag = false;

    /**
     * Raw screen coordinates written by onTouch and copied into a spin ad when its card is
     * clicked.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    private float touchUpX = 0;
    private float touchUpY = 0;

    /**
     * Registers the same card layout for types 0, 1 and 2; which binder runs is decided in
     * convert.
     */
    public ToolMainMaterialAdapter(Context context, int channelType, RecyclerView recyclerView, Lifecycle lifecycle) {
        super(null);
        addItemType(0, R.layout.material_list_card_single_item_layout);//根据ItemType绑定布局
        addItemType(1, R.layout.material_list_card_single_item_layout);//根据ItemType绑定布局
        addItemType(2, R.layout.material_list_card_single_item_layout);//根据ItemType绑定布局
        mContext = context;
        this.channelType = channelType;
    }

    /**
     * Wraps each non-null ad and marks it with clearFlag as its retried value. It then notifies
     * the inclusive range startIndex to endIndex, so 4 to 7 refreshes 4 items. A null or empty
     * list changes nothing, and exceptions are printed and swallowed.
     */
    public void appendItems(List<?> itemDataList, boolean clearFlag, int startIndex, int endIndex) {
        try {
            if (itemDataList != null && itemDataList.size() != 0) {
                for (Object itemData : itemDataList) {
                    if (itemData != null) {
                        AdItemWrapper itemWrapper = new AdItemWrapper();
                        itemWrapper.ad = itemData;
                        itemWrapper.retried = clearFlag;
                        itemWrappers.add(itemWrapper);
                    }
                }
                notifyItemRangeChanged(startIndex, endIndex - startIndex + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<AdItemWrapper> getItemWrappers() {
        return itemWrappers;
    }

    /**
     * With 5 wrappers and lastLoadedAdIndex 2, 5 - 3 = 2 are still unseen.
     */
    public int getUnloadedCount() {
        return itemWrappers.size() - (lastLoadedAdIndex + 1);
    }


    public void resetAdIndex() {
        lastLoadedAdIndex = -1;
    }

    /**
     * The tag under the layout id, set by bindItemClick or bindSpinClick, decides the path. For a
     * plain ad, action 2 starts an app upgrade and any other action opens the URL. A type 1
     * external ad navigates only for action 1 or 2, and its plain tag holds the position set in
     * bindNormalItem. Any other material opens the editor. Every MaterialItem click is then
     * reported.
     */
    @Override
    public void onClick(View v) {
        MaterialItem materialItem = null;
        SpinAdRsp spinAdRspItem = null;
        Object tag = v.getTag(R.layout.material_list_card_single_item_layout);
        if (tag instanceof MaterialItem) {
            materialItem = (MaterialItem) tag;
        } else if (tag instanceof SpinAdRsp) {
            spinAdRspItem = (SpinAdRsp) tag;
        }
        if (materialItem != null) {
            if (CommentUtils.isAd(materialItem)) {
                if (materialItem.action == 2) {
                    UpgradeHelper.upgradeAppWithAction(mContext, materialItem.action_url, materialItem.app_name, materialItem.app_package, materialItem.class_name);
                } else {
                    NavigationUtils.openUrl(mContext, materialItem.action_url);
                }
                EventReporter.reportEventDefault("OperatingADClick", materialItem.action_url);
            } else if (CommentUtils.isExternalAdType1(materialItem)) {
                if (materialItem.action == 2) {
                    UpgradeHelper.upgradeAppWithAction(mContext, materialItem.action_url, materialItem.app_name, materialItem.app_package, materialItem.class_name);
                } else if (materialItem.action == 1) {
                    NavigationUtils.openUrl(mContext, materialItem.action_url);
                }
                // 统计广告点击量
                Object position = v.getTag();
                if (position instanceof Integer) {
                    HiidoEventUtil.reportEventWithProperty("FeedAdsClick", "MAIN", String.valueOf((int) position));
                }
                HiidoEventUtil.reportEventWithProperty("MainListAdsClick",
                        "AGENT", materialItem.bi_id);
            } else {
                handleItemClick(materialItem);
            }

            reportItemClick(materialItem, String.valueOf(channelType));

            if (channelType == 0) { // 单个素材点击统计
                EventReporter.onEvent("toolMainMaterialItemClick");
            }
        } else if (spinAdRspItem != null) {
            // Touch coordinates are copied in before the click handler runs so it receives this
            // tap's down and up points.
            spinAdRspItem.setOnTouchDownX(touchDownX);
            spinAdRspItem.setOnTouchDownY(touchDownY);
            spinAdRspItem.setOnTouchUpX(touchUpX);
            spinAdRspItem.setOnTouchUpY(touchUpY);
            spinAdRspItem.onSpinAdRspItemClick(mContext, 3);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getRawX();
            touchUpY = event.getRawY();
        }
        return false;
    }

    /**
     * A null item hides the card. Exposure events for type 1 external ads are sent on every bind,
     * so a rebind counts again.
     */
    private void bindNormalItem(MaterialCardADCellLayout itemView, MaterialItem itemData, int position) {
        itemView.setPlaceholderImage(R.color.bg_list_img_default_color);
        if (itemData == null) {
            itemView.setVisibility(View.GONE);
        } else {
            bindItem(itemView, itemData, position);
            if (CommentUtils.isExternalAdType1(itemData)) {
                // 统计广告曝光量
                HiidoEventUtil.reportEventWithProperty("MainListAdsExposure",
                        "AGENT", itemData.bi_id);
                HiidoEventUtil.reportEventWithProperty("FeedAdsExposure", "MAIN", String.valueOf(position));
                itemView.setTag(position);
            }

            // The survey check runs only when the fifth card (position 4) is bound.
            openSurveyIfNeeded(position);
        }
    }

    /**
     * Binds only when action is a valid index whose wrapper holds a NativeExpressADView; otherwise
     * the card is left untouched. lastLoadedAdIndex only grows, keeping the highest index seen.
     */
    private void bindFeedAd(MaterialCardADCellLayout itemView, MaterialItem itemData, int position) {
        if (itemData == null) {
            itemView.setVisibility(View.GONE);
        } else if (itemData.action >= 0 && itemData.action < itemWrappers.size() &&
                itemWrappers.get(itemData.action).ad instanceof NativeExpressADView) {
            if (itemData.action > lastLoadedAdIndex) {
                lastLoadedAdIndex = itemData.action;
            }
            LogUtil.logDebug((Object) ("i = " + itemData.action + ",size() = " + itemWrappers.size()));
            ((NativeExpressADView) itemWrappers.get(itemData.action).ad).setTag(position);
            itemView.bindNativeExpressAd((NativeExpressADView) itemWrappers.get(itemData.action).ad);
            HiidoEventUtil.reportEventWithProperty("FeedAdsExposure", "MAIN", String.valueOf(position));
        }
    }

    /**
     * Same index check as bindFeedAd, for a SpinAdRsp wrapper. A match also wires touch and click
     * so onClick receives the spin ad.
     */
    private void bindSpinAd(MaterialCardADCellLayout materialCardADCellLayout, MaterialItem rewardRspItem, int position) {
        materialCardADCellLayout.setPlaceholderImage(R.color.bg_list_img_default_color);
        if (rewardRspItem == null) {
            materialCardADCellLayout.setVisibility(View.GONE);
        } else if (rewardRspItem.action >= 0 && rewardRspItem.action < itemWrappers.size() && itemWrappers.get(rewardRspItem.action).ad instanceof SpinAdRsp) {
            if (rewardRspItem.action > lastLoadedAdIndex) {
                lastLoadedAdIndex = rewardRspItem.action;
            }
            LogUtil.logDebug((Object) ("i = " + rewardRspItem.action + ",hasLoadADIndex = " + lastLoadedAdIndex + ",size() = " + itemWrappers.size()));
            materialCardADCellLayout.bindSpinAd((SpinAdRsp) itemWrappers.get(rewardRspItem.action).ad);
            bindSpinClick(materialCardADCellLayout, (SpinAdRsp) itemWrappers.get(rewardRspItem.action).ad);
        }
    }


    /**
     * lastLoadedAdIndex is left as is, so getUnloadedCount can be negative until resetAdIndex
     * runs; with lastLoadedAdIndex 2 and no wrappers it returns -3.
     */
    public void clearItems() {
        itemWrappers.clear();
    }

    private void openSurveyIfNeeded(int position) {
        if (mContext != null && position == 4) {
            SurveyWebActivity.showIfNeeded(mContext);
        }

    }


    @Override
    protected void convert(BaseViewHolder helper, MaterialItem item) {
        MaterialCardADCellLayout materialCardADCellLayout = (MaterialCardADCellLayout) helper.getView(R.id.material_card_cell);

        int position = helper.getAdapterPosition();

        // Width is set before binding, using the adapter position.
        super.adjustWidth(position, materialCardADCellLayout);

        int itemType = item.getItemType();

        if (itemType == 1) {
            bindFeedAd(materialCardADCellLayout, item, position);
        } else if (itemType == 2) {
            bindSpinAd(materialCardADCellLayout, item, position);
        } else {
            bindNormalItem(materialCardADCellLayout, item, position);
        }
    }

    /**
     * A type 4 external ad is drawn from the TTFeedAd wrapper at index action. If that wrapper is
     * missing or of another type, the card becomes INVISIBLE and keeps its space in the grid.
     * Other items get a normal bind and a click listener.
     */
    private void bindItem(MaterialCardADCellLayout itemView, MaterialItem itemData, int position) {
        if (CommentUtils.isExternalAdType4(itemData)) {
            if (itemData.action >= 0 && itemData.action < itemWrappers.size() && itemWrappers.get(itemData.action).ad instanceof TTFeedAd) {
                if (itemData.action > lastLoadedAdIndex) {
                    lastLoadedAdIndex = itemData.action;
                }
                LogUtil.logDebug((Object) ("i = " + itemData.action + ",hasLoadADIndex = " + lastLoadedAdIndex + ",size() = " + itemWrappers.size()));
                itemView.bindTTFeedAd((TTFeedAd) itemWrappers.get(itemData.action).ad, itemWrappers.get(itemData.action).retried, "Main", position, adFlag);
            } else {
                itemView.setVisibility(View.INVISIBLE);// 广告数据不可用时隐藏
            }
        } else {
            itemView.bind(itemData, loadImage);
            bindItemClick(itemView, itemData);
        }
    }

    private void bindItemClick(MaterialCardADCellLayout itemView, MaterialItem itemData) {
        itemView.setTag(R.layout.material_list_card_single_item_layout, itemData);
        itemView.setOnClickListener(this);
    }

    private void bindSpinClick(MaterialCardADCellLayout itemView, SpinAdRsp itemData) {
        itemView.setTag(R.layout.material_list_card_single_item_layout, itemData);
        itemView.setOnTouchListener(this);
        itemView.setOnClickListener(this);
    }


    private void handleItemClick(MaterialItem materialItem) {
        if (materialItem != null) {
            // Updates the shared BiCostTimeRequest fields and sends a stat that includes that value. The same
            // fields are used elsewhere, so the order matters.
            BiCostTimeRequest.accumulatedTime = (System.currentTimeMillis() - BiCostTimeRequest.lastShownTime + BiCostTimeRequest.accumulatedTime) / 1000;
            // The elapsed time is in whole seconds here. Shown 10,000 ms ago with 2,000 already
            // accumulated gives (10000 + 2000) / 1000 = 12.
            StatMaster.sendStats(new BiCostTimeRequest(materialItem.bi_id, 4, (int) BiCostTimeRequest.accumulatedTime, 0));
            BiCostTimeRequest.materialPicked = true;
            // With a preview image the whole item is passed to the editor; without one only bi_id
            // is passed.
            if (!TextUtils.isEmpty(materialItem.bi_preview_img)) {
                NavigationUtils.openMaterialEdit(mContext, materialItem, null, 4, 0);
            } else {
                NavigationUtils.openMaterialEdit(mContext, null, materialItem.bi_id, 4, 0);
            }
        }

    }

    private void reportItemClick(MaterialItem dataItem, String type) {
        Property prop = new Property();
        prop.putString("key1", dataItem.bi_id);

        // indexOf uses equals and returns the first match. An item not in the list gives -1, so
        // key2 becomes "0".
        prop.putString("key2", String.valueOf(getData().indexOf(dataItem) + 1));    // 位置:从1开始

        prop.putString("key3", dataItem.dispatchId);
        prop.putString("key4", dataItem.strategy);                   // 策略key
        prop.putString("key5", String.valueOf(dataItem.score));                  // 策略值
        prop.putString("key6", type);                    // 素材列表类型
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13201", "0002", prop);

    }
}
