/*
 * Builds and drives the recording page's effect and mini-game features. setRootView creates the
 * entry button, the preload view, the game manager and four delegates that share one lua callback
 * manager; onInit then applies the game's record time mode and registers the game callback.
 * Lifecycle and record callbacks pass on to whichever delegates are still non-null, and release
 * tears them down and nulls most of them. Selection and cancel events from the message binder
 * clear the template panels. Sibling components are looked up by tag string through
 * componentManager.
 */
package com.bi.minivideo.main.camera.record.component.game;

import android.view.View;
import android.view.ViewStub;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.delegate.ExpressionViewDelegate;
import com.bi.minivideo.main.camera.record.delegate.GameExpressionViewDelegate;
import com.bi.minivideo.main.camera.record.delegate.LuaCaptureDelegate;
import com.bi.minivideo.main.camera.record.delegate.RecordTemplateDelegate;
import com.bi.minivideo.main.camera.record.game.PreloadComponent;
import com.bi.minivideo.main.camera.record.game.compoent.ExpressionEntryComponent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.game.entry.EnterGameManager;
import com.bi.minivideo.main.camera.record.game.entry.ExpressionRecordListener;
import com.bi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bytedance.bdtracker.GameItemSelectedEvent;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.CancelExpressionEvent;
import com.bytedance.bdtracker.BaseComponent;
import com.bytedance.bdtracker.LocalVideoComponent;
import com.bytedance.bdtracker.NewMaterialMvEntryComponent;
import com.bytedance.bdtracker.TopBarComponent;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

/**
 * <p>
 * 录制页小游戏（特效）组件
 * </p>
 */
public class RecordGameComponent extends BaseComponent<RecordGameComponentApi> {
    //----------------delegate----------------------
    private RecordTemplateDelegate recordViewDelegate;//录制模板代理类
    private ExpressionViewDelegate expressionViewDelegate;//手动特效代理类
    private GameExpressionViewDelegate gameExpressionViewDelegate;//游戏特效代理类
    private LuaCaptureDelegate gameEntryViewDelegate;//lua 采集代理类

    //------------------lua回调-------------
    @Deprecated
    private LuaCallBackManager luaCallBackManager;//lua call back

    //-----------game-----------------
    private EnterGameManager enterGameManager;


    /**
     * Built from the vs_downloading stub and handed to EnterGameManager, so it must exist before
     * initEnterGameManager runs.
     */
    private PreloadComponent preloadComponent;

    /**
     * Created in initExpressionEntry; the view model reaches it lazily through
     * getExpressionEntryComponent.
     */
    private ExpressionEntryComponent expressionEntryComponent;

    /**
     * 初始化小游戏管理器
     */
    private void initEnterGameManager() {
        // Relies on preloadComponent already being set, which initGameViews guarantees by calling
        // initPreloadComponent first.
        enterGameManager = new EnterGameManager(
                activity, getRecordProcessComponent(), presenter, preloadComponent, recordModel);
        enterGameManager.hideGameList();
    }

    /**
     * 初始化lua事件回调管理器
     */
    private void initLuaCallBackManager() {
        luaCallBackManager = new LuaCallBackManager();
    }

    /**
     * 清除录制模板的面板
     */
    private void clearRecordViewDelegate() {
        if (recordViewDelegate != null) {
            recordViewDelegate.clearPanels();
        }
    }

    /**
     * 同步录制小游戏组件的状态
     * --音乐
     */
    private void syncRecordState() {
        //同步当前视频的音乐路径
        AxisCenter.Companion.getService(IExpressionCore.class).setCurrentMusicPath(recordModel.mMusicPath);

        // After the music path is pushed to the expression core, the process component is marked
        // music-pending and the local video entry refreshed; each step is skipped when its
        // component is not found.
        RecordProcessComponent recordProcessComponent = getRecordProcessComponent();
        if (recordProcessComponent != null) {
            recordProcessComponent.markMusicPending();
        }
        LocalVideoComponent localVideoComponent = getLocalVideoComponent();
        if (localVideoComponent != null) {
            localVideoComponent.refreshEntry();
        }
    }

