/*
 * A grid adapter with two kinds of cell: view type 0 is the add cell and view type 1 is a face
 * cell that loads its image through Fresco. Both kinds are drawn as squares of itemSize, so
 * setColumnCountAndItemSize must run before binding; until then itemSize is 0. deleteMode shows
 * the delete button on face cells. selectMode 1 hides any face that has no colorFaceUrl. Both
 * setters rebind every row by calling notifyDataSetChanged.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FloatWinFaceSelectAdapter extends BaseMultiItemQuickAdapter<FaceObjImg, BaseViewHolder> {
    public int columnCount = 6;
    private Context context;
    private int selectMode = 0;
    private boolean deleteMode = false;

    private int itemSize;

    public FloatWinFaceSelectAdapter(Context context, int selectMode) {
        super(null);
        this.context = context;
        // Type 0 is the add cell and type 1 is the face cell; these ids must match what
        // getItemType returns on FaceObjImg.
        addItemType(0, R.layout.float_win_face_select_item_add);
        addItemType(1, R.layout.float_win_face_select_item_face);
        this.selectMode = selectMode;
    }

    public void setDeleteMode(boolean bDel) {
        deleteMode = bDel;
        notifyDataSetChanged();
    }
    /** 列数, margin */
    public void setColumnCountAndItemSize(int count, int margin) {
        columnCount = count;
        // The cell width is the screen width, less the dp margins converted to pixels, split
        // across the columns with integer division. Example: 1080 px screen, margin 5 and count 6
        // gives dip2px(31), say 93 px, so (1080 - 93) / 6 = 164.
        itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(context, margin * columnCount + 1)) / columnCount;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setSelectMode(int selectMode) {
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            notifyDataSetChanged();
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, final FaceObjImg item) {
        View view = helper.getConvertView();
        if (helper.getItemViewType() == 0) {
            view.setVisibility(View.VISIBLE);
            ImageView facePic = helper.getView(R.id.add_face);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) facePic.getLayoutParams();
            params.height = params.width = itemSize;
            facePic.setLayoutParams(params);
        } else if (helper.getItemViewType() == 1) {
            SimpleDraweeView facePic = helper.getView(R.id.face_sdv);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) facePic.getLayoutParams();
            params.height = params.width = itemSize;
            facePic.setLayoutParams(params);
            facePic.getHierarchy().setPlaceholderImage(R.drawable.fw_face_candidate_default_icon);
            FrescoUtils.loadImage(facePic, item.imgUrl);
            helper.getView(R.id.btn_del).setVisibility(deleteMode? View.VISIBLE : View.GONE);
            // Visibility is set in both branches because a face holder hidden here can be reused
            // for a row that must be shown.
            if (selectMode == 1) {
                if (TextUtils.isEmpty(item.colorFaceUrl)) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                view.setVisibility(View.VISIBLE);
            }

        }
    }
}
