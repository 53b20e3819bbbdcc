/*
 * Builds a horizontal, scrollable row of tab views in a LinearLayout, one per adapter page, and
 * keeps it in step with a ViewPager. setViewPager registers a page listener and calls
 * notifyDataSetChanged, which rebuilds every tab from the adapter and selects the pager's current
 * item. Later page changes run select, which recolours and scales the tabs, asks the decorator to
 * restyle them and scrolls the chosen tab to the middle. currentPosition is shared by select and
 * onDraw, which draws the underline under that tab. Style setters either rebuild the tabs or
 * reapply select, so setViewPager must come first for them to show.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs for the pages of a ViewPager: a tab per page (the adapter's own view when it is a
 * CustomTabProvider, else its page title), tapping a tab shows its page, and the strip follows the
 * pager, telling a TabDecorator which tab is selected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** An adapter that gives its own view for each tab. */
    public interface CustomTabProvider {
        View getPageViewLayout(int position);
    }

    /** Page changes of the strip's pager; onPageSelected gets the previous and the new page. */
    public interface SlidingTabListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int lastPosition, int position);

        void onPageScrollStateChanged(int state);
    }

    /** A tab was tapped. */
    public interface OnClickCallBack {
        void onClick(int position);
    }

    /** Restyles a tab when it becomes selected or unselected. */
    public interface TabDecorator {
        void onDecorate(int position, boolean selected, View itemView);
    }

    /**
     * Holds the tabs in page order, so a child's index equals its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint underlinePaint = new Paint();
    private ViewPager pager;
    private SlidingTabListener pageListener;
    private OnClickCallBack clickCallBack;
    private TabDecorator tabDecorator;
    /**
     * Index of the selected tab; set by notifyDataSetChanged and select, read by onDraw for the
     * underline.
     */
    private int currentPosition;
    private int tabPadding;
    private int tabBackgroundRes;
    private boolean shouldExpand;
    /**
     * Extra scale of the selected tab, added to 1; 0 leaves every tab at normal size.
     */
    private float zoomMax;
    private int textColor = 0xFF999999;
    private int pressTextColor = 0xFF222222;
    /**
     * In pixels; the constructor's default is 13sp converted with the screen density.
     */
    private int textSize;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab row stretch to the strip's full width, which expanded tabs need in order to
        // share the space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; the underline needs it.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        // Colour 0 turns the underline off in onDraw until setUnderlineColor sets another.
        underlinePaint.setColor(0);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Read before select overwrites currentPosition, so the listener gets the previous
                // page.
                int last = currentPosition;
                select(position);
                if (pageListener != null) {
                    pageListener.onPageSelected(last, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Cleared first so an unset pager or adapter leaves an empty strip.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        currentPosition = pager.getCurrentItem();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A CustomTabProvider may return null for a page; that page falls back to a text tab
            // showing its title.
            View tab = adapter instanceof CustomTabProvider ? ((CustomTabProvider) adapter).getPageViewLayout(i) : null;
            if (tab == null) {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                text.setTypeface(typeface, typefaceStyle);
                tab = text;
            }
            addTab(i, tab);
        }
        // With an empty adapter there are no tabs, so select marks nothing selected and skips the
        // scroll.
        select(currentPosition);
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        // Tapping sets the pager's item, whose page listener then runs select; the click callback
        // is told afterwards with the same position.
        tab.setOnClickListener(v -> {
            if (pager != null) {
                pager.setCurrentItem(position);
            }
            if (clickCallBack != null) {
                clickCallBack.onClick(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // 0 means no background resource; the tab keeps its own.
        if (tabBackgroundRes != 0) {
            tab.setBackgroundResource(tabBackgroundRes);
        }
        // Expanded tabs get weight 1 and zero width, so they share the row equally; otherwise each
        // is as wide as its content.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void select(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == position;
            // Only text tabs are recoloured; custom views are restyled through the decorator.
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(selected ? pressTextColor : textColor);
            }
            // E.g. zoomMax 0.2 draws the selected tab at 1.2 times its size; the others go back to
            // 1.
            float scale = selected ? 1f + zoomMax : 1f;
            tab.setScaleX(scale);
            tab.setScaleY(scale);
            if (tabDecorator != null) {
                tabDecorator.onDecorate(i, selected, tab);
            }
        }
        View current = tabsContainer.getChildAt(position);
        if (current != null) {
            // Scrolls so the tab is centred: left 300 and width 100 in a strip 400 wide gives 300
            // - 150 = 150. HorizontalScrollView clamps values outside its scroll range.
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null && underlinePaint.getColor() != 0) {
            int h = getHeight();
            // A 4-pixel bar along the bottom edge, spanning the selected tab from left to right.
            canvas.drawRect(current.getLeft(), h - 4, current.getRight(), h, underlinePaint);
        }
    }

    public void setOnPageChangeListener(SlidingTabListener listener) {
        pageListener = listener;
    }

    public void setOnClickCallBack(OnClickCallBack callBack) {
        clickCallBack = callBack;
    }

    public void setTabDecorator(TabDecorator decorator) {
        tabDecorator = decorator;
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        invalidate();
    }

    public void setTabPaddingLeftRight(int padding) {
        tabPadding = padding;
        // Padding is applied when a tab is added, so the tabs are rebuilt.
        notifyDataSetChanged();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        notifyDataSetChanged();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setTabBackground(int resId) {
        // Applied only to tabs added by the next notifyDataSetChanged.
        tabBackgroundRes = resId;
    }

    /** How much larger the selected tab is drawn: 0.1 makes it 10% larger. */
    public void setZoomMax(float zoomMax) {
        // Takes effect on the next select, e.g. the next page change.
        this.zoomMax = zoomMax;
    }

    public void setTextColor(int color) {
        textColor = color;
        // select also scrolls the selected tab back to the centre.
        select(currentPosition);
    }

    public void setPressTextColor(int color) {
        pressTextColor = color;
        select(currentPosition);
    }

    /** Text size in pixels. */
    public void setTextSize(int sizePx) {
        textSize = sizePx;
        notifyDataSetChanged();
    }
}
