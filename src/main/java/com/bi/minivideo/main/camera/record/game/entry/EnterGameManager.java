/*
 * Sets up and coordinates the game and expression entry for a recording screen. The constructor
 * wires an ExpressionRecordPresenter into GameComponent and PreloadComponent, creates a
 * GuideHelper and registers on EventBus. It also fills a RecordGameParam from the intent's
 * "bundle" extra and resets TopicDataManager to that topic. dispatchEntry later routes that
 * parameter to the config list, an expression preload or a music preload. onGuideShow hides or
 * restores the game list around guide dialogs. After release, methods that check activity or
 * preloadComponent do nothing.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.basesdk.util.ParseUtils;
import com.bi.minivideo.main.camera.record.TopicDataManager;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.game.PreloadComponent;
import com.bi.minivideo.main.camera.record.game.compoent.GameComponent;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.GuideShowEvent;
import com.bytedance.bdtracker.RecordPresenter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class EnterGameManager {

    private FragmentActivity activity;

    private GameComponent gameComponent;

    private ExpressionRecordPresenter expressionPresenter;

    private PreloadComponent preloadComponent;

    /**
     * Assigned only here and then mutated in place, so getGameParam, dispatchEntry and
     * selectExpression all share one object.
     */
    private RecordGameParam gameParam = new RecordGameParam();

    /**
     * Handed to preloadComponent.startPreload on every expression preload. Set it before
     * dispatchEntry or selectExpression for it to receive progress; release clears it.
     */
    private ExpressionRecordListener.ExpressionCallback callback;

    private GuideHelper guideHelper;

    private RecordProcessComponent processComponent;

    public EnterGameManager(FragmentActivity activity, RecordProcessComponent processComponent,
            RecordPresenter recordPresenter, PreloadComponent preloadComponent, RecordModel recordModel) {
        // Registration lets onGuideShow receive GuideShowEvent; release removes the observer.
        EventBus.Companion.register(this);
        this.activity = activity;
        this.preloadComponent = preloadComponent;
        this.processComponent = processComponent;
        expressionPresenter = new ExpressionRecordPresenter(recordPresenter, processComponent.rootView);
        gameComponent = GameComponent.newInstance(processComponent.rootView);
        gameComponent.setPresenter(expressionPresenter);
        gameComponent.setRecordModel(recordModel);
        // The presenter is bound here and unbound in release, after which preloadComponent is
        // null.
        this.preloadComponent.bind(expressionPresenter);
        guideHelper = new GuideHelper(this.activity.getSupportFragmentManager());

        // Every value arrives as a string. The toInt calls default to -1 when a value is missing
        // or unparseable, e.g. "op" absent gives operate -1. With no bundle at all, gameParam
        // keeps its defaults.
        Bundle bundle = activity.getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            gameParam.materialId = ParseUtils.toInt(bundle.getString("materialId"), -1);
            gameParam.mArrayMaterialIds = ParseUtils.toIntArray(bundle.getString("materialIds"));

            gameParam.materialType = bundle.getString("materialType");
            gameParam.resourceType = ParseUtils.parseInt(bundle.getString("resourceType"));
            gameParam.topic = bundle.getString("topic");
            gameParam.musicId = ParseUtils.toInt(bundle.getString("musicId"), -1);
            gameParam.operate = ParseUtils.toInt(bundle.getString("op"), -1);
            gameParam.recordTimeMode = ParseUtils.toInt(bundle.getString("recordMode"), -1);
        }
        // Clearing before appending leaves only this entry's topic; a null topic appends an empty
        // string.
        TopicDataManager.INSTANCE.clear();
        TopicDataManager.INSTANCE.append(gameParam.topic == null ? "" : gameParam.topic);
    }

    /**
     * Becomes a no-op after release, because preloadComponent is set to null there.
     */
    private void preloadExpression() {
        if (preloadComponent != null) {
            preloadComponent.startPreload(gameParam, callback);
        }
    }

    private void preloadMusic() {
        if (preloadComponent != null) {
            preloadComponent.startMusicRecord(gameParam);
        }
    }

    public void setCallback(ExpressionRecordListener.ExpressionCallback callback) {
        this.callback = callback;
    }

    public RecordGameParam getGameParam() {
        return gameParam;
    }

    /**
     * Delegates to gameComponent.hideComponent with the activity's fragment manager; does nothing
     * once activity is cleared.
     */
    public void showGameList() {
        if (activity != null) {
            gameComponent.hideComponent(activity.getSupportFragmentManager());
        }
    }

    /**
     * Delegates to gameComponent.initComponent; does nothing once activity is cleared.
     */
    public void hideGameList() {
        if (activity != null) {
            gameComponent.initComponent(activity.getSupportFragmentManager());
        }
    }

    public boolean isGameShowing() {
        if (activity != null) {
            return gameComponent.isComponentShown();
        }
        return false;
    }

    /**
     * pauseGame, resumeGame and stopGame all make the same requestRefresh call.
     */
    public void pauseGame() {
        gameComponent.requestRefresh();
    }

    public void release() {
        // The observer is removed before activity is nulled, because onGuideShow calls
        // activity.getSupportFragmentManager().
        EventBus.Companion.removeObserver(this);
        if (gameComponent != null) {
            gameComponent.clearPresenter();
        }
        if (preloadComponent != null) {
            preloadComponent.unbind();
            preloadComponent = null;
        }
        if (expressionPresenter != null) {
            expressionPresenter.unregisterEventBus();
        }
        if (guideHelper != null) {
            guideHelper.release();
        }
        activity = null;
        processComponent = null;
        callback = null;
    }

    public void resumeGame() {
        gameComponent.requestRefresh();
    }

    public void stopGame() {
        gameComponent.requestRefresh();
    }

    // 派发业务用户意图到指定模块，表情素材优先于音乐处理
    public boolean dispatchEntry() {
        // Returns true only on the config path. Example: materialType "expression", materialId 5,
        // op 2, no materialIds gives selectGroup(5), shows the list and returns true. The same
        // material with op -1 preloads and returns false. A non-expression entry with musicId 7
        // preloads music and returns false.
        if (gameParam == null) {
            return false;
        }
        if (isExpressionMaterial(gameParam)) {
            if (isConfigOperate(gameParam)) {  //配置 or 预下载
                KLog.info("EnterGameManager", "showConfigComponent materialId=%d", gameParam.materialId);
                int[] mArrayMaterialIds = gameParam.mArrayMaterialIds;
                // A non-empty id array takes precedence over the single materialId.
                if (mArrayMaterialIds != null && mArrayMaterialIds.length > 0) {
                    gameComponent.applyIndexes(mArrayMaterialIds);
                } else {
                    gameComponent.selectGroup(gameParam.materialId);
                }
                showConfigComponent();
                return true;
            } else {
                preloadExpression();
            }
        } else if (hasMusic(gameParam)) {
            preloadMusic();
        }
        return false;
    }

    public void showConfigComponent() {
        if (activity != null) {
            gameComponent.showComponent(activity.getSupportFragmentManager());
        }
    }

    @MessageBinding
    public void onGuideShow(GuideShowEvent event) {
        // A shown guide hides a visible game list. A dismissed guide reopens a hidden list and
        // marks music as pending, so the list comes back after the guide closes.
        MLog.debug("EnterGameManager", "onGuideShow:" + (event == null ? "null event" : "isShow" + event.show));
        boolean isShowing = false;
        if (event.show) {
            if (gameComponent != null) {
                isShowing = gameComponent.isComponentShown();
                if (isShowing) {
                    gameComponent.hideComponent(activity.getSupportFragmentManager());
                }
            }
        } else {
            if (gameComponent != null) {
                isShowing = gameComponent.isComponentShown();
                if (!isShowing) {
                    showConfigComponent();
                    // processComponent is null after release, so the pending mark is skipped then.
                    if (processComponent != null) {
                        processComponent.markMusicPending();
                    }
                }
            }
        }

        MLog.info("EnterGameManager", "mGameListComponent isShowing:" + isShowing);
    }

    /**
     * The type is trimmed and compared case-sensitively, and the id must be positive. " expression
     * " with id 3 passes; "Expression", or an id of 0 or -1, fails.
     */
    private boolean isExpressionMaterial(RecordGameParam gameParam) {
        if (gameParam == null) {
            return false;
        }
        String tempType = gameParam.materialType;
        if (FP.empty(tempType)) {
            return false;
        }
        if ("expression".equals(tempType.trim())) {
            if (gameParam.materialId > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parse default of -1 and an id of 0 both count as no music.
     */
    private boolean hasMusic(RecordGameParam gameParam) {
        if (gameParam == null) {
            return false;
        }
        if (gameParam.musicId > 0) {
            return true;
        }
        return false;
    }

    /**
     * Only operate value 2 selects the config path; any other value, including the -1 default,
     * leads to a preload.
     */
    private boolean isConfigOperate(RecordGameParam gameParam) {
        if (gameParam == null) {
            return false;
        }
        if (2 == gameParam.operate) {
            return true;
        }
        return false;
    }

    /**
     * Setting materialType to "expression" makes later isExpressionMaterial checks match. The
     * preload runs before the presenter is asked to auto-select the id or items just stored.
     */
    public void selectExpression(String materialId, String arrayMaterialIds) {
        gameParam.materialId = ParseUtils.parseInt(materialId);
        gameParam.mArrayMaterialIds = ParseUtils.toIntArray(arrayMaterialIds);
        gameParam.materialType = "expression";
        preloadExpression();
        if (expressionPresenter != null) {
            expressionPresenter.autoSelectById();
            expressionPresenter.autoSelectItems();
        }
    }

    /**
     * Both types are cleared first, then a none-selected event is sent for each.
     */
    public void initExpressionTypes() {
        if (expressionPresenter != null) {
            expressionPresenter.clearSelection(GroupExpandJson.ExpressionType.EFFECT);
            expressionPresenter.clearSelection(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
            expressionPresenter.sendNoneItemSelectEvent(GroupExpandJson.ExpressionType.EFFECT);
            expressionPresenter.sendNoneItemSelectEvent(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        }
    }
}
