/*
 * Shows a horizontal strip of picture tiles for a submission, with at most maxPictures (3) filled
 * slots followed by one "add" tile while any slot is still free. The constructor builds a
 * HorizontalListView backed by the inner PictureAdapter, and both read the shared pictures list.
 * The add tile opens the image picker through the Activity set with setActivity, after a
 * storage-permission check. Close buttons remove pictures either directly or after the optional
 * onPicDelListener confirms. getCount keeps selectLimit equal to the number of free slots, so the
 * picker never offers more than can be added.
 */
package com.duowan.bi.square.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.HorizontalListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.dralavo.imageselector.filter.SelectableFilter;

import java.io.File;
import java.util.ArrayList;

/**
 * 添加图片
 */
public class SubmissionAddPictureView extends RelativeLayout {

    private HorizontalListView pictureListView;
    /**
     * Local file paths or "http:" addresses in display order; getPictures hands out this same
     * list, not a copy.
     */
    ArrayList<String> pictures = new ArrayList<>();
    private PictureAdapter adapter;
    private Activity activity;
    private int maxPictures = 3;
    /**
     * Maximum count passed to the picker; getCount and deletePicture reset it to the free-slot
     * count.
     */
    private int selectLimit;
    /**
     * Free slots left (maxPictures minus pictures.size()), refreshed on each getCount call while
     * not full.
     */
    private int extraCount = 0;
    /**
     * Tiles are square: itemWidth and itemSize are set from the same value in the constructor.
     */
    private final int itemWidth;
    private final int itemSize;

    /**
     * Set to the current time each time the add tile is tapped with an Activity present.
     */
    public long lastClickTime;
    /**
     * When set, asked to confirm each deletion with the picture string and a callback; deletion
     * happens only if the callback receives true.
     */
    Callbacks.ColorSelectFunc<String, Callbacks.ResultCallback<Boolean, Void>, Void> onPicDelListener;

