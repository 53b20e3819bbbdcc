/*
 * Shows the result of editing a material: a header fragment chosen by the result type extra, a row
 * of share and save buttons, and a pager of comment tabs under a collapsible app bar with
 * pull-to-refresh. The static start methods pack the extras, and initView reads them and finds the
 * views. initData and bindListeners then use those fields to build the header fragment and comment
 * adapter and to wire the EventBus, app-bar offset and refresh handlers. Share, save and wallpaper
 * clicks are forwarded to the current header fragment, and share clicks are also reported with the
 * material's fields. saveImages downloads a batch of images under a tag equal to hashCode(), which
 * onDestroy uses to cancel unfinished downloads.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bi.basesdk.pojo.MaterialItem;
import com.bi.utils.HiidoReporter;
import com.bytedance.bdtracker.RuntimePermissionHelper;
import com.bytedance.bdtracker.LoginShortcuts;
import com.bytedance.bdtracker.LogReporter;
import com.bytedance.bdtracker.BatchProgressObserver;
import com.bytedance.bdtracker.CommentCountListener;
import com.bytedance.bdtracker.AppBarOffsetListener;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.ebevent.ContentEvent;
import com.duowan.bi.entity.GetImageRsp;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.log.ExceptionFormatter;
import com.duowan.bi.proto.SaveUsedMaterialRequest;
import com.duowan.bi.proto.IncMaterialUsedCountReq;
import com.duowan.bi.tool.adapter.MaterialEditBottomPagerAdapter;
import com.duowan.bi.tool.localvideoedit.MaterialLocalVideoResultFragment;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.MaterialEditResultADLayout;
import com.duowan.bi.view.MaterialEditRootLayout;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.VideoProgressDialog;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.statuslayout.BiCommStatusLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sowyew.quwei.R;
import com.yy.bi.retrofithttpclient.RetrofitClientManager;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 闪图编辑成功结果页，包含视频和闪图两种
 */
public class MaterialEditResultActivity extends BaseActivity implements CommentCountListener, View.OnClickListener {
    // 结果type
    private static final int TYPE_NORMAL = 0; // 图片结果
    /**
     * These values travel in the ext_result_type extra. initStatusBar switches on the raw numbers
     * 0 to 4 rather than on these names, so the two must stay in step.
     */
    private static final int TYPE_VIDEO = 1; // 服务端生成视频结果
    private static final int TYPE_DUBBING = 2; // 本地配音视频
    private static final int TYPE_LOCAL_VIDEO = 3; // 模板本地化视频结果
    private static final int TYPE_LOCAL_VIDEO_ONLY = 4; // 本地视频

    //分享区域
    private View shareAndSaveLayout;
    /**
     * initData makes shareAndSaveLayout visible for types 0 to 2 and shareLayout for types 3 and
     * 4. Neither is made visible for any other value.
     */
    private View shareLayout;
    /**
     * initShareViews disables each of these icons when the package it checks is not installed. A
     * disabled view gets no clicks, so onClick never forwards that share.
     */
    private View shareWxIv;
    private View shareQqIv;
    private View shareTiktokIv;
    private View shareKsIv;
    private View shareWxCircleIv;
    private View shareOtherIv;
    //保存结果区域
    private TextView saveButton;
    /**
     * For the two local video types this is visible only when write storage permission is granted.
     * Header fragments can also change it through setSuccessTitleVisibility.
     */
    private View successSaveTitle;

    // UI
    private CoordinatorLayout rootCoordinatorLayout;
    private ViewPager contentViewPager;
    private AppBarLayout appBarLayout;
    private BiPtrFrameLayout ptrFrameLayout;
    /**
     * Null until initData runs, which is why the offset, refresh and page listeners check it
     * before use.
     */
    private MaterialEditBottomPagerAdapter pagerAdapter;

    // 头部结果区域 - fragment
    private MaterialEditResultBaseFragment currentFragment;
    // 下部评论区域
    private View spaceView;
    private SlidingTabLayout tabStrip;

