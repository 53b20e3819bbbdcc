/*
 * Shows the materials of one type, taken from the "type" extra, as tabs in a ViewPager. initView()
 * wires the pager, tab strip and adapter; initData() shows a loading message and requests page 1.
 * The callback passes the server's categories and first-page list to the adapter, which puts a
 * fixed first category in front; that category alone carries the list and the total page count
 * into its MaterialFragment. hasLoaded records whether any list has reached the adapter, so later
 * failures show the refresh view only when nothing is on screen.
 */
package com.duowan.bi.tool;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.MaterialCategory;
import com.duowan.bi.entity.MaterialListRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.MaterialListRequest2;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.ToastHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MaterialListActivity extends BaseActivity {
    private BiContentErrorRefreshView errorRefreshView;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    private MaterialPagerAdapter pagerAdapter;
    private String materialType;
    /**
     * Passed to every page fragment as "from_flag"; nothing here changes it from 0.
     */
    private int fromFlag = 0;

    /**
     * Becomes true after the first non-empty list reaches the adapter and never goes back to
     * false.
     */
    private boolean hasLoaded = false;

    /**
     * Turns the category list into pages. The first entry is always the synthetic category that
     * updateData() builds from materialType.
     */
    class MaterialPagerAdapter extends FragmentPagerAdapter {
        private List<MaterialCategory> categories = new ArrayList<>();
        private int totalPages = 0;
        private List<MaterialItem> materialItems;

        MaterialPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        void updateData(List<MaterialCategory> data, List<MaterialItem> materialItems, int totalPages) {
            // A null or empty list returns early, so the previous tabs stay; categories that come
            // without items are ignored.
            if (materialItems == null || materialItems.size() <= 0) {
                return;
            }

            this.materialItems = materialItems;

            this.totalPages = totalPages;

            categories.clear();

            // The synthetic first tab uses the activity's materialType and a fixed name, which
            // getItem() matches to attach the full list.
            MaterialCategory category = new MaterialCategory();
            category.type = materialType;
            category.name = "全部";
            categories.add(category);

            // The tab strip is shown only when the server sends subcategories; otherwise it is
            // hidden and the pager has just the first page.
            if (data != null && data.size() > 0) {
                categories.addAll(data);

                tabLayout.notifyDataSetChanged();
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                tabLayout.notifyDataSetChanged();
                tabLayout.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment with its category and fromFlag in the arguments
            // bundle.
            Fragment fragment = new MaterialFragment();
            Bundle bd = new Bundle();
            bd.putSerializable("category", categories.get(position));
            bd.putInt("from_flag", fromFlag);
            // It matches by name, so any category whose name equals the fixed name also receives
            // the page count, type and full list.
            if ("全部".equals(categories.get(position).name)) {
                bd.putInt("total_page", totalPages);
                bd.putString("all_type", materialType);
                bd.putSerializable("all_material_list", (Serializable) materialItems);
            }
            fragment.setArguments(bd);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).name;
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    private void loadMaterials(final int curPageNum) {
        MaterialListRequest2 request = new MaterialListRequest2(materialType, curPageNum);

        // Page 1 accepts a cached answer before the network one, and later pages go to the network
        // only.
        CachePolicy cachePolicy = curPageNum <= 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // The callback can arrive after the activity is destroyed; it is dropped then, and
                // also when the result is null.
                if (isDestroyed() || result == null) {
                    return;
                }

                MaterialListRsp materialListRsp = result.getData(MaterialListRequest2.class);
                // A cache hit without data keeps the loading indicator up while the network answer
                // is awaited; any network answer dismisses it.
                if (result.dataFrom == DataFrom.Cache) {
                    if (materialListRsp != null) {
                        dismissLoading();
                    }
                } else {
                    dismissLoading();
                }

                // A non-negative code counts as success. setLoadingState(false) runs before
                // updateData(), so updateData() can still hide the tab strip when there are no
                // subcategories.
                if (result.code >= 0) {
                    setLoadingState(false);
                    if (materialListRsp != null) {
                        pagerAdapter.updateData(materialListRsp.category, materialListRsp.list, materialListRsp.totalPageCount);
                        hasLoaded = true;
                    }

                }

                // Only network results count as failures here. No network also shows a toast, and
                // any negative code brings up the refresh view only if nothing has loaded yet, so
                // cached content stays visible.
                if (result.dataFrom == DataFrom.Net && result.code == ErrorCode.ERR_NO_NETWORK) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    setLoadingState(!hasLoaded);
                } else if (result.dataFrom == DataFrom.Net && result.code < 0) {
                    setLoadingState(!hasLoaded);
                }
            }
        }, cachePolicy, request);
    }

    /**
     * Also used by the refresh button, so a retry always starts again from page 1 with the cache
     * allowed.
     */
    @Override
    public void initData() {
        showLoadingWithMessage("加载数据中...");
        loadMaterials(1);
    }

    @Override
    public void bindListeners() {
        errorRefreshView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.bi_material_list_layout);

        Intent intent = getIntent();
        materialType = intent.getStringExtra("type");
        // Without a type nothing can be requested, so setup stops here, before the pager and
        // adapter exist.
        if (TextUtils.isEmpty(materialType)) {
            return false;
        }

        errorRefreshView = (BiContentErrorRefreshView) findViewById(R.id.content_refresh);

        viewPager = (ViewPager) findViewById(R.id.material_viewpager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.material_type_indicator);
        pagerAdapter = new MaterialPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        errorRefreshView.setVisibility(View.GONE);
        setTitleText(intent.getStringExtra("title"));
        return true;
    }

    /**
     * true shows the error/refresh view and hides the pager and tabs; false does the opposite. No
     * spinner is involved.
     */
    private void setLoadingState(boolean isLoading) {
        errorRefreshView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        tabLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }
}
