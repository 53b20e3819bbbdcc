/*
 * Shows a material from the intent's item or id, puts the category's edit fragment on top and the
 * comment and recommend pager below, and guards saving behind login, purchase, reward-ad and share
 * locks. initView reads extras and views, bindListeners registers the pay listener, EventBus and
 * scroll hooks, and initData shows the item or loads it by id first. showMaterial alone sets
 * materialItem, the static holder, the fragment and the pager. Paid unlocks, by WeChat or coupon,
 * mark the item in PayStateManager and post a StringTimeEvent.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.IData;
import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.CommentPageHost;
import com.bytedance.bdtracker.CommentCountListener;
import com.bytedance.bdtracker.PayManager;
import com.bytedance.bdtracker.PayResultListener;
import com.bytedance.bdtracker.PayStateManager;
import com.bytedance.bdtracker.AppBarOffsetListener;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.pay.bean.WeChatPayOrder;
import com.duowan.bi.biz.pay.bean.WeChatPayResult;
import com.duowan.bi.ebevent.LabelEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.entity.CouponListRsp;
import com.duowan.bi.entity.GetCouponListRsp;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.entity.GetPayOrderRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.GetCouponListRequest;
import com.duowan.bi.proto.MaterialDetailRequest;
import com.duowan.bi.proto.PayOrderRequest;
import com.duowan.bi.proto.UnlockMaterialRequest;
import com.duowan.bi.tool.adapter.MaterialEditBottomPagerAdapter;
import com.duowan.bi.tool.localvideoedit.MaterialItemHolder;
import com.duowan.bi.tool.localvideoedit.MaterialLocalVideoEditFragment;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 素材制作页: the edit page of the material (chosen by its category) above the comment and
 * recommend tabs. The material comes in the intent, or is loaded by its id.
 */
public class MaterialEditActivity extends BaseActivity implements CommentCountListener, CommentPageHost {

    /** The material being edited, read by the pickers and reporters of the edit pages. */
    public static MaterialItemHolder materialHolder;

    /**
     * Null before any screen has shown a material and after the screen that set it is destroyed.
     */
    public static MaterialItemHolder getMaterialHolder() {
        return materialHolder;
    }

    /** Edit pages that are hosted by this screen. */
    public interface EditActivityMarker {
    }

    CoordinatorLayout coordinatorLayout;
    AppBarLayout appBarLayout;
    private SlidingTabLayout tabStrip;
    private ViewPager contentViewPager;
    private MaterialEditBottomPagerAdapter pagerAdapter;

    /**
     * The edit page in edit_fragment_container; null until showMaterial runs, and touch, back,
     * result and scroll handling all check it.
     */
    private Fragment currentFragment;
    /**
     * Comes from the intent or the detail request; every lock check reads it.
     */
    private MaterialItem materialItem;
    private String materialId;
    /**
     * From the intent's bi_item_from_flag, 0 when absent; passed on to the video edit pages.
     */
    private int fromFlag;
    private long startTime;
    /** The share-to-unlock sheet while it is out. */
    private MaterialPicShareDialog shareLockDialog;
    /** This screen's holder, put back into {@link #materialHolder} when the screen comes back. */
    private MaterialItemHolder ownHolder;

