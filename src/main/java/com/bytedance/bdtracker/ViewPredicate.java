package com.bytedance.bdtracker;

import android.view.View;

/**
 * View 拖动过程的限制准则
 */
public interface ViewPredicate {

    /**
     * 返回是否可以被拖动
     * @param inner  自己
     * @return 返回是否可以被拖动
     */
    boolean canDrag(View inner);

    /**
     * 返回是否可以被选择
     *
     * @param inner 自己
     * @return 返回是否可以被选择
     */
    boolean canSelect(View inner);

}
