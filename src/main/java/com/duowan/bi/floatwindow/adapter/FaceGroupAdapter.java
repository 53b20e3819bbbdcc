/*
 * Lays out face groups three to a list row and keeps a two-level selection. getView inflates or
 * reuses a row, and bindRow takes that row's slice of up to three groups. It binds each face
 * layout with its global index (row * 3 + col) and shows the expansion strip under the row that is
 * currently expanded. Tapping a group with several faces opens or closes that row's strip of round
 * icons, whose taps go to userFaceClickListener; tapping a single-face group selects it or starts
 * a download. selectedIndex marks the chosen group, selectedRow, selectedCol and selectedOffset
 * describe the open strip, and each click rebinds rows from these fields through
 * notifyDataSetChanged.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.entity.FaceGroupRsp;
import com.duowan.bi.floatwindow.view.ExpanUserFaceSdv;
import com.duowan.bi.floatwindow.view.FloatWinUserFaceLayout;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.biger.BiBaseListView;
import com.dralavo.commonutil.util.PreferenceStore;

import java.util.List;

/**
 * Function:人脸组
 */
public class FaceGroupAdapter extends BaseListAdapter<FaceGroupRsp> {

    /**
     * Global index of the chosen group; bindFaceLayout compares it with each layout's index to
     * draw the selected style, and -1 matches nothing.
     */
    private int selectedIndex = -1;
    /**
     * Row and column of the open strip; -1 in both means no row is expanded, and bindRow compares
     * selectedRow with each row index.
     */
    private int selectedRow = -1;
    private int selectedCol = -1;
    /**
     * Margin in pixels for the strip, from computeOffset for groups of exactly two faces and 15dp
     * otherwise.
     */
    private int selectedOffset = 0;
    /**
     * Kept only to scroll the expanded row into view after a tap.
     */
    private BiBaseListView listView;
    /**
     * Face type passed to binding, file checks and the select listener.
     */
    private int faceType;

    private OnFaceSelectListener selectListener;

    public interface OnFaceSelectListener {
        void onFaceSelected(FaceGroupRsp faceGroup, String path, int faceType);
    }

    public FaceGroupAdapter(Context context, BiBaseListView list) {
        super(context);
        this.listView = list;
    }

    @Override
    public int getCount() {
        // Reports the base class's count of three-item pages, so each list position is one row of
        // up to three groups.
        return getPageCount(3);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.float_window_face_select_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // Reused views are rebound fully here, so no state set for a previous row survives.
        bindRow(position, holder);

        return convertView;
    }

    private void resetSelection() {
        selectedRow = -1;
        selectedCol = -1;
    }