    /**
     * 注册小游戏处理回调，采集状态不为 2 时分发入口参数
     */
    private void registerGameListener() {
        // Requires enterGameManager from setRootView, so onInit must run after setRootView.
        enterGameManager.setCallback(processListener);
        // A null presenter or a state of 2 skips dispatch, but the callback stays registered so later
        // game events still arrive.
        if (presenter == null || presenter.getCaptureState() == 2) {
            return;
        }
        // Music state is synced only when dispatchEntry reports success.
        boolean isDispatchSuccess = enterGameManager.dispatchEntry();
        if (isDispatchSuccess) {
            syncRecordState();
        }
    }

    /**
     * 设置录制时长
     * --根据游戏参数中的 recordTimeMode 修改录制时长
     */
    private void applyRecordTimeMode() {
        if (enterGameManager == null) {
            return;
        }
        // The game parameters come from the manager built in setRootView.
        RecordGameParam params = enterGameManager.getGameParam();
        MLog.info("RecordGameComponent", "setRecordDuringMode:" + params.recordTimeMode);
        // A negative mode leaves the top bar's capture max time as it is.
        if (params.recordTimeMode < 0) return;
        TopBarComponent topBarComponent = (TopBarComponent) componentManager.getComponent("TopBarComponent");
        if (topBarComponent == null) {
            MLog.error("RecordGameComponent", "TopBarComponent is null!");
            return;
        }
        // Modes 0 and 1 are passed through as is; for example recordTimeMode 1 calls
        // setCaptureMaxTime(1), while 5 is only logged and changes nothing.
        if (params.recordTimeMode == 0) {
            topBarComponent.setCaptureMaxTime(0);
        } else if (1 == params.recordTimeMode) {
            topBarComponent.setCaptureMaxTime(1);
        } else {
            MLog.info("RecordGameComponent", "unknow record time mode:" + params.recordTimeMode);
        }
    }

    /**
     * 初始化录制特效控制器代理类
     *
     * @param rootView
     */
    private void initExpressionDelegates(View rootView) {
        //--手动特效--
        expressionViewDelegate = new ExpressionViewDelegate(presenter, recordModel, activity);
        // Both game delegates below are built with the same luaCallBackManager, so
        // initLuaCallBackManager must already have run.
        expressionViewDelegate.setComponentManager(componentManager);

        //--游戏特效--
        gameExpressionViewDelegate = new GameExpressionViewDelegate(recordModel, presenter, luaCallBackManager);
        gameExpressionViewDelegate.setComponentRegistry(componentManager);
        gameEntryViewDelegate = new LuaCaptureDelegate(recordModel, presenter, luaCallBackManager);
        // The lambda reads recordViewDelegate when it fires, and the field is assigned only after
        // this line, so the listener must not fire before initExpressionDelegates returns.
        gameEntryViewDelegate.setListener(() -> recordViewDelegate.cancelMusicEntryRefresh());
        //--录制模板--
        recordViewDelegate = new RecordTemplateDelegate(recordModel, presenter, luaCallBackManager, rootView, activity);
    }

    /**
     * 通知素材 MV 入口组件
     */
    private void resumeMaterialMv() {
        BaseComponent baseComponent = componentManager.getComponent("NewMaterialMvEntryComponent");
        // The MV entry is refreshed only when the tag resolves to a NewMaterialMvEntryComponent.
        if (baseComponent != null && baseComponent instanceof NewMaterialMvEntryComponent) {
            ((NewMaterialMvEntryComponent) baseComponent).refreshMvEntry();
        }
    }


    /**
     * 获取本地视频组件
     *
     * @return
     */
    private LocalVideoComponent getLocalVideoComponent() {
        return (LocalVideoComponent) componentManager.getComponent("LocalVideoComponent");
    }


    /**
     * 获取录制进度组件
     *
     * @return
     */
    private RecordProcessComponent getRecordProcessComponent() {
        return (RecordProcessComponent) componentManager.getComponent("RecordProcessComponent");
    }

    @Override
    public void setRootView(View view) {
        // Order matters: the lua manager must exist before the delegates are built, and
        // initGameViews creates enterGameManager, which the entry button's click handler and
        // onInit both use.
        super.setRootView(view);
        initLuaCallBackManager();
        initGameViews(view);
        initExpressionDelegates(view);
    }

    @Override
    public String getTag() {
        return "RecordGameComponent";
    }

