/*
 * One tile in a grid of image search results: a bordered cell with a thumbnail and a title. bind
 * stores the data item and its position, picks the thumbnail url by picture type, and sets the
 * tile's visibility. Taps are forwarded to an OnViewClickListener together with the last bound
 * item and position. Changing the tile's layout params also resizes the image into a square of the
 * same width.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class DouTuSearchImgLayout extends RelativeLayout implements View.OnClickListener{

	private SimpleDraweeView imageView;
	private TextView titleView;

	private int position;
	private DouTuHotImg hotImg;
	private OnViewClickListener viewClickListener;
	
	public DouTuSearchImgLayout(Context context) {
		this(context, null);
	}
	
	public DouTuSearchImgLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DouTuSearchImgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        // A thin padding keeps the stroke background visible around the image.
        int padding = DensityUtils2.dpToPx(0.7f);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.doutu_stroke_bg);

		inflate(context, R.layout.doutu_search_img_layout, this);
		imageView = (SimpleDraweeView) findViewById(R.id.doutu_search_img_sdv);
		titleView = (TextView) findViewById(R.id.doutu_search_img_tv);
		setOnClickListener(this);
	}
	
	public void bind(DouTuHotImg hotImg, int position){
		this.hotImg = hotImg;
		this.position = position;
		
		// INVISIBLE rather than GONE keeps the tile's slot in the grid when there is nothing to
		// show.
		int visibility = View.INVISIBLE;
		// The tile becomes visible only when the type is 2 with a non-empty fgif_thumb, or type 1
		// with a non-empty fthumb. Any other type, or an empty url, leaves it INVISIBLE even
		// though the title is still set.
		if (hotImg != null ) {
			// pic_type 2: gif, 1: static image
			if(hotImg.pic_type == 2 
					&& !TextUtils.isEmpty(hotImg.fgif_thumb)){
				FrescoUtils.loadImage(imageView , hotImg.fgif_thumb);
				visibility = View.VISIBLE;
			}else if (hotImg.pic_type == 1
					&& !TextUtils.isEmpty(hotImg.fthumb)) {
				FrescoUtils.loadImage(imageView , hotImg.fthumb);
				visibility = View.VISIBLE;
			}
			titleView.setText(hotImg.title == null? "" : hotImg.title);
		}
		setVisibility(visibility);
	}
	
	@Override
	public void onClick(View v) {
		// The position reported is the one from the most recent bind. Taps before any non-null
		// bind are ignored.
		if(viewClickListener != null && hotImg != null)
			viewClickListener.onImgClick(this, hotImg, position);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		if(params != null){
			// The image gets a square of params.width by params.width. If the width is a layout
			// constant such as MATCH_PARENT, that same constant is applied to both sides.
			android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(params.width, params.width);
			imageView.setLayoutParams(lp);
		}
	}
	
	public static interface OnViewClickListener{
		void onImgClick(DouTuSearchImgLayout view, DouTuHotImg hotImg, int position);
	}
	
	public void setOnViewClickListener(OnViewClickListener viewClickListener) {
		this.viewClickListener = viewClickListener;
	}
	
}
