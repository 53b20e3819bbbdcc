/*
 * Base frame layout for share buttons whose layout comes from a subclass. The constructor inflates
 * getLayoutId() into this view and takes getIconView() as the clickable view. A click passes the
 * current entity and interceptor to the share manager, along with the activity found from the
 * context. The abstract methods run during the superclass constructor, so subclass field
 * initializers have not run yet when they are called.
 */
package com.sydero.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydero.share.ShareManager;
import com.sydero.share.ToShareInterceptor;
import com.sydero.share.entity.ShareEntity;
import com.bytedance.bdtracker.ActivityFinder;

/**
 * 某些需自定布局的分享
 */
abstract public class BaseShareView extends FrameLayout {

    //布局ID
    public abstract int getLayoutId();

    //内容布局
    public abstract View getIconView();

    //设置字符串是否显示
    public abstract void setTextVisibility(int visibile);


    //需要分享的内容
    private ShareEntity entity;
    protected View.OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Entity and interceptor are read at click time, so setters called after construction
            // take effect; entity is still null if never set.
            ShareManager.getInstance().share(ActivityFinder.findActivity(getContext()),entity,interceptor);
        }
    };

    /**
     * 安全拦截
     */
    private ToShareInterceptor interceptor;

    private View contentView;

    public BaseShareView(Context context) {
        this(context,null);
    }

    public BaseShareView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BaseShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //加载布局
        inflate(context,getLayoutId(),this);
        //设置内容
        contentView = getIconView();
        bindClick();
    }

    private void bindClick(){
        // If the subclass returns a null icon view, the view gets no click handling at all.
        if(contentView != null) {
            contentView.setOnClickListener(listener);
        }
    }

    public void setShareEntity(ShareEntity shareEntity){
        this.entity = shareEntity;
        // Both setters push the entity into the interceptor, so it stays in sync whichever setter
        // is called first.
        if(interceptor != null)
            interceptor.setEntity(entity);
    }

    /**
     * 安全拦截设置
     */
    public void setToShareInterceptor(ToShareInterceptor interceptor){
        this.interceptor = interceptor;
        if(interceptor != null)
            interceptor.setEntity(entity);
    }
}
