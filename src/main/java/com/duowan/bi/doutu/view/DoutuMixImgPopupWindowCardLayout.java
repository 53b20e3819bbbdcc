/*
 * Popup card variant for images stored on the device. The collect state, cached file, share file
 * and save name all come from the image's fpic or localPath. Collecting goes through
 * DoutuHelper.collectLocalPath, and the edit button opens the clip-face editor for the shown
 * image.
 */
package com.duowan.bi.doutu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.biz.tool.DouTuClipFaceEditActivity;
import com.duowan.bi.doutu.DoutuHelper;
import com.duowan.bi.ebevent.IntParamEventI;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.model.UserModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DoutuMixImgPopupWindowCardLayout extends DoutuImgPopupWindowCardLayout {

    public DoutuMixImgPopupWindowCardLayout(Context context) {
        this(context, null);
    }

    public DoutuMixImgPopupWindowCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On success, the collected flag changes only if the card still shows an image with the same
     * listid: successType 1 marks it collected, 2 uncollected, and any other type leaves it as is.
     * An IntParamEventI(1) is posted on EventBus after every success, and failures go to
     * updateCollectIcon.
     */
    @Override
    protected void collectImg(final DouTuHotImg img, final int source) {
        DoutuHelper.instance.collectLocalPath(img.fpic, source, new DoutuHelper.CollectCallback() {
            @Override
            public void onResult(boolean success, int successType, String failReason, String jsStr) {
                if (success) {
                    if (hotImg != null && !TextUtils.isEmpty(hotImg.listid)
                            && hotImg.listid.equals(img.listid)) {
                        switch (successType) {
                            case 1:
                                collected = true;
                                break;
                            case 2:
                                collected = false;
                                break;
                        }
                    }
                    EventBus.getDefault().post(new IntParamEventI(1));
                } else {
                    updateCollectIcon(img, successType);
                }
            }
        });
    }

    /**
     * The image counts as collected if either helper lookup for the current user says so.
     */
    @Override
    protected void refreshCollectState(DouTuHotImg img) {
        boolean isLocalImgCollectBefore =
                DoutuHelper.isLocalImgHadCollectBefore(UserModel.getUid(), img.fpic);
        String collectedID =
                DoutuHelper.getCollectedImgIdByLocalPath(UserModel.getUid(), img.fpic);
        if (isLocalImgCollectBefore || !TextUtils.isEmpty(collectedID)) {
            collected = true;
            collectBtn.setImageResource(R.drawable.doutu_pw_icon_collected);
        } else {
            collected = false;
            collectBtn.setImageResource(R.drawable.doutu_pw_icon_uncollected);
        }
    }

    /**
     * Returns null when localPath is empty.
     */
    @Override
    protected File getCachedFile(DouTuHotImg img) {
        File cachedFile = null;
        if (!TextUtils.isEmpty(img.localPath)) {
            cachedFile = new File(img.localPath);
        }
        return cachedFile;
    }

    @Override
    protected File getShareFile(DouTuHotImg img) {
        File shareFile = null;
        if (img != null) {
            if (!TextUtils.isEmpty(img.localPath)) {
                shareFile = new File(img.localPath);
            }
        }
        return shareFile;
    }

    /**
     * Appends ".jpg" to the local file's name, so "a.gif" becomes "a.gif.jpg". Needs hotImg and
     * its localPath to be non-null.
     */
    @Override
    protected String getSaveFileName() {
        return new File(hotImg.localPath).getName() + ".jpg";
    }

    /**
     * Edit taps open the editor with fpic; every other tap goes to the parent handler.
     */
    @Override
    public void onClick(View v) {
        if (v == editBtn) {
            DouTuClipFaceEditActivity.launch(getContext(), hotImg.fpic);
        } else {
            super.onClick(v);
        }
    }
}
