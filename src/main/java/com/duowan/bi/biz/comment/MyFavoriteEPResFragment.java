/*
 * Shows the signed-in user's favourite emoticon packages in a three-column grid, followed by a
 * fixed "我制作的" DIY entry. createView inflates the layout and registers with EventBus, initView
 * wires the adapter and pull-to-refresh and starts the first load, and loadData fetches the list
 * and replaces the adapter contents. With no user logged in, no request is made: the grid shows
 * only the DIY entry and the login prompt is visible. A UserProfileEvent hides the prompt and
 * reloads from the network, and tapping a package opens its detail fragment.
 */
package com.duowan.bi.biz.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.adapter.EmoticonPkgAdapter;
import com.duowan.bi.biz.comment.bean.EmoticonPackageBean;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.GetEmoticonDataRsp;
import com.duowan.bi.floatwindow.view.FloatWinGridLayoutManager;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.CreateEmoticonRequest;
import com.duowan.bi.proto.GetEmoticonListRequest;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ptr.RecyclerViewPtrHandler;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我收藏的主页
 */
public class MyFavoriteEPResFragment extends ResBaseFragment implements
        BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrLayout;
    private EmoticonPkgAdapter adapter;
    private View loginLayout;
    private View loginButton;

    /**
     * Builds the fragment with the tab id stored in its arguments under "key_tab_id".
     */
    public static MyFavoriteEPResFragment newInstance(String _curTabId){
        MyFavoriteEPResFragment fragment = new MyFavoriteEPResFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_tab_id", _curTabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        // The adapter must exist before loadData runs below, because both the request callback and
        // the logged-out branch write into it. showLoading pairs with the hideLoading calls in
        // loadData.
        recyclerView.setAdapter(adapter = new EmoticonPkgAdapter(getActivity()));
        showLoading();

        ptrLayout.setPullToRefresh(true);
        ptrLayout.setPtrHandler(new RecyclerViewPtrHandler(recyclerView){

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull maps to CachePolicy.ONLY_NET in loadData, so refreshing always goes to
                // the network.
                loadData(LoadType.PULL_DOWN);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });
        adapter.setOnItemClickListener(this);
        // FIRST_IN is the only load type that maps to CachePolicy.CACHE_NET.
        loadData(LoadType.FIRST_IN);

        // The prompt reflects only the login state at setup. Later logins are handled by
        // onEventMainThread.
        if (UserModel.isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            NavigationUtils.openLogin(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs for any UserProfileEvent without looking at its contents.
     */
    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        loginLayout.setVisibility(View.GONE);
        loadData(LoadType.PULL_DOWN);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (getActivity() != null) {
            // The item is read from the field adapter, which the parameter of the same name
            // shadows. The detail fragment's class name is passed as the navigation name.
            super.navigateTo(EmoticonPkgDetailFragment.newInstance(this.adapter.getItem(position),
                    getTabId()),
                    EmoticonPkgDetailFragment.class.getName());
        }
    }

    @Override
    public View[] getRefreshViews() {
        return new View[]{recyclerView};
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.comment_my_favourite_ep_res_fragment, null);
        loadingBar = rootView.findViewById(R.id.loading_pb);
        recyclerView = rootView.findViewById(R.id.fw_brv);
        ptrLayout = rootView.findViewById(R.id.ptr_layout);
        loginLayout = rootView.findViewById(R.id.login_layout);
        loginButton = rootView.findViewById(R.id.btn_login);
        recyclerView.setLayoutManager(new FloatWinGridLayoutManager(getActivity(), 3));
        // Registration happens here while unregistration happens in onDestroy, so if the view is
        // created more than once the existing registration is kept.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Each call returns a new bean, so separate lists never share one DIY instance.
     */
    public static EmoticonPackageBean createDiyPackage(){
        EmoticonPackageBean diyPackage = new EmoticonPackageBean();
        diyPackage.mName = "我制作的";
        diyPackage.mId = "DIY";
        return diyPackage;
    }

    private void loadData(final LoadType loadType) {
        if (UserModel.isLoggedIn()) {

            GetEmoticonListRequest request = new GetEmoticonListRequest(UserModel.getUid(), 1);
            // FIRST_IN gives CACHE_NET, CACHE_PRIORITY gives ONLY_CACHE, and every other type,
            // such as PULL_DOWN, gives ONLY_NET.
            CachePolicy cachePolicy = loadType == LoadType.FIRST_IN ? CachePolicy.CACHE_NET :
                    loadType == LoadType.CACHE_PRIORITY ? CachePolicy.ONLY_CACHE : CachePolicy.ONLY_NET;
            HttpRequests.newRequest(CreateEmoticonRequest.class.hashCode(),request).execute(cachePolicy, new ResultCallback() {
                @Override
                public void onResult(NetResult netResult) {
                    // Results that arrive after the fragment has left its activity or lost its
                    // view are dropped.
                    if(getActivity() != null && !isViewDestroyed()){
                        GetEmoticonDataRsp dataRsp = netResult.getData(GetEmoticonListRequest.class);
                        ArrayList<EmoticonPackageBean> dataList;
                        // For a cache result, the loading bar is hidden only when the cache held a
                        // list. An empty cache under CACHE_PRIORITY falls back to a network load,
                        // while under FIRST_IN the grid shows just the DIY entry.
                        if (netResult.dataFrom == DataFrom.Cache) {
                            if (dataRsp != null && dataRsp.list != null) {
                                hideLoading();
                                dataList = EmoticonPackageBean.convertEmoticonBean(dataRsp.list);
                            } else {
                                dataList = new ArrayList<>();
                                if (loadType == LoadType.CACHE_PRIORITY) {
                                    loadData(LoadType.PULL_DOWN);
                                }
                            }
                        } else {
                            // A network result ends the pull-to-refresh animation and hides the
                            // loading bar whether or not a list came back.
                            ptrLayout.refreshComplete();
                            hideLoading();
                            if(dataRsp != null && dataRsp.list != null){
                                dataList = EmoticonPackageBean.convertEmoticonBean(dataRsp.list);
                            }else{
                                dataList = new ArrayList<>();
                            }
                        }
                        // The DIY entry always goes last. For example, two packages from the
                        // server leave three items, with DIY at position 2.
                        dataList.add(createDiyPackage());
                        if(adapter != null){
                            // Clearing before adding replaces the contents, so a reload never
                            // duplicates packages.
                            adapter.getData().clear();
                            adapter.addData(dataList);
                        }
                    }
                }
            });

        } else {
            // Logged-out users get no request and a grid holding only the DIY entry.
            hideLoading();
            List<EmoticonPackageBean> tmpPkgList = new ArrayList<>();
            tmpPkgList.add(createDiyPackage());
            adapter.getData().clear();
            adapter.addData(tmpPkgList);
        }
    }
}
