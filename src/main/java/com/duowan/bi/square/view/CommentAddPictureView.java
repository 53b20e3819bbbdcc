/*
 * Shows the pictures chosen for a comment as a horizontal strip of 100dp tiles, with an extra
 * "add" tile in front while fewer than maxCount are present, and keeps a counter TextView in step
 * with the count. Tapping the add tile asks for storage permission on Android 6.0 and later, or
 * else opens a multi-select picker limited to currentCount, the remaining quota. Pictures come in
 * through setPictureList as local file paths. Each tile's delete button removes its picture,
 * recomputes the quota and reports the new count to picNumListener. bindViews must run before the
 * strip is first laid out, because the adapter writes to countText and the add tile needs the
 * activity.
 */
package com.duowan.bi.square.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.duowan.bi.R;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.view.HorizontalListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.imageselector.ResourceSelectorAPI;

import java.io.File;
import java.util.ArrayList;

public class CommentAddPictureView extends RelativeLayout {
    /**
     * Quota handed to the picker as its maximum selection. It is set to maxCount at start and on
     * clear, and to maxCount minus the remaining pictures after a delete.
     */
    private int currentCount;
    private ArrayList<String> pictures = new ArrayList<String>(); //添加的图片
    private PictureAdapter adapter;
    /**
     * Cap on pictures. Once the list reaches it, the add tile is dropped and the counter shows
     * this value.
     */
    private int maxCount = 3;
    /**
     * Pictures already chosen; kept equal to the picture list size whenever the remaining quota is
     * recomputed.
     */
    private int selectedCount = 0;
    /**
     * Set to the current time on every tap of the add tile, before the permission check.
     */
    public long lastClickTime = 0;
    private HorizontalListView pictureGrid;
    private Activity activity;
    private TextView countText;
    /**
     * Called with the remaining picture count after each delete. It has no null check, so it must
     * be set before a delete button can be tapped.
     */
    private Callbacks.ResultCallback<Integer, Void> picNumListener;

