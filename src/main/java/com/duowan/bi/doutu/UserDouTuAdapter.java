/*
 * Shows a user's local emoticon images three per row, with an edit mode in which cells can be
 * selected and the selected images deleted. The selection is kept in the owning
 * UserDouTuActivity's selectedIndexes list as flat item indexes (row * 3 + column). The adapter
 * reads that list when binding cells and rewrites it in selectAll and deleteSelectedImages, while
 * the allSelected flag overrides it during drawing. Cell clicks are forwarded, with the image and
 * its index, to the OnImgClickListener given to setImgClickListener.
 */
package com.duowan.bi.doutu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.common.BaseListAdapter;
import com.duowan.bi.doutu.view.EmoticonCornerImgLayout;
import com.duowan.bi.ebevent.IntCtorEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.floatwindow.FloatWinDataManager;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserDouTuAdapter extends BaseListAdapter<DouTuHotImg> {

    private UserDouTuActivity activity;

    private boolean editMode = false;//是否编辑模式

    private boolean allSelected = false;//是否全选状态(全选或全不选状态)

    private final int spacing;//表情间的间隔

    private final int itemWidth;

    private UserDouTuAdapter.OnImgClickListener imgClickListener;//item图片点击事件监听

    public UserDouTuAdapter(UserDouTuActivity activity) {
        super(activity);

        this.activity = activity;

        // Four spacings are taken from the screen width because each of the three cells has a left
        // margin of one spacing, leaving one more spacing at the right edge. Assuming dip2px
        // scales by density 3 on a 1080px screen, spacing is 30 and (1080 - 120) / 3 = 320px per
        // square cell.
        spacing = ScreenUtils.dip2px(context, 10f);
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - spacing * 4) / 3;
    }

    @Override
    public int getCount() {
        int count = 0;

        if (items != null) {
            double total = items.size();
            count = (int) Math.ceil(total / 3);
        }

        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        }
        else {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_doutu_list_item_layout, parent, false);

            holder = new ItemViewHolder(convertView, itemWidth, spacing);

            convertView.setTag(holder);
        }

        //设置每个表情的默认背景
        setPlaceholders(holder);
        //绑定item数据
        bindRowItems(position, holder);
        // These run after bindRowItems, so the selection state is applied last, from the
        // allSelected flag or else from the selected indexes of the bound cells.
        updateSelectButtons(holder);
        applySelectionState(holder);

        return convertView;
    }

    /**
     * 计算一共有多少张图片
     * @return
     */
    public int getImageCount() {
        // Counts images, not rows; unlike getCount it does not check items for null.
        return items.size();
    }

    /**
     * 根据索引,返回列表应该渲染哪几张表情
     * @param rowIndex
     * @return
     */
    protected List<DouTuHotImg> getRowItems(int rowIndex) {
        // Row r covers items [r * 3, r * 3 + 3), except the last row, which ends at items.size();
        // with 5 items, row 1 is subList(3, 5). Rows at or past getCount() return null.
        int rowCount = getCount();
        if (rowIndex >= rowCount) {
            return null;
        }

        int lastPosition = 0;

        int fromPos = rowIndex * 3;

        if (rowIndex == (rowCount - 1)) {
            lastPosition = items.size();
        }
        else {
            lastPosition = (rowIndex + 1) * 3;
        }

        List<DouTuHotImg> slice = items.subList(fromPos, lastPosition);

        return slice;
    }

    //初始化表情资源
    private class ItemViewHolder {
        View rowView;
        EmoticonCornerImgLayout cellOne;
        EmoticonCornerImgLayout cellTwo;
        EmoticonCornerImgLayout cellThree;

        public ItemViewHolder(View convertView, int itemWidth, int itemMargin) {
            this.rowView = convertView;

            cellOne = ((EmoticonCornerImgLayout) convertView.findViewById(R.id.emoticon0));
            cellTwo = ((EmoticonCornerImgLayout) convertView.findViewById(R.id.emoticon1));
            cellThree = ((EmoticonCornerImgLayout) convertView.findViewById(R.id.emoticon2));

            // One LayoutParams object is shared by all three cells, making each a square of
            // itemWidth with a left margin of one spacing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            params.leftMargin = itemMargin;

            cellOne.setLayoutParams(params);
            cellTwo.setLayoutParams(params);
            cellThree.setLayoutParams(params);
        }
    }

    /**
     * 填充列表
     * @param position
     * @param holder
     */
    protected int bindRowItems(int position, ItemViewHolder holder) {
        // Returns how many images the row shows, from 1 to 3, or 0 after hiding the whole row when
        // its slice is null or empty.
        int leastSize;
        List<DouTuHotImg> slice = getRowItems(position);

        if (slice == null || slice.size() == 0) {
            holder.rowView.setVisibility(View.GONE);
            return 0;
        }
        else {
            holder.rowView.setVisibility(View.VISIBLE);

            leastSize = slice.size();
        }

        DouTuHotImg firstImg = null;
        DouTuHotImg secondImg = null;
        DouTuHotImg thirdImg = null;

        // Cases fall through on purpose: a row of 3 sets up cells three, two and one, and a row of
        // 2 starts at cell two. Each filled cell gets the click listener and a selection check.
        switch (leastSize) {
            case 3:
                thirdImg = slice.get(2);
                holder.cellThree.setOnClickListener(itemClickListener);
                updateSelectedState(holder.cellThree);
            case 2:
                secondImg = slice.get(1);
                holder.cellTwo.setOnClickListener(itemClickListener);
                updateSelectedState(holder.cellTwo);

            case 1:
                firstImg = slice.get(0);
                holder.cellOne.setOnClickListener(itemClickListener);
                updateSelectedState(holder.cellOne);
                break;
            default:
                break;
        }


        // Each cell's index is its flat position row * 3 + column, so row 2's cells get 6, 7 and 8
        // even when the row holds fewer images; empty cells are bound with a null path.
        if (firstImg == null) {
            holder.cellOne.bindData(null, (position * 3) + 0);
        }
        else {
            String fimgUrl = getImagePath(firstImg);
            holder.cellOne.bindData(fimgUrl, (position * 3) + 0);
        }

        if (secondImg == null) {
            holder.cellTwo.bindData(null, (position * 3) + 1);
        }
        else {
            String simgUrl = getImagePath(secondImg);
            holder.cellTwo.bindData(simgUrl, (position * 3) + 1);
        }

        if (thirdImg == null) {
            holder.cellThree.bindData(null, (position * 3) + 2);
        }
        else {
            String timgUrl = getImagePath(thirdImg);
            holder.cellThree.bindData(timgUrl, (position * 3) + 2);
        }

        return leastSize;
    }

    /**
     * 将选中的表情从集合中"删除"
     */
    public void deleteSelectedImages() {
        // Sorted in descending order so that removing a higher index does not shift the lower
        // indexes still to be removed; with selections [1, 4], index 4 goes first and 1 still
        // points at the same image.
        Collections.sort(activity.selectedIndexes, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                if (lhs.intValue() > rhs.intValue()) {
                    return -1;
                }
                else if (lhs.intValue() < rhs.intValue()) {
                    return 1;
                }
                else {
                    return 0;
                }
            }
        });

        File delPicFile = null;
        for (int i = 0; i < activity.selectedIndexes.size(); ++i) {
            int index = activity.selectedIndexes.get(i);

            // pic_type 2 deletes the GIF thumbnail path; any other type deletes the fthumb path.
            if (items.get(index).pic_type == 2) {
                delPicFile = new File(items.get(index).fgif_thumb);
            }
            else {
                delPicFile = new File(items.get(index).fthumb);
            }

            // The item leaves the list only when its path is an existing regular file; that file
            // is then deleted and its path is removed from the floating-window cache.
            if (delPicFile.isFile() && delPicFile.exists()) {
                //先从列表删除
                items.remove(index);
                //再删除文件
                delPicFile.delete();
                //删除悬浮窗数据库缓存
                FloatWinDataManager.removeHotImage(delPicFile.getAbsolutePath());
            }
        }

        //通知外部逻辑,本地表情数量更改.
        EventBus.getDefault().post(new IntCtorEvent(0));

        //数据刷新后, 提示用户一共删除了多少张表情
        ToastHelper.showText("成功删除" + String.valueOf(activity.selectedIndexes.size())  + "个表情~");

        if (activity.selectedIndexes != null) {
            activity.selectedIndexes.clear();
        }

        // When no images remain, the activity is told to return to main; otherwise the select-all
        // state and the delete-button count are reset to zero.
        if (items.size() == 0) {
            activity.shouldReturnToMain();
        }
        else {
            activity.setSelectAllState(false);
            activity.updateDeleteButton(0);
        }

        notifyDataSetChanged();
    }


    /**
     * Looks up the clicked image in items by the cell's index, which is the flat item index, and
     * does nothing when no imgClickListener is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (imgClickListener != null) {
                EmoticonCornerImgLayout clickedItem = (EmoticonCornerImgLayout) v;
                int i = clickedItem.getIndex();

                imgClickListener.onImgClick(clickedItem, items.get(i), i);
            }
        }
    };

    /**
     * Entering or leaving edit mode always clears the select-all flag and redraws; selectedIndexes
     * is left as it is.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        allSelected = false;

        notifyDataSetChanged();
    }

    /**
     * Sets the drawing flag, then rebuilds selectedIndexes to hold every index from 0 to
     * items.size() - 1 when selecting, or none when not. The delete button is then given the new
     * count.
     */
    public void selectAll(boolean isSelected) {
        this.allSelected = isSelected;

        notifyDataSetChanged();

        activity.selectedIndexes.clear();

        if (allSelected) {
            for (int i = 0; i < items.size(); ++i) {
                activity.selectedIndexes.add(i);
            }
        }

        activity.updateDeleteButton(activity.selectedIndexes.size());
    }

    /**
     * Returns null for a null item or for a pic_type other than 1 or 2.
     */
    public String getImagePath(DouTuHotImg data) {
        if (data != null) {
            if (data.pic_type == 2) {
                return data.fgif_thumb;
            }
            else if (data.pic_type == 1) {
                return data.fthumb;
            }
        }

        return null;
    }

    /**
     * Marks the cell selected only when its current index appears in selectedIndexes, found by a
     * linear scan.
     */
    private void updateSelectedState(EmoticonCornerImgLayout emoticonCornerImgLayout) {
        boolean selected = false;
        int cellIndex = emoticonCornerImgLayout.getIndex();
        for (int i = 0; i < activity.selectedIndexes.size(); ++i) {
            if (activity.selectedIndexes.get(i) == cellIndex) {
                selected = true;
                break;
            }
        }

        if (selected) {
            emoticonCornerImgLayout.setItemSelectedState(true);
        }
        else {
            emoticonCornerImgLayout.setItemSelectedState(false);
        }
    }

    /**
     * In edit mode every cell's select button is shown and its mark cleared before
     * applySelectionState sets the real state; outside edit mode only the buttons are hidden.
     */
    private void updateSelectButtons(ItemViewHolder holder) {
        if (editMode) {
            holder.cellOne.setItemSelectedBtnVisibility(View.VISIBLE);
            holder.cellOne.setItemSelectedState(false);
            holder.cellTwo.setItemSelectedBtnVisibility(View.VISIBLE);
            holder.cellTwo.setItemSelectedState(false);
            holder.cellThree.setItemSelectedBtnVisibility(View.VISIBLE);
            holder.cellThree.setItemSelectedState(false);
        }
        else {
            holder.cellOne.setItemSelectedBtnVisibility(View.GONE);
            holder.cellTwo.setItemSelectedBtnVisibility(View.GONE);
            holder.cellThree.setItemSelectedBtnVisibility(View.GONE);
        }
    }

    private void applySelectionState(ItemViewHolder holder) {
        if (allSelected) {
            holder.cellOne.setItemSelectedState(allSelected);
            holder.cellTwo.setItemSelectedState(allSelected);
            holder.cellThree.setItemSelectedState(allSelected);
        }
        else {
            updateSelectedState(holder.cellOne);
            updateSelectedState(holder.cellTwo);
            updateSelectedState(holder.cellThree);
        }
    }

    public void setImgClickListener(OnImgClickListener imgClickListener) {
        this.imgClickListener = imgClickListener;
    }

    private void setPlaceholders(ItemViewHolder holder) {
        holder.cellOne.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        holder.cellTwo.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
        holder.cellThree.setPlaceholderImage(R.drawable.float_win_img_default_bg_shape);
    }

    /**
     * Unlike selectAll, only sets the flag: there is no redraw and selectedIndexes is not changed,
     * so it takes effect at the next getView.
     */
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    public interface OnImgClickListener {
        public void onImgClick(EmoticonCornerImgLayout view, DouTuHotImg emoticon, int index);
    }
}
