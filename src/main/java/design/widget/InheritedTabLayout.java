/*
 * Adds nothing to TabLayout: its three constructors pass straight through, so it can be inflated
 * from XML layouts and styled like the base class.
 */
package design.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The material TabLayout under the name the layouts use; screens set their own tab views.
 */
public class InheritedTabLayout extends TabLayout {

    public InheritedTabLayout(Context context) {
        super(context);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InheritedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