    public CommentAddPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pictureGrid = new HorizontalListView(context,null);
        addView(pictureGrid);
        adapter = new PictureAdapter();
        pictureGrid.setAdapter(adapter);
        setBackgroundColor(Color.WHITE);
        // Runs setCurrentCount with the default 3, so the quota starts at 3 and selectedCount at 0
        // because the list is still empty.
        setMaxCount(maxCount);
    }

    /**
     * Sets the picker quota and refreshes selectedCount from the picture list.
     */
    private void setCurrentCount(int currentCount) {
        this.selectedCount = pictures.size();
        this.currentCount = currentCount;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setMaxCount(int maxCount){
        this.maxCount = maxCount;
        // The quota becomes the full maximum, whatever pictures are already held.
        setCurrentCount(maxCount);
    }

    public void setOnPicNumChangeListener(Callbacks.ResultCallback<Integer, Void> callback){
        this.picNumListener = callback;
    }

    /**
     * Copies the given paths into the existing list, replacing its contents; null leaves the list
     * as it was. The quota and selectedCount are not recomputed here.
     */
    public void setPictureList(ArrayList<String> pictrueList) {
        if (pictrueList != null) {
            pictures.clear();
            pictures.addAll(pictrueList);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean hasPictures() {
        return pictures != null && pictures.size() > 0;
    }

    /**
     * Needs the activity from bindViews. Select type 1 with multi-select, the camera entry, and at
     * most currentCount items; 3889 is the request code of the launch.
     */
    public void openPicker() {
        ResourceSelectorAPI.newBuilderForActivity(activity)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setSelectType(1)
                .setMultiSelect(true)
                .setMaxCount(currentCount)
                .setShowCamera(true)
                .setRequestCode(3889)
                .start();
    }

    public void bindViews(Activity activity, TextView countText){
        this.activity = activity;
        this.countText = countText;
    }

    /**
     * Empties the list, hides the counter and restores the full quota; countText must already be
     * bound.
     */
    public void clearPictures(){
        pictures.clear();
        adapter.notifyDataSetChanged();
        countText.setVisibility(GONE);
        setCurrentCount(maxCount);
    }

    /**
     * Cells are built in code, not inflated: a drawee at child 0 and a delete icon at child 1. The
     * add tile, when shown, always occupies position 0.
     */
    class PictureAdapter extends BaseAdapter {

        /**
         * Written by getCount and read by getView, so getView decides the add tile and the index
         * shift from the last count taken.
         */
        private boolean full = false;
        
        private final int imageSize;
        private final int thumbSize;
        private final int spacing;
        public PictureAdapter() {
            imageSize = DensityUtils2.dpToPx(100, getResources().getDisplayMetrics());
            thumbSize = imageSize;
            // Tiles are 100dp square with a 5dp margin on every side, so each cell is 110dp
            // across.
            spacing = DensityUtils2.dpToPx(5, getResources().getDisplayMetrics());
        }

        @Override
        public int getCount() {
            int count = pictures.size();
            // With maxCount 3: two pictures give full = false and a count of 3 (add tile plus 2);
            // three pictures give full = true and a count of 3 with no add tile.
            full = count >= maxCount;
            if (!full) {
                count++;
            }
            if (full){
                countText.setVisibility(VISIBLE);
                countText.setText(String.valueOf(maxCount));
            }else{
                // The number of real pictures once the add tile is taken off; the counter hides at
                // zero and shows 1 or 2 otherwise.
                int checkCount = count-1;
                if(checkCount==0){
                    countText.setVisibility(GONE);
                }else{
                    countText.setVisibility(VISIBLE);
                }
                countText.setText(String.valueOf(checkCount));
            }
            return count;
        }


        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is built only when none is recycled; the code below finds its parts by
            // child index, so picView must be added first and delView second.
            if (convertView == null) {
                convertView = new RelativeLayout(getContext());
                SimpleDraweeView picView = new SimpleDraweeView(getContext());
                RelativeLayout rel = (RelativeLayout) convertView;
                rel.addView(picView);
                LayoutParams param = new LayoutParams(thumbSize, imageSize);
                param.leftMargin = spacing;
                param.rightMargin = spacing;
                param.topMargin = spacing;
                param.bottomMargin = spacing;
                picView.setLayoutParams(param);
                ImageView delView = new ImageView(getContext());
                delView.setImageResource(R.drawable.bi_btn_del_comment_pic_selector);
                // The id lets the delete icon's ALIGN_RIGHT and ALIGN_TOP rules point at the
                // picture. The rules are added to params already passed to addView, so they are
                // set again.
                picView.setId(R.id.btn_like);
                picView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                LayoutParams paramTop = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramTop.leftMargin = spacing;
                paramTop.rightMargin = spacing;
                paramTop.topMargin = spacing;
                paramTop.bottomMargin = spacing;
                rel.addView(delView, paramTop);

                //删除按钮的位置
                paramTop.addRule(RelativeLayout.ALIGN_RIGHT, picView.getId());
                paramTop.addRule(RelativeLayout.ALIGN_TOP, picView.getId());
                delView.setLayoutParams(paramTop);
            }
            RelativeLayout rel = (RelativeLayout) convertView;
            final SimpleDraweeView picView = (SimpleDraweeView) rel.getChildAt(0);
            final View delView = rel.getChildAt(1);
            // 显示添加图片控件
            if (position == 0 && !full) {
                delView.setVisibility(View.GONE);
                picView.setImageResource(R.drawable.bi_comment_add_pic_btn_selector);
                picView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (activity !=null) {
                            lastClickTime = System.currentTimeMillis();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int sdcardPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                // Without the permission, the request is made with code 3009 and
                                // this tap does not open the picker.
                                if (sdcardPermission != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            3009);
                                    return;
                                }
                            }
                            openPicker();
                        }

                    }
                });

            }
            // 显示图片
            else {
                delView.setVisibility(View.VISIBLE);
                picView.setOnClickListener(null);
                int index = position;
                if (!full) {
                    // The add tile shifts pictures by one: with two pictures, position 2 shows
                    // index 1.
                    index--;
                }
                ImageRequestBuilder requestBuilder = ImageRequestBuilder
                        .newBuilderWithSource(Uri.fromFile(new File(pictures.get(index))))
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(new ResizeOptions(thumbSize, imageSize));
                DraweeController imageController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(requestBuilder.build())
                        .setOldController(picView.getController())
                        .setAutoPlayAnimations(UrlStringUtils.isGif(pictures.get(index)))
                        .build();
                picView.setController(imageController);
                // The index is fixed at bind time. A delete calls notifyDataSetChanged, so the
                // cells rebind and pick up the shifted indices.
                final int finalIndex = index;
                delView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pictures.remove(finalIndex);
                        // With maxCount 3 and two pictures, deleting one leaves 1, so the quota
                        // becomes 2 and selectedCount becomes 1, which is then passed to the
                        // listener.
                        setCurrentCount(maxCount-pictures.size());
                        adapter.notifyDataSetChanged();
                        picNumListener.invoke(selectedCount);
                    }
                });
            }

            return convertView;
        }

    }
}
