/*
 * Shows the images of one selected emoji category in a four-column grid and pages through them.
 * createView finds the views and sets up the grid, and initView then reads the selection and
 * starts loading page 1. The adapter's load-more callback asks for the next page, and
 * loadEmojiPage maps each load type to a cache policy and merges cache or network results into the
 * adapter while tracking currentPage and totalPageCount. Tapping an image downloads and applies it
 * and posts an EmoticonPkgEvent carrying the selection. selectedEmoji is static, so a resumed
 * instance reuses the selection of the one before it.
 */
package com.duowan.bi.floatwindow;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.EmoticonPkgEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.FloatWinEmojiBean;
import com.duowan.bi.entity.GetEmojiDetailListRsp;
import com.duowan.bi.floatwindow.adapter.FloatWinEmojiAdapter;
import com.duowan.bi.floatwindow.view.FloatWinDoutuPreviewLayout;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.GetEmojiDetailListRequest;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.widget.recyclerview.GridSpacingItemDecoration;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入法里的动态图键盘， 动态图表情列表
 */

public class FloatWinEmojiKeyboardSubFragment extends FloatWindowBaseFragment
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener
        , FloatWinEmojiAdapter.EmojiItemListener {

    private RecyclerView recyclerView;
    private View backButton;
    private View addEmojiButton;
    private SimpleDraweeView currentClassifyImage;
    private FloatWinEmojiAdapter adapter;
    /**
     * Pages start at 1, and totalPageCount starts at 2 until a response sets it, so one pull-up
     * for page 2 is allowed before any count is known.
     */
    private int currentPage = 1;
    private int totalPageCount = 2;

    /**
     * Static so that it outlives this instance: initView keeps it when resuming, and onRetry
     * clears it.
     */
    private static FloatWinEmojiBean selectedEmoji;

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        addEmojiButton.setOnClickListener(this);
    }

    @Override
    public boolean isLazyLoad() {
        backButton.performClick();
        return true;
    }

    @Override
    public void onTouchReleased() {
        refreshActivity();
    }

    @Override
    public void onRetry() {
        // With the selection cleared, a later initView that resumes takes the resetActivityPanel
        // branch and sends no request.
        selectedEmoji = null;
    }

    @Override
    protected void initView() {
        adapter = new FloatWinEmojiAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; loadEmojiPage ends load-more
                // instead of requesting when that number passes totalPageCount.
                loadEmojiPage(LoadType.PULL_UP, currentPage + 1);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(this);

        // When ext_resume is true, the static selectedEmoji left by an earlier instance is kept
        // instead of being read from ext_emoji.
        boolean fromCache = getArguments().getBoolean("ext_resume", false);
        if (!fromCache) {
            selectedEmoji = (FloatWinEmojiBean) getArguments().getSerializable("ext_emoji");
        }

        if (selectedEmoji != null) {
            FrescoUtils.loadImage(currentClassifyImage, selectedEmoji.emojiUrl);
            // A resumed instance reads cache only; if the cache is empty, the callback falls back
            // to page 1 from the network.
            loadEmojiPage(fromCache ? LoadType.CACHE_PRIORITY : LoadType.FIRST_IN, 1);
        } else {
            // No request is made without a selection, because loadEmojiPage builds its request
            // from selectedEmoji.emojiId.
            resetActivityPanel();
        }
        showActivityPanel();
    }

    @Override
    protected View[] getTrackedViews() {
        return new View[]{recyclerView};
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.float_win_emoji_keyboard_sub_fragment, null);

        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_pb);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fw_brv);
        backButton = rootView.findViewById(R.id.btn_back);
        addEmojiButton = rootView.findViewById(R.id.btn_add_emoji);
        currentClassifyImage = (SimpleDraweeView) rootView.findViewById(R.id.curr_emoji_classify);
        rootView.findViewById(R.id.add_emoticon_tips_layout);
        rootView.findViewById(R.id.btn_close_add_emoticon_tips);
        rootView.findViewById(R.id.btn_add_emoticon);

        // Four columns, the same span count given to GridSpacingItemDecoration below.
        int columnCount = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dpToPx(getActivity(), 10.0F), true));
        return rootView;
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            resetActivityPanel();
        }
    }

    //------表情包列表加载响应 begin--------------

    private void loadEmojiPage(final LoadType loadType, final int page) {
        // Only FIRST_IN shows the loading bar. For PULL_UP with totalPageCount 3 and currentPage
        // 3, page 4 is greater than 3, so load-more ends and no request is sent.
        if (loadType == LoadType.FIRST_IN) {
            showLoading();
        } else if (loadType == LoadType.PULL_UP) {
            if (page > totalPageCount) {
                adapter.loadMoreEnd();
                // 不支持加载下一页，直接返回
                return;
            }
        }

        // FIRST_IN uses CACHE_NET, CACHE_PRIORITY uses ONLY_CACHE, and PULL_UP and PULL_DOWN use
        // ONLY_NET.
        CachePolicy cachePolicy;
        if (loadType == LoadType.FIRST_IN) {
            cachePolicy = CachePolicy.CACHE_NET;
        } else if (loadType == LoadType.CACHE_PRIORITY) {
            cachePolicy = CachePolicy.ONLY_CACHE;
        } else {
            cachePolicy = CachePolicy.ONLY_NET;
        }

        // The request is built now with the current selection and page, and the callback checks
        // dataFrom to tell cache results from network results.
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                // A result that arrives after the fragment is no longer ready is dropped without
                // touching the views.
                if (!isReady()) {
                    return;
                }
                GetEmojiDetailListRsp data = netResult.getData(GetEmojiDetailListRequest.class);
                int code = netResult.code;
                DataFrom dataFrom = netResult.dataFrom;
                if (dataFrom == DataFrom.Cache) {
                    // An empty cache result only matters for CACHE_PRIORITY, which retries page 1
                    // over the network; for other load types it is ignored.
                    if (data == null || data.list == null || data.list.size() <= 0) {
                        if (loadType == LoadType.CACHE_PRIORITY) {
                            loadEmojiPage(LoadType.PULL_DOWN, 1);
                        }
                    } else {
                        // Counters advance only when data actually arrived, so a failed page is
                        // asked for again next time.
                        currentPage = page;
                        totalPageCount = data.totalPageCount;

                        hideLoading();
                        adapter.addData(GetEmojiDetailListRsp.convert(data.list));
                    }
                } else if (dataFrom == DataFrom.Net) {
                    // Every network result ends the current load-more and hides the loading bar,
                    // whether it succeeded or not.
                    adapter.loadMoreComplete();
                    hideLoading();
                    if (data != null && code == ErrorCode.CODE_OK) {
                        currentPage = page;
                        totalPageCount = data.totalPageCount;

                        if (loadType == LoadType.FIRST_IN) {
                            // Drops whatever is already listed, such as items added from a cache
                            // result in the same load, so page 1 is not shown twice.
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (data.list != null) {
                            adapter.addData(GetEmojiDetailListRsp.convert(data.list));
                            // The empty view appears only when the list is still empty after a
                            // successful response.
                            if (adapter.getData().size() <= 0) {
                                adapter.setEmptyView(getDefaultEmptyView());
                            }
                        }
                    } else {
                        // On failure the retry view replaces the list only when nothing is shown;
                        // otherwise the loaded items stay.
                        if (adapter.getData().size() <= 0) {
                            adapter.setEmptyView(createRetryView(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    errorLayout.setVisibility(View.GONE);
                                    // Reloads currentPage from the network using PULL_DOWN, which
                                    // does not show the loading bar.
                                    loadEmojiPage(LoadType.PULL_DOWN, currentPage);
                                }
                            }));
                        }
                    }

                    if (loadType == LoadType.FIRST_IN) {
                        hideLoading();
                    }
                }
                // Runs for both cache and network results; for example, currentPage 2 and
                // totalPageCount 2 end load-more for good.
                if (currentPage >= totalPageCount) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }, cachePolicy, new GetEmojiDetailListRequest(selectedEmoji.emojiId, page));
    }

    @Override
    public void onItemClick(BaseQuickAdapter ba, View view, int position) {
        // The cast holds because initView registers this listener on a FloatWinEmojiAdapter.
        FloatWinEmojiAdapter adapter = (FloatWinEmojiAdapter) ba;
        final DouTuHotImg img = adapter.getItem(position);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.fw_emoji_sdv);
        // The image view of the tapped cell is passed to the download, and the file reaches
        // applyImageFile only in the callback.
        downloadImageFile(imageView, img, new Callbacks.ResultCallback<File, Void>() {
            @Override
            public Void invoke(File file) {
                applyImageFile(img, file);
                return null;
            }
        });

        // Posted right after the download is started, not after it finishes.
        EventBus.getDefault().post(new EmoticonPkgEvent(FloatWinEmojiKeyboardSubFragment.selectedEmoji));
    }

    @Override
    public boolean onItemDoubleTap(DouTuHotImg imgItem) {
        // The double-tap result is simply whether the image is already selected.
        return isImageSelected(imgItem);
    }

    @Override
    public void onItemLongPress(View v, DouTuHotImg doutuImg, int position) {
        //计算位置
        Point point = FloatWinDoutuPreviewLayout.computeOffset(v,rootView,(int) (
                AppUtils.getApplication().getResources().getDimension(R.dimen.float_window_normal_height) +
                        AppUtils.getApplication().getResources().getDimension(R.dimen.float_window_top_tab_height)));
        // Shows the preview at an offset computed from the cell against rootView, using the float
        // window height plus the top tab height.
        showImagePreview(v,doutuImg,position,point.x,point.y);

    }
}
