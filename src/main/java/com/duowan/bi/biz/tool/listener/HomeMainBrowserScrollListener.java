/*
 * Reports which list items are on screen each time the RecyclerView scrolls, or when
 * reportExposure is called. It maps the visible positions to adapter data, builds a BrowserBean
 * for each ordinary material, and builds one for each type-5 external ad whose ad object is found
 * in the adapter's wrapper list. The beans are collected in a map and handed to the shared
 * HomeStatReporter in one submit call. flushReports clears that reporter.
 */
package com.duowan.bi.biz.tool.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.pojo.BrowserBean;
import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.RecyclerViewScrollUtils;
import com.bytedance.bdtracker.LoginShortcuts;
import com.bytedance.bdtracker.AdItemWrapper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.biz.tool.adapter.ToolMainMaterialAdapter;
import com.duowan.bi.entity.SpinAdRsp;
import com.duowan.bi.statistics.HomeStatReporter;
import com.duowan.bi.tool.MaterialCardRecyclerViewAdapter;
import com.duowan.bi.utils.CommentUtils;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.HashMap;
import java.util.List;

public class HomeMainBrowserScrollListener<T extends BaseQuickAdapter> extends RecyclerView.OnScrollListener {
    private T adapter;
    private RecyclerView recyclerView;
    private int headerCount;

    public HomeMainBrowserScrollListener(RecyclerView rv, T ad) {
        recyclerView = rv;
        adapter = ad;
        // The header count is read once here, so header views added or removed later are not
        // reflected in the position math.
        headerCount = ad.getHeaderLayoutCount();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Runs on every scroll callback, so a fresh exposure map is built and submitted each time.
        reportVisibleItems();
    }

    private void reportVisibleItems() {
        // Header count is added here and subtracted again below. For example, headerCount 1 with
        // visible positions 3 to 6 gives first 4 and last 7, then last 6, and the loop runs i = 3,
        // 4, 5.
        int first = RecyclerViewScrollUtils.findFirstVisiblePosition(recyclerView) + headerCount;
        int last = RecyclerViewScrollUtils.findLastVisiblePosition(recyclerView) + headerCount;
        HashMap<String, BrowserBean> dataList = new HashMap<>();
        // Bails out when either adjusted bound is negative, before any item is read.
        if (first < 0 || last < 0) {
            return;
        }
        last -= headerCount;
        for (int i = first - headerCount; i < last; i++) {
            // Indices past the end of the data list are skipped rather than read.
            if ( i < adapter.getData().size()) {
                // Any exception for one index, such as a failed cast to MaterialItem, is swallowed
                // by the empty catch and the loop moves on.
                try {
                    MaterialItem item = null;
                    if (adapter instanceof ToolMainMaterialAdapter) {
                        item = (MaterialItem) adapter.getItem(i);
                    } else if (adapter instanceof MaterialCardRecyclerViewAdapter) {
                        item = (MaterialItem) adapter.getItem(i);
                    } else {
                        item = (MaterialItem) adapter.getItem(i);
                    }
                    if (item != null && item.bi_id != null && !CommentUtils.isExternalAd(item) && !CommentUtils.isAd(item)) {

                        Property property = new Property();
                        property.putString("key1", item.bi_id);
                        // The position is sent 1-based, so index 0 is reported as "1".
                        property.putString("key2", String.valueOf(i + 1));
                        property.putString("key3", item.dispatchId);
                        property.putString("key4", item.strategy);
                        property.putString("key5", String.valueOf(item.score));

                        BrowserBean browserBean = new BrowserBean.Builder()
                                .id(item.bi_id)
                                .uid(LoginShortcuts.getUid())
                                .eid("13101")
                                .labId("0001")
                                .property(property)
                                .clientTimestampS(System.currentTimeMillis())
                                .build();

                        // Keyed by bi_id, so two visible items with the same id leave only the
                        // later one in the map.
                        dataList.put(item.bi_id, browserBean);
                    } else if (CommentUtils.isExternalAdType5(item)) {
                        // Only the two known adapter types supply wrappers; with any other adapter
                        // the list stays null and type-5 ads are not reported.
                        List<AdItemWrapper> wrapperList = null;
                        if (adapter instanceof ToolMainMaterialAdapter) {
                            ToolMainMaterialAdapter adapter1 = (ToolMainMaterialAdapter) adapter;
                            wrapperList = adapter1.getItemWrappers();
                        } else if (adapter instanceof MaterialCardRecyclerViewAdapter) {
                            MaterialCardRecyclerViewAdapter adapter1 = (MaterialCardRecyclerViewAdapter) adapter;
                            wrapperList = adapter1.getItemWrappers();
                        }
                        // item.action is used as an index into the wrapper list, guarded by the
                        // size check and by requiring the entry's ad to be a SpinAdRsp.
                        if (wrapperList != null && wrapperList.size() > item.action &&
                                wrapperList.get(item.action).ad instanceof SpinAdRsp) {
                            SpinAdRsp ad = (SpinAdRsp) wrapperList.get(item.action).ad;
                            String id = "spin_ad_" + item.action;
                            BrowserBean browserBean = new BrowserBean.Builder()
                                    .id(id)
                                    .ext(ad)
                                    .clientTimestampS(System.currentTimeMillis())
                                    .build();
                            dataList.put(id, browserBean);
                        }
                    }
                } catch (Exception e) { }
            }

        }
        // Nothing is submitted when no visible item qualified.
        if (dataList.size() > 0) {

            HomeStatReporter.getInstance().submit(dataList);
        }
    }

    public void reportExposure(){
        reportVisibleItems();
    }

    public void flushReports() {
        HomeStatReporter.getInstance().clear();
    }
}
