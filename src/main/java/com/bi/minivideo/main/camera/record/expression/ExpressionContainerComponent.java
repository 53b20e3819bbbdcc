/*
 * Shows expression categories in a bottom popup, as a tab strip over a pager with one
 * ExpressionComponent page per category id. onCreate seeds the category list from the
 * IExpressionCore cache, and onCreateView inflates the views, styles the tabs and builds the
 * pager. If the list is still empty and the network is available, setupPager also requests the
 * categories. Success and error results come back through the message-binding methods; they remove
 * the status fragment and, on success, replace the list held here and the adapter's own copy.
 * selectedIndex, updated by the page listener, decides which tab shows its selected icon.
 */
package com.bi.minivideo.main.camera.record.expression;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bi.baseui.component.PopupComponent;
import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.expression.ExpressionTypeInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.RecordDialogsShowEvent;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.ExpressionTypeErrorEvent;
import com.bytedance.bdtracker.ExpressionTypeList;
import com.yy.mobile.ui.widget.ControlTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;

public class ExpressionContainerComponent extends PopupComponent {

    private static final String TAG = "ExpressionContainerComponent";

    private ControlTouchViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;

    private View rootView;

    private ExpressionPagerAdapter pagerAdapter;

    /**
     * Read by the tab decorator by index. The adapter keeps a separate copy, so a change to one
     * must also be pushed to the other.
     */
    private ArrayList<ExpressionTypeInfo> expressionTypes = new ArrayList<>();

    /**
     * Starts at the first tab; getPageViewLayout compares positions against it to pick the
     * selected icon.
     */
    private int selectedIndex = 0;

    private PagerSlidingTabStrip.OnClickCallBack tabClickCallBack;

