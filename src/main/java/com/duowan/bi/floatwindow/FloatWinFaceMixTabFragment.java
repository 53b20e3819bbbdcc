/*
 * A fragment that shows one category of face-mix templates as a paged grid and reacts to taps on
 * them. createView reads the category, page size and column count from the arguments and builds
 * the grid. initView then creates the adapter and starts the first load, reading from cache first
 * if the category was already fetched from the network earlier in this process. loadPage turns
 * each load type into a cache policy and merges the responses into the adapter, tracking page
 * counters and load-more state. Tapping an item either applies its rendered image or asks the host
 * to pick the faces the item still needs.
 */
package com.duowan.bi.floatwindow;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.LogReporter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.doutu.DoutuFaceMixActivity;
import com.duowan.bi.doutu.bean.DoutuFloatWinFaceImage;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.entity.FaceTemplateCategory;
import com.duowan.bi.entity.GetFaceCategoryListRsp;
import com.duowan.bi.floatwindow.adapter.FloatWinEmojiAdapter;
import com.duowan.bi.floatwindow.adapter.FloatWinFaceEmojiAdapter;
import com.duowan.bi.floatwindow.view.FloatWinDoutuPreviewLayout;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.FaceTemplateListRequest;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.widget.recyclerview.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FloatWinFaceMixTabFragment extends FloatWindowBaseFragment implements FloatWinEmojiAdapter.EmojiItemListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * The defaults for columnCount and pageSize are replaced in createView by the values passed to
     * newInstance.
     */
    private int columnCount = 4;
    private int pageSize = 30;
    private int currentPage = 1;
    /**
     * Stays at 2 until a network response succeeds and supplies the real page count; cached
     * responses never change it.
     */
    private int totalPages = 2;

    private RecyclerView recyclerView;
    private FloatWinFaceEmojiAdapter adapter;

    /**
     * The three face fields are only handed to the adapter in initView, so setLeftFace and
     * setExtraFaces must be called before the view is set up.
     */
    private FaceObjImg leftFace;
    private FaceObjImg centerFace;
    private FaceObjImg rightFace;

    /**
     * 单人/双人模式，用于请求列表数据
     */
    private int personMode;

    private int displayMode;

    /**
     * 当前类别
     */
    private FaceTemplateCategory category;

    @Override
    protected void initView() {
        // With no category in the arguments, no adapter is created and no load starts.
        if (category != null) {
            adapter = new FloatWinFaceEmojiAdapter(getActivity(), columnCount);
            recyclerView.setAdapter(adapter);
            adapter.setFaceGrid(personMode, displayMode);
            adapter.setFaceObjs(leftFace, centerFace, rightFace);
            adapter.setListener(this);
            adapter.setOnItemClickListener(this);

            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // currentPage moves forward only when a network page succeeds, so after a
                    // failure the same next page is requested again.
                    loadPage(LoadType.PULL_UP, currentPage + 1);
                }
            }, recyclerView);

            // A category fetched before is read from cache only; if that cache is empty, the
            // callback falls back to a network reload of page 1.
            if (isCategoryLoaded(category)) {
                loadPage(LoadType.CACHE_PRIORITY, 1);
            } else {
                loadPage(LoadType.FIRST_IN, 1);
            }

        }
    }

    /**
     * 已成功从网络加载过的分类，再次进入时优先读取缓存
     */
    public static HashMap<String, Boolean> loadedCategories = new HashMap<>();

    @Override
    protected View[] getTrackedViews() {
        return new View[]{
                recyclerView
        };
    }

    /**
     * The values are read back in createView under the same keys, so the keys must stay in step.
     */
    public static FloatWinFaceMixTabFragment newInstance(FaceTemplateCategory category, int pageSize, int columnCount) {
        FloatWinFaceMixTabFragment fragment = new FloatWinFaceMixTabFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("ext_face_template", category);
        arguments.putSerializable("ext_page_num", pageSize);
        arguments.putSerializable("ext_col_num", columnCount);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        category = (FaceTemplateCategory) getArguments().getSerializable("ext_face_template");
        // When a key is absent, the field's current default is kept, for example 30 items per page
        // and 4 columns.
        pageSize = getArguments().getInt("ext_page_num", pageSize);
        columnCount = getArguments().getInt("ext_col_num", columnCount);

        View view = inflater.inflate(R.layout.float_win_face_mix_tab_fragment, null);

        /* loading view */
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_pb);

        recyclerView = (RecyclerView) view.findViewById(R.id.fw_brv);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, ScreenUtils.dp2px(getActivity(), 10.0F), true));

        return view;
    }

    private void markCategoryLoaded(FaceTemplateCategory category) {
        if (category != null) {
            // Called only from the network branch, so a category that has only been read from
            // cache is never marked.
            loadedCategories.put(category.categoryId, true);
        }
    }

    private boolean isCategoryLoaded(FaceTemplateCategory category) {
        if (category == null) return false;

        Boolean value = loadedCategories.get(category.categoryId);
        // A category with no entry counts as not loaded.
        return value != null ? value : false;
    }

    public void setExtraFaces(FaceObjImg centerFace, FaceObjImg rightFace) {
        this.centerFace = centerFace;
        this.rightFace = rightFace;
    }

    public void setLeftFace(FaceObjImg leftFace) {
        this.leftFace = leftFace;
    }

    @Override
    public void onRetry() {

    }

    /**
     * FIRST_IN is the only load type that shows the loading bar and asks for both cache and
     * network.
     */
    private void loadPage(final LoadType loadType, final int page) {
        if (loadType == LoadType.FIRST_IN) {
            showLoading();
        }

        // FIRST_IN uses CACHE_NET, CACHE_PRIORITY uses ONLY_CACHE, and every other type, such as
        // PULL_UP or PULL_DOWN, uses ONLY_NET.
        CachePolicy policy = loadType == LoadType.FIRST_IN ? CachePolicy.CACHE_NET : (loadType == LoadType.CACHE_PRIORITY ? CachePolicy.ONLY_CACHE : CachePolicy.ONLY_NET);

        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {

                // Results that come back after the fragment has left its activity are ignored.
                if (getActivity() == null) return;
                GetFaceCategoryListRsp category = result.getData(FaceTemplateListRequest.class);
                int errCode = result.code;
                // Cached items are appended without touching currentPage or totalPages; a later
                // FIRST_IN or PULL_DOWN network result clears the list first, so it replaces them.
                if (result.dataFrom == DataFrom.Cache) { // 缓存数据
                    if (category == null || category.list == null) {
                        // An empty cache only triggers the fallback for CACHE_PRIORITY; for
                        // FIRST_IN the network half of CACHE_NET still fills the list.
                        if (loadType == LoadType.CACHE_PRIORITY) {
                            loadPage(LoadType.PULL_DOWN, 1);
                        }

                    } else {
                        hideLoading();
                        adapter.addData(convertToItems(category.list));
                    }

                } else {
                    hideLoading();

                    if (errCode == ErrorCode.CODE_OK && category != null) {
                        markCategoryLoaded(FloatWinFaceMixTabFragment.this.category);

                        // The page counters are updated only on a successful response, so a failed
                        // request leaves them pointing at the last page that loaded.
                        currentPage = page;
                        totalPages = category.totalPageCount;
                        // Refresh loads replace the list, while PULL_UP appends to what is already
                        // shown.
                        if (loadType == LoadType.FIRST_IN || loadType == LoadType.PULL_DOWN) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (category.list != null) {
                            adapter.addData(convertToItems(category.list));
                            // The empty view is set only when the response had a list and the grid
                            // is still empty after adding it.
                            if (adapter.getData().size() <= 0) {
                                adapter.setEmptyView(getDefaultEmptyView());
                            }
                        }
                    } else {
                        // A failure shows the retry view only when nothing is displayed; otherwise
                        // the existing items stay visible.
                        if (adapter.getData().size() <= 0) {
                            adapter.setEmptyView(createRetryView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorLayout.setVisibility(View.GONE);
                                    loadPage(LoadType.PULL_DOWN, 1);
                                }
                            }));
                        }
                    }

                    if (loadType == LoadType.FIRST_IN) {
                        hideLoading();

                    } else if (loadType == LoadType.PULL_UP) {
                        // With totalPages 3, loading page 3 leaves currentPage at 3, so loading
                        // finishes normally; a successful load of page 4 makes currentPage 4,
                        // which is greater than 3, so load-more is ended.
                        if (currentPage > totalPages) {
                            adapter.loadMoreEnd();
                        } else {
                            if (errCode == ErrorCode.CODE_OK) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreFail();
                            }
                        }
                    }
                }
            }
        }, policy, new FaceTemplateListRequest(personMode, category.categoryId, page, pageSize));
    }

    /**
     * Maps each response bean to a grid item; an empty or null list gives an empty list.
     */
    private List<DoutuFloatWinFaceImage> convertToItems(ArrayList<FaceCategoryListDataBean> list) {
        List<DoutuFloatWinFaceImage> items = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FaceCategoryListDataBean bean = list.get(i);

                DouTuHotImg douTuHotImg = new DouTuHotImg();
                douTuHotImg.listid = bean.imgId;
                douTuHotImg.title = "表情编辑";
                douTuHotImg.fpic = bean.imgUrl;
                // GIF URLs get pic_type 2 and fill the GIF thumbnail field; all other URLs get
                // pic_type 1 and fill the static thumbnail field.
                if (UrlStringUtils.isGifUrl(douTuHotImg.fpic)) {
                    douTuHotImg.pic_type = 2;
                    douTuHotImg.fgif_thumb = bean.imgUrl;
                } else {
                    douTuHotImg.pic_type = 1;
                    douTuHotImg.fthumb = bean.imgUrl;
                }
                DoutuFloatWinFaceImage item = new DoutuFloatWinFaceImage(douTuHotImg, bean);
                item.mDouTuHotImg.isLocal = true;
                items.add(item);
            }

        }
        return items;
    }

    /**
     * Before initView these values are only stored and then applied when the adapter is created;
     * afterwards they are pushed to the adapter straight away. personMode also selects which
     * templates the list request returns.
     */
    public void setDisplayModes(int personMode, int displayMode) {
        this.personMode = personMode;
        this.displayMode = displayMode;
        if (adapter != null) {
            adapter.setFaceGrid(this.personMode, this.displayMode);
        }
    }

    @Override
    public void onTouchReleased() {
        refreshActivity();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (getActivity() instanceof NewFloatWindowActivity) {
            // personMode 1 is reported as single-person and any other value as two-person.
            LogReporter.reportEventWithContent("FWFaceMixEmojiClick", personMode == 1 ? "单人" : "双人");
            EventReporter.reportEventDefault("FWFaceMixEmojiClick", personMode == 1 ? "单人" : "双人");

            EventReporter.reportEventDefault("FWFaceMixEmojiIdClick", this.adapter.getItem(position).mDouTuHotImg.listid);

        } else if (getActivity() instanceof DoutuFaceMixActivity) {
            EventReporter.reportEventDefault("FWFaceMixEmojiClick", personMode == 1 ? "单人" : "双人");
            try {
                EventReporter.reportEventDefault("AppFaceMixEmojiIdClick", this.adapter.getItem(position).mDouTuHotImg.listid);

            } catch (Exception e) {
            }
        }

        // When the faces are not ready yet, the else branch asks the host to choose how many faces
        // the item needs.
        if (this.adapter.isFaceReady()) {
            final DoutuFloatWinFaceImage item = this.adapter.getItem(position);
            // An empty localPath means the mixed image has not been produced yet, so a toast is
            // shown and nothing is applied.
            if (!TextUtils.isEmpty(item.mDouTuHotImg.localPath)) {
                final File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
                // Without a cache directory the tap has no effect.
                if (cacheDir == null) return;

                final File oldFile = new File(item.mDouTuHotImg.localPath);

                // A file that is already in the cache directory is applied as it is; any other
                // file is copied there first.
                if (oldFile.getParent().equals(cacheDir.getAbsolutePath())) {
                    applyImageFile(item.mDouTuHotImg, new File(item.mDouTuHotImg.localPath));

                } else {
                    final File targetFile = new File(cacheDir, oldFile.getName());
                    MediaFileUtils.copyFileAsync(oldFile, targetFile, new ThreadUtils.Callback1<Boolean>() {
                        @Override
                        public void accept(Boolean succeed) {
                            if (succeed && targetFile.exists()) {
                                // The item's path is pointed at the copy, so the next tap on it
                                // takes the direct branch.
                                item.mDouTuHotImg.localPath = targetFile.getAbsolutePath();
                                applyImageFile(item.mDouTuHotImg, targetFile);

                            } else {
                                // A failed copy still calls applyImageFile, passing null instead
                                // of a file.
                                applyImageFile(item.mDouTuHotImg, null);
                            }
                        }
                    });
                }
            } else {
                //提示：图片制作中
                ToastHelper.showText("正在制作中...");
            }

        } else {
            // The parent fragment takes priority; the DoutuFaceMixActivity host is used only when
            // there is no parent fragment.
            if (getParentFragment() != null) {
                ((FloatWinFaceMixFragment) (getParentFragment())).selectCandidateType(this.adapter.getRequiredFaceCount());

            } else if (getActivity() != null && getActivity() instanceof DoutuFaceMixActivity) {
                ((DoutuFaceMixActivity) (getActivity())).selectFaceType(this.adapter.getRequiredFaceCount());
            }

        }
    }

    @Override
    public boolean onItemDoubleTap(DouTuHotImg douTuHotImg) {
        return isImageSelected(douTuHotImg);
    }

    @Override
    public void onItemLongPress(View view, DouTuHotImg douTuHotImg, int position) {
        // The preview offset is computed against the root view, using its measured height plus
        // 80dp.
        Point offset = FloatWinDoutuPreviewLayout.computeOffset(view, rootView, rootView.getMeasuredHeight() + ScreenUtils.dp2px(getActivity(), 80.0F));
        showImagePreview(view, douTuHotImg, position, offset.x, offset.y);
    }

    /**
     * Returns a new list holding the adapter's current items, or an empty list before the adapter
     * exists.
     */
    public List<DoutuFloatWinFaceImage> getFaceImages() {
        List<DoutuFloatWinFaceImage> faceImages = new ArrayList<>();
        if (adapter != null && adapter.getData().size() > 0) {
            faceImages.addAll(adapter.getData());
        }
        return faceImages;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null when no category was given, so it is checked before cancel is
        // called.
        if (adapter != null) {
            adapter.cancel();
        }
    }

}
