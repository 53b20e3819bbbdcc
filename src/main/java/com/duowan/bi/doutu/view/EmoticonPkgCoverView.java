/*
 * A tile for one emoticon package: a square cover image, a title, a count badge and a folder image
 * drawn on top. bindData or bindCover fill it from an EmoticonBeanRsp, and the setters adjust
 * size, padding and visibility for each screen. The whole view is its own click target and
 * forwards the bound package to a CoverClickListener.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.doutu.EmoticonUtils;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.utils.DensityUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NumberUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 表情包封面视图
 */
public class EmoticonPkgCoverView extends LinearLayout implements View.OnClickListener {

    private SimpleDraweeView coverView;
    private TextView titleTv;
    private TextView countTv;
    private RelativeLayout coverLayout;
    private ImageView folderImgView;
    private EmoticonBeanRsp data;
    private CoverClickListener clickListener;
    /**
     * Kept for the dp-to-pixel conversion in setFolderImgPadding.
     */
    private Context context;

    public interface CoverClickListener{
        void onCoverClick(EmoticonBeanRsp data);
    }

    public EmoticonPkgCoverView(Context context) {
        this(context, null, 0);
    }

    /**
     * Uses the built-in favourites cover as the default for favourites packages.
     */
    public void bindData(EmoticonBeanRsp data) {
        bindCover(data, R.drawable.favour_emoticon_cover);
    }

    public EmoticonBeanRsp getData(){
        return data;
    }

    /**
     * A null bind hides the view but keeps the previous data, so a click can still report the
     * earlier package. The value is null only if nothing was ever bound.
     */
    @Override
    public void onClick(View v) {
        if(clickListener != null){
            clickListener.onCoverClick(data);
        }
    }

    public void setCornermMarkVisibility(int visibility){
        countTv.setVisibility(visibility);
    }

    /**
     * The side length is in pixels. The cast requires the cover layout's parent to be a
     * LinearLayout.
     */
    public void setCoverSideLength(int coverSideLength){
        LinearLayout.LayoutParams lp = (LayoutParams)coverLayout.getLayoutParams();
        lp.height = coverSideLength;
        lp.width = coverSideLength;
        coverLayout.setLayoutParams(lp);
    }

    public void setEmoFolderTopImg(int topImgRes){
        folderImgView.setImageResource(topImgRes);
    }

    /**
     * The count is formatted by NumberUtils.toKString, followed by "张" and padded with spaces on
     * both sides for the badge.
     */
    public void setEmoticonNum(int emoticonNum){
        countTv.setText("   " + NumberUtils.toKString(emoticonNum) + "张  ");
    }

    /**
     * Converts dp to pixels and applies it only to the left and right. Top and bottom padding are
     * reset to 0.
     */
    public void setFolderImgPadding(int leftRightPadding){
        int padding = DensityUtils.dpToPx(context,leftRightPadding);
        folderImgView.setPadding(padding,0,padding,0);
    }

    /**
     * This overload takes a CoverClickListener. The view's own View.OnClickListener stays as this
     * view.
     */
    public void setOnClickListener(CoverClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setTitleVisibility(int visibility){
        titleTv.setVisibility(visibility);
    }

    public EmoticonPkgCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Null data only hides the view. Ids containing the favourites suffix show defaultCoverRes
     * centred; all others show the first image, centre-cropped. The scale type is set in both
     * branches so a rebind does not inherit the other kind's setting. emoticonId must be non-null.
     */
    public void bindCover(EmoticonBeanRsp data, int defaultCoverRes) {
        if (data == null) {
            setVisibility(View.INVISIBLE);
            return;
        }

        this.data = data;
        setVisibility(View.VISIBLE);
        if (data.emoticonId.contains("mystoreloveemoticon")) {
            coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
            FrescoUtils.loadResImage(coverView, defaultCoverRes);
        } else {
            coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            EmoticonUtils.bindFirstImage(coverView,data.emoticonList);
        }
        titleTv.setText(data.emoticonName);
    }

    public EmoticonPkgCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.emoticon_pkg_cover_view_layout, this);
        coverView = (SimpleDraweeView) findViewById(R.id.emoticon_img_sdv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        countTv = (TextView) findViewById(R.id.emo_pkg_count);
        coverLayout = (RelativeLayout)findViewById(R.id.emoticon_img_rl);
        folderImgView = (ImageView) findViewById(R.id.folder_img_iv);
        // Starts with MATCH_PARENT LinearLayout params. A parent may replace them when it adds the
        // view.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // `this` is a View.OnClickListener, not a CoverClickListener, so this resolves to View's
        // own setOnClickListener.
        setOnClickListener(this);
    }
}
