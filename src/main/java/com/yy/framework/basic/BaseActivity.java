/*
 * Base screen for the app's activities. onCreate requests a title-less portrait window and wraps
 * the subclass layout or custom view in a shared frame that carries an AppActionbar. It then
 * subscribes to Sly, binds ButterKnife views, and sets the status and navigation bars from a bit
 * mask. Last, it runs onPreInit, initData, initListeners and onActionBarReady in that order.
 * Publish-failure and video-share messages are shown as dialogs only while the activity is
 * resumed. onDestroy unsubscribes, unbinds and releases the ImmersionBar.
 */
package com.yy.framework.basic;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bi.baseapi.share.IShareService;
import com.bi.baseui.R;
import com.bi.baseui.detector.ShakeDetectorWrapper;
import com.bi.baseui.dialog.RetryDialog;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.PublishFailMessage;
import com.bytedance.bdtracker.RetryPublishMessage;
import com.bytedance.bdtracker.VideoShareMessage;
import com.bytedance.bdtracker.StatusBarHelper;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OnKeyboardListener;
import com.yy.framework.util.RequestPermissionHelper;

import kotlin.Unit;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;

/**
 * @Description 框架基础Activity类
 */
public abstract class BaseActivity extends AppCompatActivity implements PageCallback {

    public static String TAG = "BaseActivity";
    // 隐藏或者显示标题，页面内容，状态栏
    private FrameLayout contentLayout;

    private View contentView;

    private AppActionbar actionBar;

    private Unbinder butterKnifeUnbinder;

    private ViewDataBinding binding;

    protected ImmersionBar immersionBar;

    /**
     * Holds the mask after adjustWindowFlags, stored by initStatusBar. It stays 0 when
     * initStatusBar never runs, which happens when getLayoutId is not positive.
     */
    private int windowFlags = 0;

    private RequestPermissionHelper permissionHelper = null;

    private AlertDialog confirmDialog;

    /**
     * A positive layout resource id is inflated into the content frame. A value of 0 or less falls
     * back to getCustomView and also skips ButterKnife binding and status bar setup in onCreate.
     */
    protected abstract int getLayoutId();

    protected View getCustomView() {
        // Consulted only when getLayoutId is not positive. If this also returns null, no framework
        // content view is set at all.
        return null;
    }

    protected boolean shouldInit() {
        // Returning false makes onCreate finish the activity without running any init hook. The
        // content view and Sly subscription made before that point remain until destroy.
        return true;
    }

    @Override
    public void onEvent(FrameworkEvent event) {
    }

    /**
     * 初始化数据的方法，在onCreate中被调用
     */
    protected void initData() {
    }

    /**
     * 初始化监听器的方法，在onCreate中被调用
     */
    protected void initListeners() {
    }

    /**
     * 是否使用EventBus，true - 使用，false - 不使用。默认为使用
     */
    protected boolean useEventBus() {
        return true;
    }

    /**
     * 返回ActionBar与状态栏相关的标志位组合
     */
    protected int getActionBarFlags() {
        // 0x2 | 0x8 | 0x20 | 0x80 | 0x200
        return 682;
    }

    /**
     * 是否使用DataBinding，true - 使用，false - 不使用。默认为不使用
     */
    protected boolean useDataBinding() {
        // When true, a positive layout is inflated through DataBindingUtil and the binding is
        // kept. A custom view is never bound.
        return false;
    }

    /**
     * 在initData之前调用的初始化操作
     *
     * @param savedInstanceState
     */
    protected void onPreInit(Bundle savedInstanceState) {

    }

    /**
     * Runs last among the init hooks. It receives null when initContentView set no content view.
     */
    protected void onActionBarReady(AppActionbar actionBar) {
    }

    /**
     * Only initStatusBar calls this, so it never runs for activities whose layout id is not
     * positive.
     */
    protected void onStatusBarReady(ImmersionBar immersionBar) {
    }

