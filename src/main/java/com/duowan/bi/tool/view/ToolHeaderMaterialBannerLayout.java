/*
 * Builds the header of a tool tab: a banner strip on top, then a grid of category cells five to a
 * row, with a toggle cell that shows or hides extra rows. loadData sends a main-page request
 * tagged with this view's hash code, and BannerDataCallback passes the banner list to setBanner
 * and the categories to setMaterialCellItems. When a cached result is missing, the callback uses
 * built-in categories instead. setMaterialCellItems puts up to nine categories into two fixed rows
 * and leaves the rest in the categories field. Clicking the toggle builds rows from that rest on
 * the first expand, then flips the expanded flag, and updateVisibility shows or hides the extra
 * rows and their spacers.
 */
package com.duowan.bi.tool.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.entity.MainBanner;
import com.duowan.bi.entity.MainCategory;
import com.duowan.bi.entity.MainRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.MainPageRequest;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tool界面tab中的header: material
 */

public class ToolHeaderMaterialBannerLayout extends LinearLayout implements View.OnClickListener {

    private ToolBannerLayout banner;
    /**
     * The list handed over by the last result. setMaterialCellItems removes from it each item it
     * places in the two fixed rows, so afterwards it holds only what the expanded rows will
     * display.
     */
    private List<MainCategory> categories;

    private int rowHeight;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    /**
     * Rows built by buildExpandedRows. This is null or empty until the first expand, and each
     * setMaterialCellItems empties it again so the next expand rebuilds the rows from fresh data.
     */
    private ArrayList<LinearLayout> rowLayouts;
    private int iconHeight;
    private int iconSize;

    /**
     * True while the extra rows are shown. It is reset to false on each data update and flipped by
     * onToggleExpand.
     */
    private boolean expanded = false;

    private View topSpacer;
    /**
     * collapsedSpacer shows while collapsed and expandedSpacer while expanded. Each is created
     * once, 22dp high, and re-appended as the last child whenever the grid or the extra rows are
     * rebuilt.
     */
    private View collapsedSpacer;
    private View expandedSpacer;

    private Activity activity;
    /**
     * Spacers that may show only while expanded: the one under the second fixed row and those
     * between extra rows. updateVisibility switches them together, and the next data update
     * detaches them.
     */
    private ArrayList<View> spacerViews;

    /**
     * Five equal columns across the screen width less 20dp. getParam pairs this width with
     * rowHeight for every grid cell.
     */
    private int cellWidth;

    public ToolHeaderMaterialBannerLayout(Context context) {
        this(context, null);
    }

