/*
 * A rounded card cell for one material in a list, showing an image, an optional short description,
 * a type tag and an ad logo. When the width is exact, its height follows the width through the
 * ratio attribute (default 0.890625). bind fills the views from an IData and skips the image
 * reload when the same URL is already shown. The setter methods adjust corners, image size,
 * placeholder and description text style after construction.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bi.basesdk.pojo.IData;
import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.ScaleTouchListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 素材列表item布局
 */
public class MaterialCardCellLayout extends CardView {
    protected SimpleDraweeView imageView;
    protected TextView descView;
    protected RelativeLayout imgContainer;
    protected ImageView typeTagView;
    protected View adLogoView;
    private ResizeOptions resizeOptions;

    /**
     * Width divided by height, used in onMeasure; zero turns the fixed aspect off.
     */
    private float ratio = 0.890625f;

    public MaterialCardCellLayout(Context context) {
        this(context, null);
    }

    public MaterialCardCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCardCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.material_list_card_cell_layout, this);

        float density = context.getResources().getDisplayMetrics().density;
        this.setCardElevation(0);
        this.setRadius(5 * density);
        // Images are requested resized to a square a third of the screen width, e.g. 360 x 360 on
        // a 1080 px wide screen, whatever the cell's real size.
        int s = getResources().getDisplayMetrics().widthPixels / 3;
        resizeOptions = new ResizeOptions(s, s);

        imageView = findViewById(R.id.img);
        descView = findViewById(R.id.short_desc_tv);
        imgContainer = findViewById(R.id.img_container);
        typeTagView = findViewById(R.id.material_type_tag_iv);
        adLogoView = findViewById(R.id.tou_tiao_ad_logo);

        // Attributes are read from the XML attrs passed to the constructor, falling back to the
        // theme. Index 0 is the first attribute of the styleable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaterialCardCellLayout);
        if (ta.hasValue(0)) {
            // An explicit 0 in XML disables the fixed aspect in onMeasure.
            ratio = ta.getFloat(0, 0);
        }
        // The TypedArray must be recycled once its values are read.
        ta.recycle();

        setOnTouchListener(new ScaleTouchListener());

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact width can fix the height; with AT_MOST or UNSPECIFIED widths the default
        // measurement runs.
        if (ratio != 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // E.g. a 320 px width gives 320 / 0.890625 = 359.3, truncated to 359 px and forced as
            // an exact height.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    public void setImageCorners(float corners) {
        SimpleDraweeView sdv = imageView;
        if (sdv.getHierarchy() != null) {
            RoundingParams rp = RoundingParams.fromCornersRadius(corners);
            sdv.getHierarchy().setRoundingParams(rp);
        }
    }

    public void setImageViewSide(int side) {
        SimpleDraweeView sdv = imageView;
        // The cast needs the image's layout params to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) sdv.getLayoutParams();
        lp.height = side;
        lp.width = side;
        sdv.setLayoutParams(lp);
    }

    public void setPlaceholderImage(int drawableId) {
        SimpleDraweeView sdv = imageView;
        if (sdv.getHierarchy() != null) {
            GenericDraweeHierarchy hierarchy = sdv.getHierarchy();
            hierarchy.setPlaceholderImage(getResources().getDrawable(drawableId), ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    public void setTextColor(int color) {
        TextView tv = descView;
        tv.setTextColor(color);
    }

    public void setTextHeight(int height) {
        TextView tv = descView;
        if (tv.getLayoutParams() != null) {
            // The argument is in dp and is converted to pixels here; the height is left alone if
            // the text view has no layout params yet.
            tv.getLayoutParams().height = DensityUtils2.dpToPx(height);
        }

        //图片的布局
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        lp.addRule(RelativeLayout.ABOVE, R.id.divider);
        imageView.setLayoutParams(lp);
    }

    public void setTextPaddingBottomDp(int bottomDp) {
        if (this.descView != null) {
            descView.setPadding(descView.getPaddingLeft(), descView.getPaddingTop(), descView.getPaddingRight(), DensityUtils2.dpToPx(bottomDp));
        }
    }

    public void setTextSize(int size) {
        // TextView.setTextSize(float) interprets the value as sp.
        descView.setTextSize(size);
    }

    public void setTextStyle(int height, int size) {
        setTextHeight(height);
        setTextSize(size);
    }

    /**
     * @param data    要显示的数据，为空时隐藏
     * @param showTip 是否显示素材类型标签
     */
    public void bind(IData data, boolean showTip) {
        if (null == data) {
            this.setVisibility(INVISIBLE);
            return;
        }

        String imgUrl = data.imgUrl();
        boolean empty = TextUtils.isEmpty(imgUrl);
        // INVISIBLE rather than GONE keeps the cell's space in its parent when there is no data or
        // no image.
        this.setVisibility(empty ? INVISIBLE : VISIBLE);

        // The URL is stored as a tag after loading, so rebinding a reused cell with the same URL
        // skips a reload; a different URL, or no tag, triggers one.
        if (!empty && !TextUtils.equals((String) imageView.getTag(R.id.tag_key_fresco_simple_drawee_view_uri), imgUrl)) {
            FrescoUtils.loadImageResized(imageView, imgUrl, resizeOptions);
            imageView.setTag(R.id.tag_key_fresco_simple_drawee_view_uri, imgUrl);
        }

        String descriptionStr = data.imgDesc();
        if (TextUtils.isEmpty(descriptionStr)) {
            descView.setVisibility(GONE);
        } else {
            descView.setText(descriptionStr);
            descView.setVisibility(VISIBLE);
        }

        String cateType = data.cateType();
        if (showTip) {
            // Type names are compared ignoring case; each plain type and its local_sdk_ variant
            // map to the same tag image.
            if ("video".equalsIgnoreCase(cateType) || "local_sdk_video".equalsIgnoreCase(cateType)) {
                //视频素材
                typeTagView.setBackgroundResource(R.drawable.material_type_video_bg);
                typeTagView.setVisibility(VISIBLE);
            } else if ("gif".equalsIgnoreCase(cateType) || "local_sdk_gif".equalsIgnoreCase(cateType)) {
                //动图素材
                typeTagView.setBackgroundResource(R.drawable.material_type_gift_bg);
                typeTagView.setVisibility(VISIBLE);
            } else if ("emoji".equalsIgnoreCase(cateType)) {
                //表情素材
                typeTagView.setBackgroundResource(R.drawable.material_type_emoji_bg);
                typeTagView.setVisibility(VISIBLE);
            } else if ("external_ad".equalsIgnoreCase(cateType)) {
                typeTagView.setBackgroundResource(R.drawable.material_type_ad_bg);
                typeTagView.setVisibility(VISIBLE);
            } else {
                // Clearing the background as well as hiding the view keeps a reused cell from
                // showing the previous item's tag.
                typeTagView.setBackgroundResource(0);
                typeTagView.setVisibility(GONE);
            }
            // The ad logo is hidden only on the showTip path; when showTip is false its visibility
            // is left as it was.
            adLogoView.setVisibility(GONE);
        } else {
            typeTagView.setVisibility(GONE);
        }
    }
}
