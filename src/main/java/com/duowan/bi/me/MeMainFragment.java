/*
 * Builds and updates the user's "me" tab: a profile header, follow and fan counts, unread-message
 * badges, member decoration and entry points to other screens. UserModel's login state decides
 * between a login prompt (initView) and the profile views filled by bindUserBase, with
 * updateMemberLayout adding member styling. Data arrives three ways: fetchUserInfo's network
 * answer, MsgCountLoader's onCountsReady callback, and EventBus events for profile changes,
 * logout, read messages and member purchases. createView registers for events and binds every view
 * field, and initData wires listeners, pull-to-refresh and countPresenter. Both must run before
 * initView, onVisible or any event handler touches those fields, and onDestroy unregisters the
 * fragment and removes the pending periodic refresh.
 */
package com.duowan.bi.me;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdtracker.UserInfoRequest;
import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.coupon.CouponCenterActivity;
import com.duowan.bi.biz.member.BiMemberCenterActivity;
import com.duowan.bi.biz.user.UsedMaterialListActivity;
import com.duowan.bi.biz.view.MainTabLayout;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.ebevent.LogoutEvent;
import com.duowan.bi.ebevent.IntPairEvent;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.ebevent.UserInfoEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.news.NewsMainActivity;
import com.duowan.bi.tool.view.ToolSignInView;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.MsgCountLoader;
import com.duowan.bi.utils.MsgCounts;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.NumberUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.view.BadgeView;
import com.duowan.bi.view.FixHeightSimpleDraweeView;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives message counts from countPresenter through onCountsReady and handles every clickable
 * entry itself in onClick by view id.
 */
public class MeMainFragment extends BaseFragment implements View.OnClickListener, MsgCountLoader.MsgCountListener {
    private BiPtrFrameLayout ptrFrame;
    private ImageView settingButton;

    private View loginLayout;
    private TextView loginText;

    private View userInfoLayout;
    private View followFansLayout;
    private View followLayout;
    private View fansLayout;
    private FixHeightSimpleDraweeView userTitle;
    private View recordVideoLayout;
    private TextView biuIdText;
    private ImageView genderIcon;
    private TextView nameText;
    private TextView followNumText;
    private TextView fansNumText;
    /**
     * Long-pressing this title toggles LogReporter.reportEnabled, as set up in initData.
     */
    private TextView debugToggleText;
    private SimpleDraweeView userIcon;
    /**
     * Cached from UserModel's profile in initView when logged in; bindUserBase takes its own
     * argument rather than reading this field.
     */
    private UserBase userBase = null;
    /**
     * Shown in the Biu id text and copied on long press; it is assigned only in initView's
     * logged-in branch, so it keeps its default of 0 until then.
     */
    private long userUid;

    private View commentInfoLayout;
    private View privateInfoLayout;
    private View receivedLikeLayout;
    private View newFansLayout;
    private View notificationLayout;

    private View purchaseMaterialLayout;
    private View givenFavorLayout;
    private View couponCenterLayout;
    private View newsLayout;

    /**
     * Shows commentMsgNum from onCountsReady and is reset when an IntPairEvent with first == 1
     * arrives, matching message list type 1 in onClick.
     */
    private BadgeView momentBadge;
    private BadgeView privateBadge;
    private BadgeView receivedLikeBadge;
    private BadgeView newFansBadge;
    private BadgeView notificationBadge;
    private ToolSignInView signInView;

    private MsgCountLoader countPresenter;

    private View msgDivider;
    private View phoneRedDot;
    private View memberLayout;
    private RelativeLayout userPhotoLayout;
    private View memberPhotoFrame;
    private View vipIcon;
    private TextView memberTipsText;

    /**
     * Bound to the main looper so refreshTask runs on the UI thread, where it can safely trigger
     * badge updates.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the fragment only weakly, so a pending post does not keep a destroyed fragment alive;
     * onDestroy removes it from the handler and clears the field.
     */
    private RefreshRunnable refreshTask = new RefreshRunnable(this);
    /**
     * Taken from the hosting activity in createView and left null if no activity is attached then;
     * onCountsReady uses it without a null check.
     */
    private MainTabLayout mainTabLayout;

