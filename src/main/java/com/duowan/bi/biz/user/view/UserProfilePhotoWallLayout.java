package com.duowan.bi.biz.user.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.R;
import com.duowan.bi.square.UserPhotoWallAdapter;
import com.duowan.bi.square.UserPhotoWallEditActivity;

import java.util.ArrayList;

/**
 * A user's photo wall: a pager of photos with indicator dots, which turns to the next photo every
 * few seconds while auto scroll is on. Photo taps go to the intercept listener when one is set. An
 * editable wall with no photos shows the add-photo view, which opens the wall's edit screen.
 */
public class UserProfilePhotoWallLayout extends FrameLayout {
    private static final long SCROLL_INTERVAL_MS = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final View addPhotoView;
    private UserPhotoWallAdapter adapter;
    private OnClickListener interceptClickListener;
    private boolean autoScroll = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll || adapter == null) {
                return;
            }
            int count = adapter.getPhotoCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, SCROLL_INTERVAL_MS);
        }
    };

    public UserProfilePhotoWallLayout(Context context) {
        this(context, null);
    }

    public UserProfilePhotoWallLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserProfilePhotoWallLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        viewPager.setId(R.id.user_profile_photo_wall_pager);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addPhotoView = new ImageView(context);
        ((ImageView) addPhotoView).setImageResource(R.drawable.user_photo_wall_local_default);
        addPhotoView.setOnClickListener(v -> context.startActivity(new Intent(context, UserPhotoWallEditActivity.class)));
        addPhotoView.setVisibility(GONE);
        addView(addPhotoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        addView(indicatorLayout, lp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    View dot = indicatorLayout.getChildAt(i);
                    if (dot instanceof ImageView) {
                        ((ImageView) dot).setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_normal);
                    }
                }
            }
        });
    }

    /**
     * Builds the adapter; sourceType is handed to the photo preview that a tap opens.
     */
    public void initAdapter(int sourceType) {
        adapter = new UserPhotoWallAdapter(getContext(), viewPager, indicatorLayout, addPhotoView, sourceType);
        adapter.setItemClickListener(interceptClickListener);
        viewPager.setAdapter(adapter);
    }

    public void setPhotos(ArrayList<String> urls, boolean editable) {
        if (adapter == null) {
            return;
        }
        adapter.setEditable(editable);
        adapter.setPhotos(urls);
        viewPager.setCurrentItem(0, false);
    }

    public void setPhotoInterceptClickListener(OnClickListener listener) {
        interceptClickListener = listener;
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, SCROLL_INTERVAL_MS);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    /**
     * Clears the photos and goes back to the first page.
     */
    public void reset() {
        if (adapter != null) {
            adapter.setPhotos(null);
        }
        viewPager.setCurrentItem(0, false);
    }

    /**
     * Redraws the pages with the photos it holds.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(scrollTask);
    }
}
