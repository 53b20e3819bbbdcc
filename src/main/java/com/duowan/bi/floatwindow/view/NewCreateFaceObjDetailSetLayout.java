/*
 * Row of up to three equal square recommendation items for a face object. The constructor inflates
 * three FaceObjRecommendItemView children and sizes each to a third of the screen width after
 * margins and padding. bindItems then shows and binds as many items as the category list provides.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.entity.ManageMyFaceObjListRsp;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.ScreenUtils;

import java.util.List;

public class NewCreateFaceObjDetailSetLayout extends LinearLayout {
    private FaceObjRecommendItemView item1;
    private FaceObjRecommendItemView item2;
    private FaceObjRecommendItemView item3;

    public NewCreateFaceObjDetailSetLayout(Context context) {
        this(context, null);
    }

    public NewCreateFaceObjDetailSetLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.new_create_face_obj_detail_set_layout, this);
        item1 = (FaceObjRecommendItemView) findViewById(R.id.set_item1);
        item2 = (FaceObjRecommendItemView) findViewById(R.id.set_item2);
        item3 = (FaceObjRecommendItemView) findViewById(R.id.set_item3);

        LayoutParams lp1 = (LayoutParams) item1.getLayoutParams();
        LayoutParams lp2 = (LayoutParams) item2.getLayoutParams();
        LayoutParams lp3 = (LayoutParams) item3.getLayoutParams();
        int c = calcItemSize(3);
        // The chained assignment gives all three the same width and height, making them squares of
        // one size; setLayoutParams applies each change.
        lp3.height = lp3.width = lp2.height = lp2.width = lp1.height = lp1.width = c;
        item1.setLayoutParams(lp1);
        item2.setLayoutParams(lp2);
        item3.setLayoutParams(lp3);
    }

    /**
     * For a screen 1080px wide at 3x density with 3 items, the two 30px gaps make 60 and the side
     * padding is 60, so each edge is (1080 - 120) / 3 = 320. A count of zero or less returns 0 and
     * avoids dividing by zero.
     */
    private int calcItemSize(int rowItemCount) {
        if (rowItemCount > 0) {
            final int marginCount = rowItemCount - 1;
            int commonMargin = DensityUtils2.dpToPx(10, AppUtils.getApplication().getResources().getDisplayMetrics()) * marginCount;
            int padding = 2 * DensityUtils2.dpToPx(10, AppUtils.getApplication().getResources().getDisplayMetrics());
            // (screen width - margins between items - side paddings) / item count
            int itemEdge = (ScreenUtils.getScreenWidth(AppUtils.getApplication()) - commonMargin - padding) / rowItemCount;

            return itemEdge;
        }
        return 0;
    }

    public void bindItems(List<FaceCategoryListDataBean> faceCategoryListDataBeans, ManageMyFaceObjListRsp bean, int faceObjPos) {
        // A null list changes nothing, and so does an empty one, since no size branch matches. In
        // both cases the items keep their earlier visibility and data.
        if (faceCategoryListDataBeans != null) {
            // With more than three entries, only the first three are bound, each with its list
            // position 0 to 2.
            if (faceCategoryListDataBeans.size() >= 3) {
                item1.setVisibility(View.VISIBLE);
                item2.setVisibility(View.VISIBLE);
                item3.setVisibility(View.VISIBLE);

                item1.bind(0, faceCategoryListDataBeans.get(0), bean, faceObjPos);
                item2.bind(1, faceCategoryListDataBeans.get(1), bean, faceObjPos);
                item3.bind(2, faceCategoryListDataBeans.get(2), bean, faceObjPos);
            } else if (faceCategoryListDataBeans.size() == 2) {
                item1.setVisibility(View.VISIBLE);
                item2.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the empty slot's space, so the bound items stay
                // at their usual positions in the row.
                item3.setVisibility(View.INVISIBLE);

                item1.bind(0, faceCategoryListDataBeans.get(0), bean, faceObjPos);
                item2.bind(1, faceCategoryListDataBeans.get(1), bean, faceObjPos);
            } else if (faceCategoryListDataBeans.size() == 1) {
                item1.setVisibility(View.VISIBLE);
                item2.setVisibility(View.INVISIBLE);
                item3.setVisibility(View.INVISIBLE);

                item1.bind(0, faceCategoryListDataBeans.get(0), bean, faceObjPos);
            }
        }
    }

}
