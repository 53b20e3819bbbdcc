/*
 * Runs an editing panel that lays effect items onto the video timeline by touch. The user picks an
 * item from category tabs, which are built from view-model LiveData, then presses and drags on a
 * touch area while the video plays. The length of the press becomes a segment that is drawn as a
 * mask on the seek bar and recorded in the edit draft. A session is created on touch down, its
 * mask grows with each progress update, and it is committed on touch up or when the arc progress
 * reaches a full turn. Each time the panel is shown, the applied sessions are copied as a
 * baseline, which undo and cancel later compare against. Items flagged as global skip the touch
 * step and cover the whole timeline as soon as they are selected.
 */
package com.bi.minivideo.main.camera.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.utils.PromptUtil;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.component.DynamicBaseComponent;
import com.bi.minivideo.main.camera.component.WebIcon;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.effect.EffectPlayer;
import com.bi.minivideo.main.camera.edit.model.EffectCategory;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.bi.minivideo.main.camera.edit.model.StickerGroupExpandJson;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSessionInfo;
import com.bi.minivideo.main.camera.edit.view.ModStack;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.widget.ScrollControlLinearLayoutManager;
import com.bytedance.bdtracker.EventTracker;
import com.bytedance.bdtracker.EffectResourceManager;
import com.bytedance.bdtracker.EffectPathUtils;
import com.google.common.collect.Sets;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.zalsaza.gpuimagefilter.filter.EffectFilter;
import com.yy.bi.videoeditor.elbedex.OFEventCallBackManager;
import com.yy.bi.videoeditor.elbedex.OFEventCallback;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import design.widget.TabLayoutEx;

import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;
import yang.brickfw.OnBrickItemClick;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <p>涂鸦Fragment
 *
 */
