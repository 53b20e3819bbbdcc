/*
 * Shows one advertisement in the edit-result slot, with the source chosen by the server. loadAd
 * requests the ad info for place MATERIALEDITRESULT. Depending on its external_ad_type, it then
 * shows an image ad from that info, loads a native express ad, loads a TT banner ad, or observes
 * SpinViewModel for ads. The reply is kept in adInfo, which the loaders read for the slot id used
 * in requests and statistics, so it must be set before they run. Failures and close taps set the
 * whole layout to GONE, and HiidoEventUtil events record loads, exposures, clicks and errors.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bytedance.bdtracker.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.duowan.bi.R;
import com.duowan.bi.ad.spin.SpinViewModel;
import com.duowan.bi.ad.spin.TrackerSender;
import com.duowan.bi.entity.AdInfoByPlaceRsp;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.AdInfoByPlaceRequest;
import com.duowan.bi.statistics.HiidoEventUtil;
import com.duowan.bi.utils.AppConstants;
import com.duowan.bi.utils.CommentUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.UpgradeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.LogUtil;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class MaterialEditResultADLayout extends LinearLayout {

    /**
     * Raw screen coordinates of the last down and up touch on the ad, written by the touch
     * listener installed for SpinViewModel ads.
     */
    float downX = 0;
    float downY = 0;
    float upX = 0;
    float upY = 0;

    private RelativeLayout adLayout;
    private SimpleDraweeView adImageView;
    private ImageView adCrossView;
    private ImageView adIconView;
    private BannerView bannerView;
    private AdInfoByPlaceRsp adInfo;

    private SpinViewModel spinViewModel;

    public MaterialEditResultADLayout(Context context) {
        this(context, null, 0);
    }

    public MaterialEditResultADLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflated with this as root, so the found views are children of this layout; adLayout holds
     * the image, the close cross and the ad icon.
     */
    public MaterialEditResultADLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(R.layout.material_edit_result_ad_layout, this);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.ad_layout);
        adImageView = (SimpleDraweeView) rootView.findViewById(R.id.ad_iv);
        adCrossView = (ImageView) rootView.findViewById(R.id.ad_cross_iv);
        adIconView = (ImageView) rootView.findViewById(R.id.ad_icon);
    }

    /**
     * Starts the asynchronous flow; the layout stays as inflated until the reply arrives and one
     * branch runs.
     */
    public void loadAd() {
        getADInfoByPlace();
    }

    private void getADInfoByPlace() {
        AdInfoByPlaceRequest.fetch("MATERIALEDITRESULT", new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                AdInfoByPlaceRsp adInfoByPlaceRsp = result.getData(AdInfoByPlaceRequest.class);
                // A negative result code or missing data hides the layout, and adInfo keeps its
                // previous value.
                if (result.code < 0 || adInfoByPlaceRsp == null) {
                    setVisibility(GONE);
                    return;
                }
                // Stored before dispatch because loadGdtAd and loadTtBannerAd read adInfo instead
                // of taking it as a parameter.
                adInfo = adInfoByPlaceRsp;
                //external_ad_type = 1 内部广告
                //external_ad_type = 2 广点通广告
                //external_ad_type = 4 头条广告
                //external_ad_type = 5 Spin广告
                if (adInfoByPlaceRsp.external_ad_type == 1) {
                    setAgentAD(adInfoByPlaceRsp);
                }else if (adInfoByPlaceRsp.external_ad_type == 2){
                    loadGdtAd();
                } else if (adInfoByPlaceRsp.external_ad_type == 4) {
                    loadTtBannerAd();
                } else if (adInfoByPlaceRsp.external_ad_type == 5) {
                    getSpinAD();
                }
            }
        });
    }

    private void getSpinAD() {
        // A ViewModel needs a FragmentActivity owner; any other context, such as a wrapper around
        // the activity, hides the layout instead.
        if (getContext() instanceof FragmentActivity) {
            // Scoped to the activity, so the same SpinViewModel instance and its ads LiveData are
            // shared with other code in that activity that asks for it.
            spinViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(SpinViewModel.class);
            // The observer runs for each value the LiveData delivers while the activity is at
            // least started. Each delivery rebinds the image, the listeners and the impression
            // tracker, and a null or empty list hides the layout.
            spinViewModel.getSpinAds().observe((FragmentActivity) getContext(), ads -> {
                if (ads == null || ads.isEmpty()) {
                    setVisibility(GONE);
                    return;
                }

                FrescoUtils.loadImage(adImageView, ads.get(0).imgUrl());
                // The listener only records coordinates; returning false leaves the event
                // unconsumed, so the click listener below still gets the tap.
                adLayout.setOnTouchListener((view, motionEvent) -> {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        upX = motionEvent.getRawX();
                        upY = motionEvent.getRawY();
                    }
                    return false;
                });
                // Inside the lambda, this is the enclosing layout, so SpinAdClickListener and
                // CloseClickListener both receive the layout itself.
                adLayout.setOnClickListener(new SpinAdClickListener(this, ads));
                adCrossView.setOnClickListener(new CloseClickListener(this));

                // The impression tracker is sent for the first ad only, matching the single image
                // that is shown.
                TrackerSender.Companion.send(ads.get(0), "SpinAdImpTrackers");
            });
            // Triggers the load whose result is delivered through the observer above.
            spinViewModel.loadSpinAds(0);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Image ad described by the reply itself. It shows bi_img, and a click opens info.url when
     * action is 1 or starts the upgrade flow with the app's package and class when action is 2.
     * Any other action only reports the click.
     */
    private void setAgentAD(final AdInfoByPlaceRsp info) {
        if (info == null) return;
        FrescoUtils.loadImage(adImageView, info.bi_img);
        adLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.action == 1) {
                    NavigationUtils.openUrl(getContext(), info.url);
                } else if (info.action == 2) {
                    UpgradeHelper.upgradeAppWithAction(getContext(), info.url, info.app_name, info.app_package, info.class_name);
                }
                HiidoEventUtil.reportEventWithProperty("EditResultAdsClick","AGENT",info.id);
            }
        });

        // The cross only hides the layout and sends no statistics.
        adCrossView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });
    }

    private void loadGdtAd() {
        // Width fills the parent and height wraps, so the ad's height comes from its own rendered
        // content.
        ADSize adSize = new ADSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        new NativeExpressAD(getContext(), adSize, AppConstants.appId, CommentUtils.getPlaceRspAdId(adInfo), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList == null || adList.size() == 0) {
                    return;
                }

                // Views in a RelativeLayout draw in child order. The image is dropped, and the
                // cross and icon are re-added after the ad view so they sit on top of it.
                adLayout.removeView(adImageView);
                adLayout.removeView(adCrossView);
                adLayout.removeView(adIconView);

                adLayout.addView(adList.get(0));
                adLayout.addView(adCrossView);
                adLayout.addView(adIconView);

                adCrossView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVisibility(GONE);
                    }
                });

                // Rendering is asynchronous; onRenderSuccess or onRenderFail reports the outcome,
                // and a failure hides the layout.
                adList.get(0).render();
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                LogUtil.logDebug((Object) ("onRenderFail = " + adView.toString()));
                setVisibility(GONE);
                HiidoEventUtil.reportEventWithProperty("EditResultAdsRenderFail","GDT",CommentUtils.getPlaceRspAdId(adInfo));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                LogUtil.logDebug((Object) ("onRenderSuccess = " + adView.toString()));
                HiidoEventUtil.reportEventWithProperty("EditResultAdsRenderSuccess","GDT",CommentUtils.getPlaceRspAdId(adInfo));
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                LogUtil.logDebug((Object) ("onADClicked = " + adView.toString()));
                HiidoEventUtil.reportEventWithProperty("EditResultAdsClick","GDT",CommentUtils.getPlaceRspAdId(adInfo));
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                LogUtil.logDebug((Object) ("onADExposure = " + adView.toString()));
                HiidoEventUtil.reportEventWithProperty("EditResultAdsExposure","GDT",CommentUtils.getPlaceRspAdId(adInfo));
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                LogUtil.logDebug((Object) ("onADClosed = " + adView.toString()));
                setVisibility(GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                LogUtil.logDebug((Object) ("onADLeftApplication = " + adView.toString()));
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                LogUtil.logDebug((Object) ("onADOpenOverlay = " + adView.toString()));
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                LogUtil.logDebug((Object) ("onADCloseOverlay = " + adView.toString()));
            }

            @Override
            public void onNoAD(AdError adError) {
                HiidoEventUtil.reportEventWithProperty("EditResultNoAds","GDT",CommentUtils.getPlaceRspAdId(adInfo));
                LogUtil.logDebug((Object) String.format("广告加载失败，错误码：%d，错误信息：%s", adError.getErrorCode(), adError.getErrorMsg()));
            }
        }).loadAD(1);

        // Sent as soon as the request is issued and before any callback, so it counts attempts
        // rather than successes; loadAD(1) above asks for a single ad.
        HiidoEventUtil.reportEventWithProperty("EditResultAdsLoad","GDT",CommentUtils.getPlaceRspAdId(adInfo));
    }

    private void loadTtBannerAd() {
        // The slot id comes from adInfo. The accepted image size of 690 by 388 has a ratio of
        // about 1.78, close to 16:9.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CommentUtils.getPlaceRspAdId(adInfo)) //广告位id
                .setSupportDeepLink(true).setImageAcceptedSize(690, 388).build();
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());

        //加载广告
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                HiidoEventUtil.reportEventWithProperty("EditResultAdsError","JRTT",CommentUtils.getPlaceRspAdId(adInfo));
                LogUtil.logDebug((Object) ("load error code: " + code + ",msg: " + message));
                setVisibility(GONE);
            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                // A null ad or a missing banner view hides the layout instead of leaving an empty
                // frame.
                if (ad == null) {
                    setVisibility(GONE);
                    return;
                }
                View bannerView = ad.getBannerView();
                if (bannerView == null) {
                    setVisibility(GONE);
                    return;
                }
                // All three placeholder views, including the cross and icon, are removed and not
                // re-added, so closing relies on the dislike icon set below.
                adLayout.removeView(adImageView);
                adLayout.removeView(adCrossView);
                adLayout.removeView(adIconView);

                // Width is the screen width less 20dp and height is a fixed 170dp. For example, on
                // a 1080px-wide screen where dpToPx gives 3px per dp, the banner is 1020px wide
                // and 510px tall.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20.0F), ScreenUtils.dpToPx(170.0F));
                bannerView.setLayoutParams(layoutParams);

                adLayout.addView(bannerView);

                //设置广告互动监听回调
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.logDebug((Object) "TT BANNER AD onAdClicked");
                        HiidoEventUtil.reportEventWithProperty("EditResultAdsClick","JRTT",CommentUtils.getPlaceRspAdId(adInfo));
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.logDebug((Object) "TT BANNER AD onAdShow");
                        HiidoEventUtil.reportEventWithProperty("EditResultAdsExposure","JRTT",CommentUtils.getPlaceRspAdId(adInfo));
                    }
                });

                //设置广告的关闭按钮
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    // Choosing any dislike reason hides the whole layout, while cancelling leaves
                    // it shown.
                    @Override
                    public void onSelected(int position, String value) {
                        setVisibility(GONE);
                    }


                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        // As on the native express path, the load event is sent right after the request, before
        // the listener reports a result.
        HiidoEventUtil.reportEventWithProperty("EditResultAdsLoad","JRTT",CommentUtils.getPlaceRspAdId(adInfo));
    }

    /**
     * Calls destroy on the BannerView held in the bannerView field when one is set; with the field
     * null it does nothing.
     */
    public void destroyBannerAd() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
