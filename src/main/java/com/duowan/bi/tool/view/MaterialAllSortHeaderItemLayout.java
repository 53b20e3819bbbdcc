/*
 * Builds one horizontal row of category entries: setData clears the row and inflates one
 * fixed-size item per category, each showing an icon and a name. Tapping an item opens the
 * category URL and reports a click event. Each item is sized by the static itemWidth and
 * itemHeight, which every constructor call recomputes as a fifth of the screen width and 81 dp, so
 * all rows share the same cell size.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.entity.MainCategory;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 单个item内容，含有多个分类
 */
public class MaterialAllSortHeaderItemLayout extends LinearLayout {
    private Context context;
    /**
     * Static, so all instances share it; every createItemView call uses whatever the most recent
     * constructor stored here.
     */
    private static int itemWidth;
    private static int itemHeight;

    public MaterialAllSortHeaderItemLayout(Context context) {
        this(context, null);
    }

    public MaterialAllSortHeaderItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        itemWidth = getItemWidthFor(5);
        itemHeight = ScreenUtils.dpToPx(context, 81.0F);
    }


    private View createItemView(final MainCategory category) {
        final View itemView = inflate(context, R.layout.main_header_material_sort_item, null);
        SimpleDraweeView iconView = itemView.findViewById(R.id.category_icon);
        TextView nameView = itemView.findViewById(R.id.category_name);
        LinearLayout.LayoutParams params = new LayoutParams(itemWidth, itemHeight);
        itemView.setLayoutParams(params);
        // A non-zero iconId means a bundled drawable, as in the default categories; otherwise the
        // icon is loaded from the category's icon URL.
        if (category.iconId != 0) {
            FrescoUtils.loadResImage(iconView, category.iconId);
        } else {
            FrescoUtils.loadImage(iconView, category.icon);
        }
        nameView.setText(category.name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.openUrl(context, category.url);
                EventReporter.reportEventContent(getContext(), "toolmaincategoryclickevent", category.name);
            }
        });
        return itemView;
    }


    public void setData(List<MainCategory> categoryList) {
        // Clearing first lets setData be called again without stacking items; a null list leaves
        // the row empty.
        removeAllViews();
        if (categoryList != null) {
            for (int i = 0; i < categoryList.size(); i++) {
                View itemView = createItemView(categoryList.get(i));
                addView(itemView);
            }
        }
    }

    /**
     * 屏幕宽度按分类个数平均分配
     *
     * @return 单个分类的宽度
     */

    public int getItemWidthFor(int categorySize) {
        // Integer division of the screen width, e.g. 1080 px / 5 = 216 px; a categorySize of 0
        // would throw ArithmeticException.
        return ScreenUtils.getScreenWidth(AppUtils.getApplication()) / categorySize;
    }
}
