/*
 * Lets the user type a phrase and lists matching templates below a header holding the input box,
 * in a four-column staggered grid that loads further pages on scroll. The make button passes the
 * trimmed phrase to DoutuMakeUtil.checkPolitical with this fragment as callback: onViolation shows
 * the message and onClear runs refreshData. refreshData asks for storage permission under request
 * code 10087, resets paging and calls loadPage. loadPage fetches one page of 19 items from the
 * network, keeps items with pic_type 1 and adds them to the adapter. page, totalPages, keyword and
 * loading are shared by the load-more listener and loadPage, and loading stops a second request
 * from starting while one is in flight.
 */
package com.duowan.bi.biz.comment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.bdtracker.CommentResourceActionListener;
import com.bytedance.bdtracker.CommentItemConverter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.adapter.OnKeyMakingResourceAdapter;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.biz.comment.view.OneKeyMakingHeaderView;
import com.duowan.bi.ebevent.CommentBeanEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.DouTuHotImgListRequest;
import com.duowan.bi.utils.DoutuMakeUtil;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 斗图一键制作
 */
public class OneKeyMakingResFragment extends ResBaseFragment implements DoutuMakeUtil.InputCallback{

    private RecyclerView recyclerView;
    private View guideView;
    private OneKeyMakingHeaderView headerView;
    private OnKeyMakingResourceAdapter adapter;

    /**
     * page is the last page whose result was accepted. totalPages stays at 100 until a response
     * reports the real count, and every refresh resets it to 100.
     */
    private int page = 1;
    private int totalPages = 100;
    /**
     * Stays null until the make button is pressed, so the first load sends a null keyword.
     */
    private String keyword = null;
    /**
     * True from the moment loadPage sends a request until its callback finishes.
     */
    private boolean loading = false;

