/*
 * Shows one emoticon package inside the floating window as a four-column grid and lets the user
 * pick an image from it. The package and the source code that opened the screen are held in static
 * fields, so a later instance created for resume reuses them instead of reading its arguments.
 * initView sets up the adapter, reads the package and starts the first load through loadPkgDetail.
 * loadPkgDetail fetches pages from the DIY hot-image source, from cache or from the network, and
 * tracks paging so the adapter's load-more can continue or end. Tapping an image reports events,
 * posts the package on the EventBus and hands a local or downloaded file to applyImageFile.
 */
package com.duowan.bi.floatwindow;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.doutu.EmoticonUtils;
import com.duowan.bi.ebevent.EmoticonPkgEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.GetEmojiDetailListRsp;
import com.duowan.bi.entity.GetKbRecommendEmoticonDetailRsp;
import com.duowan.bi.entity.KbRecommendEmoticon;
import com.duowan.bi.floatwindow.adapter.FloatWinEmojiAdapter;
import com.duowan.bi.floatwindow.view.FloatWinDoutuPreviewLayout;
import com.duowan.bi.floatwindow.view.FloatWinWeixinShareTipsView;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.GetEmojiDetailListRequest;
import com.duowan.bi.proto.KbRecommendEmoticonDetailRequest;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.widget.recyclerview.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 悬浮窗-表情包详情
 */
