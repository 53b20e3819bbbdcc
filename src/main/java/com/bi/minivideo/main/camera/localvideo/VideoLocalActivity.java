/*
 * Runs a picker for local videos and photos and then hands the selection to one of two editors.
 * onCreate injects routing extras, validates or restores the draft, gets the shared
 * MultiClipViewModel and builds a two-page pager, with videos on page 0 and photos on page 1. The
 * Next action first checks that the chosen files still exist and that there is enough space. When
 * more clips can be added, it resizes the images and searches for matching materials: a match
 * opens MusicPhotoAlbumEditActivity after a second resize pass, and anything else falls back to
 * startClipProcessing, which converts the clips and shows the edit fragment. A single progress
 * dialog, fed by timed tickers and real progress through updateSaveProgress, covers every step.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.bi.basesdk.pojo.MaterialItem;
import com.yy.mobile.util.FileUtil;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.CustomToast;
import com.bi.baseui.utils.ThrottledClickListener;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.draft.DraftManager2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.bean.ResizeMediaInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.bi.minivideo.main.camera.localvideo.resize.MediaResizeConfig;
import com.bi.minivideo.main.camera.localvideo.resize.MediaResizeHelper;
import com.bi.minivideo.main.camera.localvideo.resize.MediaResizeManager;
import com.bi.minivideo.main.camera.localvideo.ui.CustomTabView;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.musicphotoalbum.MusicPhotoAlbumEditActivity;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.utils.ClickThrottle;
import com.bi.minivideo.utils.RecordUtils;
import com.bi.musicphotoalbum.repo.MaterialSearchRepository;
import com.bi.utils.HiidoReporter;
import com.bytedance.bdtracker.AppContextHolder;
import com.bytedance.bdtracker.FinishRecordPageEvent;
import com.bytedance.bdtracker.LocalVideoRemoveEvent;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.SourceTracker;
import com.dralavo.commonutil.util.StorageUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CompatPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import design.widget.InheritedTabLayout;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Lets the user pick local videos and photos, then moves on to the clip editor
 * or to the music photo album editor.
 */
@Route(path = "/LocalVideo/Activity")
public class VideoLocalActivity extends BaseActivity {

    private ViewPager viewPager;
    private InheritedTabLayout tabLayout;

    private TextView titleRightView;
    private View nextClickArea;
    private View titleLeftView;

    private MultiClipViewModel multiClipViewModel;
    private VideoLocalListFragment2 videoListFragment;
    private PhotoLocalFragment photoFragment;
    private LocalVideoEditFragment editFragment;

    private View tipView;
    private ImageView tipImage;
    private boolean showPhotoTips = false;

    // selectedTabColor goes to the tab that is not current (see setupTabs and onPageSelected)
    private int selectedTabColor = Color.parseColor("#801C1C1C");
    /**
     * Opaque colour that onPageSelected applies to the tab of the current page.
     */
    private int unselectedTabColor = Color.parseColor("#FF1C1C1C");

    private View goItView;

    private ProgressLoadingDialog saveProgressDialog;
    /**
     * Highest progress value passed to updateSaveProgress since onNextClick last reset it to 0, so
     * the bar never moves backwards.
     */
    private float savingProgress;

    /**
     * The Autowired fields are filled by ARouter.inject in onCreate from intent extras of the same
     * names; readIntentExtras may then overwrite hashTag and tabIndex.
     */
    @Autowired(name = "hashTag")
    long hashTag = 0;

    @Autowired(name = "musicTagId")
    String musicTagId;

    private ViewStub bottomLayoutStub;

    @Autowired(name = "source_from")
    String sourceFrom = "99";

    private RecordDraftController draftManager;

    private RecordModel recordModel;

    /**
     * Page to open first: 0 is the video page and 1 the photo page; readIntentExtras turns any
     * other value into 0.
     */
    @Autowired(name = "tab")
    int tabIndex = 0;

    /**
     * When true, initViews hides the Next click area, and onCreate passes this value to
     * MultiClipViewModel.setCanAddClip.
     */
    private boolean fromMv;

    /**
     * Written to the saved state in onSaveInstanceState and read back in initVideoInfo, so a
     * recreated activity keeps the same instance data.
     */
    protected VideoInfo videoInfo;

