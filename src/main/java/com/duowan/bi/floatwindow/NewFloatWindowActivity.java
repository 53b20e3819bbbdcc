/*
 * Hosts the floating-window panel: bottom tabs map to a fragment tag, and switchFragment shows or
 * creates the matching FloatWindowBaseFragment in the content layout. Public methods receive
 * picked images, show previews or open package detail. A pick is kept in selectedFile with either
 * hotImage or materialItem. appSource, read from the launching intent, decides whether a pick is
 * copied to the clipboard, shared through FloatWindowManager, or offered in the share layout. The
 * last tab is saved in preferences and the last fragment tag in a static field, so bindListeners
 * can reopen the panel where it was left.
 */
package com.duowan.bi.floatwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.bdtracker.RuntimePermissionHelper;
import com.bytedance.bdtracker.LogReporter;
import com.bytedance.bdtracker.DouTuStatistics;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.EmptyEvent;
import com.duowan.bi.ebevent.IntParamEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.FwMaterialItem;
import com.duowan.bi.floatwindow.view.FloatWinDoutuPreviewLayout;
import com.duowan.bi.floatwindow.view.FloatWinShareLayout;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.ExpandablePopupWindow;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.ClipboardUtils;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.dralavo.commonutil.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewFloatWindowActivity extends BaseActivity  implements View.OnClickListener {
    /**
     * Selection key, one of "main", "my_emoji", "personal_face" or "personal_name"; selectTab
     * writes it and also saves it to preferences.
     */
    private String currentTab = "main";

    private View wxShareLayout;
    private FloatWinDoutuPreviewLayout doutuPreviewLayout;
    private View materialPreviewLayout;
    private View mainTab, personalTab, myEmojiTab, wxShareButton, personalLayout, nameMixTab, faceMixTab;
    private View tabLayout,contentLayout;
    private View rootView;
    private LinearLayout previewRefLayout;
    private SimpleDraweeView materialPreview;
    private FloatWinShareLayout shareLayout;

    private ExpandablePopupWindow expandablePopup;

    /**
     * Static, so it outlives this activity instance within the process; bindListeners uses it to
     * reopen the exact fragment shown last, including ones not reachable from a tab.
     */
    private static String lastFragmentTag;

    /**
     * 1 copies a pick to the clipboard, 2 shares it directly, and any other value shows
     * shareLayout.
     */
    private int appSource = 0;

    /**
     * Refreshed on every global layout pass and read by onClick, where a tap on the content area
     * closes the panel only while the keyboard is up.
     */
    private boolean keyboardShown = false;

    /**
     * At most one of hotImage and materialItem is set, because each pick method clears the other;
     * the share button relies on this to choose the gif test for selectedFile.
     */
    private File selectedFile;
    private DouTuHotImg hotImage;
    private FwMaterialItem materialItem;
    /**
     * Fragment now shown in the content layout; switchFragment and showEmoticonPkgDetail replace
     * it, and resetToDefaultTab sets it to null before choosing a tab again.
     */
    private FloatWindowBaseFragment currentFragment;

    /**
     * Hides the current fragment so its state is kept, then looks up the target by tag; a null
     * result tells the caller to create one. commitAllowingStateLoss lets this run even after the
     * state has been saved.
     */
    private FloatWindowBaseFragment hideAndFindFragment(String fragTag) {
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
        return (FloatWindowBaseFragment) getSupportFragmentManager().findFragmentByTag(fragTag);
    }

    /**
     * Like hideAndFindFragment, but it discards the current fragment, giving it a beforeRemove
     * call first so it can clean up before the remove is committed.
     */
    private FloatWindowBaseFragment removeAndFindFragment(String fragTag) {
        if (currentFragment != null) {
            currentFragment.beforeRemove();
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
        }
        return (FloatWindowBaseFragment) getSupportFragmentManager().findFragmentByTag(fragTag);
    }

    /**
     * Restores the tab highlight and panel layout for a saved key without switching fragments;
     * null counts as "main". Unknown keys fall back to the main tab.
     */
    private String resolveTabFragment(String tab) {
        if (tab == null) {
            tab = "main";
        }
        View clickTab;
        switch (tab) {
            case "personal_name": {
                clickTab = nameMixTab;
                break;
            }
            case "personal_face": {
                clickTab = faceMixTab;
                break;
            }
            case "my_emoji": {
                clickTab = myEmojiTab;
                break;
            }
            default: {
                clickTab = mainTab;
                break;
            }
        }
        String fragTag = selectTab(clickTab, tab);
        return fragTag;
    }

    /**
     * Swaps the single personal tab for its two sub-tabs and highlights one. For example,
     * "personal_face" selects faceMixTab and returns "frag_face_mix"; any other key returns
     * "frag_main".
     */
    private String showPersonalTab(String fragTag) {
        String realTag = "frag_main";
        personalTab.setVisibility(View.GONE);
        personalLayout.setVisibility(View.VISIBLE);
        if ("personal_face".equals(fragTag)) {
            faceMixTab.setSelected(true);
            nameMixTab.setSelected(false);
            realTag = "frag_face_mix";
        } else if ("personal_name".equals(fragTag)) {
            nameMixTab.setSelected(true);
            faceMixTab.setSelected(false);
            realTag = "frag_name_mix";
        }
        return realTag;
    }

    /**
     * Needs the views that initView found. After wiring the clicks it restores the last view: on a
     * first open it simulates a tab click, otherwise it reopens lastFragmentTag.
     */
    @Override
    public void bindListeners() {
        mainTab.setOnClickListener(this);
        personalTab.setOnClickListener(this);
        myEmojiTab.setOnClickListener(this);
        nameMixTab.setOnClickListener(this);
        faceMixTab.setOnClickListener(this);
        wxShareButton.setOnClickListener(this);
        wxShareLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);

        findViewById(R.id.fw_outside_layout).setOnClickListener(this);
        findViewById(R.id.btn_app_entrance).setOnClickListener(this);

        //bind keyboard show or hide event
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Keyboard visibility is checked on each layout change, and the current
                        // fragment is told the result every time, even when it has not changed.
                        keyboardShown = true;
                        if (KeyboardUtils.isKeyboardShown(rootView)) {
                            keyboardShown = true;
                        } else {
                            keyboardShown = false;
                        }
                        if (currentFragment != null) {
                            currentFragment.onKeyboardStateChanged(keyboardShown);
                        }
                    }
                });

        Intent intent = getIntent();
        // Defaults to 0 here, but onResume reads the same extra again with a default of 1.
        appSource = intent.getIntExtra("app", 0);

        currentTab = PreferenceStore.getStringForRes(R.string.pref_key_last_view_tab_s, "main");
        // No static tag yet means no fragment has been shown in this process, so a tab click
        // builds the view through onClick and selectTab.
        if (TextUtils.isEmpty(lastFragmentTag)) {
            switch (currentTab) {
                case "my_emoji":{
                    myEmojiTab.performClick();
                    break;
                }
                case "personal_name":
                case "personal_face":{
                    // The personal tab reads its own saved sub-tab preference, so the exact
                    // personal key stored in currentTab is not used on this path.
                    personalTab.performClick();
                    break;
                }
                case "main":
                default:{
                    mainTab.performClick();
                    break;
                }
            }
        } else {
            // The tab bar is brought back in line with the saved key, then the saved fragment is
            // reopened with force set to true, even if it does not belong to that tab.
            resolveTabFragment(currentTab);
            switchFragment(lastFragmentTag, true);
        }
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public boolean initView() {
        // Also sent from onNewIntent, so the broadcast goes out on every open, including reuse of
        // an existing instance.
        sendBroadcast(new Intent("action.fw_open_success"));

        // Paired with the unregister in onDestroy, so the event handlers below are active for the
        // whole life of the activity.
        EventBus.getDefault().register(this);

        MobclickAgent.onEvent(this, "floatballclick");
        LogReporter.reportEvent("fwBallClickEvent");

        // The status bar colour can only be set from API 21 on; the translucent flag is cleared
        // first, and an alpha of 0 makes the bar fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00FFFFFF);
        }

        // Every field below must be filled before bindListeners or any click handler runs, since
        // those use the views without null checks.
        setContentView(R.layout.float_window_activity_new);
        rootView = findViewById(R.id.act_root_view);
        contentLayout = findViewById(R.id.float_window_content_layout);
        tabLayout = findViewById(R.id.float_window_tab_layout);

        materialPreview = (SimpleDraweeView) findViewById(R.id.material_preview);
        doutuPreviewLayout = (FloatWinDoutuPreviewLayout)findViewById(R.id.doutu_preview_layout);
        materialPreviewLayout = findViewById(R.id.material_preview_layout);
        previewRefLayout = (LinearLayout)findViewById(R.id.fw_preview_ref_layout);

        mainTab = findViewById(R.id.tab_main);
        personalTab = findViewById(R.id.tab_personal);
        myEmojiTab = findViewById(R.id.tab_my_emoji);
        wxShareLayout = findViewById(R.id.fw_wx_share_layout);
        wxShareButton = findViewById(R.id.fw_btn_share_wx);

        personalLayout = findViewById(R.id.tab_personal_layout);
        nameMixTab = findViewById(R.id.tab_name_mix);
        faceMixTab = findViewById(R.id.tab_face_mix);

        shareLayout = (FloatWinShareLayout)findViewById(R.id.share_layout);
        return true;
    }

    /**
     * Hides the long-press hot image preview that showLongPressPreview opened.
     */
    public void shouldReturnToMain() {
        doutuPreviewLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the material preview that showMaterialPreview opened.
     */
    public void bindTitleBar() {
        materialPreviewLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_enter_anim_push_up, R.anim.activity_exit_anim_push_down);
    }

    /**
     * Returns the popup state: 1 expanded, 2 collapsed, 0 in between. expandablePopup is created
     * in onResume, so calling this earlier throws NullPointerException.
     */
    public int initStatusBar() {
        return expandablePopup.getState();
    }

    /**
     * Returns false for every image.
     */
    public boolean canShareHotImg(DouTuHotImg obj) {
        return false;
    }

    public void hideTabLayout() {
        tabLayout.setVisibility(View.GONE);
    }

    public void showTabLayout() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the current fragment, then clears the saved tab's selected flag so the performClick
     * below gets past onClick's not-already-selected guard and rebuilds that tab's fragment.
     */
    public void resetToDefaultTab () {
        if (currentFragment != null) {
            currentFragment.beforeRemove();
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            currentFragment = null;
        }
        String lastTab = currentTab;
        // A null key falls back to "main"; otherwise the key is kept as it is.
        currentTab = lastTab == null ? "main" : currentTab;
        switch (currentTab) {
            case "my_emoji":{
                myEmojiTab.setSelected(false);
                myEmojiTab.performClick();
                break;
            }
            case "personal_face":{
                faceMixTab.setSelected(false);
                faceMixTab.performClick();
                break;
            }
            case "personal_name":{
                nameMixTab.setSelected(false);
                nameMixTab.performClick();
                break;
            }
            case "main":
            default:{
                mainTab.setSelected(false);
                mainTab.performClick();
                break;
            }
        }
    }

    /**
     * Passes the text to expandablePopup as a tag to unregister; like showPopupAt, it needs the
     * popup that onResume creates.
     */
    public void setPopupText(String text) {
        expandablePopup.unregisterTag(text);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share layout, then lets the fragment consume it, and only then
        // closes the activity.
        if (shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
        } else if (currentFragment == null || !currentFragment.onBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks are ignored when that tab is already selected, which keeps a repeat tap from
        // re-running the switch and the analytics report.
        if (v == mainTab && !mainTab.isSelected()) {
            switchFragment(selectTab(v, "main"), false);
            EventReporter.reportEventDefault("FWBottomBtnClick", "首页");
        } else if (v == personalTab) {
            String defaultVal = PreferenceStore.getStringForRes(R.string.pref_key_last_view_personal_tab_s, "personal_face");
            String fragTag = selectTab(v, defaultVal);
            switchFragment(fragTag, false);
            switch (defaultVal) {
                case "personal_face":{
                    EventReporter.reportEventDefault("FWBottomBtnClick", "换脸");
                    break;
                }
                case "personal_name":{
                    EventReporter.reportEventDefault("FWBottomBtnClick", "换名字");
                    break;
                }
            }
        } else if (v ==faceMixTab && !faceMixTab.isSelected()) {
            PreferenceStore.putStringForRes(R.string.pref_key_last_view_personal_tab_s, "personal_face");
            switchFragment(selectTab(v, "personal_face"), false);
            EventReporter.reportEventDefault("FWBottomBtnClick", "换脸");
        } else if (v == nameMixTab && !nameMixTab.isSelected()) {
            PreferenceStore.putStringForRes(R.string.pref_key_last_view_personal_tab_s, "personal_name");
            switchFragment(selectTab(v, "personal_name"), false);
            EventReporter.reportEventDefault("FWBottomBtnClick", "换名字");
        } else if (v == myEmojiTab && !myEmojiTab.isSelected()) {
            switchFragment(selectTab(v, "my_emoji"), false);
            EventReporter.reportEventDefault("FWBottomBtnClick", "我的表情");
        } else if (v == wxShareButton) {
            wxShareLayout.setVisibility(View.GONE);
            if (hotImage != null) {
                shareFile(selectedFile, hotImage.pic_type==2, false, appSource);
            } else if (materialItem != null) {
                shareFile(selectedFile, materialItem.type==2, false, appSource);
            }
        } else if (v == wxShareLayout) {
            wxShareLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.fw_outside_layout || (v == contentLayout && keyboardShown)) {
            finish();
            KeyboardUtils.hideKeyboard(this, rootView);
        } else if (v.getId() == R.id.btn_app_entrance) {
            // Opens the main app on its home tab before closing the panel.
            NavigationUtils.openMainTab(this, "tab_home");
            finish();
            EventReporter.reportEventDefault("FWBottomBtnClick", "Biu图标");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any IntParamEvent closes the panel, whatever its value.
     */
    @Subscribe
    public void onEventMainThread(IntParamEvent obj) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(EmptyEvent obj) {
        // noop
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the following onResume read the new "app" extra instead of the one from
        // the first launch.
        sendBroadcast(new Intent("action.fw_open_success"));
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Request code 1 matches the RuntimePermissionHelper.requestStoragePermission(this, 1) call in onDoutuPicked. A refusal or an
            // empty result offers to open settings, and which == 1 is the second button.
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //rejected, go to settings dialog
                DialogUtils.createDialogWithButtons(this, "", "您关闭了访问存储空间的权限！去手机设置中修改吧~", "取消", "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            RuntimePermissionHelper.openAppSettings(NewFloatWindowActivity.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the intent has no "app" extra, this sets appSource to 1, so picks are then copied
        // to the clipboard.
        appSource = getIntent().getIntExtra("app", 1);
        if (expandablePopup == null) {
            // The expanded height is four fifths of the screen; on a screen 2000 px high that is
            // 2000 * 4 / 5 = 1600 px. The collapsed height comes from the float_window_height
            // dimension. The popup is created only once.
            int popupHeight = getResources().getDisplayMetrics().heightPixels * 4 / 5;
            int contentHeight = getResources().getDimensionPixelSize(R.dimen.float_window_height);
            expandablePopup = new ExpandablePopupWindow(findViewById(R.id.float_window_expandable_layout),
                    ViewGroup.LayoutParams.MATCH_PARENT, contentHeight, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.activity_enter_anim_push_up, R.anim.activity_exit_anim_push_down);
    }

    private String selectTab(View tab, String currentSelection) {
        java.lang.String fragTag = "frag_main";
        // Saves the key before anything else, so the next open of the panel starts on this tab.
        PreferenceStore.putStringForRes(R.string.pref_key_last_view_tab_s, currentSelection);
        mainTab.setSelected(false);
        personalTab.setSelected(false);
        myEmojiTab.setSelected(false);
        tab.setSelected(true);
        currentTab = currentSelection;
        // Example: "my_emoji" shows the single personal tab again, hides the sub-tab row and
        // returns "frag_my_emoji". "main" and unknown keys return "frag_main".
        switch (currentTab) {
            case "personal_face": {
                fragTag = showPersonalTab(currentTab);
                break;
            }
            case "personal_name":{
                fragTag = showPersonalTab(currentTab);
                break;
            }
            case "my_emoji":{
                personalTab.setVisibility(View.VISIBLE);
                personalLayout.setVisibility(View.GONE);
                fragTag = "frag_my_emoji";
                break;
            }
            case "main": {
                personalTab.setVisibility(View.VISIBLE);
                personalLayout.setVisibility(View.GONE);
                break;
            }
        }
        return fragTag;
    }

    /**
     * NEW_TASK allows the start from a context that is not an Activity, and EXCLUDE_FROM_RECENTS
     * keeps the panel out of the recent-apps list.
     */
    public static void start(Context context, int app) {
        Intent intent = new Intent();
        intent.setClass(context, NewFloatWindowActivity.class);
        intent.putExtra("app", app);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Hands the anchor view and url to expandablePopup, so it must not be called before onResume
     * has created the popup.
     */
    public void showPopupAt(View anchor, String url) {
        expandablePopup.registerTouchView(anchor, url);
    }

    /**
     * Ignores a null material or file. Calls onBeforeCopyToClipboard, so on the clipboard path a
     * fragment must be showing.
     */
    public void onMaterialPicked(FwMaterialItem material, File file) {
        if (material == null || file == null) {
            return;
        }
        // Clearing hotImage means a later share button tap uses materialItem.type for the gif
        // test.
        hotImage = null;
        this.materialItem = material;
        this.selectedFile = file;
        // Source 1 copies only the file path as text; source 2 shares right away and closes the
        // panel; any other source opens shareLayout without gif mode.
        if (appSource == 1) {
            currentFragment.onBeforeCopyToClipboard();
            ClipboardUtils.copyText(this, this.selectedFile.getAbsolutePath());
        } else if (appSource == 2) {
            shareFile(selectedFile, this.materialItem.type ==2, false, appSource);
        } else {
            shareLayout.show(file, false);
        }
    }

    /**
     * Reuses a fragment that already has this tag, otherwise builds one for the tag and adds it
     * under that tag. force is passed only to the fragments whose factories take it. Only the tags
     * listed below create a fragment.
     */
    public void switchFragment(String tag, boolean force) {
        currentFragment = hideAndFindFragment(tag);
        if (currentFragment == null) {
            if ("frag_main".equals(tag)) {
                currentFragment = FloatWinMainFragment.newInstance();
            } else if ("frag_face_mix".equals(tag)) {
                currentFragment = FloatWinFaceMixFragment.newInstance(force);
            } else if ("frag_name_mix".equals(tag)) {
                currentFragment = FloatWinNameMixFragment.newInstance(force);
            } else if ("frag_emoji_kb".equals(tag)) {
                currentFragment = FloatWinEmojiKeyboardFragment.create(force);
            } else if("frag_my_emoji".equals(tag)) {
                currentFragment = FloatWinMyEmojiFragment.createInstance();
            } else if ("frag_search".equals(tag)) {
                currentFragment = FloatWindowSearchFragment.newInstance(force);
            } else if ("frag_make".equals(tag)) {
                currentFragment = FloatWindowOnekeyMakeFragment.newInstance(force);
            } else if ("frag_emoticon_pkg_detail".equals(tag)) {
                currentFragment = FloatWinEmoticonPkgDetailFragment.newResumeInstance(force);
            } else if ("frag_create".equals(tag)) {
                currentFragment = FloatWinCreateNameFragment.create(force);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.float_window_content_layout, currentFragment, tag).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(currentFragment).commitAllowingStateLoss();
        }
        // Recorded whether the fragment was reused or new, so the next open of the panel reopens
        // this tag.
        lastFragmentTag = tag;
    }

    /**
     * A null img is ignored. A null picFile is taken as a sign that storage access is missing, so
     * permission is requested with code 1, which onRequestPermissionsResult handles.
     */
    public void onDoutuPicked(DouTuHotImg img, File picFile) {
        if (img == null) {
            return;
        }
        if (picFile == null) {
            RuntimePermissionHelper.requestStoragePermission(this, 1);
        } else {
            // The image counts as gif if its pic_type is 2 or if the file path looks like a gif.
            boolean gif = img.pic_type == 2 || UrlStringUtils.isGif(picFile.getAbsolutePath());
            materialItem = null;
            hotImage = img;
            this.selectedFile = picFile;
            if (appSource == 1) {
                MobclickAgent.onEvent(this, "KeyboardEmojiClickWX");
                // For source 1 a gif is shared as a file, since only a still image takes the
                // clipboard path route.
                if (gif) {
                    shareFile(selectedFile, gif, false, appSource);
                } else {
                    currentFragment.onBeforeCopyToClipboard();
                    ClipboardUtils.copyText(this, this.selectedFile.getAbsolutePath());
                }
            } else if (appSource == 2) {
                MobclickAgent.onEvent(this, "KeyboardEmojiClickQQ");
                shareFile(selectedFile, gif, false, appSource);
            } else {
                shareLayout.show(picFile, gif);
                MobclickAgent.onEvent(this, "KeyboardEmojiClickOther");
            }
        }
        // The statistics report is sent for both the permission path and the pick path.
        DouTuStatistics.sendReport(3, img.listid, 4);
    }

    /**
     * The three size arguments are passed to layoutPreview in the order dimen1, dimen2, d, with
     * previewRefLayout as the reference for placement.
     */
    public void showLongPressPreview(View anchor, DouTuHotImg img, int d, int dimen1, int dimen2) {
        MobclickAgent.onEvent(this, "LongPressInEmojiKeyboardEvent");
        doutuPreviewLayout.setPreviewData(img);
        doutuPreviewLayout.layoutPreview(anchor, this.previewRefLayout, dimen1, dimen2, d);
        doutuPreviewLayout.setVisibility(View.VISIBLE);
    }

    public void showMaterialPreview(FwMaterialItem material) {
        MobclickAgent.onEvent(this, "LongPressInEmojiKeyboardEvent");

        float widthDp = 80.0F;
        int screenWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils2.dpToPx(widthDp,
                getResources().getDisplayMetrics());
        int ratio = material.width;
        // The height keeps the material's aspect ratio; a width of 0 gives a square. Example: a
        // 1080 px screen at density 3 gives 1080 − 240 = 840, and a 400×300 material gives 300 *
        // 840 / 400 = 630. Multiplying before dividing keeps the integer result precise.
        int height = ratio == 0 ? screenWidth : material.height * screenWidth / ratio;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)materialPreview.getLayoutParams();
        lp.width = screenWidth;
        lp.height = height;
        materialPreview.setLayoutParams(lp);
        materialPreviewLayout.setVisibility(View.VISIBLE);
        FrescoUtils.loadImage(materialPreview, material.url);
    }

    /**
     * When all is true the current fragment is removed with beforeRemove instead of hidden. pkg
     * and loc are used only when a new detail fragment is built; an existing one is shown as it
     * is.
     */
    public void showEmoticonPkgDetail(FloatWinEmoticonPkgBean pkg, int loc, boolean all) {
        currentFragment = all ? removeAndFindFragment("frag_emoticon_pkg_detail") : hideAndFindFragment("frag_emoticon_pkg_detail");
        if (currentFragment == null) {
            currentFragment = FloatWinEmoticonPkgDetailFragment.newInstanceFor(pkg, loc);
            getSupportFragmentManager().beginTransaction().add(R.id.float_window_content_layout, currentFragment, "frag_emoticon_pkg_detail").commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(currentFragment).commitAllowingStateLoss();
        }
        lastFragmentTag = "frag_emoticon_pkg_detail";
    }

    /**
     * Every share closes the panel once it is handed to FloatWindowManager.
     */
    private void shareFile(File file, boolean gif, boolean share, int appSource) {
        FloatWindowManager.shareFile(this, gif, appSource, file);
        finish();
    }
}
