/*
 * Shows a user's first three emoticon packages as a row of three square covers, taken from an
 * inflated layout and sized to a third of the screen width. setEmoticonList binds the first up to
 * three entries in list order. The first cover is always shown and falls back to the user's "love"
 * entry when the list is empty, while the second and third are hidden when their entry is missing.
 * setUserId replaces the list with that one-entry default, so it must be called before
 * setEmoticonList, or it overwrites the list. A tap copies the matching entry into a detail bean
 * and opens its detail page.
 */
package com.duowan.bi.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.doutu.view.EmoticonPkgCoverView;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.NavigationUtils;

import java.util.ArrayList;

public class HomepageEmoticonListLayout extends LinearLayout implements View.OnClickListener {
    //h水平布局，默认三个表情包；
    private EmoticonPkgCoverView firstCover;
    private EmoticonPkgCoverView secondCover;
    private EmoticonPkgCoverView thirdCover;

    private ArrayList<EmoticonBeanRsp> emoticonList;
    private long userId;

    public HomepageEmoticonListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout.inflate(context, R.layout.homepage_emoticon_list_layout, this);
        int leftMarginPx = ScreenUtils.dip2px(context,16);
        int spacingPx = ScreenUtils.dip2px(context,7);
        // The screen width minus six 16dp side margins (two per cover) and two 7dp gaps, divided
        // by 3. For example, at 1080px and density 3: (1080 − 288 − 42) / 3 = 250px.
        int coverSideLen = (context.getResources().getDisplayMetrics().widthPixels - leftMarginPx*3*2 - spacingPx*2)/3;
        firstCover = (EmoticonPkgCoverView) findViewById(R.id.emoticon_layout0);
        secondCover = (EmoticonPkgCoverView) findViewById(R.id.emoticon_layout1);
        thirdCover = (EmoticonPkgCoverView) findViewById(R.id.emoticon_layout2);
        firstCover.setCoverSideLength(coverSideLen);
        secondCover.setCoverSideLength(coverSideLen);
        thirdCover.setCoverSideLength(coverSideLen);
        // One LayoutParams instance is shared by all three covers.
        LayoutParams layoutParams = new LayoutParams(coverSideLen, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftMarginPx;
        layoutParams.rightMargin = leftMarginPx;
        firstCover.setLayoutParams(layoutParams);
        secondCover.setLayoutParams(layoutParams);
        thirdCover.setLayoutParams(layoutParams);
        firstCover.setOnClickListener(this);
        secondCover.setOnClickListener(this);
        thirdCover.setOnClickListener(this);
    }

    public ArrayList<EmoticonBeanRsp> getEmoticonList() {
        return emoticonList;
    }

    @Override
    public void onClick(View v) {
        EmoticonDetailBean bean = new EmoticonDetailBean();
        // The list must be non-null and cover the index of the tapped view, except that an empty
        // list falls back to the love entry for the first cover. The default list from
        // setUserId holds one entry, and the hidden covers can't be tapped.
        EmoticonBeanRsp rsp = emoticonList.isEmpty() ? null : emoticonList.get(0);
        if (v==firstCover){
            rsp = emoticonList.isEmpty() ? null : emoticonList.get(0);
        }else if (v==secondCover){
            rsp = emoticonList.get(1);
        } else if (v==thirdCover){
            rsp = emoticonList.get(2);
        }
        if (rsp == null) {
            rsp = new EmoticonBeanRsp();
            rsp.emoticonId = userId+"_mystoreloveemoticon";
        }
        bean.uId = rsp.uId;
        bean.emoticonId = rsp.emoticonId;
        bean.emoticonImg = rsp.emoticonImg;
        bean.emoticonName = rsp.emoticonName;
        bean.emoticonList = rsp.emoticonList;
        NavigationUtils.openEmoticonDetail(getContext(),bean,bean.emoticonId,false);
    }

    public void setEmoticonList(ArrayList<EmoticonBeanRsp> emoticonList){
        this.emoticonList = emoticonList;
        // A null list is stored as is and the covers keep their previous binding.
        if (null != emoticonList) {
            int count = this.emoticonList.size();
            EmoticonBeanRsp bean1 = null;
            EmoticonBeanRsp bean2 = null;
            EmoticonBeanRsp bean3 = null;
            // The names run in reverse: bean3 takes index 0 for the first cover, bean2 index 1 and
            // bean1 index 2 for the third cover. The loop stops at index 2.
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    bean3 = this.emoticonList.get(0);
                } else if (i == 1) {
                    bean2 = this.emoticonList.get(1);
                } else if (i == 2) {
                    bean1 = this.emoticonList.get(2);
                    break;
                }
            }
            if (null != bean1) {
                thirdCover.setVisibility(View.VISIBLE);
                thirdCover.bindData(bean1);
            } else {
                thirdCover.setVisibility(View.GONE);
            }
            if (null != bean2) {
                secondCover.setVisibility(View.VISIBLE);
                secondCover.bindData(bean2);
            } else {
                secondCover.setVisibility(View.GONE);
            }
            // Only an empty list reaches here, giving the first cover the love entry; for example,
            // a two-entry list shows the first two covers and hides the third.
            if (bean3 == null) {
                bean3 = new EmoticonBeanRsp();
                bean3.emoticonId = userId+"_mystoreloveemoticon";
            }
            firstCover.bindData(bean3);
        }
    }
    public void setUserId(long userId){
        // The id is stored before the default entry is built, so its emoticonId carries the new
        // id.
        this.userId = userId;
        ArrayList<EmoticonBeanRsp> default_bean = new ArrayList<>();
        EmoticonBeanRsp default_loveEmoticon = new EmoticonBeanRsp();
        default_loveEmoticon.emoticonId = this.userId+"_mystoreloveemoticon";
        default_bean.add(default_loveEmoticon);
        setEmoticonList(default_bean);
    }
}
