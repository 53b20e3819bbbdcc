/*
 * Binds a horizontal row of category cells, each showing an icon loaded through Fresco and a name,
 * sized so that about five and a half cells span the screen. Exposure events go to HiidoSDK only
 * when the data came from the network. For reattaching views this also needs
 * setReportEnabled(true); reportVisibleItems sends the range a LinearLayoutManager currently
 * shows. Callers set dataFrom and reportEnabled; until then nothing is reported.
 */
package com.duowan.bi.biz.tool.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.bdtracker.LoginShortcuts;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.entity.MainCategory;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.DataFrom;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.List;

public class ToolMainCategoryAdapter extends BaseQuickAdapter<MainCategory, BaseViewHolder> {

    /**
     * Computed once from the screen. For a 1080 px wide screen at density 3, edgePadding is 33 and
     * itemWidth is (1080 - 33) / 5.5 = 190.36, truncated to 190.
     */
    private final int itemWidth;

    private final int edgePadding;

    private DataFrom dataFrom;
    private boolean reportEnabled;

    public ToolMainCategoryAdapter(Context context) {
        super(R.layout.tool_main_category_item_layout);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        edgePadding = (int) (context.getResources().getDisplayMetrics().density * 11);
        itemWidth = (int) ((screenWidth - edgePadding) / 5.5f);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainCategory item) {
        SimpleDraweeView divIcon = helper.getView(R.id.category_icon_sdv);
        TextView categoryName = helper.getView(R.id.category_name_tv);

        FrescoUtils.loadImage(divIcon, item.icon);
        categoryName.setText(item.name);

        View convertView = helper.getView(R.id.convert_view);
        convertView.getLayoutParams().width = itemWidth;
        // Padding is set on every bind, so a recycled view that was once position 0 loses its left
        // inset at other positions.
        convertView.setPadding(helper.getAdapterPosition() == 0 ? edgePadding : 0, 0, 0, 0);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs on each attach, so an item scrolled away and back is reported again.
        if (DataFrom.Net.equals(dataFrom) && reportEnabled && holder != null && getData() != null) {
            reportItemExposure(getData().get(holder.getAdapterPosition()), holder.getAdapterPosition());
        }

    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setDataFrom(DataFrom dataFrom) {
        this.dataFrom = dataFrom;
    }

    /**
     * Works only with a LinearLayoutManager and a valid visible range. Positions at or beyond the
     * data size are skipped rather than read.
     */
    public void reportVisibleItems() {
        if (getRecyclerView() == null || getRecyclerView().getLayoutManager() == null) {
            return;
        }
        if (!DataFrom.Net.equals(dataFrom)) {
            return;
        }
        if (!(getRecyclerView().getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < firstVisibleItemPosition) {
            return;
        }
        List<MainCategory> dataList = getData();
        if (dataList == null) {
            return;
        }
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            if (dataList.size() <= i) {
                continue;
            }
            reportItemExposure(dataList.get(i), i);
        }
    }

    /**
     * Reports the category name and a 1-based position, so the first cell sends "1". A null item
     * sends nothing.
     */
    public void reportItemExposure(MainCategory item, int position) {
        if (item == null) {
            return;
        }
        Property property = new Property();
        property.putString("key1", item.name);
        property.putString("key2", String.valueOf(position + 1));
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13201", "0004", property);
    }

}
