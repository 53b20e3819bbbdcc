/*
 * Linear layout that shows a share icon and a label from a fixed layout resource. XML attributes
 * can override the label text, color and size, the label's top margin, the icon image and the
 * icon's square side. Clicking the icon first asks the interceptor; unless it returns true, the
 * entity and interceptor go to the share manager with the activity found from the context.
 */
package com.sydero.share.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydero.share.R;
import com.sydero.share.ShareManager;
import com.sydero.share.ToShareInterceptor;
import com.sydero.share.entity.ShareEntity;
import com.bytedance.bdtracker.ActivityFinder;

public class ShareView extends LinearLayout {

    //图标
    private ImageView iconView;

    //名称
    private TextView nameView;

    //字体颜色
    private int textColor = 0xff999999;

    //文字大小
    private int textSize = 26;

    //需要分享的内容
    private ShareEntity entity;
    //点击事件执行
    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //拦截器返回true时不执行分享
            if(interceptor != null && interceptor.intercept()){
                return;
            }
            // Reached when there is no interceptor or it returned false; entity may be null if
            // setShareEntity was never called.
            ShareManager.getInstance().share(ActivityFinder.findActivity(getContext()),entity,interceptor);
        }
    };

    /**
     * 安全拦截设置
     */
    private ToShareInterceptor interceptor;

    public ShareView(Context context) {
        this(context,null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void bindIconClick(){
        iconView.setOnClickListener(clickListener);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //默认布局
        inflate(context, R.layout.share_view_layout,this);
        iconView = findViewById(R.id.share_icon);
        nameView = findViewById(R.id.share_name);
        //默认间距10dp
        int nameTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        //默认icon宽度
        int iconLen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // Defaults used when attrs is null or an attribute is absent: no label text, and -1
        // meaning no icon resource.
        String name = null;
        int iconId = -1;
        //获取属性
        if(attrs != null){
            // Both pixel defaults come from truncated dp conversion: at density 2.0, 10dp gives a
            // 20px margin and 40dp an 80px icon; at 1.5 they give 15 and 60.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareViewAttr);
            textColor = typedArray.getColor(R.styleable.ShareViewAttr_android_textColor,textColor);
            // getDimension converts dp or sp values to pixels, but the default 26 comes back
            // unscaled, so without the attribute the text is 26px on every density.
            textSize = (int) typedArray.getDimension(R.styleable.ShareViewAttr_android_textSize,textSize);
            name = typedArray.getString(R.styleable.ShareViewAttr_android_text);
            nameTopMargin = (int)typedArray.getDimension(R.styleable.ShareViewAttr_shareNameMarginTop,nameTopMargin);
            iconId = typedArray.getResourceId(R.styleable.ShareViewAttr_android_src,iconId);
            iconLen = (int)typedArray.getDimension(R.styleable.ShareViewAttr_shareIconLen,iconLen);
            // The typed array must be recycled, and only after the last read from it.
            typedArray.recycle();
        }
        //设置属性
        nameView.setText(name);
        // The size is applied in pixels because getDimension already returned pixels.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        nameView.setTextColor(textColor);

        //设置内部间距
        LayoutParams textLayoutParams = (LayoutParams) nameView.getLayoutParams();
        // The cast above throws ClassCastException unless the label's params are LinearLayout
        // params; setting them back requests a new layout.
        textLayoutParams.topMargin = nameTopMargin;
        nameView.setLayoutParams(textLayoutParams);

        //设置icon
        if(iconId != -1) {
            // When no src attribute was given, the icon keeps whatever image the layout file set.
            iconView.setImageResource(iconId);
        }
        LayoutParams iconLayoutParams = (LayoutParams) iconView.getLayoutParams();
        // Width and height both take iconLen, so the icon is always square, for example 80px by
        // 80px at density 2.0 with the default.
        iconLayoutParams.height = iconLen;
        iconLayoutParams.width = iconLen;
        iconView.setLayoutParams(iconLayoutParams);

        //绑定icon点击事件
        bindIconClick();
    }


    /**
     * 设置需要分享的item
     */
    public void setShareEntity(ShareEntity shareEntity){
        this.entity = shareEntity;
        // Keeps the interceptor's entity in step with this view, whichever of the two setters is
        // called last.
        if(interceptor != null)
            interceptor.setEntity(entity);
    }

    /**
     * 安全拦截设置
     */
    public void setToShareInterceptor(ToShareInterceptor interceptor){
        // Passing null removes the interception, so later clicks share directly.
        this.interceptor = interceptor;
        if(interceptor != null)
            interceptor.setEntity(entity);
    }



}