    public static OneKeyMakingResFragment newInstance(String _curTabId){
        OneKeyMakingResFragment fragment = new OneKeyMakingResFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_tab_id", _curTabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Refreshing starts with the storage permission request inside refreshData.
     */
    public void onLazyLoad() {
        refreshData();
    }

    @Override
    public void initView() {
        //获取读写SD卡权限 (refreshData asks for it first)
        onLazyLoad();
    }

    @Override
    public void initData() {
        adapter.setActionListener(new CommentResourceActionListener(){
            @Override
            public boolean onItemCheckedChanged(CompoundButton buttonView, CommentItem commentItem, boolean isChecked) {
                // Each item action is passed to the object from tryLoadData(). When that is null,
                // the action reports false.
                return tryLoadData() != null && tryLoadData().onItemCheckedChanged(buttonView, commentItem, isChecked);
            }

            @Override
            public boolean onItemClick(View view, CommentItem commentItem) {
                // onItemClick passes a null button and treats an item of type 1 as the checked state.
                return onItemCheckedChanged(null,commentItem,commentItem.getType() == 1);
            }

            @Override
            public boolean onItemTouchUp(View view, CommentItem commentItem) {
                return tryLoadData() != null && tryLoadData().onItemTouchUp(view, commentItem);
            }

            @Override
            public boolean onItemDoubleTap(View v, CommentItem commentItem) {
                return tryLoadData() != null && tryLoadData().onItemDoubleTap(v, commentItem);
            }

            @Override
            public boolean onItemLongPress(View v, CommentItem commentItem) {
                return tryLoadData() != null && tryLoadData().onItemLongPress(v, commentItem);
            }
        });

        headerView.setOnMakeBtnClickListener(new OneKeyMakingHeaderView.OnMakeClickListener() {
            @Override
            public void onMakeClick(View view, EditText editText) {
                // The trimmed text is stored in keyword before the empty check runs.
                keyword = editText.getText().toString().trim();
                if(TextUtils.isEmpty(keyword)){
                    ToastHelper.showText("请输入内容~");
                    return;
                }

                // checkPolitical reports back through onViolation or onClear, and only onClear
                // loads.
                DoutuMakeUtil.checkPolitical(keyword,OneKeyMakingResFragment.this);
            }
        });


        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more needs a network connection and no request already in flight.
                if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    return;
                }

                if (loading) {
                    return;
                }

                // For example, with page 3 and totalPages 3, nextPage is 4, so load-more is
                // switched off instead of requesting.
                final int nextPage = page + 1;
                if (nextPage > totalPages) {
                    adapter.setEnableLoadMore(false);
                    // loadMoreComplete is posted so it runs after this listener callback has
                    // returned.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.loadMoreComplete();
                        }
                    });
                } else {
                    // Paging uses the adapter's making key, the keyword of the last accepted
                    // result, so added pages match the items already shown.
                    loadPage(adapter.getMakingKey(), nextPage, false);
                }

            }
        }, recyclerView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the guarded unregister in onDestroy. The isRegistered check
        // keeps a repeated onCreate from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEventMainThread(CommentBeanEvent event) {
        if(adapter == null){
            return;
        }
        // Any exception from the redraw is printed and not rethrown.
        try{
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 10087){
            // This checks the permission itself rather than grantResults, and refreshes only if
            // writing to storage is now granted.
            if (PackageManager.PERMISSION_GRANTED ==
                    ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                refreshData();
                Log.i("OneKeyMakingResFragment", "PERMISSION_GRANTED WRITE_EXTERNAL_STORAGE");
            }
        }
    }

    @Override
    public void onViolation(String msg) {
        ToastHelper.showError(msg);
    }

    @Override
    public void onClear() {
        refreshData();
    }

    @Override
    public View[] getRefreshViews() {
        return new View[]{recyclerView};
    }

    public void refreshData(){
        // The load proceeds only when requestStoragePermission returns true. Request code 10087
        // matches the check in onRequestPermissionsResult.
        if(PermissionUtils2.requestStoragePermission(OneKeyMakingResFragment.this,10087)){
            if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                ToastHelper.showNetworkError(R.string.net_null);
                return;
            }

            // A refresh restarts paging from page 1, with the 100-page default, for the current
            // keyword.
            totalPages = 100;
            KeyboardUtils.hideKeyboard(getContext(), headerView);
            page = 1;
            loadPage(keyword, page, true);
        }

    }


    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.onekeymaking_res_fragment,null,false);
        recyclerView = (RecyclerView) findViewOf(R.id.recycler_view);
        guideView = findViewOf(R.id.guide_view);

        headerView = new OneKeyMakingHeaderView(getContext());
        headerView.setEditTextBackground(R.drawable.bg_ffffff_bg_e0e0e0_bd);

        // The adapter starts empty, and any existing headers are removed before the input header
        // is added.
        adapter = new OnKeyMakingResourceAdapter(this, recyclerView,new ArrayList<>());
        adapter.removeAllHeaderView();
        adapter.addHeaderView(headerView);
        // The header stays visible while the empty view is shown.
        adapter.setHeaderAndEmpty(true);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    private void loadPage(final String keyword, final int page, final boolean isFirst) {
        // The header starts its loading state before the in-flight check below.
        if (isFirst) {
            headerView.startLoading();
        }

        if (loading) {
            return;
        }
        loading = true;
        // Load-more stays off while the request runs, and the callback turns it back on.
        adapter.setEnableLoadMore(false);

        DouTuHotImgListRequest rankListRequest = new DouTuHotImgListRequest(keyword,page, 19);

        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                // If the fragment is no longer ready or the result is null, the method returns
                // early after clearing loading so that later loadPage calls can run.
                if (!isReady() || netResult == null) {
                    OneKeyMakingResFragment.this.loading = false;
                    return;
                }

                if(keyword != null){
                    // Results for a keyword that no longer matches the header are dropped so a
                    // slow old search cannot overwrite a newer one. This return clears loading
                    // and resets the make button first.
                    if(!keyword.equals(headerView.getKeyword())){
                        headerView.resetMakeButton();
                        OneKeyMakingResFragment.this.loading = false;
                        return;
                    }
                }

                DouTuHotImgListRsp rsp = netResult.getData(DouTuHotImgListRequest.class);
                List<DouTuHotImg> douTuHotImgs = rsp == null ? null : rsp.list;

                // page and totalPages are updated even when no list arrives. For example, page 2
                // of 5 turns load-more on, and page 5 of 5 turns it off.
                OneKeyMakingResFragment.this.page = page;
                OneKeyMakingResFragment.this.totalPages = rsp == null ? 100 : rsp.totalPageCount;
                adapter.setMakingKey(keyword);
                adapter.setEnableLoadMore(OneKeyMakingResFragment.this.page < totalPages);

                if (douTuHotImgs != null) {
                    List<DouTuHotImg> tryList = new ArrayList<>();
                    for(int i = 0; i < douTuHotImgs.size();i++){
                        // Only pic_type 1 items are kept, so a page can add fewer than 19 entries.
                        if(douTuHotImgs.get(i).pic_type == 1){
                            tryList.add(douTuHotImgs.get(i));
                        }
                    }
                    // The first page replaces the existing items, and later pages append to them.
                    if (page <= 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.addData(CommentItemConverter.fromMakingTemplates(tryList, keyword, true,getTabId()));
                }

                // The load-more state is completed whether or not items arrived.
                adapter.loadMoreComplete();

                if (isFirst) {
                    headerView.resetMakeButton();
                }

                // The first accepted result replaces the guide with an empty view. Hiding the
                // guide keeps this from running again.
                if (guideView.getVisibility() == View.VISIBLE) {
                    adapter.setEmptyView(createEmptyView(""));
                    guideView.setVisibility(View.INVISIBLE);
                }

                // Clearing the flag last lets the next loadPage or load-more request run.
                OneKeyMakingResFragment.this.loading = false;
            }
        }, CachePolicy.ONLY_NET, rankListRequest);
    }
}