    /**
     * Interval between periodic count reloads: 1000 * 60 * 10 = 600,000 ms on a mobile network,
     * and 360,000 ms for any other network type reported by NetUtils.
     */
    private long getRefreshDelay() {
        NetUtils.NetType type = NetUtils.getNetType();
        if (NetUtils.NetType.MOBILE == type) {
            return 1000 * 60 * 10; // 10min
        } else {
            return 1000 * 60 * 6;
        }
    }

    /**
     * Shows the dot only for a logged-in user whose phone is not yet verified (preference default
     * false) and whose red-dot preference is still on (default true). For example, logged in with
     * no stored preferences gives VISIBLE, and a verified phone gives GONE whatever the second
     * flag holds.
     */
    private void updatePhoneRedDot() {
        if (UserModel.isLoggedIn()) {
            if (!PreferenceStore.getBooleanForRes(R.string.pref_key_had_verified_phone, false)
                && PreferenceStore.getBooleanForRes(R.string.pref_key_phone_verification_red_dot, true)) {
                phoneRedDot.setVisibility(View.VISIBLE);
            } else {
                phoneRedDot.setVisibility(View.GONE);
            }
        } else {
            phoneRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // Requires a profile with a non-null tId for the uid; tBase may still be null, in which
        // case bindUserBase does nothing and the views keep their previous state.
        if (UserModel.isLoggedIn() && UserModel.getProfile() != null && UserModel.getProfile().tId != null) {
            // 用户已登录
            userBase = UserModel.getProfile().tBase;
            userUid = UserModel.getProfile().tId.lUid;
            signInView.loadSignState();
            bindUserBase(userBase);

            // 定时拉取消息
            handler.postDelayed(refreshTask, 10 * 60 * 1000);
        } else {
            // Logged out: shows the login prompt and hides every profile and message entry. The
            // news, coupon and member rows are not touched here, so they keep whatever visibility
            // they had.
            loginLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            followFansLayout.setVisibility(View.GONE);
            commentInfoLayout.setVisibility(View.GONE);
            privateInfoLayout.setVisibility(View.GONE);
            receivedLikeLayout.setVisibility(View.GONE);
            newFansLayout.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.GONE);
            purchaseMaterialLayout.setVisibility(View.GONE);
            msgDivider.setVisibility(View.GONE);
            givenFavorLayout.setVisibility(View.GONE);
            // Same disabled text and red (ARGB 0xFFFF3333) color as the non-member branch of
            // updateMemberLayout.
            memberTipsText.setText(R.string.biu_member_item_tips_disable);
            memberTipsText.setTextColor(0xFFFF3333);
        }
        // Ends any running pull-to-refresh; in the logged-out path onRefreshBegin calls initView,
        // so this line is what stops the spinner.
        ptrFrame.refreshComplete();
    }

    @Override
    protected void initData() {
        // countPresenter exists only after this point, while onVisible, pull-to-refresh and
        // RefreshRunnable all call startLoad on it, so initData must run before any of them.
        countPresenter = new MsgCountLoader();
        countPresenter.setCallback(this);
        settingButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        userTitle.setOnClickListener(this);
        recordVideoLayout.setOnClickListener(this);
        commentInfoLayout.setOnClickListener(this);
        privateInfoLayout.setOnClickListener(this);
        receivedLikeLayout.setOnClickListener(this);
        newFansLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        purchaseMaterialLayout.setOnClickListener(this);
        givenFavorLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        loginText.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        couponCenterLayout.setOnClickListener(this);
        vipIcon.setOnClickListener(this);

        // Logged in, a pull starts both the profile request and a count reload; logged out, it
        // only rebuilds the prompt view, which completes the refresh at once.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // When logged in, the refresh ends through onCountsReady, which also calls
                // ptrFrame.refreshComplete().
                if (UserModel.isLoggedIn()) {
                    fetchUserInfo();
                    countPresenter.startLoad();
                } else {
                    initView();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Lets the pull start only when the content cannot scroll further up, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });

        debugToggleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing flips the LogReporter.reportEnabled flag and colors this text red while the flag is
                // on.
                LogReporter.reportEnabled = !LogReporter.reportEnabled;
                // Red marks the enabled state; otherwise the text goes back to the title bar color
                // resource.
                debugToggleText.setTextColor(LogReporter.reportEnabled ? Color.RED : getResources().getColor(R.color.titleBarTextColor));
                ToastHelper.showText(LogReporter.reportEnabled ? "已开启日志上报" : "已关闭日志上报");
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });
        // Copies the numeric uid as plain text, not the "Biu号：" prefixed label, and returns true
        // to consume the long press.
        biuIdText.setOnLongClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) biuIdText.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", String.valueOf(userUid));
            clipboardManager.setPrimaryClip(clipData);
            ToastHelper.showText("Biu号已复制到剪贴板");
            return true;
        });
    }

    @Override
    protected void onVisible() {
        // Requires a non-null tBase, a stricter check than initView's tId test, because the
        // nickname is read from it directly below.
        if (UserModel.isLoggedIn() && UserModel.getProfile() != null && UserModel.getProfile().tBase != null) {
            fetchUserInfo();
            // Shows the cached nickname at once, before fetchUserInfo's answer arrives and rebinds
            // the full header.
            nameText.setText(UserModel.getProfile().tBase.sNickname);
            countPresenter.startLoad();
            updatePhoneRedDot();
        } else {
            initView();
            // Hides the phone dot explicitly as well, since initView's logged-out branch does not
            // touch it.
            phoneRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the current user's info with ONLY_NET, so no cached answer is used, and binds the
     * returned UserBase when it is present.
     */
    public void fetchUserInfo() {
        requestWup(new ResultCallback() {
            @Override
            public void onResult(WupResponse response) {
                int ret = response.getResultCode(UserInfoRequest.class);
                UserInfoRsp rsp = response.getResult(UserInfoRequest.class);
                // Ignores the response on a negative result code or a missing body, so the views
                // keep their last bound values, and after a logout, which a late answer must not undo.
                if (ret < 0 || rsp == null || !UserModel.isLoggedIn()) return;
                UserProfile tProfile = rsp.tProfile;
                if (tProfile != null) {
                    UserBase userBase = tProfile.tBase;
                    if (userBase != null) {
                        // Qualified with MeMainFragment.this because the local userBase variable
                        // above shadows the field of the same name.
                        MeMainFragment.this.bindUserBase(userBase);
                    }
                }
            }
        }, CachePolicy.ONLY_NET, new UserInfoRequest(UserModel.getUid()));
    }

    @Override
    public void onClick(View view) {
        // May be null if the fragment is detached; it is passed on unchanged to the navigation
        // helpers.
        Activity activity = getActivity();
        // Each case opens its screen, or the login screen when the needed profile data is missing,
        // and then reports its analytics event whichever of the two happened.
        switch (view.getId()) {
            case R.id.setting_iv:
                startActivity(new Intent(activity, SettingActivity.class));
                MobclickAgent.onEvent(activity, "memaintabsettingclick");
                break;
            case R.id.to_login_tv:
                NavigationUtils.openLogin(activity);
                break;
            case R.id.user_info_ll:
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null && UserModel.getProfile().tId != null) {
                    NavigationUtils.openUserProfile(activity, UserModel.getProfile().tId.lUid, UserModel.getProfile().tBase, -2, "我Tab");
                } else {
                    NavigationUtils.openLogin(activity);
                }
                MobclickAgent.onEvent(activity, "memaintabusermomentclick");
                break;
            case R.id.follow_ll:
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null && UserModel.getProfile().tId != null && UserModel.getProfile().tBase != null) {
                    // Passes 1 for the follow entry, while the fans entry below passes 2, with the
                    // same uid and nickname.
                    NavigationUtils.openUserRelationList(activity, UserModel.getProfile().tId.lUid, UserModel.getProfile().tBase.sNickname, 1, 0);
                } else {
                    NavigationUtils.openLogin(activity);
                }
                MobclickAgent.onEvent(activity, "memaintabfollowclick");
                break;
            case R.id.fans_ll:
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null && UserModel.getProfile().tId != null && UserModel.getProfile().tBase != null) {
                    NavigationUtils.openUserRelationList(activity, UserModel.getProfile().tId.lUid, UserModel.getProfile().tBase.sNickname, 2, 0);
                } else {
                    NavigationUtils.openLogin(activity);
                }
                MobclickAgent.onEvent(activity, "memaintabfansclick");
                break;
            case R.id.sdv_user_title:
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                    // Only the profile is checked here, so tId is passed on even if it is null.
                    NavigationUtils.openUserLevel(activity, UserModel.getProfile().tId);
                } else {
                    NavigationUtils.openLogin(activity);
                }
                MobclickAgent.onEvent(activity, "memaintabuserlevelclick");
                break;
            case R.id.record_video_ll:
                startActivity(new Intent(activity, LocalEditedBrowseActivity.class));
                MobclickAgent.onEvent(activity, "memaintabsavedvideoclick");
                break;
            case R.id.comment_info_ll:
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                    // Message list types 1 to 5 (comment, private, received like, new fans,
                    // notification) use the same numbering as IntPairEvent.first in the badge
                    // handler.
                    NavigationUtils.openUserMsgList(activity, 1);
                } else {
                    NavigationUtils.openLogin(activity);
                }
                MobclickAgent.onEvent(activity, "memaintabcommentclick");
                break;
            case R.id.private_info_ll:
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                    NavigationUtils.openUserMsgList(activity, 2);
                } else {
                    NavigationUtils.openLogin(activity);
                }
                MobclickAgent.onEvent(activity, "memaintabprivatechatclick");
                break;
            case R.id.received_like_ll:
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                    NavigationUtils.openUserMsgList(activity, 3);
                } else {
                    NavigationUtils.openLogin(activity);
                }
                MobclickAgent.onEvent(activity, "memaintabreceivedlikeclick");
                break;
            case R.id.new_fans_ll:
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                    NavigationUtils.openUserMsgList(activity, 4);
                } else {
                    NavigationUtils.openLogin(activity);
                }
                MobclickAgent.onEvent(activity, "memaintabnewfansclick");
                break;
            case R.id.notification_ll:
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                    NavigationUtils.openUserMsgList(activity, 5);
                } else {
                    NavigationUtils.openLogin(activity);
                }
                MobclickAgent.onEvent(activity, "memaintabnotificationclick");
                break;
            case R.id.purchase_material:
                if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
                    // Opens the material list with list type 2 for the current uid.
                    UsedMaterialListActivity.startWithListType(activity, UserModel.getUid(), 2);
                } else {
                    NavigationUtils.openLogin(activity);
                }
                MobclickAgent.onEvent(activity, "memaintabnotificationclick");
                break;
            case R.id.given_favor_ll:
                // No login check: this entry opens the screen whatever the login state.
                GivenMomentFavorActivity.launch(getContext());
                EventReporter.onEvent("MeMainTabLikedMomentClick");
                break;

            // There is no break, so a member-row click reports both MeMainMemberItemClick and
            // MeMainVipIconClick and opens the member center, while a VIP icon click reports only
            // the second event.
            case R.id.member_ll:
                EventReporter.onEvent("MeMainMemberItemClick");
            case R.id.iv_vip_icon:
                BiMemberCenterActivity.launch(getContext());
                EventReporter.onEvent("MeMainVipIconClick");
                break;
            case R.id.news_ll:
                NewsMainActivity.start(getContext());
                MobclickAgent.onEvent(activity, "MeMainTabNewsClick");
                break;
            // Coupon center needs a login; after reporting the event the case continues into
            // default, which only breaks.
            case R.id.coupon_center_ll:
                if (!UserModel.isLoggedIn()) {
                    NavigationUtils.openLogin(getContext());
                } else {
                    CouponCenterActivity.start(getContext(), null);
                }
                EventReporter.onEvent("CouponCenterClick");
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sign-in view's resources before the EventBus and handler teardown below.
        signInView.release();

        // Balances the register call in createView; without it the bus would keep delivering
        // events to this destroyed fragment.
        EventBus.getDefault().unregister(this);
        // Removes any pending periodic reload so it cannot fire after destruction.
        handler.removeCallbacks(refreshTask);
        refreshTask = null;
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event != null) {
            initView();
            updatePhoneRedDot();
        }
    }

    /**
     * Periodic count reload that reaches the fragment only through WeakReferenceHolder, so a
     * queued post never extends the fragment's life.
     */
    private static class RefreshRunnable extends WeakReferenceHolder<MeMainFragment> implements Runnable {

        public RefreshRunnable(MeMainFragment owner) {
            super(owner);
        }

        @Override
        public void run() {
            MeMainFragment fragment = get2();
            // Returning here without reposting ends the chain once the fragment is gone or no
            // longer added.
            if (fragment == null || !fragment.isAdded()) return;
            fragment.countPresenter.startLoad();

            if (fragment.handler != null) {
                // The delay is recomputed on every run, so switching between mobile and other
                // networks changes the next interval.
                fragment.handler.postDelayed(this, fragment.getRefreshDelay());
            }
        }
    }

    /**
     * The environment label appears only on dev channels and shows which server address the stored
     * preference selects; in production it is hidden and has no click handler.
     */
    private void setupAddressSwitch(View view) {
        final TextView addressView = view.findViewById(R.id.change_address_type);
        if (!AppUtils.isDevChannel(getContext())) {
            // production环境
            addressView.setVisibility(View.GONE);
        } else {
            // 非正式环境
            addressView.setVisibility(View.VISIBLE);
            boolean isTestAddress = PreferenceStore.getBooleanForRes(R.string.pref_key_is_test_address, false);
            addressView.setText(isTestAddress ? "当前是测试环境" : "当前是正式环境");
            addressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap writes the negation of the stored flag and shows the label for the
                    // new value, e.g. stored false becomes true and the label reads the
                    // test-environment text.
                    boolean oldIsTestAddress = PreferenceStore.getBooleanForRes(R.string.pref_key_is_test_address, false);
                    if (oldIsTestAddress) {
                        PreferenceStore.putBooleanForRes(R.string.pref_key_is_test_address, !oldIsTestAddress);
                    } else {
                        PreferenceStore.putBooleanForRes(R.string.pref_key_is_test_address, !oldIsTestAddress);
                    }
                    String msg = !oldIsTestAddress ? "当前是测试环境" : "当前是正式环境";
                    addressView.setText(msg);
                }
            });
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Registered before any view exists, so every subscriber below depends on the fields
        // assigned further down; events that arrive before initialization finishes would find them
        // null.
        EventBus.getDefault().register(this);
        // Inflated without a parent, so the layout's root layout params are not applied from a
        // container here.
        View view = View.inflate(getActivity(), R.layout.me_main_fragment, null);
        setupAddressSwitch(view);

        ptrFrame = view.findViewById(R.id.ptr_frame_layout);
        settingButton = (ImageView)view.findViewById(R.id.setting_iv);

        loginLayout = view.findViewById(R.id.to_login_ll);
        loginText = (TextView)view.findViewById(R.id.to_login_tv);


        userInfoLayout = view.findViewById(R.id.user_info_ll);
        followFansLayout = view.findViewById(R.id.follow_fans_ll);
        followLayout = view.findViewById(R.id.follow_ll);
        fansLayout = view.findViewById(R.id.fans_ll);
        userTitle = view.findViewById(R.id.sdv_user_title);
        recordVideoLayout = view.findViewById(R.id.record_video_ll);
        biuIdText = (TextView)view.findViewById(R.id.user_bi_id_tv);
        genderIcon = view.findViewById(R.id.iv_user_gender);
        nameText = (TextView)view.findViewById(R.id.tv_user_name);
        followNumText = (TextView)view.findViewById(R.id.follow_num_tv);
        fansNumText = (TextView)view.findViewById(R.id.fans_num_tv);
        debugToggleText = view.findViewById(R.id.me_tv);
        userIcon = view.findViewById(R.id.sdv_user_icon);

        commentInfoLayout = view.findViewById(R.id.comment_info_ll);
        privateInfoLayout = view.findViewById(R.id.private_info_ll);
        receivedLikeLayout = view.findViewById(R.id.received_like_ll);
        newFansLayout = view.findViewById(R.id.new_fans_ll);
        notificationLayout = view.findViewById(R.id.notification_ll);

        purchaseMaterialLayout = view.findViewById(R.id.purchase_material);
        givenFavorLayout = view.findViewById(R.id.given_favor_ll);
        newsLayout = view.findViewById(R.id.news_ll);

        momentBadge = (BadgeView)view.findViewById(R.id.moment_info_num);
        privateBadge = (BadgeView)view.findViewById(R.id.private_info_num);
        receivedLikeBadge = (BadgeView)view.findViewById(R.id.received_like_num);
        newFansBadge = (BadgeView)view.findViewById(R.id.new_fans_num);
        notificationBadge = (BadgeView)view.findViewById(R.id.notification_num);

        signInView = (ToolSignInView) view.findViewById(R.id.sign_in);

        msgDivider = view.findViewById(R.id.msg_entrance_divider);
        phoneRedDot = view.findViewById(R.id.phone_ver_red_dot);

        memberLayout = view.findViewById(R.id.member_ll);
        userPhotoLayout = view.findViewById(R.id.user_photo_layout);
        memberPhotoFrame = view.findViewById(R.id.member_photo_frame);
        vipIcon = view.findViewById(R.id.iv_vip_icon);
        memberTipsText = view.findViewById(R.id.tv_member_item_tips);

        couponCenterLayout = view.findViewById(R.id.coupon_center_ll);

        // Casts the host to BiMainActivity to get the tab bar whose red dot onCountsReady toggles.
        if (getActivity() != null) {
            mainTabLayout = ((BiMainActivity) getActivity()).getMainTabLayout();
        }

        return view;
    }

    /**
     * Fills the header from a UserBase and switches the screen to the logged-in layout; a null
     * argument leaves everything unchanged.
     */
    private void bindUserBase(UserBase userBase) {
        if (userBase != null) {
            // The id comes from the userUid field set in initView, not from the UserBase argument.
            biuIdText.setText("Biu号：" + String.valueOf(userUid));
            // eGender 0 selects the male icon and background; any other value selects the female
            // ones.
            genderIcon.setImageResource(userBase.eGender == 0 ? R.drawable.icon_male : R.drawable.icon_female);
            genderIcon.setBackgroundResource(userBase.eGender == 0 ? R.drawable.bi_gender_male_bg : R.drawable.bi_gender_female_bg);
            nameText.setText(userBase.sNickname);
            // Counts are formatted by NumberUtils.toWanString before being displayed.
            followNumText.setText(NumberUtils.toWanString(userBase.iFollowNum));
            fansNumText.setText(NumberUtils.toWanString(userBase.iFansNum));
            int userLevel = userBase.iFollowNum;
            // Title and avatar images are replaced only when their URL is non-empty; an empty URL
            // keeps the image already shown.
            if (!TextUtils.isEmpty(userBase.sTitleUrl)) {
                userTitle.setImageURI(Uri.parse(userBase.sTitleUrl));
            }

            if (!TextUtils.isEmpty(userBase.sIcon)) {
                FrescoUtils.loadThumbnail(userIcon, userBase.sIcon);
            }

            loginLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            followFansLayout.setVisibility(View.VISIBLE);
            commentInfoLayout.setVisibility(View.VISIBLE);
            privateInfoLayout.setVisibility(View.VISIBLE);
            receivedLikeLayout.setVisibility(View.VISIBLE);
            newFansLayout.setVisibility(View.VISIBLE);
            notificationLayout.setVisibility(View.VISIBLE);
            purchaseMaterialLayout.setVisibility(View.VISIBLE);
            givenFavorLayout.setVisibility(View.VISIBLE);
            msgDivider.setVisibility(View.VISIBLE);
            // Applies member styling last, once the base profile views are visible.
            updateMemberLayout(userBase);
        }
    }

    @Subscribe
    public void onEventMainThread(UserInfoEvent event) {
        // The event itself is not null-checked, while a null userInfo is ignored by bindUserBase.
        bindUserBase(event.userInfo);
    }

    @Subscribe
    public void onEventMainThread(LogoutEvent event) {
        if (event != null) {
            initView();
            momentBadge.setText(NumberUtils.capCount(0, 1000));
            privateBadge.setText(NumberUtils.capCount(0, 1000));
            receivedLikeBadge.setText(NumberUtils.capCount(0, 1000));
            newFansBadge.setText(NumberUtils.capCount(0, 1000));
            notificationBadge.setText(NumberUtils.capCount(0, 1000));
            phoneRedDot.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(IntPairEvent event) {
        if (event != null) {
            switch (event.first) {
                case 1:
                    momentBadge.setText(NumberUtils.capCount(0, 1000));
                    break;
                case 2: {
                    int oldUnreadNum = privateBadge.getBadgeCount();
                    // Private chats subtract the read count instead of clearing: 7 unread with
                    // second = 3 shows 4, and second = 9 would go negative, so it shows 0.
                    privateBadge.setText(NumberUtils.capCount((oldUnreadNum - event.second) >= 0 ? oldUnreadNum - event.second : 0, 1000));
                    break;
                }
                case 3:
                    receivedLikeBadge.setText(NumberUtils.capCount(0, 1000));
                    break;
                case 4:
                    newFansBadge.setText(NumberUtils.capCount(0, 1000));
                    break;
                case 5:
                    notificationBadge.setText(NumberUtils.capCount(0, 1000));
                    break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(StringTimeEvent event) {
        if (event != null && MaterialFlags.isMemberProduct(event.key)) {
            if (UserModel.isLoggedIn()) {
                UserProfile userProfile = UserModel.getProfile();
                if (userProfile != null) {
                    UserBase userBase = userProfile.tBase;
                    if (userBase != null) {
                        updateMemberLayout(userBase);
                    }
                }
            }
        }
    }

    @Override
    public void onCountsReady(MsgCounts userMsgCountsEvent, final int unreadCount) {
        mainTabLayout.setRedDotVisible(unreadCount > 0);
        if (userMsgCountsEvent== null) {
            // A null result is replaced by a freshly constructed MsgCounts so the badge updates
            // below can read its fields.
            userMsgCountsEvent = new MsgCounts();
        }
        // Each count passes through capCount with a limit of 1000 before display.
        momentBadge.setText(NumberUtils.capCount(userMsgCountsEvent.commentMsgNum, 1000));
        privateBadge.setText(NumberUtils.capCount(userMsgCountsEvent.chatMsgNum, 1000));
        receivedLikeBadge.setText(NumberUtils.capCount(userMsgCountsEvent.favorMsgNum, 1000));
        newFansBadge.setText(NumberUtils.capCount(userMsgCountsEvent.fansMsgNum, 1000));
        notificationBadge.setText(NumberUtils.capCount(userMsgCountsEvent.systemMsgNum, 1000));
        ptrFrame.refreshComplete();
    }

    private void updateMemberLayout(UserBase userBase) {
        // Returns early before createView has bound the photo layout, or when there is no user
        // data.
        if (userPhotoLayout == null || userBase == null) return;
        LinearLayout.LayoutParams photoLayoutParams = (LinearLayout.LayoutParams) userPhotoLayout.getLayoutParams();
        if (photoLayoutParams != null) {
            // iUserType 1 is treated as a member: the avatar's right margin is removed, the frame
            // and VIP icon are shown, the tip turns grey (0xFF999999), and the coupon row is
            // hidden.
            if (userBase.iUserType == 1) {
                photoLayoutParams.rightMargin = 0;
                memberPhotoFrame.setVisibility(View.VISIBLE);
                vipIcon.setVisibility(View.VISIBLE);

                memberTipsText.setText(R.string.biu_member_item_tips_enable);
                memberTipsText.setTextColor(0xFF999999);
                couponCenterLayout.setVisibility(View.GONE);
            } else {
                // Non-members get a 10dp right margin converted to pixels and the red disabled
                // tip; the coupon row is hidden only when couponHidden is set and otherwise keeps
                // its visibility.
                photoLayoutParams.rightMargin = ScreenUtils.dpToPx(10f);
                memberPhotoFrame.setVisibility(View.GONE);
                vipIcon.setVisibility(View.GONE);

                memberTipsText.setText(R.string.biu_member_item_tips_disable);
                memberTipsText.setTextColor(0xFFFF3333);

                if (couponHidden) {
                    couponCenterLayout.setVisibility(View.GONE);
                }
            }
            // Setting the params again makes the changed margin take effect in layout.
            userPhotoLayout.setLayoutParams(photoLayoutParams);
        }
    }

    /**
     * Read only in updateMemberLayout's non-member branch; it defaults to false, in which case
     * that branch leaves the coupon row as it is.
     */
    private boolean couponHidden;
}
