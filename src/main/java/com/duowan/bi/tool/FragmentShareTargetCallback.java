/*
 * Routes the share key chosen for the fragment's video. "com.tencent.mm" and
 * "com.tencent.mobileqq" send the file directly and set resendPending, and "com.smile.gifmaker"
 * goes through ShareUtils2. The two link keys upload the video first when clientEdit is set,
 * continuing in FragmentShareUploadListener. "com.douwan.bi" saves and posts, and
 * "com.ss.android.ugc.aweme" uses DouyinShare when the material has bi_ext. Every other key goes
 * to shareToPlatform, and invoke returns null on every path.
 */
package com.duowan.bi.tool;

import android.content.ActivityNotFoundException;
import android.text.TextUtils;

import com.bytedance.bdtracker.DouyinShare;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.ShareUtils2;
import com.duowan.bi.utils.uploader.VideoUploader;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.Callbacks;

class FragmentShareTargetCallback implements Callbacks.ResultCallback<String, Void> {

    final MaterialEditVideoResultFragment fragment;

    FragmentShareTargetCallback(MaterialEditVideoResultFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public Void invoke(String shareKey) {
        // A null or empty key does nothing.
        if (TextUtils.isEmpty(shareKey)) {
            return null;
        }
        if ("com.tencent.mm".equals(shareKey) || "com.tencent.mobileqq".equals(shareKey)) {//微信/QQ特殊处理
            try {
                ShareUtils.shareVideoToApp(fragment.getActivity(), fragment.videoFile, shareKey);
                // Set only when shareVideoToApp returns; ActivityNotFoundException skips this line
                // and shows an error toast instead.
                fragment.resendPending = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastHelper.showError("启动失败！");
            }
        } else if ("com.smile.gifmaker".equals(shareKey)) {//快手
            ShareUtils2.shareVideo(fragment.getActivity(), fragment.videoFile);
        } else if ("link_qzone_share".equals(shareKey) || "link_moment_share".equals(shareKey)) {//朋友圈/qq空间
            // Without clientEdit there is no upload, and the key goes straight to shareToPlatform.
            if (fragment.clientEdit) {//需先上传视频，拿到链接后再分享
                fragment.showLoadingWithMessage("分享中...");
                VideoUploader uploader = new VideoUploader(fragment.sourceId, fragment.videoFile);
                uploader.upload(new FragmentShareUploadListener(this, shareKey));
            } else {
                fragment.shareToPlatform(shareKey);
            }
        } else if ("com.douwan.bi".equals(shareKey)) {
            fragment.ensureSavedThenPost();
            EventReporter.onEvent("matrialSaveAndSendToSocialClick");
        } else if ("com.ss.android.ugc.aweme".equals(shareKey) && fragment.materialItem.bi_ext != null) {
            DouyinShare.shareVideo(fragment.getContext(), fragment.videoFile.getAbsolutePath(), fragment.materialItem.bi_ext.getDy_subject());
        } else {//第三方分享
            fragment.shareToPlatform(shareKey);
        }
        return null;
    }
}
