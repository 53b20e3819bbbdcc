/*
 * Lays out a comment's remote pictures as a grid of three columns with fixed square tiles, placed
 * by margins inside a RelativeLayout, and hides itself when there are none. setPictures rebuilds
 * every tile from scratch and stores the activity and list that onClick later uses. A tap opens
 * the image list at the tapped index with a zoom transition.
 */
package com.duowan.bi.square.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.NavigationUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CommentPictureLayout extends FrameLayout implements View.OnClickListener{
    // 需要展现的图片们
    private ArrayList<String> pictures = null;


    // 图片容器
    private RelativeLayout pictureGrid = null;

    private Activity activity;
    // 图片边角长度
    private int itemSize = 0;
    private int sideMargin = 0;
    private int verticalSpacing = 0;


    public CommentPictureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pictureGrid = new RelativeLayout(context);
        addView(pictureGrid);
        itemSize = DensityUtils2.dpToPx(50, getResources().getDisplayMetrics());
        sideMargin = DensityUtils2.dpToPx(5, getResources().getDisplayMetrics());
        verticalSpacing = DensityUtils2.dpToPx(5, getResources().getDisplayMetrics());
    }

    public void setPictures(Activity activity, ArrayList<String> pictures) {
        this.activity = activity;
        this.pictures = pictures;
        
        // Old tiles are removed on each call, so rebinding a recycled view does not pile up
        // children.
        pictureGrid.removeAllViews();
        if (pictures==null||pictures.size()<=0){
            setVisibility(View.GONE);
        }else{
            setVisibility(VISIBLE);
            LayoutParams layoutParams = (LayoutParams) pictureGrid.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Rows are the picture count divided by 3, rounded up, and the height is that many
            // tiles plus one spacing between each pair of rows. For example, 4 pictures give 2
            // rows: 2 × itemSize + 1 × verticalSpacing. The empty case is hidden above, so the
            // spacing term is never negative.
            layoutParams.height = itemSize*((pictures.size()/3)+(pictures.size()%3==0? 0:1))+verticalSpacing*((pictures.size()/3)+(pictures.size()%3==0? 0:1)-1);
            pictureGrid.setLayoutParams(layoutParams);
            for (int i=0;i<pictures.size();i++){
                int row = i/3;
                int col = i%3;
                SimpleDraweeView picView = new SimpleDraweeView(getContext());
                picView.getHierarchy().setPlaceholderImage(R.drawable.bi_photo_default_color_drawable_efefef);
                picView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams picParam = new RelativeLayout.LayoutParams(itemSize, itemSize);
                picParam.topMargin = row*itemSize+row*verticalSpacing;
                // For index 4: row 1, col 1, so the tile sits one tile plus one gap down and one
                // tile plus one gap across.
                picParam.leftMargin = col*itemSize+col*sideMargin;
                String url = pictures.get(i);
                if (!TextUtils.isEmpty(url)) {
                    // A GIF loads from its full URL with animation on. Any other image asks for
                    // the 300×300 sized variant. An empty URL leaves the placeholder.
                    if (UrlStringUtils.isGif(url)){
                        Uri uri = Uri.parse(url);
                        DraweeController controller  = Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setAutoPlayAnimations(true)
                                .build();
                        picView.setController(controller);
                    }else{
                        picView.setImageURI(Uri.parse(UrlStringUtils.getSizedUrl(url, UrlStringUtils.EImgUrlSize.SIZE_300_300)));
                    }
                }
                // The tag holds the tile's index, which onClick reads back as the start position.
                picView.setTag(i);
                picView.setOnClickListener(this);
                pictureGrid.addView(picView,picParam);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int position = 0;
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            // Any view without an Integer tag opens at position 0.
            position = (Integer) tag;
        }
        NavigationUtils.openImageList(activity, pictures, position,2);
        activity.overridePendingTransition(R.anim.activity_anim_create_zoomin,R.anim.activity_anim_create_zoomout);
    }

    /**
     * 设置图的边长
     */
    public void setPicLen(int dp) {
        // Changes only tiles built by the next setPictures call; tiles already shown keep their
        // size.
        itemSize = DensityUtils2.dpToPx(dp, getResources().getDisplayMetrics());
    }
}