    private BiCommStatusLayout statusLayout; // 状态区域
    private MaterialEditResultADLayout adLayout; // 广告区域
    /**
     * Overwritten in initView from the extra. An unknown value leaves currentFragment unset in
     * initData.
     */
    private int resultType = TYPE_NORMAL;
    /**
     * Stays -1 when the extra is absent. The client-edit and local-video starters pass -1
     * explicitly.
     */
    private long momentId = -1;
    private GetImageRsp imageRsp; // 编辑结果返回
    private MaterialItem materialItem;
    /**
     * Only the server video fragment receives this flag. The other types ignore it.
     */
    private boolean isClientEdit = false; // 是否客户端编辑

    /**
     * Last vertical offset reported by the app bar. Pull-to-refresh is allowed only while it is 0,
     * that is, while the bar is fully expanded.
     */
    private int scrollOffset; // 记录偏移值
    private String videoPath; // 视频地址

    // from flag，从那个页面来
    private int fromFlag = 0;

    /**
     * Maps the result type to the label sent as key2 in every report. Types 0, 2 and 4 give an
     * empty label, and so does any unlisted value, because imageType starts empty and no branch
     * assigns it.
     */
    private String initStatusBar() {
        String imageType = "";
        switch (this.resultType) {
            case 0: {
                imageType = "";
                break;
            }
            case 1: {
                imageType = "服务端生成视频";
                break;
            }
            case 3: {
                imageType = "模板本地化视频";
                break;
            }
            // Types 2 and 4 fall through here and keep the initial empty label.
            case 2:
            case 4:{

                break;
            }
        }

        return imageType;

    }

    /*
      初始化分享按钮等
     */
    private void initShareViews() {
        shareWxIv = findViewById(R.id.share_wx_iv);
        shareQqIv = findViewById(R.id.share_qq_iv);
        shareTiktokIv = findViewById(com.duowan.bi.R.id.share_tiktok_iv);
        shareKsIv = findViewById(com.duowan.bi.R.id.share_ks_iv);
        shareWxCircleIv = findViewById(R.id.share_wx_circle_iv);
        shareOtherIv = findViewById(com.duowan.bi.R.id.share_other_iv);
        // All six share icons and the three buttons route to this activity's onClick, which tells
        // them apart by view id.
        shareQqIv.setOnClickListener(this);
        shareTiktokIv.setOnClickListener(this);
        shareKsIv.setOnClickListener(this);
        shareWxCircleIv.setOnClickListener(this);
        shareOtherIv.setOnClickListener(this);
        shareWxIv.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        findViewById(com.duowan.bi.R.id.share_btn).setOnClickListener(this);
        findViewById(com.duowan.bi.R.id.set_wallpaper_btn).setOnClickListener(this);

        // The second argument is passed through to AppUtils as given. If the check fails, both
        // icons served by this package are disabled rather than hidden.
        if (!AppUtils.isPackageInstalled("com.tencent.mm", 16384)) {
            shareWxIv.setEnabled(false);
            shareWxCircleIv.setEnabled(false);
        }

        if (!AppUtils.isPackageInstalled("com.tencent.mobileqq", 16384)) {
            shareQqIv.setEnabled(false);
        }

        if (!AppUtils.isPackageInstalled("com.ss.android.ugc.aweme", 16384)) {
            shareTiktokIv.setEnabled(false);
        }

        if (!AppUtils.isPackageInstalled("com.smile.gifmaker", 16384)) {
            shareKsIv.setEnabled(false);
        }
    }

    /**
     * Called by selectTab and by the page listener that selectTab registers, so each tab change
     * sends one event.
     */
    private void reportTabClick(int tabPosition) {
        EventReporter.reportEventContent(this, "MaterialEditTabClick",
                tabPosition == 0 ? "" :
                ""
        );
    }


    /**
     * Sends the same key1 to key7 properties as the other reports, with key6 set to "1". It then
     * defers to onBackPressed, which handles cancelling a publish that is still running.
     */
    @Override
    protected void onBackClick() {
        Property property = new Property();
        property.putString("key1", materialItem.bi_id);
        property.putString("key2", initStatusBar());
        property.putString("key3", materialItem.dispatchId);
        property.putString("key4", materialItem.strategy);
        property.putString("key5", String.valueOf(materialItem.score));
        property.putString("key6", "1");
        property.putString("key7", String.valueOf(resultType));

        HiidoReporter.INSTANCE.reportEventWithProperty("", "",  property);
        onBackPressed();
    }

