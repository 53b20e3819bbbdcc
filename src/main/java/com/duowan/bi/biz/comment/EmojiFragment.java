/*
 * Shows emoticon packages in a seven-column grid as a resource tab page and opens a package's
 * detail page when one is tapped. The first load uses the cache-then-network policy. Cached
 * results are added at once, and a good network reply replaces them. When a network load fails and
 * the list is empty, a retry view appears that reloads from the network only. The title bar's back
 * button calls notifyParentRefresh.
 */
package com.duowan.bi.biz.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.adapter.EmojiAdapter;
import com.duowan.bi.biz.comment.bean.EmoticonPackageBean;
import com.duowan.bi.biz.comment.view.SimpleTitleBar;
import com.duowan.bi.entity.GetEmojiListRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.GetEmojiListRequest;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

public class EmojiFragment extends ResBaseFragment implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private EmojiAdapter emojiAdapter;
    private SimpleTitleBar titleBar;

    /**
     * Stores the tab id in the arguments under "key_tab_id".
     */
    public static EmojiFragment newInstance(String tabId) {
        EmojiFragment fragment = new EmojiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_tab_id", tabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.comment_emoji_res_fragment, null);
        loadingBar = (ProgressBar) findViewOf(R.id.loading_pb);
        recyclerView = (RecyclerView) findViewOf(R.id.fw_brv);
        titleBar = (SimpleTitleBar) findViewOf(R.id.titlebar);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        return rootView;
    }

    @Override
    public void initView() {
        // loadEmojiPage(FIRST_IN) calls showLoading again, so the spinner is shown twice, with no
        // effect.
        showLoading();
        emojiAdapter = new EmojiAdapter(getActivity());
        recyclerView.setAdapter(emojiAdapter);
        emojiAdapter.setOnItemClickListener(this);
        loadEmojiPage(LoadType.FIRST_IN);
    }

    @Override
    public void initData() {
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyParentRefresh();
            }
        });
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        EmoticonPackageBean emoticonBean = emojiAdapter.getItem(position);
        // Passes the package bean, the tab id and its cover to the detail page, tagged with the
        // detail class name.
        super.navigateTo(EmoticonPkgDetailFragment.newInstanceWithIcon(emoticonBean, getTabId(), emoticonBean.mCover), EmoticonPkgDetailFragment.class.getName());
    }

    @Override
    public View[] getRefreshViews() {
        return new View[]{recyclerView};
    }

    private void loadEmojiPage(final LoadType loadType) {
        if (loadType == LoadType.FIRST_IN) {
            showLoading();
        } else {
            LoadType pullUp = LoadType.PULL_UP;
        }
        CachePolicy cachePolicy;
        // FIRST_IN reads the cache and then the network, CACHE_PRIORITY reads only the cache, and
        // every other type, such as PULL_DOWN, reads only the network.
        if (loadType == LoadType.FIRST_IN) {
            // 先回调缓存，再请求网络
            cachePolicy = CachePolicy.CACHE_NET;
        } else if (loadType == LoadType.CACHE_PRIORITY) {
            cachePolicy = CachePolicy.ONLY_CACHE;
        } else {
            cachePolicy = CachePolicy.ONLY_NET;
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // Results that arrive once isReady() is false are dropped before any view is
                // touched.
                if (!isReady()) {
                    return;
                }
                GetEmojiListRsp rsp = result.getData(GetEmojiListRequest.class);
                int code = result.code;
                if (result.dataFrom == DataFrom.Cache) {
                    if (rsp != null && rsp.list != null) {
                        hideLoading();
                        emojiAdapter.addData(EmoticonPackageBean.convertFloatWinEmojiBean(rsp.list));
                    }
                    // A cache-only load that leaves the list empty falls back to a network-only
                    // load.
                    if (loadType == LoadType.CACHE_PRIORITY && emojiAdapter.getData().size() <= 0) {
                        loadEmojiPage(LoadType.PULL_DOWN);
                    }
                } else if (result.dataFrom == DataFrom.Net) {
                    // A network reply ends the load-more state and hides the spinner whether it
                    // succeeded or failed.
                    emojiAdapter.loadMoreComplete();
                    hideLoading();
                    if (rsp != null && code == ErrorCode.CODE_OK) {
                        if (loadType == LoadType.FIRST_IN) {
                            // On first entry the cached items are cleared before the network list
                            // is added, so the cache-then-network sequence does not show every
                            // package twice.
                            emojiAdapter.getData().clear();
                            emojiAdapter.notifyDataSetChanged();
                        }
                        if (null != rsp.list) {
                            emojiAdapter.addData(EmoticonPackageBean.convertFloatWinEmojiBean(rsp.list));
                        }
                    } else {
                        // The retry view appears only when there is nothing to show; a failure
                        // after cached items loaded keeps those items.
                        if (emojiAdapter.getData().size() <= 0) {
                            emojiAdapter.setEmptyView(
                                    createRetryView(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The retry click hides the error layout, then reloads
                                            // through the network only.
                                            errorLayout.setVisibility(View.GONE);
                                            loadEmojiPage(LoadType.PULL_DOWN);
                                        }
                                    })
                            );
                        }
                    }
                }
            }
        };
        requestWithPolicy(callback, cachePolicy, new GetEmojiListRequest());
    }
}