public class FloatWinEmoticonPkgDetailFragment extends FloatWindowBaseFragment implements FloatWinEmojiAdapter.EmojiItemListener,
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;

    private FloatWinEmojiAdapter adapter;

    /**
     * Static, so it outlives this fragment and is shared with any later instance, including one
     * built by newResumeInstance; onRetry clears it, after which loadPkgDetail does nothing.
     */
    private static FloatWinEmoticonPkgBean currentPkg;

    /**
     * Static code of the screen that opened this package: 0, 1 and 2 select different click events
     * in onItemClick, and -1 means unset.
     */
    private static int fromSource = -1;

    private View backButton;
    private View addEmojiButton;
    /************** 头部信息 ***************/
    private SimpleDraweeView coverImage;// 封面
    private TextView pkgNameText;// 表情包名称

    /************** 新增表情包提示 ***************/
    private View addTipsLayout;
    private View closeTipsButton;
    private View addEmoticonButton;
    private TextView addTipsText;

    /**
     * Last page that loaded successfully. Together with totalPages it gates load-more: with the
     * start values 1 and 2, a pull-up for page 2 passes the page > totalPages check before any
     * response has set the real count.
     */
    private int currentPage = 1;
    private int totalPages = 2;

    private FloatWinWeixinShareTipsView weixinShareTipsView;

    public FloatWinEmoticonPkgDetailFragment() {
    }

    /**
     * The flag is stored as a Serializable Boolean; Bundle.getBoolean still reads it because
     * Bundle keeps the boxed value. With resume true, initView keeps the static package and loads
     * it cache-first.
     */
    public static FloatWindowBaseFragment newResumeInstance(boolean resume) {
        FloatWinEmoticonPkgDetailFragment fragment = new FloatWinEmoticonPkgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ext_resume", resume);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * ext_from is stored as a boxed Integer and read back with getInt in initView.
     */
    public static FloatWindowBaseFragment newInstanceFor(FloatWinEmoticonPkgBean pkgBean, int from) {
        FloatWinEmoticonPkgDetailFragment fragment = new FloatWinEmoticonPkgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ext_emoticon_pkg", pkgBean);
        bundle.putSerializable("ext_from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(final LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.float_win_emoticon_pkg_detail_fragment, null);
        loadingBar = rootView.findViewById(R.id.loading_pb);
        recyclerView = rootView.findViewById(R.id.fw_brv);
        backButton = rootView.findViewById(R.id.btn_back);
        addEmojiButton = rootView.findViewById(R.id.btn_add_emoji);
        coverImage = rootView.findViewById(R.id.emoticon_pkg_cover);
        pkgNameText = rootView.findViewById(R.id.emoticon_pkg_name);
        addTipsLayout = rootView.findViewById(R.id.add_emoticon_tips_layout);
        closeTipsButton = rootView.findViewById(R.id.btn_close_add_emoticon_tips);
        addEmoticonButton = rootView.findViewById(R.id.btn_add_emoticon);
        addTipsText = rootView.findViewById(R.id.add_emoticon_tips_tv);
        weixinShareTipsView = rootView.findViewById(R.id.weixin_share_tips_view);
        // Four columns, with GridSpacingItemDecoration given the same column count and 10dp
        // converted to pixels for this screen's density.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(getActivity(), 10.0f), true));

        return rootView;
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter = new FloatWinEmojiAdapter(getActivity()));
        adapter.setListener(this);
        // Each pull-up asks for the page after currentPage; loadPkgDetail ends load-more instead
        // of sending a request once that page is past totalPages.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPkgDetail(currentPkg, LoadType.PULL_UP, currentPage + 1);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(this);

        // Only a fresh instance overwrites the static package and source; a resume instance keeps
        // whatever the last instance stored.
        boolean isResume = getArguments().getBoolean("ext_resume", false);
        if (!isResume) {
            currentPkg = (FloatWinEmoticonPkgBean) getArguments().getSerializable("ext_emoticon_pkg");
            fromSource = getArguments().getInt("ext_from", -1);
        }

        if (currentPkg != null) {
            // The add entry qualifies only for a recommended "emoticonpacket" package that is not
            // DIY, not the user's store tag and not of the emoji package type.
            if (!"DIY".equals(currentPkg.mId) &&
                    !EmoticonUtils.isMyStoreTag(currentPkg.mId) &&
                    "emoticonpacket".equals(
                            currentPkg.mType) && currentPkg.mPkgType !=
                            FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
                addEmojiButton.setVisibility(View.VISIBLE);
            } else {
                addEmojiButton.setVisibility(View.GONE);
            }

            // 隐藏“添加表情”入口
            addEmojiButton.setVisibility(View.GONE);

            // Emoji-type packages show only their cover image; other types show the name and put
            // it into the add-tips text instead.
            if (currentPkg.mPkgType == FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
                FrescoUtils.loadImage(coverImage, currentPkg.mCover);
            } else {
                pkgNameText.setText(currentPkg.mName);

                addTipsText.setText(String.format("如果你有更多【%s】同类表情，欢迎补充哦~", currentPkg.mName));
            }

            // A resumed screen maps to ONLY_CACHE and falls back to a network reload if the cache
            // holds nothing valid; a fresh screen shows the loading bar and uses CACHE_NET.
            loadPkgDetail(currentPkg, isResume ? LoadType.CACHE_PRIORITY : LoadType.FIRST_IN, 1);
        } else {
            // Without a package there is nothing to load, so the panel is reset.
            resetActivityPanel();
        }
        showActivityPanel();
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        addEmojiButton.setOnClickListener(this);
        addTipsLayout.setOnClickListener(this);
        closeTipsButton.setOnClickListener(this);
        addEmoticonButton.setOnClickListener(this);
    }

    /**
     * Calling this fires a click on the back button, which reaches onClick and resets the activity
     * panel, and it always reports true.
     */
    @Override
    public boolean isLazyLoad() {
        if (backButton != null) {
            backButton.performClick();
        }
        return true;
    }

    @Override
    public void onTouchReleased() {
        refreshActivity();
    }

    @Override
    public void onRetry() {
        // Clears the package shared by all instances, so a later resume instance has nothing to
        // load and resets its panel.
        currentPkg = null;
    }

    /**
     * Loads one page of pkgBean. Null does nothing. FIRST_IN shows the loading bar. PULL_UP past
     * totalPages ends load-more without a request. Results land in the adapter, and the paging
     * state is updated from the response.
     */
    private void loadPkgDetail(FloatWinEmoticonPkgBean pkgBean, LoadType loadType, final int page) {
        if (pkgBean == null) {
            return;
        }
        if (loadType == LoadType.FIRST_IN) {
            showLoading();
        } else if (loadType == LoadType.PULL_UP) {
            if (page > totalPages) {
                adapter.loadMoreEnd();
                return;
            }
        }

        // DIY images come from FloatWinDataManager as one list, so page and loadType are not
        // passed on, load-more is ended right away and the list replaces the adapter contents.
        if ("DIY".equals(pkgBean.mId)) {
            // 载入DIY表情
            FloatWinDataManager.loadHotImages(new Callbacks.ResultCallback<List<DouTuHotImg>, Void>() {
                @Override
                public Void invoke(List<DouTuHotImg> data) {
                    hideLoading();
                    adapter.loadMoreEnd();

                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();

                    // A null or empty list shows the default empty view instead of an empty grid.
                    if (data != null && data.size() > 0) {
                        adapter.addData(data);
                    } else {
                        adapter.setEmptyView(
                                getDefaultEmptyView());
                    }

                    return null;
                }
            });
        } else {
            // FIRST_IN maps to CACHE_NET, CACHE_PRIORITY to ONLY_CACHE, and every other type,
            // including PULL_UP and PULL_DOWN, to ONLY_NET.
            CachePolicy cachePolicy;
            if (loadType == LoadType.FIRST_IN) {
                cachePolicy = CachePolicy.CACHE_NET;
            } else if (loadType == LoadType.CACHE_PRIORITY) {
                cachePolicy = CachePolicy.ONLY_CACHE;
            } else {
                cachePolicy = CachePolicy.ONLY_NET;
            }

            // 载入表情包
            NetRequest request = null;
            // Emoji-type packages are paged by id alone; other packages also send their type.
            if (pkgBean.mPkgType == FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
                request = new GetEmojiDetailListRequest(pkgBean.mId, page);
            } else {
                request = new KbRecommendEmoticonDetailRequest(pkgBean.mId, pkgBean.mType, page);
            }
            requestWithPolicy(
                    new ResultCallback() {
                        @Override
                        public void onResult(NetResult netResult) {
                            // Results that arrive while isReady() is false are dropped entirely,
                            // including the load-more state update at the end.
                            if (isReady()) {
                                int errorCode = netResult.code;

                                boolean isValid = false;
                                List<DouTuHotImg> dataList = new ArrayList<>();
                                // The callback branches on where the data came from, not on the
                                // cache policy. Cached data is applied only when a response was
                                // decoded.
                                if (netResult.dataFrom == DataFrom.Cache) {
                                    if (pkgBean.mPkgType == FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
                                        GetEmojiDetailListRsp rsp =
                                                netResult.getData(GetEmojiDetailListRequest.class);
                                        // For the emoji type a cached response without a list
                                        // counts as invalid, while for the other type a response
                                        // with a null list is still valid and yields an empty
                                        // page.
                                        if (rsp != null && rsp.list != null) {
                                            isValid = true;
                                            currentPage = page;
                                            totalPages = rsp.totalPageCount;

                                            dataList.addAll(GetEmojiDetailListRsp.convert(rsp.list));
                                        }
                                    } else {
                                        GetKbRecommendEmoticonDetailRsp rsp =
                                                netResult.getData(KbRecommendEmoticonDetailRequest.class);
                                        if (rsp != null) {
                                            isValid = true;
                                            currentPage = page;
                                            totalPages = rsp.totalPageCount;

                                            if (rsp.list != null) {
                                                dataList.addAll(KbRecommendEmoticon.convert(rsp.list));
                                            }
                                        }
                                    }
                                    // Valid cache data replaces the adapter contents instead of
                                    // appending, whatever page it is for.
                                    if (isValid) {
                                        hideLoading();

                                        adapter.getData().clear();
                                        adapter.notifyDataSetChanged();

                                        adapter.addData(dataList);
                                    } else if (loadType == LoadType.CACHE_PRIORITY) {
                                        loadPkgDetail(pkgBean, LoadType.PULL_DOWN, 1);
                                    }
                                } else if (netResult.dataFrom == DataFrom.Net) {
                                    // Any network answer, even an error, ends the current
                                    // load-more spinner and the loading bar before its code is
                                    // checked.
                                    adapter.loadMoreComplete();
                                    hideLoading();

                                    // Only CODE_OK responses are decoded; other codes leave
                                    // isValid false and go to the retry path below.
                                    if (errorCode == ErrorCode.CODE_OK) {
                                        if (pkgBean.mPkgType == FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
                                            GetEmojiDetailListRsp rsp =
                                                    netResult.getData(GetEmojiDetailListRequest.class);
                                            if (rsp != null) {
                                                isValid = true;
                                                currentPage = page;
                                                totalPages = rsp.totalPageCount;

                                                if (rsp.list != null) {
                                                    dataList.addAll(GetEmojiDetailListRsp.convert(rsp.list));
                                                }
                                            }
                                        } else {
                                            GetKbRecommendEmoticonDetailRsp rsp =
                                                    netResult.getData(KbRecommendEmoticonDetailRequest.class);
                                            if (rsp != null) {
                                                isValid = true;
                                                currentPage = page;
                                                totalPages = rsp.totalPageCount;

                                                if (rsp.list != null) {
                                                    dataList.addAll(KbRecommendEmoticon.convert(rsp.list));
                                                }
                                            }
                                        }
                                    }
                                    if (isValid) {
                                        // Only FIRST_IN clears the old items before adding, so a
                                        // PULL_UP page is appended after the pages already shown.
                                        if (loadType == LoadType.FIRST_IN) {
                                            adapter.getData().clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        adapter.addData(dataList);

                                        // An empty valid result with no earlier items shows the
                                        // default empty view.
                                        if (adapter.getData().size() <= 0) {
                                            adapter.setEmptyView(
                                                    getDefaultEmptyView());
                                        }
                                    } else {
                                        // The retry view is shown only when nothing is displayed
                                        // yet; a failed pull-up on a filled list keeps the items.
                                        if (adapter.getData().size() <= 0) {
                                            adapter.setEmptyView(
                                                    createRetryView(
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // Retrying hides the error layout and asks again for
                                                                    // page 1 of the shared package with PULL_UP, which
                                                                    // maps to ONLY_NET.
                                                                    errorLayout.setVisibility(View.GONE);
                                                                    loadPkgDetail(currentPkg,
                                                                            LoadType.PULL_UP, 1);
                                                                }
                                                            })
                                                    );
                                        }
                                    }
                                }

                                // Runs after both cache and network results. For example, after
                                // page 3 of a 3-page package loads, 3 >= 3 ends load-more; after
                                // page 2 of 3 it only completes, so the next pull-up asks for page
                                // 3.
                                if (currentPage >= totalPages) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            }
                        }
                    },
                    cachePolicy,
                    request
            );
        }
    }

    @Override
    public void onClick(View v) {
        // Back resets the activity panel, and isLazyLoad reaches this same branch through a
        // simulated click.
        if (v == backButton) {
            resetActivityPanel();
        } else if (v == addEmojiButton) {
            EventReporter.onEvent("FWEmojiSupplementBtnClick");

            // The supplement button only opens the tips layout; tapping the layout itself or its
            // close button hides it again.
            addTipsLayout.setVisibility(View.VISIBLE);
        } else if (v == addTipsLayout || v == closeTipsButton) {
            addTipsLayout.setVisibility(View.GONE);
        } else if (v == addEmoticonButton) {
            EventReporter.onEvent("FWGotoSupplementBtnClick");

            // Opens the emoticon detail page for the current package id and then finishes the host
            // activity; with no activity or no package nothing happens.
            if (getActivity() != null) {
                if (currentPkg != null) {
                    NavigationUtils.openEmoticonDetail(getActivity(), null, currentPkg.mId, false);
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onItemLongPress(View itemView, DouTuHotImg item, int position) {
        // The preview offset is measured against the root view, with the floating window's top tab
        // height added to the root's measured height.
        Point point = FloatWinDoutuPreviewLayout.computeOffset(
                itemView,
                rootView,
                rootView.getMeasuredHeight() + (int) AppUtils.getApplication().getResources().getDimension(
                        R.dimen.float_window_top_tab_height));
        showImagePreview(itemView, item, position, point.x, point.y);
    }

    @Override
    public boolean onItemDoubleTap(DouTuHotImg item) {
        // The adapter receives whether the item counts as selected according to isImageSelected.
        return isImageSelected(item);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Each known source reports its own event, and source 2 also reports the package id when
        // there is one. Any other value, including the unset -1, reports nothing here.
        switch (fromSource) {
            case 0:
                EventReporter.onEvent("FWEmoticonFromMainClick");
                break;
            case 1:
                EventReporter.onEvent("FWEmoticonFromMyEmojiClick");
                break;
            case 2:
                EventReporter.onEvent("FWEmoticonFromEmojiKeyboardEmojiClick");
                if (currentPkg != null) {
                    EventReporter.reportEventDefault("FWEmoticonFromEmojiKeyboardEmojiClickEvent", currentPkg.mId);
                }
                break;
        }

        // Posted on every item click, even when currentPkg is null.
        EventBus.getDefault().post(new EmoticonPkgEvent(currentPkg));

        // Clicks from source 1 are reported by package kind, checked in this order: store tag,
        // DIY, collected (mIsCollection == 1), then user-created.
        if (fromSource == 1) {
            if (currentPkg != null) {
                if (EmoticonUtils.isMyStoreTag(currentPkg.mId)) {
                    EventReporter.onEvent("FWEmojiClick4MyFavor");
                } else if ("DIY".equals(currentPkg.mId)) {
                    EventReporter.onEvent("FWEmojiClick4MyDiy");
                } else if (currentPkg.mIsCollection == 1) {
                    EventReporter.onEvent("FWEmojiClick4MyCollect");
                } else {
                    EventReporter.onEvent("FWEmojiClick4MyCreate");
                }
            }
        }

        // getItem can return null for a position outside the data, and then the click does nothing
        // further.
        final DouTuHotImg img = ((FloatWinEmojiAdapter) adapter).getItem(
                position);
        if (img != null) {
            // A local image with a non-empty path is applied straight from that file; any other
            // image is first downloaded through the item's drawee view, and the downloaded file is
            // applied in the callback.
            if (img.isLocal) {
                if (!TextUtils.isEmpty(img.localPath)) {
                    applyImageFile(img, new File(img.localPath));

                    return;
                }
            }

            SimpleDraweeView imageView = view.findViewById(R.id.fw_emoji_sdv);
            downloadImageFile(imageView, img, new Callbacks.ResultCallback<File, Void>() {
                @Override
                public Void invoke(File file) {
                    applyImageFile(img, file);
                    return null;
                }
            });
        }
    }

    @Override
    protected View[] getTrackedViews() {
        // The grid is the only view returned as tracked.
        return new View[] {
                recyclerView
        };
    }

    @Override
    public void onContentReady() {
        // Once the content is ready, the WeChat share tips view is shown.
        weixinShareTipsView.show();
    }
}
