/*
 * Shows a four-column grid of local videos and keeps the user's picks in the activity-scoped
 * MultiClipViewModel. onCreateView loads whatever media the LocalVideoQuery service already holds
 * and sets the selection limit from AlbumChooseConfig. A loading animation stays up until
 * onQueryLocalVideos delivers batches through the message binder. Tapping an unselected cell runs
 * codec, limit, size and dimension checks before adding a LocalInfo to the view model; tapping a
 * selected cell, or receiving a LocalVideoRemoveEvent, removes the pick and refreshes the affected
 * cells.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.baseui.recyclerview.GridItemDecoration;
import com.bi.baseui.utils.CustomToast;
import com.bi.baseui.widget.WrapGridLayoutManager;
import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.camera.MediaFileInfo;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.bi.minivideo.main.camera.localvideo.multiclip.AlbumChooseConfig;
import com.bi.utils.HiicatReporter;
import com.bytedance.bdtracker.LocalVideoQuery;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.LocalVideoQueryResult;
import com.bytedance.bdtracker.LocalVideoRemoveEvent;
import com.bytedance.bdtracker.ImageSizeUtil;
import com.bytedance.bdtracker.ToastHelper;
import com.dralavo.commonutil.util.DensityUtil2;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;
import tv.athena.util.taskexecutor.CoroutinesTask;

public class VideoLocalListFragment2 extends BaseLinkFragment implements LocalAdapter.LocalItemListener {
    private final static String TAG = "VideoLocalListFragment2";
    private LocalAdapter adapter;
    private List<LocalMediaInfo> localMediaInfos;
    /**
     * Set from each query result's end flag, or set to true when onCreateView finds media already
     * loaded.
     */
    boolean isEnd = false;
    /**
     * Passed to queryLocalMedia by onCreateView and then cleared, so later view creations in the
     * same fragment pass false.
     */
    private boolean isFirstLoad = true;
    MultiClipViewModel viewModel;
    /**
     * The default of 10 is replaced in onCreateView by the video-only or total limit;
     * initRecyclerView runs after that, so the adapter receives the configured value.
     */
    private int maxSelectCount = 10;
    private LottieAnimationView loadProgress;
    private RecyclerView recyclerView;
    private View rootView;

    /**
     * Linear exact-string match against the selected videos in the view model, whose list must be
     * non-null.
     */
    private boolean containsPath(String path) {
        ArrayList<LocalInfo> videoList = viewModel.getVideoInfos().getValue();
        for (LocalInfo videoinfo : videoList) {
            if (videoinfo.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从VideoInfos中移除指定path的LocalInfo并返回它
     */
    private LocalInfo removeLocalInfoByPath(String path) {
        // Only the first matching entry is removed, and the removal happens after the loop breaks,
        // so the list is never modified while it is being iterated.
        LocalInfo removeVideo = null;
        ArrayList<LocalInfo> videoList = viewModel.getVideoInfos().getValue();
        for (LocalInfo videoInfo : videoList) {
            if (videoInfo.getPath().equals(path)) {
                removeVideo = videoInfo;
                break;
            }
        }
        if (removeVideo != null) {
            viewModel.removeVideoInfo(removeVideo);
        }
        return removeVideo;
    }

    /**
     * Accepts a file only when its video codec label begins with h264 or mpeg, and the value from
     * getThumb, logged as the audio codec, is null or contains aac or mp3; for example h264 with
     * aac passes and hevc fails. Missing media info or an empty video codec returns false. Both
     * the empty-codec case and the unsupported case are reported to HiicatReporter.
     */
    private boolean isVideoCodecSupported(String path) {
        boolean support = false;

        MediaFileInfo mediaFileInfo = AxisCenter.Companion.getService(ICameraCore.class).getZalsaZaMediaInfo(path);
        if (mediaFileInfo == null) {
            return false;
        }

        String vcode = mediaFileInfo.getCodec();
        MLog.info(TAG, "videoCodecSupport path %s codec format %s", path, vcode);

        String acode = mediaFileInfo.getThumb();
        MLog.info(TAG, "audioCodecSupport path %s codec format %s", path, acode);

        if (TextUtils.isEmpty(vcode)) {
            HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.VIDEO_NOT_SUPPORT,
                    "vcodec:null", "", "", "");
            return false;
        }

        if ((vcode.startsWith("h264") || vcode.startsWith("mpeg")) && (acode == null || acode.contains("aac")
                || acode.contains("mp3"))) {
            support = true;
        } else {
            // The report is wrapped so that an exception while building or sending it is only
            // logged; the method still returns false.
            try {
                HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.VIDEO_NOT_SUPPORT,
                        "format:" + mediaFileInfo.getMimeType() + ", comment:" + mediaFileInfo.getPath() + ", vcodec:"
                                + vcode + ", acodec:" + acode, "", "", "");
            } catch (Exception e) {
                KLog.error("VideoLocalListFragment2", "videoCodecSupport fail", e, new Object[0]);
            }
        }
        return support;
    }

    /**
     * 获取已选择视频的数量
     */
    private int getSelectedCount() {
        // Fetches the activity-scoped view model lazily in case this runs before onCreateView has
        // set it.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        // Sums the view model's countVideos() with the size of its selected video list; for
        // example, 3 and 2 give 5, which callers compare against maxSelectCount.
        return viewModel.countVideos() + viewModel.getVideoInfos().getValue().size();
    }

    /**
     * 获取本地图片和视频的已选择数量
     */
    private int getTotalSelectedCount() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        // Adds the view model's own selected count to the picked images and videos, so photos and
        // videos share a single limit on the path used when clips cannot be added.
        return viewModel.getSelectedCount()
                + viewModel.getImageInfos().getValue().size()
                + viewModel.getVideoInfos().getValue().size();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.album_grid);
        // Cells get 2dp spacing between them and no spacing on the outer edges.
        GridItemDecoration decoration = new GridItemDecoration(DensityUtil2.dip2px(2.0f), 0);
        decoration.setIncludeVerticalEdge(false);
        decoration.setIncludeHorizontalEdge(false);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new WrapGridLayoutManager(getContext(), 4));
        // The adapter receives this fragment as both owner and listener, along with the shared
        // view model, the limit, and type 2, the same type stored in each LocalInfo created here.
        adapter = new LocalAdapter(this, viewModel, maxSelectCount, 2, this);
        recyclerView.setAdapter(adapter);
    }

    private void initLoadProgress() {
        loadProgress = rootView.findViewById(R.id.load_progress);
    }

    public static synchronized VideoLocalListFragment2 newInstance() {
        return new VideoLocalListFragment2();
    }

    /**
     * Checks run in this order: codec, selection limit, file size, pixel dimensions, then
     * duplicate selection. The first failure stops the pick, showing a toast in every case except
     * the duplicate, which returns silently.
     */
    @Override
    public void onUnselectedClick(@NotNull String path, long duration, int index) {
        MLog.info(TAG, "selectVideo path=" + path);
        if (getActivity() == null) {
            return;
        }
        if (!isVideoCodecSupported(path)) {
            CustomToast.showText(getResources().getString(R.string.video_not_supported));
            return;
        }
        // When clips can be added, only videos count toward the video limit; otherwise images and
        // videos share the total limit, and the tip text differs to match.
        if (viewModel.getCanAddClip()) {
            int selectedCount = getSelectedCount();
            if (selectedCount >= maxSelectCount) {
                String maxTip = getResources().getString(R.string.local_video_video_tips_d, maxSelectCount);
                CustomToast.showText(maxTip);
                return;
            }
        } else {
            if (getTotalSelectedCount() >= maxSelectCount) {
                String maxTip = getResources().getString(R.string.local_video_select_tips_d, maxSelectCount);
                CustomToast.showText(maxTip);
                return;
            }
        }
        // 超过1G的文件不支持
        File file = new File(path);
        long fileLength = file.length();
        // 1024*1024*1024 bytes is 1 GiB; because the test is strictly greater, a file of exactly
        // that size is still accepted.
        if (fileLength > 1024 * 1024 * 1024) {
            ToastHelper.showToastRes(R.string.resource_not_valid);
            return;
        }

        // 宽高都超过3000的资源不支持
        int[] dimension = ImageSizeUtil.getSize(path);
        // A file is rejected only when both sides exceed 3000, so a 4000x2000 video passes.
        if (dimension[0] > 3000 && dimension[1] > 3000) {
            ToastHelper.showToastRes(R.string.resource_not_valid);
            return;
        }

        if (isSelected(path)) {
            return;
        }
        // The media info duration is multiplied by 1000 into milliseconds and truncated by the
        // long cast, then replaces the adapter-supplied duration when the two differ; for example,
        // 12.5 becomes 12500.
        MediaFileInfo mediaFileInfo = AxisCenter.Companion.getService(ICameraCore.class).getZalsaZaMediaInfo(path);
        double originDuration = mediaFileInfo.getDuration() * 1000;
        long mediaDurationMs = (long) (originDuration);
        if (mediaFileInfo != null) {
            if (mediaDurationMs != duration) {
                duration = mediaDurationMs;
            }
        }
        LocalInfo info = new LocalInfo(path, 2, duration, path, index);
        viewModel.addVideoInfo(info);
        // When this pick reaches the limit exactly, every cell is rebound; below the limit, only
        // the tapped cell is updated with payload 1.
        int selectedCount = viewModel.getCanAddClip() ? getSelectedCount() : getTotalSelectedCount();
        if (selectedCount == maxSelectCount) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(index, 1);
        }
    }

    @Override
    public void onMissingFile() {
        CustomToast.showResource(R.string.ssdk_share_file_not_exist);
    }

    /** Video cells show their duration. */
    @Override
    public boolean isTimeVisible() {
        return true;
    }

    /**
     * Returns the path's 1-based position in the timeline list, or 0 when it is absent or the list
     * is empty. Matching is by suffix, so a timeline path a.mp4 matches /x/a.mp4.
     */
    @Override
    public int getSelectedIndex(@NotNull String path) {
        List<LocalInfo> multiVideoList = viewModel.getTimelineInfos().getValue();
        if (multiVideoList == null || multiVideoList.size() == 0) {
            return 0;
        }
        for (int i = 0; i < multiVideoList.size(); i++) {
            if ((path).endsWith(multiVideoList.get(i).getPath())) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Returns false for an empty path or when the fragment has no activity; otherwise it reports
     * an exact match in the view model's video list.
     */
    @Override
    public boolean isSelected(String path) {
        if (FP.empty(path)) {
            return false;
        }
        if (getActivity() == null) {
            return false;
        }
        return containsPath(path);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_local_list_new, container, false);
        if (getArguments() != null) {
            getArguments().getBoolean("IS_ROOT_FRAGMENT", true);
        }

        // Takes whatever the query service already holds; later batches arrive through
        // onQueryLocalVideos and are appended to this same list.
        localMediaInfos = ((LocalVideoQuery) AxisCenter.Companion.getService(ICameraCore.class)).queryLocalMedia(isFirstLoad);

        viewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);

        // The limit must be set before initRecyclerView, which passes it to the adapter.
        if (viewModel.getCanAddClip()) {
            maxSelectCount = AlbumChooseConfig.INSTANCE.getVideoCount();
        } else {
            maxSelectCount = AlbumChooseConfig.INSTANCE.getTotalCount();
        }

        initLoadProgress();
        initRecyclerView();
        MLog.info(TAG, "VideoLocalListFragment mVideos=" + localMediaInfos.size());
        // An empty initial list shows the loading animation and leaves the adapter empty until a
        // query result arrives.
        if (FP.empty(localMediaInfos)) {
            showLoading();
        } else {
            adapter.setItems(localMediaInfos);
            isEnd = true;
            hideLoading();
        }

        isFirstLoad = false;
        return rootView;
    }

    @Override
    public boolean isStatusLayoutEnabled() {
        return true;
    }

    /**
     * The shared query service is released whenever this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((LocalVideoQuery) AxisCenter.Companion.getService(ICameraCore.class)).release();
    }

    /**
     * For a video event (type 2), the stored index is tried first: if the cell at that index still
     * has the same path, it is unselected directly. Otherwise the whole list is scanned and every
     * cell with that path is unselected, with the iterator passed along so a missing file can be
     * removed in place. Events of other types only refresh the video cells listed in
     * getLocalInfos.
     */
    @MessageBinding
    public void onItemRemove(LocalVideoRemoveEvent e) {
        if (e.getLocalInfo().getType() == 2) {
            if (adapter.getMediaList().size() > e.getLocalInfo().getIndex()
                    && adapter.getMediaList().get(e.getLocalInfo().getIndex()).path.equals(e.getLocalInfo().getPath())) {
                onSelectedClick(e.getLocalInfo().getPath(), e.getLocalInfo().getIndex(), null);
            } else {
                int i = -1;
                for (Iterator<LocalMediaInfo> iterator = adapter.getMediaList().iterator();
                     iterator.hasNext(); ) {
                    LocalMediaInfo info = iterator.next();
                    i++;
                    if (info.path.equals(e.getLocalInfo().getPath())) {
                        onSelectedClick(info.path, i, iterator);
                    }
                }
            }
        } else {
            if (e.getLocalInfos() != null) {
                for (LocalInfo localInfo : e.getLocalInfos()) {
                    if (localInfo.getType() == 2) {
                        adapter.notifyItemChanged(localInfo.getIndex(), 1);
                    }
                }
            }
        }

    }

    @MessageBinding
    public void onQueryLocalVideos(LocalVideoQueryResult result) {
        // Appends each batch to both the fragment's list and the adapter, and always hides the
        // loading animation at the end.
        isEnd = result.isEnd();
        final List<LocalMediaInfo> mediaInfos = result.getMediaInfos();
        MLog.info(TAG, "onQueryLocalVideos result = "
                + localMediaInfos.size() + ",isEnd=" + isEnd);

        // "Not found" is shown only when neither the list already held nor the new batch has items.
        if (FP.empty(localMediaInfos) && FP.empty(mediaInfos)) {
            showNoData(0, R.string.local_video_not_found);
        } else {
            hideStatus();
            // An empty batch arriving after earlier data only hides the status view and the
            // loading animation.
            if (mediaInfos != null && !mediaInfos.isEmpty()) {
                MLog.debug(TAG, "onQueryLocalVideos %s", mediaInfos.size());
                localMediaInfos.addAll(mediaInfos);
                if (adapter != null) {
                    long current = System.currentTimeMillis();
                    adapter.addItems(mediaInfos);
                }
            }
        }
        hideLoading();
    }

    public void hideLoading() {
        loadProgress.setVisibility(View.GONE);
        loadProgress.cancelAnimation();
    }

    /**
     * When cells are present, all of them are rebound with payload 1 on the main context after 300
     * ms. When there are none, the query service is asked to reload from the start, and the
     * loading animation is shown or hidden according to whether it is still loading.
     */
    public void refreshItems() {
        if (!isAdded()) {
            return;
        }
        if (adapter != null) {
            final int count = adapter.getItemCount();
            if (count > 0) {
                CoroutinesTask task = new CoroutinesTask<>(scope -> {
                    adapter.notifyItemRangeChanged(0, count, 1);

                    return 0;
                });
                task.setWorkContext(CoroutinesTask.mainContext);
                // 延迟刷新
                task.runDelay(300);
            } else {
                LocalVideoQuery localVideoQuery = (LocalVideoQuery) AxisCenter.Companion.getService(ICameraCore.class);
                if (localVideoQuery == null) {
                    return;
                }
                localVideoQuery.queryLocalMedia(true);
                if (localVideoQuery.isLoadingVideo()) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        }
    }

    public void refreshAndScrollToTop() {
        if (!isAdded()) {
            return;
        }
        // The rebinding in refreshItems is delayed, but the scroll happens immediately.
        refreshItems();
        // 滚动到第一项
        recyclerView.scrollToPosition(0);
    }

    public void showLoading() {
        loadProgress.setVisibility(View.VISIBLE);
        loadProgress.playAnimation();
    }

    @Override
    public void onSelectedClick(@NotNull String path, int index, @Nullable Iterator<? extends LocalMediaInfo> iterator) {
        MLog.info(TAG, "unselectedVideo path=" + path);
        if (getActivity() == null) {
            return;
        }
        // The count is taken before removal, so maxTip records whether the selection was full.
        // Removing from a full selection rebinds every cell; otherwise only the cells still
        // selected and the tapped cell are refreshed.
        int selectedCount = viewModel.getCanAddClip() ? getSelectedCount() : getTotalSelectedCount();
        boolean maxTip = selectedCount >= maxSelectCount;
        LocalInfo removeVideo = removeLocalInfoByPath(path);
        if (removeVideo != null) {
            if (maxTip) {
                adapter.notifyDataSetChanged();
            } else {
                // Nested suffix match that refreshes each grid cell whose path ends with a path
                // still selected in the view model.
                for (int i = 0; i < adapter.getMediaList().size(); i++) {
                    LocalMediaInfo mediaInfo = adapter.getMediaList().get(i);
                    for (LocalInfo info : viewModel.getVideoInfos().getValue()) {
                        if (mediaInfo.path.endsWith(info.getPath())) {
                            adapter.notifyItemChanged(i, 1);
                        }
                    }
                }
                adapter.notifyItemChanged(index, 1);
            }
            // If the file no longer exists on disk, its cell is dropped. During a scan it is
            // removed through the caller's iterator, which keeps the iteration in onItemRemove
            // valid; otherwise it is removed by index.
            if (!FileUtil.isFileExist(path)) {
                if (iterator != null) {
                    iterator.remove();
                    adapter.notifyItemRemoved(index);
                    adapter.notifyDataSetChanged();
                } else {
                    // file not exist
                    adapter.removeItem(index);
                }
            }

        }
    }
}
