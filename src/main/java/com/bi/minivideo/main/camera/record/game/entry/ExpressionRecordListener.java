/*
 * Serves as the PreloadView for an ExpressionRecordPresenter, attaching itself in the constructor.
 * It turns presenter callbacks into PreloadComponent UI (loading, progress, hide) and optional
 * ExpressionCallback notifications. preload stores the game parameter, reports the chosen material
 * ids and queues them on the presenter for auto-selection. onStatusChanged reads progress for
 * gameParam.materialId, so preload must run before status updates arrive.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.PreloadComponent;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.minivideo.main.camera.record.game.preload.PreloadView;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

public class ExpressionRecordListener extends ResultTask<Object> implements PreloadView {
    ExpressionRecordPresenter presenter;
    PreloadComponent preloadComponent;
    RecordGameParam gameParam;
    /**
     * Optional: every use is null-checked, and clearCallback resets it.
     */
    private ExpressionCallback callback;

    public ExpressionRecordListener(ExpressionRecordPresenter presenter, PreloadComponent preloadComponent) {
        this.presenter = presenter;
        this.preloadComponent = preloadComponent;
        presenter.attachView(this);
    }

    public void setCallback(ExpressionCallback callback) {
        this.callback = callback;
    }

    public void cancelPreload() {
        presenter.onDestroy();
    }

    @Override
    public void onPathChanged(String path) {
        MLog.info("ExpressionRecord", "showToast msg:" + path);
    }

    @Override
    public void showLoading() {
        preloadComponent.showWithAnim(1);
    }

    @Override
    public void onError(String msg) {
        CustomToast.showText(msg);
        preloadComponent.hide();
        if (callback != null) {
            callback.onError(msg);
        }
    }

    /**
     * Shows the not-found toast in addition to hiding the preload view.
     */
    @Override
    public void hideLoading() {
        CustomToast.showResource(R.string.game_not_found);
        preloadComponent.hide();
    }

    public Observable preload(RecordGameParam gameInfoParam) {
        this.gameParam = gameInfoParam;
        int materialId = gameParam.materialId;
        int[] arrayMaterialIds = gameParam.mArrayMaterialIds;
        // Multi-id case: for [3, 8] the callback gets onMaterialSelected(3) then (8), and the
        // presenter receives the whole array. Otherwise the single materialId is reported and set.
        // Both branches clear expression data after setting ids.
        if (arrayMaterialIds != null && arrayMaterialIds.length > 0) {
            for (Integer materialIdCode : arrayMaterialIds) {
                if (callback != null) {
                    callback.onMaterialSelected(materialIdCode);
                }
            }
            presenter.setAutoSelectIds(arrayMaterialIds);
            presenter.clearExpressionData();
        } else {
            if (callback != null) {
                callback.onMaterialSelected(materialId);
            }
            presenter.setAutoSelId(materialId);
            presenter.clearExpressionData();
        }

        // Returns null rather than an Observable, so callers cannot chain on the result.
        return null;
    }

    @Override
    public void onProgressUpdate(int position, int type) {
        MLog.info("ExpressionRecord", "autoSelectItem position:" + position + " type:" + type);
    }

    @Override
    public void onStatusChanged(int position, int categoryId) {
        if (presenter != null) {
            // position and categoryId are ignored; progress always comes from the item for the
            // preloaded materialId. The view hides only when progress is exactly 100.
            GameItem info = presenter.getItemAt(gameParam.materialId);
            MLog.info("ExpressionRecord", "updateItem progress:" + info.progeress);
            preloadComponent.updateProgress(info.progeress);
            if (callback != null) {
                callback.onProgress(info.progeress);
            }
            if (info.progeress == 100) {
                preloadComponent.hide();
            }
        }
    }

    @Override
    public void onDataReady(GameData gameData) {
        MLog.info("ExpressionRecord", "onDataBack gameData:" + gameData);
    }

    @Override
    public void onItemReady(GameItem invalidItem) {
        // Hides the preload view and reports the ready item's id.
        preloadComponent.hide();
        if (callback != null) {
            callback.onItemReady(invalidItem.id);
        }
    }

    public void clearCallback() {
        callback = null;
    }

    public interface ExpressionCallback {

        void onProgress(int progress);

        void onMaterialSelected(int id);

        void onItemReady(int id);

        void onError(String msg);
    }

}