    /**
     * Picks the header fragment by result type. For example, startClientEditForResult sends type
     * 3, which builds MaterialLocalVideoResultFragment with the video path and shows only the
     * share row. Types 0 to 2 show the combined share and save row instead.
     */
    @Override
    public void initData() {
        if (resultType == TYPE_NORMAL) {
            currentFragment = MaterialEditNormalResultFragment.newInstance(momentId, imageRsp, materialItem, fromFlag);
            shareAndSaveLayout.setVisibility(View.VISIBLE);
        } else if (resultType == TYPE_VIDEO) {
            currentFragment = MaterialEditVideoResultFragment.newInstance(momentId, imageRsp, materialItem, isClientEdit, fromFlag);
            shareAndSaveLayout.setVisibility(View.VISIBLE);
        } else if (resultType == TYPE_DUBBING) {
            currentFragment = MaterialDubbingEditResultFragment.newInstance(this, materialItem, fromFlag, videoPath);
            shareAndSaveLayout.setVisibility(View.VISIBLE);
        } else if (resultType == TYPE_LOCAL_VIDEO) {
            currentFragment = MaterialLocalVideoResultFragment.newInstance(materialItem, fromFlag, videoPath);
            shareLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the title's space in the layout when write
            // permission is missing.
            if (!RuntimePermissionHelper.hasPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                successSaveTitle.setVisibility(View.INVISIBLE);
            } else {
                successSaveTitle.setVisibility(View.VISIBLE);
            }
        } else if (resultType == TYPE_LOCAL_VIDEO_ONLY) {
            currentFragment = MaterialLocalVideoResultFragment.newInstance(materialItem, fromFlag, videoPath);
            shareLayout.setVisibility(View.VISIBLE);
            contentViewPager.setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
            if (!RuntimePermissionHelper.hasPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                successSaveTitle.setVisibility(View.INVISIBLE);
            } else {
                successSaveTitle.setVisibility(View.VISIBLE);
            }
        }
        // commitAllowingStateLoss does not throw if the activity's state was already saved. The
        // add can then be lost on restore instead of crashing.
        getSupportFragmentManager().beginTransaction()
                .add(com.duowan.bi.R.id.header_layout, currentFragment)
                .commitAllowingStateLoss();

        setTitleText(materialItem.bi_name);

        // 初始化评论
        pagerAdapter = new MaterialEditBottomPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setData(materialItem, true);
        contentViewPager.setAdapter(pagerAdapter);
        // Binds the tab strip to the new pager once with no count suffix. Later counts arrive
        // through the CommentCountListener callback.
        onCommentCountChanged(0);

        adLayout.loadAd();
        // The extra defaults to true. Only startWithImage writes it, so every other starter always
        // saves the material to the used history.
        boolean saveToHistory = getIntent().getBooleanExtra("ext_save_to_used_history", true);
        if (materialItem != null && saveToHistory) {
            SaveUsedMaterialRequest.saveUsedMaterial(materialItem.bi_id, materialItem.bi_name,
                    materialItem.bi_img, materialItem.bi_cate_type);
        }

        // 使用次数自增
        IncMaterialUsedCountReq.recordUsedCount(materialItem.bi_id, hashCode());

        // 通知权限提示
        DialogUtils.showNotificationPermissionDialog(this, getString(com.duowan.bi.R.string.notification_tips_when_use_material), false);

        // The save button text is replaced only when the response carries at least one image. The
        // image count is the format argument.
        if (imageRsp != null && imageRsp.images != null && imageRsp.images.length > 0) {
            saveButton.setText(
                    String.format(Locale.getDefault(), "",
                            imageRsp.images.length));
        }
    }