    private AlertDialog createEnvDialog() {
        // The target activity is named by a string, so it is resolved only when the positive
        // button is pressed. The negative button just dismisses.
        return new AlertDialog.Builder(this)
                .setMessage("是否打开环境设置？")
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setClassName(this, "com.bi.minivideo.env.EnvSettingActivity");
                    startActivity(intent);
                })
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                })
                .create();
    }

    /**
     * Sets the shared layout only when there is something to show. Otherwise contentLayout,
     * actionBar and contentView all stay null.
     */
    private void initContentView() {
        int layoutId = getLayoutId();
        if (layoutId > 0 || getCustomView() != null) {
            setContentView(com.yy.framework.R.layout.framework_base_activity);
            contentLayout = findViewById(com.yy.framework.R.id.act_base_content_layout);
            actionBar = findViewById(com.yy.framework.R.id.act_base_action_bar);
            if (layoutId > 0) {
                if (!useDataBinding()) {
                    // inflate with a non-null parent attaches the layout to contentLayout and
                    // returns contentLayout itself, so contentView is the frame and not the page
                    // root in this branch.
                    contentView = LayoutInflater.from(this).inflate(getLayoutId(), contentLayout);
                } else {
                    // attachToParent true adds the page to contentLayout. Unlike the branch above,
                    // getRoot gives the page's own root view.
                    binding = DataBindingUtil.inflate(LayoutInflater.from(this), getLayoutId(), contentLayout, true);
                    contentView = binding.getRoot();
                }
            } else {
                contentView = getCustomView();
                if (contentView != null) {
                    contentLayout.addView(contentView);
                }
            }
        }
    }

    /**
     * AppActionbar's default left icon calls this for BaseActivity hosts. Override it to intercept
     * the bar's back action.
     */
    protected void onBackClick() {
        this.finish();
    }

    protected void initStatusBar() {
        // Worked case: the default 682 has 0x2, 0x8, 0x20, 0x80 and 0x200 set. That shows the bar
        // with its bottom line, enables the navigation bar, uses dark status bar font and installs
        // the sub-bar back icon.
        windowFlags = adjustWindowFlags(getActionBarFlags());
        boolean isShowActionBar = (windowFlags & 0x2) != 0;
        boolean isShowNavigationBar = (windowFlags & 0x20) != 0;
        boolean isDarkStatusBarModel = (windowFlags & 0x80) != 0;
        boolean isShowActionBarBottomLine = (windowFlags & 0x8) != 0;
        boolean subActionBar = (windowFlags & 0x200) != 0;
        if (actionBar != null) {
            //如果当前Activity显示ActionBar，则同时更新BottomLine
            if (isShowActionBar) {
                actionBar.setVisibility(View.VISIBLE);
                actionBar.setBottomLineVisible(isShowActionBarBottomLine);
            } else {
                actionBar.setVisibility(View.GONE);
            }
            // Called whether or not the bar is shown. With 0x200 clear it leaves the left slot
            // untouched.
            actionBar.setSubActionBar(subActionBar);
        }

        immersionBar = ImmersionBar.with(this);
        // On API 23 and above, transparentStatusBar() is called only when StatusBarHelper.lacksLightStatusBar() is false; otherwise the
        // half-transparent colour is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !StatusBarHelper.lacksLightStatusBar()) {
            immersionBar.transparentStatusBar();
        } else {
            immersionBar.statusBarColor(com.yy.framework.R.color.color_status_bar_half_transparent);
        }
        immersionBar.statusBarDarkFont(isDarkStatusBarModel);
        immersionBar.navigationBarEnable(isShowNavigationBar);
        // The navigation bar colour follows the same 0x80 bit that picks dark status bar font.
        immersionBar.navigationBarColor(isDarkStatusBarModel ? com.yy.framework.R.color.color_666 : com.yy.framework.R.color.color_fff);
        // Keyboard changes reported by ImmersionBar are forwarded to the overridable
        // onKeyboardChanged.
        immersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isShowKeyboard, int keyboardHeight) {
                onKeyboardChanged(isShowKeyboard, keyboardHeight);
            }
        });
        // Subclasses adjust the bar here before init() applies the settings.
        onStatusBarReady(immersionBar);
        immersionBar.init();
    }

    /**
     * 键盘状态改变的回调
     */
    public void onKeyboardChanged(boolean isShowKeyboard, int keyboardHeight) {
    }

    public void setActionBarTitle(@StringRes int titleId) {
        if (actionBar != null) {
            // Does nothing when no framework content view, and so no action bar, exists.
            actionBar.setTitle(titleId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and before any setContentView,
        // because Android rejects window features requested after content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Every subclass is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initContentView();
        if (useEventBus()) {
            Sly.Companion.subscribe(this);
        }
        // Keyed on the layout id, not on whether a view exists. Pages built only from
        // getCustomView get neither ButterKnife binding nor status bar setup.
        if (getLayoutId() > 0) {
            butterKnifeUnbinder = ButterKnife.bind(this);
            initStatusBar();
        }
        if (shouldInit()) {
            onPreInit(savedInstanceState);
            initData();
            initListeners();
            onActionBarReady(actionBar);

            //开始监听摇一摇
            if (RuntimeInfo.sIsDebuggable) {
                // The shake listener is set up only while RuntimeInfo.sIsDebuggable is true; the dialog is created
                // lazily and reused.
                new ShakeDetectorWrapper(this, () -> {
                    if (confirmDialog == null) {
                        confirmDialog  = createEnvDialog();
                    }
                    // Keeps a repeated shake from showing the dialog again while it is already
                    // open.
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                    // The detector takes a Kotlin function returning Unit, so the lambda must
                    // return Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when useEventBus returned false and subscribe was never called.
        Sly.Companion.unSubscribe(this);
        // Null when getLayoutId was not positive and ButterKnife.bind never ran.
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @MessageBinding
    public void onPublishFail(PublishFailMessage publishFailMessage) {
        // A message arriving while the activity is paused or stopped is logged and dropped here,
        // not queued for later.
        if(!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            KLog.a(TAG, "onReceiveVideoShareMessage()-> activity is not at least resume");
            return;
        }
        if(getSupportFragmentManager() != null) {
            // Retry re-posts a RetryPublishMessage message through Sly.
            new RetryDialog().showDialog(getSupportFragmentManager(),
                    ()->Sly.Companion.postMessage(new RetryPublishMessage()),
                    RuntimeInfo.getSAppContext().getString(com.yy.framework.R.string.publish_error_title),
                    RuntimeInfo.getSAppContext().getString(com.yy.framework.R.string.publish_error_btn),
                    true, publishFailMessage.getImgId(), 2, publishFailMessage.getTriggerPriority(), publishFailMessage.getTemplateId());
        } else {
            KLog.a(TAG, "onReceiveVideoShareMessage()-> getSupportFragmentManager() returns null");
        }
    }

    @MessageBinding
    public void onReceiveVideoShareMessage(VideoShareMessage videoShare) {
        if(!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            KLog.a(TAG, "onReceiveVideoShareMessage()-> activity is not at least resume");
            return;
        }
        if(getSupportFragmentManager() != null) {
            // The share service is looked up for each message through AxisCenter. When the lookup
            // returns null, the share is logged and skipped.
            IShareService shareService = AxisCenter.Companion.getService(IShareService.class);
            if(shareService != null) {
                shareService.showVideoShareDialog(getSupportFragmentManager(), videoShare.getVideoFilePath(),
                        getString(com.yy.framework.R.string.publish_success_share_text), videoShare.getContentType(),
                        videoShare.getContentStage(), videoShare.getTemplateKind(), videoShare.getTemplateId(),
                        videoShare.getContentTypeFromFlag(), videoShare.getRestId(), videoShare.getPlayId(),
                        videoShare.getShareFrom(), videoShare.isSilenceShare(), videoShare.isPrivate);
            } else {
                KLog.a(TAG, "onReceiveVideoShareMessage()-> IShareService is null");
            }
        } else {
            KLog.a(TAG, "onReceiveVideoShareMessage()-> getSupportFragmentManager() returns null");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 每组标志位都未设置时补上该组的默认值
    private int adjustWindowFlags(int windowFlags) {
        // Each group is a pair of bits. The lower bit is added only when neither bit of its pair
        // is set, so a subclass needs to set only the bits it wants to change. Example: returning
        // 0x4 leaves the 0x6 group non-empty, so 0x2 is not added. The result is
        // 0x4|0x8|0x20|0x80|0x200 = 684, and the action bar is hidden.
        if ((windowFlags & 0x60) == 0) {
            windowFlags |= 0x20;
        }
        if ((windowFlags & 0x18) == 0) {
            windowFlags |= 0x8;
        }
        if ((windowFlags & 0x6) == 0) {
            windowFlags |= 0x2;
        }
        if ((windowFlags & 0x180) == 0) {
            windowFlags |= 0x80;
        }
        if ((windowFlags & 0x600) == 0) {
            windowFlags |= 0x200;
        }

        return windowFlags;
    }
}
