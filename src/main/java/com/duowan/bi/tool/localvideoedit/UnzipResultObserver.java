/*
 * Receives the unzip result for a MaterialLocalVideoEditFragment and writes straight into that
 * fragment's fields. On success it cancels the unzip task, marks resources ready and builds a
 * fresh VideoEditOptions from the fragment's material item and directories. Depending on
 * createNew, it then either places a new editor fragment in the video container or passes the
 * options to the existing one. On error it cancels the task, records a failure event, shows a
 * toast and logs. The subscription handle is handed to the fragment on subscribe.
 */
package com.duowan.bi.tool.localvideoedit;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.util.AppCacheFileUtil;
import com.bi.baseui.utils.ToastUtils;
import com.bytedance.bdtracker.Sly;
import com.bytedance.bdtracker.LocalVideoPreviewModeEvent;
import com.duowan.bi.R;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.tool.localvideoedit.report.VEReportEventSrvImpl;
import com.duowan.bi.tool.localvideoedit.report.VEStatSrvImpl;
import com.duowan.bi.tool.localvideoedit.report.VEToastSrvImpl;
import com.duowan.bi.utils.EventReporter;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.VideoEditLauncher;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import tv.athena.klog.api.KLog;

/**
 * 解压完成后
 * 1、创建fragment
 * 2、更新参数
 */
class UnzipResultObserver implements Observer<Object> {

    /**
     * 创建
     */
    final Boolean createNew;
    final MaterialLocalVideoEditFragment fragment;

    UnzipResultObserver(MaterialLocalVideoEditFragment fragment, Boolean createNew) {
        this.fragment = fragment;
        this.createNew = createNew;
    }

    @Override
    public void onError(Throwable e) {
        StatFacade.onEventValue("MaterialLocalVideoLoadingResourceFail", "unZipResource failed");
        // The unzip task is cancelled on both outcomes, before any other handling.
        fragment.cancelUnzipTask();
        ToastUtils.showToast(R.string.str_app_prepare_material_fail);

        KLog.a("MaterialLocalVideoEdit", "unzip Failed:" + fragment.materialFile.getAbsolutePath(), e, new Object[0]);
    }

    @Override
    public void onNext(Object o) {
        fragment.cancelUnzipTask();
        fragment.resourceReady = true;
        KLog.c("MaterialLocalVideoEdit", "unzip Success:" + fragment.materialFile.getAbsolutePath());

        // Each success replaces the options object, so any field not set below goes back to its
        // default.
        fragment.videoEditOptions = new VideoEditOptions();
        fragment.videoEditOptions.materialId = fragment.materialItem.bi_id;
        fragment.videoEditOptions.isLowerEffect = fragment.materialItem.videoSourceIsLower();
        fragment.videoEditOptions.materialName = fragment.materialItem.bi_name;
        fragment.videoEditOptions.materialUrl = fragment.materialItem.getVideoSource();
        //配置素材解压目录
        fragment.videoEditOptions.inputResourcePath = fragment.inputDir;
        //配置江印资源目录
        fragment.videoEditOptions.inputWaterPath = null;
        //字体目录
        fragment.videoEditOptions.fontResourcePath = fragment.fontDir;
        fragment.videoEditOptions.dispatchId = fragment.materialItem.dispatchId;
        fragment.videoEditOptions.score = fragment.materialItem.score;
        fragment.videoEditOptions.strategy = fragment.materialItem.strategy;
        fragment.videoEditOptions.mFromFlag = fragment.fromFlag;
        // mkdirs makes sure the output directory exists before its path, with a trailing
        // separator, becomes outputVideoPath.
        String dir = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.DATA).getAbsolutePath();
        new File(dir).mkdirs();
        fragment.videoEditOptions.outputVideoPath = dir + File.separator;
        fragment.videoEditOptions.coverUrl = fragment.materialItem.getPreviewImgUrl();

        // A missing input_list is only reported as an event; the null list is still passed on to
        // the options.
        if (fragment.materialItem != null && fragment.materialItem.input_list == null) {
            EventReporter.reportEventDefault("MaterialInputListNullReport", "onEffectSelect_" + fragment.materialItem.bi_id);
        }
        fragment.videoEditOptions.setInputBeanList(fragment.materialItem.input_list);
        fragment.videoEditOptions.videoInputBean = fragment.materialItem.video_input;
        fragment.videoEditOptions.videoOutputBean = fragment.materialItem.video_output;
        fragment.videoEditOptions.reportEventClass = VEReportEventSrvImpl.class;
        fragment.videoEditOptions.statSrvClass = VEStatSrvImpl.class;
        fragment.videoEditOptions.toastSrvClass = VEToastSrvImpl.class;
        fragment.videoEditOptions.isAutoPlay = false;

        // The two local_sdk picture categories turn off the editor's control buttons.
        if ("local_sdk_pic".equals(fragment.materialItem.bi_cate_type) || "local_sdk_gif".equals(fragment.materialItem.bi_cate_type)) {
            fragment.videoEditOptions.disableControlButtons = true;
        }
        // createNew is a Boolean that is unboxed here, so it must not be null.
        if (createNew) {
            try {
                FragmentManager fm = fragment.getChildFragmentManager();
                // Replacing under a fixed tag keeps one editor fragment in the container, and
                // commitAllowingStateLoss lets the commit go through even after the host's state
                // has been saved.
                fragment.childFragment = VideoEditLauncher.createFragment(fragment.getActivity(), fragment.videoEditOptions);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.video_play_container, fragment.childFragment, "tag_video_fragment");
                transaction.commitAllowingStateLoss();

                Sly.Companion.postMessage(new LocalVideoPreviewModeEvent(false));
            } catch (VideoEditException e) {
                // A VideoEditException is only printed; childFragment keeps its previous value and
                // no preview-mode event is posted.
                e.printStackTrace();
            }
        } else {
            // On reuse the new options reach the child only if it is a VideoEditFragment;
            // otherwise they stay on the parent alone.
            if (fragment.childFragment != null && fragment.childFragment instanceof VideoEditFragment) {
                ((VideoEditFragment) fragment.childFragment).updateOptions(fragment.videoEditOptions);
            }

        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The handle is stored twice, in the fragment's general disposables and as
        // downloadDisposable.
        fragment.addDisposable(d);
        fragment.downloadDisposable = d;
    }

    @Override
    public void onComplete() {

    }
}
