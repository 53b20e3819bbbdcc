/*
 * Panel fragment showing a seven-column grid of emojis loaded with GetEmojiListRequest. The cache
 * policy depends on the load type. A resume start reads only the cache, and an empty cache falls
 * back to a network-only load. Tapping an item wraps it in an emoticon package bean and asks the
 * host NewFloatWindowActivity to show its detail, logging the tap to two event channels. A failed
 * network load with nothing shown puts a retry view in the grid.
 */
package com.duowan.bi.floatwindow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.LogReporter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.entity.FloatWinEmojiBean;
import com.duowan.bi.entity.GetEmojiListRsp;
import com.duowan.bi.floatwindow.adapter.FloatWinEmojiKeyboardAdapter;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.GetEmojiListRequest;
import com.duowan.bi.utils.EventReporter;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

public class FloatWinEmojiKeyboardFragment extends FloatWindowBaseFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private FloatWinEmojiKeyboardAdapter adapter;
    private View closeBtn;

    public static FloatWindowBaseFragment create(boolean isResume) {
        FloatWinEmojiKeyboardFragment keyboardFragment = new FloatWinEmojiKeyboardFragment();
        Bundle bundle = new Bundle();
        // The resume flag travels in the arguments bundle, which initData reads to choose the
        // first load type.
        bundle.putBoolean("ext_resume", isResume);
        keyboardFragment.setArguments(bundle);

        return keyboardFragment;
    }

    @Override
    protected void initView() {
        closeBtn.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        closeBtn.performClick();
        return true;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.float_win_emoji_keyboard_fragment, null);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_pb);
        recyclerView = (RecyclerView) view.findViewById(R.id.fw_brv);
        closeBtn = view.findViewById(R.id.btn_close);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        showActivityPanel();

        return view;
    }

    @Override
    protected void initData() {
        showLoading();

        adapter = new FloatWinEmojiKeyboardAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Relies on the arguments set by create. Resume starts cache-only, and any other start
        // uses FIRST_IN (cache then network).
        if(getArguments().getBoolean("ext_resume", false)) {
            loadData(LoadType.CACHE_PRIORITY);
        }else{
            loadData(LoadType.FIRST_IN);
        }
    }

    @Override
    public void onClick(View v) {
        if(closeBtn == v) {
            // Close only calls resetActivityPanel. The back key reaches this through performClick.
            resetActivityPanel();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(getActivity() == null) return;

        FloatWinEmojiBean emoji = this.adapter.getData().get(position);
        FloatWinEmoticonPkgBean pkg = new FloatWinEmoticonPkgBean(emoji);

        // The cast means this fragment must be hosted by NewFloatWindowActivity.
        NewFloatWindowActivity activity = (NewFloatWindowActivity) getActivity();
        activity.showEmoticonPkgDetail(pkg, 2, true);

        EventReporter.onEvent("FWEmojiKeyboardItemClick");
        LogReporter.reportEvent("FWEmojiKeyboardItemClick");
    }

    @Override
    public void onRetry() {

    }

    private void loadData(final LoadType type) {
        if(type == LoadType.FIRST_IN) {
            showLoading();
        }else if(type == LoadType.PULL_UP) {
        }

        final GetEmojiListRequest req = new GetEmojiListRequest();
        // The initial value is always overwritten. FIRST_IN maps to CACHE_NET, CACHE_PRIORITY to
        // ONLY_CACHE, and every other type (PULL_DOWN, PULL_UP) to ONLY_NET.
        CachePolicy policy = CachePolicy.ONLY_CACHE;
        if(type == LoadType.FIRST_IN) {
            policy = CachePolicy.CACHE_NET;
        }else if(type == LoadType.CACHE_PRIORITY) {
            policy = CachePolicy.ONLY_CACHE;
        }else{
            policy = CachePolicy.ONLY_NET;
        }

        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult res) {
                // Results that arrive after the fragment is no longer ready are dropped before any
                // view is touched.
                if (!isReady()) {
                    return;
                }

                GetEmojiListRsp rsp = res.getData(GetEmojiListRequest.class);
                int code = res.code;

                if (res.dataFrom == DataFrom.Cache) {
                    if(rsp != null && rsp.list != null) {
                        hideLoading();

                        adapter.addData(rsp.list);
                    }

                    // Example: a resume start with an empty cache leaves the adapter at size 0, so
                    // a PULL_DOWN load follows, which uses ONLY_NET.
                    if (type == LoadType.CACHE_PRIORITY && adapter.getData().size() <= 0) {
                        loadData(LoadType.PULL_DOWN);
                    }
                } else if (res.dataFrom == DataFrom.Net) {
                    adapter.loadMoreComplete();
                    hideLoading();

                    if (rsp != null && code == ErrorCode.CODE_OK) {
                        if (type == LoadType.FIRST_IN) {
                            // If a FIRST_IN cache result was already appended, clearing here
                            // before adding the network list keeps the items from appearing twice.
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        if(rsp.list != null) {
                            adapter.addData(rsp.list);
                        }
                    }else{
                        // A failure with items already shown keeps them silently. Only an empty
                        // grid gets the retry view, whose tap hides errorLayout and reloads from
                        // the network.
                        if (adapter.getData().size() <= 0) {
                            adapter.setEmptyView(createRetryView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorLayout.setVisibility(View.GONE);
                                    loadData(LoadType.PULL_DOWN);
                                }
                            }));
                        }
                    }
                }
            }
        }, policy, req);
    }

    @Override
    protected View[] getTrackedViews() {
        return new View[]{recyclerView};
    }
}
