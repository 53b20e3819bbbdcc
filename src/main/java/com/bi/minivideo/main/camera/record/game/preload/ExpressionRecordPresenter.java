/*
 * Drives the expression picker on the record screen: it loads items through a GameModel, keeps one
 * selected item per expression type, downloads materials on demand and announces selections on the
 * Sly event bus. Data arrives through onDataLoaded, which shows it in the view and then runs any
 * pending auto-selection by a single id or an id array. selectItem clears the item's type, marks
 * the item selected and then either fetches its material or applies it at once; download progress
 * returns through onStateChanged, which updates the item's flags and the view. The GameItem
 * instances held by GameModel are shared state that clearSelection, the view and the download
 * handlers all read and write. Tips from selected items are shown at once or deferred while a
 * preload component is visible.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.image.util.OssImageCompressureUtil;
import com.bi.baseui.utils.CustomToast;
import com.bi.baseui.utils.PromptUtil;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.GameModel;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameGroupState;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.setting.RecordSettingMenu;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.utils.HiicatReporter;
import com.bytedance.bdtracker.RecordStartEvent2;
import com.bytedance.bdtracker.GameItemSelectedEvent;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.CancelExpressionEvent;
import com.bytedance.bdtracker.GameItemReadyEvent;
import com.bytedance.bdtracker.GameItemProgressEvent;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.GameItemWrapper;
import com.bytedance.bdtracker.DraftResumeNewEvent;
import com.bytedance.bdtracker.RecordPresenter;
import com.bytedance.bdtracker.GameItemDownloadFailedEvent;
import com.bytedance.bdtracker.ExpressionUnavailableEvent;
import com.bytedance.bdtracker.BasePresenter;
import com.bytedance.bdtracker.GameItemClickEvent;
import com.bytedance.bdtracker.PreloadComponentHideEvent;
import com.bytedance.bdtracker.PreloadComponentShowEvent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

public class ExpressionRecordPresenter extends BasePresenter<PreloadView> implements GameModel.GameModelListener, FetchMaterialZipHelper.StateListener {
    /**
     * Owner of every GameItem shown in the panel; selection and download flags are written
     * directly on its items.
     */
    private GameModel expressionData;

    /**
     * Source of the capture state and of the Activity used for tips; nulled by unregisterEventBus,
     * after which isRecording is false and showTip does nothing.
     */
    private RecordPresenter recordController;
    /**
     * Set once the entry icon has been loaded or a draft resume has chosen items, so
     * loadEntryIconIfNeeded replaces the icon at most once per presenter.
     */
    private boolean autoSelectDone = false;

    /**
     * Single pending auto-select id; -1 means none, and applyAutoSelect resets it to -1 so the
     * selection runs once.
     */
    private int autoSelId = -1;
    private int autoSelIndex = -1;
    /**
     * Pending id array for multi-selection, set to null by autoSelectItems after one pass;
     * negative entries are skipped.
     */
    private int[] autoSelIds = null;
    /**
     * Created lazily by showTip; dismissTip does nothing until the first tip has been shown.
     */
    private PromptUtil tipHelper;

    /**
     * The view must contain expression_btn_icon; if the lookup returns null, loadEntryIconIfNeeded
     * simply never loads an icon. Subscription happens here, so unregisterEventBus must be called
     * when the screen goes away.
     */
    public ExpressionRecordPresenter(RecordPresenter pre, View view) {
        this.recordController = pre;
        expressionData = new GameModel();
        expressionData.setListener(this);
        registerEventBus();
        iconView = view.findViewById(R.id.expression_btn_icon);
        preLoadShowing = false;
    }

    /**
     * Apply auto-select activation logic for a single GameItem.
     */
    private void applyAutoSelect(GameItem item) {
        // Reset before anything else, so a null item also consumes the pending id and the next
        // data load does not retry it.
        autoSelId = -1;
        if (item == null) {
            if (getMvpView() != null) {
                getMvpView().hideLoading();
            }
            MLog.error("ExpressionRecordPresenter", "getAutoSelectItem null");
            Sly.Companion.postMessage(new ExpressionUnavailableEvent());
            return;
        }
        // findItemIndex returns 0 both for the first position and for a miss, so the view's
        // progress update may point at index 0 when the item is absent from its category list.
        autoSelIndex = findItemIndex(item.type, item.categoryID, item.id);
        if (getMvpView() != null) {
            getMvpView().onProgressUpdate(autoSelIndex, item.categoryID);
        }
        // The click event goes out before selectItem, so bus listeners see the click even when
        // selectItem returns early because the item is already selected.
        Sly.Companion.postMessage(new GameItemClickEvent(item.categoryID, autoSelIndex, item));
        selectItem(autoSelIndex, item);
    }

    /**
     * Cancel any currently visible prompt popup.
     */
    private void dismissTip() {
        if (tipHelper == null) {
            return;
        }
        tipHelper.dismissTip();
    }

    /**
     * Collect GameItems matching autoSelIds by searching EFFECT and MUSIC_MAGIC lists.
     * Also logs every matched item.
     */
    private ArrayList<GameItem> collectAutoSelectItems() {
        ArrayList<GameItem> result = new ArrayList<>(2);
        // Each id is searched in both lists, so an id present in EFFECT and MUSIC_MAGIC adds two
        // items; for ids {12, -1, 30}, -1 is skipped and 12 and 30 add one entry per list that
        // holds them.
        for (int autoId : autoSelIds) {
            if (autoId < 0) {
                continue;
            }
            for (int index = 0; index < expressionData.getItems(GroupExpandJson.ExpressionType.EFFECT).size(); index++) {
                GameItem game = expressionData.getItems(GroupExpandJson.ExpressionType.EFFECT).get(index);
                if (game.id == autoId) {
                    result.add(game);
                    KLog.c("ExpressionRecordPresenter", "target effect==" + game.id + " " + index);
                    break;
                }
            }
            for (int index = 0; index < expressionData.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).size(); index++) {
                GameItem game = expressionData.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).get(index);
                if (game.id == autoId) {
                    result.add(game);
                    KLog.c("ExpressionRecordPresenter", "target music effect==" + game.id + " " + index);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Search EFFECT then MUSIC_MAGIC lists for the item matching autoSelId.
     */
    private GameItem findAutoSelectItem() {
        // EFFECT wins when both lists contain the id, because the first match returns at once.
        for (int index = 0; index < expressionData.getItems(GroupExpandJson.ExpressionType.EFFECT).size(); index++) {
            GameItem gameItem = expressionData.getItems(GroupExpandJson.ExpressionType.EFFECT).get(index);
            if (gameItem.id == autoSelId) {
                return gameItem;
            }
        }
        for (int index = 0; index < expressionData.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).size(); index++) {
            GameItem gameItem = expressionData.getItems(GroupExpandJson.ExpressionType.MUSIC_MAGIC).get(index);
            if (gameItem.id == autoSelId) {
                return gameItem;
            }
        }
        return null;
    }

    /**
     * First EFFECT item's thumbnail URL, used for the entry-button icon.
     */
    private String getFirstEffectThumb() {
        List<GameItem> effects = expressionData.getItems(GroupExpandJson.ExpressionType.EFFECT);
        // Returns an empty string rather than null when there are no effects, which
        // loadEntryIconIfNeeded treats as nothing to load.
        if (effects.size() > 0) {
            return effects.get(0).mGame.thumb;
        }
        return "";
    }

    /**
     * True while recording is in progress.
     */
    private boolean isRecording() {
        return recordController != null && recordController.getCaptureState() == 2;
    }

    /** Register this presenter with the event bus for @MessageBinding dispatch. */
    private void registerEventBus() {
        Sly.Companion.subscribe(this);
    }

    /**
     * Set the ids of the items which should be selected automatically once the data is loaded.
     */
    public void setAutoSelectIds(int[] autoIds) {
        this.autoSelIds = autoIds;
    }

    public void setAutoSelId(int autoSelId) {
        this.autoSelId = autoSelId;
    }

    /**
     * Only hands off to GameModel.loadGameList; new data reaches this presenter through
     * onDataLoaded or onError.
     */
    public void clearExpressionData() {
        expressionData.loadGameList();
    }

    /**
     * Posts a CancelExpressionEvent for the type; for EFFECT this presenter's own onCancelEffect
     * also receives it and drops any deferred tip.
     */
    public void sendNoneItemSelectEvent(GroupExpandJson.ExpressionType type) {
        CancelExpressionEvent itemSelectEvent = new CancelExpressionEvent(type);
        MLog.info("ExpressionRecordPresenter", "sendNoneItemSelectEvent");
        Sly.Companion.postMessage(itemSelectEvent);
        HiicatReporter.INSTANCE.clearMaterial();
    }

    /**
     * use this method to select expression by id
     */
    public void autoSelectById() {
        MLog.info("ExpressionRecordPresenter", "autoSelId:" + autoSelId);
        if (autoSelId == -1) {
            return;
        }

        // A null result from the search is handled inside applyAutoSelect, which reports
        // ExpressionUnavailableEvent.
        applyAutoSelect(findAutoSelectItem());
    }

    /**
     * select expression from 'autoSelect' array
     *
     * @see #autoSelectById()
     */
    public void autoSelectItems() {
        if (autoSelIds == null || autoSelIds.length == 0) {
            return;
        }

        // The array is cleared right after collection, so a second call, for example from a later
        // data load, does nothing even when no item matched.
        ArrayList<GameItem> autoItems = collectAutoSelectItems();
        autoSelIds = null;
        if (FP.empty(autoItems)) {
            if (getMvpView() != null) {
                getMvpView().hideLoading();
            }
            MLog.error("ExpressionRecordPresenter", "getAutoSelectArrayItems null");
            Sly.Companion.postMessage(new ExpressionUnavailableEvent());
            return;
        }

        // Items are selected in list order and each selectItem clears its own type, so with two
        // matches of the same type only the last stays selected; an earlier one whose download
        // finishes later is skipped by the isSelected check in applySelectedItem.
        for (GameItem item : autoItems) {
            int index = findItemIndex(item.type, item.categoryID, item.id);
            if (getMvpView() != null) {
                getMvpView().onProgressUpdate(index, item.categoryID);
            }
            Sly.Companion.postMessage(new GameItemClickEvent(item.categoryID, index, item));
            selectItem(index, item);
        }
    }

    @MessageBinding
    public void onCancelEffect(final CancelExpressionEvent cancel) {
        // Only EFFECT cancellations matter here; a MUSIC_MAGIC cancel leaves the tip state
        // untouched.
        if (cancel == null || cancel.getExpressionType() != GroupExpandJson.ExpressionType.EFFECT) {
            return;
        }

        dismissTip();
        // The deferred tip belongs to the cancelled effect, so it is dropped rather than shown on
        // the next hide event.
        pendingTip = null;
        preLoadShowing = false;
    }

    /**
     * @param gameEvent gamemodel from draft
     */
    @Deprecated
    @MessageBinding
    public void onDraftResume(final GameItemWrapper gameEvent) {
        // Sets autoSelId only for applyAutoSelect to reset it again, so the draft item is selected
        // once and not again on the next data load.
        if (gameEvent!= null && gameEvent.gameItem != null) {
            autoSelId = gameEvent.gameItem.id;
            applyAutoSelect(gameEvent.gameItem);
        }
    }

    @MessageBinding
    public void onDraftResumeNew(DraftResumeNewEvent gameEvent) {
        // Setting autoSelectDone stops loadEntryIconIfNeeded from replacing the entry icon with
        // the first effect's thumbnail after a draft resume.
        if (gameEvent != null && gameEvent.gameIds != null && gameEvent.gameIds.size() > 0) {
            autoSelectDone = true;
            KLog.c("ExpressionRecordPresenter", "onDraftResumeNew autoSelId: %s -> %s " +autoSelId + " " +gameEvent.gameIds.size());
            int[] ids = new int[gameEvent.gameIds.size()];
            for (int i = 0; i < gameEvent.gameIds.size(); i++) {
                // Each id is cast to String and parsed, so a non-numeric entry throws
                // NumberFormatException out of this handler before any id is stored.
                ids[i] = Integer.parseInt((String) gameEvent.gameIds.get(i));
            }
            setAutoSelectIds(ids);
            // With data already cached the items are selected at once; otherwise the ids wait in
            // autoSelIds until handleDataBack runs autoSelectItems for a load reported from 2 or
            // 3.
            if (expressionData != null && expressionData.hasCachedData()) {
                autoSelectItems();
            }
        }
    }

    @Override
    public void onError(int from) {
        // A load failure reaches the view as a fresh, empty GameData; nothing is shown when no
        // view is attached.
        MLog.info("ExpressionRecordPresenter", "onError from:" + from);
        if (getMvpView() != null) {
            getMvpView().onDataReady(new GameData());
        }
    }
    private ImageView iconView;

    /**
     * Returns true when the item is null, when the small-video core reports record break points,
     * or when the expression core forbids music expressions. setItemEnable only records which
     * check hit, with 3 overriding 2, and is used for the log line alone.
     */
    private boolean isExpressionDisabled(GameItem item) {
        if (item == null) {
            MLog.info("ExpressionRecordPresenter", "[isExpressionEnable] music expression disable, data is null! ");
            return true;
        }
        int setItemEnable = 0;
        final ISmallVideoCore smallVideoCore = AxisCenter.Companion.getService(ISmallVideoCore.class);
        if (smallVideoCore.getRecordBreakPoints() > 0) {
            setItemEnable = 2;
        }
        final IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
        if (expressionCore != null && expressionCore.isMusicExpressionForbidden()) {
            setItemEnable = 3;
        }
        if (setItemEnable > 0) {
            MLog.info("ExpressionRecordPresenter",
                    "[isExpressionEnable] music expression disable, setItemEnable=" + setItemEnable + ", id=" + item.id);
            return true;
        }

        return false;
    }

    /**
     * True between PreloadComponentShowEvent and PreloadComponentHideEvent or an EFFECT cancel;
     * while true, applySelectedItem stores tips in pendingTip instead of showing them.
     */
    private boolean preLoadShowing;
    /**
     * Starts empty and is set to null after use; TextUtils.isEmpty treats both the same.
     */
    private String pendingTip = "";

    /**
     * Shows the tip that was deferred while the preload component was visible.
     */
    @MessageBinding
    public void onPreLoadComponeHide(PreloadComponentHideEvent event) {
        preLoadShowing = false;
        if (!TextUtils.isEmpty(pendingTip)) {
            showTip(pendingTip);
            // Cleared after showing so the same tip is not shown again on the next hide event.
            pendingTip = null;
        }
    }

    /**
     * Marks the preload component as visible; tips are deferred until
     * {@link #onPreLoadComponeHide(PreloadComponentHideEvent)}.
     */
    @MessageBinding
    public void onPreLoadComponeShow(PreloadComponentShowEvent event) {
        preLoadShowing = true;
    }

    /**
     * When recording starts, marks the currently applied expressions as selected again.
     * @param event trigger point
     */
    @MessageBinding
    public void onRecordStartEvent(RecordStartEvent2 event) {
        if (event == null) {
            return;
        }

        final IExpressionCore core = AxisCenter.Companion.getService(IExpressionCore.class);
        // Re-syncs the panel's flags with the expression the core is actually applying, for EFFECT
        // and then for MUSIC_MAGIC.
        ExpressionInfo info = core == null ? null: core.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
        if (info != null){
            String id = info.mImgId;
            MLog.info("ExpressionRecordPresenter", "getCurrentExpression id:" + id);
            try{
                // mImgId is parsed as the GameItem id; a non-numeric or null id is caught below
                // and that type is left as it was.
                int gameItemId = Integer.parseInt(id);
                GameItem gameItem = expressionData.findItemById(gameItemId);
                if (gameItem != null) {
                    MLog.info("ExpressionRecordPresenter",
                            "getCurrentExpression item:" + (gameItem.getGameBean() == null ? "nullgame" : gameItem.getGameBean().name));
                    // Only when the flag is off is the type cleared first, so exactly this item
                    // ends up selected; the view is refreshed only for the items that
                    // clearSelection turns off.
                    if (!gameItem.isSelected) {
                        clearSelection(GroupExpandJson.ExpressionType.EFFECT);
                        gameItem.isSelected = true;
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        ExpressionInfo infoMusic = core == null ? null: core.getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        if (infoMusic != null) {
            String idMusic = infoMusic.mImgId;
            MLog.info("ExpressionRecordPresenter", "getCurrentExpression id:" + idMusic);
            try{
                int gameItemId = Integer.parseInt(idMusic);
                GameItem gameItem = expressionData.findItemById(gameItemId);
                if (gameItem != null) {
                    MLog.info("ExpressionRecordPresenter",
                            "getCurrentExpression item:" + (gameItem.getGameBean() == null ? "nullgame" : gameItem.getGameBean().name));
                    if (!gameItem.isSelected) {
                        clearSelection(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
                        gameItem.isSelected = true;
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Apply selection state + notify view + emit GameItemReadyEvent event after an item is chosen.
     */
    private void applySelectedItem(GameItem item) {
        if (getMvpView() != null) {
            // The view hears about the item even when the recording check below then undoes the
            // selection.
            getMvpView().onItemReady(item);
        }
        // The GameItemReadyEvent event is posted before the recording check, so listeners see every selection,
        // even one that is then undone.
        Sly.Companion.postMessage(new GameItemReadyEvent(item, isRecording()));
        MLog.info("ExpressionRecordPresenter",
                "After selectItem: HashCode: " + item.hashCode() + " Item: " + item);

        // While recording, the selection is undone after the view and bus have been told. No tip
        // is shown and no GameItemSelectedEvent event is sent.
        if (isRecording()) {
            item.isSelected = false;
            MLog.warn("ExpressionRecordPresenter", "sendItemSelectEvent is recording! ");
            return;
        }

        // The tip is handled before the voice-expression check, so a voice expression that is then
        // disabled still shows or defers its tip.
        if (!TextUtils.isEmpty(item.mGame.tip)) {
            if (!preLoadShowing) {
                showTip(item.mGame.tip);
            } else {
                pendingTip = item.mGame.tip;
            }
        } else {
            dismissTip();
        }
        // Only categories 1 and 2 go through isExpressionDisabled; other categories are never
        // blocked here.
        if (isVoiceExpression(item.categoryID) && isExpressionDisabled(item)) {
            item.isSelected = false;
            MLog.warn("ExpressionRecordPresenter", "sendItemSelectEvent voice expression unable! ");
            return;
        }
        // The item may have been unselected meanwhile, for example by a later selection that
        // cleared this type. In that case the GameItemSelectedEvent event and the report are skipped.
        if (!item.isSelected) {
            MLog.warn("ExpressionRecordPresenter", "sendItemSelectEvent selectItem change");
            return;
        }

        // Cleared just before the selection event is posted, on each successful selection.
        RecordSettingMenu.stickerGameActive = false;
        GameItemSelectedEvent event = new GameItemSelectedEvent(item);
        MLog.info("ExpressionRecordPresenter", "sendItemSelectEvent");
        Sly.Companion.postMessage(event);
        // The material is reported with the game's id, name and url only after the selection event
        // has gone out.
        HiicatReporter.INSTANCE.reportMaterial(HiicatReporter.Hiicat_Material_Type.EXPRESSION, "" + item.mGame.id,
                item.mGame.name, item.mGame.url);
    }

    public void selectItem(int index, final GameItem item) {
        // Selecting an already selected item is a no-op, so a second tap does not toggle it off or
        // refetch.
        if (item.isSelected) {
            MLog.info("ExpressionRecordPresenter", "selectItem:" + item.isSelected);
            return;
        }

        MLog.info("ExpressionRecordPresenter", "Before selectItem:" + index + " Item: " + item.hashCode());
        // Other items of the same type lose their flag before this one gains it, keeping at most
        // one selected item per type as set through this path.
        clearSelection(item.type);
        item.isSelected = true;

        if (getMvpView() != null) {
            getMvpView().onStatusChanged(item.position, item.categoryID);
        }

        // Items with itemType 0 stay marked selected but only send a cancel for their type; no
        // download or selection event follows.
        if (item.itemType == 0) {
            MLog.info("ExpressionRecordPresenter", "Before selectItem:" + index + " itemType=ITEM_TYPE_NONE");
            sendNoneItemSelectEvent(item.type);
            return;
        }

        // onDownloadStart sets 1, a finished download sets 2, and error codes 101 and 102 set 3; 0
        // and 3 start a fetch, 1 only shows the downloading text, and 2 applies at once. Any other
        // value leaves the item selected with no further action.
        int downloadState = item.downloadState;
        if (downloadState == 0) {
            expressionData.fetchMaterial(item, this);
        } else if (downloadState == 2) {
            applySelectedItem(item);
        } else if (downloadState == 1) {
            if (getMvpView() != null) {
                getMvpView().onPathChanged(BasicConfig.getInstance().getAppContext().getString(R.string.downloading));
            }
        } else if (downloadState == 3) {
            expressionData.fetchMaterial(item, this);
        }
    }

    @Override
    public void onDataLoaded(GameData gameData, int from) {
        handleDataBack(gameData, from);
    }

    /** Dispatch a download-state transition to the matching handler sub-method. */
    @Override
    public void onStateChanged(FetchMaterialZipHelper.StateEvent stateEvent) {
        MLog.debug("ExpressionRecordPresenter", "processState:" + stateEvent);
        // States 8, 4 and 7 first swap in the model's own GameItem so their writes land on the
        // instance the view and clearSelection read; 2 and 3 use the event's item as given, and 5
        // only logs.
        switch (stateEvent.state) {
            case 2:
                onDownloadStart(stateEvent);
                break;
            case 8:
                refreshItemReference(stateEvent);
                onDownloadError(stateEvent);
                break;
            case 4:
                refreshItemReference(stateEvent);
                onItemZipReady(stateEvent);
                break;
            case 7:
                refreshItemReference(stateEvent);
                onItemDownloaded(stateEvent);
                break;
            case 3:
                onItemStateRefresh(stateEvent);
                break;
            case 5:
                MLog.info("ExpressionRecordPresenter", "STATE_DOWNLOAD_SUC");
                break;
            default:
                MLog.info("ExpressionRecordPresenter", "unknow state:" + stateEvent.state);
                break;
        }
    }

    /**
     * check filter is music effects
     * @param cateGoryId filter's type
     * @return true music filter
     */
    private boolean isVoiceExpression(int cateGoryId) {
        // Categories 1 and 2 are the only ones that go through the voice-expression disabled
        // check.
        return cateGoryId == 1 || cateGoryId == 2;
    }

    /**
     * Replaces the {@link GameItem} carried by the event with the instance held by
     * {@link GameModel}, if one is found.
     */
    private void refreshItemReference(FetchMaterialZipHelper.StateEvent stateEvent) {
        if (stateEvent.item != null) {
            // Matches on both id and category, since the same id can appear in more than one
            // category; with no match the event keeps its original item.
            GameItem item = this.expressionData.findItemByIdAndCategory(stateEvent.item.id, stateEvent.item.categoryID);
            if (item != null) {
                stateEvent.item = item;
            }
        }
    }

    /** Mark item as downloading and refresh it in the view. */
    private void onDownloadStart(FetchMaterialZipHelper.StateEvent stateEvent) {
        GameItem item = stateEvent.item;
        if (item == null) {
            return;
        }
        MLog.info("ExpressionRecordPresenter", "onDownloadStart");
        item.downloadState = 1;
        // Progress restarts at 0 for each new download, including a retry after a failure.
        item.progeress = 0;
        if (getMvpView() != null) {
            getMvpView().showLoading();
            getMvpView().onStatusChanged(item.position, item.categoryID);
        }
    }

    /** Refresh the item in the view and post the refresh event. */
    private void onItemStateRefresh(FetchMaterialZipHelper.StateEvent stateEvent) {
        GameItem item = stateEvent.item;
        if (item == null) {
            return;
        }
        if (getMvpView() != null) {
            getMvpView().onStatusChanged(item.position, item.categoryID);
        }
        // Carries the recording flag so listeners can tell progress during capture from progress
        // outside it.
        Sly.Companion.postMessage(new GameItemProgressEvent(item.position, item, isRecording()));
    }

    /** Mark the item as finished and apply the selection. */
    private void onItemDownloaded(FetchMaterialZipHelper.StateEvent stateEvent) {
        GameItem item = stateEvent.item;
        if (item == null) {
            return;
        }
        // Marks the item as downloaded before applySelectedItem, so a later selectItem on it takes
        // the downloadState 2 path and skips the fetch.
        item.progeress = 100;
        item.downloadState = 2;
        if (getMvpView() != null) {
            getMvpView().onStatusChanged(item.position, item.categoryID);
        }
        // applySelectedItem checks isSelected again, so a download that finishes after another
        // item took over its type posts no selection event.
        applySelectedItem(item);
    }

    /** Clear the effect selection, then mark the item as downloaded and selected. */
    private void onItemZipReady(FetchMaterialZipHelper.StateEvent stateEvent) {
        GameItem item = stateEvent.item;
        if (item == null) {
            return;
        }
        // Unlike onItemDownloaded(), this marks the item selected after clearing EFFECT selections
        // but does not call applySelectedItem(), so no GameItemSelectedEvent event is sent.
        clearEffectSelection();
        MLog.info("ExpressionRecordPresenter", "onDownloaded");
        item.downloadState = 2;
        item.isSelected = true;
        item.progeress = 100;
        if (getMvpView() != null) {
            getMvpView().onStatusChanged(item.position, item.categoryID);
        }
    }

    /** Map the error code to the correct user-facing message + UI refresh. */
    private void onDownloadError(FetchMaterialZipHelper.StateEvent stateEvent) {
        GameItem failedItem = stateEvent.item;
        if (failedItem == null) {
            return;
        }
        MLog.info("ExpressionRecordPresenter", "onDownloadError code:" + stateEvent.code);
        switch (stateEvent.code) {
            // Code 100 only shows the message and leaves downloadState as it was; 101 and 102 set
            // 3 so the next selectItem fetches again. Every handled code ends in showError, which
            // clears the EFFECT selection; unknown codes only log.
            case 100:
                showError(BasicConfig.getInstance().getAppContext().getString(R.string.str_network_not_capable));
                break;
            case 101:
                failedItem.downloadState = 3;
                if (getMvpView() != null) {
                    getMvpView().onStatusChanged(failedItem.position, failedItem.categoryID);
                }
                showError(BasicConfig.getInstance().getAppContext().getString(R.string.download_failed));
                break;
            case 102:
                failedItem.downloadState = 3;
                if (getMvpView() != null) {
                    getMvpView().onStatusChanged(failedItem.position, failedItem.categoryID);
                }
                showError(BasicConfig.getInstance().getAppContext().getString(R.string.unzip_failed));
                break;
            default:
                MLog.info("ExpressionRecordPresenter", "unknow errorCode:" + stateEvent.code);
                break;
        }
    }

    /**
     * Shows the error and clears the effect selection.
     */
    private void showError(String errorTxt) {
        // The GameItemDownloadFailedEvent event is posted first. The message goes to the view when one is attached, and to
        // a toast otherwise.
        Sly.Companion.postMessage(new GameItemDownloadFailedEvent());
        if (getMvpView() != null) {
            getMvpView().onError(errorTxt);
        } else {
            CustomToast.showText(errorTxt);
        }

        // Clearing happens after the message, so the failed item and any other effect lose their
        // highlight together.
        clearEffectSelection();
    }

    private void handleDataBack(final GameData gameData, int from) {
        KLog.c("ExpressionRecordPresenter", "onDataBackToUpdate from=" + from);
        // A load reported from 1 only updates the view; from 2 or 3 it also loads the entry icon
        // and runs both auto-select paths, but only when a view is attached, so pending ids wait
        // for a later load otherwise.
        switch (from) {
            case 1:
                if (getMvpView() != null) {
                    getMvpView().onDataReady(gameData);
                }
                break;
            case 2:
            case 3:
                if (getMvpView() != null) {
                    getMvpView().onDataReady(gameData);
                    loadEntryIconIfNeeded();
                    autoSelectById();
                    autoSelectItems();
                }
                break;
            default:
                break;
        }
    }

    private void loadEntryIconIfNeeded() {
        // On the very first entry ever only the preference flag is cleared and the default icon
        // stays; later entries may load the first effect's thumbnail.
        if (CommonPref.instance().getBoolean("FIRST_TIME_INTO_GAME_EXPRESSION_PANEL", true)) {
            CommonPref.instance().putBoolean("FIRST_TIME_INTO_GAME_EXPRESSION_PANEL", false);

        } else if (!autoSelectDone && autoSelId == -1 && (autoSelIds == null || autoSelIds.length == 0)) {
            autoSelectDone = true;
            String url = getFirstEffectThumb();
            if (!TextUtils.isEmpty(url)) {
                IImageService imageService = AxisCenter.Companion.getService(IImageService.class);
                if (imageService != null && iconView != null) {
                    // The URL is compressed before loading, with record_expression_icon passed as
                    // the drawable used by the image service.
                    imageService.universalLoadUrl(OssImageCompressureUtil.INSTANCE.compressUrl(url, 0), iconView,
                            R.drawable.record_expression_icon, false, false, -1);
                }
            }
        }
    }

    public GameItem getItemAt(int index) {
        return expressionData.findItemById(index);
    }

    public List<GameGroupState> getItemList(GroupExpandJson.ExpressionType type) {
        return expressionData.getCategories(type);
    }

    public Map<Integer, List<GameItem>> getItemMap(GroupExpandJson.ExpressionType type) {
        return expressionData.getItemsMap(type);
    }

    /**
     * Searches only the list for the given type and category; a missing list or id yields 0, the
     * same value as a hit at position 0.
     */
    public int findItemIndex(GroupExpandJson.ExpressionType type, int material, int gameId) {
        List<GameItem> items = expressionData.getItemsByCategory(type, material);
        if (items == null) {
            return 0;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == gameId) {
                return i;
            }
        }
        return 0;
    }

    public void autoSelectDefaultItem(GroupExpandJson.ExpressionType type) {
        GameItem defaultItem = null;
        // The default entry is the one whose id is -100; with none present this method does
        // nothing.
        for (int i = 0; i < expressionData.getItems(type).size(); i++) {
            GameItem gameItem = expressionData.getItems(type).get(i);
            if (gameItem.id == -100) {
                defaultItem = gameItem;
                break;
            }
        }

        if (defaultItem != null) {
            int index = findItemIndex(defaultItem.type, defaultItem.categoryID, defaultItem.id);
            if (getMvpView() != null) {
                getMvpView().onProgressUpdate(index, defaultItem.categoryID);
            }
            Sly.Companion.postMessage(new GameItemClickEvent(defaultItem.categoryID, index, defaultItem));

            // The flag is set directly, without clearSelection or any look at downloadState, and
            // applySelectedItem runs at once even if the material has not been fetched.
            defaultItem.isSelected = true;
            if (getMvpView() != null) {
                getMvpView().onStatusChanged(defaultItem.position, defaultItem.categoryID);
            }

            applySelectedItem(defaultItem);
        }
    }

    /**
     * Clears the selection of all items of the given type.
     */
    public void clearSelection(final GroupExpandJson.ExpressionType type) {
        // An empty or absent list returns early; otherwise the view is told only about items whose
        // flag actually changes.
        if (FP.empty(expressionData.getItems(type))) {
            return;
        }
        for (GameItem gameItem : expressionData.getItems(type)) {
            if (gameItem.isSelected) {
                gameItem.isSelected = false;
                if (getMvpView() != null) {
                    getMvpView().onStatusChanged(gameItem.position, gameItem.categoryID);
                }
            }
        }
    }

    public void clearEffectSelection() {
        clearSelection(GroupExpandJson.ExpressionType.EFFECT);
    }

    public void unregisterEventBus() {
        Sly.Companion.unSubscribe(this);
        // Dropping the controller makes isRecording false and stops showTip, so this is the
        // teardown counterpart of the subscription made in the constructor.
        if (recordController != null) {
            this.recordController = null;
        }
    }

    /**
     * Shows the tip, with a matching gesture icon when a keyword of the tip is known.
     * @param msg tip text
     */
    private void showTip(final String msg) {
        if (recordController == null) {
            return;
        }
        if (tipHelper == null) {
            tipHelper = new PromptUtil();
        }
        // The controller's context is cast to Activity, so this assumes it is one; a null context
        // skips the tip.
        Activity activity = (Activity) recordController.getContext();
        if (activity == null) {
            return;
        }

        // Each entry maps a list of keywords in several languages to a gesture icon. LinkedHashMap
        // keeps insertion order, so the first group with a match wins.
        Map<List<String>, Integer> audioMagicTip = new LinkedHashMap<List<String>, Integer>() {
            {
                put(Arrays.asList("mouth", "मुंह", "Buka mulutmu", "boca"),
                        R.drawable.icon_record_effect_tip_mouth);
                put(Arrays.asList("finger", "उंगली", "jari", "dedo"),
                        R.drawable.icon_record_effect_tip_heart);
                put(Arrays.asList("Wink", "\u0906\u0901\u0916 \u092e\u093e\u0930\u0928\u093e", "Mengedipkan", "Pisque"),
                        R.drawable.icon_record_effect_tip_blink_eyes);
                put(Arrays.asList("heart", "दिल", "hati", "coração"),
                        R.drawable.icon_record_effect_tip_hands_heart);
                put(Arrays.asList("palm", "हथेली", "tanganmu", "palma"),
                        R.drawable.icon_record_effect_tip_hands);
                put(Arrays.asList("OK", "\"ओके\" इशारा"),
                        R.drawable.icon_record_effect_tip_ok);
                put(Arrays.asList("blink", "झपकी", "berkedip", "pisque"),
                        R.drawable.icon_record_effect_tip_stare);
                put(Arrays.asList("\"V\" gesture", "\"वी\" इशारा", "gerakan \"V\"", "gesto \"V\""),
                        R.drawable.icon_record_effect_tip_v);
            }
        };

        for (Map.Entry<List<String>, Integer> map : audioMagicTip.entrySet()) {
            System.out.println(map.getKey() + " = " + map.getValue());
            for (String s : map.getKey()) {
                // Matching is a case-sensitive substring test: "blink twice" does not match
                // "Wink", so it falls through to the blink group and gets the stare icon, while
                // "Open your mouth" matches the first group.
                if (msg.contains(s)) {
                    int imgId = map.getValue();
                    tipHelper.showTip(activity, msg, imgId);
                    return;
                }
            }
        }
        // No keyword matched, so the tip is shown without an icon.
        tipHelper.showTip(activity, msg);
    }
}
