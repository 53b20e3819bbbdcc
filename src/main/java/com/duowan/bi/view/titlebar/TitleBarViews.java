/*
 * Common accessors for the four title-bar views that both title-bar layouts expose.
 */
package com.duowan.bi.view.titlebar;

import android.widget.ImageView;
import android.widget.TextView;

public interface TitleBarViews {
    TextView getTitleView();
    
    ImageView getReturnIconView();
    
    TextView getRightTextView();
    
    ImageView getRightIconView();
}
