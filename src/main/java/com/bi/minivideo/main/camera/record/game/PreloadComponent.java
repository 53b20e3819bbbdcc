/*
 * Drives the loading overlay shown while record materials or music are prepared. It inflates a
 * ViewStub on first show, fades the overlay in and fills a progress bar, then flies the icon off
 * and fades the overlay out. For materials, progress is simulated on an io thread and pushed ahead
 * to 94 by download events; for music, progress comes from MusicDownloader. bind must run before
 * startPreload or startMusicRecord, since both use objects it creates. A hide request that arrives
 * during the fade-in is deferred until that animation ends.
 */
package com.bi.minivideo.main.camera.record.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.basesdk.util.NetworkUtil;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.utils.CustomToast;
import com.bi.baseui.widget.progressbar.HorizontalProgressbarWithProgress;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.entry.ExpressionRecordListener;
import com.bi.minivideo.main.camera.record.game.entry.MusicDownloader;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.ExpressionRemovedEvent;
import com.bytedance.bdtracker.GameItemReadyEvent;
import com.bytedance.bdtracker.GameItemDownloadFailedEvent;
import com.bytedance.bdtracker.ExpressionUnavailableEvent;
import com.bytedance.bdtracker.MusicDownloadFailEvent;
import com.bytedance.bdtracker.MusicDownloadStartEvent;
import com.bytedance.bdtracker.MusicStoreInfoEvent;
import com.bytedance.bdtracker.MusicStoreSelection;
import com.bytedance.bdtracker.PreloadComponentHideEvent;
import com.bytedance.bdtracker.PreloadHideStartEvent;
import com.bytedance.bdtracker.PreloadComponentShowEvent;
import com.bytedance.bdtracker.PreloadShowStartEvent;
import com.bytedance.bdtracker.AxisCenter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PreloadComponent {
    private ViewStub viewStub;
    private View downloadView;
    private View backgroundView;
    private View downloadIcon;
    private ImageView closeButton;
    private HorizontalProgressbarWithProgress progressBar;
    private ExpressionRecordPresenter presenter;
    private MusicDownloader musicLoader;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private boolean shown = false;
    /**
     * Set by the close button and cleared by resetDownloadState; with showType 2 it keeps the
     * overlay visible after the icon flies away.
     */
    private volatile boolean closeRequested = false;
    /**
     * 1 on the material preload path and 2 on music download; it decides the icon's exit X and
     * whether a pressed close button leaves the overlay up.
     */
    private int showType = 1;
    /**
     * hidePending tells the running fade-in to end at its next frame; hideRequested tells its end
     * listener to call hide again.
     */
    private boolean hidePending = false;
    /**
     * True from the fade-in's start to its end; while it is set, hide only records the request.
     */
    private boolean animating = false;
    private boolean hideRequested = false;
    private int progressValue;
    /**
     * Material ids still awaited; only the keys are used, and every value stored is false.
     */
    private HashMap<Integer, Boolean> pendingMaterialIds = new HashMap<>();
    private ExpressionRecordListener expressionController;
    /**
     * Read and advanced by the simulation loop on an io thread; download events raise it to at
     * least 94 so the loop reaches 100 sooner.
     */
    private int loadPercent = 0;
    /**
     * Icon position restored on each show after the first, computed in the constructor.
     */
    private float targetX = 0;
    private float targetY = 0;

    /**
     * Reads progressValue when it runs, not when it is posted, so several quick updates all show
     * the latest value.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(progressValue);
        }
    };

    public PreloadComponent(ViewStub viewStub) {
        this.viewStub = viewStub;
        screenWidth = ScreenUtils.getScreenWidth(BasicConfig.getInstance().getAppContext());
        screenHeight = ScreenUtils.getScreenHeight(BasicConfig.getInstance().getAppContext());

        float imgWidth = ScreenUtils.dip2px(100, BasicConfig.getInstance().getAppContext());
        float imgHeight = ScreenUtils.dip2px(120, BasicConfig.getInstance().getAppContext());
        int backgroudWidth = (screenWidth + (int) imgWidth) / 2;
        // With a 1080x1920 screen at density 3, targetX is (1920-360)/2 = 780 and targetY is
        // (1080-240)/2 = 420.
        targetX = (screenHeight - imgHeight) / 2;
        targetY = (screenWidth - ScreenUtils.dip2px(80, BasicConfig.getInstance().getAppContext())) / 2;
    }

    /**
     * Only a failure while exactly one material is pending ends the wait: the map is cleared and
     * the simulation jumps ahead. With more ids pending, the failure changes nothing here.
     */
    @MessageBinding
    public void onDownloadErr(GameItemDownloadFailedEvent loadingError) {
        Log.e("PreloadComponent", "onDownloadErr=====event loading error==============" );
        if (pendingMaterialIds.size() == 1) {
            pendingMaterialIds.clear();
            loadPercent = Math.max(loadPercent, 94);
        }
    }

    /**
     * 在下载贴纸 贴纸下架
     */
    @MessageBinding
    public void onExpressionUnderCarriage(ExpressionUnavailableEvent expressionUnderCarriage) {
        // Clears every pending id regardless of count and pushes progress to 94, then shows a
        // toast and posts ExpressionRemovedEvent.
        KLog.info("PreloadComponent", " sticker staonExpressionUnderCarriage");
        pendingMaterialIds.clear();
        loadPercent = Math.max(loadPercent, 94);
        CustomToast.showResource(R.string.effect_removed, Toast.LENGTH_SHORT);
        EventBus.Companion.post(new ExpressionRemovedEvent());
    }

    @MessageBinding
    public void onFinishDown(GameItemReadyEvent download) {
        // The null check runs before the log line, so a null event or material returns quietly.
        if(download== null||download.item==null){
            return;
        }
        Log.e("PreloadComponent", "onFinishDown=====" + download.item.id + " " + download.recording);
        // Removing an id that is not pending leaves the map as is; progress jumps ahead only when
        // the last pending id is removed.
        pendingMaterialIds.remove(download.item.id);
        if (pendingMaterialIds.size() == 0) {
            loadPercent = Math.max(loadPercent, 94);
        }
    }

    /**
     * Called by completion and error paths before hide, so clearing closeRequested makes
     * animateDownloadIcon hide downloadView.
     */
    private void resetDownloadState() {
        if (closeButton != null) {
            closeButton.setClickable(false);
        }
        closeRequested = false;
    }

    private void animateDownloadIcon() {
        if (downloadIcon == null || backgroundView == null) {
            return;
        }
        // The icon shrinks to 0.4 and fades out while moving to Y = screenWidth - 52dp and X = 0,
        // or X = screenHeight - 100dp for showType 2; at 1080x1920 and density 3 that is Y 924 and
        // X 1620.
        int finalY = screenWidth - (int) ScreenUtils.dip2px(52, BasicConfig.getInstance().getAppContext());
        MLog.info("PreloadComponent", "final Y:" + finalY);
        int finalX = showType == 2 ? (screenHeight - (int) ScreenUtils.dip2px(100, BasicConfig.getInstance().getAppContext())) : 0;
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(downloadIcon, View.X, finalX);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(downloadIcon, View.Y, finalY);
        ObjectAnimator objectAnimatorSx = ObjectAnimator.ofFloat(downloadIcon, View.SCALE_X, 0.4f);
        ObjectAnimator objectAnimatorSy = ObjectAnimator.ofFloat(downloadIcon, View.SCALE_Y, 0.4f);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(downloadIcon, View.ALPHA, 0.0f);
        set.play(objectAnimatorX).with(objectAnimatorY).with(objectAnimatorSx).with(objectAnimatorSy).with(objectAnimatorAlpha);
        set.setDuration(400);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // The overlay is hidden unless showType is not 1 and the close button was pressed;
                // in that case it stays visible and the background keeps catching taps.
                if (showType == 1 || !closeRequested) {
                    if (downloadView != null) {
                        downloadView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (showType == 1 || !closeRequested) {
                    if (downloadView != null) {
                        downloadView.setVisibility(View.GONE);
                    }
                }
            }
        });
        set.start();
        // The background fades over 500 ms, longer than the 400 ms icon set; setListener(null)
        // clears any listener left from an earlier animate() call on this view.
        backgroundView.animate().alpha(0.0F).setDuration(500).setListener(null);
    }

    /**
     * Fade-in used on every show: the background goes from 0 to 1 over 500 ms and the icon's alpha
     * goes to 1 over 100 ms. The icon animation's listeners track animating and replay a hide
     * requested meanwhile.
     */
    private void showAnimated() {
        backgroundView.setAlpha(0);
        backgroundView.animate().alpha(1F).setDuration(500).setListener(null);

        ViewPropertyAnimator viewpropert = downloadIcon.animate().alpha(1F).setDuration(100).setListener(null);
        viewpropert.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A hide that arrived during the fade-in ends the animation at the next frame,
                // which runs onAnimationEnd and from there hide.
                if (hidePending) {
                    hidePending = false;
                    MLog.info("PreloadComponent", "animation.end()");
                    animation.end();
                    return;
                }
            }
        });
        viewpropert.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (hideRequested) {
                    MLog.info("PreloadComponent", "onAnimationEnd shouldHide");
                    hide();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
    }

    /**
     * 下载进度模拟
     */

    private void startProgressSimulation() {
        //发送数值
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Counts loadPercent from 1 up to 99, sleeping 110 ms and emitting at each
                // multiple of 5 and sleeping 20 ms otherwise, about 3.7 s in all (19 x 110 + 80 x
                // 20 ms). The emitted values are 5, 10, ... 95, and an event that raises
                // loadPercent to 94 leaves only 95 to emit.
                loadPercent = 1;
                loadPercent = 1;
                while (loadPercent < 100) {
                    if (loadPercent % 5 == 0) {
                        try {
                            Thread.sleep(110);
                        } catch (InterruptedException e) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }
                        emitter.onNext(loadPercent);
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }
                    }
                    loadPercent++;
                }
                // Completion once the count passes 99 is what closes the overlay on the material
                // path.
                emitter.onComplete();
            }
        });
        //接收
        DisposableObserver<Integer> observer = new DisposableObserver<Integer>() {

            @Override
            public void onNext(Integer value) {
                Log.d("BackgroundActivity", "onNext=" + value);
                updateProgress(value.intValue());
            }

            // When a pressed close button already hid the icon, shown is false and hide returns
            // early, so downloadView is hidden here directly.
            @Override
            public void onComplete() {
                Log.d("BackgroundActivity", "onComplete");
                resetDownloadState();
                if (!shown) {
                    if (downloadView != null) {
                        downloadView.setVisibility(View.GONE);
                    }
                }
                hide();
            }

            // Same close-down as onComplete, plus a failure toast.
            @Override
            public void onError(Throwable e) {
                Log.d("BackgroundActivity", "onError=" + e);
                resetDownloadState();
                if (!shown) {
                    if (downloadView != null) {
                        downloadView.setVisibility(View.GONE);
                    }
                }
                hide();
                CustomToast.showTextWithDuration("effect loading fail", Toast.LENGTH_SHORT);
            }
        };
        //订阅
        observable.subscribeOn(Schedulers.io()) //在非 UI 线程模拟为请求网络
                .observeOn(AndroidSchedulers.mainThread()) //在 UI 线程显示下载进度
                .subscribe(observer);
    }

    /**
     * Drops a pending progress update and clears the listener's callback.
     */
    public void release() {
        if (progressBar != null) {
            progressBar.removeCallbacks(progressUpdater);
        }
        if (expressionController != null) {
            expressionController.clearCallback();
        }
    }

    /**
     * Posts the show events even when viewStub is null, but only inflates the stub and sets shown
     * when it is present.
     */
    public void showWithAnim(final int type) {
        MLog.info("PreloadComponent", "showWithAnim");
        showType = type;
        EventBus.Companion.post(new PreloadShowStartEvent());
        EventBus.Companion.post(new PreloadComponentShowEvent());
        if (viewStub != null) {
            if (downloadView == null) {
                // The first show inflates the stub and wires the listeners once. The background
                // listener keeps the type of this first call, so its wait toast fires only if that
                // call used type 2 and close was pressed.
                downloadView = viewStub.inflate();
                if (this.downloadIcon == null) {
                    this.downloadIcon = downloadView.findViewById(R.id.tv_download);
                }
                if (backgroundView == null) {
                    backgroundView = downloadView.findViewById(R.id.backgroud);
                    backgroundView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击后不相应点击事件
                            if (type == 2 && closeRequested) {
                                CustomToast.showTextWithDuration("please waiting download finish！", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
                if (closeButton == null) {
                    closeButton = downloadView.findViewById(R.id.img_close);
                    // Pressing close marks the request and hides at once; resetDownloadState
                    // clears the mark later.
                    closeButton.setOnClickListener(view -> {
                        closeRequested = true;
                        hide();
                    });
                }
                if (progressBar == null) {
                    progressBar = downloadView.findViewById(R.id.progress);
                }


            } else {
                // Later shows undo the exit animation: full alpha and scale, the icon back at
                // targetX/targetY, the overlay visible and close re-enabled.
                if (downloadIcon != null) {
                    downloadIcon.setAlpha(1.0f);
                    downloadIcon.setScaleX(1.0f);
                    downloadIcon.setScaleY(1.0f);
                    downloadIcon.setX(targetX);
                    downloadIcon.setY(targetY);
                    KLog.info("PreloadComponent", "resume anim befroe===" + targetX + " " + targetY);
                }
                downloadView.setVisibility(View.VISIBLE);
                if (closeButton != null) {
                    closeButton.setClickable(true);
                }
            }
            shown = true;
            showAnimated();
        }
    }

    /**
     * Must precede startPreload and startMusicRecord, which use expressionController and
     * musicLoader without null checks; it also registers this component with EventBus, which
     * unbind reverses.
     */
    public void bind(ExpressionRecordPresenter presenter) {
        this.presenter = presenter;
        expressionController = new ExpressionRecordListener(presenter, this);
        this.musicLoader = new MusicDownloader();
        EventBus.Companion.register(this);
    }

    public void unbind() {
        if (expressionController != null) {
            expressionController.cancelPreload();
        }
        EventBus.Companion.removeObserver(this);
    }

    /**
     * The bar is updated through a posted runnable, so the set runs on the bar's UI thread.
     */
    public void updateProgress(int current) {
        progressValue = current;
        if (progressBar != null) {
            progressBar.post(progressUpdater);
        }
    }


    public void startPreload(final RecordGameParam param, ExpressionRecordListener.ExpressionCallback callback) {
        expressionController.setCallback(callback);
        // The overlay and simulation start only when there is a positive single id or a non-null
        // array; a non-null empty array still starts them with nothing pending. preload runs in
        // every case.
        if (param.materialId > 0 || param.mArrayMaterialIds != null) {
            pendingMaterialIds.clear();
            // 多个下载标识
            if (param.mArrayMaterialIds != null && param.mArrayMaterialIds.length > 0) {
                // A non-empty array takes precedence, and materialId is then ignored.
                for (int item : param.mArrayMaterialIds) {
                    pendingMaterialIds.put(item, false);
                }

            } else {
                // 单个下载标识
                if (param.materialId > 0) {
                    pendingMaterialIds.put(param.materialId, false);
                }
            }
            // 有需要下载的的数量
            showWithAnim(1);
            startProgressSimulation(); // 模拟下载
        }
        expressionController.preload(param);
    }

    public void startMusicRecord(final RecordGameParam param) {
        musicLoader.fetchMusicInfo(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // emptyInfo is compared by identity. Either it or a fetch error leads to a
                    // download; any other result is posted straight away.
                    if (data == MusicDownloader.emptyInfo) {
                        startMusicDownload(param);
                    } else {
                        postMusicStoreInfo(data);
                    }
                }, error -> {
                    MLog.error("PreloadComponent", "musicRecord", error);
                    startMusicDownload(param);
                });
    }

    public void hide() {
        // During the fade-in the request is only recorded; showAnimated ends that animation early
        // and calls hide again.
        if (animating) {
            hidePending = true;
            hideRequested = true;
            MLog.info("PreloadComponent", "hide isShowAnim:" + animating);
            return;
        }
        hideRequested = false;
        MLog.info("PreloadComponent", "hide");
        // The hide events are posted even when nothing is shown, before the early return.
        EventBus.Companion.post(new PreloadHideStartEvent());
        EventBus.Companion.post(new PreloadComponentHideEvent());
        if (!shown) {
            MLog.info("PreloadComponent", "hide not show return!");
            return;
        }
        // Only a shown overlay animates out; shown turns false right after the animation starts,
        // so a second hide just posts events.
        animateDownloadIcon();
        if (progressBar != null) {
            progressBar.removeCallbacks(progressUpdater);
        }
        shown = false;
    }

    private void postMusicStoreInfo(MusicStoreInfoData data) {
        MLog.info("PreloadComponent", "musicStoreInfoData:" + data);
        MusicStoreInfoEvent event = new MusicStoreInfoEvent(data);
        // The duration sent is the music service's getDuration result for the path, divided by
        // 1000.
        event.duration = AxisCenter.Companion.getService(IMusicStoreCore.class).getDuration(data.musicPath) / 1000;
        EventBus.Companion.post(event);
    }

    private void startMusicDownload(final RecordGameParam param) {
        // Without a network nothing is shown and no event is posted; the call just logs and
        // returns.
        if (!NetworkUtil.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            MLog.error("PreloadComponent", " startMusicDownload isNetworkAvailable false");
            return;
        }
        showWithAnim(2);
        EventBus.Companion.post(new MusicDownloadStartEvent(null));
        musicLoader.prepareMusic(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(musicResult -> {
                    final int state = musicResult.progress;
                    MLog.info("PreloadComponent", "musicResult %d", state);
                    updateProgress(musicResult.progress);
                    EventBus.Companion.post(new MusicStoreSelection(state, musicResult.data));
                    // Every result updates the bar and posts a MusicStoreSelection; only progress
                    // 100 closes the overlay and posts the store info.
                    if (state == 100) {
                        resetDownloadState();
                        if (!shown) {
                            if (downloadView != null) {
                                downloadView.setVisibility(View.GONE);
                            }
                        }
                        hide();
                        postMusicStoreInfo(musicResult.data);
                    }
                }, error -> {
                    MLog.error("PreloadComponent", "musicResult ", error);
                    // Failure closes the overlay the same way as success, then posts
                    // MusicDownloadFailEvent and shows a failure toast.
                    resetDownloadState();
                    if (!shown) {
                        if (downloadView != null) {
                            downloadView.setVisibility(View.GONE);
                        }
                    }
                    hide();
                    EventBus.Companion.post(new MusicDownloadFailEvent());
                    CustomToast.showTextWithDuration("素材下载失败", Toast.LENGTH_SHORT);

                });
    }
}
