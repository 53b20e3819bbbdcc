/*
 * Loads the material category list and lays it out as rows of up to five entries inside the
 * set_layout container. loadCategories issues a cache-then-network request whose callback reaches
 * the layout through SortCategoryCallback. On a usable result, setCategoriesSet splits the list
 * into pages and hands each slice to a new MaterialAllSortHeaderItemLayout. When a cache-sourced
 * response has failed or is empty, a built-in list of six default categories is shown instead, so
 * the header is not left blank on a cache miss.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.entity.MainCategory;
import com.duowan.bi.entity.MainRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.MainPageRequest;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材首页头部布局
 */
public class MaterialAllSortHeaderLayout extends LinearLayout {
    private LinearLayout setLayout;

    public MaterialAllSortHeaderLayout(Context context) {
        this(context, null);
    }

    public MaterialAllSortHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.material_all_sort_header_layout, this);
        // Container that receives one row per page of categories; every reload clears it first.
        setLayout = findViewById(R.id.set_layout);
    }

    /**
     * 加载素材分类
     */
    public void loadCategories() {
        MainPageRequest request = new MainPageRequest("all_sort_cache_key");
        // CACHE_NET lets the callback receive a response marked as coming from the cache, which
        // onResult treats specially.
        HttpRequests.newRequest(Integer.valueOf(hashCode()), request).execute(CachePolicy.CACHE_NET, new SortCategoryCallback(this));
    }

    /*设置素材分类*/
    private void setCategoriesSet(List<MainCategory> categories) {
        setLayout.removeAllViews();
        if (categories == null) {
            return;
        }
        final int categoriesSize = categories.size();
        final int CATEGORY_ENTRY_NUM = 5; //item个数
        // The page count rounds up: 6 categories / 5 = 1.2, giving 2 rows; 0 categories gives 0
        // rows and the container stays empty.
        int entryAllPageCount = (int) Math.ceil(categoriesSize / (double) CATEGORY_ENTRY_NUM); //item页数
        for (int i = 0; i < entryAllPageCount; i++) {
            MaterialAllSortHeaderItemLayout itemLayout = new MaterialAllSortHeaderItemLayout(getContext());
            int fromIndex = CATEGORY_ENTRY_NUM * i;
            // The last page ends at the list size, so a short final row is allowed: with 6
            // categories, page 0 is subList(0, 5) and page 1 is subList(5, 6).
            int toIndex = i + 1 == entryAllPageCount ? categoriesSize : (fromIndex + CATEGORY_ENTRY_NUM);
            // subList is a view on the caller's list; setData only reads it while building the
            // row.
            itemLayout.setData(categories.subList(fromIndex, toIndex));
            LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayout.setLayoutParams(layoutParams);
            setLayout.addView(itemLayout);
        }
    }

    /**
     * Static nested class, so the pending request holds no implicit reference to the layout; the
     * layout is reached only through the holder's get().
     */
    private static class SortCategoryCallback extends WeakReferenceHolder<MaterialAllSortHeaderLayout> implements ResultCallback {
        public SortCategoryCallback(MaterialAllSortHeaderLayout object) {
            super(object);
        }

        @Override
        public void onResult(NetResult response) {
            // When get() yields null, the response is dropped without touching any view.
            MaterialAllSortHeaderLayout instance = get();
            if (instance != null) {
                MainRsp rsp = response.getData(MainPageRequest.class);
                // Only a cache-sourced failure or empty result falls back to the defaults; a
                // failed network response is ignored, so any rows already shown stay in place.
                if ((response.code < 0 || rsp == null) && response.dataFrom == DataFrom.Cache) {
                    //缓存无数据时使用默认分类
                    response.code = 1;
                    rsp = new MainRsp();
                    rsp.category = instance.getDefaultCategories();
                }
                if (response.code >= 0 && rsp != null) {
                    instance.setCategoriesSet(rsp.category);
                }
            }
        }
    }

    //默认的分类
    private ArrayList<MainCategory> getDefaultCategories() {
        ArrayList<MainCategory> categoryList = new ArrayList<>();
        MainCategory categoryUgly = new MainCategory();
        categoryUgly.type = "ERGAO";
        categoryUgly.name = "恶搞类";
        categoryUgly.url = "categoryList.html?action=clist&cid=ERGAO&ctitle=%E6%81%B6%E6%90%9E%E7%B1%BB";
        categoryUgly.iconId = R.drawable.category_egao_ic;
        categoryList.add(categoryUgly);
        //表白类
        MainCategory categoryLove = new MainCategory();
        categoryLove.type = "LOVE";
        categoryLove.name = "表白类";
        categoryLove.url = "categoryList.html?action=clist&cid=LOVE&ctitle=%E8%A1%A8%E7%99%BD%E7%B1%BB";
        categoryLove.iconId = R.drawable.category_love_ic;
        categoryList.add(categoryLove);

        //微信红包
        MainCategory categoryWeixin = new MainCategory();
        categoryWeixin.type = "WEIXIN";
        categoryWeixin.name = "微信红包";
        categoryWeixin.url = "categoryList.html?action=weixin&cid=WEIXIN&ctitle=%E5%BE%AE%E4%BF%A1%E7%BA%A2%E5%8C%85";
        categoryWeixin.iconId = R.drawable.category_weixin_ic;
        categoryList.add(categoryWeixin);

        //游戏类
        MainCategory categoryGame = new MainCategory();
        categoryGame.type = "LOL";
        categoryGame.name = "游戏类";
        categoryGame.url = "categoryList.html?action=clist&cid=LOL&ctitle=%E6%B8%B8%E6%88%8F%E7%B1%BB";
        categoryGame.iconId = R.drawable.category_game_ic;
        categoryList.add(categoryGame);

        //炫富类
        MainCategory categoryRich = new MainCategory();
        categoryRich.type = "XUANFU";
        categoryRich.name = "炫富类";
        categoryRich.url = "categoryList.html?action=clist&cid=XUANFU&ctitle=%E7%82%AB%E5%AF%8C%E7%B1%BB";
        categoryRich.iconId = R.drawable.category_rich_ic;
        categoryList.add(categoryRich);

        //证书类
        MainCategory categoryCertificate = new MainCategory();
        categoryCertificate.type = "CERT";
        categoryCertificate.name = "证书类";
        categoryCertificate.url = "categoryList.html?action=clist&cid=CERT&ctitle=%E8%AF%81%E4%B9%A6%E7%B1%BB";
        categoryCertificate.iconId = R.drawable.category_certificate_ic;
        categoryList.add(categoryCertificate);

        return categoryList;
    }
}