    /**
     * Returns how many groups the row holds, 0 when its page is null or empty.
     */
    protected int bindRow(int rowIndex, ItemHolder holder) {
        List<FaceGroupRsp> result = getPage(rowIndex, 3);

        // The strip and triangles are set from selectedRow for every bind, so a reused view that
        // last showed the expanded row loses its strip.
        if (selectedRow == rowIndex) {
            holder.updateSelection(true, selectedCol, selectedOffset);
        } else {
            holder.setSelected(false);
        }

        // An empty page hides the whole row instead of showing three blank slots.
        if (null == result || 0 == result.size()) {
            holder.itemView.setVisibility(View.GONE);
            return 0;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        int count = result.size();
        FaceGroupRsp faceGroup0 = null, faceGroup1 = null, faceGroup2 = null;
        // The cases fall through: 3 fills slots 2, 1 and 0, 2 fills slots 1 and 0, and 1 fills
        // only slot 0; slots left null are hidden by bindFaceLayout.
        switch (count) {
            case 3:
                faceGroup2 = result.get(2);
                holder.faceLayout2.setOnClickListener(itemClickListener);
            case 2:
                faceGroup1 = result.get(1);
                holder.faceLayout1.setOnClickListener(itemClickListener);
            case 1:
                faceGroup0 = result.get(0);
                holder.faceLayout0.setOnClickListener(itemClickListener);
            default:
        }

        bindFaceLayout(faceGroup0, holder.faceLayout0, rowIndex, 0, faceType);
        bindFaceLayout(faceGroup1, holder.faceLayout1, rowIndex, 1, faceType);
        bindFaceLayout(faceGroup2, holder.faceLayout2, rowIndex, 2, faceType);

        return count;
    }

    /**
     * A null group hides the slot; otherwise the layout gets its global index and row/column, used
     * later by the click listeners.
     */
    private void bindFaceLayout(FaceGroupRsp faceGroup, FloatWinUserFaceLayout item, int row, int col, int type) {
        if (faceGroup == null) {
            item.setVisibility(View.GONE);
        } else {
            item.setVisibility(View.VISIBLE);
            // Example: row 2, column 1 gives index 7, the same position getItem reads in the click
            // listeners.
            int index = row * 3 + col;
            item.bind(type, faceGroup, index, row, col);
            item.setSelectedStyle(index == selectedIndex, type);
        }
    }

    /**
     * Handles a tap on one icon inside an expanded strip.
     */
    private View.OnClickListener userFaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ExpanUserFaceSdv itemSdv = (ExpanUserFaceSdv) v;
            // refreshBorders highlights the tapped icon, stores its image URL, and returns the
            // group index the icons were built with.
            selectedIndex = itemSdv.refreshBorders(faceType);

            FaceGroupRsp faceGroup = getItem(selectedIndex);
            // With the face file present the strip closes and the listener gets this icon's face
            // URL; otherwise only a download starts and the strip stays open.
            if (faceGroup.isFaceFileExist(faceType)) {
                resetSelection();
                notifyDataSetChanged();
                if (null != selectListener) {
                    selectListener.onFaceSelected(faceGroup, itemSdv.getFaceUrl(), faceType);
                }
            } else {
                ToastHelper.showText("开始下载人脸数据...");
                faceGroup.downloadAllFace();
            }
        }
    };

    /**
     * Handles a tap on a group cell: multi-face groups toggle the strip, single-face groups are
     * selected directly.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final FloatWinUserFaceLayout item = (FloatWinUserFaceLayout) v;
            int index = item.getIndex();
            // The new marker is cleared both on the view and in the data, so the next bind does
            // not bring it back.
            item.hideNewTag();
            FaceGroupRsp faceGroup = getItem(index);
            faceGroup.isNew = false;

            if (faceGroup.hasMultipleFace()) {
                // Tapping the cell whose strip is already open closes it.
                if (selectedRow == item.getRowIndex() && selectedCol == item.getColIndex()) {
                    resetSelection();
                } else {
                    // The tag is the row's ItemHolder, set on each face layout in the ItemHolder
                    // constructor.
                    ItemHolder itemHolder = (ItemHolder) v.getTag();
                    selectedRow = item.getRowIndex();
                    selectedCol = item.getColIndex();
                    selectedOffset = faceGroup.faceGroupImgList.size() == 2 ? computeOffset(item) :
                            ScreenUtils.dipToPx(context, 15);

                    // Rebuilds the strip's icons for this group, each carrying the group's global
                    // index.
                    ExpanUserFaceSdv.populateFaceViews(context, item.getIndex(), itemHolder.userIconLayout,
                            faceGroup, userFaceClickListener);

                    // After 100 ms the list scrolls to the expanded row; the row number is a list
                    // position because each position is one row.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(FaceGroupAdapter.this.selectedRow);
                        }
                    }, 100);
                }
            } else {
                // Selects the group, reports its current face URL, stores its image URL under the
                // group's cache key, and closes any open strip.
                if (faceGroup.isFaceFileExist(faceType)) {
                    selectedIndex = index;
                    if (null != selectListener) {
                        selectListener.onFaceSelected(faceGroup, faceGroup.getCurrUserFaceUrl(faceType), faceType);
                    }
                    PreferenceStore.putString2(FaceGroupRsp.getFaceCacheKey(faceType, faceGroup.faceGroupId),
                            faceGroup.getCurrUserImgUrl(faceType));
                    resetSelection();
                } else {
                    ToastHelper.showText("开始下载人脸数据...");
                    faceGroup.downloadAllFace();
                }
            }

            // Rebinds all rows so the new selection, strip and cleared markers show.
            notifyDataSetChanged();
        }
    };

    /**
     * Returns a margin that centres a 95dp area under a layout of this width, shifted by the 15dp
     * gap: with width 300px and 1dp = 2px, 30 + 150 - 95 = 85px. It uses the measured width, so
     * the layout must have been measured.
     */
    private int computeOffset(FloatWinUserFaceLayout item) {
        int width = item.getMeasuredWidth();
        int padding = ScreenUtils.dipToPx(context, 15);
        int iconAreaWidth = ScreenUtils.dipToPx(context, 95);

        return padding + width / 2 - iconAreaWidth / 2;
    }

    /**
     * Caches a row's three face layouts, their pointer triangles and the strip, and sizes the
     * layouts once on creation.
     */
    class ItemHolder {
        public View itemView;
        public FloatWinUserFaceLayout faceLayout0;
        public FloatWinUserFaceLayout faceLayout1;
        public FloatWinUserFaceLayout faceLayout2;
        public View triangleIndex0;
        public View triangleIndex1;
        public View triangleIndex2;
        public LinearLayout userIconLayout;

        public ItemHolder(View itemView) {
            this.itemView = itemView;
            faceLayout0 = (FloatWinUserFaceLayout) itemView.findViewById(R.id.user_face0);
            faceLayout1 = (FloatWinUserFaceLayout) itemView.findViewById(R.id.user_face1);
            faceLayout2 = (FloatWinUserFaceLayout) itemView.findViewById(R.id.user_face2);

            triangleIndex0 = itemView.findViewById(R.id.triangle_index0);
            triangleIndex1 = itemView.findViewById(R.id.triangle_index1);
            triangleIndex2 = itemView.findViewById(R.id.triangle_index2);

            userIconLayout = (LinearLayout) itemView.findViewById(R.id.user_icon_layout);

            int padding = ScreenUtils.dipToPx(context, 15);
            // Three layouts share the screen width minus four 15dp gaps: on a 1080px screen with
            // 1dp = 3px, (1080 - 180) / 3 = 300px each.
            int width = (DensityUtils.getScreenWidth(context) - padding * 4) / 3;
            // One LayoutParams instance is shared by all three layouts, each with the same left
            // gap.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            lp.leftMargin = padding;
            faceLayout0.setLayoutParams(lp);
            faceLayout1.setLayoutParams(lp);
            faceLayout2.setLayoutParams(lp);

            // Each layout carries this holder so itemClickListener can reach the row's strip from
            // the tapped view.
            faceLayout0.setTag(this);
            faceLayout1.setTag(this);
            faceLayout2.setTag(this);
        }

        public void setSelected(boolean selected) {
            updateSelection(selected, -1, 0);
        }

        /**
         * All triangles are hidden first, so at most one is visible after setTriangleGravity.
         */
        public void updateSelection(boolean selected, int index, int offset) {
            triangleIndex0.setVisibility(View.INVISIBLE);
            triangleIndex1.setVisibility(View.INVISIBLE);
            triangleIndex2.setVisibility(View.INVISIBLE);
            if (selected) {
                userIconLayout.setVisibility(View.VISIBLE);
                setTriangleGravity(index, offset);
            } else {
                userIconLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Column 0 aligns the strip left with offset as left margin, 1 centres it with no margins,
         * 2 aligns it right with offset as right margin; any other index leaves triangles hidden
         * and params unchanged.
         */
        public void setTriangleGravity(int index, int offset) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) userIconLayout.getLayoutParams();
            switch (index) {
                case 0:
                    triangleIndex0.setVisibility(View.VISIBLE);
                    lp.gravity = Gravity.LEFT;
                    lp.leftMargin = offset;
                    break;
                case 1:
                    triangleIndex1.setVisibility(View.VISIBLE);
                    lp.gravity = Gravity.CENTER;
                    lp.rightMargin = 0;
                    lp.leftMargin = 0;
                    break;
                case 2:
                    triangleIndex2.setVisibility(View.VISIBLE);
                    lp.gravity = Gravity.RIGHT;
                    lp.rightMargin = offset;
                    break;
            }

            userIconLayout.setLayoutParams(lp);
        }
    }

    public void setOnFaceSelectListener(OnFaceSelectListener listener) {
        this.selectListener = listener;
    }
}
