/*
 * Routes the share key chosen for the activity's video. "com.tencent.mm" and
 * "com.tencent.mobileqq" send the file directly and set isWaitingForReturn, and
 * "com.smile.gifmaker" goes through ShareUtils2. The two link keys upload first when isClientEdit
 * is set, continuing in ShareUploadListener with bi_id as the upload id. Every other key goes to
 * shareMaterial, and invoke returns null on every path.
 */
package com.duowan.bi.tool;

import android.content.ActivityNotFoundException;
import android.text.TextUtils;

import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.ShareUtils2;
import com.duowan.bi.utils.uploader.VideoUploader;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.Callbacks;

class ShareTargetCallback implements Callbacks.ResultCallback<String, Void> {

    final MaterialEditVideoResultActivity owner;

    ShareTargetCallback(MaterialEditVideoResultActivity owner) {
        this.owner = owner;
    }
    @Override
    public Void invoke(String shareKey) {
        // A null or empty key does nothing.
        if (TextUtils.isEmpty(shareKey)) {
            return null;
        }
        if ("com.tencent.mm".equals(shareKey) || "com.tencent.mobileqq".equals(shareKey)) {//微信/QQ特殊处理
            try {
                ShareUtils.shareVideoToApp(this.owner, owner.videoFile, shareKey);
                // Set only when shareVideoToApp returns; ActivityNotFoundException shows an error
                // toast instead.
                owner.isWaitingForReturn = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastHelper.showError("启动失败！");
            }
        } else if ("com.smile.gifmaker".equals(shareKey)) {//快手
            ShareUtils2.shareVideo(owner, owner.videoFile);
        } else if ("link_qzone_share".equals(shareKey) || "link_moment_share".equals(shareKey)) {//朋友圈/qq空间
            // Without isClientEdit there is no upload, and the key goes straight to shareMaterial.
            if (owner.isClientEdit) {//需先上传视频，拿到链接后再分享
                owner.showLoadingWithMessage("分享中...");
                VideoUploader uploader = new VideoUploader(owner.bi_id, owner.videoFile);
                uploader.upload(new ShareUploadListener(this, shareKey));
            } else {
                owner.shareMaterial(shareKey);
            }
        } else {//第三方分享
            owner.shareMaterial(shareKey);
        }
        return null;
    }
}
