/*
 * Shows one category of materials in a two-column staggered grid with pull-to-refresh, load-more
 * and a status view, loading pages through MaterialLibPresenter and receiving results through the
 * MaterialLibView callbacks. Setup needs a set order: initViews finds the views, initData reads
 * the arguments, builds the adapter and attaches handlers to those views, and initListeners
 * fetches the presenter, configures the grid and starts the first load. Tapping an item either
 * opens the in-app preview or, outside save mode, downloads the original image into the temp cache
 * and returns its path to the calling activity as the selection result.
 */
package com.duowan.bi.materiallibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bi.basesdk.util.AppCacheFileUtil;
import com.bi.basesdk.util.FastClickUtil;
import com.bi.baseui.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BaseMvpFragmentWrapper;
import com.duowan.bi.R;
import com.duowan.bi.materiallibrary.bean.MorePreviewData;
import com.duowan.bi.materiallibrary.bean.TuKuDetail;
import com.duowan.bi.materiallibrary.view.FlowLayoutHeader;
import com.dralavo.widget.MultiStatusView;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.DensityUtil2;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.network.LoadType;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import tv.athena.klog.api.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaterialLibListFragment extends BaseMvpFragmentWrapper<MaterialLibPresenter, MaterialLibView> implements MaterialLibView, View.OnClickListener, MaterialLibRvAdapter.PreviewProvider, FlowLayoutHeader.OnHeaderItemClickListener {

    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MaterialLibRvAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private MultiStatusView statusView;
    private MaterialLibPresenter mPresenter;
    private FlowLayoutHeader tagHeader;
    /**
     * Index of the selected tag in the header, restored when retrying from the status view.
     */
    public int tagPosition;
    public String cate;
    /**
     * Tag id last chosen in the header; choosing it again is ignored.
     */
    public  String currentTag;
    public String sourceMode;
    private LottieAnimationView downloadAnimation;

    /**
     * Zero durations and no change animation stop items from fading or sliding when data is
     * replaced or appended; the cast requires the RecyclerView to keep a SimpleItemAnimator, such
     * as its default one.
     */
    private void configureItemAnimator() {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_lib_list_fragment;
    }

    @Override
    public void initListeners() {
        mPresenter = getPresenter();
        mPresenter.setCategory(cate);

        // A 5dp gap converted to pixels for the current screen density.
        SpacesItemDecorationRv top = new SpacesItemDecorationRv(DensityUtil2.dip2px(5f));
        recyclerView.addItemDecoration(top);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        // The status view doubles as the empty view, so empty, error and retry states show inside
        // the list area.
        adapter.setEmptyView(statusView);
        adapter.setPreviewProvider(this);
        // This handler replaces the child-click handler the adapter sets on itself in its
        // constructor, so taps follow the source mode below.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Debounces rapid taps so a double tap does not start two downloads or previews.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // Rejects positions that no longer fit the data, for example after the list shrank
                // between layout and tap.
                if (position >= 0 && !MaterialLibListFragment.this.adapter.isDataEmpty()) {
                    if (position >= MaterialLibListFragment.this.adapter.getItemCount()) {
                        return;
                    }
                    TuKuDetail data = MaterialLibListFragment.this.adapter.getItem(position);
                    if (data == null) {
                        return;
                    }
                    // Only the save mode browses in-app; any other mode, including null, downloads
                    // the picked image and returns it to the caller.
                    if (!"ext_image_save".equals(sourceMode)) {
                        downloadAndPreview(data);
                    } else {
                        MaterialLibListFragment.this.adapter.openPreview(position);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        mPresenter.loadMaterialList(LoadType.FIRST_IN, 1, cate);
    }

    @Override
    public void initData() {
        sourceMode = getArguments().getString("ext_image_progress");
        getArguments().getLong("ext_push_id", 0L);
        cate = getArguments().getString("ext_cate");
        adapter = new MaterialLibRvAdapter(getActivity(), sourceMode);

        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                hideLoading();
                mPresenter.showState(1);
                mPresenter.loadMaterialList(LoadType.PULL_DOWN, mPresenter.getNextPage(), mPresenter.getCategory());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Binding to recyclerView lets the adapter fire this near the end of the list; the outcome
        // comes back through loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                hideLoading();
                mPresenter.loadMaterialList(LoadType.PULL_UP, mPresenter.getNextPage(), mPresenter.getCategory());
            }
        }, recyclerView);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs only for status 2, set by showEmpty and showErrorState, or status 0,
                // set by finishRefresh and showLoadFailed; it reloads page 1 and reselects the
                // last chosen tag.
                if (statusView.getStatus() == 2 || statusView.getStatus() == 0) {
                    mPresenter.loadMaterialList(LoadType.FIRST_IN, 1, cate);
                    if (tagHeader != null) {
                        tagHeader.setSelectedTagPosition(tagPosition);
                    }
                }
            }
        });

        configureItemAnimator();
    }

    @Override
    public void initViews() {
        refreshLayout = (PtrClassicFrameLayout) findViewOf(R.id.ptr_frame_layout);
        recyclerView = (RecyclerView) findViewOf(R.id.blv_content);
        downloadAnimation = (LottieAnimationView) findViewOf(R.id.download_progress);
        // Created in code rather than found in the layout, because it is handed to the adapter as
        // its empty view.
        statusView = new MultiStatusView(getContext());
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showStringToast(msg);
    }

    @Override
    public void refreshMaterials(List<TuKuDetail> materials) {
        // Scrolling to the top first keeps the grid from staying at an old offset when a new first
        // page replaces the list.
        recyclerView.scrollToPosition(0);
        adapter.setNewData(materials);
    }

    @Override
    public void appendMaterials(List<TuKuDetail> materials) {
        // Appends a further page after the existing items.
        adapter.addData(materials);
    }

    /**
     * Hands a downloaded file back to the calling activity and closes it. It returns silently for
     * an empty path, a fragment no longer attached, or a missing file. The path goes into a
     * one-item LocalResource list and into a separate crop-path extra, with the progress mode
     * marked as crop.
     */
    public void returnLocalResult(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        File f = new File(path);
        if (!f.exists()) {
            return;
        }
        ArrayList<LocalResource> localResources = new ArrayList<>();
        LocalResource resource = new LocalResource();
        resource.type = 1;
        resource.path = path;
        localResources.add(resource);
        Intent intent = new Intent();
        intent.putExtra("select_result", localResources);
        intent.putExtra("ext_material_lib_crop_path", path);
        intent.putExtra("ext_image_progress", "ext_image_crop");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public MorePreviewData getPreviewData() {
        return mPresenter.getPreviewData();
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    /**
     * gone is passed straight to the adapter's load-more footer.
     */
    @Override
    public void loadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void finishRefresh() {
        // Ends the pull animation and sets the status view to 0, one of the two values that allow
        // tap-to-retry.
        refreshLayout.refreshComplete();
        statusView.setStatus(0);
    }

    @Override
    public void showEmpty() {
        statusView.setStatus(2);
        statusView.setErrorText(R.string.str_null_network);
    }

    public void hideDownloadProgress() {
        downloadAnimation.setVisibility(View.GONE);
        downloadAnimation.cancelAnimation();
    }

    public void showDownloadProgress() {
        downloadAnimation.setVisibility(View.VISIBLE);
        downloadAnimation.playAnimation();
    }

    @Override
    public void showErrorState(boolean showErrToast) {
        statusView.setStatus(2);
        statusView.setErrorText(R.string.cui_msv_load_failed_and_retry);
        showRetryHint();
    }

    @Override
    public void showLoadFailed(boolean showErrToast) {
        statusView.setStatus(0);
        statusView.setEmptyText(R.string.cui_msv_load_failed_and_retry);
        showRetryHint();
    }

    @Override
    public void onItemClick2(int position, String materialId) {
        // A null id or the tag already shown leaves the list as it is; otherwise the choice is
        // recorded and page 1 of the category is loaded again.
        if (materialId == null || materialId.equals(currentTag)) {
            return;
        }
        currentTag = materialId;
        tagPosition = position;
        mPresenter.loadMaterialList(LoadType.FIRST_IN, 1, cate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 0 && "ext_image_save".equals(data.getStringExtra("ext_image_progress"))) {
                adapter.setNewData((ArrayList) data.getSerializableExtra("unitdatalist"));
                int page = data.getIntExtra("currpage", 0);
                int index = data.getIntExtra("index", 0);
                mPresenter.showState(page);
                recyclerView.scrollToPosition(index);
            }
        }
    }

    /**
     * Saves the original image as type_sId.jpg in the temp cache folder, so each pick of the same
     * item writes to the same path; e.g. type 2 and sId 15 give 2_15.jpg. It does nothing when
     * that folder is missing. Progress shows on start and hides on success or failure, and on
     * success the file is returned through returnLocalResult before the spinner is hidden.
     */
    private void downloadAndPreview(TuKuDetail item) {
        File dir = AppCacheFileUtil.getCacheFolder(AppCacheFileUtil.CacheFileType.TEMP);
        if (dir == null || !dir.exists()) {
            return;
        }
        String imagePath = dir.getAbsolutePath() + File.separator + item.type + "_" + item.sId + ".jpg";
        FileLoader.INSTANCE.downloadFile(imagePath, item.img_original, true, true, new DownloadListener2() {
            @Override
            public void onStart3(String s) {
                KLog.info("MaterialLibListFragment", "onLoadingStarted uri");
                showDownloadProgress();
            }

            @Override
            public void onSuccess(String s, String s1) {
                KLog.info("MaterialLibListFragment", "onLoadingComplete uri");
                returnLocalResult(imagePath);
                hideDownloadProgress();
            }

            @Override
            public void onFailure(String s, String s1) {
                KLog.info("MaterialLibListFragment", "onLoadingFailed uri");
                hideDownloadProgress();
                ToastUtils.showToast(R.string.str_download_fail);
            }

            @Override
            public void onProgress(String key, int percent) {
            }
        });
    }

    private void showRetryHint() {
    }

    @Override
    public void showState(int state) {
        if (statusView != null) {
            statusView.setStatus(state);
        }
    }

    /**
     * Arguments go into a Bundle so a fragment recreated by the system keeps the same category,
     * progress mode and push id, which initData reads back.
     */
    public static MaterialLibListFragment newInstance(String cate, String progressString, long pushId) {
        MaterialLibListFragment fragment = new MaterialLibListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ext_cate", cate);
        bundle.putString("ext_image_progress", progressString);
        bundle.putLong("ext_push_id", pushId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
