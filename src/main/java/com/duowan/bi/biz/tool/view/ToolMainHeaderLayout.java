/*
 * Header view for the tool main page, holding a banner, a horizontal category list, four shortcut
 * buttons and a "new" tag on the Davinci shortcut. refresh fetches the banner and categories
 * through MainPageRequest, and the header becomes visible only after a successful result. Category
 * taps open a URL or an app-upgrade flow and send report events. A scroll listener, added while
 * the view is attached, tracks whether the category list is moving and re-enables the adapter's
 * exposure reporting. An activity-scoped view model drives the tag's visibility, so the context
 * must be a FragmentActivity.
 */
package com.duowan.bi.biz.tool.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.util.FastClickUtil;
import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.LoginShortcuts;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.biz.tool.DouTuClipFaceEditGuideActivity;
import com.duowan.bi.biz.tool.adapter.ToolMainCategoryAdapter;
import com.duowan.bi.biz.tool.davinci.DavinciDialogProvider;
import com.duowan.bi.biz.tool.davinci.DavinciFaceProcessor;
import com.duowan.bi.biz.tool.davinci.DavinciImageSelector;
import com.duowan.bi.doutu.DoutuOnekeyMakeActivity;
import com.duowan.bi.entity.MainCategory;
import com.duowan.bi.entity.MainRsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.MainPageRequest;
import com.duowan.bi.statistics.DavinciEventReporter;
import com.duowan.bi.tool.DaVinciEditResultActivity;
import com.duowan.bi.tool.view.ToolBannerLayout;
import com.duowan.bi.tool.viewmodel.DavinciBubbleStateViewModel;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UpgradeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.TestModeConfig;
import com.dralavo.davinci.DavinciLauncher;
import com.dralavo.davinci.DavinciOption;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