    /**
     * The id falls back to the item's bi_id, so initView's check passes whenever either is given;
     * with both null the screen closes at once.
     */
    public static void start(Context context, MaterialItem item, String bid) {
        Intent intent = new Intent(context, MaterialEditActivity.class);
        intent.putExtra("bi_item_detail", item);
        intent.putExtra("bi_item_id", bid != null ? bid : (item != null ? item.bi_id : null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_edit_activity);
        startTime = System.currentTimeMillis();
        materialItem = (MaterialItem) getIntent().getSerializableExtra("bi_item_detail");
        materialId = getIntent().getStringExtra("bi_item_id");
        fromFlag = getIntent().getIntExtra("bi_item_from_flag", 0);
        // Needs a full item or an id to load; with neither the screen closes before any view is
        // looked up.
        if (materialItem == null && TextUtils.isEmpty(materialId)) {
            finish();
            return false;
        }

        coordinatorLayout = findViewById(R.id.material_edit_coordinator);
        appBarLayout = findViewById(R.id.appbar);
        tabStrip = findViewById(R.id.tabstrip);
        contentViewPager = findViewById(R.id.content_viewpager);
        return true;
    }

    /** The outcome of a purchase made on this screen (the order's extData is the bought item's id). */
    private final PayResultListener payResultListener = new PayResultListener() {
        @Override
        public void onPayResult(WeChatPayResult result, @NonNull Object extra) {
            // WeChat's codes: 0 marks the item in extData paid for the current user and tells
            // subscribers through StringTimeEvent, -2 is the user cancelling, and anything else is
            // a failure.
            switch (result.errCode) {
                case 0:
                    PayStateManager.getInstance().setPayState(result.extData, UserModel.getUid(), 1);
                    EventBus.getDefault().post(new StringTimeEvent(result.extData, UserModel.getUid()));
                    ToastHelper.showSuccess("支付成功");
                    break;
                case -2:
                    ToastHelper.showText("支付已取消");
                    break;
                default:
                    ToastHelper.showText("支付失败，请重试");
                    break;
            }
        }
    };

    @Override
    public void bindListeners() {
        // Both registrations are removed again in onDestroy.
        PayManager.getInstance().addPayResultListener(payResultListener);
        EventBus.getDefault().register(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The edit page and the bottom pager's current page each get the app bar offset,
                // so both can follow the collapse.
                if (currentFragment instanceof AppBarOffsetListener) {
                    ((AppBarOffsetListener) currentFragment).onScroll(verticalOffset);
                }
                if (pagerAdapter != null && pagerAdapter.getPrimaryFragment() instanceof AppBarOffsetListener) {
                    ((AppBarOffsetListener) pagerAdapter.getPrimaryFragment()).onScroll(verticalOffset);
                }
            }
        });
        contentViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A newly selected bottom page is told offset 0, the fully expanded value,
                // whatever the bar's real position.
                if (pagerAdapter != null && pagerAdapter.getPrimaryFragment() instanceof AppBarOffsetListener) {
                    ((AppBarOffsetListener) pagerAdapter.getPrimaryFragment()).onScroll(0);
                }
            }
        });
    }

    @Override
    public void initData() {
        // An item from the intent is shown at once with no network request.
        if (materialItem != null) {
            showMaterial(materialItem);
            return;
        }
        showLoading();
        // ONLY_NET takes the detail from the network, not from a cache.
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // A closed screen or a missing result is ignored.
                if (isFinishing() || isDestroyed() || result == null) {
                    return;
                }
                dismissLoading();
                MaterialItem item = result.getData(MaterialDetailRequest.class);
                // A failed code or empty data closes the screen after an error toast, since there
                // is nothing to edit.
                if (result.code >= ErrorCode.CODE_OK && item != null) {
                    showMaterial(item);
                } else {
                    ToastHelper.showError(getString(R.string.material_edit_load_failed));
                    finish();
                }
            }
        }, CachePolicy.ONLY_NET, new MaterialDetailRequest(materialId));
    }

    private void showMaterial(MaterialItem item) {
        materialItem = item;
        // Also kept in ownHolder so onResume can put it back after another edit screen replaced
        // the static holder.
        materialHolder = ownHolder = new MaterialItemHolder();
        materialHolder.setItem(item);
        setTitleText(item.bi_name);

        currentFragment = createEditFragment(item);
        // commitAllowingStateLoss lets this run from a network callback that may arrive after the
        // state is saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.edit_fragment_container, currentFragment)
                .commitAllowingStateLoss();

        pagerAdapter = new MaterialEditBottomPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setData(item, true);
        contentViewPager.setAdapter(pagerAdapter);
        // Sets the tab titles with a count of 0, so the comment tab shows no count yet.
        onCommentCountChanged(0);
    }

    /** The edit page for the material's category. */
    private Fragment createEditFragment(MaterialItem item) {
        // The checks go in order and the first match wins: custom, local SDK video, gif or pic or
        // client video, other video, face-blend form, H5 preview, then the plain form page.
        String cateType = item.bi_cate_type;
        if (IData.TYPE_CUSTOM.equals(cateType)) {
            Bundle args = new Bundle();
            args.putSerializable("arg_material_item", item);
            MaterialCustomFragment fragment = new MaterialCustomFragment();
            fragment.setArguments(args);
            return fragment;
        }
        // A video with bi_video_is_client 1 goes to the local edit page; other videos reach the
        // next check.
        if (IData.TYPE_LOCAL_SDK_VIDEO.equals(cateType) || IData.TYPE_LOCAL_SDK_GIF.equals(cateType)
                || "local_sdk_pic".equals(cateType)
                || (IData.TYPE_VIDEO.equals(cateType) && item.bi_video_is_client == 1)) {
            return MaterialLocalVideoEditFragment.newInstance(item, fromFlag);
        }
        if (IData.TYPE_VIDEO.equals(cateType)) {
            return MaterialVideoEditFragment.newInstance(item, fromFlag);
        }
        if (item.bi_form != null) {
            // Any one img field with face_info picks the face blend page; null entries are
            // skipped.
            for (MaterialFormItem form : item.bi_form) {
                if (form != null && "img".equals(form.type) && form.face_info != null) {
                    return ImgFaceBlendFragment.newInstance(item);
                }
            }
        }
        if (!TextUtils.isEmpty(item.bi_preview_h5url)) {
            return MaterialEditH5Fragment.newInstance(item, item.bi_preview_h5url, 1);
        }
        return MaterialEditFragment.newInstance(item);
    }

    public MaterialItem getMaterialItem() {
        return materialItem;
    }

    /** The page this screen was opened from (the from flag that the result page gets). */
    public int initStatusBar() {
        return fromFlag;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isNotCustomMaterial() {
        // True when the intent has no is_custom_material extra.
        return !getIntent().getBooleanExtra("is_custom_material", false);
    }

    /** Focus on a form field pulls the edit page up with the app bar. */
    public View.OnFocusChangeListener bindTitleBar() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                // Needs the app bar inside a CoordinatorLayout, since its layout params are cast
                // to reach the behavior.
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                if (behavior != null) {
                    AppBarScrollRunnable runnable = new AppBarScrollRunnable();
                    runnable.behavior = behavior;
                    runnable.activity = MaterialEditActivity.this;
                    // Posted so the scroll runs on a later pass of the main thread, after this
                    // focus event.
                    appBarLayout.post(runnable);
                }
            }
        };
    }

    public void selectTab(int position) {
        // Ignored until showMaterial has set the pager adapter.
        if (contentViewPager != null && pagerAdapter != null) {
            contentViewPager.setCurrentItem(position);
            tabStrip.setCurrentTab(position);
            // Collapses the app bar so the chosen tab gets the screen.
            appBarLayout.setExpanded(false);
        }
    }

    @Override
    public void onCommentInputOpening() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false);
        }
    }

    @Override
    public void onCommentCountChanged(int commentCount) {
        String commentCountStr = "";
        if (commentCount != 0) {
            // E.g. 5 gives "(5)", 1200 gives "(999+)", and 0 gives no suffix.
            commentCountStr = "(" + (commentCount > 999 ? "999+" : commentCount) + ")";
        }
        // setViewPager runs on every change so the comment tab title picks up the new count.
        tabStrip.setViewPager(contentViewPager, new String[]{getString(R.string.material_edit_tab_comment) + commentCountStr,
                getString(R.string.material_edit_tab_recommend)});
    }

    /**
     * Checks before the edit page goes on; false stops it. Going back always may; saving a paid
     * material that is not bought asks for login, then for the purchase.
     */
    public boolean runEntryChecks(boolean back) {
        // With no material loaded yet, nothing is checked.
        if (back || materialItem == null) {
            return true;
        }
        // The paid lock is checked first, then the watch-ad lock, then share-to-unlock; the first
        // lock found returns false.
        if (MaterialFlags.isPaidOnly(materialItem)) {
            if (!UserModel.isLoggedIn()) {
                // Without login the user goes to the login page, and the save has to be tried
                // again afterwards.
                requestLogin();
            } else {
                showPayDialog();
            }
            return false;
        }
        if (MaterialFlags.isWatchAdLocked(materialItem)) {
            showWatchAdDialog();
            return false;
        }
        // The share lock stays open per material under the key share_lock_ plus its bi_id, which
        // onEventMainThread sets.
        if (materialItem.shareFrom == ShareEntity.SHARE_FROM_MATERIAL_SHARE_LOCK
                && !PreferenceStore.getBoolean(PREFIX_SHARE_LOCK + materialItem.bi_id, false)) {
            // Kept in the field so onEventMainThread can tell the sheet is out.
            shareLockDialog = new MaterialPicShareDialog(this);
            shareLockDialog.show();
            return false;
        }
        return true;
    }

    private static final String PREFIX_SHARE_LOCK = "share_lock_";

    /** WeChat's answer to a share (WXEntryActivity): an OK while the share-to-unlock sheet is out unlocks the material. */
    @Subscribe
    public void onEventMainThread(StateEvent event) {
        // Only state 0 counts, and only while this screen's sheet is showing, so other shares
        // leave the lock alone.
        if (event.state != 0 || shareLockDialog == null || !shareLockDialog.isShowing() || materialItem == null) {
            return;
        }
        shareLockDialog.dismiss();
        // Stored under the same key runEntryChecks reads, so later saves of this material pass.
        PreferenceStore.putBoolean2(PREFIX_SHARE_LOCK + materialItem.bi_id, true);
        // Posts the material's id so subscribers learn it was unlocked.
        EventBus.getDefault().post(new LabelEvent(materialItem.bi_id));
        ToastHelper.showSuccess("解锁成功");
    }

    /** A watch-ad lock: the reward ad unlocks it; with a price, the user may pay instead. */
    private void showWatchAdDialog() {
        // With no price there is nothing to choose, so the ad shows directly.
        if (TextUtils.isEmpty(materialItem.price)) {
            watchAd();
            return;
        }
        PayWithRewardADDialogFragment dialog = new PayWithRewardADDialogFragment();
        dialog.setArguments(materialArgs());
        dialog.setRewardAdListener(new PayWithRewardADDialogFragment.RewardAdListener() {
            @Override
            public void onPay(String id) {
                requestPayOrder(id);
            }

            @Override
            public void onWatchAd(String id) {
                watchAd();
            }
        });
        dialog.show(getSupportFragmentManager(), "PayWithRewardADDialogFragment");
    }

    private void watchAd() {
        // isExternalAdType41 picks a full-screen ad over a reward ad; both go through the same
        // TTADLockHelper instance.
        if (CommentUtils.isExternalAdType41(materialItem)) {
            TTADLockHelper.getInstance4().showFullScreenAd(this, true, materialItem);
        } else {
            TTADLockHelper.getInstance4().showRewardAd(this, true, materialItem);
        }
    }

    private Bundle materialArgs() {
        Bundle args = new Bundle();
        args.putSerializable("arg_material_item", materialItem);
        return args;
    }

    /** Saving without the watermark: a paid unlock of its own. */
    public void handleWaterPay() {
        if (materialItem == null) {
            return;
        }
        if (!UserModel.isLoggedIn()) {
            requestLogin();
            return;
        }
        // Only pay status 3 opens the pay dialog; for a logged-in user other statuses do nothing.
        if (MaterialFlags.getWaterPayStatus(materialItem) == 3) {
            showPayDialog();
        }
    }

    public void requestLogin() {
        NavigationUtils.openLogin(this);
    }

    private void showPayDialog() {
        // On the coupon path the dialog is shown only after the coupon list returns, so it can
        // show the count.
        if (MaterialFlags.isCouponMultiToast(materialItem)) {
            showLoading();
            requestOnNet(new ResultCallback() {
                @Override
                public void onResult(NetResult result) {
                    if (isDestroyed() || result == null) {
                        return;
                    }
                    dismissLoading();
                    GetCouponListRsp rsp = result.getData(GetCouponListRequest.class);
                    // Sums left_times over all coupons, e.g. 2 and 1 left gives 3; a failed
                    // request still shows the dialog with 0.
                    int coupons = 0;
                    if (result.code >= ErrorCode.CODE_OK && rsp != null && rsp.coupon_list != null) {
                        for (CouponListRsp c : rsp.coupon_list) {
                            coupons += c.left_times;
                        }
                    }
                    showCouponDialog(coupons);
                }
            }, new GetCouponListRequest());
            return;
        }
        // A toast list of exactly one entry picks the member dialog; null or any other size falls
        // through to the plain pay dialog.
        if (materialItem.toast != null && materialItem.toast.size() == 1) {
            MemberPayDialogFragment dialog = new MemberPayDialogFragment();
            dialog.setArguments(materialArgs());
            dialog.setBuyListener(new MemberPayDialogFragment.BuyListener() {
                @Override
                public void onBuyItem(String id) {
                    requestPayOrder(id);
                }
            });
            dialog.show(getSupportFragmentManager(), "MemberPayDialogFragment");
            return;
        }
        MaterialPayDialogFragment dialog = new MaterialPayDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_material_item", materialItem);
        dialog.setArguments(args);
        dialog.setOnPayListener(new MaterialPayDialogFragment.OnPayListener() {
            @Override
            public void onPay(String itemId) {
                requestPayOrder(itemId);
            }
        });
        dialog.show(getSupportFragmentManager(), "MaterialPayDialogFragment");
    }

    /** The coupon or member offer, with the user's coupons left; a chosen coupon unlocks the material. */
    private void showCouponDialog(int coupons) {
        final CouponMemberPayDialogFragment dialog = new CouponMemberPayDialogFragment();
        Bundle args = materialArgs();
        args.putInt("arg_coupon_num", coupons);
        dialog.setArguments(args);
        dialog.setPayListener(new CouponMemberPayDialogFragment.PayListener() {
            @Override
            public void onPaySelected(String product, boolean coupon) {
                // A coupon unlocks on the server directly; otherwise the chosen product goes to a
                // WeChat order.
                if (coupon) {
                    useCoupon(product, dialog);
                } else {
                    requestPayOrder(product);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "CouponMemberPayDialogFragment");
    }

    private void useCoupon(final String biId, final CouponMemberPayDialogFragment dialog) {
        showLoadingWithMessage("优惠券使用中...");
        requestOnNet(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (isDestroyed() || result == null) {
                    return;
                }
                dismissLoading();
                // Success marks the item paid the same way a WeChat payment does, so both paths
                // leave the same state.
                if (result.code >= ErrorCode.CODE_OK) {
                    PayStateManager.getInstance().setPayState(biId, UserModel.getUid(), 1);
                    EventBus.getDefault().post(new StringTimeEvent(biId, UserModel.getUid()));
                    EventReporter.reportEventDefault("UseCouponSuccess", biId);
                    // The dialog closes only on success, so the user can try again after a
                    // failure.
                    dialog.dismissAllowingStateLoss();
                } else {
                    ToastHelper.showError(R.string.use_coupon_fail);
                }
            }
        }, new UnlockMaterialRequest(UserModel.getUid(), biId));
    }

    /**
     * Fetches a WeChat prepay order for the id; its signed fields go to PayManager.pay, and the
     * outcome arrives later in payResultListener.
     */
    private void requestPayOrder(final String biId) {
        showLoading();
        requestOnNet(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (isDestroyed() || result == null) {
                    return;
                }
                dismissLoading();
                GetPayOrderRsp rsp = result.getData(PayOrderRequest.class);
                if (result.code >= ErrorCode.CODE_OK && rsp != null) {
                    // extData carries biId so payResultListener knows which item was bought.
                    WeChatPayOrder order = new WeChatPayOrder.Builder()
                            .setAppId(rsp.appId)
                            .setNonceStr(rsp.nonceStr)
                            .setPackageValue(rsp.packageValue)
                            .setPrepayId(rsp.prepayId)
                            .setPartnerId(rsp.partnerId)
                            .setTimeStamp(rsp.timeStamp)
                            .setSignType(rsp.signType)
                            .setSign(rsp.paySign)
                            .setExtData(biId)
                            .build();
                    PayManager.getInstance().pay(order);
                } else {
                    // The server code is shown, e.g. "(-1)", so failures can be told apart.
                    ToastHelper.showError("获取支付订单失败\n请重试~(" + result.code + ")");
                }
            }
        }, new PayOrderRequest(biId, CommonUtils.getHdidSafe(), UserModel.getUid()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The edit page may consume any touch first; if it returns true the rest of the window
        // never sees it.
        if (currentFragment instanceof TouchHandler && ((TouchHandler) currentFragment).onTouch2(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests the edit page made through this screen (fragment requests carry
        // their index in the upper bits and reach the page by themselves).
        if ((requestCode >> 16) == 0 && currentFragment != null) {
            // E.g. request code 5 passes, while 0x10005 has a nonzero upper part and is skipped.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The edit page decides first; false from its onBackPressed keeps the screen open.
        if (currentFragment instanceof MaterialEditBaseFragment
                && !((MaterialEditBaseFragment) currentFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ownHolder is null until showMaterial runs, so a screen still loading leaves the current
        // holder alone.
        if (ownHolder != null) {
            materialHolder = ownHolder;
        }
    }

    @Override
    protected void onDestroy() {
        PayManager.getInstance().removePayResultListener(payResultListener);
        EventBus.getDefault().unregister(this);
        // Clears the holder only if it still carries this screen's item, so a newer screen's
        // holder is kept.
        if (materialHolder != null && materialHolder.getItem() == materialItem) {
            materialHolder = null;
        }
        super.onDestroy();
    }
}
