/*
 * Shows emoticon categories as one long list, with a row of tabs across the top that stays in step
 * with the list. One request fills both parts: buildItems flattens each category into a title row
 * and then rows of four image sets, and buildHeader makes one tab per category. Tapping a tab
 * scrolls the list to that category's title row. Dragging the list moves the tab highlight to the
 * category being viewed. selectedSortIndex is shared by both paths, so neither one redraws a tab
 * that is already selected.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.doutu.bean.ImgSetGroup;
import com.duowan.bi.entity.DouTuHotImgSet;
import com.duowan.bi.entity.DouTuHotImgSort;
import com.duowan.bi.entity.DouTuHotImgSortRsp;
import com.duowan.bi.ebevent.EmptyEventL;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.DouTuMaterialRequest;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.titlebar.SearchEditTitleBarLayout;
import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Owns the category list, its tab row and the search entry in the title bar. Listeners set up in
 * initView and bindListeners all act on the same adapter and tab layout.
 */
public class DouTuImgSortActivity extends BaseActivity implements View.OnClickListener {
    private BiBaseListView listView;
    private BiContentErrorRefreshView errorRefreshView;
    private LinearLayout headerLayout;
    private HorizontalScrollView headerScrollView;

    private HotImgSortAdapter adapter;
    private SearchEditTitleBarLayout titleBarLayout;
    private EditText searchEdit;
    private View searchButton;

    /**
     * Category index of the highlighted tab, matching the sortOrder of a title row.
     */
    private int selectedSortIndex = 0;

    /**
     * Restyles every tab on each call. The tab at selectedIndex gets the selected colour, bold
     * text and a visible underline, and all others are reset. An index with no tab leaves every
     * tab unselected.
     */
    private void updateHeaderSelection(int selectedIndex) {
        for (int i = 0; i < headerLayout.getChildCount(); i++) {
            View view = headerLayout.getChildAt(i);
            TextView tv = view.findViewById(R.id.sort_name_tv);
            View name_underline = view.findViewById(R.id.sort_name_underline);

            if (i == selectedIndex) {
                tv.setTextColor(getResources().getColor(R.color.titleBarTabSelectColor));
                tv.setTypeface(null, Typeface.BOLD);
                name_underline.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(getResources().getColor(R.color.titleBarTabUnSelectColor));
                tv.setTypeface(null, Typeface.NORMAL);
                name_underline.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Scrolls the tab row only as far as needed to bring the tab fully on screen. A tab whose left
     * edge is off screen is aligned to the left, and one that runs past the right edge is shifted
     * left by view.getRight() minus the screen width. A tab that is already fully visible causes
     * no scroll.
     */
    private void scrollHeaderToIndex(int index) {
        View view = headerLayout.getChildAt(index);

        int screenWidth = DensityUtils.getScreenWidth(this);

        if (view != null) {
            int[] viewCoordinate2D = new int[2];
            view.getLocationOnScreen(viewCoordinate2D);

            if (viewCoordinate2D[0] < 0) {
                headerScrollView.scrollTo(view.getLeft(), 0);
            } else if (viewCoordinate2D[0] + view.getWidth() > screenWidth) {
                headerScrollView.scrollTo(view.getRight() - screenWidth, 0);
            }
        }
    }

    @Override
    public void initData() {
        showLoading();
        // CACHE_NET may return a result more than once. Each successful result replaces the list
        // items, because the second argument is true, and rebuilds the tabs, so a later result
        // overwrites an earlier one.
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                dismissLoading();

                DouTuHotImgSortRsp rsp = result.getData(DouTuMaterialRequest.class);
                if (rsp != null && rsp.size() > 0) {
                    showErrorView(false);

                    adapter.setItems(buildItems(rsp), true);

                    buildHeader(rsp);

                    listView.showContent();

                } else if (result.code == ErrorCode.ERR_NO_NETWORK) {
                    if (DataFrom.Net == result.dataFrom) {
                        ToastHelper.showNetworkError(R.string.net_null);
                    }
                    // The error view replaces the list only when nothing has been shown yet, so
                    // cached rows stay visible when the network is down.
                    if (adapter != null && adapter.getCount() <= 0) {
                        showErrorView(true);
                    }
                }
            }
        }, CachePolicy.CACHE_NET, new DouTuMaterialRequest());
    }