    @Override
    public void onInit() {
        //设置录制时间
        applyRecordTimeMode();
        //初始化游戏数据回调监听
        registerGameListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onResume();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.onResume();
        }

        if (enterGameManager != null) {
            // This lifecycle callback pauses the game while the delegates resume; the pairing with
            // onRecordStop() below is kept as is.
            enterGameManager.pauseGame();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onPauseRecord();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.onPause();
        }

        if (recordViewDelegate != null) {
            // Paired with onPause in onRecordStop(); these two calls are swapped relative to the other
            // delegates.
            recordViewDelegate.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (expressionViewDelegate != null) {
            expressionViewDelegate.resetFilterForCapture();
        }

        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onStopExpression();
        }

        if (recordViewDelegate != null) {
            recordViewDelegate.stopAllComponents();
        }
    }

    @Override
    public void onRecordFinish() {
        super.onRecordFinish();
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onStopExpression();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.setEmptyFilter();
        }
    }

    @Override
    protected RecordGameComponentApiImpl createViewModel() {
        // Passing this lets the view model fetch the entry component lazily, after setRootView has
        // created it.
        return new RecordGameComponentApiImpl(RecordGameComponent.this);
    }

    /**
     * 下载配置情况
     *
     * @param rootView
     */
    private void initPreloadComponent(View rootView) {
        ViewStub preloadViewStub = rootView.findViewById(R.id.vs_downloading);
        preloadComponent = new PreloadComponent(preloadViewStub);
    }


    /**
     * 重置特效入口按钮
     */
    public void resetGameEntry() {
        // The 0 is forwarded to the entry component's setVisibility, and then the entry is set
        // fully opaque and clickable; both calls do nothing if the entry component is absent.
        getViewModel().setExpressionAlpha(0);
        getViewModel().enableExpressionBtn();
    }

    @Override
    public void onReset() {
        super.onReset();
        // Expressions are reset and the game expression view recovered before the running game is
        // stopped.
        if (expressionViewDelegate != null) {
            expressionViewDelegate.resetExpression();
        }
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.recoverGameExpressionView();
        }
        if (enterGameManager != null) {
            enterGameManager.stopGame();
        }
    }

    @Override
    public void release() {
        super.release();
        // The game manager, entry and preload components are released but their fields are kept.
        if (enterGameManager != null) {
            enterGameManager.release();
        }
        if (expressionEntryComponent != null) {
            expressionEntryComponent.release();
        }
        if (preloadComponent != null) {
            preloadComponent.release();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.release();
            // Nulling each delegate makes later lifecycle callbacks skip it through their null
            // checks.
            expressionViewDelegate = null;
        }
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.release();
            gameExpressionViewDelegate = null;
        }
        if (gameEntryViewDelegate != null) {
            gameEntryViewDelegate.release();
            gameEntryViewDelegate = null;
        }

        if (recordViewDelegate != null) {
            recordViewDelegate.release();
            recordViewDelegate = null;
        }

        // The shared lua manager is cleared last, after the three delegates built with it have
        // been released.
        if (luaCallBackManager != null) {
            luaCallBackManager.removeAllListeners();
            luaCallBackManager = null;
        }
    }

    /**
     * 小游戏特效处理进度回调
     */
    private ExpressionRecordListener.ExpressionCallback processListener
            = new ExpressionRecordListener.ExpressionCallback() {
        // Progress is only logged at debug level.
        @Override
        public void onProgress(int progress) {
            MLog.debug("RecordGameComponent", "onProcessing");
        }

        /**
         *  特效开始处理
         */
        @Override
        public void onMaterialSelected(int itemId) {
            MLog.info("RecordGameComponent", "onProcessStart:" + itemId);
            //禁用音乐入口
            ((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryClickable(false);
            // The flag lives in the shared recordModel, so the delegates built with the same model
            // can see it.
            recordModel.isExpressionProcessing = true;
        }

        /**
         * 特效处理成功
         */
        @Override
        public void onItemReady(int itemId) {
            MLog.info("RecordGameComponent", "onProcessSuc:" + itemId);
        }

        @Override
        public void onError(String errorMsg) {
            MLog.info("RecordGameComponent", "onError:" + errorMsg);
        }
    };

    @MessageBinding
    public void onClear(CancelExpressionEvent clearEvent) {
        // onClear and onIemClick both just clear the template panels, and the SlyBinder calls them
        // for their bound events.
        clearRecordViewDelegate();
    }

    @MessageBinding
    public void onIemClick(GameItemSelectedEvent itemClickEvent) {
        clearRecordViewDelegate();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (expressionViewDelegate != null) {
            // Only the manual effect delegate takes part in onStart, where it resumes its music.
            expressionViewDelegate.resumeMusic();
        }
    }

    public void resetFilter() {
        if (expressionViewDelegate != null) {
            expressionViewDelegate.resetFilter();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();

        if (gameExpressionViewDelegate != null) {
            // The game delegate is told first, and then the manual effect's extended info is saved
            // for this take.
            gameExpressionViewDelegate.onRecordStart();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.saveExpressionExtendInfo();
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();

        if (gameExpressionViewDelegate != null) {
            // Each delegate is paused or stopped, and then the game manager resumes the game.
            gameExpressionViewDelegate.onPauseExpression();
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.onStop();
        }
        if (recordViewDelegate != null) {
            recordViewDelegate.onPause();
        }

        if (enterGameManager != null) {
            enterGameManager.resumeGame();
        }
    }

    /**
     * 准备游戏
     */
    public void prepareGame() {
        if (enterGameManager != null) {
            // Does nothing until setRootView has created the game manager.
            enterGameManager.initExpressionTypes();
        }
    }

    /**
     * 获取特效bar按钮组件
     *
     * @return
     */
    public ExpressionEntryComponent getExpressionEntryComponent() {
        return expressionEntryComponent;
    }

    /**
     * 处理返回事件
     * 游戏显示中时返回游戏列表并消费该事件
     *
     * @return
     */
    public boolean handleBackPressed() {
        // Returns true when a showing game is swapped back to the game list, which consumes the
        // back press; otherwise the caller handles it.
        if (enterGameManager != null && enterGameManager.isGameShowing()) {
            enterGameManager.showGameList();
            return true;
        }
        return false;
    }

    /**
     * 启动游戏
     */
    public void startGame() {
        if (enterGameManager != null) {
            // The config component is shown and music synced only when no game is showing, so
            // repeated calls while a game is up are ignored.
            if (!enterGameManager.isGameShowing()) {
                enterGameManager.showConfigComponent();
                syncRecordState();
            }
        }
    }

    /**
     * 初始化游戏控件
     *
     * @param rootView
     */
    private void initGameViews(View rootView) {
        //加载特效入口按钮
        initExpressionEntry(rootView);
        //加载下载配置组件
        initPreloadComponent(rootView);
        //初始化小游戏管理器
        initEnterGameManager();
    }

    /**
     * 特效列表 入口
     *
     * @param rootView
     */
    private void initExpressionEntry(View rootView) {
        // The click handler uses enterGameManager, which initGameViews creates right after this
        // method.
        expressionEntryComponent = new ExpressionEntryComponent(rootView);
        expressionEntryComponent.setOnClickListener(v -> {
            // A tap that CommonUtils.isFastClick(800L) reports as fast is ignored entirely,
            // including the statistics report and the MV refresh.
            if (!CommonUtils.isFastClick(800L)) {//防抖
                KLog.c("RecordGameComponent", "game onclick");
                enterGameManager.showConfigComponent();
                syncRecordState();
                StatisticReporter.reportCameraTimes6();
                resumeMaterialMv();
            }
        });
    }

    /**
     * 速度档位变化时通知各特效代理
     *
     * @param position
     */
    public void onPositionChanged(int position) {
        // The speed change goes to lua only when both game delegates exist, tagged with
        // recordModel.currentGameID and the new position.
        if (gameEntryViewDelegate != null && gameExpressionViewDelegate != null) {
            gameEntryViewDelegate.sendSpeedChange(recordModel.currentGameID, position);
        }
        if (gameExpressionViewDelegate != null) {
            // Each delegate then reapplies speed on its own, so one missing delegate does not
            // block the others.
            gameExpressionViewDelegate.applySpeed();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.updateMusicSpeed();
        }
    }

    public void setGameParams(String selectedClass, String selectedResId) {
        if (enterGameManager != null) {
            // Forwards the selected class and resource id to the game manager, and does nothing
            // before setRootView.
            enterGameManager.selectExpression(selectedClass, selectedResId);
        }
    }
}
