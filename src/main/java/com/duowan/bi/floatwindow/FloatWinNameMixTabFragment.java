/*
 * Shows a four-column grid of name-mixed face pictures for one FaceTemplateCategory inside the
 * floating window, fetched page by page with FaceWordTemplateListRequest. initView reads the
 * category from the arguments built by newInstance, wires the adapter and picks the first load:
 * cache only if the static loadedCategoryIds already marks the category, otherwise cache then
 * network with the spinner shown. The loadPage callback turns each response into
 * DoutuFloatWinFaceImage items, updates currentPage and totalPages, and drives the adapter's
 * load-more state. A click needs a name set through setKeyword and a rendered local file, which is
 * copied into the doutu cache directory when needed and then handed to applyImageFile.
 */
package com.duowan.bi.floatwindow;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DoutuFloatWinFaceImage;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.entity.FaceTemplateCategory;
import com.duowan.bi.entity.GetFaceCategoryListRsp;
import com.duowan.bi.floatwindow.adapter.FloatWinEmojiAdapter;
import com.duowan.bi.floatwindow.adapter.FloatWinNameEmojiAdapter;
import com.duowan.bi.floatwindow.view.FloatWinDoutuPreviewLayout;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.FaceWordTemplateListRequest;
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

/**
 * 名字表情列表
 */
