/*
 * Shows a daily sign-in screen built from three cards (fortune, material, friend) and fills them
 * with recommendation data fetched for the user's constellation. initView builds the cards and
 * starts the enter animation. bindListeners wires the close button, the reload action and
 * EventBus. initData then chooses between cache and network by comparing today's date with the
 * date stored after the last successful load. loadSignData moves the main layout through its sign
 * states and posts a success event. Leaving by back or close first slides the layout down and only
 * then finishes.
 */
package com.duowan.bi.account.sign;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.account.sign.view.SignCardFortuneLayout;
import com.duowan.bi.account.sign.view.SignCardFriendLayout;
import com.duowan.bi.account.sign.view.SignCardMaterialLayout;
import com.duowan.bi.account.sign.view.SignMainLayout;
import com.duowan.bi.ebevent.SignInSuccessEvent;
import com.duowan.bi.ebevent.TimedIntEvent;
import com.duowan.bi.entity.SignCardFortuneDataRsp;
import com.duowan.bi.entity.SignCardFortuneRsp;
import com.duowan.bi.entity.SignCardFriendDataRsp;
import com.duowan.bi.entity.SignCardFriendRsp;
import com.duowan.bi.entity.SignCardMaterialDataRsp;
import com.duowan.bi.entity.SignCardMaterialRsp;
import com.duowan.bi.entity.SignRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.SignInRecommendRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignActivity extends BaseActivity {
    private SignMainLayout mainLayout;
    private View closeButton;
    /**
     * Set by the first exit request, so a second back press or close tap during the slide-out is
     * ignored.
     */
    private boolean exiting = false;

    private void shouldReturnToMain() {
        if (exiting) {
            return;
        }
        closeButton.setVisibility(View.GONE);
        exiting = true;
        EventReporter.reportEvent(this, "SignExitBtnClick");
        // Slides the whole layout down by its own measured height over 200 ms. fillAfter keeps it
        // offscreen, and finish runs from onAnimationEnd, so the activity closes only after the
        // slide completes.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, mainLayout.getMeasuredHeight());
        ta.setDuration(200);
        ta.setFillAfter(true);
        mainLayout.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
    }

    /**
     * Opens the screen with fade transitions; finish applies the same pair on the way out.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SignActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_enter_anim_fade, R.anim.activity_exit_anim_fade);
    }

    @Override public int getPageId() {
        return 0;
    }

    @Override protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override public void initData() {
        // The stored value is the yyyy-MM-dd date written by loadSignData after a successful load.
        // When it matches today the cache is tried first, otherwise the network is used. A null
        // stored value never matches, so the first run goes to the network.
        String lastSignTime = PreferenceStore.getStringForRes(R.string.pref_key_last_sign_day_s, null);
        String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        loadSignData(currentTime.equals(lastSignTime) ? CachePolicy.ONLY_CACHE : CachePolicy.ONLY_NET);
    }

    @Override public void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                shouldReturnToMain();
            }
        });
        // The close button stays hidden until the main layout reports that its enter animation,
        // started in initView, has ended.
        closeButton.setVisibility(View.GONE);
        mainLayout.setOnAnimationEndListener(new Callbacks.ActionCallback<Void>() {
            @Override public Void invoke() {
                closeButton.setVisibility(View.VISIBLE);
                return null;
            }
        });
        // Registered here and unregistered in onDestroy; TimedIntEvent posts arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // Reloads from the network when a profile with base info exists; otherwise it opens login
        // instead of loading.
        mainLayout.setSignReloadListener(new Callbacks.ActionCallback<Void>() {
            @Override public Void invoke() {
                if (null != UserModel.getProfile() && null != UserModel.getProfile().tBase) {
                    loadSignData(CachePolicy.ONLY_NET);
                } else {
                    NavigationUtils.openLogin(SignActivity.this);
                }
                return null;
            }
        });
    }

    @Override public boolean initView() {
        setContentView(R.layout.sign_activity);
        mainLayout = findViewById(R.id.sign_main_layout);
        closeButton = findViewById(R.id.btn_close);
        // Cards are given in fortune, material, friend order, the same order as the three parts
        // passed to bindData.
        mainLayout.setCards(
                new SignCardFortuneLayout(this),
                new SignCardMaterialLayout(this),
                new SignCardFriendLayout(this)
        );
        mainLayout.playEnterAnimation();
        return true;
    }

    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_enter_anim_fade, R.anim.activity_exit_anim_fade);
    }

    @Override public void onBackPressed() {
        shouldReturnToMain();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mainLayout.stopAnimations();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(TimedIntEvent event) {
        // Passes relation-change events to the main layout unchanged.
        mainLayout.setRelationChangeEvent(event);
    }

    @Override protected void onPause() {
        super.onPause();
        mainLayout.releaseCards();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The first argument tells the helper whether the request code is 0. On grant the same
        // request code goes to setFortuneDay; on denial a storage-permission dialog is shown.
        if (PermissionUtils2.isPermissionGranted(0 == requestCode, permissions, grantResults)) {
            mainLayout.setFortuneDay(requestCode);
        } else {
            PermissionUtils2.showStorageDeniedDialog(this);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        mainLayout.pauseCards();
    }

    private void loadSignData(final CachePolicy policy) {
        // Sign states used here: 1 while a request is in flight, 0 after data is bound, and 2 on
        // every failure path. A network-only load with no connection fails at once with a toast.
        if (CachePolicy.ONLY_NET == policy && NetUtils.NetType.NULL == NetUtils.getNetType()) {
            ToastHelper.showNetworkError(R.string.net_null);
            mainLayout.setSignState(2);
            return ;
        }
        // Without a profile and its base info there is no constellation to build the request from.
        if (null == UserModel.getProfile() || null == UserModel.getProfile().tBase) {
            mainLayout.setSignState(2);
            return ;
        }
        mainLayout.setSignState(1);
        SignInRecommendRequest signInRecommendRequest = new SignInRecommendRequest(UserModel.getProfile().tBase.sConstellation);
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // The callback can arrive after the activity is destroyed, so it stops before
                // touching any views.
                if (isDestroyed()) return ;
                SignRsp signRsp = result.getData(SignInRecommendRequest.class);
                // do-while(false) lets each missing part break out to the shared failure handling
                // below. All three cards must be present, each with a non-empty sign-in list,
                // before anything is bound.
                do {
                    if (null == signRsp || null == signRsp.sFortuneCard) break;
                    ArrayList<SignCardFortuneDataRsp> cardFortuneList = signRsp.sFortuneCard.sSignInList;
                    if (null == cardFortuneList || cardFortuneList.size() <= 0) break;
                    SignCardMaterialRsp signCardMaterialRsp = signRsp.sMaterialCard;
                    if (null == signCardMaterialRsp) break;
                    ArrayList<SignCardMaterialDataRsp> cardMaterialList = signCardMaterialRsp.sSignInList;
                    if (null == cardMaterialList || cardMaterialList.size() <= 0) break;
                    SignCardFriendRsp signCardFriendRsp = signRsp.sFriendCard;
                    if (null == signCardFriendRsp) break;
                    ArrayList<SignCardFriendDataRsp> cardFriendList = signCardFriendRsp.sSignInList;
                    if (null == cardFriendList || cardFriendList.size() <= 0) break;
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                    // Recording today's date makes later openings on the same day start from the
                    // cache, as decided in initData.
                    PreferenceStore.putStringForRes(R.string.pref_key_last_sign_day_s, currentTime);
                    mainLayout.bindData(signRsp.sFortuneCard, signRsp.sMaterialCard, signRsp.sFriendCard, policy);
                    mainLayout.setSignState(0);
                    // Tells other subscribers that sign-in succeeded; this is posted for cached
                    // loads as well as network loads.
                    EventBus.getDefault().post(new SignInSuccessEvent());
                    return ;
                } while (false);
                // Missing or incomplete cached data falls back to one network load. That call uses
                // ONLY_NET, so if it also fails the state becomes 2 and no further retry happens.
                if (CachePolicy.ONLY_CACHE == policy) {
                    loadSignData(CachePolicy.ONLY_NET);
                } else {
                    mainLayout.setSignState(2);
                }
            }
        }, policy, signInRecommendRequest);
    }
}