public class VideoEffectBrushFragment extends EffectApplierFragment implements View.OnTouchListener, PlaybackListener,
        View.OnClickListener {
    private static final String TAG = "VideoEffectBrushFragment";

    /**
     * Bundle keys written by newInstance and read back in onAttach; both sides use these
     * constants, so the argument names stay in step.
     */
    private static final String KEY_UED_URL = "UED_URL";
    private static final String KEY_ICON_ID = "ICON_ID";
    /**
     * Milliseconds that a touch down must last before scheduleDelayedAction hides the other
     * control panels; a release before then cancels the timer.
     */
    private static final long DELAY_TIME = 500L;
    /**
     * Milliseconds an item must stay pressed before onItemTouch simulates a click on it; a further
     * 100 ms of holding then starts a touch session.
     */
    private static final long LONG_CLICK_THREADHOLD = 150l;
    /**
     * 涂鸦最多数量
     */
    private static final int MAX_ACCOUNT = 40;

    /**
     * Horizontal item list whose brick events and clicks are routed to the annotated methods of
     * this fragment through setEventHandler.
     */
    private BrickRecyclerView brickRecyclerView;
    /**
     * Lets onItemTouch switch list scrolling off during a long press, so a drag on an item is not
     * read as a scroll.
     */
    private ScrollControlLinearLayoutManager scrollLayoutManager;
    /**
     * Either injected through setSeekBar or created in setupSeekBar; it shows the masks of
     * sessions, the break points, the arc progress and the last start point.
     */
    private VideoFrameSeekBar seekBar;
    private View loadingView;
    private TextView loadingText;
    private View loadingProgress;
    private ImageView playButton;
    /**
     * 滑动特效控件
     */
    private ArcProgressView sweepProgressView;
    /**
     * View whose touches become effect positions; its measured width and height are the scale used
     * to map pixels into the [-1,1] preview range.
     */
    private View touchArea;

    private LinearLayout progressLayout;
    private TabLayoutEx tabLayout;
    /**
     * Position of the selected tab, or -1 before any tab is selected; saveScrollState and
     * restoreTabScroll do nothing with it while it is negative.
     */
    private int selectedTabIndex = -1;
    private TextView tipsText;
    /**
     * Read from the arguments in onAttach. The values 1, 2 and 4 choose which toasts are shown and
     * which statistics field is written, and 4 also turns on touch-state reports to the touch
     * controller.
     */
    private int iconId;
    /**
     * Mirrors onHiddenChanged; addEffect returns at once while this is true, so a late prepare
     * callback cannot apply an item to a hidden panel.
     */
    private boolean hidden;

    private String uedUrl;

    /**
     * Created on the first showTip call and reused after that; dismissTip does nothing while it is
     * still null.
     */
    private PromptUtil tipHelper;
    private View undoButton;

    /**
     * Shared view model fetched from the activity with this panel's iconId and uedUrl; it owns
     * categories, download state and saved scroll state per tab.
     */
    private EffectBrushViewModel viewModel;

    /**
     * 选中的特效
     */
    private LocalEffectItem selectedItem;
    /**
     * Item re-downloaded when the debug reload event arrives; observeDebugCmd ignores the event
     * while this is null.
     */
    private LocalEffectItem pendingItem;

    /**
     * Accumulates every key/value pair from onValuesChanged. The full map is sent to each new
     * touch session and to a new preview, and resetEditState clears it when another item is
     * chosen.
     */
    private Map<String, Object> configMap = new HashMap<>();
    /**
     * Values received with controller touch events; they are re-sent to the current session on
     * every ACTION_MOVE.
     */
    private Map<String, Object> touchConfigMap = new HashMap<>();
    /**
     * Text from onTextChanged; at touch down it is applied only when configMap is empty.
     */
    private String textContent;
    /**
     * Time of the last download-failure toast; it limits that toast to one per 5000 ms.
     */
    private long lastTipTime = 0;

    /**
     * 当前特效占用素材使用数量map <特效ID ，数量>
     */
    private Map<Integer, Integer> effectCounts = new HashMap<>();

    /**
     * 当前正在处理的session
     */
    private RecoverEffectSessionInfo editStickerSession;
    //预览特效
    private RecoverEffectSessionInfo previewSession;
    /**
     * 缓存的特效
     */
    private ModStack<RecoverEffectSessionInfo> appliedSessions = new ModStack<>();

    /**
     * 已经保存的特效记录，
     */
    private Stack<RecoverEffectSessionInfo> savedSessions = new Stack<>();

    /**
     * Sessions that were in savedSessions when undone. They are disabled and muted rather than
     * destroyed, so cancelEdits can bring them back; finishEffect removes them for good.
     */
    private Stack<RecoverEffectSessionInfo> undoneSessions = new Stack<>();
    /**
     * Created in onCreate. It is reset when the panel is shown and released when it is hidden, and
     * its memory check can block a new session at touch down.
     */
    private EffectResourceManager resourceManager;

    //internal value control
    private TransformParams transformParams = new TransformParams();

    /**
     * Static pool shared by every instance: the first list gives its pool here and later lists
     * reuse it, until onDestroy clears the pool and sets it back to null.
     */
    private static RecyclerView.RecycledViewPool recycledPool;
    /**
     * Created lazily by getMainHandler. finishEditRunnable removes its own pending posts from this
     * handler, so the arc listener and that removal must use the same instance.
     */
    private Handler handler;
    /**
     * Eager main-thread handler used only for the long-press timers in onItemTouch.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null while the hide-other-panels timer is pending; scheduleDelayedAction starts a new
     * timer only when this is null, so there is at most one at a time.
     */
    private io.reactivex.disposables.Disposable timerDisposable;

    /**
     * onAttach reads getArguments without a null check, so an instance has to come from here or
     * carry the same two arguments.
     */
    public static VideoEffectBrushFragment newInstance(String uedUrl, int iconId) {

        VideoEffectBrushFragment fragment = new VideoEffectBrushFragment();
        Bundle args = new Bundle();
        args.putString(KEY_UED_URL, uedUrl);
        args.putInt(KEY_ICON_ID, iconId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The undo button can arrive after sessions already exist, for example ones recovered from the
     * draft, so it is made visible here in that case; an empty stack leaves its visibility
     * unchanged.
     */
    public void setUndoView(View undoView) {
        this.undoButton = undoView;
        this.undoButton.setOnClickListener(this);
        if (!appliedSessions.isEmpty()) {
            this.undoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the play button icon in step with the player and drops any preview, because a preview
     * pauses playback and disables the applied sessions.
     */
    @Override
    public void onPlaybackStart() {
        playButton.setImageResource(R.drawable.edit_ico_pause);

        //播放时，取消预览特效；
        stopPreviewEffect();
    }

    @Override
    public void onPlaybackPause() {
        playButton.setImageResource(R.drawable.edit_ico_play);
    }

    /**
     * Has to be called before onViewCreated for the injected bar to be used; otherwise
     * setupSeekBar creates a bar of its own.
     */
    public void setSeekBar(VideoFrameSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * Links the arc view to the seek bar only if a seek bar is already set, so calling setSeekBar
     * first matters.
     */
    public void setSweepProgressView(ArcProgressView sweepProgressView) {
        this.sweepProgressView = sweepProgressView;
        if (seekBar != null) {
            seekBar.setArcProgressView(sweepProgressView);
        }
    }

    /**
     * Replaces any earlier listener on the view; hideFragment later sets the listener back to
     * null.
     */
    public void setTouchArea(View touchArea) {
        MLog.info(TAG, "setTouchArea");
        this.touchArea = touchArea;
        this.touchArea.setOnTouchListener(this);
    }

    /**
     * Observer bound to this fragment's lifecycle. It handles only the reload event, and only
     * while pendingItem is set.
     */
    private void observeDebugCmd() {
        OfDebugCmdLiveData.INSTANCE.observe(this, event -> {
            // Event 3 tells that the debug material was reloaded.
            if (event != null && event.getEvent() == 3 && pendingItem != null) {
                // Undone sessions are removed permanently from the filter, the draft and the
                // applied stack before the re-download, so they can no longer be restored by
                // cancel.
                if (!appliedSessions.isEmpty()) {
                    for (RecoverEffectSessionInfo session : undoneSessions) {
                        removeEffect(session);
                        removeEffectFromDraft(session);
                        appliedSessions.remove(session);
                    }
                    undoneSessions.clear();
                }
                // The state is set to 3 before downloadEffect is called again for the item.
                pendingItem.state = 3;
                viewModel.downloadEffect(pendingItem);
                showShortToast("已更新调试素材");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MLog.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * iconId and uedUrl must be read here, because onCreate needs both to fetch the matching view
     * model from the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iconId = getArguments().getInt(KEY_ICON_ID);
        uedUrl = getArguments().getString(KEY_UED_URL);
    }

    /**
     * Dispatches on the view id. Each branch reports an event with the current tab type id and
     * iconId before acting.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_play_btn) {
            // Play and pause need the player; without one the click is only logged.
            if (getPlayer() == null) {
                MLog.error(TAG, "onClick effectHolder == null");
                return;
            }
            MLog.info(TAG, "play");
            if (getPlayer().isPlaying()) {
                EventTracker.report("20320", "0011", String.valueOf(getTypeId()), String.valueOf(iconId));
                getPlayer().pause();
                playButton.setImageResource(R.drawable.edit_ico_play);
            } else {
                EventTracker.report("20320", "0010", String.valueOf(getTypeId()), String.valueOf(iconId));
                getPlayer().resume();
                playButton.setImageResource(R.drawable.edit_ico_pause);
            }
        } else if (v.getId() == R.id.edit_undo) {
            EventTracker.report("20320", "0006", String.valueOf(getTypeId()), String.valueOf(iconId));
            undoEffect();
        } else if (v.getId() == R.id.icon_cancel) {
            EventTracker.report("20320", "0007", String.valueOf(getTypeId()), String.valueOf(iconId));
            cancelEdits();
        } else if (v.getId() == R.id.icon_confirm) {
            EventTracker.report("20320", "0008", String.valueOf(getTypeId()), String.valueOf(iconId));
            finishEffect();
            reportSessionStats();
            if (getEditActivity() != null && !getEditActivity().isDestroyed()) {
                getEditActivity().setComponentPanelVisible(false);
                getEditActivity().hideTouchController();
            }
        }
    }

    /**
     * Subscribes to two view-model streams: per-item download updates and the load state of the
     * whole list. Both are bound to this fragment's lifecycle.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = getEditActivity().getBrushViewModel(iconId, uedUrl);
        viewModel.getItemUpdates().observe(this, localEffectItemPrepareResult -> {
            if (localEffectItemPrepareResult == null) return;
            MLog.info(TAG, "mEffectPrepareResult Success set Item : MD5: %s State: %s", localEffectItemPrepareResult.info.md5, localEffectItemPrepareResult.state);
            // State 6 shows the download-failure toast at most once per 5000 ms; for example,
            // failures at 0 s, 3 s and 6 s give toasts at 0 s and 6 s only.
            if (localEffectItemPrepareResult.state == 6) {
                if (System.currentTimeMillis() - lastTipTime > 5000) {
                    showShortToast(getResources().getString(R.string.edit_video_no_network_download_material_failed));
                    lastTipTime = System.currentTimeMillis();
                }
            } else if (localEffectItemPrepareResult.state == 5) {
                // A reference comparison, so only the item object that is currently selected is
                // applied when it reaches state 5; other items only get their row refreshed.
                if (selectedItem == localEffectItemPrepareResult) {
                    onItemPrepared(localEffectItemPrepareResult);
                }
            }
            // Runs for every update, whatever the state, so the row always reflects the latest
            // state.
            updateItemState(localEffectItemPrepareResult);
        });

        viewModel.getLoadState().observe(this, brushDataResult -> {
            if (brushDataResult == null) return;
            MLog.info(TAG, "getBrushDataResult [result:%s]", brushDataResult);
            // State 4 rebuilds the tabs; the old tabs are removed first so that a repeated load
            // does not add them twice.
            if (brushDataResult.getState() == 4L) {
                MLog.info(TAG, "getBrushDataResult() ");
                //new brush view
                tabLayout.removeAllTabs();
                updateBrushData2(viewModel.getCategories());
                loadingView.setVisibility(View.GONE);
            } else if (brushDataResult.getState() == 5L) {
                loadingView.setVisibility(View.VISIBLE);
                // A positive tips value is passed to setText as a string resource id; otherwise
                // the generic load-failure text is shown.
                if (brushDataResult.getTips() > 0) {
                    loadingText.setText(brushDataResult.getTips());
                } else {
                    loadingText.setText(R.string.load_failed_lanvibex);
                }
                loadingProgress.setVisibility(View.GONE);
                // In the failed state, tapping the loading view asks the view model to load again.
                loadingView.setOnClickListener(v -> viewModel.refreshEffectData());
            } else if (brushDataResult.getState() == 1L) {
                loadingView.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.loading);
                loadingProgress.setVisibility(View.VISIBLE);
            }
        });

        // Created in onCreate, before the view exists, because onHiddenChanged and the touch
        // handling use it.
        resourceManager = new EffectResourceManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_video_effect_brush, container, false);
    }

    /**
     * Clears the static pool so a later instance starts with a fresh one instead of holding views
     * from a destroyed list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recycledPool != null) {
            recycledPool.clear();
            recycledPool = null;
        }
    }

    /**
     * Removes the playback listener that onViewCreated added, so the player no longer calls back
     * into a view that is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getPlayer() != null) {
            getPlayer().removeListener(this);
        } else {
            MLog.error(TAG, "onDestroyView effectHolder == null");
        }

    }

    /**
     * Showing the panel rewinds the player to 0, copies the applied sessions as the new saved
     * baseline and empties the undone stack; hiding it releases the resource manager.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        MLog.info(TAG, "hidden " + hidden);
        if (!hidden) {
            //showFragment
            if (getPlayer() != null) {
                getPlayer().pause();
                getPlayer().seekTo(0);
            }
            seekBar.setProgress(0);
            // markMod is called on the applied stack before it is copied into savedSessions.
            appliedSessions.markMod();
            savedSessions.clear();
            // This copy is the baseline that cancelEdits and undoEffect compare against: sessions
            // in it are disabled on undo, and sessions outside it are destroyed.
            savedSessions.addAll(appliedSessions);
            undoneSessions.clear();
            setFilterInfoListener();

            //report tab
            EventTracker.report("20320", "0001"
                    , String.valueOf(getTypeId()), String.valueOf(iconId));

            //resume
            resourceManager.reset();
        } else {
            resourceManager.release();
        }
    }

    /**
     * Clamps the touch point to the view's measured bounds, then maps it to the [-1,1] preview
     * range with y flipped. For a 1080 wide view, x = 1350 is clamped to 1080 and gives 1.0, while
     * x = 270 gives 270*2/1080-1 = -0.5.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchArea == null) {
            MLog.error(TAG, "onTouch touchArea == null");
            return false;
        }

        if (getPlayer() == null) {
            MLog.error(TAG, "effectHolder == null");
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        if (x < 0) {
            x = 0;
        } else if (x > touchArea.getMeasuredWidth()) {
            x = touchArea.getMeasuredWidth();
        }

        if (y < 0) {
            y = 0;
        } else if (y > touchArea.getMeasuredHeight()) {
            y = touchArea.getMeasuredHeight();
        }

        //投机取巧，强行omx与oh统一坐标系
        //注意传入值为[-1,1]

        x = toPreviewX(x, touchArea.getMeasuredWidth());
        // For a 1920 tall view, y = 480 gives 1-960/1920 = 0.5; the top edge maps to 1 and the
        // bottom to -1.
        y = toPreviewY(y, touchArea.getMeasuredHeight());


        MLog.debug(TAG, "onTouch [%f,%f][translate %f,%f]", event.getX(), event.getY(), x, y);
        // A false result on ACTION_DOWN makes Android stop sending the rest of the gesture to this
        // listener, so the return value decides whether moves follow.
        return handleTouchAction(event.getAction(), x, y);
    }

    /**
     * The seek bar is set up before recoverAddedEffects, because recovery adds masks to it. The
     * player listener is added before the player is paused and rewound to the start.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressLayout = view.findViewById(R.id.edit_progress_layout);
        setupSeekBar(progressLayout);
        setupTabLayout(view);

        playButton = view.findViewById(R.id.edit_play_btn);
        playButton.setOnClickListener(this);

        view.findViewById(R.id.icon_confirm).setOnClickListener(this);//完成
        view.findViewById(R.id.icon_cancel).setOnClickListener(this);//关闭

        setupBrickRecycler(view);

        loadingView = view.findViewById(R.id.brush_loading);
        loadingText = view.findViewById(R.id.content);
        loadingProgress = view.findViewById(R.id.loading_progress);

        // Starts loading the categories; the load-state observer from onCreate builds the tabs
        // when the data arrives.
        viewModel.refreshEffectData();
        MLog.debug(TAG, "begin getBrushDataResult");

        observeDebugCmd();

        recoverAddedEffects();
        // getPlayer is used without a null check here, so the player must exist by the time the
        // view is created.
        getPlayer().addListener(this);
        getPlayer().pause();
        getPlayer().seekTo(0);
        setFilterInfoListener();
        // An empty click listener makes the root view clickable, so taps on blank parts of the
        // panel are used up here and do not reach the views below.
        view.setOnClickListener(v -> {
            //消费
        });
    }

    /**
     * 恢复草稿特效
     */
    private void recoverAddedEffects() {
        MLog.info(TAG, "no need to recover");
        // 不从草稿首页进入没有需要恢复的特效
        int videoFromDraft = getEditActivity().getIntent().getIntExtra("KEY_DATA_VIDEO_FROM", 0);
        if (videoFromDraft != 2) {
            MLog.warn(TAG, "not from draft");
            return;
        }

        ToMany<RecoverEffectSession> addedEffects = getEffectController().getEditSession().mAddedEffects;
        if (addedEffects == null) {
            MLog.warn(TAG, "no effect to recover");
            return;
        }

        for (RecoverEffectSession session : addedEffects) {

            MLog.debug(TAG, "iconId [sessionId:%d][addedEffect:%d][frag:%d]", session.mEffectSessionId, session.mIconId, iconId);
            // The draft list holds sessions from every panel, so only those whose icon id matches
            // this panel are recovered.
            if (session.mIconId == iconId) {
                MLog.debug(TAG, "recoverAddedEffects [startPoint:%d][endPoint:%d][paramId:%d][sessionId:%d][effectId:%d]",
                        session.mStartPoint, session.mEndPoint, session.mParamId, session.mEffectSessionId, session.mEffectApplyId);

                if (!TextUtils.isEmpty(session.signIconPath)) {
                    // The exclusive flag passed to the seek bar is 1 unless the exclusiveTag is
                    // exactly "-1"; the same rule is used everywhere a mask is drawn.
                    int exclusive = !TextUtils.equals(session.exclusiveTag, "-1") ? 1 : 0;

                    seekBar.addBitmapMask(session.mEffectSessionId, session.mStartPoint, session.mEndPoint, session.signIconPath, exclusive);
                } else {
                    int exclusive = !TextUtils.equals(session.exclusiveTag, "-1") ? 1 : 0;
                    seekBar.addColorMask(session.mEffectSessionId, session.mStartPoint, session.mEndPoint, session.signColor, exclusive);
                }

                appliedSessions.push(session.toSessionData());

                int effectId = session.mEffectInfoId;
                // Counts sessions per effect info id, so the per-item limit check at touch down
                // also counts recovered sessions.
                int currentEffectCount = effectCounts.get(effectId) != null ? effectCounts.get(effectId) : 0;
                effectCounts.put(effectId, ++currentEffectCount);
            }
        }

        if (!addedEffects.isEmpty()) {
            undoButton.setVisibility(View.VISIBLE);
            undoButton.requestLayout();
        }

        // The recovered sessions become the saved baseline, so cancel keeps them and undo only
        // disables them.
        savedSessions.clear();
        savedSessions.addAll(appliedSessions);
    }

    /**
     * 统计涂鸦使用数量
     * <p>
     * 涂鸦有叠加特性 统计有时序要求
     * <p>
     */
    private void reportSessionStats() {
        if (!appliedSessions.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (RecoverEffectSessionInfo session : appliedSessions) {
                builder.append(session.effectItem.getCategoryId() + "-" + session.effectItem.info.id);
                builder.append("_");
            }
            String sessionStatsStr = builder.toString().substring(0, builder.toString().lastIndexOf("_"));
            // The iconId chooses which statistics field receives the string; any value other than
            // 1, 2 or 4 records nothing.
            if (1 == iconId) {
                StatisticReporter.sessionStats.effectSessions = sessionStatsStr;
            }
            if (2 == iconId) {
                StatisticReporter.sessionStats.brushSessions = sessionStatsStr;
            }
            if (4 == iconId) {
                StatisticReporter.sessionStats.textEffectSessions = sessionStatsStr;
            }
        }
    }

    /**
     * The callback is posted to the main handler, so the session and seek-bar work below runs on
     * the main looper. It does nothing unless a touch session and a selected item both exist.
     */
    private void setFilterInfoListener() {
        if (getPlayer() == null) {
            MLog.error(TAG, "setFilterInfoListener effectHolder == null");
            return;
        }
        getPlayer().getEffectFilter().setFilterInfoListener((filterType, coordinateInfo) -> {
            MLog.debug(TAG, "setFilterInfoListener " + filterType);
            getMainHandler().post(() -> {
                if (editStickerSession == null || selectedItem == null) {
                    return;
                }

                int duration = 0;
                // 优先使用config中的duration参数
                if (selectedItem.durationMS > 0) {
                    duration = (int) selectedItem.durationMS;
                } else {
                    duration = coordinateInfo.effectInfo.duration;
                }
                MLog.debug(TAG, "getDuration " + duration);

                // A duration of 0 shows no arc, so the session then ends only on touch up or
                // cancel.
                if (duration != 0) {
                    if (seekBar != null) {
                        seekBar.showArcProgress((long) duration);
                    }

                    if (sweepProgressView != null) {
                        sweepProgressView.setSweepAngleListener(arcAngle -> {
                            // When the arc completes a full turn, finishEditRunnable is posted,
                            // which commits the session just as a release would; a later touch up
                            // then finds no session and does nothing.
                            if (arcAngle >= 360) {
                                getMainHandler().post(finishEditRunnable);
                            }
                        });
                    }
                }
            });
        });
    }

    /**
     * Applies the item only if it is still the selected object, is flagged selected and has
     * reached state 5; a late callback for an item the user has left is only logged.
     */
    private void onItemPrepared(LocalEffectItem result) {
        MLog.info(TAG, "onPrepared Selected Effect %s ", result.info.md5);
        if (result == selectedItem && selectedItem.selected && selectedItem.state == 5) {
            addEffect(selectedItem);

        } else {
            MLog.info(TAG, "Some thing wrong with prepared Effect %s ", result.info.md5);
        }
    }

    /**
     * Searches the completed bricks linearly for the first one whose info object is the same
     * reference as the item's, and refreshes only that row with payload 1. If no row matches, only
     * a warning is logged.
     */
    private void updateItemState(LocalEffectItem item) {

        List<BrickInfo> bricks = brickRecyclerView.getCompletedBrickInfoList();
        for (int i = 0; i < bricks.size(); i++) {
            BrickInfo bi = bricks.get(i);
            LocalEffectItem viewModel = (LocalEffectItem) bi.getExtra();
            if (viewModel.info == item.info) {
                brickRecyclerView.updateItem(i, 1);
                MLog.debug(TAG, "Update Item State! MD5: %s State: %s  Attach:%s", item.info.md5, item.state, brickRecyclerView.isAttachedToWindow());
                return;
            }
        }
        MLog.warn(TAG, "Update Item State Failed! Not Found Item MD5: %s State: %s ", item.info.md5, item.state);
    }

    /**
     * Creates a seek bar when none was injected, attaches it and sets its maximum to the player
     * duration. A user drag seeks the player and pauses it, so the chosen frame stays in place.
     */
    private void setupSeekBar(ViewGroup progressLayout) {
        if (seekBar == null) {
            MLog.info(TAG, "mVideoProgress == null");
            seekBar = new VideoFrameSeekBar(getContext());
        }

        progressLayout.addView(seekBar);
        // The touch-up listener on the seek bar only reports two events and does not change
        // playback.
        seekBar.setFrameSeekBarListener(() -> {
            MLog.info(TAG, "onTouchUp:");
            EventTracker.report("20320", "0009", String.valueOf(getTypeId()), String.valueOf(iconId));
            EventTracker.report("20320", "0012", String.valueOf(getTypeId()), String.valueOf(iconId));
        });
        seekBar.setMax(getPlayer().getDuration());
        seekBar.setOnSeekBarChangeListener((progress, fromUser) -> {
            if (fromUser) {
                if (getPlayer() != null) {
                    getPlayer().seekTo(progress);
                    if (getPlayer().isPlaying()) {
                        getPlayer().pause();
                    }
                }
            }
        });

        // Break points come from the draft's recorded times; with no record an empty string is
        // parsed, which yields an empty list and the early return below.
        RecordPrivate record = getEffectController().getDraftManager().getRecordPrivate(getEffectController().getDraftId());

        //breakpoint
        List<Integer> breakPoint = RecordDraftController.jsonToIntStack(record != null ? record.mBreakPointTimes : "");
        // With no break points, the method returns before the indicator drawable is set.
        if (breakPoint.size() <= 0) {
            return;
        }

        List<Integer> breakPointPercent = new ArrayList<>();

        try {
            //视频切断点和播放时长不成比例，计算成比例关系
            float percentage = (float) seekBar.getMax() / breakPoint.get(breakPoint.size() - 1);
            for (int position : breakPoint) {
                breakPointPercent.add((int) (position * percentage));
            }
        } catch (Exception e) {
            MLog.error(TAG, "cal percent error:", e);
        }
        // 开始，结束位置需舍弃
        if (breakPointPercent.size() > 2) {
            seekBar.setBreakPoint(breakPointPercent.subList(1, breakPointPercent.size() - 1));
        }

        // The theme-aware getDrawable overload exists from Lollipop on; older releases use the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setBreakPointIndicatorDrawable(
                    getResources().getDrawable(R.drawable.edit_ico_break_point, getActivity().getTheme()));
        } else {
            seekBar.setBreakPointIndicatorDrawable(
                    getResources().getDrawable(R.drawable.edit_ico_break_point));
        }
    }

    /**
     * True from ACTION_DOWN on an item until UP or CANCEL; the delayed callbacks check it so that
     * a quick tap never starts a session.
     */
    boolean touching = false;
    float touchDistance = 0;

    /**
     * 长按事件
     */
    @OnBrickEvent(eventType = 2, value = "magicItem")
    void onItemTouch(BrickInfo info, Object... args) {

        MotionEvent event = (MotionEvent) args[0];
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            System.currentTimeMillis();

            touchDistance = event.getX() + event.getY();
            mainHandler.postDelayed(() -> {
                if (touching) {
                    //模拟触发按下点击事件
                    View view = (View) args[1];
                    // The simulated click selects the item and starts its download if needed; the
                    // session can start only if the item is already prepared.
                    onItemClick(info, view);
                    mainHandler.postDelayed(() -> {
                        if (touching) {
                            scrollLayoutManager.setScrollEnabled(false);
                            // The point (0,0) is the centre of the [-1,1] preview range. A DOWN
                            // followed by a MOVE starts the session and places the effect there.
                            handleTouchAction(MotionEvent.ACTION_DOWN, 0, 0);
                            handleTouchAction(MotionEvent.ACTION_MOVE, 0, 0);
                        }
                    }, 100l);
                }
            }, LONG_CLICK_THREADHOLD);
        }

        // UP or CANCEL always turns scrolling back on and sends UP. If no session was started,
        // finishEditRunnable returns at once.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            scrollLayoutManager.setScrollEnabled(true);
            handleTouchAction(MotionEvent.ACTION_UP, 0, 0);

        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touching) {
                Math.abs(touchDistance - (event.getX() + event.getY()));
            }
        }
    }

    /**
     * Created lazily and reused, so the posts made in setFilterInfoListener and the
     * removeCallbacks in finishEditRunnable act on the same queue.
     */
    private Handler getMainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Items in state 0, 6 or 1 start downloading on every click. A click on the row that is
     * already selected stops there, and any other click resets the edit state and selects the new
     * item.
     */
    @OnBrickItemClick("magicItem")
    void onItemClick(BrickInfo info, View view) {
        LocalEffectItem item = (LocalEffectItem) info.getExtra();
        MLog.info(TAG, "OnMagicItemClick View: %s  Item MD5:%s  ", view.hashCode(), item.info.md5);
        if (item.state == 0 || item.state == 6 || item.state == 1) {
            viewModel.downloadEffect(item);
        }

        if (view.isSelected()) {
            return;
        }

        EventTracker.report("20320", "0002"
                , String.valueOf(getTypeId()), String.valueOf(iconId), String.valueOf(item.info.id),
                String.valueOf(getEffectController().getDraftId()), "");

        // 点击的非原先选中的特效，清空上一次的选中特效的状态，如果点击的是原先的选中的特效就不用清空之前选中的状态，方便进行长按触摸操作
        resetEditState();
        selectItem(item);
        selectedItem = item;
        // An item that is already prepared is applied at once; otherwise it is applied later from
        // the item-update observer when it reaches state 5 while still selected.
        if (item.state == 5) {
            onItemPrepared(item);
        } else {
            MLog.info(TAG, "Cur Item Not Prepared! Please Wait");
        }

        // For iconId 4, with the component panel expanded, the guide is shown and the panel is
        // collapsed.
        if (iconId == 4 && getEditActivity().isComponentPanelExpanded()) {
            getEditActivity().showBrushGuide(iconId);
            getEditActivity().setComponentPanelVisible(false);
        }
    }

    /**
     * Brick event 0 for an item requests its download ahead of any click.
     */
    @OnBrickEvent(eventType = 0, value = "magicItem")
    void onItemPrepare(BrickInfo info, Object... args) {
        LocalEffectItem item = (LocalEffectItem) info.getExtra();
        viewModel.downloadEffect(item);
        MLog.debug(TAG, "onPrepareEffect effectItem.zipPath=" + item.info.md5);
    }

    /**
     * Uses a horizontal layout manager whose scrolling can be toggled, and registers this fragment
     * as the brick event handler, so the annotated item methods receive the events.
     */
    private void setupBrickRecycler(View view) {
        brickRecyclerView = view.findViewById(R.id.brush_recyclerview);
        scrollLayoutManager = new ScrollControlLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        brickRecyclerView.setLayoutManager(scrollLayoutManager);
        brickRecyclerView.setEventHandler(this);
        brickRecyclerView.setDefaultAnimator(false);
        brickRecyclerView.setItemViewCacheSize(2);
        brickRecyclerView.setHasFixedSize(true);
        // The first list created gives its pool to the static field; later lists adopt that pool,
        // so item views are reused across instances until onDestroy.
        if (recycledPool == null) {
            recycledPool = brickRecyclerView.getRecycledViewPool();
        } else {
            brickRecyclerView.setRecycledViewPool(recycledPool);
        }

        // When scrolling stops, the completely visible items are reported. The first scroll after
        // the type is marked visible clears that mark and reports at once, so items seen before
        // the scroll are counted.
        brickRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                MLog.info(TAG, "onScrollStateChanged State: %s", newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MLog.info(TAG, "onScrollStateChanged mTypeId:" + getTypeId());
                    reportVisibleItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MLog.info(TAG, "onScrolled:%s", dx);
                if (BrushEffectStatisticHelper.isVisible(getTypeId())) {
                    BrushEffectStatisticHelper.setVisibility(getTypeId(), false);
                    MLog.info(TAG, "onScrolled mTypeId:" + getTypeId());
                    // if scroll , must report data,or cant calculate expose
                    reportVisibleItems();
                }
            }
        });
    }

    /**
     * 上报完整可见的条目
     */
    private void reportVisibleItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) brickRecyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition; index++) {
            // Check if index is in bounds
            int adapterCount =
                    brickRecyclerView.getAdapter().getItemCount();
            if (index < 0 || index >= adapterCount) {
                break;
            }

            BrickInfo brickInfo = brickRecyclerView.getBrickInfo(index);
            if (brickInfo != null) {
                LocalEffectItem model = (LocalEffectItem) brickInfo.getExtra();
                if (model != null) {
                    BrushEffectStatisticHelper.addId(getTypeId(), model.info.id);
                }
            } else {
                MLog.warn(TAG, "brickInfo is null");
            }
        }
    }

    /**
     * 选中上次自动的位置
     */
    private void restoreTabScroll() {
        if (selectedTabIndex >= 0) {
            brickRecyclerView.setSingleTypeData("magicItem", viewModel.getCategoryItems(selectedTabIndex));
            Parcelable parcelable = viewModel.getSavedState(selectedTabIndex);
            if (parcelable != null) {
                brickRecyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
            } else {
                brickRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        } else {
            if (viewModel != null) {
                viewModel.refreshEffectData();
            }
            MLog.info(TAG, " Cur Tab Index %s ", selectedTabIndex);
        }
    }

    /**
     * 选择某个特效
     */
    private void selectItem(LocalEffectItem item) {
        item.selected = true;
        updateItemState(item);
    }

    /**
     * Tab switching saves the scroll state of the tab being left before the new index is stored,
     * so each tab keeps its own position in the view model.
     */
    private void setupTabLayout(View container) {
        tabLayout = container.findViewById(R.id.edit_brush_tab);
        tipsText = container.findViewById(R.id.edit_brush_tips);

        tabLayout.setNeedIndicator(false);
        tabLayout.addOnTabSelectedListener(new TabLayoutEx.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayoutEx.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayoutEx.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayoutEx.Tab tab) {

                // Saving is skipped when no tab was selected yet and when the same position is
                // selected again, as happens in selectFirstTab.
                if (selectedTabIndex >= 0 && selectedTabIndex != tab.getPosition()) {
                    saveScrollState();
                }
                selectedTabIndex = tab.getPosition();
                restoreTabScroll();

                // An empty tip leaves the previous tab's tip text unchanged.
                if (!TextUtils.isEmpty(tab.getTips())) {
                    tipsText.setText(tab.getTips());
                }

                refreshTypeExpose();
                EventTracker.report("20320", "0001"
                        , String.valueOf(getTypeId()), String.valueOf(iconId));
            }
        });
    }

    /**
     * The index is set to 0 before the selection, so the listener sees an equal index and does not
     * save a scroll state for a tab that was never shown.
     */
    private void selectFirstTab(List<LocalEffectCategory> categories) {
        selectedTabIndex = 0;
        tabLayout.selectTabAt(selectedTabIndex);
    }

    public TabLayoutEx.Tab getSelectedTab() {
        if (tabLayout == null) return null;
        int selected = tabLayout.getSelectedTabPosition();
        return tabLayout.getTabAt(selected);
    }

    /**
     * Reads the tab's tag, which addCategoryTab sets to the category id. A Double or Long tag is
     * converted with intValue (12.0 gives 12), and 0 is returned when there is no tab or no tag.
     */
    public int getTypeId() {
        TabLayoutEx.Tab tab = getSelectedTab();
        if (tab == null) return 0;
        Object tag = tab.getTag();
        if (tag == null) return 0;
        if (tag instanceof Double) {
            return ((Double) tag).intValue();
        }
        if (tag instanceof Long) {
            return ((Long) tag).intValue();
        }
        return (Integer) tag;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Adds the current type id to the exposure statistics; it is called on tab selection and when
     * the panel is shown.
     */
    private void refreshTypeExpose() {
        BrushEffectStatisticHelper.addTypeId(getTypeId());
    }

    /**
     * 更新页头为全局类别
     */
    private void updateBrushData2(List<LocalEffectCategory> categories) {
        MLog.info(TAG, "updateBrushData() dynamic addBrickListView");

        //重新load数据
        for (LocalEffectCategory category : categories) {
            if (category == null) continue;
            List<LocalEffectItem> list = category.icons;
            if (list == null || list.size() == 0)
                continue;

            //固定只要需要的
            if (category.category.getExtendObj().type != StickerGroupExpandJson.StickerType.GRAFFITI) {
                continue;
            }

            addCategoryTab(category.category);
        }

        selectFirstTab(categories);
    }

    /**
     * The tab tag holds the category id that getTypeId reads back, and the tips are shown by the
     * selection listener.
     */
    private void addCategoryTab(EffectCategory category) {
        TabLayoutEx.Tab tab = tabLayout.newTab();
        tab.setTag(category.id);
        tab.setText(category.name);
        tab.setTips(category.getGrafitTagTips());
        tabLayout.addTab(tab, false);
    }

    /**
     * Sessions that were undone are destroyed for good, in the filter and in the applied stack.
     * Their draft entries were already removed by undoEffect. The scroll state is saved before the
     * mode change closes the panel.
     */
    public void finishEffect() {
        MLog.info(TAG, "finish effect");
        for (RecoverEffectSessionInfo session : undoneSessions) {
            removeEffect(session);
            appliedSessions.remove(session);
        }
        undoneSessions.clear();

        saveScrollState();
        //退出编辑页
        getEditActivity().changeMode(0);
    }


    /**
     * Compares the applied sessions with the saved baseline as sets. If nothing changed, the panel
     * closes at once; otherwise a confirm dialog decides whether the changes are discarded.
     */
    private void cancelEdits() {
        MLog.info(TAG, "back effect");
        HashSet<RecoverEffectSessionInfo> appliedSet = Sets.newHashSet(appliedSessions);
        HashSet<RecoverEffectSessionInfo> savedSet = Sets.newHashSet(savedSessions);
        Set<RecoverEffectSessionInfo> union = Sets.union(appliedSet, savedSet);
        Set<RecoverEffectSessionInfo> intersection = Sets.intersection(appliedSet, savedSet);

        // Union and intersection have the same size only when both sets hold the same sessions;
        // then nothing changed and the panel closes without a dialog.
        if (union.size() == intersection.size()) {
            //没有undo和新加的特效
            saveScrollState();
            if (getEditActivity() == null) return;
            getEditActivity().changeMode(0);
            getEditActivity().hideTouchController();
            getEditActivity().setComponentPanelVisible(false);
            return;
        }
        // On confirm, sessions added since the panel was shown are destroyed and removed from the
        // draft. Undone sessions from the baseline are re-enabled, unmuted and added back to the
        // draft, and the applied stack is rebuilt from the baseline.
        showDiscardDialog(() -> {
            //移除新加特效，草稿箱
            for (RecoverEffectSessionInfo effect : Sets.difference(appliedSet, savedSet)) {
                removeEffect(effect);
                removeEffectFromDraft(effect);
                // Removes the whole count entry for the item's id rather than decrementing it.
                effectCounts.remove(effect.effectItem.info.id);
                appliedSessions.remove(effect);
            }

            seekBar.clearLastStartPoint();

            if (getPlayer() == null) {
                MLog.error(TAG, "showBackDialog effectHolder == null");
                return;
            }
            //恢复未提交草稿箱的特效
            for (RecoverEffectSessionInfo effect : undoneSessions) {
                if (savedSessions.contains(effect)) {
                    getPlayer().getEffectFilter().setEffectEnabled(effect.applyId, true);
                    seekBar.setMaskVisible(effect.sessionId, true);
                    getPlayer().setAudioVolume(effect.audioPlayId, 1.0f);

                    addEffectToDraft(effect);
                    continue;
                }
                removeEffect(effect);
                removeEffectFromDraft(effect);
            }
            // Rebuilding from savedSessions also restores the original order, which undo and the
            // statistics string depend on.
            appliedSessions.clear();
            appliedSessions.addAll(savedSessions);

            // Writes the filter config back into the draft after the restore.
            updateFilterConfig();

            if (!appliedSessions.isEmpty()) {
                undoButton.setVisibility(View.VISIBLE);
            }

            getEditActivity().hideTouchController();
            getEditActivity().setComponentPanelVisible(false);
            saveScrollState();
            //退出编辑页
            getEditActivity().changeMode(0);
        });
    }

    /**
     * The given runnable runs only when the user confirms; choosing to stay closes the dialog and
     * leaves every edit and the panel as they were.
     */
    private void showDiscardDialog(Runnable confirmRun) {
        new ConfirmDialog.Builder()
                .title(getString(R.string.edit_video_discard_current_changes))
                .cancelText(getString(R.string.edit_video_back_confirm_stay))
                .confirmText(getString(R.string.edit_video_back_confirm_back))
                .canceledOnTouchOutside(false)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmRun.run();
                    }
                }).showFullScreen(true)
                .build()
                .showInActivity(getActivity());
    }

    /**
     * Undoes startPreviewEffect: it re-enables the applied sessions, stops the repeat rendering,
     * removes the preview effect and its audio, and renders the last frame again. It does nothing
     * when no preview exists.
     */
    private void stopPreviewEffect() {
        if (previewSession == null) {
            return;
        }
        if (getPlayer() == null) {
            MLog.error(TAG, "stopPreviewEffect EffectHolder null");
        }

        setSessionsEnabled(true);

        getPlayer().stopRepeatRender();
        EffectFilter effectFilter = getPlayer().getEffectFilter();
        effectFilter.removeEffect(previewSession.paramId, previewSession.applyId);

        getPlayer().removeAudio(previewSession.audioPlayId);

        getPlayer().renderLastFrame();//清空最后一帧

        previewSession = null;
    }

    /**
     * Toggles each applied session by its apply id; with no effect filter it does nothing.
     */
    private void setSessionsEnabled(boolean enabled) {
        EffectFilter effectFilter = getPlayer().getEffectFilter();
        if (effectFilter == null) {
            return;
        }

        if (appliedSessions != null && !appliedSessions.isEmpty()) {
            for (RecoverEffectSessionInfo session : appliedSessions) {
                effectFilter.setEffectEnabled(session.applyId, enabled);
            }
        }
    }

    /**
     * Reuses one helper, so dismissTip can later close the tip it showed.
     */
    private void showTip(String tip) {
        if (tipHelper == null) {
            tipHelper = new PromptUtil();
        }
        tipHelper.showTip(getActivity(), tip);
    }

    /**
     * Maps 0..width to -1..1. For example, with width 1080, x = 540 gives 0 and x = 1080 gives 1.
     */
    private float toPreviewX(float x, float width) {
        return x * 2 / width - 1;
    }

    /**
     * Flips the vertical axis: y = 0 gives 1, y = height gives -1, and the middle gives 0.
     */
    private float toPreviewY(float y, float height) {
        return 1 - y * 2 / height;
    }

    /**
     * On DOWN, the checks run in order: a selected item, a prepared state, an effect path,
     * playback not at the end, the per-item limit, the total limit and free memory. A failed check
     * consumes the event and creates no session. After the checks, DOWN builds a session and
     * starts playback, MOVE repositions the session, and UP or CANCEL commits it.
     */
    private boolean handleTouchAction(int action, float x, float y) {
        boolean ret = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The panel-hiding timer is scheduled before the checks, so even a rejected press
                // can hide the other panels if it is held long enough.
                scheduleDelayedAction();

                //check selectedItem is available
                if (selectedItem == null) {
                    if (iconId == 1) {
                        showShortToastByResId(R.string.edit_video_select_effect_tip);
                    } else if (iconId == 2) {
                        showShortToastByResId(R.string.edit_video_select_brush_tip);
                    } else if (iconId == 4) {
                        showShortToastByResId(R.string.edit_video_select_text_effect);
                    }

                    MLog.warn(TAG, "no effect selected");
                    return true;
                }
                if (selectedItem.state != 5) {
                    showShortToastByResId(R.string.edit_video_effect_file_is_downloading);
                    MLog.warn(TAG, "effect had not prepared");
                    return true;
                }
                if (TextUtils.isEmpty(selectedItem.effectPath)) {
                    showShortToastByResId(R.string.edit_video_effect_file_not_found);
                    MLog.warn(TAG, "effect path empty");
                    return true;
                }

                //视频到结尾了，不再进行操作
                if (seekBar.getProgress() == seekBar.getMax()) {
                    showShortToastByResId(R.string.edit_video_effect_end_tip);
                    MLog.warn(TAG, "video end");
                    return true;
                }

                //当界面已应用的特效数大于限定值，不允许继续添加
                if (selectedItem.limitCount != 0 && effectCounts.get(selectedItem.info.id) != null
                        && effectCounts.get(selectedItem.info.id) >= selectedItem.limitCount) {
                    showShortToast(getString(R.string.edit_video_effect_limit_warn, selectedItem.limitCount));
                    MLog.warn(TAG, "reach limit");
                    return true;
                }

                //超过限定提示
                if (appliedSessions.size() >= MAX_ACCOUNT) {
                    showToastWithDuration(getString(R.string.edit_video_add_reach_limit), MAX_ACCOUNT);
                    MLog.warn(TAG, "reach account limit");
                    return true;
                }


                //check if memory is fulled
                if (!resourceManager.isMemoryAvailable()) {
                    if (iconId == 1) {
                        showShortToastByResId(R.string.edit_video_effect_memory_lack);
                    } else if (iconId == 2) {
                        showShortToastByResId(R.string.edit_video_graffiti_memory_lack);
                    } else if (iconId == 4) {
                        showShortToastByResId(R.string.edit_video_text_effect_memory_lack);
                    }

                    MLog.warn(TAG, "reach memory limit");
                    return true;
                }

                // 设置播放速率
                getPlayer().setPlaybackSpeed2(selectedItem.currentSpeed);
                //初始化
                editStickerSession = new RecoverEffectSessionInfo();

                editStickerSession.iconId = iconId;
                // effectType stores the tab's position, not the category type id.
                editStickerSession.effectType = tabLayout.getSelectedTabPosition();

                editStickerSession.effectItem = selectedItem;
                editStickerSession.startPoint = (int) seekBar.getProgress();

                resourceManager.onEffectStart();
                EffectFilter effectFilter = getPlayer().getEffectFilter();
                int applyId = effectFilter.createEffect(selectedItem.exclusiveTag);
                // 添加回调特效id
                registerEventCallback(applyId);

                //自增id，保证唯一
                getEffectController().getEditSession().sessionIdCounter++;

                editStickerSession.sessionId = getEffectController().getEditSession().sessionIdCounter;
                editStickerSession.applyId = applyId;
                editStickerSession.audioPlayId = getPlayer().addMagicAudioToPlay(getPlayer().getCurrentTime(), EffectPathUtils.getAudioPath(selectedItem.effectPath));
                MLog.debug(TAG, "setEditStickerEffectPath [effect_path:%s][effectId:%d]", selectedItem.effectPath, applyId);

                // The effect is placed at the touch point with the current rotation and scale, and
                // the returned param id is needed later for the segment and for removal.
                int paramId = effectFilter.setEffectPathAtPosition(selectedItem.effectPath, applyId, x, y, transformParams.rotation, transformParams.scale, false);
                editStickerSession.paramId = paramId;

                //color
                applyColor(effectFilter, paramId, applyId);

                // The seek bar is locked while recording and unlocked in finishEditRunnable; the
                // last start point marks where this segment began.
                seekBar.setCanTouchSeekBar(false);
                seekBar.setLastStartPointPos(editStickerSession.startPoint);

                // Preview is switched off and playback resumed, so onProgressUpdate can extend the
                // mask. The preview is then removed, so that it does not render over the new
                // session.
                getPlayer().setPreviewEnabled(false);
                getPlayer().resume(); //start
                stopPreviewEffect();

                getEditActivity().hideBrushGuide(iconId);

                MLog.debug(TAG, "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d]", x, y, paramId, applyId);

                // The full configMap takes precedence; the text is applied only when no config
                // values were collected.
                if (configMap != null && configMap.size() > 0) {
                    //选择新的可变菜单时，需要发送全量参数
                    effectFilter.setEffectConfig(editStickerSession.applyId, configMap);
                } else if (!StringUtils.isEmpty(textContent)) {
                    effectFilter.setEffectTexts(
                            new String[]{textContent}, editStickerSession.paramId, editStickerSession.applyId);
                }

                reportTouchState(MotionEvent.ACTION_DOWN);

                break;
            // Moves the current session's effect to the new point and re-sends the touch config.
            // If there is no session, for example after the arc ended it, only a log is written.
            case MotionEvent.ACTION_MOVE:
                EffectFilter ef = getPlayer().getEffectFilter();
                if (editStickerSession != null) {
                    MLog.debug(TAG, "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d][Rotation:%s][Scale:%s]", x, y,
                            editStickerSession.paramId, editStickerSession.applyId, transformParams.rotation, transformParams.scale);

                    ef.updateEffectTransform(x, y
                            , transformParams.rotation
                            , transformParams.scale
                            , editStickerSession.paramId
                            , editStickerSession.applyId, true);

                    if (touchConfigMap != null && touchConfigMap.size() > 0) {
                        ef.setEffectConfig(editStickerSession.applyId, touchConfigMap);
                    }
                } else {
                    MLog.debug(TAG, "changeEditStickerEffectParam hasAutoStop!!!");
                }

                reportTouchState(MotionEvent.ACTION_MOVE);
                break;
            // The timer is cancelled first, so a short press does not hide the other panels after
            // release; then the session is committed and the speed is reset.
            case MotionEvent.ACTION_UP:
                MLog.info(TAG, "touch up");

                disposeTimer();
                finishEditRunnable.run();

                //结束时，还原速度
                getPlayer().setPlaybackSpeed2(1.0f);

                reportTouchState(MotionEvent.ACTION_UP);

                break;

            // There is no break after this case, so it falls through into default. Like
            // ACTION_UP, a cancel commits the session and resets the playback speed.
            case MotionEvent.ACTION_CANCEL:
                MLog.debug(TAG, "touch cancel");
                disposeTimer();
                finishEditRunnable.run();
                getPlayer().setPlaybackSpeed2(1.0f);

                reportTouchState(MotionEvent.ACTION_CANCEL);

            default:
        }

        // The result is false whenever no session exists after the action. That includes every UP,
        // because finishEditRunnable clears the session, and a successful DOWN returns true.
        if (editStickerSession == null) {
            return false;
        }
        return ret;
    }

    /**
     * Only the panel with iconId 4 forwards touch actions to the touch controller.
     */
    private void reportTouchState(int action) {
        if (iconId == 4) {
            getEditActivity().getTouchController().onTouchAction(action);
        }
    }

    /**
     * White is treated as no tint and is not sent. Otherwise each channel is scaled to [0,1]; for
     * example, 0xFF8040 gives r 1.0, g 128/255 ≈ 0.502 and b 64/255 ≈ 0.251. The effectId
     * parameter receives an apply id.
     */
    private void applyColor(EffectFilter effectFilter, int paramId, int effectId) {
        if (transformParams.color != Color.WHITE) {
            float rValue = Color.red(transformParams.color) / 255f;
            float bValue = Color.blue(transformParams.color) / 255f;
            float gValue = Color.green(transformParams.color) / 255f;
            effectFilter.setEffectColor(effectId, paramId, rValue, gValue, bValue);
        }
    }

    /**
     * 复位编辑状态
     */
    private void resetEditState() {
        configMap.clear();
        touchConfigMap.clear();
        textContent = null;

        stopPreviewEffect();

        transformParams.reset();

        //取消动态特效选择，不影响已添加的静态特效
        deselectItem();


        EditActivity editActivity = getEditActivity();
        if (editActivity != null) {
            editActivity.clearPanels();
        }
    }

    /**
     * Clears only the flag and refreshes the row; selectedItem keeps pointing at the item until
     * the caller replaces it.
     */
    private void deselectItem() {
        if (selectedItem != null && selectedItem.selected) {
            selectedItem.selected = false;
            updateItemState(selectedItem);
        }
    }

    /**
     * Removes the mask, the filter effect and the audio, and tells the resource manager about the
     * removal. The draft is not touched here, so callers pair this with removeEffectFromDraft
     * where needed.
     */
    private void removeEffect(RecoverEffectSessionInfo session) {
        if (getPlayer() == null) {
            MLog.error(TAG, "removeEffect effectHolder == null");
            return;
        }
        seekBar.removeMask(session.sessionId);
        getPlayer().getEffectFilter().removeEffect(session.paramId, session.applyId);

        getPlayer().removeAudio(session.audioPlayId);

        resourceManager.onEffectRemoved(session);
    }

    /**
     * Hands the list's layout state for the current tab to the view model, which restoreTabScroll
     * reads back later.
     */
    private void saveScrollState() {
        if (selectedTabIndex >= 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) brickRecyclerView.getLayoutManager();
            Parcelable state = linearLayoutManager.onSaveInstanceState();
            viewModel.leaveTabCategory(selectedTabIndex, state);
        }
    }

    /**
     * Detaches the touch and undo listeners so the hidden panel no longer reacts to them, and
     * clears the selection so the next showing starts with no item. It also flushes the statistics
     * and cancels the panel-hiding timer.
     */
    @Override
    public void hideFragment() {
        super.hideFragment();
        stopPreviewEffect();
        touchArea.setOnTouchListener(null);
        undoButton.setOnClickListener(null);
        undoButton.setVisibility(View.INVISIBLE);

        if (getEditActivity() != null) {
            getEditActivity().clearPanels();
        }
        deselectItem();
        selectedItem = null;

        BrushEffectStatisticHelper.reset();
        BrushEffectStatisticHelper.reportAll();

        disposeTimer();
    }

    /**
     * Restores the item list and scroll for the current tab and reports the exposure statistics
     * again.
     */
    @Override
    public void showFragment() {
        super.showFragment();
        restoreTabScroll();
        BrushEffectStatisticHelper.reportAll();
        refreshTypeExpose();
    }

    /**
     * Starts the timer only while another panel is visible and no timer is pending. For example, a
     * press held 500 ms hides the other panels, while a release at 300 ms cancels the timer
     * through disposeTimer.
     */
    private void scheduleDelayedAction() {
        if (timerDisposable == null && getEditActivity() != null && getEditActivity().isOtherPanelVisible()) {
            timerDisposable = Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
                timerDisposable = null;
                //隐藏其它控制面板
                getEditActivity().hideOtherPanels(iconId);
            });
        }
    }


    /**
     * Always leaves the field null, so the next press can schedule a new timer.
     */
    private void disposeTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        timerDisposable = null;
    }

    /**
     * Back runs the same path as the cancel button, including the discard dialog, and always
     * returns false.
     */
    public boolean handleBackPressed() {
        cancelEdits();
        return false;
    }

    /**
     * 添加特效
     */
    private void addEffect(LocalEffectItem item) {
        if (hidden) {
            return;
        }
        MLog.info(TAG, "addOperation effect_path=" + item.effectPath);


        getEditActivity().getTouchController().parseUiConfig(selectedItem, new DynamicBaseComponent.ConfigCallback() {
            @Override
            public void onValuesChanged(HashMap<String, Object> keyValuesMap) {
                // Values are merged into configMap, so later sessions get the full set; only the
                // preview receives them immediately.
                configMap.putAll(keyValuesMap);
                MLog.info(TAG, "onSendConfig Data: %s ", keyValuesMap);

                if (previewSession == null) {
                    MLog.error(TAG, "mPreviewEffectSession null");
                    return;
                }
                EffectPlayer effectHolder = getPlayer();
                if (effectHolder != null) {
                    EffectFilter effectFilter = effectHolder.getEffectFilter();
                    if (effectFilter != null) {
                        effectFilter.setEffectConfig(previewSession.applyId, keyValuesMap);
                    }
                }
            }

            @Override
            public void onIndexChanged(int index) {
                if (previewSession == null) {
                    return;
                }
                if (getPlayer() == null) {
                    MLog.error(TAG, "onRotate effectHolder == null");
                    return;
                }

                transformParams.rotation = index;
                float x = toPreviewX(touchArea.getMeasuredWidth() / 2, touchArea.getMeasuredWidth());
                float y = toPreviewY(touchArea.getMeasuredHeight() / 2, touchArea.getMeasuredHeight());


                getPlayer().getEffectFilter().updateEffectTransform(x, y
                        , transformParams.rotation
                        , transformParams.scale
                        , previewSession.paramId
                        , previewSession.applyId, true);
            }

            @Override
            public void onTouchEvent(MotionEvent event, HashMap<String, Object> touchKVMap, float x, float y) {
                if (touchKVMap != null) {
                    touchConfigMap.putAll(touchKVMap);
                }
                if (getPlayer() == null) {
                    MLog.error(TAG, "onTouch effectHolder == null");
                    return;
                }
                handleTouchAction(event.getAction(), x, y);
            }

            @Override
            public void onCheckedChanged(boolean startPreview, boolean reset, DynamicBaseComponent component, boolean isExcusive) {
                Activity activity = getEditActivity();
                if (activity == null || activity.isDestroyed()) return;

                if (startPreview) {

                    stopPreviewEffect();

                    if (reset) {
                        startPreviewEffect();
                    }

                } else {
                    stopPreviewEffect();
                }

                if (component instanceof WebIcon && startPreview && getEditActivity() != null
                        && !getEditActivity().isDestroyed()) {
                    getEditActivity().setComponentPanelVisible(true);
                    getEditActivity().showBrushGuide(iconId);
                }

                if (selectedItem != null && isExcusive) {
                    StatisticReporter.reportEvent20320_0005(String.valueOf(getTypeId()), String.valueOf(getIconId()),
                            String.valueOf(selectedItem.info.id), String.valueOf(component.componentId));
                }
            }

            @Override
            public void onRateChanged(float rate) {
                selectedItem.currentSpeed = rate;
            }

            @Override
            public void onFinish() {
                if (getPlayer() == null) {
                    MLog.error(TAG, "onChangeWebResourceFile effectHolder == null");
                    return;
                }
                getPlayer().getEffectFilter().refreshEffectResources();
            }

            @Override
            public void onFloatChanged(float scale) {
                if (previewSession == null) {
                    return;
                }
                if (getPlayer() == null) {
                    MLog.error(TAG, "onScale effectHolder == null");
                    return;
                }
                transformParams.scale = scale;

                float x = toPreviewX(touchArea.getMeasuredWidth() / 2, touchArea.getMeasuredWidth());
                float y = toPreviewY(touchArea.getMeasuredHeight() / 2, touchArea.getMeasuredHeight());

                getPlayer().getEffectFilter().updateEffectTransform(x, y
                        , transformParams.rotation
                        , transformParams.scale
                        , previewSession.paramId
                        , previewSession.applyId, true);
            }

            @Override
            public void onColorChanged(int color) {
                if (previewSession == null) {
                    return;
                }
                if (getPlayer() == null) {
                    MLog.error(TAG, "onColor effectHolder == null");
                    return;
                }

                transformParams.color = color;

                applyColor(getPlayer().getEffectFilter(), previewSession.paramId, previewSession.applyId);
            }

            @Override
            public void onTextChanged(String text) {
                textContent = text;
            }

            @Override
            public void onReset() {
                EditActivity activity = getEditActivity();
                if (activity != null && !activity.isDestroyed()) {
                    //显示教程
                    if (iconId == 4 && activity.shouldShowCharactorGuide(false)) {
                        //等待操作弹窗隐藏
                        Observable.timer(300l, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).compose(VideoEffectBrushFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                .subscribe(aLong -> {
                                    if (getEditActivity() != null && !getEditActivity().isDestroyed()) {
                                        getEditActivity().showCharactorGuide();
                                    }
                                });
                    } else {
                        getEditActivity().showBrushGuide(iconId);
                    }
                }
            }
        });

        // An item without a tip dismisses any tip left over from the previous item.
        if (!TextUtils.isEmpty(selectedItem.info.tip)) {
            showTip(selectedItem.info.tip);
        } else {
            dismissTip();
        }

        // A global item gets a session at once, without any touch: its session id equals its apply
        // id, its time range is -1 to -1, and its mask spans 0 to the seek-bar maximum.
        if (selectedItem.globalEffect) {

            if (getPlayer() == null) {
                MLog.error(TAG, "addOperation effectHolder == null");
                return;
            }
            //初始化
            editStickerSession = new RecoverEffectSessionInfo();

            editStickerSession.iconId = iconId;
            editStickerSession.effectType = tabLayout.getSelectedTabPosition();

            editStickerSession.effectItem = selectedItem;


            EffectFilter effectFilter = getPlayer().getEffectFilter();
            int applyId = effectFilter.createEffect(selectedItem.exclusiveTag);
            // 添加回调特效id
            registerEventCallback(applyId);

            editStickerSession.sessionId = applyId;
            editStickerSession.applyId = applyId;
            editStickerSession.audioPlayId = getPlayer().addMagicAudioToPlay(getPlayer().getCurrentTime(), EffectPathUtils.getAudioPath(selectedItem.effectPath));
            MLog.debug(TAG, "setEditStickerEffectPath [effect_path:%s][effectId:%d]", selectedItem.effectPath, applyId);

            // The path is set without a position, and the time range passed is -1 to -1 rather
            // than a start and end time.
            int paramId = effectFilter.setEffectPath(selectedItem.effectPath, applyId, true);
            effectFilter.setEffectTimeRange(-1L, -1L, paramId, applyId);
            editStickerSession.paramId = paramId;

            applyColor(effectFilter, paramId, applyId);

            seekBar.setEnabled(true);
            // 设置可以预览
            getPlayer().setPreviewEnabled(true);


            if (editStickerSession != null) {
                editStickerSession.endPoint = (int) seekBar.getMax();
                if (!TextUtils.isEmpty(editStickerSession.effectItem.signIconPath)) {
                    int exclusive = !TextUtils.equals(editStickerSession.effectItem.exclusiveTag, "-1") ? 1 : 0;

                    seekBar.addBitmapMask(editStickerSession.sessionId, 0L, editStickerSession.endPoint, editStickerSession.effectItem.signIconPath, exclusive);
                } else {
                    int exclusive = !TextUtils.equals(editStickerSession.effectItem.exclusiveTag, "-1") ? 1 : 0;

                    seekBar.addColorMask(editStickerSession.sessionId, 0L, editStickerSession.endPoint, editStickerSession.effectItem.signColor, exclusive);
                }
            }

            // The session is pushed onto the applied stack and counted, so undo and the per-item
            // limit include it.
            appliedSessions.push(editStickerSession);

            undoButton.setVisibility(View.VISIBLE);
            undoButton.requestLayout();

            int effectId = selectedItem.info.id;
            int currentEffectCount = effectCounts.get(effectId) != null ? effectCounts.get(effectId) : 0;
            effectCounts.put(effectId, ++currentEffectCount);
        }
    }

    /**
     * Creates a callback manager per effect, routes its events to eventCallback, and passes the
     * manager to the filter under param key 16 for that apply id.
     */
    private void registerEventCallback(int applyId) {
        OFEventCallBackManager eventCallBackManager = new OFEventCallBackManager();
        eventCallBackManager.setEffectID(applyId);
        eventCallBackManager.setListener(eventCallback);
        EffectFilter effectFilter = getPlayer().getEffectFilter();
        Map<Integer, Object> map = new HashMap<>();
        map.put(16, eventCallBackManager);
        effectFilter.setEffectParams(applyId, map);
    }

    /**
     * Handles only game-data messages: the result string is stored on the first draft session
     * whose apply id matches; other messages are ignored.
     */
    private OFEventCallBackManager.EventListener eventCallback = new OFEventCallBackManager.EventListener() {
        @Override
        public void onEffectEvent(int effectID, int msgID, String result) {
            if (msgID == OFEventCallback.OFEventCallBack_OF_GAME_DATA) { // Game Result
                for (RecoverEffectSession session : getEffectController().getEditSession().mAddedEffects) {
                    if (session.mEffectApplyId == effectID) {
                        session.resultJson = result;
                        return;
                    }
                }
            }
        }
    };

    private void dismissTip() {
        if (tipHelper == null) return;
        tipHelper.dismissTip();
    }

    /**
     * Pops the newest session, rewinds the player to its start and hides its mask. A session
     * outside the saved baseline is destroyed; a saved one is disabled, muted and pushed onto
     * undoneSessions so cancel can restore it. Either way, its draft entry is removed and the
     * config is saved.
     */
    public void undoEffect() {
        MLog.info(TAG, "undo effect");
        if (appliedSessions.isEmpty()) {
            MLog.info(TAG, "undo but no session");
            undoButton.setVisibility(View.INVISIBLE);
            return;
        }

        if (getPlayer() == null) {
            MLog.error(TAG, "undo effectHolder == null");
            return;
        }

        getPlayer().pause();
        RecoverEffectSessionInfo session = appliedSessions.pop();
        // 定位到指定位置
        getPlayer().seekTo(session.startPoint);
        seekBar.clearLastStartPoint();
        seekBar.setProgress(session.startPoint);

        // seekbar移除特效
        seekBar.setMaskVisible(session.sessionId, false);

        // Sessions from the baseline are kept in the filter, because cancelEdits may need to
        // re-enable them.
        boolean needRemove = !savedSessions.contains(session);
        if (needRemove) {
            getPlayer().getEffectFilter().removeEffect(session.paramId, session.applyId);
            resourceManager.onEffectRemoved(session);
            getPlayer().removeAudio(session.audioPlayId);
        } else {
            getPlayer().getEffectFilter().setEffectEnabled(session.applyId, false);
            getPlayer().setAudioVolume(session.audioPlayId, 0.0f);
            undoneSessions.push(session);
        }
        MLog.info(TAG, "EffectSession: %s NeedRemove: %s ", session.applyId, needRemove);
        getPlayer().renderLastFrame();//遮罩消失，清理最后一帧

        removeEffectFromDraft(session); //删除session中的特效
        this.updateFilterConfig();

        if (appliedSessions.isEmpty()) {
            undoButton.setVisibility(View.INVISIBLE);
        }

        //统计减
        if (session.effectItem != null) {
            int effectId = session.effectItem.info.id;
            int count = effectCounts.get(effectId) != null ? effectCounts.get(effectId) : 0;
            effectCounts.put(effectId, --count);
        }
    }

    /**
     * Copies the filter's current config into the edit session and saves the draft; an empty
     * config leaves the draft unchanged.
     */
    private void updateFilterConfig() {
        MLog.info(TAG, "updateFilterConfig");
        EffectPlayer effectHolder = getPlayer();
        if (effectHolder == null) {
            MLog.error(TAG, "updateFilterConfig effectHolder == null");
            return;
        }
        //更新FilterConfig
        String filterConfig = effectHolder.getEffectFilter().getFilterConfig();
        if (!TextUtils.isEmpty(filterConfig)) {
            getEffectController().getEditSession().mEffectConfigJson = filterConfig;
            getEffectController().saveDraft(true);
        }
    }


    /**
     * Builds a preview session that is never added to the applied stack. It is placed at the
     * centre with the current transform and config, the player is paused and renders repeatedly,
     * and the applied sessions are disabled until stopPreviewEffect.
     */
    private void startPreviewEffect() {

        //添加一个特效预览
        if (selectedItem == null) {
            return;
        }

        EffectFilter effectFilter = getPlayer().getEffectFilter();
        // newEffectId is used instead of createEffect, and no exclusive tag is passed for the
        // preview.
        int applyId = effectFilter.newEffectId();
        registerEventCallback(applyId);

        previewSession = new RecoverEffectSessionInfo();
        previewSession.sessionId = applyId;
        previewSession.applyId = applyId;
        previewSession.effectItem = selectedItem;

        // The preview's audio call passes applyId where the other calls pass a position. The value
        // it returns is kept, because stopPreviewEffect removes audio by audioPlayId.
        previewSession.audioPlayId = getPlayer().addMagicAudioToPlay(applyId, EffectPathUtils.getAudioPath(selectedItem.effectPath));

        int paramId = effectFilter.setEffectPath(selectedItem.effectPath, applyId, true);
        previewSession.paramId = paramId;

        applyColor(effectFilter, paramId, applyId);

        if (configMap != null && configMap.size() > 0) {
            effectFilter.setEffectConfig(previewSession.applyId, configMap);
        }

        // 预览特效放在触摸区域中心
        float x = toPreviewX(touchArea.getMeasuredWidth() / 2, touchArea.getMeasuredWidth());
        float y = toPreviewY(touchArea.getMeasuredHeight() / 2, touchArea.getMeasuredHeight());
        effectFilter.updateEffectTransform(x, y
                , transformParams.rotation
                , transformParams.scale
                , paramId
                , applyId, true);

        getPlayer().pause();
        getPlayer().startRepeatRender();
        getEditActivity().hideTouchController();
        // 预览时禁用已应用的特效
        setSessionsEnabled(false);
    }

    /**
     * Moves the seek bar, and while a session is recording, sends its mask again with the same
     * session id and the current progress as the end point, so the mask grows during playback.
     */
    @Override
    public void onProgressUpdate(long progress, long duration) {
        seekBar.setProgress(progress);

        if (editStickerSession != null) {
            editStickerSession.endPoint = (int) progress;

            if (!TextUtils.isEmpty(editStickerSession.effectItem.signIconPath)) {
                int exclusive = !TextUtils.equals(editStickerSession.effectItem.exclusiveTag, "-1") ? 1 : 0;

                seekBar.addBitmapMask(editStickerSession.sessionId, editStickerSession.startPoint, editStickerSession.endPoint, editStickerSession.effectItem.signIconPath, exclusive);
            } else {
                int exclusive = !TextUtils.equals(editStickerSession.effectItem.exclusiveTag, "-1") ? 1 : 0;

                seekBar.addColorMask(editStickerSession.sessionId, editStickerSession.startPoint, editStickerSession.endPoint, editStickerSession.effectItem.signColor, exclusive);
            }
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlaybackEnd() {

    }

    /**
     * The shared commit path for touch up, touch cancel and arc completion. It does nothing
     * without a session or player, so a second call after a commit has no effect.
     */
    Runnable finishEditRunnable = new Runnable() {
        @Override
        public void run() {

            EffectPlayer effectHolder = getPlayer();

            if (editStickerSession == null || effectHolder == null) {
                return;
            }

            EventTracker.report("20320", "0003"
                    , String.valueOf(getTypeId()), String.valueOf(iconId), String.valueOf(editStickerSession.effectItem.info.id));

            //停止添加
            getMainHandler().removeCallbacks(this);

            seekBar.setCanTouchSeekBar(true);
            seekBar.hideArcProgress();

            if (effectHolder.isPlaying()) {
                effectHolder.pause();
            }

            //停止添加时，开启预览效果
            effectHolder.setPreviewEnabled(true);

            seekBar.showLastStartPointView();
            // The end point is read from the seek bar after the pause, so the segment ends where
            // playback stopped.
            editStickerSession.endPoint = (int) seekBar.getProgress();
            MLog.debug(TAG, "changeEditStickerEffectParam [startPoint:%d][endPoint:%d]" +
                            "[paramId:%d][effectId:%d]",
                    editStickerSession.startPoint, editStickerSession.endPoint,
                    editStickerSession.paramId, editStickerSession.applyId);

            // Fixes the effect to the segment from start to end, with the item's fade-out
            // duration, on its param and apply ids.
            effectHolder.getEffectFilter().setEffectSegment((long) editStickerSession.startPoint,
                    (long) editStickerSession.endPoint,
                    (long) editStickerSession.effectItem.fadeoutDuration,
                    editStickerSession.paramId,
                    editStickerSession.applyId);

            effectHolder.stopPlayAudio(editStickerSession.audioPlayId, effectHolder.getCurrentTime());

            // The session is pushed, written to the draft and included in the saved config before
            // the field is cleared.
            appliedSessions.push(editStickerSession);
            addEffectToDraft(editStickerSession);
            updateFilterConfig();

            resourceManager.onEffectEnd(editStickerSession);

            // The arc listener is cleared so that a late full turn cannot post another commit.
            sweepProgressView.setSweepAngleListener(null);

            editStickerSession = null;
            undoButton.setVisibility(View.VISIBLE);
            undoButton.requestLayout();
            // The count is kept under the selected item's id; this is the item the session was
            // created from, because the selection cannot change while a session is recording.
            if (selectedItem != null) {
                EffectItem info = selectedItem.info;
                if (info != null) {
                    final int id = info.id;
                    int count = effectCounts.get(id) != null ? effectCounts.get(id) : 0;
                    effectCounts.put(id, ++count);
                }
            }
        }
    };

    /**
     * Logs the current draft entries as (session id, icon id) pairs, then appends the session
     * converted to a draft record and writes the relation to the database.
     */
    private void addEffectToDraft(RecoverEffectSessionInfo sessionInfo) {
        MLog.info(TAG, "addEffectToDraft [id:%d][iconId:%d]", sessionInfo.sessionId, iconId);

        ToMany<RecoverEffectSession> recoSession = getEffectController().getEditSession().mAddedEffects;
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (RecoverEffectSession rs : recoSession) {
            sb.append("(");
            sb.append(rs.mEffectSessionId);
            sb.append(" ");
            sb.append(rs.mIconId);
            sb.append(")");
            sb.append(",");
        }
        sb.append("]");
        MLog.info(TAG, "addEffectToDraft " + sb.toString());
        recoSession.add(RecoverEffectSession.fromSessionData(sessionInfo));
        recoSession.applyChangesToDb();
    }

    /**
     * Finds the entry by indexOf with a freshly converted record, so matching depends on how
     * RecoverEffectSession compares; with no match, only a warning is logged.
     */
    private void removeEffectFromDraft(RecoverEffectSessionInfo sessionInfo) {
        MLog.info(TAG, "removeEffectFromDraft [id:%d][iconId:%d]", sessionInfo.sessionId, iconId);

        ToMany<RecoverEffectSession> recoSession = getEffectController().getEditSession().mAddedEffects;
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (RecoverEffectSession rs : recoSession) {
            sb.append("(");
            sb.append(rs.mEffectSessionId);
            sb.append(" ");
            sb.append(rs.mIconId);
            sb.append(")");
            sb.append(",");
        }
        sb.append("]");
        MLog.info(TAG, "removeEffectFromDraft " + sb.toString());

        int remove = recoSession.indexOf(RecoverEffectSession.fromSessionData(sessionInfo));
        if (remove != -1) {
            recoSession.remove(remove);
            recoSession.applyChangesToDb();
        } else {
            MLog.warn(TAG, "removeEffectFromDraft but not exist");
        }
    }

    /**
     * Transform for new sessions and previews. White means no tint, scale defaults to 1.0, and
     * rotation holds the index from onIndexChanged; resetEditState restores these defaults when
     * another item is chosen.
     */
    class TransformParams {
        int color = Color.WHITE;
        float scale = 1.0f;//[0,+∞]
        int rotation = 0;

        public void reset() {
            color = Color.WHITE;
            scale = 1.0f;
            rotation = 0;
        }
    }
}