public class FloatWinNameMixTabFragment extends FloatWindowBaseFragment implements View.OnClickListener,
        FloatWinEmojiAdapter.EmojiItemListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Read from the "ext_face_template" argument in initView; when it is null no adapter is
     * created and nothing is loaded.
     */
    private FaceTemplateCategory category;
    private RecyclerView recyclerView;
    private String keyword;

    /**
     * Last page the network returned successfully; pull-up asks for currentPage + 1. Cache results
     * never change it.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful network response, compared with currentPage to decide
     * when load-more ends.
     */
    private int totalPages = 2;

    /**
     * Shared by every instance for the life of the process: maps categoryId to true after a
     * successful network load, so a later tab for the same category starts from cache only.
     */
    public static HashMap<String, Boolean> loadedCategoryIds = new HashMap<>();

    /**
     * Created only in initView when a category is present; onItemClick and the load callback use
     * it without a null check and rely on that.
     */
    private FloatWinNameEmojiAdapter adapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Relies on recyclerView already being set by createView and on the arguments bundle that
        // newInstance puts in place.
        category = (FaceTemplateCategory) getArguments().getSerializable("ext_face_template");
        if (category != null) {
            adapter = new FloatWinNameEmojiAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            // keyword may still be null here; a later setKeyword pushes the new value and redraws.
            adapter.setUserName(keyword);
            adapter.setItemListener(this);
            adapter.setOnItemClickListener(this);
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Requests the page after the last one loaded from the network, e.g. with
                    // currentPage 1 this asks for page 2.
                    loadPage(LoadType.PULL_UP, currentPage + 1);
                }
            }, recyclerView);

            // A category already loaded in this process starts with ONLY_CACHE; if the cache has
            // nothing, the callback falls back to a network PULL_DOWN of page 1.
            if (isCategoryLoaded(category)) {
                loadPage(LoadType.CACHE_PRIORITY, 1);
            } else {
                loadPage(LoadType.FIRST_IN, 1);
            }
        }

    }

    @Override
    public void onTouchReleased() {
        refreshActivity();
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Safe to call before the adapter exists, in which case initView applies the value; otherwise
     * every item is redrawn with the new name.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (adapter != null) {
            adapter.setUserName(this.keyword);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicks are rejected until a name is set, and items whose localPath is still empty get a
        // toast that the picture is still being made.
        EventReporter.onEvent("FWNameMixEmojiClick");

        FloatWinNameEmojiAdapter nameAdapter = this.adapter;
        if (nameAdapter.hasUserName()) {
            DoutuFloatWinFaceImage image = nameAdapter.getItem(position);
            if (TextUtils.isEmpty(image.mDouTuHotImg.localPath)) {
                ToastHelper.showText("正在制作中...");
                return;
            }

            // Returns quietly when the doutu cache directory is unavailable.
            File requireLocal = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
            if (requireLocal == null) {
                return;
            }

            final File source = new File(image.mDouTuHotImg.localPath);
            // A file already inside the cache directory is handed over directly, without copying.
            if (source.getParent().equals(requireLocal.getAbsolutePath())) {
                applyImageFile(image.mDouTuHotImg, new File(image.mDouTuHotImg.localPath));
                return;
            }

            // Copies under the same file name. On success localPath is switched to the copy, so
            // the next click takes the direct path above; on failure applyImageFile still runs,
            // with a null file.
            final File target = new File(requireLocal, source.getName());
            MediaFileUtils.copyFileAsync(source, target, new ThreadUtils.Callback1<Boolean>() {
                @Override public void accept(Boolean res) {
                    if (!res || !target.exists()) {
                        applyImageFile(image.mDouTuHotImg, null);
                    } else {
                        image.mDouTuHotImg.localPath = target.getAbsolutePath();
                        applyImageFile(image.mDouTuHotImg, target);
                    }
                }
            });
        } else {
            ToastHelper.showError("请先在顶部输入名字");
        }

    }

    /**
     * Each of these views gets a host popup in the base class's onResume.
     */
    @Override protected View[] getTrackedViews() { return new View[] {recyclerView}; }

    /**
     * Called only after a successful network response; a null category is ignored.
     */
    private void markCategoryLoaded(FaceTemplateCategory category) {
        if (category != null) {
            loadedCategoryIds.put(category.categoryId, true);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Also sets the inherited loadingBar used by showLoading and hideLoading, so this must run
        // before any loadPage call.
        View rootView = inflater.inflate(R.layout.float_win_face_mix_tab_fragment, null);
        loadingBar = rootView.findViewById(R.id.loading_pb);
        recyclerView = rootView.findViewById(R.id.fw_brv);

        // Four columns with 10dp spacing; the decoration gets the same column count so the gaps
        // line up.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        int space = ScreenUtils.dpToPx(getActivity(), 10.0F);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, space, true));
        return rootView;
    }

    /**
     * Maps load type to cache policy: FIRST_IN uses CACHE_NET with the spinner shown,
     * CACHE_PRIORITY uses ONLY_CACHE, and PULL_UP and PULL_DOWN use ONLY_NET.
     */
    private void loadPage(final LoadType loadType, final int page) {
        if (loadType == LoadType.FIRST_IN) {
            showLoading();
        }
        CachePolicy cachePolicy;
        if (loadType == LoadType.FIRST_IN) {
            cachePolicy = CachePolicy.CACHE_NET;
        } else if (loadType == LoadType.CACHE_PRIORITY) {
            cachePolicy = CachePolicy.ONLY_CACHE;
        } else {
            cachePolicy = CachePolicy.ONLY_NET;
        }

        FaceWordTemplateListRequest req = new FaceWordTemplateListRequest(page);
        requestWithPolicy(new ResultCallback() {
            @Override public void onResult(NetResult dataResult) {
                // The fragment may already be detached when the response arrives; the result is
                // then dropped.
                if (getActivity() == null) {
                    return;
                }
                GetFaceCategoryListRsp rsp = dataResult.getData(FaceWordTemplateListRequest.class);
                int code = dataResult.code;

                // Cache data is appended without touching currentPage, totalPages or the loaded
                // mark. A cache miss triggers a network PULL_DOWN of page 1 only under
                // CACHE_PRIORITY.
                if (dataResult.dataFrom == DataFrom.Cache) {
                    if (rsp != null) {
                        hideLoading();
                        adapter.addData(toFloatWinImages(rsp.list));
                    } else {
                        if (loadType == LoadType.CACHE_PRIORITY) {
                            loadPage(LoadType.PULL_DOWN, 1);
                        }
                    }
                } else {
                    hideLoading();
                    if (code == ErrorCode.CODE_OK && rsp != null && rsp.list != null) {
                        markCategoryLoaded(category);

                        // Page numbers move only on network success, so a failed pull-up asks for
                        // the same next page again.
                        FloatWinNameMixTabFragment.this.currentPage = page;
                        FloatWinNameMixTabFragment.this.totalPages = rsp.totalPageCount;

                        // FIRST_IN and PULL_DOWN replace the list, which also drops anything added
                        // from cache earlier; PULL_UP appends.
                        if (loadType == LoadType.FIRST_IN || loadType == LoadType.PULL_DOWN) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.addData(toFloatWinImages(rsp.list));
                        if (adapter.getData().size() <= 0) {
                            adapter.setEmptyView(getDefaultEmptyView());
                        }
                    } else {
                        // On failure the retry view is set only when the list is empty, so
                        // existing items stay. Retry hides the error layout and reloads page 1
                        // from the network.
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
                        // Load-more ends once the stored page is past the total, e.g. page 4 with
                        // totalPages 3; otherwise the result code decides between complete and
                        // fail.
                        if (currentPage > totalPages) {
                            adapter.loadMoreEnd();
                        } else {
                            if (code == ErrorCode.CODE_OK) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreFail();
                            }
                        }
                    }
                }
            }
        }, cachePolicy, req);
    }

    private boolean isCategoryLoaded(FaceTemplateCategory category) {
        if (category == null) {
            return false;
        }
        Boolean loaded = loadedCategoryIds.get(category.categoryId);
        return loaded != null ? loaded : false;
    }

    /**
     * Builds one DouTuHotImg per entry, each with the same fixed title and marked isLocal. GIF
     * URLs get pic_type 2 with the URL as fgif_thumb, others pic_type 1 with fthumb, matching how
     * getImageUrl picks the thumbnail. A null or empty list gives an empty result.
     */
    private List<DoutuFloatWinFaceImage> toFloatWinImages(ArrayList<FaceCategoryListDataBean> list) {
        List<DoutuFloatWinFaceImage> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                FaceCategoryListDataBean item = list.get(i);
                DouTuHotImg hotImg = new DouTuHotImg();
                hotImg.listid = item.imgId;
                hotImg.title = "表情编辑";
                hotImg.fpic = item.imgUrl;
                if (UrlStringUtils.isGifUrl(hotImg.fpic)) {
                    hotImg.pic_type = 2;
                    hotImg.fgif_thumb = item.imgUrl;
                } else {
                    hotImg.pic_type = 1;
                    hotImg.fthumb = item.imgUrl;
                }
                DoutuFloatWinFaceImage image = new DoutuFloatWinFaceImage(hotImg, item);
                image.mDouTuHotImg.isLocal = true;
                result.add(image);
            }
        }
        return result;
    }

    /**
     * The category travels as a Serializable argument under the key that initView reads.
     */
    public static FloatWinNameMixTabFragment newInstance(FaceTemplateCategory category) {
        FloatWinNameMixTabFragment fragment = new FloatWinNameMixTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("ext_face_template", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onItemLongPress(View itemView, DouTuHotImg img, int position) {
        // The preview offset is based on the root view's measured height plus 74dp.
        Point offset = FloatWinDoutuPreviewLayout.computeOffset(itemView, rootView, rootView.getMeasuredHeight() + ScreenUtils.dpToPx(getActivity(), 74.0F));
        showImagePreview(itemView, img, position, offset.x, offset.y);
    }

    /**
     * A double tap is accepted only when the host activity allows this image to be selected.
     */
    @Override public boolean onItemDoubleTap(DouTuHotImg img) { return isImageSelected(img); }

}
