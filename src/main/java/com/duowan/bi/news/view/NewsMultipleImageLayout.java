/*
 * Shows a news item's images, either as one full-width picture sized from the aspect ratio in its
 * URL string or as a grid of square cells in horizontal rows. setImages rebuilds the children only
 * when the URLs or the load flag differ from the last call. It tags each image with the shared URL
 * list and that image's index. A click on any image reads the tag and opens the image viewer at
 * that index with cleaned URLs.
 */
package com.duowan.bi.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.StringSplitUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class NewsMultipleImageLayout extends LinearLayout implements View.OnClickListener {

    private DisplayMetrics displayMetrics;
    private Context context;
    private int imagePadding;
    private int spacing;
    private boolean loadFlag = false;
    private ArrayList<String> imageUrls;

    public NewsMultipleImageLayout(Context context) {
        this(context, null);
    }

    public NewsMultipleImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsMultipleImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        // spacing is 5dp converted to pixels, and imagePadding is three times that; at density 3
        // these are 15 and 45 px.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
        imagePadding = spacing * 3;
    }

    public void setImages(ArrayList<String> imageUrls, boolean loadFlag) {
        // Null or empty input returns early and leaves any images already shown.
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }

        // 两个对象内容完全相同
        if (isSameImages(imageUrls, loadFlag)) {return;}

        removeAllViews();
        // The caller's list itself is stored, so isSameImages later compares against that same
        // object; passing the same list again always matches.
        this.imageUrls = imageUrls;
        this.loadFlag = loadFlag;
        int size = imageUrls.size();
        SimpleDraweeView simpleDraweeView;
        if (size == 1) {
            simpleDraweeView = new SimpleDraweeView(context);
            simpleDraweeView.setId(R.id.news_image_sdv);
            simpleDraweeView.setTag(new ImageTag(this.imageUrls, 0));

            LayoutParams params = new LayoutParams(0, 0);
            // Example at 1080 px screen width and density 3: 1080 - 2 × 45 gives 990 px.
            int imageWidth = displayMetrics.widthPixels - (imagePadding << 1);
            params.width = imageWidth;
            // 设置图片加载，需要展示动态尺寸（图片是不同尺寸的）
            String firstImgUrl = extractUrl(imageUrls.get(0));
            float aspectRatio = StringSplitUtils.getAspectRatio(firstImgUrl);
            // Landscape or square images use their ratio, e.g. 2.0 gives 990 / 2 = 495 px high.
            // Taller ones are fixed at a 3:4 shape, 1320 px, whatever their ratio.
            if (aspectRatio >= 1) {
                params.height = (int) (imageWidth / aspectRatio);
            } else {
                params.height = (imageWidth * 4) / 3;
            }
            addView(simpleDraweeView, params);
            simpleDraweeView.getHierarchy().setPlaceholderImage(R.color.bg_list_img_default_color);
            FrescoUtils.loadImage(simpleDraweeView, firstImgUrl);
            simpleDraweeView.setOnClickListener(this);
            return;
        }

        /* 根据图片数量生成多行多列的图片列表 */

        // Row && Column
        int column = (int) Math.round(Math.sqrt(size));
        // column grows until column² covers size, and row ends as the smallest count with row ×
        // column ≥ size. Example with 5 images: round(√5) = 2 is raised to 3; row counts down from
        // 3 while row × 3 ≥ 5 and stops at 1, and +1 gives 2 rows of 3. Two images give 1 row of
        // 2, and four give a 2 × 2 grid.
        while (column * column < size) {
            column++;
        }
        int row = column;
        while (row * column >= size) {
            row--;
        }
        row += 1;

        // 开始创建行
        int mImageSize = (displayMetrics.widthPixels - (imagePadding << 1) - spacing * (column - 1)) / column;
        for (int rowIndex = 0; rowIndex < row; rowIndex++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(HORIZONTAL);

            LayoutParams rllp = new LayoutParams(LayoutParams.MATCH_PARENT,mImageSize);
            // 最后一行无下边距
            if (rowIndex != row - 1) rllp.setMargins(0, 0, 0, spacing);
            else rllp.setMargins(0, 0, 0, 0);
            addView(linearLayout, rllp);

            // 开始填充行
            for (int itemIndex = 0; itemIndex < column; itemIndex++) {
                int position = rowIndex * column + itemIndex;
                // The last row can be partly empty; positions past the end of the list get no
                // view.
                if (position < imageUrls.size()) {
                    simpleDraweeView = new SimpleDraweeView(context);
                    // Every image gets this same id, which is how onClick recognises a click on an
                    // image.
                    simpleDraweeView.setId(R.id.news_image_sdv);
                    simpleDraweeView.setTag(new ImageTag(this.imageUrls, position));
                    simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    simpleDraweeView.setOnClickListener(this);

                    LayoutParams clp = new LayoutParams(mImageSize,mImageSize);
                    // 非最后一列右边距
                    if (itemIndex != column - 1) clp.setMargins(0, 0, spacing, 0);
                    else clp.setMargins(0, 0, 0, 0);

                    simpleDraweeView.getHierarchy().setPlaceholderImage(R.color.bg_list_img_default_color);
                    FrescoUtils.loadImage(simpleDraweeView,imageUrls.get(position));
                    linearLayout.addView(simpleDraweeView, clp);
                }
            }
        }
    }

    /**
     * 清洗图片Url
     */
    private ArrayList<String> cleanUrls(ArrayList<String> urls) {

        ArrayList<String> newUrls = new ArrayList<String>();

        // Null or empty input is returned unchanged rather than as the new list.
        if (urls == null || urls.size() <= 0) return urls;

        for (String url : urls) {
            // Entries whose first part is empty are dropped, so the result can be shorter than the
            // input.
            String cleanedUrl = StringSplitUtils.getFirstPart(url);
            if (!TextUtils.isEmpty(cleanedUrl)) {
                newUrls.add(cleanedUrl);
            }
        }

        return newUrls;
    }

    private String extractUrl(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Keeps the text before the first #. A string of only # splits into an empty array, so
            // the length check returns empty text.
            String[] content = str.split("#");
            if (content.length > 0) {
                return content[0];
            }
        }
        return "";
    }

    private boolean isSameImages(ArrayList<String> imageUrls, boolean loadFlag) {
        // loadFlag is only compared here, so a change in the flag alone forces a rebuild.
        if (this.loadFlag != loadFlag) {
            return false;
        }
        if (imageUrls != null && this.imageUrls != null && imageUrls.size() == this.imageUrls.size()) {
            int size = imageUrls.size();
            for (int i = 0; i < size; ++i) {
                String imgUrl = imageUrls.get(i);
                String thisImgUrl = this.imageUrls.get(i);
                // A null entry in the new list never matches, so it always forces a rebuild.
                if (imgUrl == null || !imgUrl.equals(thisImgUrl)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_image_sdv) {
            ImageTag imageTag = (ImageTag)v.getTag();
            // Checks that the stored index still lies inside the list before the viewer opens.
            if (imageTag.urls != null && imageTag.urls.size() > 0 && imageTag.urls.size() > imageTag.position) {
                NavigationUtils.openImageList(context, cleanUrls(imageTag.urls), imageTag.position, 0);
            }
        }
    }


    /**
     * A non-static inner class, so each tag also refers to this layout; urls is the same list
     * object held in imageUrls.
     */
    public class ImageTag {
        public ArrayList<String> urls;
        public int position;
        public ImageTag(ArrayList<String> urls, int position) {
            this.urls = urls;
            this.position = position;
        }
    }
}
