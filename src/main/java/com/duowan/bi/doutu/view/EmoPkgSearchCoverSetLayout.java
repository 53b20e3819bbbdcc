/*
 * Lays out emoticon package covers in one horizontal row for search results. setData adds one
 * EmoticonPkgCoverView per item. Each cover is sized so that three fit across the screen width,
 * after the side padding and the dividers between them. Tapping a cover builds an
 * EmoticonDetailBean from the item, opens the detail page and reports a click event.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;

import java.util.List;

/**
 *  描述:搜索表情包结果封面set
 */
public class EmoPkgSearchCoverSetLayout extends LinearLayout {


    public EmoPkgSearchCoverSetLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        // The 33 dp divider padding and 24 dp side padding must match the values in
        // calcCoverSideLength, or the covers will not fit across the row.
        int dividerPadding = DensityUtils2.dpToPx(33F,AppUtils.getApplication().getResources().getDisplayMetrics());
        setDividerPadding(dividerPadding);
        setDividerDrawable(getResources().getDrawable(R.drawable.searsh_emo_pkg_item_divider));
        int padding = DensityUtils2.dpToPx(24F,AppUtils.getApplication().getResources().getDisplayMetrics());
        setPadding(padding,0,padding,0);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    private void openDetail(EmoticonBeanRsp item){
        if (item != null){
            EmoticonDetailBean data = new EmoticonDetailBean();
            data.emoticonId = item.emoticonId;
            data.emoticonName = item.emoticonName;
            if (data.emoticonList != null && data.emoticonList.size() > 0){
                item.emoticonImg = data.emoticonList.get(0).imgUrl;
            }
            data.totalCount = item.emoticonNum;
            data.isCollection = item.isCollection;
            data.emoticonAccessCount = item.emoticonAccessCount;
            data.emoticonNoteCount = item.emoticonNoteCount;
            data.emoticonList = item.emoticonList;
            NavigationUtils.openEmoticonDetail(getContext(),data,data.emoticonId,false);
        }
    }

    /**
     * Appends to any existing children without clearing them; a null list adds nothing.
     */
    public void setData(List<EmoticonBeanRsp> emoticonBeanList) {
        if (emoticonBeanList != null) {
            for (EmoticonBeanRsp item : emoticonBeanList) {
                addView(createCoverView(item));
            }
        }
    }

    private View createCoverView(EmoticonBeanRsp data) {
        EmoticonPkgCoverView coverView = new EmoticonPkgCoverView(getContext());
        // Sized for three per row, whatever the length of the list.
        coverView.setCoverSideLength(calcCoverSideLength(3));
        coverView.bindData(data);
        coverView.setOnClickListener(new EmoticonPkgCoverView.CoverClickListener() {
            @Override
            public void onCoverClick(EmoticonBeanRsp item) {
                openDetail(item);
                EventReporter.reportEvent(getContext(), "EmojiPackageSearchResultItemClick");
            }
        });
        return coverView;
    }

    /**
     * Screen width minus the divider and side padding, shared evenly. At 3x density with a 1080 px
     * screen: 1080 − 99·2 − 72·2 = 738, and 738 / 3 = 246 px. A count of 0 or less gives 0.
     */
    private int calcCoverSideLength(int count) {
        if (count > 0) {
            int dividerPadding = DensityUtils2.dpToPx(33F,AppUtils.getApplication().getResources().getDisplayMetrics()) * (count - 1);
            int padding = DensityUtils2.dpToPx(24F,AppUtils.getApplication().getResources().getDisplayMetrics()) * 2;
            return (ScreenUtils.getScreenWidth(AppUtils.getApplication()) - dividerPadding - padding) / count;
        } else {
            return 0;
        }
    }
}