    public ToolHeaderMaterialBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initSizes has to run before any row or cell is sized. activity has to be set before
     * initBanner, because the banner and the spacers are built with it.
     */
    public ToolHeaderMaterialBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initSizes();
        activity = AppUtils.getActivity(context);
        spacerViews = new ArrayList<>();
        initBanner();
    }

    private void initBanner() {
        banner = new ToolBannerLayout(activity);
        // The banner height is 27% of the screen width, truncated: a 1080px-wide screen gives
        // 291px.
        int bannerHeight = (int) (ScreenUtils.getScreenWidth(AppUtils.getApplication()) * 0.27);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        banner.setLayoutParams(lp);

        topSpacer = createSpacerView(DensityUtils2.dpToPx(10));
        topSpacer.setVisibility(View.VISIBLE);
        addView(banner);
        addView(topSpacer);
    }

    private void initSizes() {
        int screenWidth = ScreenUtils.getScreenWidth(AppUtils.getApplication());
        iconSize = DensityUtils2.dpToPx(45);
        iconHeight = iconSize;
        cellWidth = (screenWidth - DensityUtils2.dpToPx(20)) / 5;
        rowHeight = iconHeight + DensityUtils2.dpToPx(16);
    }

    /**
     * Builds a horizontal row of fixed rowHeight with centred children. Both the fixed rows and
     * the expanded rows use it.
     */
    private LinearLayout createRow() {
        LinearLayout ll = new LinearLayout(activity);
        ll.setBackgroundResource(R.color.bg_tool_banner_material_color);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        ll.setGravity(Gravity.CENTER);
        return ll;
    }

    private View createSpacer() {
        View view = new View(activity);
        view.setBackgroundResource(R.color.bg_tool_banner_material_color);
        int height = DensityUtils2.dpToPx(11);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    private View createSpacerView(int height) {
        View view = new View(activity);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setBackgroundResource(R.color.bg_tool_banner_material_color);
        return view;
    }

    /**
     * Does nothing until expanded rows exist. Otherwise the extra rows, expandedSpacer and every
     * tracked spacer follow the expanded flag, while collapsedSpacer takes the opposite state, so
     * one bottom spacer replaces the other.
     */
    private void updateVisibility() {
        if (rowLayouts == null || rowLayouts.size() <= 0) {
            return;
        }


        int expandCount = expanded ? View.VISIBLE : View.GONE;
        for (LinearLayout row : rowLayouts) {
            row.setVisibility(expandCount);
        }

        if (collapsedSpacer != null) {
            collapsedSpacer.setVisibility(expanded ? View.GONE : View.VISIBLE);
        }

        if (expandedSpacer != null) {
            expandedSpacer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }

        if (spacerViews != null && spacerViews.size() > 0) {
            int spcacerVi = expanded ? View.VISIBLE : View.GONE;
            for (View sv : spacerViews) {
                sv.setVisibility(spcacerVi);
            }
        }
    }

    /**
     * Cancels by the same hashCode tag that loadData attaches to its request.
     */
    public void cancelLoad() {
        HttpRequests.cancelByTag(hashCode());
    }

    public void loadData() {
        MainPageRequest mpr = new MainPageRequest();
        HttpRequests.newRequest(hashCode(), mpr)
                .execute(CachePolicy.CACHE_NET, new BannerDataCallback(this));
    }

    /**
     * A null or empty banner list hides the banner with GONE, so it takes no space above the grid.
     */
    private void setBanner(ArrayList<MainBanner> banners) {
        if (banners != null && banners.size() > 0) {
            banner.setBanners(banners, 2);
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * The first row shows for any placed cell and the second only when more than five cells were
     * placed. len counts placed cells, including the toggle cell.
     */
    private void setCellItemVisibility(int len) {
        if (firstRow != null) {
            firstRow.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
        }
        if (secondRow != null) {
            secondRow.setVisibility(len > 5 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the collapsed grid and keeps and mutates the passed list. Old expanded rows and
     * their tracked spacers are detached, the fixed rows are reused once created, and
     * collapsedSpacer is appended last. With a null or empty list, only the row visibility
     * changes: both rows are hidden and their old cells stay inside them.
     */
    private void setMaterialCellItems(List<MainCategory> datas) {
        categories = datas;
        // The reset matches the new toggle cell, which is always created in its collapsed look.
        expanded = false;
        if (categories != null && categories.size() > 0) {
            // Both bottom spacers are detached first so that collapsedSpacer can be re-added at
            // the very end, below the rebuilt rows.
            removeSpacers();
            addSpacer();


            if (rowLayouts != null) {
                for (LinearLayout row : rowLayouts) {
                    row.removeAllViews();
                    removeView(row);
                }
                rowLayouts.clear();
            }

            if (spacerViews != null) {
                for (View v : spacerViews) {
                    removeView(v);
                }
                spacerViews.clear();
            }


            //第一步：判断第一行的布局是否存在（remove all)
            if (firstRow != null) {
                firstRow.removeAllViews();
            } else {
                firstRow = createRow();
                // A new first row gets a visible spacer under it. That spacer is not tracked, so
                // it stays through later calls.
                addRow(firstRow, true, false);
            }

            //第二步：判断第二行布局是否存在(如果总条数 > 5)。如果存在remove all，如果不存在，create，
            if (categories.size() > 5) {
                if (secondRow != null) {
                    secondRow.removeAllViews();
                    // The previous hidden spacer under this row was detached above with the rest
                    // of spacerViews. This fresh one lands directly below the row because every
                    // child after it has just been removed.
                    addSpacer(createSpacer(), true);
                } else {
                    secondRow = createRow();
                    addRow(secondRow, true, true);
                }
            }

            // Appended visible, since expanded was just reset to false.
            collapsedSpacer.setVisibility(View.VISIBLE);
            addView(collapsedSpacer);

            //第3步：add cells
            Iterator<MainCategory> iterator = categories.iterator();
            MainCategory unit = null;
            int count = 0;
            LayoutParams param = getParam();
            // Walks at most ten items: counts 0 to 4 fill the first row, 5 to 8 fill the second,
            // and count 9 becomes the toggle cell. Placed items are removed through the iterator,
            // but the tenth item is not, so it leads the list used for the expanded rows. Example:
            // 23 categories place 9 and leave 14 in categories.
            while (iterator.hasNext() && count < 10) {
                unit = iterator.next();
                ToolHeaderMaterialCellLayout cell = null;
                if (count < 5) {
                    cell = createCell(unit);
                    firstRow.addView(cell, param);
                    iterator.remove();
                } else {
                    if (count == 9) {  //更多或收起
                        unit = new MainCategory();
                        unit.type = "-1";
                        unit.name = "更多";
                        unit.iconId = R.drawable.tool_fold_state_bg;
                        cell = createCell(unit);
                    } else {
                        cell = createCell(unit);
                        iterator.remove();
                    }
                    if (secondRow != null && cell != null) {
                        secondRow.addView(cell, param);
                    }
                }
                count++;
            }

            //第4步：判断是否需要填充空格子
            boolean needFill = count < 5 ? true : false;
            int len2 = needFill ? (5 - count) : (10 - count);
            LinearLayout row = needFill ? firstRow : secondRow;
            if (row != null) {
                fillWithEmptyCells(row, len2, param);
            }


            setCellItemVisibility(count);

        } else {
            setCellItemVisibility(0);
        }

    }

    /**
     * Six built-in categories with local icons and relative page URLs, used when the cache gives
     * no usable result. Six items fill the first row and put one real cell plus four empty ones in
     * the second row, with no toggle cell.
     */
    private ArrayList<MainCategory> getDefaultCategories() {
        ArrayList<MainCategory> category = new ArrayList<>();
        MainCategory item0 = new MainCategory();
        item0.type = "ERGAO";
        item0.name = "恶搞类";
        item0.url = "categoryList.html?action=clist&cid=ERGAO&ctitle=%E6%81%B6%E6%90%9E%E7%B1%BB";
        item0.iconId = R.drawable.category_egao_ic;
        category.add(item0);

        MainCategory item1 = new MainCategory();
        item1.type = "LOVE";
        item1.name = "表白类";
        item1.url = "categoryList.html?action=clist&cid=LOVE&ctitle=%E8%A1%A8%E7%99%BD%E7%B1%BB";
        item1.iconId = R.drawable.category_love_ic;
        category.add(item1);

        MainCategory item2 = new MainCategory();
        item2.type = "WEIXIN";
        item2.name = "微信红包";
        item2.url = "categoryList.html?action=weixin&cid=WEIXIN&ctitle=%E5%BE%AE%E4%BF%A1%E7%BA%A2%E5%8C%85";
        item2.iconId = R.drawable.category_weixin_ic;
        category.add(item2);


        MainCategory item3 = new MainCategory();
        item3.type = "LOL";
        item3.name = "游戏类";
        item3.url = "categoryList.html?action=clist&cid=LOL&ctitle=%E6%B8%B8%E6%88%8F%E7%B1%BB";
        item3.iconId = R.drawable.category_game_ic;
        category.add(item3);

        MainCategory item4 = new MainCategory();
        item4.type = "XUANFU";
        item4.name = "炫富类";
        item4.url = "categoryList.html?action=clist&cid=XUANFU&ctitle=%E7%82%AB%E5%AF%8C%E7%B1%BB";
        item4.iconId = R.drawable.category_rich_ic;
        category.add(item4);


        MainCategory item5 = new MainCategory();
        item5.type = "CERT";
        item5.name = "证书类";
        item5.url = "categoryList.html?action=clist&cid=CERT&ctitle=%E8%AF%81%E4%B9%A6%E7%B1%BB";
        item5.iconId = R.drawable.category_certificate_ic;
        category.add(item5);


        return category;
    }

    /**
     * Empty cells come from createCell(null), which makes them invisible but still sized, so the
     * five-column alignment holds. Their null tag makes clicks on them do nothing.
     */
    private void fillWithEmptyCells(LinearLayout row, int len, LayoutParams param) {
        for (int i = 0; i < len; i++) {
            ToolHeaderMaterialCellLayout cell = createCell(null);
            row.addView(cell, param);
        }
    }

    /**
     * The item becomes the tag, so onClick can tell a category from the toggle cell and find the
     * URL to open.
     */
    private ToolHeaderMaterialCellLayout createCell(MainCategory item) {
        ToolHeaderMaterialCellLayout cell = new ToolHeaderMaterialCellLayout(activity);
        cell.setIconSize(iconSize, iconHeight);
        cell.setTag(item);
        cell.setData(item);
        cell.setOnClickListener(this);
        return cell;
    }

    // Detaches both bottom spacers before the cells are rebuilt
    private void removeSpacers() {
        if (collapsedSpacer != null) {
            removeView(collapsedSpacer);
        }
        if (expandedSpacer != null) {
            removeView(expandedSpacer);
        }
    }

    /**
     * Only creates collapsedSpacer, 22dp high, on first use. setMaterialCellItems is the method
     * that attaches it.
     */
    private void addSpacer() {
        if (collapsedSpacer == null) {
            collapsedSpacer = createSpacerView(DensityUtils2.dpToPx(22));
        }
    }

    private void ensureExpandedSpacer() {
        if (expandedSpacer == null) {
            expandedSpacer = createSpacerView(DensityUtils2.dpToPx(22));
        }
    }

    /**
     * Appends the row, then optionally an 11dp spacer. hidden marks that spacer as one that
     * appears only while expanded. The row's own visibility is left as it is.
     */
    private void addRow(LinearLayout row, boolean needSpacer, boolean hidden) {
        addView(row);
        if (needSpacer) {
            View spacer = createSpacer();
            addSpacer(spacer, hidden);
        }
    }

    /**
     * Hidden spacers are recorded in spacerViews so that updateVisibility and the next data update
     * can reach them. Visible ones are not tracked.
     */
    private void addSpacer(View spacer, boolean hidden) {
        addView(spacer);
        spacer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (hidden) {
            spacerViews.add(spacer);
        }
    }

    /**
     * Only cells tagged with a MainCategory react. The toggle cell keeps its original tag with
     * type "-1" even after setExpendIconBg swaps its data, so every later click still toggles. Any
     * other category opens its url.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof MainCategory) {
            MainCategory unit = (MainCategory) tag;
            if ("-1".equals(unit.type)) {
                setExpendIconBg(v);
                onToggleExpand(v);
                MobclickAgent.onEvent(activity, "bicategorylist", "全部");
            } else {
                NavigationUtils.openUrl((Context) activity, unit.url);
            }

        }
    }

    /**
     * Reads expanded before onToggleExpand flips it. A collapsed grid therefore switches the cell
     * to the collapse label and icon, and an expanded grid switches it back to the more label and
     * icon.
     */
    private void setExpendIconBg(View v) {
        if (v instanceof ToolHeaderMaterialCellLayout) {
            ToolHeaderMaterialCellLayout cell = (ToolHeaderMaterialCellLayout) v;
            MainCategory bean = new MainCategory();
            bean.type = "-1";
            bean.name = expanded ? "更多" : "收起";
            bean.iconId = expanded ? R.drawable.tool_fold_state_bg : R.drawable.tool_expend_state_bg;
            cell.setData(bean);
        }
    }


    /**
     * On the first expand after a data update, the extra rows and then expandedSpacer are appended
     * below collapsedSpacer. Later toggles only flip the flag and the visibility.
     */
    private void onToggleExpand(View v) {
        if (!expanded && (rowLayouts == null || rowLayouts.size() == 0)) {
            buildExpandedRows();
            ensureExpandedSpacer();
            addView(expandedSpacer);
        }
        //收起or展开
        expanded = !expanded;
        updateVisibility();

    }

    /**
     * Lays out the leftover categories five per row and pads the last row with empty cells.
     * Example: 14 items give ceil(14/5) = 3 rows of 5, 5 and 4 cells, plus one empty cell. The
     * first two rows get a hidden tracked spacer under them and the last row gets none. Each row
     * is recorded in rowLayouts for updateVisibility.
     */
    private void buildExpandedRows() {
        if (categories == null || categories.size() <= 0) {
            return;
        }

        if (rowLayouts == null) {
            rowLayouts = new ArrayList<>();
        }

        int len = categories.size();
        int col = categories.size();
        int rowLen = (int) Math.ceil(col / 5.0);
        LayoutParams param = getParam();
        for (int i = 0; i < rowLen; i++) {
            LinearLayout ll = createRow();
            int count = 0;
            int end = (i == rowLen - 1) ? len : ((i + 1) * 5);
            for (int j = i * 5; j < end; j++) {
                ToolHeaderMaterialCellLayout cell = createCell(categories.get(j));
                ll.addView(cell, param);
                count++;
            }

            //补全空格
            if (i == rowLen - 1) {
                int emptyCount = 5 - count;
                fillWithEmptyCells(ll, emptyCount, param);
            }

            addRow(ll, (i == rowLen - 1) ? false : true, true);
            rowLayouts.add(ll);
        }

    }

    private LayoutParams getParam() {
        LayoutParams param = new LayoutParams(cellWidth, rowHeight);
        return param;
    }

    /**
     * The banner is created in the constructor, so this forwarding works any time after
     * construction.
     */
    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        banner.setPageChangeListener(pageChangeListener);
    }

    private static class BannerDataCallback extends WeakReferenceHolder<ToolHeaderMaterialBannerLayout> implements ResultCallback {

        public BannerDataCallback(ToolHeaderMaterialBannerLayout referenceObj) {
            super(referenceObj);
        }

        @Override
        public void onResult(NetResult result) {
            // When get2 yields no layout, the result is dropped.
            ToolHeaderMaterialBannerLayout layout = get2();
            if (layout != null) {
                MainRsp rsp = result.getData(MainPageRequest.class);

                // Only a failed or empty result from the cache is replaced by the default
                // categories and marked as a success with code 1. A failure from any other source
                // fails the check below and changes nothing.
                if ((result.code < 0 || rsp == null) && result.dataFrom == DataFrom.Cache) {
                    result.code = 1;
                    rsp = new MainRsp();
                    rsp.category = layout.getDefaultCategories();
                }

                // The banner and the grid update together from the same response, and only on a
                // non-negative code.
                if (result.code >= 0 && rsp != null) {
                    layout.setBanner(rsp.banner);
                    layout.setMaterialCellItems(rsp.category);
                }
            }
        }
    }
}