    private void showBackConfirmDialog() {
        String title = getString(R.string.local_vodeo_back_content);
        String cancel = getString(R.string.cancel);
        String confirm = getString(R.string.confirm);

        // Only confirming closes the activity; cancelling or touching outside leaves the selection
        // in place.
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder()
                .title(title)
                .cancelText(cancel)
                .confirmText(confirm)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                })
                .canceledOnTouchOutside(false)
                .build();
        confirmDialog.showInActivity(this);
    }

    private void showEditFragment() {
        MLog.info("VideoLocalActivity", "showEditFragment");
        if (editFragment == null) {
            // Looking up the "localEdit" tag first reuses a fragment that the manager already
            // holds (for example after a recreate) instead of adding a second copy.
            editFragment = (LocalVideoEditFragment) getSupportFragmentManager().findFragmentByTag("localEdit");
        }
        if (editFragment == null) {
            editFragment = LocalVideoEditFragment.newInstance();
        }

        // An already added fragment is only shown again; a new one is added into the container.
        // commitAllowingStateLoss keeps a commit made after the state was saved from throwing.
        if (editFragment.isAdded() || getSupportFragmentManager().findFragmentByTag("localEdit") != null) {
            getSupportFragmentManager().beginTransaction().show(editFragment).commitAllowingStateLoss();
        } else {
            try {
                getSupportFragmentManager().beginTransaction().add(R.id.video_fragment_container, editFragment, "localEdit").commitAllowingStateLoss();
            } catch (Exception e) {
                MLog.error("VideoLocalActivity", "showEditFragment ", e);
            }
        }

    }

    private void showSaveProgress() {
        if (saveProgressDialog == null) {
            // The dialog is built once and reused; it cannot be cancelled by the user and is only
            // closed by hideSaveProgress.
            saveProgressDialog = new ProgressLoadingDialog.Builder()
                    .text(getString(R.string.loading))
                    .width((int) ScreenUtils
                            .dpToPx(150f, getActivityContext()))
                    .height((int) ScreenUtils.dpToPx(100f, getActivityContext()))
                    .cancelable(false)
                    .build();

            saveProgressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    MLog.debug("VideoLocalActivity", "onCancel");
                }

                @Override
                public void onDismiss() {
                    MLog.debug("VideoLocalActivity", "onDismiss");
                    // Resets the bar on dismiss so that the next showing starts from empty.
                    saveProgressDialog.setProgress(0);
                }
            });
        }
        saveProgressDialog.showLoading(this, "MusicEditFragment_download");
    }


    private void enterEditMode() {
        // takePendingInfo returning null means there is nothing converted to edit, so the user is
        // asked to retry and the edit fragment is not opened.
        if (multiClipViewModel.takePendingInfo() == null) {
            CustomToast.showResource(R.string.ms_loaded_fail_and_retry);
            return;
        }

        // autoClip runs only on the first entry, while the edit fragment has not been added yet;
        // re-entering keeps the existing clips.
        if (!isEditFragmentShown()) {
            multiClipViewModel.autoClip();
        }
        multiClipViewModel.setBusy(true);
        multiClipViewModel.clearAll();
        showEditFragment();
        tipView.setVisibility(View.GONE);
    }


    private boolean checkDraftValid() {
        DraftManager2 dm = new DraftManager2();
        // If the draft id held by CameraModel has no stored draft, the task is cleared and
        // restarted at RecordActivity with source "99", and this activity finishes. onCreate stops
        // before inflating its layout when this returns false.
        if (dm.findDraftById(CameraModel.getInstance().getDraftId()) == null) {
            CustomToast.showResource(R.string.record_invalid_draft);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, RecordActivity.class);
            intent.putExtra("source_from", "99");
            startActivity(intent);
            finish();
            MLog.warn("VideoLocalActivity", " invalid draft record, GO recordActivity! ");
            return false;
        } else {
            return true;
        }
    }

    private void checkStoragePermission() {
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
        };
        // If both storage permissions are already granted, nothing is requested. Otherwise, once
        // they are granted, only the page now on screen is reloaded, since it was listed while
        // access was missing.
        if (hasPermissions(permissions)) {
            return;
        }
        final BaseActivity.PermissionCallback callback = new BaseActivity.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Fragment fragment = ((LocalFragmentAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
                if (fragment == videoListFragment) {
                    videoListFragment.refreshItems();
                } else if (fragment == photoFragment) {
                    photoFragment.refresh();
                } else {
                    KLog.e("VideoLocalActivity", "Something Wrong?? %s", fragment);
                }
            }

            @Override
            public void onPermissionDenied() {
                // Nothing
            }
        };

        requestPermissionsWithCallback(callback, permissions);
    }

    private boolean checkAvailableStorage() {
        // Below 20 MB of free space the user gets an alert and the caller stops; at 20 MB or more
        // the flow goes on.
        if (StorageUtils.getSdcardAvailableMb() < 20) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(R.string.no_enough_available_size);
            alertDialogBuilder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.create().show();
            return false;
        }
        return true;
    }

    // Simulated progress that slows down step by step and never passes 0.99
    private Disposable startProgressTicker() {

        // Ticks every 100 ms; raw progress is tick × 0.01 and is bent into segments that stay
        // continuous at each joint. For example, tick 60 gives 0.6, shown as 0.5 + 0.1 × 0.5 =
        // 0.55; tick 100 gives 0.72; tick 200 gives 0.91; tick 300 gives 0.956. The value reaches
        // 0.99 at tick 640 and stays there. The caller must dispose the returned Disposable.
        return Flowable.interval(100, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .map(tick -> {
                    float progress = tick * 0.01f;
                    if (progress >= 0.5f && progress < 0.9f) {
                        progress = 0.5f + (progress - 0.5f) * 0.5f;
                    } else if (progress >= 0.9f && progress < 1.9f) {
                        progress = 0.7f + (progress - 0.9f) * 0.2f;
                    } else if (progress >= 1.9f && progress < 2.4f) {
                        progress = 0.9f + (progress - 1.9f) * 0.1f;
                    } else if (progress >= 2.4f && progress < 6.4f) {
                        progress = 0.95f + (progress - 2.4f) * 0.01f;
                    }
                    if (progress >= 0.99f) {
                        progress = 0.99f;
                    }
                    return progress;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> updateSaveProgress((float) progress), Throwable::printStackTrace);
    }


    private int getPhotoCount() {
        // Counts only the view model's image list; startClipProcessing and
        // checkCameraMicPermissions add the selected items on top of this.
        ArrayList<LocalInfo> imageInfos = multiClipViewModel.getImageInfos().getValue();
        return imageInfos.size();
    }

    private int getTotalSelectedCount() {
        ArrayList<LocalInfo> videoInfos = multiClipViewModel.getVideoInfos().getValue();
        ArrayList<LocalInfo> imageInfos = multiClipViewModel.getImageInfos().getValue();
        return videoInfos.size() + imageInfos.size();
    }

    private int getVideoCount() {
        ArrayList<LocalInfo> videoInfos = multiClipViewModel.getVideoInfos().getValue();
        return videoInfos.size();
    }

    private void startClipProcessing() {
        // The total is the view model's video and image lists plus the selected list, where type 1
        // counts as a photo and type 2 as a video.
        ArrayList<LocalInfo> selectedList = multiClipViewModel.getSelectedInfos().getValue();
        // 判断是否拥有一个视频

        int videoCount = getVideoCount();
        int photoCount = getPhotoCount();
        if (!selectedList.isEmpty()) {
            for (LocalInfo localInfo : selectedList) {
                if (localInfo.getType() == 1) {
                    photoCount++;
                } else if (localInfo.getType() == 2) {
                    videoCount++;
                }
            }
        }
        // The minimum is one video or three photos. For example, 0 videos and 2 photos shows the
        // toast and stops, while 0 videos and 3 photos goes on.
        if (videoCount < 1 && photoCount < 3) {
            hideSaveProgress();
            CustomToast.showResource(R.string.local_video_min_msg);
            return;
        }

        // The dialog is opened here only when images are present; otherwise progress updates are
        // dropped, because updateSaveProgress needs the dialog to be added.
        if (!((ArrayList) multiClipViewModel.getImageInfos().getValue()).isEmpty()) {
            showSaveProgress();
        }
        // The ticker runs alongside the real conversion progress, and updateSaveProgress keeps the
        // larger of the two. Both end paths dispose it, hide the dialog and cancel conversion;
        // only the completion path goes on to enterEditMode.
        Disposable disposable = startProgressTicker();
        multiClipViewModel.observeConvertProgress()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    if (isSaveProgressVisible()) {
                        // Conversion reports progress from 0 to 100, so it is scaled to 0 to 1;
                        // for example, 40 becomes 0.4.
                        updateSaveProgress(progress / 100f);
                    }
                }, throwable -> {
                    MLog.error("VideoLocalActivity", "onNextStep", throwable);
                    disposable.dispose();
                    hideSaveProgress();
                    multiClipViewModel.cancelConversion();

                }, () -> {
                    disposable.dispose();
                    hideSaveProgress();
                    enterEditMode();
                    multiClipViewModel.cancelConversion();
                });
    }

    private void hideSaveProgress() {
        // isAdded guards against dismissing a dialog that was never shown. Only the dialog's bar
        // is reset here; savingProgress keeps its value until onNextClick clears it.
        if (saveProgressDialog != null && saveProgressDialog.isAdded()) {
            MLog.info("VideoLocalActivity", "hideSaveProgress");
            saveProgressDialog.setProgress(0);
            saveProgressDialog.dismissLoading();
        }
    }

    private void updateNextButton() {
        int selectedCount = getTotalSelectedCount();
        // The Next label is highlighted once at least one item is chosen (see
        // checkCameraMicPermissions with no toast) and always shows the total count.
        titleRightView.setTextColor(checkCameraMicPermissions(false) ? getResources().getColor(R.color
                .video_selected_color) : getResources().getColor(R.color.black_0_4_apha));
        titleRightView.setText(getResources().getString(R.string.local_video_clip_next_d, selectedCount));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        // Extras may arrive wrapped in a "key_record_extras" bundle; without it the intent's own
        // extras are read.
        Bundle recordExtras = intent.getBundleExtra("key_record_extras");
        if (recordExtras == null) {
            recordExtras = intent.getExtras();
        }

        Bundle bundle = recordExtras;
        if (bundle != null) {
            recordModel.musicHashTag = bundle.getString("musicTagId");
            // The tags are copied into the record model and the draft is saved so that the draft
            // carries them.
            recordModel.materialHashTag = bundle.getLong("hashTag", 0);
            hashTag = recordModel.materialHashTag;
            if (draftManager != null) {
                draftManager.saveDraft();
            }
            tabIndex = bundle.getInt("tab", 0);
            if (tabIndex != 1 && tabIndex != 0) {
                tabIndex = 0;
            }
            // When the key is absent, fromMv defaults to true.
            fromMv = bundle.getBoolean("key_from_mv", true);
        }

        Bundle extras = intent.getExtras();
        // The source defaults to "99" and is replaced only by a non-empty "source_from" extra; the
        // result is reported in either case.
        if (extras != null && intent.hasExtra("source_from")) {
            String source = intent.getStringExtra("source_from");
            if (!TextUtils.isEmpty(source)) {
                sourceFrom = source;
            }
            SourceTracker.reporter.report(sourceFrom);

        }
    }

    private void initViews() {
        //status bar
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.3f)
                .navigationBarEnable(true)
                .fitsSystemWindows(true)
                .init();

        nextClickArea = findViewById(R.id.next_click_area);
        // With fromMv set, the Next area is hidden, so onNextClick cannot be reached from it.
        if (fromMv) {
            nextClickArea.setVisibility(View.GONE);
        }
        // After a recreate the pager reuses the fragments the manager restored (FragmentPagerAdapter
        // tags), so those are kept instead of new, never-attached instances.
        Fragment restoredVideo = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabs_viewpager + ":0");
        Fragment restoredPhoto = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabs_viewpager + ":1");
        videoListFragment = restoredVideo instanceof VideoLocalListFragment2 ? (VideoLocalListFragment2) restoredVideo : VideoLocalListFragment2.newInstance();
        photoFragment = restoredPhoto instanceof PhotoLocalFragment ? (PhotoLocalFragment) restoredPhoto : PhotoLocalFragment.Companion.create();

        tabLayout = (InheritedTabLayout) findViewById(R.id.tabs);
        // The bottom selection bar is inflated only when the view model allows adding more clips;
        // the view model must therefore exist before initViews runs.
        if (multiClipViewModel.canAddMore()) {
            bottomLayoutStub = findViewById(R.id.local_selected_bootom_layout);
            bottomLayoutStub.inflate();
        }
        viewPager = (ViewPager) findViewById(R.id.tabs_viewpager);
        LocalFragmentAdapter adapter = new LocalFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(videoListFragment, getString(R.string.local_video_title));
        adapter.addFragment(photoFragment, getString(R.string.local_photo_title));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the photo page. Each branch hides the tip or refreshes its own list,
                // and then swaps the two tab colours.
                if (position == 1) {
                    tipView.setVisibility(View.GONE);
                    photoFragment.refresh();
                    CustomTabView customTabView = (CustomTabView) tabLayout.getTabAt(0).getCustomView();
                    CustomTabView customTabView2 = (CustomTabView) tabLayout.getTabAt(1).getCustomView();
                    customTabView.setTitleTextColor(selectedTabColor);
                    customTabView.setTitleFont(Typeface.SANS_SERIF, true);
                    customTabView2.setTitleTextColor(unselectedTabColor);
                    customTabView2.setTitleFont(Typeface.SANS_SERIF, true);
                } else {
                    videoListFragment.refreshItems();
                    CustomTabView customTabView = (CustomTabView) tabLayout.getTabAt(0).getCustomView();
                    CustomTabView customTabView2 = (CustomTabView) tabLayout.getTabAt(1).getCustomView();
                    customTabView2.setTitleTextColor(selectedTabColor);
                    customTabView2.setTitleFont(Typeface.SANS_SERIF, true);
                    customTabView.setTitleTextColor(unselectedTabColor);
                    customTabView.setTitleFont(Typeface.SANS_SERIF, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager creates the tabs from the adapter's page titles, so setupTabs can
        // only attach custom views after this call.
        tabLayout.setupWithViewPager(viewPager);

        titleRightView = (TextView) findViewById(R.id.titlebar_right);
        titleLeftView = findViewById(R.id.titlebar_left);
        nextClickArea.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View view) {
                onNextClick();
            }
        });
        titleLeftView.setOnClickListener(v -> {
            onBackPressed();
        });

        // Any change to the merged selection updates the Next label and its count.
        multiClipViewModel.getMergedInfos().observe(this, infos -> updateNextButton());

        tipView = findViewById(R.id.tip_view);
        tipImage = findViewById(R.id.tip_image);

        goItView = findViewById(R.id.go_it);
        // When the tip is shown, the preference is written as false so that it is shown only once.
        if (showPhotoTips) {
            tipView.setVisibility(View.VISIBLE);
            CompatPref.instance().put("show_photo_tips", false);
        }
        goItView.setOnClickListener(v -> tipView.setVisibility(View.GONE));

        setupTabs(tabLayout);
        updateNextButton();

        // tabIndex is already limited to 0 or 1 when it comes through readIntentExtras, and this
        // check also covers values set only by injection.
        if (tabIndex == 0 || tabIndex == 1) {
            viewPager.setCurrentItem(tabIndex);
        }

        Property property = new Property();
        property.putString("key1", CameraModel.getInstance().getDraftId() + "");
        // key2 is "2" when clips can be added and "1" otherwise.
        property.putString("key2", multiClipViewModel.getCanAddClip() ? "2" : "1");
        HiidoSDK.instance().reportTimesEvent(
                AppContextHolder.getUid(),
                "14111",
                "0002",
                property);
    }

    private boolean isSaveProgressVisible() {
        // Visibility is read only after the dialog fragment is added; a dialog that was never
        // shown counts as not visible.
        if (saveProgressDialog != null && saveProgressDialog.isAdded()) {
            return saveProgressDialog.isVisible();
        }
        return false;
    }

    private void reportDraftState() {
        DraftManager2 draftManager = new DraftManager2();
        long draftId = CameraModel.getInstance().getDraftId();
        MLog.info("VideoLocalActivity", "onBackFromEdit draftId %s", draftId);
        LocalVideo draft = draftManager.getDraftById(draftId);

        // A draft at stage 32 is reset to stage 0 and reported with key1 "2"; every other case,
        // including a missing draft, is reported with key1 "1".
        if (draft != null && draft.stage == 32) {
            MLog.info("VideoLocalActivity", "onBackFromEdit");
            draftManager.updateDraftStage(draftId, 0);
            Map<String, String> param = new HashMap<>(2);
            param.put("key1", "2");
            param.put("key2", CameraModel.getInstance().getDraftId() + "");
            HiidoReporter.INSTANCE.reportEvent("", "", param);
        } else {
            Map<String, String> param = new HashMap<>(2);
            param.put("key1", "1");
            param.put("key2", CameraModel.getInstance().getDraftId() + "");
            HiidoReporter.INSTANCE.reportEvent("", "", param);
        }
    }

    @Override
    public void onPostWindowReady() {
        super.onPostWindowReady();
        // The low-space dialog is shown only when the activity is still alive and
        // isExternalStorageReady2 returns false.
        if (!(isDestroyed() || isFinishing())) {
            if (isExternalStorageReady2() == false) {
                showLowSpaceDialog();
            }
        } else {
            KLog.c("VideoLocalActivity", "Had Destroyed! Skip");
        }
    }

    // 当editFragment显示时，隐藏
    public void createEnvSettingDialog() {
        // Hiding, rather than removing, keeps the edit fragment added, so isEditFragmentShown
        // stays true and onBackPressed can show it again.
        if (editFragment != null && editFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(editFragment).commitAllowingStateLoss();
        }
        if (photoFragment != null) {
            photoFragment.refreshToTop();
        }
        if (videoListFragment != null) {
            videoListFragment.refreshAndScrollToTop();
        }
        updateNextButton();
    }

    /**
     * Becomes true once the fragment is added, even while it is hidden; it does not check
     * visibility.
     */
    public boolean isEditFragmentShown() {
        return editFragment != null && editFragment.isAdded();
    }

    public void onNextClick() {
        if (multiClipViewModel == null) {
            // Creates the view model lazily in case this is called before onCreate has set it.
            multiClipViewModel = ViewModelProviders.of(this).get(MultiClipViewModel.class);
        }
        if (ClickThrottle.isDoubleClick()) {
            return;
        }
        boolean hasItemLost = false;

        List<LocalInfo> timelineList = multiClipViewModel.getTimelineInfos().getValue();
        if (timelineList != null && !timelineList.isEmpty()) {
            // Walks from the end, so if a removal shortens the list, the indices still left to
            // visit stay valid. Each entry whose file no longer exists is sent to the page that
            // owns its type.
            for (int i = timelineList.size() - 1; i >= 0; i--) {
                LocalInfo info = timelineList.get(i);
                if (!FileUtil.isFileExist(info.getPath())) {
                    if (info.getType() == 1) {
                        photoFragment.onItemRemove(new LocalVideoRemoveEvent(info, timelineList));
                    } else {
                        videoListFragment.onItemRemove(new LocalVideoRemoveEvent(info, timelineList));
                    }

                    hasItemLost = true;
                }
            }
        }
        // Any missing file stops the flow after both pages are refreshed; the user has to press
        // Next again.
        if (hasItemLost) {
            photoFragment.refresh();
            videoListFragment.refreshItems();
            CustomToast.showResource(R.string.str_error_for_file_no_exist);
            return;
        }
        StatisticReporter.reportEvent60601_0001(isEditFragmentShown() ? 1 : 2,
                multiClipViewModel.getSelectedCount(),
                (int) multiClipViewModel.getTotalClipDuration() / 1000);

        // Needs at least one chosen item; otherwise a toast is shown and the flow stops.
        if (!checkCameraMicPermissions(true)) {
            return;
        }
        StatisticReporter.reportEvent14111_0001(multiClipViewModel.getSelectionType(),
                multiClipViewModel.getTimelineInfos().getValue().size(),
                CameraModel.getInstance().getDraftId(),
                multiClipViewModel.getCanAddClip() ? "2" : "1");
        multiClipViewModel.updatePendingIndex();
        if (!checkAvailableStorage()) {
            return;
        }
        // Resets the monotonic progress so that this run starts from 0.
        savingProgress = 0f;
        if (multiClipViewModel.canAddMore()) {
            multiClipViewModel.setEditing(false);
            showSaveProgress();
            // Phase-one ticker, capped at 0.3. For example, tick 35 gives 0.35, shown as 0.1 +
            // 0.25 × 0.2 = 0.15; tick 60 gives 0.2; the cap of 0.3 is reached at tick 160, about
            // 16 seconds in.
            Disposable disposable = Flowable.interval(100, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .map(tick -> {
                        float progress = tick * 0.01f;
                        if (progress >= 0.1f && progress <= 0.6f) {
                            progress = 0.1f + (progress - 0.1f) * 0.2f;
                        } else if (progress > 0.6f) {
                            progress = 0.2f + (progress - 0.6f) * 0.1f;
                        }
                        if (progress >= 0.3f) progress = 0.3f;
                        return progress;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(progress -> updateSaveProgress((float) progress), Throwable::printStackTrace);

            MediaResizeConfig config = new MediaResizeConfig.Builder()
                    .setThreadMax(4)
                    .setOutputImageType(5L)
                    .setResizeQuality(3L)
                    .build();

            KLog.e(TAG, "当前选择的全都为  图片，输出图片格式为PNG, 压缩质量为540P，开始模板匹配搜索网络请求");

            // The timeline is resized first, and its output is what the material search receives.
            // Both search outcomes dispose the ticker and set editing to true, so
            // updateSaveProgress maps later values into the 0.3 to 1 range.
            MediaResizeHelper.INSTANCE.resizeList(multiClipViewModel.getTimelineInfos().getValue(),
                    config.getResizeQuality(),
                    it -> {
                KLog.e(TAG, "");
                MaterialSearchRepository.INSTANCE.searchMatchMaterials(
                        MediaInfoConverter.convertToMsMediaInfos(it),
                        1).subscribe(
                        result -> {
                            disposable.dispose();
                            multiClipViewModel.setEditing(true);
                            KLog.e(TAG, "网络请求成功，返回数据为：" + result.toString());
                            // With no data or a total count of 0, the flow falls back to clip
                            // conversion; otherwise the matched materials and page count go to
                            // startResizeTask.
                            if (result.getData() == null || result.getData().getTotalCount() == 0) {
                                KLog.e(TAG, "匹配素材为空，走原有逻辑，走原先裁剪页面逻辑");
                                startClipProcessing();
                            } else {
                                KLog.e(TAG, "" +
                                        "匹配素材不为空，开始多线程图片压缩任务");
                                startResizeTask(it, config,
                                        result.getData().getList(),
                                        result.getData().getTotalPageCount());
                            }
                        },throwable -> {
                            multiClipViewModel.setEditing(true);
                            KLog.e(TAG, "" + throwable.toString());
                            disposable.dispose();
                            throwable.printStackTrace();
                            startClipProcessing();
                        }
                        );
            });
        } else {
            // Without the add-more mode, the search is skipped and conversion starts at once, with
            // editing false so progress is shown unscaled.
            multiClipViewModel.setEditing(false);
            startClipProcessing();
        }
    }

    private static final String TAG = "VideoLocalActivity";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the pair of request code 1 and result code 2 switches on change tracking in the
        // view model.
        if (requestCode == 1 && resultCode == 2) {
            multiClipViewModel.setTrackChanges(true);
        }
    }

    private boolean checkCameraMicPermissions(boolean showToast) {
        // Counts in the same way as startClipProcessing but needs only one item. For example, 0
        // videos and 1 photo passes here, yet startClipProcessing still rejects it.
        ArrayList<LocalInfo> selectedList = multiClipViewModel.getSelectedInfos().getValue();
        int videoCount = getVideoCount();
        int photoCount = getPhotoCount();
        if (!selectedList.isEmpty()) {
            for (LocalInfo localInfo : selectedList) {
                if (localInfo.getType() == 1) {
                    photoCount++;
                } else if (localInfo.getType() == 2) {
                    videoCount++;
                }
            }
        }
        if (videoCount < 1 && photoCount < 1) {
            if (showToast) {
                CustomToast.showResource(R.string.local_video_min_msg);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // A visible edit fragment handles back itself; a hidden one is cleared and shown again
        // instead of leaving the activity.
        if (editFragment != null && editFragment.isAdded()) {
            if (editFragment.isVisible()) {
                editFragment.handleBackPressed();
            } else {
                multiClipViewModel.clearAll();
                showEditFragment();
            }
        } else {
            // A non-empty timeline asks for confirmation before closing, so the selection is not
            // lost by accident.
            if (multiClipViewModel.getTimelineInfos().getValue() != null &&
                    ((ArrayList) multiClipViewModel.getTimelineInfos().getValue()).size() != 0) {
                showBackConfirmDialog();
            } else {
                // normal back pressed
                super.onBackPressed();
                if (!isFinishing()) {
                    finish();
                }
            }
            // Reported on every back press handled outside the edit fragment, including when the
            // confirmation dialog is shown.
            StatisticReporter.reportEvent60601_0002(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before readIntentExtras, so values read from the bundle there win over
        // the injected ones.
        ARouter.getInstance().inject(this);

        initVideoInfo(savedInstanceState);

        // A fresh start creates a new draft and reads the extras; a recreate only restores the
        // saved draft id into CameraModel.
        if (savedInstanceState == null) {
            recordModel = new RecordModel();
            draftManager = new RecordDraftController(recordModel);
            draftManager.initDraft(-1,
                    RecordUtils.getRecordFileName());
            readIntentExtras();
        } else {
            restoreDraftId(savedInstanceState);
        }

        if (!checkDraftValid()) {
            return;
        }
        // The view model must exist before initViews, which reads canAddMore and observes the
        // merged infos.
        multiClipViewModel = ViewModelProviders.of(this).get(MultiClipViewModel.class);

        multiClipViewModel.setCanAddClip(fromMv);

        setContentView(R.layout.activity_video_local);
        initViews();
        checkStoragePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @MessageBinding
    public void onFinishAcitivty(FinishRecordPageEvent event) {
        MLog.info(TAG, "Finish VideoLocalActivity!");
        // Finishes one second later on the main thread rather than at once.
        YYTaskExecutor.postToMainThread(() -> {
            finish();
        }, 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AxisCenter.Companion.getService(IHiidoStatisticCore.class).sendEventStatistic(AppContextHolder.getUid(),
                "20401", "0006");
        // Runs on every resume, so returning from an editor resets a stage-32 draft to stage 0.
        reportDraftState();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        MLog.info(TAG, " Save VideoInfo: " + videoInfo);
        // Only the video info and a positive draft id are saved; restoreDraftId and initVideoInfo
        // read them back in onCreate.
        outState.putParcelable("key_video_info", videoInfo);

        long draftId = CameraModel.getInstance().getDraftId();
        if (draftId > 0) {
            outState.putLong("key_draft_id", draftId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The draft is checked again each time the activity becomes visible, since it may have
        // been removed while the activity was in the background.
        checkDraftValid();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs after focus so that the measured widths are available. The tip arrow is centred
        // under tab 1: for example, a tab at x 540 with width 200 and an image 40 wide gives a
        // left margin of 540 + 100 − 20 = 620.
        if (showPhotoTips && hasFocus) {
            InheritedTabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null && tab.getCustomView() != null) {
                final View customView = tab.getCustomView();

                int[] location = new int[2];
                customView.getLocationOnScreen(location);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tipImage.getLayoutParams();
                params.leftMargin = location[0] + customView.getMeasuredWidth() / 2 - tipImage.getMeasuredWidth() / 2;
                tipImage.setLayoutParams(params);
            }
        }
    }

    private void setupTabs(InheritedTabLayout tabLayout) {
        CustomTabView customTabView = new CustomTabView(this);
        customTabView.setTitleText(getString(R.string.local_video_title));
        // Starting colours assume page 0 is current: tab 0 gets the opaque colour and tab 1 the
        // translucent one, in the same way as onPageSelected.
        customTabView.setTitleTextColor(unselectedTabColor);
        customTabView.setTitleFont(Typeface.SANS_SERIF, true);
        customTabView.setRedDotVisible(View.GONE);

        CustomTabView customTabView2 = new CustomTabView(this);
        customTabView2.setTitleText(getString(R.string.local_photo_title));
        customTabView2.setTitleTextColor(selectedTabColor);
        customTabView2.setTitleFont(Typeface.SANS_SERIF, true);
        customTabView2.setRedDotVisible(View.GONE);

        // Each tab is checked for null because the tabs exist only after setupWithViewPager.
        if (tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).setCustomView(customTabView);
        }
        if (tabLayout.getTabAt(1) != null) {
            tabLayout.getTabAt(1).setCustomView(customTabView2);
        }
    }

    private void updateSaveProgress(float progress) {
        if (saveProgressDialog != null && saveProgressDialog.isAdded()) {
            MLog.warn("VideoLocalActivity", "progress = %s", progress);
            if (!multiClipViewModel.isEditing()) {
                // Keeps the larger of the stored and incoming values, so a slower source cannot
                // move the bar back. When not editing, the value is shown as is. When editing, it
                // is mapped to 0.3 + 0.7 × value; for example, 0.5 is shown as 0.65.
                savingProgress = savingProgress >= progress ? savingProgress : progress;
                saveProgressDialog.setProgress(savingProgress);
                saveProgressDialog.setContent(getString(R.string.str_tips_processing));
            } else {
                savingProgress = savingProgress >= progress ? savingProgress : progress;
                saveProgressDialog.setProgress(0.3f + savingProgress * 0.7f);
                saveProgressDialog.setContent(getString(R.string.str_tips_processing));
            }
        }
    }

    /**
     * 初始化参与组合的Video信息
     */
    private void initVideoInfo(Bundle savedInstanceState) {
        // A restored parcel is reused. Otherwise a new instance is created with resourceType "0"
        // and videoType "4", and handleVideoInfo receives it in either case.
        if (savedInstanceState != null) {
            videoInfo = savedInstanceState.getParcelable("key_video_info");
            MLog.info(TAG, " Recover VideoInfo: " + videoInfo);
        }
        if (videoInfo == null) {
            MLog.info(TAG, " Init VideoInfo: ");
            videoInfo = VideoInfoManager.getInstance().createVideoInfo();

            videoInfo.resourceType = "0";
            videoInfo.videoType = "4";

        }
        VideoInfoManager.getInstance().handleVideoInfo(videoInfo);
    }

    /**
     * 图片压缩任务
     * @param info 压缩列表
     */
    private void startResizeTask(
            ArrayList<ResizeMediaInfo> info,
            MediaResizeConfig config,
            ArrayList<MaterialItem> matchList,
            int totalPages) {

        // A new ticker runs alongside the real resize progress. Both end callbacks dispose it, and
        // updateSaveProgress keeps whichever value is higher.
        Disposable disposable = startProgressTicker();

        new MediaResizeManager(config)
                .resizeMedia(info, new MediaResizeManager.MediaResizeListener() {
            @Override
            public void onProgress(int current, int total) {
                // The fraction done is current / total; for example, 3 of 4 gives 0.75, shown as
                // 0.3 + 0.75 × 0.7 = 0.825, since editing is already true at this point.
                updateSaveProgress((float)current / (float)total  * 1.0f);
                KLog.e(TAG, "压缩进度，当前:" + current + "" + total);
            }

            @Override
            public void onError(@Nullable Integer code, @Nullable String message) {
                if (code != null) {
                    KLog.e(TAG, "" + (code == 2));
                }
                KLog.e(TAG, "" + message + "");
                // A failed resize hides the dialog and falls back to the clip conversion path.
                disposable.dispose();
                hideSaveProgress();
                startClipProcessing();
            }

            @Override
            public void onSuccess(@NotNull ArrayList<ResizeMediaInfo> list) {
                KLog.e(TAG, "压缩成功，压缩信息如下:");
                for (ResizeMediaInfo item: list) {
                    KLog.e(TAG, item.toString());
                }
                // The order change is reported before the music photo album editor opens with the
                // resized media, the matched materials, the page count and hashTag.
                multiClipViewModel.reportOrderChange();
                disposable.dispose();
                KLog.e(TAG, "跳转音乐相册页面");
                hideSaveProgress();
                // 这里直接跳转音乐相册编辑页面
                MusicPhotoAlbumEditActivity.Companion.start(
                        VideoLocalActivity.this,
                        (ArrayList) MediaInfoConverter.convertToMsMediaInfos(list),
                        matchList,
                        totalPages,
                        hashTag);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void restoreDraftId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        long draftId = -1L;
        draftId = savedInstanceState.getLong("key_draft_id", -1);
        // The saved id is applied only when it is positive and CameraModel has no id (a negative
        // value); for example, saved 42 with a current -1 sets 42, while a live id is never
        // replaced.
        if (draftId > 0 && CameraModel.getInstance().getDraftId() < 0) {
            CameraModel.getInstance().setDraftId(draftId);
            MLog.info(TAG, " Recover draftId: " + draftId);
        }
    }


    /**
     * Holds fragments and titles in two lists that addFragment keeps the same length, with
     * position i in one matching position i in the other. FragmentPagerAdapter calls getItem only
     * when no fragment with its tag is attached yet, which is why initViews passes in restored
     * instances.
     */
    public static class LocalFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList();
        private List<String> titles = new ArrayList<>();

        public LocalFragmentAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, so the activity's fields and the
            // pager point to the same fragments.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
