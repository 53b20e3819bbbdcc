package design.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout whose indicator can be switched off and whose tabs can be selected by index.
 */
public class TabLayoutEx extends TabLayout {

    public TabLayoutEx(Context context) {
        super(context);
    }

    public TabLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With false the selected tab gets no indicator line. */
    public void setNeedIndicator(boolean needIndicator) {
        setSelectedTabIndicatorHeight(needIndicator ? Math.round(2 * getResources().getDisplayMetrics().density) : 0);
    }

    /** Selects the tab at index when there is one. */
    public void selectTabAt(int index) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }
}