    @Override
    public void bindListeners() {
        // EventBus rejects registering the same subscriber twice, so registration is guarded in
        // case bindListeners runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Stores the offset for checkCanDoRefresh. It forwards the offset to the header
                // fragment and to the visible comment page when that page implements
                // AppBarOffsetListener.
                scrollOffset = verticalOffset;
                currentFragment.onScroll(verticalOffset);
                if (pagerAdapter != null && pagerAdapter.getPrimaryFragment() instanceof AppBarOffsetListener) {
                    ((AppBarOffsetListener) pagerAdapter.getPrimaryFragment()).onScroll(verticalOffset);
                }
            }
        });

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When the visible page is the comment fragment, refresh reloads its comments from
                // 0 and leaves the spinner running. refreshContent is the public call that ends
                // it.
                if (materialItem != null && pagerAdapter != null && pagerAdapter.getPrimaryFragment() != null) {
                    Fragment primaryFragment = pagerAdapter.getPrimaryFragment();
                    if (primaryFragment instanceof MaterialEditCommentFragment) {
                        ((MaterialEditCommentFragment) primaryFragment)
                                .loadComments(0L, materialItem);
                        return;
                    }
                }
                // For any other page there is nothing to reload, so the spinner is closed after
                // 500 ms instead of staying open.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 500L);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // All three must hold: the app bar fully expanded, the content at its top, and the
                // result not in local-video-only mode.
                return scrollOffset == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && resultType != TYPE_LOCAL_VIDEO_ONLY;
            }
        });
    }

    /**
     * Reads every extra into the fields, looks up the views and wires the share row. It returns
     * whether a material item was supplied, and initData and the reports depend on that item.
     */
    @Override
    public boolean initView() {
        setContentView(com.duowan.bi.R.layout.material_edit_result_activity);
        resultType = getIntent().getIntExtra("ext_result_type", TYPE_NORMAL);
        momentId = getIntent().getLongExtra("ext_moment_id", -1);
        imageRsp = (GetImageRsp) getIntent().getSerializableExtra("");
        materialItem = (MaterialItem) getIntent().getSerializableExtra("ext_material_item");
        isClientEdit = getIntent().getBooleanExtra("is_client_edit", false);
        fromFlag = getIntent().getIntExtra("from_flag", 0);

        videoPath = getIntent().getStringExtra("ext_video_path");

        rootCoordinatorLayout = (CoordinatorLayout) findViewById(com.duowan.bi.R.id.are_user_spase);
        spaceView = findViewById(com.duowan.bi.R.id.space_view);
        tabStrip = (SlidingTabLayout) findViewById(com.duowan.bi.R.id.tabstrip);
        contentViewPager = (ViewPager) findViewById(com.duowan.bi.R.id.content_viewpager);
        appBarLayout = findViewById(R.id.appbar);
        ptrFrameLayout = findViewById(com.duowan.bi.R.id.pull_to_refresh_framelayout);

        MaterialEditRootLayout mainLayout = findViewById(com.duowan.bi.R.id.act_root_view);

        saveButton = findViewById(com.duowan.bi.R.id.save_btn);

        // 状态区域
        statusLayout = findViewById(com.duowan.bi.R.id.status_layout);
        statusLayout.setIconResource(com.duowan.bi.R.drawable.loading_zzz_anim, true);
        statusLayout.setClickableState(true);

        adLayout = findViewById(com.duowan.bi.R.id.edit_result_ad_layout);

        //分享
        shareAndSaveLayout = findViewById(com.duowan.bi.R.id.share_and_save_layout);
        //分享导出
        shareLayout = findViewById(com.duowan.bi.R.id.share_layout);

        //保存结果区域
        successSaveTitle = findViewById(com.duowan.bi.R.id.success_save_dcim_title);

        // Local-video-only mode stops the app bar from being dragged and uses a white background.
        // It also sets the success title's margins to 35 and 30 dp, converted to pixels.
        if (resultType == TYPE_LOCAL_VIDEO_ONLY) {
            setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });

            rootCoordinatorLayout.setBackgroundResource(android.R.color.white);
            // The cast assumes the title sits in a LinearLayout. The null check only skips the
            // margins when no layout params are set.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) successSaveTitle.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = ScreenUtils.dip2px(35.0F);
                layoutParams.bottomMargin = ScreenUtils.dip2px(30.0F);
                successSaveTitle.setLayoutParams(layoutParams);
            }
        }
        initShareViews();

        if (materialItem != null) {
            // This flag shows the right-hand help icon, whose click is handled by
            // onClickRightImage. The same flag gates the dialog in onEventMainThread.
            if (MaterialFlags.isFlag40Required(materialItem)) {
                setRightIcon(com.duowan.bi.R.drawable.ic_ask);
            }

            // The wallpaper button is shown only when is_set_desktop is exactly 1; other values
            // leave the layout's default visibility.
            if (materialItem.is_set_desktop == 1) {
                findViewById(com.duowan.bi.R.id.set_wallpaper_btn).setVisibility(View.VISIBLE);
            }

            Property property = new Property();
            property.putString("key1", materialItem.bi_id);
            property.putString("key2", initStatusBar());
            property.putString("key3", materialItem.dispatchId);
            property.putString("key4", materialItem.strategy);
            property.putString("key5", String.valueOf(materialItem.score));
            property.putString("key6", "1");
            property.putString("key7", String.valueOf(resultType));

            // Only this show report carries key8. The back and share reports stop at key7.
            property.putString("key8", "0");

            HiidoReporter.INSTANCE.reportEventWithProperty("", "",  property);
        }
        return materialItem != null;
    }

    /**
     * 仅普通结果页返回 true
     */
    @Override
    protected boolean shouldHandleResult() {
        return resultType == TYPE_NORMAL;
    }

    public void shouldReturnToMain() {
        // Only hides the status overlay. The method does nothing else.
        statusLayout.hide();
    }


    public void bindTitleBar() {
        // Shows a fixed message in the status overlay saying the result is saved to the phone and
        // is being published to moments.
        statusLayout.showMessage("已保存到手机\n正在发布到动态...");
    }

    public void setSuccessTitleVisibility(int visibility) {
        // Sets the visibility only when it differs from the current value.
        if (successSaveTitle.getVisibility() != visibility) {
            successSaveTitle.setVisibility(visibility);
        }
    }

    /**
     * Moves both the tab strip and the pager to the position and reports it. It also adds a page
     * listener that, on each page change, resets the new page's scroll listener to 0, collapses
     * the app bar and reports the tab again.
     */
    public void selectTab(int position) {
        if (contentViewPager != null) {
            tabStrip.setCurrentTab(position);
            contentViewPager.setCurrentItem(position);
            reportTabClick(position);
            contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (pagerAdapter != null &&
                            pagerAdapter.getPrimaryFragment() instanceof AppBarOffsetListener) {
                        ((AppBarOffsetListener) pagerAdapter.getPrimaryFragment()).onScroll(0);
                    }
                    appBarLayout.setExpanded(false);

                    reportTabClick(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Passes results on to the header fragment, which started the requests it expects back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * While a publish is in progress, back cancels it and sets no result. Otherwise it returns
     * RESULT_OK to a caller that used startClientEditForResult. In both cases super then closes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.isPublishing()) {
            currentFragment.cancelPublish();
        } else {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Maps each share icon to a channel string and calls a header fragment callback. The save,
     * wallpaper and share buttons are forwarded but not reported, and unknown ids do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String type = null;
        boolean needReport = true;
        switch (id) {
            case R.id.share_wx_iv: {
                type = "weixin";
                currentFragment.onContentReset();
                break;
            }
            case R.id.share_qq_iv: {
                type = "qq";
                currentFragment.onContentClick();
                break;
            }
            case com.duowan.bi.R.id.share_tiktok_iv: {
                type = "douyin";
                currentFragment.onPrepareContent();
                break;
            }
            case com.duowan.bi.R.id.share_ks_iv: {
                type = "kuaishou";
                currentFragment.onContentLoaded();
                break;
            }
            case R.id.share_wx_circle_iv: {
                type = "friend";
                currentFragment.onContentScroll();
                break;
            }
            case com.duowan.bi.R.id.share_other_iv: {
                type = "others";
                currentFragment.onContentError();
                break;
            }
            case com.duowan.bi.R.id.save_btn: {
                needReport = false;
                currentFragment.onResultHidden();
                break;
            }
            case com.duowan.bi.R.id.set_wallpaper_btn: {
                needReport = false;
                currentFragment.onResultPause();
                break;
            }
            case com.duowan.bi.R.id.share_btn: {
                needReport = false;
                currentFragment.onResultResume();
                break;
            }
            default: {
                needReport = false;
                break;
            }
        }

        // Sent as a times event with the current user id. key6 carries the channel string chosen
        // above.
        if (needReport && materialItem != null) {
            Property property = new Property();
            property.putString("key1", materialItem.bi_id);
            property.putString("key2", initStatusBar());
            property.putString("key3", materialItem.dispatchId);
            property.putString("key4", materialItem.strategy);
            property.putString("key5", String.valueOf(materialItem.score));
            property.putString("key6", type);
            property.putString("key7", String.valueOf(resultType));

            HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(),"13901", "0009", property);
        }
    }

    @Override
    public void onClickRightImage(View view) {
        // Opens a fixed explanation page in the in-app web view and logs the entry click.
        NavigationUtils.openDetailWebView(this,
                "https://bi2.material.example/app/index.php?r=pet/materialExplain", "");
        EventReporter.onEvent("PayDescEntryClick");
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and destroys the banner ad. It then cancels every request
        // tagged with hashCode(), which covers the downloads started by saveImages.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adLayout != null) {
            adLayout.destroyBannerAd();
        }

        // 取消没有完成的下载
        RetrofitClientManager.getInstance().cancel(hashCode());
    }

    @Subscribe
    public void onEventMainThread(ContentEvent contentEvent) {
        // The dialog opens only for a flagged material, only while the activity is resumed, and
        // only when the event content equals the material's bi_id.
        if (materialItem != null && MaterialFlags.isFlag40Required(materialItem) && isResumed()) {
            if (TextUtils.equals(contentEvent.content, materialItem.bi_id)) {
                UserServiceDialog dialog = new UserServiceDialog();
                dialog.showWithTag(this, "UserServiceDialog");
            }
        }
    }

    @Override
    public void onCommentCountChanged(int commentCount) {
        String commentCountStr = "";
        if (commentCount != 0) {
            // Counts above 999 are capped. For example, 1500 gives "(999+)", 42 gives "(42)", and
            // 0 adds no suffix.
            commentCountStr = "(" + (commentCount > 999 ? "999+" : commentCount) + ")";
        }
        // Rebinds the tab strip to the pager with fresh titles each time, and only the first tab
        // carries the count.
        tabStrip.setViewPager(contentViewPager, new String[]{"" + commentCountStr, ""});
    }

    public void refreshContent() {
        if (ptrFrameLayout != null) {
            // Ends a pull-to-refresh that onRefreshBegin left running for the comment page.
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Packs every extra that initView reads. The result type is left to the caller, and this is
     * the only starter that writes the history flag.
     */
    public static void startWithImage(Context context, int resultType, int fromFlag, boolean isClientEdit, long momentId, GetImageRsp imageRsp, MaterialItem materialItem, boolean saveToHistory) {
        Intent intent = new Intent(context, MaterialEditResultActivity.class);
        intent.putExtra("ext_result_type", resultType);
        intent.putExtra("ext_moment_id", momentId);
        intent.putExtra("", imageRsp);
        intent.putExtra("ext_material_item", materialItem);
        intent.putExtra("is_client_edit", isClientEdit);
        intent.putExtra("from_flag", fromFlag);
        intent.putExtra("ext_save_to_used_history", saveToHistory);
        context.startActivity(intent);
    }

    /**
     * Starts the dubbing type with no image response and no moment.
     */
    public static void startClientEdit(Context context, MaterialItem item, int fromFlag, String videoPath) {
        Intent intent = new Intent(context, MaterialEditResultActivity.class);
        intent.putExtra("ext_result_type", TYPE_DUBBING);
        intent.putExtra("ext_moment_id", -1);
        intent.putExtra("ext_material_item", item);
        intent.putExtra("is_client_edit", true);
        intent.putExtra("from_flag", fromFlag);
        intent.putExtra("ext_video_path", videoPath);
        context.startActivity(intent);
    }

    /**
     * Same extras as startClientEdit, but as the local video type and for a result. The caller
     * gets RESULT_OK unless back cancelled a publish.
     */
    public static void startClientEditForResult(Activity context, MaterialItem item, int fromFlag, String videoPath, int requestCode) {
        Intent intent = new Intent(context, MaterialEditResultActivity.class);
        intent.putExtra("ext_result_type", TYPE_LOCAL_VIDEO);
        intent.putExtra("ext_moment_id", -1);
        intent.putExtra("ext_material_item", item);
        intent.putExtra("is_client_edit", true);
        intent.putExtra("from_flag", fromFlag);
        intent.putExtra("ext_video_path", videoPath);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a placeholder material whose name and id are both the localized default name, so that
     * name is what the reports send as key1. A non-activity context needs FLAG_ACTIVITY_NEW_TASK
     * to start an activity.
     */
    public static void startLocalVideo(Context context, String videoPath) {
        if (context == null) {
            return;
        }
        MaterialItem item = new MaterialItem();
        item.bi_name = context.getResources().getString(com.duowan.bi.R.string.local_video_default_name);
        item.bi_id = item.bi_name;

        Intent intent = new Intent(context, MaterialEditResultActivity.class);
        intent.putExtra("ext_result_type", TYPE_LOCAL_VIDEO_ONLY);
        intent.putExtra("ext_moment_id", -1);
        intent.putExtra("ext_material_item", item);
        intent.putExtra("is_client_edit", true);
        intent.putExtra("from_flag", 0);
        intent.putExtra("ext_video_path", videoPath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithUrl(Activity context, MaterialItem item, String url) {
        if (context == null) {
            return;
        }
        // Wraps the URL in a fresh response and starts a normal result as a client edit with
        // moment 0 and history saving on.
        GetImageRsp imageRsp = new GetImageRsp();
        imageRsp.url = url;
        startWithImage(context, TYPE_NORMAL, 0, true, 0L, imageRsp, item, true);
    }

    private void setDragCallback(AppBarLayout.Behavior.DragCallback dragCallback) {
        // The cast assumes the app bar's behavior is an AppBarLayout.Behavior. If none is set, the
        // callback is silently skipped.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.setDragCallback(dragCallback);
        }
    }

    /**
     * Shows a progress dialog, makes sure saveDir is a directory, builds one output path per input
     * URL and downloads them all in one batch tagged with hashCode().
     */
    public void saveImages(String[] images, String saveDir) {
        VideoProgressDialog progressDialog = new VideoProgressDialog(this);
        progressDialog.show();
        //创建文件夹
        File dir = new File(saveDir);
        // If a regular file occupies saveDir, it is deleted and replaced by a directory. The
        // results of delete and mkdirs are not checked.
        if (dir.exists() && dir.isFile()) {
            dir.delete();
            dir.mkdirs();
        }else if (!dir.exists()){
            dir.mkdirs();
        }
        final String[] outputImages = new String[images.length];
        for (int i = 0; i < images.length; i++) {
            // Each output name is UrlStringUtils.getFileName of the URL followed by its extension,
            // with ".jpg" passed as the second argument. Index i of outputImages matches index i
            // of images.
            outputImages[i] = dir.getAbsolutePath() + "/" + UrlStringUtils.getFileName(images[i]) + UrlStringUtils.getFileExtension(images[i], ".jpg");
        }
        RetrofitClientManager.getInstance()
                .downloadFiles(hashCode(), Arrays.asList(images), Arrays.asList(outputImages), new BatchProgressObserver<List<Pair<String, String>>>() {
                    @Override
                    public void onResult(List<Pair<String, String>> list) {
                        // On success the dialog closes and the output paths are passed to
                        // MediaFileUtils.scanMediaFiles. A message then shows the image count and
                        // folder.
                        progressDialog.dismiss();
                        MediaFileUtils.scanMediaFiles(AppUtils.getApplication(), outputImages);
                        AlertDialogWrapper alertDialog = new AlertDialogWrapper(MaterialEditResultActivity.this);
                        alertDialog.setMessage(String.format(Locale.getDefault(), "",
                                images.length, saveDir));
                        alertDialog.setPositiveText("");
                        alertDialog.setListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        progressDialog.dismiss();
                        String errorStr = throwable.toString();
                        // The toast is picked by matching the lowercased throwable text: "socket"
                        // is tested first, then "filenotfound", and anything else gets the generic
                        // failure text. The failure is always logged with the material id.
                        if (errorStr.toLowerCase(Locale.getDefault()).contains("socket")) {
                            ToastHelper.showText("");
                        } else if (errorStr.toLowerCase(Locale.getDefault()).contains("filenotfound")) {
                            ToastHelper.showText("");
                        } else {
                            ToastHelper.showText("图片下载失败");
                        }
                        LogReporter.reportLog(new LogInfo("", materialItem.bi_id, "多图片下载失败," + ExceptionFormatter.format(throwable)));
                    }

                    @Override
                    public void onProgress(float progress) {
                        // Progress is scaled by 100 and truncated. For example, 0.456 becomes 45.
                        progressDialog.setProgress((int)(progress * 100));
                    }
                }, null);

    }

    @Override
    public int getPageId() {
        return 0;
    }
}
