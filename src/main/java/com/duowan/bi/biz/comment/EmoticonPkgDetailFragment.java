/*
 * Shows one emoticon package as a four-column staggered grid, paging its items from the server or,
 * for the package whose id is "DIY", from FloatWinDataManager's hot-image list. The package bean
 * and an optional title icon URL come in the arguments set by the two factory methods. initView
 * reads them, sets up the title bar and requests page 1. initData sends item actions to the host
 * listener from tryLoadData and wires load-more to the next page. loadPage keeps currentPage and
 * totalPages in step with each successful response, and the adapter's load-more state follows from
 * them; selection changes posted on EventBus are mirrored into the grid's check marks.
 */
package com.duowan.bi.biz.comment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.bdtracker.CommentResourceActionListener;
import com.bytedance.bdtracker.CommentItemConverter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.adapter.ResourceAdapter;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.biz.comment.bean.EmoticonPackageBean;
import com.duowan.bi.biz.comment.view.SimpleTitleBar;
import com.duowan.bi.ebevent.CommentBeanEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.GetEmojiDetailListRsp;
import com.duowan.bi.entity.GetKbRecommendEmoticonDetailRsp;
import com.duowan.bi.entity.KbRecommendEmoticon;
import com.duowan.bi.floatwindow.FloatWinDataManager;
import com.duowan.bi.floatwindow.FloatWinEmoticonPkgBean;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.GetEmojiDetailListRequest;
import com.duowan.bi.proto.KbRecommendEmoticonDetailRequest;
import com.duowan.bi.view.BiEmptyView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EmoticonPkgDetailFragment extends ResBaseFragment {

    private RecyclerView recyclerView;

    private ResourceAdapter adapter;
    /**
     * Plain empty view set on the adapter at the end of every network result.
     */
    private BiEmptyView emptyView2;

    private SimpleTitleBar titleBar;

    private EmoticonPackageBean packageBean;
    /**
     * 1-based number of the last page that loaded successfully; it is updated only when a response
     * parses, so after a failed request the next pull-up asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Starts at 2 so that the first pull-up (page 2) passes the currPage > totalPages check before
     * any response has reported the real totalPageCount; each successful response overwrites it.
     */
    private int totalPages = 2;

    @Override
    public void initView() {
        // Without arguments or without a package bean there is nothing to load, so the grid shows
        // its empty state and no request is made.
        Bundle arguments = getArguments();
        if (arguments == null) {
            LogUtil.logErrorWithTag("comments", "arguments is null");
            adapter.setEmptyView(isUserVisible());
            return;
        }
        packageBean  = (EmoticonPackageBean)arguments.getSerializable("extra_emoticon_package_bean");
        String titleIconUrl = arguments.getString("extra_title_icon_url");
        if (packageBean == null) {
            LogUtil.logErrorWithTag("comments", "emoticon bean is null");
            adapter.setEmptyView(isUserVisible());
            return;
        }

        // A network URL replaces the title text with an icon; any other value, null included,
        // keeps the text title.
        if (URLUtil.isNetworkUrl(titleIconUrl)) {// 展示网络图标
            titleBar.setTitleBarTextVisibility(View.GONE);
            titleBar.setTitleBarIconVisibility(View.VISIBLE);
            titleBar.setTitleBarIcon(Uri.parse(titleIconUrl));
        }

        titleBar.setTitleBarText(packageBean.mName);

        // FIRST_IN shows the loading bar and reads with the CACHE_NET policy.
        loadPage(packageBean, LoadType.FIRST_IN, 1);
    }

    @Override
    public void initData() {

        // Every action except a tap is passed to the listener returned by tryLoadData; with no
        // listener the action returns false.
        adapter.setActionListener(new CommentResourceActionListener() {
            @Override
            public boolean onItemCheckedChanged(CompoundButton buttonView, CommentItem bean, boolean isChecked) {
                return tryLoadData() != null && tryLoadData().onItemCheckedChanged(buttonView, bean, isChecked);
            }

            @Override
            public boolean onItemClick(View view, CommentItem bean) {
                // A tap is reported as a check change, with isChecked true when the bean's select
                // state is 1; the adapter then redraws that bean's check mark.
                boolean ret = onItemCheckedChanged(null, bean, bean.getSelectState() == 1);
                adapter.refreshCheckState(bean);
                return ret;
            }

            @Override
            public boolean onItemTouchUp(View view, CommentItem bean) {
                return tryLoadData() != null && tryLoadData().onItemTouchUp(view, bean);
            }

            @Override
            public boolean onItemDoubleTap(View view, CommentItem bean) {
                return tryLoadData() != null && tryLoadData().onItemDoubleTap(view, bean);
            }

            @Override
            public boolean onItemLongPress(View view, CommentItem bean) {
                return tryLoadData() != null && tryLoadData().onItemLongPress(view, bean);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one loaded; loadPage ends load-more without a
                // request when that page is beyond totalPages.
                loadPage(packageBean, LoadType.PULL_UP, currentPage + 1);
            }
        }, recyclerView);

        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyParentRefresh();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard matters because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEventMainThread(CommentBeanEvent event) {
        // onCreate registers before createView builds the adapter, so events that arrive earlier
        // are ignored.
        if (adapter == null) {
            return;
        }

        adapter.refreshCheckState(event.commentBean);
    }

    @Override
    public View[] getRefreshViews() {
        return new View[] { recyclerView };
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // initView and initData use adapter, titleBar and recyclerView without null checks, so
        // this must run before them. The adapter starts over an empty list so that listeners can
        // be attached before any data arrives.
        rootView = inflater.inflate(R.layout.emoticon_pkg_detail_fragment, null, false);

        recyclerView = (RecyclerView) findViewOf(R.id.recycler_view);

        loadingBar = (ProgressBar) findViewOf(R.id.loading_pb);

        titleBar = (SimpleTitleBar) findViewOf(R.id.titlebar);

        adapter = new ResourceAdapter(this, recyclerView, new ArrayList<>());
        emptyView2 = new BiEmptyView(getContext());

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * The tab id is stored under "key_tab_id"; no title icon URL is set, so initView keeps the
     * text title.
     */
    public static EmoticonPkgDetailFragment newInstance(EmoticonPackageBean emoticonPackageBean, String tabId) {
        EmoticonPkgDetailFragment eFragment = new EmoticonPkgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_emoticon_package_bean", emoticonPackageBean);
        bundle.putSerializable("key_tab_id", tabId);
        eFragment.setArguments(bundle);
        return eFragment;
    }

    public static EmoticonPkgDetailFragment newInstanceWithIcon(EmoticonPackageBean emoticonPackageBean, String tabId, String titleIconUrl) {
        EmoticonPkgDetailFragment eFragment = new EmoticonPkgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_emoticon_package_bean", emoticonPackageBean);
        bundle.putSerializable("key_tab_id", tabId);
        bundle.putSerializable("extra_title_icon_url", titleIconUrl);
        eFragment.setArguments(bundle);
        return eFragment;
    }

    /**
     * Loads page currPage of the package. FIRST_IN shows the loading bar and replaces the grid,
     * PULL_UP appends the next page, and CACHE_PRIORITY reads only the cache and falls back to
     * PULL_DOWN from the network. A null package does nothing.
     */
    private void loadPage(EmoticonPackageBean packageBean, LoadType loadType, int currPage) {
        if (packageBean == null) {
            return;
        }

        if (loadType == LoadType.FIRST_IN) {
            showLoading();
        }
        else if (loadType == LoadType.PULL_UP) {
            // Past the last known page, load-more is marked finished and no request is made.
            // Example: with totalPages 3 and page 3 loaded, a pull-up asks for page 4 and stops
            // here.
            if (currPage > totalPages) {
                adapter.loadMoreEnd();
                return;
            }
        }

        // The "DIY" package ignores paging. Every call reloads the whole hot-image list, replaces
        // the grid content and ends load-more.
        if ("DIY".equals(packageBean.mId)) {
            // 自定义的表情包
            FloatWinDataManager.loadHotImages(new Callbacks.ResultCallback<List<DouTuHotImg>, Void>() {
                @Override
                public Void invoke(List<DouTuHotImg> douTuHotImgs) {
                    hideLoading();

                    // The grid is cleared and notified before adding, so items from an earlier
                    // load are not kept; a null or empty list shows the empty state instead.
                    adapter.loadMoreEnd();
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    if (douTuHotImgs != null && douTuHotImgs.size() > 0) {
                        adapter.addData(CommentItemConverter.fromEmoticonImages(douTuHotImgs, packageBean, true, getTabId()));
                    }
                    else {
                        adapter.setEmptyView(isUserVisible());
                    }
                    return null;
                }
            });
        }
        else {

            // Policy by load type: FIRST_IN uses CACHE_NET, CACHE_PRIORITY uses ONLY_CACHE, and
            // PULL_UP, PULL_DOWN and any other type use ONLY_NET.
            CachePolicy cachePolicy = CachePolicy.ONLY_NET;
            if (loadType == LoadType.FIRST_IN) {
                cachePolicy = CachePolicy.CACHE_NET;
            }
            else if (loadType == LoadType.CACHE_PRIORITY) {
                cachePolicy = CachePolicy.ONLY_CACHE;
            }

            NetRequest req;
            // Emoji packages and all other package types use different requests and response
            // classes; the callback repeats the same mPkgType test to pick the parser.
            if (packageBean.mPkgType == FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
                req = new GetEmojiDetailListRequest(packageBean.mId, currPage);
            }
            else {
                req = new KbRecommendEmoticonDetailRequest(packageBean.mId, packageBean.mType, currPage);
            }

            requestWithPolicy(new ResultCallback() {
                @Override
                public void onResult(NetResult result) {
                    // Results that arrive while isReady() is false are dropped without touching
                    // the adapter or the paging fields.
                    if (!isReady()) {
                        return;
                    }

                    boolean isSuccess;
                    int errCode = result.code;

                    DataFrom from = result.dataFrom;
                    ArrayList<DouTuHotImg> list = new ArrayList<>();
                    // A cached page replaces the grid content as a whole. For emoji packages a
                    // cached response counts only when its list is non-null; for other packages a
                    // response with a null list still counts and yields an empty page.
                    if (from == DataFrom.Cache) {
                        isSuccess = false;
                        if (packageBean.mPkgType == FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
                            GetEmojiDetailListRsp cacheRsp = result.getData(GetEmojiDetailListRequest.class);
                            if (cacheRsp != null && cacheRsp.list != null) {
                                isSuccess = true;
                                currentPage = currPage;
                                totalPages = cacheRsp.totalPageCount;
                                list.addAll(GetEmojiDetailListRsp.convert(cacheRsp.list));
                            }
                        }
                        else {
                            GetKbRecommendEmoticonDetailRsp cacheRsp = result.getData(KbRecommendEmoticonDetailRequest.class);
                            if (cacheRsp != null) {
                                isSuccess = true;
                                currentPage = currPage;
                                totalPages = cacheRsp.totalPageCount;
                                if (cacheRsp.list != null) {
                                    list.addAll(KbRecommendEmoticon.convert(cacheRsp.list));
                                }
                            }
                        }

                        if (isSuccess) {
                            hideLoading();
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                            adapter.addData(CommentItemConverter.fromEmoticonImages(list, packageBean, true, getTabId()));
                        }
                        else if (loadType == LoadType.CACHE_PRIORITY) {
                            loadPage(packageBean, LoadType.PULL_DOWN, 1);
                        }
                    }
                    else if (from == DataFrom.Net) {
                        isSuccess = false;
                        adapter.loadMoreComplete();
                        hideLoading();
                        if (errCode == ErrorCode.CODE_OK) {
                            if (packageBean.mPkgType == FloatWinEmoticonPkgBean.PKG_TYPE_EMOJI) {
                                GetEmojiDetailListRsp rsp = result.getData(GetEmojiDetailListRequest.class);
                                if (rsp != null) {
                                    isSuccess = true;
                                    currentPage = currPage;
                                    totalPages = rsp.totalPageCount;
                                    if (rsp.list != null) {
                                        list.addAll(GetEmojiDetailListRsp.convert(rsp.list));
                                    }
                                }
                            }
                            else {
                                GetKbRecommendEmoticonDetailRsp rsp = result.getData(KbRecommendEmoticonDetailRequest.class);
                                if (rsp != null) {
                                    isSuccess = true;
                                    currentPage = currPage;
                                    totalPages = rsp.totalPageCount;
                                    if (rsp.list != null) {
                                        list.addAll(KbRecommendEmoticon.convert(rsp.list));
                                    }
                                }
                            }
                        }

                        if (isSuccess) {
                            // Only a first load replaces the grid; pull-up pages are appended to
                            // what is shown. Example: two pages of 20 items each leave 40 items in
                            // the adapter.
                            if (loadType == LoadType.FIRST_IN) {
                                adapter.getData().clear();
                                adapter.notifyDataSetChanged();
                            }

                            adapter.addData(CommentItemConverter.fromEmoticonImages(list, packageBean, true, getTabId()));
                            // A successful but empty page, with nothing already shown, falls back
                            // to the empty state.
                            if (adapter.getData().size() <= 0) {
                                adapter.setEmptyView(isUserVisible());
                            }
                        }
                        else if (adapter.getData().size() <= 0) {
                            adapter.setEmptyView(createRetryView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorLayout.setVisibility(View.GONE);
                                    // PULL_UP with page 1 passes the page check whenever
                                    // totalPages is at least 1, and it reads with ONLY_NET without
                                    // showing the loading bar.
                                    loadPage(EmoticonPkgDetailFragment.this.packageBean, LoadType.PULL_UP, 1);
                                }
                            }));
                        }
                    }

                    // Runs for cache and network results alike. Example: currentPage 2 with
                    // totalPages 2 stops further load-more, while currentPage 1 of 3 turns it back
                    // on.
                    if (currentPage >= totalPages) {
                        adapter.loadMoreEnd();
                    }
                    else {
                        adapter.loadMoreComplete();
                    }

                    if (from == DataFrom.Net)
                        adapter.setEmptyView(emptyView2);
                }
            }, cachePolicy, req);
        }
    }
}