    @Override
    public void bindListeners() {
        searchEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Retrying reruns the whole load, including the loading indicator and the
        // cache-then-network request.
        errorRefreshView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        listView.setBiOnScrollListener(new BiOnScrollListener() {
            // True from a touch scroll until the list goes idle. A fling after a drag keeps it
            // true, so the tabs keep following the list while it coasts. Scrolls started by
            // tapping a tab do not pass through the touch state, so they leave the tapped tab
            // highlighted.
            boolean isScrolling = false;

            @Override
            public void handleScrollState(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                }
            }

            @Override
            public void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isScrolling) {
                    return;
                }

                View firstItemView = listView.getChildAt(0);
                if (firstVisibleItem == 0 && firstItemView != null && firstItemView.getTop() == 0) { // 第一项
                    if (selectedSortIndex != 0) {
                        selectedSortIndex = 0;
                        updateHeaderSelection(0);
                    }
                    return;
                }

                // Uses the row in the middle of the visible range as the reference point. For
                // example, with first row 10 and 6 rows visible, mid is 13.
                int mid = firstVisibleItem + visibleItemCount / 2;
                int index = -1;
                // find the upper sort index
                List<ImgSetGroup> items = adapter.getItems();
                // Walks back from mid to the nearest title row (groupType 1). That row names the
                // category currently in view. The bound on items.size() stops the walk when mid
                // points at the footer or past the data.
                for (int i = mid; i >= 0 && i < items.size(); --i) {
                    ImgSetGroup item = items.get(i);
                    if (item.groupType != 1) {
                        continue;
                    }
                    if (item.sortOrder != selectedSortIndex) {
                        selectedSortIndex = item.sortOrder;
                        index = item.sortOrder;
                    }
                    // Stops at the first title row found. index stays -1 when that category is
                    // already selected, which skips the tab update below.
                    break;
                }

                if (index != -1) {
                    LogUtil.logDebug("mid: " + mid + "; index: " + index);

                    View headerItem = headerLayout.getChildAt(index);
                    if (headerItem != null) {
                        // Centers the tab when it sits right of the centered position. For
                        // example, with screen 1080 and tab width 200 the offset is 440, so a tab
                        // at left 900 scrolls to 460 and ends up at 440..640 on screen. Tabs near
                        // the start scroll the row back to 0 instead.
                        if (headerItem.getLeft() > (DensityUtils.getScreenWidth(DouTuImgSortActivity.this) - headerItem.getWidth()) / 2) {
                            int offsetX = (DensityUtils.getScreenWidth(DouTuImgSortActivity.this) - headerItem.getWidth()) / 2;
                            int scrollX = headerItem.getLeft() - offsetX;
                            headerScrollView.scrollTo(scrollX, 0);
                        } else {
                            headerScrollView.scrollTo(0, 0);
                        }

                        updateHeaderSelection(index);
                    }
                }
            }
        });

    }


    @Override
    public boolean initView() {
        setContentView(R.layout.doutu_hot_img_sort_activity);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        setTitleText("表情分类");
        listView = (BiBaseListView) findViewById(R.id.doutu_sort_lv);

        errorRefreshView = (BiContentErrorRefreshView) findViewById(R.id.doutu_content_error_refresh);

        BiListViewFooter footer = new BiListViewFooter(this);
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);

        headerScrollView = (HorizontalScrollView) findViewById(R.id.sort_header_lv);
        headerLayout = (LinearLayout) findViewById(R.id.sort_header_ll);

        // Only a footer is added to the list, so adapter indices and list positions are the same,
        // as scrollListToSort needs.
        listView.setAdapter(adapter = new HotImgSortAdapter(this));

        titleBarLayout = (SearchEditTitleBarLayout) getTitleBarView();
        titleBarLayout.setBackViewVisibility(View.VISIBLE);
        titleBarLayout.setRightTextViewVisibility(View.VISIBLE);
        titleBarLayout.getRightTextView().setText("搜索");
        titleBarLayout.getRightTextView().setOnClickListener(this);
        titleBarLayout.setSearchHint("搜索表情");
        searchEdit = titleBarLayout.getSearchEdit();
        searchButton = titleBarLayout.getSearchBtn();
        // With focus disabled, a tap on the search field acts as a click, and onClick opens the
        // search screen instead of the keyboard.
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);

        return true;
    }

    /**
     * Finds the first title row whose sortOrder matches and scrolls it to the top. If no row
     * matches, it falls back to position 0.
     */
    public void scrollListToSort(int sortIndex) {
        int pos = 0;
        for (int i = 0; i < adapter.getCount(); ++i) {
            if (adapter.getItems().get(i).groupType == 1 && adapter.getItems().get(i).sortOrder == sortIndex) {
                pos = i;
                break;
            }
        }
        listView.smoothScrollToPositionFromTop(pos, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title bar's right text, the search field and the search icon all lead to the same
        // search screen.
        if (id == R.id.bi_titlebar_right_tv || id == R.id.keyword_et || id == R.id.search_iv) {
            EmoPkgSearchActivity.start(this, null);
            EventReporter.reportEvent(this, "dtCategoryPageSearchClick");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EmptyEventL e) {
        // Any non-null event of this type closes the screen.
        if (e != null) {
            finish();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DouTuImgSortActivity.class));
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return R.layout.titlebar_searchedit_layout;
    }

    /**
     * Shows exactly one of the error view and the list.
     */
    private void showErrorView(boolean showErrorView) {
        errorRefreshView.setVisibility(showErrorView ? View.VISIBLE : View.GONE);
        listView.setVisibility(showErrorView ? View.GONE : View.VISIBLE);
    }

    private void buildHeader(DouTuHotImgSortRsp rsp) {
        if (rsp != null) {
            // Removes the old tabs first, so a second result from initData does not duplicate
            // them.
            headerLayout.removeAllViews();

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tab carries its own index as an Integer tag, set when it is inflated
                    // below. This index matches the sortOrder that buildItems gives to that
                    // category.
                    Integer index = (Integer) v.getTag();
                    selectedSortIndex = index.intValue();
                    scrollListToSort(index);
                    updateHeaderSelection(index);
                    scrollHeaderToIndex(index);
                }
            };

            for (int i = 0; i < rsp.size(); ++i) {
                View view = LayoutInflater.from(this).inflate(R.layout.doutu_img_sort_header_list_item_layout, headerLayout, false);
                view.setTag(i);
                TextView tv = view.findViewById(R.id.sort_name_tv);
                View name_underline = view.findViewById(R.id.sort_name_underline);

                view.setOnClickListener(onClickListener);

                // The first tab starts out styled as selected, using the same styling as
                // updateHeaderSelection.
                if (i == 0) {
                    tv.setTextColor(getResources().getColor(R.color.titleBarTabSelectColor));
                    tv.setTypeface(null, Typeface.BOLD);
                    name_underline.setVisibility(View.VISIBLE);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.titleBarTabUnSelectColor));
                    tv.setTypeface(null, Typeface.NORMAL);
                    name_underline.setVisibility(View.INVISIBLE);
                }
                tv.setText(rsp.get(i).name);

                headerLayout.addView(view);
            }

        }
    }

    /**
     * Makes one title row per category and then one row per group of four sets. The last group is
     * padded with null entries, so every image row holds exactly four slots. For example, 6 sets
     * make two rows: four sets, then two sets and two nulls. A category with no sets gives only
     * its title row, and a null or empty list gives an empty result.
     */
    private List<ImgSetGroup> buildItems(List<DouTuHotImgSort> list) {
        List<ImgSetGroup> items = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                DouTuHotImgSort sort = list.get(i);

                // add title item
                ImgSetGroup titleItem = new ImgSetGroup();
                titleItem.sortOrder = i;
                titleItem.title = sort.name;
                titleItem.groupType = 1;
                items.add(titleItem);

                ArrayList<DouTuHotImgSet> tempImgSets = sort.convertToHotImgSets();
                // Number of four-slot rows, rounded up. For example, 9 sets give 3 rows.
                int tempSize = (int) Math.ceil((double) tempImgSets.size() / 4);
                for (int k = 0; k < tempSize; ++k) {
                    List<DouTuHotImgSet> tempImgSet = getSetPage(tempImgSets, k);
                    if (tempImgSet != null && tempImgSet.size() > 0) {
                        DouTuHotImgSet firstSet = null;
                        DouTuHotImgSet secondSet = null;
                        DouTuHotImgSet thirdSet = null;
                        DouTuHotImgSet forthSet = null;
                        if (tempImgSet.size() > 0) firstSet = tempImgSet.get(0);
                        if (tempImgSet.size() > 1) secondSet = tempImgSet.get(1);
                        if (tempImgSet.size() > 2) thirdSet = tempImgSet.get(2);
                        if (tempImgSet.size() > 3) forthSet = tempImgSet.get(3);

                        ImgSetGroup item = new ImgSetGroup();
                        item.groupType = 2;
                        item.imgSets = new ArrayList<>();
                        item.imgSets.add(firstSet);
                        item.imgSets.add(secondSet);
                        item.imgSets.add(thirdSet);
                        item.imgSets.add(forthSet);

                        items.add(item);
                    }
                }

            }
        }
        return items;
    }

    /**
     * Returns the page-th slice of up to four sets as a view of the list, or null when page is
     * past the end. For example, 10 sets make 3 pages, page 2 is subList(8, 10), and page 3 is
     * null.
     */
    public List<DouTuHotImgSet> getSetPage(ArrayList<DouTuHotImgSet> datas, int page) {
        int totalPageCount = (int) Math.ceil((double) datas.size() / 4);
        if (page < totalPageCount) {
            return datas.subList(page * 4,
                    page == totalPageCount - 1
                            ? datas.size()
                            : (page + 1) * 4);
        } else {
            return null;
        }
    }
}
