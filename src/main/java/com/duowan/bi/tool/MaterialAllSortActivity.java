/*
 * Hosts a single MaterialAllSortHeaderLayout under a fixed title. initView finds the layout and
 * initData then asks it to load its categories, so initView has to run first.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.content.Intent;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.tool.view.MaterialAllSortHeaderLayout;

/**
 * All material categories: the category rows of MaterialAllSortHeaderLayout, loaded from the cache
 * and then the network; a row opens its category.
 */
public class MaterialAllSortActivity extends BaseActivity {

    private MaterialAllSortHeaderLayout sortLayout;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MaterialAllSortActivity.class);
        // Starting from a context that is not an activity, such as the application, needs a new
        // task for startActivity to work.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_all_sort_activity);
        setTitleText("全部分类");
        sortLayout = (MaterialAllSortHeaderLayout) findViewById(R.id.material_all_sort_layout);
        return true;
    }

    @Override
    public void initData() {
        sortLayout.loadCategories();
    }
}