    private PagerSlidingTabStrip.SlidingTabListener pageChangeListener = new PagerSlidingTabStrip.SlidingTabListener() {

        @Override
        public void onPageSelected(int position, int newPosition) {
            // Records the new selection before notifying the adapter, so views rebuilt afterwards
            // see the current index.
            selectedIndex = newPosition;
            if(pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Looks up the fragment tagged STATUS_TAG in the child manager and removes it if present.
     * commitAllowingStateLoss lets this run even after state is saved, and any throwable is only
     * logged. This runs on setup and after both results.
     */
    private void removeStatusFragment () {
        try {
            Fragment statusFragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
            if(statusFragment != null) {
                getChildFragmentManager().beginTransaction().remove(statusFragment).commitAllowingStateLoss();
            }
        }catch (Throwable t) {
            MLog.error(TAG, t);
        }
    }

    private void requestTypes() {
        IExpressionCore iExpressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
        if(iExpressionCore != null) {
            iExpressionCore.requestExpressionList("0");
        }
    }

    public void setupPager () {
        removeStatusFragment();
        // Requests only when the cache gave nothing and the network is strictly available;
        // otherwise the pager starts from the cached list, which may be empty.
        if(expressionTypes.size() == 0 && NetworkUtils.isNetworkStrictlyAvailable(getContext())) {
            requestTypes();
        }
        // The adapter copies the current list, and each onCreateView builds a new adapter.
        pagerAdapter = new ExpressionPagerAdapter(getChildFragmentManager(), expressionTypes);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(true);
        // The strip is bound after the adapter is set, so it reads the adapter's page count.
        tabStrip.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so it applies when the dialog is created.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        IExpressionCore iExpressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
        if(iExpressionCore != null) {
            // Seeding from the cache lets tabs appear without waiting for a request.
            expressionTypes.addAll(iExpressionCore.getExpressionType());
        }
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window is full width, 230dp tall (converted to pixels) and pinned to the bottom,
        // with no dimming behind it. A touch outside closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int)ResolutionUtils.convertDpToPixel(230, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expression_container_layout, container, false);
        initViews(rootView);
        setupPager();
        return rootView;
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // Detaches the click callback and pager views. It also empties the list, so later tab
        // decorator calls find no entry and skip.
        if(tabStrip != null) {
            tabStrip.setOnClickCallBack(null);
        }

        if(viewPager != null) {
            viewPager.removeAllViews();
        }

        expressionTypes.clear();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posts a RecordDialogsShowEvent(false) event each time the dialog is dismissed.
        Sly.Companion.postMessage(new RecordDialogsShowEvent(false));
    }

    @MessageBinding
    public void onExpressionTypeError(ExpressionTypeErrorEvent typeError) {
        MLog.info(TAG, "onExpressionTypeError ");
        removeStatusFragment();
    }

    @MessageBinding
    public void onExpressionTypeSuccess(ExpressionTypeList typeSuccess) {
        // Replaces rather than appends, so repeated results never duplicate categories.
        ArrayList<ExpressionTypeInfo> latest = typeSuccess.getItems();
        MLog.info(TAG, "onExpressionTypeSuccess ");
        removeStatusFragment();
        expressionTypes.clear();
        expressionTypes.addAll(latest);
        // A null adapter means the view is not created yet; setupPager will later copy the updated
        // list. setTypes refreshes both the pager and the tab strip.
        if(pagerAdapter != null) {
            pagerAdapter.setTypes(latest);
        }
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.pager);
        tabStrip = view.findViewById(R.id.tabs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(false);
        tabStrip.setTabBackground(R.drawable.nav_white_bg);
        tabStrip.setZoomMax(0.1f);
        tabStrip.setTextColor(getResources().getColor(R.color.social_color_9_transparent_30));
        tabStrip.setPressTextColor(getResources().getColor(R.color.social_color_10));
        tabStrip.setUnderlineColor(0);
        tabStrip.setTextSize(DimenConverter.sp2px(getActivity(), 13));

        // Called per tab with its index i and selected flag b. An index beyond the list does
        // nothing, and exceptions are only logged so one bad tab cannot break the strip.
        tabStrip.setTabDecorator((i, b, view1) -> {
            try {
                if (view1 != null && expressionTypes != null && expressionTypes.size() > i) {
                    ExpressionTypeInfo typeInfo = expressionTypes.get(i);
                    bindTabIcon(view1, typeInfo, b);
                }
            }catch (Throwable t) {
                MLog.error(TAG, t);
            }
        });

        // Clicks are accepted but do nothing extra.
        tabClickCallBack = i -> {};
        tabStrip.setOnClickCallBack(tabClickCallBack);
    }
    private View createTabView(ExpressionTypeInfo typeInfo, boolean selected) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_expression_tab, null,
                false);
        bindTabIcon(view, typeInfo, selected);
        return view;
    }

    /**
     * Loads the selected or unselected image URL of the category into image_icon.
     */
    private void bindTabIcon(View view, ExpressionTypeInfo typeInfo, boolean selected) {
        ImageView imageView = view.findViewById(R.id.image_icon);
        if(selected) {
            ImageLoader2.loadUrlDefault(typeInfo.imgUrlSelected, imageView);
        }else {
            ImageLoader2.loadUrlDefault(typeInfo.imgUrlUnSelected, imageView);
        }


    }

    private class ExpressionPagerAdapter extends FragmentStatePagerAdapter
            implements PagerSlidingTabStrip.CustomTabProvider {

        /**
         * The adapter's own copy: its page count changes only through setTypes, not when
         * expressionTypes changes.
         */
        private ArrayList<ExpressionTypeInfo> types = new ArrayList<>();

        ExpressionPagerAdapter(FragmentManager fm, ArrayList<ExpressionTypeInfo> types) {
            super(fm);
            if(types != null) {
                this.types.addAll(types);
            }
        }

        /**
         * A null list keeps the old types, but both views are still refreshed.
         */
        public void setTypes(List<ExpressionTypeInfo> newTypes) {
            if(newTypes != null) {
                types.clear();
                types.addAll(newTypes);
            }
            notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Fragment getItem(int position) {
            // With no types this returns a blank Fragment instead of indexing an empty list.
            if(types.size() != 0) {
                Bundle args = new Bundle();
                // The category id is the only argument the page gets, under "type_key".
                args.putString("type_key", types.get(position).id);
                return ExpressionComponent.newInstance(args);
            }
            return new Fragment();
        }

        /**
         * Left empty so saved pager state is ignored and pages are built fresh through getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types.get(position).name;
        }

        @Override
        public View getPageViewLayout(int position) {
            // With no types there are no custom tab views.
            if(types == null || types.size() <= 0) {
                return null;
            }
            // For example, with selectedIndex 2, only the tab at position 2 gets the selected
            // icon.
            return createTabView(types.get(position), position == selectedIndex);
        }
    }
}
