/*
 * Shows groups of materials as pages in a fixed-height ViewPager, with a tab strip above and a
 * "more" area below. loadMaterials sends a request tagged with this view's hashCode.
 * MaterialRspCallback holds the layout weakly, fills TabPagerAdapter, refreshes the tab strip and
 * posts a selection of page 0. The internal page listener sits on the tab strip. It restyles the
 * "more" area, reports tab events and forwards every callback to the optional external listener.
 * cancelRequests uses the same hashCode tag to drop pending requests.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.entity.ToolMaterialTabStripRsp;
import com.duowan.bi.entity.ToolTabStripMaterial;
import com.duowan.bi.entity.ToolTabStripMaterialUnit;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.RecommendListRequest;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.PagerSlidingTabStrip;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ToolHeaderPagerLayout extends LinearLayout {
    private Context context;
    private PagerSlidingTabStrip tabStrip;
    /*item的layout需要设置的高度*/
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    //-------- 底部"更多"相关
    private View moreContainer;
    private TextView moreText;
    private ImageView moreIcon;
    /**
     * Kept in a field so selectFirstPage can call its onPageSelected(0) directly, without any
     * scroll.
     */
    private OnPageChangeListener internalPageListener;
    /**
     * May be null, so each forwarding call checks it. It is never registered with the pager itself
     * and only receives calls through internalPageListener.
     */
    private OnPageChangeListener externalPageListener;

    public ToolHeaderPagerLayout(Context context) {
        this(context, null);
    }

    public ToolHeaderPagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolHeaderPagerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The inflate must come first, because every findViewById below looks inside the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.tool_header_pager_item_layout, this);
        setOrientation(LinearLayout.VERTICAL);

        this.context = context;

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tool_header_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.content_viewpager);
        moreContainer = findViewById(R.id.more_tabstrip_material_rl);
        moreText = (TextView) findViewById(R.id.more_tv);
        moreIcon = (ImageView) findViewById(R.id.more_iv);

        setupMoreClick();

        setupPagerSize();

        // Runs after the views are found, because initPager needs both viewPager and tabStrip.
        initPager();
    }

    public void cancelRequests() {
        // Matches the tag passed to HttpRequests.newRequest in loadMaterials, so only this view's
        // requests are cancelled.
        HttpRequests.cancelByTag(hashCode());
    }

    /*固定ViewPager的高度*/
    private void setupPagerSize() {
        // The height is fixed at twice the pixel value of 130 dp, whatever the pages contain.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dpToPx(130)*2);
        viewPager.setLayoutParams(layoutParam);
    }

    private void setupMoreClick() {
        moreContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // setMoreLayout sets this tag only for pages with at least six materials. For
                // shorter pages the tag is null and a click does nothing.
                if (tag != null && tag instanceof ToolTabStripMaterial) {
                    String url = ((ToolTabStripMaterial) tag).getsMoreUrl();
                    // A page without a "more" URL is ignored, so nothing is opened or reported.
                    if (!TextUtils.isEmpty(url)) {
                        NavigationUtils.openUrl(context, url);
                        MobclickAgent.onEvent(context, "mainpagematerialallevent", url);
                        LogReporter.reportEventWithContent("MainPageMaterialAllEvent", url);
                    }
                }
            }
        });
    }

    /**
     * 根据当前页的素材数设置底部"更多"区域的样式
     */
    private void setMoreLayout(ToolTabStripMaterial material) {
        // These defaults apply when material is null: end colour, size 13, empty text, no icon and
        // a null tag.
        int textColor = R.color.bg_tool_pager_end_color;
        int textSize = 13;
        String textContent = "";
        Drawable iconDrawable = null;
        Object tag = null;
        if (material != null) {
            /*素材数不少于6个时才显示更多*/
            ArrayList<ToolTabStripMaterialUnit> materials = material.getsMaterialList();
            // Five units or a null list give the end icon with the fixed end text and a null tag.
            // Six or more units switch to the larger "查看全部" style, and the material becomes the
            // click tag.
            if (materials == null || materials.size() < 6) {
                textColor = R.color.bg_tool_pager_end_color;
                iconDrawable = getResources().getDrawable(R.drawable.tool_main_pager_end_icon);
                textContent = "新鲜素材，放心食用";
            } else {
                textColor = R.color.bg_tool_pager_more_color;
                textSize = 15;
                iconDrawable = getResources().getDrawable(R.drawable.tool_main_arrow_more);
                textContent = "查看全部";
                tag = material;
            }
        }
        // The tag is always overwritten, even with null, so a click can never open the previous
        // page's URL.
        moreContainer.setTag(tag);
        moreText.setText(textContent);
        moreIcon.setImageDrawable(iconDrawable);
        moreText.setTextColor(getResources().getColor(textColor));
        moreText.setTextSize(textSize);
    }

    private void initPager() {
        // The adapter must be set before tabStrip.setViewPager so the strip can read the page
        // count and titles.
        viewPager.setAdapter(pagerAdapter = new TabPagerAdapter(context));
        tabStrip.setViewPager(viewPager);
        internalPageListener = createPageListener();
        tabStrip.setOnPageChangeListener(internalPageListener);
    }

    private OnPageChangeListener createPageListener() {
        return new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (externalPageListener != null) {
                    externalPageListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (externalPageListener != null) {
                    externalPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // getMaterial returns null past the end of the list, which makes setMoreLayout
                // fall back to its defaults.
                ToolTabStripMaterial material = pagerAdapter.getMaterial(position);
                setMoreLayout(material);
                //第一页不统计
                if (position != 0 && material != null) {
                    LogReporter.reportEventWithContent("ToolHeadTabClickEvent", material.getsTitle());
                }

                if (externalPageListener != null) {
                    externalPageListener.onPageSelected(position);
                }
            }
        };
    }

    private void selectFirstPage() {
        // The call is posted so it runs after the current adapter and tab-strip update. It is a
        // manual call so the "more" area and the external listener see page 0 even when the pager
        // reports no selection change.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                internalPageListener.onPageSelected(0);
            }
        });
    }

    public void loadMaterials() {
        // Uses CACHE_NET. The callback holds this view only weakly, so a pending request does not
        // keep the view alive.
        HttpRequests.newRequest(hashCode(), new RecommendListRequest()).execute(CachePolicy.CACHE_NET, new MaterialRspCallback(this));
    }

    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        externalPageListener = pageChangeListener;
    }

    private static class MaterialRspCallback extends WeakReferenceHolder<ToolHeaderPagerLayout> implements ResultCallback {
        public MaterialRspCallback(ToolHeaderPagerLayout pagerLayout) {
            super(pagerLayout);
        }

        @Override
        public void onResult(NetResult result) {
            // A null here means the view is already gone, and the result is dropped.
            ToolHeaderPagerLayout pagerLayout = get();
            if (pagerLayout != null) {
                // A no-network result from the net source changes nothing, so whatever is already
                // shown stays visible instead of being hidden.
                if (result.code == ErrorCode.ERR_NO_NETWORK &&
                        DataFrom.Net == result.dataFrom) {
                    return;
                }
                ToolMaterialTabStripRsp rsp = result.getData(RecommendListRequest.class);
                // A null or empty response hides the whole layout.
                if (rsp != null && rsp.size() > 0) {
                    pagerLayout.setVisibility(VISIBLE);
                    // The items are replaced, not appended, and then the tab strip is rebuilt. The
                    // first page is selected last so it reads the new materials.
                    pagerLayout.pagerAdapter.setItems(rsp, true);
                    pagerLayout.tabStrip.notifyDataSetChanged();
                    pagerLayout.selectFirstPage();
                } else {
                    pagerLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Keeps the materials list and a pool of removed page views that instantiateItem reuses.
     */
    private static class TabPagerAdapter extends PagerAdapter {
        private Context context;
        private LinkedList<ToolHeaderPagerItemLayout> recycledItems = null;
        private ArrayList<ToolTabStripMaterial> materials;

        public TabPagerAdapter(Context context) {
            this.context = context;
            recycledItems = new LinkedList<ToolHeaderPagerItemLayout>();
            materials = new ArrayList<ToolTabStripMaterial>();
        }

        /**
         * With isClear false the new items are appended after the existing ones.
         */
        public void setItems(List<ToolTabStripMaterial> items, boolean isClear) {
            if (isClear) {
                materials.clear();
            }
            materials.addAll(items);
            notifyDataSetChanged();
        }

        public ToolTabStripMaterial getMaterial(int position) {
            if (materials != null && position < materials.size()) {
                return materials.get(position);
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
            // Destroyed pages go into the pool instead of being thrown away.
            recycledItems.add((ToolHeaderPagerItemLayout) view);
        }

        @Override
        public int getCount() {
            return materials.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < materials.size()) {
                ToolTabStripMaterial material = materials.get(position);
                if (material != null) {
                    String title = material.getsTitle();
                    if (title != null) {
                        return title;
                    }
                }
            }
            // A missing material or title gives an empty tab label.
            return "";
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            ToolHeaderPagerItemLayout cachedView = (ToolHeaderPagerItemLayout) object;
        }

        @Override
        public ToolHeaderPagerItemLayout instantiateItem(ViewGroup container, int position) {
            // A reused view is popped from the head of the pool, and its content is overwritten
            // below.
            ToolHeaderPagerItemLayout headerPagerItemLayout = (recycledItems.size() > 0) ? recycledItems.pop() : null;
            if (headerPagerItemLayout == null) {
                headerPagerItemLayout = new ToolHeaderPagerItemLayout(context);
            }

            ToolTabStripMaterial material = materials.get(position);
            if (material != null) {
                headerPagerItemLayout.setItems(material.getsMaterialList());
                headerPagerItemLayout.setTag(material);
            } else {
                headerPagerItemLayout.setVisibility(View.INVISIBLE);
            }
            // The index is set on every call, because a recycled view may have shown a different
            // position before.
            headerPagerItemLayout.setIndex(position);
            container.addView(headerPagerItemLayout);
            return headerPagerItemLayout;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every live page, so
            // setItems refreshes all of them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }
    }

}
