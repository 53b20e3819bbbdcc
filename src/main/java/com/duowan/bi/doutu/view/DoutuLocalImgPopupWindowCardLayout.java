/*
 * Variant of the sticker card for images stored on the device. The save button is hidden, sharing
 * uses the local path in fpic directly, and editing opens local editors on thumbnail paths.
 * Favourite state comes from two DoutuHelper lookups keyed by uid and fpic, made synchronously in
 * place of the parent's server request. Toggling goes through DoutuHelper's local-path method, and
 * every successful toggle posts an IntParamEventI on the default EventBus.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.bdtracker.DouTuStatistics;
import com.duowan.bi.R;
import com.duowan.bi.biz.tool.DouTuClipFaceEditActivity;
import com.duowan.bi.doutu.DoutuHelper;
import com.duowan.bi.doutu.DoutuLocalEditActivity;
import com.duowan.bi.ebevent.IntParamEventI;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.NavigationUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DoutuLocalImgPopupWindowCardLayout extends DoutuImgPopupWindowCardLayout implements View.OnClickListener {


    public DoutuLocalImgPopupWindowCardLayout(Context context) {
        this(context, null);
    }

    public DoutuLocalImgPopupWindowCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This card has no save action, so the download button inherited from the parent is
        // hidden.
        downloadBtn.setVisibility(GONE);
    }

    /**
     * 收藏本地表情
     */
    @Override
    protected void collectImg(final DouTuHotImg hotImg, final int actionType) {
        // Requests are keyed by the local file path in fpic, not by a thumbnail URL.
        DoutuHelper.instance.collectLocalPath(hotImg.fpic, actionType, new DoutuHelper.CollectCallback() {
            @Override
            public void onResult(boolean isSuc, int actionType, String errorDesc, String imgId) {
                if (isSuc) {
                    // collected changes only if the same listid is still bound. The EventBus post
                    // below is sent on every success, whichever image it was for.
                    if (DoutuLocalImgPopupWindowCardLayout.this.hotImg != null && !TextUtils.isEmpty(DoutuLocalImgPopupWindowCardLayout.this.hotImg.listid)
                            && DoutuLocalImgPopupWindowCardLayout.this.hotImg.listid.equals(hotImg.listid)) {
                        if (actionType == 1) {
                            collected = true;
                        } else if (actionType == 2) {
                            collected = false;
                        }
                    }
                    EventBus.getDefault().post(new IntParamEventI(1));
                } else {
                    // On failure the optimistically switched icon is reverted.
                    updateCollectIcon(hotImg, actionType);
                }
            }
        });
    }

    /**
     * 是否已经收藏了本地表情
     */
    @Override
    protected void refreshCollectState(DouTuHotImg hotImg) {
        // The image counts as favourited if either lookup finds a record. When no user is logged
        // in, the uid -1 is passed as it is.
        boolean hadCollected = DoutuHelper.isLocalImgHadCollectBefore(UserModel.getUid(), hotImg.fpic);
        boolean localCollected = !TextUtils.isEmpty(DoutuHelper.getCollectedImgIdByLocalPath(UserModel.getUid(),hotImg.fpic));
        if (hadCollected || localCollected) {
            collected = true;
            collectBtn.setImageResource(R.drawable.doutu_pw_icon_collected);
        } else {
            collected = false;
            collectBtn.setImageResource(R.drawable.doutu_pw_icon_uncollected);
        }
    }

    @Override
    protected File getShareFile(DouTuHotImg hotImg) {
        // Shares the local file as it is, with no copy. Returns null for a null image or an empty
        // fpic.
        return hotImg == null || TextUtils.isEmpty(hotImg.fpic) ? null : new File(hotImg.fpic);
    }

    @Override
    public void onClick(View v) {
        // For ids containing "local", a thumbnail path that does not start with "http" opens a
        // local editor: the gif editor for pic_type 2 and the clip editor otherwise. Every other
        // case, remote thumbnails included, falls through to openDoutuEdit with only the listid.
        // Other buttons keep the parent's handling.
        if (v == editBtn) {
            if (hotImg != null && !TextUtils.isEmpty(hotImg.listid)) {
                // The edit is reported before any editor is chosen.
                DouTuStatistics.sendReport(2, hotImg.listid, 3);
                if (hotImg.listid.contains("local") && hotImg.pic_type == 2) {
                    //本地的gif图片
                    if (!TextUtils.isEmpty(hotImg.fgif_thumb) && !hotImg.fgif_thumb.startsWith("http")) {
                        DoutuLocalEditActivity.start(getContext(), hotImg.fgif_thumb);
                        return;
                    }
                } else if (hotImg.listid.contains("local")) {
                    //本地的静态
                    if (!TextUtils.isEmpty(hotImg.fthumb) && !hotImg.fthumb.startsWith("http")) {
                        DouTuClipFaceEditActivity.launch(getContext(), hotImg.fthumb);
                        return;
                    }
                }
                NavigationUtils.openDoutuEdit(getContext(), (DouTuHotImg) null, hotImg.listid);
            }
        } else {
            super.onClick(v);
        }
    }
}