    public SubmissionAddPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Worked example: a 1080 px wide screen at density 3 gives itemPadding 30 px and itemSize
        // (1080 - 30) / 3 = 350 px, so three tiles fill the width.
        int itemPadding = DensityUtils2.dpToPx(10f, getResources().getDisplayMetrics());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        itemSize = (metrics.widthPixels - itemPadding) / maxPictures;
        itemWidth = itemSize;
        // The list is exactly one tile high.
        LayoutParams pictureListViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemSize);
        pictureListView = new HorizontalListView(context, null);
        addView(pictureListView, pictureListViewParams);
        adapter = new PictureAdapter();
        pictureListView.setAdapter(adapter);
        // Starts with all three slots offered to the picker.
        setImageConfig(maxPictures);
    }

    private void setImageConfig(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnPicDelListener(Callbacks.ColorSelectFunc<String, Callbacks.ResultCallback<Boolean, Void>, Void> onPicDelListener) {
        this.onPicDelListener = onPicDelListener;
    }

    /**
     * Appends to the existing pictures rather than replacing them; null is ignored. Nothing here
     * caps the total, so more than maxPictures entries simply makes the adapter show them all with
     * no add tile.
     */
    public void setPictureList(ArrayList<String> pictures) {
        if (pictures != null) {
            this.pictures.addAll(pictures);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs setActivity first; the picker's maximum is selectLimit, which getCount keeps at the
     * number of free slots, and the selection is tagged with request code 8 for the Activity to
     * match.
     */
    public void openPicker() {
        ResourceSelectorAPI.newBuilderForActivity(activity)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setSelectType(1)
                .setMultiSelect(true)
                .setMaxCount(selectLimit)
                .setShowCamera(true)
                .setFilters(new SelectableFilter[]{
                        new FileTypeSelectableFilter(2, "gif")
                })
                .setRequestCode(8)
                .start();
    }

    /**
     * Each row is a RelativeLayout whose child 0 is the SimpleDraweeView and child 1 the close
     * button; getView depends on that order when reusing views.
     */
    class PictureAdapter extends BaseAdapter {

        /**
         * Recomputed on every getCount call; getView calls getCount before reading it.
         */
        private boolean isFull = false;
        private final int itemPadding = DensityUtils2.dpToPx(5f, getResources().getDisplayMetrics());
        private final int innerPadding = DensityUtils2.dpToPx(1f, getResources().getDisplayMetrics());

        @Override
        public int getCount() {
            // Besides counting, this updates extraCount and selectLimit. Example: with 1 picture,
            // count is 1, extraCount becomes 2, selectLimit becomes 2, and 2 rows are returned
            // (the picture plus the add tile). With 3 pictures no add tile is counted.
            int count = pictures.size();
            isFull = (count >= maxPictures);
            if (!isFull) {
                extraCount = maxPictures - count;
                setImageConfig(extraCount);
                count += 1;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inset by itemPadding on every side; with the 350 px tile and 15 px padding from 5 dp
            // at density 3, the image is 320 x 320 px.
            LayoutParams params = new LayoutParams(itemWidth - itemPadding * 2, itemSize - itemPadding * 2);
            if (convertView == null) {
                RelativeLayout wrapper = new RelativeLayout(getContext());
                convertView = wrapper;
                SimpleDraweeView image = new SimpleDraweeView(getContext());
                wrapper.addView(image);
                params.leftMargin = itemPadding;
                params.rightMargin = itemPadding;
                params.topMargin = itemPadding;
                params.bottomMargin = itemPadding;
                image.setLayoutParams(params);
                ImageView close = new ImageView(getContext());
                close.setImageResource(R.drawable.bi_btn_del_comment_pic_selector);
                // The id only serves as the anchor for the close button's ALIGN_RIGHT and
                // ALIGN_TOP rules below.
                image.setId(R.id.btn_like);
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                closeParams.leftMargin = innerPadding;
                closeParams.rightMargin = innerPadding;
                closeParams.topMargin = innerPadding;
                closeParams.bottomMargin = innerPadding;
                // Padding is in raw pixels, not dp, and enlarges the close button's touch area.
                close.setPadding(15, 15, 15, 15);
                wrapper.addView(close, closeParams);
                closeParams.addRule(RelativeLayout.ALIGN_RIGHT, image.getId());
                closeParams.addRule(RelativeLayout.ALIGN_TOP, image.getId());
                close.setLayoutParams(closeParams);
            }
            RelativeLayout wrapper = (RelativeLayout) convertView;
            SimpleDraweeView image = (SimpleDraweeView) wrapper.getChildAt(0);
            View close = wrapper.getChildAt(1);
            // The last row is the add tile only when the list is not full; when full every row,
            // including the last, shows a picture.
            if (position != getCount() - 1 || isFull) {
                close.setVisibility(View.VISIBLE);
                image.setOnClickListener(null);
                // Strings starting with "http:" are loaded as URIs; every other string is treated
                // as a local file path. The request is resized to the tile size so full-size
                // images are not decoded.
                ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(pictures.get(position).startsWith("http:") ?
                        Uri.parse(pictures.get(position)) :
                        Uri.fromFile(new File(pictures.get(position))))
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(new ResizeOptions(itemWidth, itemSize));
                // Passing the old controller lets a reused row swap images in place; animation
                // plays only when UrlStringUtils reports the path as animated.
                image.setController(Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request.build())
                        .setOldController(image.getController())
                        .setAutoPlayAnimations(UrlStringUtils.isAnimatedImage(pictures.get(position)))
                        .build());
                // The listener captures the bound position, which stays correct because every data
                // change calls notifyDataSetChanged and rebinds the rows.
                close.setOnClickListener(new PictureClickListener(position));
            } else {
                close.setVisibility(View.GONE);
                // A reused picture row becomes the add tile here, with its close button hidden.
                image.setImageResource(R.drawable.draft_add_picture);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            lastClickTime = System.currentTimeMillis();
                            // From API 23 the storage permission is checked at runtime; if missing
                            // it is requested with code 3009 and the picker is not opened on this
                            // tap.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int permission = ContextCompat.checkSelfPermission(activity,
                                        "android.permission.WRITE_EXTERNAL_STORAGE");
                                if (permission != PackageManager.PERMISSION_GRANTED)  {
                                    // 没有写的权限，去申请写的权限
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3009);
                                    return;
                                }
                            }
                            openPicker();
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Removes the entry, lowers the free-slot bookkeeping and rebinds; the next getCount
         * recalculates extraCount from the list size anyway.
         */
        final void deletePicture(int which) {
            pictures.remove(which);
            extraCount--;
            setImageConfig(extraCount);
            notifyDataSetChanged();
        }

        /**
         * 删除图片按钮
         ***/
        private class PictureClickListener implements OnClickListener {

            final int position;

            PictureClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Without a listener the picture is deleted immediately; with one, deletion waits
                // for DeleteConfirmCallback.
                if (onPicDelListener != null) {
                    onPicDelListener.invoke(pictures.get(position), new DeleteConfirmCallback());
                } else {
                    deletePicture(position);
                }
            }

            private class DeleteConfirmCallback implements Callbacks.ResultCallback<Boolean, Void> {

                @Override
                public Void invoke(Boolean deleted) {
                    // The Boolean is unboxed here, so the confirm callback must receive true or
                    // false, not null.
                    if (deleted) {
                        deletePicture(position);
                    }
                    return null;
                }
            }

        }
    }

}
