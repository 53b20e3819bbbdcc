/*
 * Handles share results only for entities with id "doutu_action_pop" whose ext bundle holds a
 * "stickId" equal, ignoring case, to the one set through setStickId. For those it runs the base
 * result handling and sends a statistics report with the stored share type; other results are
 * dropped without reaching the base class.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.text.TextUtils;

import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.bytedance.bdtracker.StickShareCallbackBase;
import com.bytedance.bdtracker.DouTuStatistics;

public class DouTuStickShareCallback extends StickShareCallbackBase {

    /**
     * Starts empty, and an empty bundle id is rejected, so no result matches until setStickId is
     * given a non-empty id.
     */
    private String stickId = "";
    /**
     * Defaults to 0 until setShareType is called; only read when a report is sent.
     */
    private int shareType;

    public DouTuStickShareCallback(Context context) {
        super(context);
    }

    @Override
    protected int getSceneId() {
        return 1;
    }

    @Override
    public void onResult(ShareEntity shareEntity, ShareResult shareResult) {
        if (shareEntity != null && "doutu_action_pop".equals(shareEntity.getId())) {
            if (shareEntity.getExtBundle() != null && !TextUtils.isEmpty(shareEntity.getExtBundle().getString("stickId")) && shareEntity.getExtBundle().getString("stickId").equalsIgnoreCase(stickId)) {
                super.onResult(shareEntity, shareResult);
                DouTuStatistics.sendReport(shareType, stickId, 1);

            }
        }
    }

    public void setStickId(String id) {
        stickId = id;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