public class ToolMainHeaderLayout extends LinearLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView categoryRecyclerView;
    private ToolMainCategoryAdapter categoryAdapter;
    private ToolBannerLayout bannerLayout;
    private View.OnClickListener flowImageClickListener;
    private View davinciNewTag;
    private DavinciBubbleStateViewModel bubbleStateViewModel;

    /**
     * True while the category list is dragging or settling, false once it is idle; read through
     * isScrolling.
     */
    private boolean scrolling = false;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if(newState != RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = true;
            } else {
                // 滚动停止则恢复
                scrolling = false;
            }
            // Reporting is switched back on at every scroll state change, which undoes
            // pauseAnimation as soon as the list moves or stops.
            categoryAdapter.setReportEnabled(true);

        }
    };

    public ToolMainHeaderLayout(Context context) {
        this(context, null);
    }

    /**
     * Order matters here: the layout must be inflated before initViews looks up child views, and
     * the adapter is created after categoryRecyclerView has been found.
     */
    public ToolMainHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tool_main_header_layout, this);
        initViews();
        categoryAdapter = new ToolMainCategoryAdapter(getContext());
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.bindToRecyclerView(categoryRecyclerView);
        categoryAdapter.setOnItemClickListener(this);


        // The context is cast to FragmentActivity, so this view only works inside one. The view
        // model is scoped to that activity and is shared with anything else there that requests
        // it.
        bubbleStateViewModel = ViewModelProviders.of((FragmentActivity) getContext())
                .get(DavinciBubbleStateViewModel.class);

        // The observer is tied to the activity's lifecycle, and each emitted value is applied
        // directly as the tag's visibility.
        bubbleStateViewModel.getVisibility().observe(((FragmentActivity)getContext()),
                visibility -> davinciNewTag.setVisibility(visibility));
        // The state is loaded after the observer is attached, so the loaded value reaches the tag.
        bubbleStateViewModel.loadBubbleState();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    private void initViews() {
        categoryRecyclerView = findViewById(R.id.material_category_rv);
        bannerLayout = findViewById(R.id.banner_layout);
        davinciNewTag = findViewById(R.id.davinci_new_tag);

        // Turns 5 dp into pixels for the banner corners; for example, density 3.0 gives a 15 px
        // radius.
        float density = getContext().getResources().getDisplayMetrics().density;
        bannerLayout.setCornerRadius(density * 5.0F);


        FrescoUtils.loadImage((SimpleDraweeView) findViewById(R.id.tool_func_flow_image), "asset://com.duowan.bi/flow_image.webp");

        ImageView davinciEditView = findViewById(R.id.tool_func_davinci_edit);
        Glide.with(this).load(R.drawable.tool_main_icon_davinci).into(davinciEditView);

        // All four shortcuts share this class's onClick, which tells them apart by view id.
        findViewById(R.id.tool_func_flow_image).setOnClickListener(this);
        findViewById(R.id.tool_func_modify_img).setOnClickListener(this);
        findViewById(R.id.tool_func_davinci_edit).setOnClickListener(this);
        findViewById(R.id.tool_func_onekey).setOnClickListener(this);
    }

    public void refresh() {
        getCategoryData();
    }

    private void getCategoryData() {
        // The request is tagged with this view's hashCode and uses the CACHE_NET policy. The
        // result's dataFrom is passed on to the adapter along with the categories.
        HttpRequests.newRequest(hashCode(), new MainPageRequest(1)).execute(CachePolicy.CACHE_NET, new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                MainRsp mainRsp = netResult.getData(MainPageRequest.class);
                DataFrom dataFrom = netResult.dataFrom;
                // A negative code or missing data leaves the banner, the categories and the
                // visibility unchanged.
                if (netResult.code >= 0 && mainRsp != null) {
                    bannerLayout.setBanners(mainRsp.banner, 0);
                    categoryAdapter.setDataFrom(dataFrom);
                    categoryAdapter.setNewData(mainRsp.category);
                    setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Turns the adapter's reporting off. resumeAnimation does not turn it back on; in this class
     * only scrollListener does.
     */
    public void pauseAnimation() {
        if (categoryAdapter != null) {
            categoryAdapter.setReportEnabled(false);
        }
    }

    public void resumeAnimation() {
        if (categoryAdapter != null) {
            categoryAdapter.reportVisibleItems();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (categoryRecyclerView != null) {
            categoryRecyclerView.addOnScrollListener(scrollListener);
        }
        if(categoryAdapter != null) {

            // Each attach also asks the adapter to report the categories now visible.
            categoryAdapter.reportVisibleItems();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The listener is removed on detach because every attach adds it, so re-attaching without
        // removal would register it twice.
        super.onDetachedFromWindow();
        if (categoryRecyclerView != null) {
            categoryRecyclerView.removeOnScrollListener(scrollListener);
        }

    }

    public void setOnFlowImageClickListener(View.OnClickListener listener) {
        flowImageClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tool_func_flow_image:
                // The flow-image action is left to an outside listener, and the event is reported
                // even when no listener is set.
                if (flowImageClickListener != null) {
                    flowImageClickListener.onClick(view);
                }
                EventReporter.reportEventContent(getContext(), "toolMainTopFuncClick", "动态美图");
                break;
            case R.id.tool_func_modify_img:
                DouTuClipFaceEditGuideActivity.start(getContext());
                EventReporter.reportEventContent(getContext(), "toolMainTopFuncClick", "改图");
                break;
            case R.id.tool_func_onekey:
                DoutuOnekeyMakeActivity.start(getContext());
                EventReporter.reportEventContent(getContext(), "toolMainTopFuncClick", "一键配图");
                break;
            case R.id.tool_func_davinci_edit:
                DavinciOption option = new DavinciOption();
                option.setSegmentClass(DavinciFaceProcessor.class);
                option.setStatisticClass(DavinciEventReporter.class);
                option.setImagePicker(DavinciImageSelector.class);
                option.setIntent(new Intent(getContext(), DaVinciEditResultActivity.class));
                option.setDialogFactory(DavinciDialogProvider.class);
                // Debug mode follows the app's test-address setting.
                option.setDebug(TestModeConfig.isTestAddress());
                DavinciLauncher.start(getContext(), option);
                // The click is saved and the tag hidden only while the tag is showing, so later
                // clicks skip saveClick.
                if(davinciNewTag.getVisibility() == VISIBLE) {
                    bubbleStateViewModel.saveClick();
                    davinciNewTag.setVisibility(GONE);
                }
                EventReporter.reportEventContent(getContext(), "toolMainTopFuncClick", "一键抠像");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Taps that FastClickUtil flags as too quick are dropped before any navigation or
        // reporting.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        MainCategory item = categoryAdapter.getItem(position);
        if (item != null) {
            // Action 2 starts the upgrade flow with the category's app details; any other action
            // opens the URL.
            if (item.action == 2) {
                UpgradeHelper.upgradeAppWithAction(getContext(), item.url, item.app_name,
                        item.app_package, item.class_name);
            } else {
                NavigationUtils.openUrl(getContext(), item.url);
            }

            EventReporter.reportEventContent(getContext(), "toolMainMaterialCategoryClick", item.name);
            reportCategoryClick(item, position);
        }
    }



    private void reportCategoryClick(MainCategory category, int position) {
        Property property = new Property();
        property.putString("key1", category.name);
        // The position is sent 1-based, so the first category is reported as "1".
        property.putString("key2", String.valueOf(position + 1));

        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13201", "0001", property);


    }
}
