/*
 * Shows the user's emoticon packages as a three-column grid under a header of entrance buttons,
 * plus a login prompt while no user is logged in. Once the views exist, initView picks a load
 * type, and loadData turns it into a cache policy for one list request. Each result replaces the
 * adapter contents and always ends with a "DIY" placeholder item. The static sLoadOnce flag is
 * shared by every instance. After one successful network load, later instances read the cache
 * first. EventBus login and logout events switch the prompt, and a profile event also triggers a
 * network reload.
 */
package com.duowan.bi.floatwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.doutu.EmoticonUtils;
import com.duowan.bi.ebevent.LogoutEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.GetEmoticonDataRsp;
import com.duowan.bi.entity.KbRecommendEmoticonPkg;
import com.duowan.bi.floatwindow.adapter.FloatWinMyEmojiAdapter;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.CreateEmoticonRequest;
import com.duowan.bi.proto.GetEmoticonListRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ptr.RecyclerViewPtrHandler;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的表情
 */
public class FloatWinMyEmojiFragment extends FloatWindowBaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener{

    /**
     * Set only after a network response carrying a non-null list; being static, it outlives this
     * instance and makes the next one start with CACHE_PRIORITY instead of FIRST_IN.
     */
    private static boolean sLoadOnce;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private FloatWinMyEmojiAdapter emoticonAdapter;
    private View headerView;
    private View makeEntranceView;
    private View emojiEntranceView;
    private View searchEntranceView;
    private View loginLayout;
    private View loginButton;

    public static FloatWindowBaseFragment createInstance() {
        FloatWinMyEmojiFragment fragment = new FloatWinMyEmojiFragment();
        return fragment;
    }

    /**
     * Builds a new placeholder on every call; its id "DIY" is what onItemClick tests to report a
     * click on the user's own creations.
     */
    public static EmoticonBeanRsp createDiyItem() {
        EmoticonBeanRsp diyItem = new EmoticonBeanRsp();
        diyItem.emoticonName = "我制作的";
        diyItem.emoticonId = "DIY";
        return diyItem;
    }

    @Override
    protected void initView() {
        // The header must be attached after the adapter exists, because addHeaderView is called on
        // that adapter; the loading bar stays until a load result calls hideLoading.
        recyclerView.setAdapter(emoticonAdapter = new FloatWinMyEmojiAdapter(getActivity()));
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fw_my_emoji_header_layout, null);
        emoticonAdapter.addHeaderView(headerView);
        showLoading();

        ptrLayout.setPullToRefresh(true);
        ptrLayout.setPtrHandler(new RecyclerViewPtrHandler(recyclerView) {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadData(LoadType.PULL_DOWN);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh only starts when the base handler's check passes and the float
                // window is in full-screen mode, so in the small window a downward drag does
                // nothing.
                return super.checkCanDoRefresh(frame, content, header) && isFullScreenMode();
            }
        });
        emoticonAdapter.setOnItemClickListener(this);

        // A cached list is trusted only after an earlier network success. When logged out,
        // loadData ignores the type and just shows the DIY item, so ONLY_CACHE here has no effect
        // on the request.
        if (sLoadOnce) {
            loadData(LoadType.CACHE_PRIORITY);
        } else {
            if (!UserModel.isLoggedIn()) {
                loadData(LoadType.ONLY_CACHE);
            } else {
                loadData(LoadType.FIRST_IN);
            }
        }
        // Only the initial visibility is set here; the two EventBus handlers below change it after
        // login or logout.
        if (UserModel.isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        makeEntranceView.setOnClickListener(this);
        emojiEntranceView.setOnClickListener(this);
        searchEntranceView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three entrance buttons pass a page key to the base class's showMessage and log an
        // event. The login button opens the login screen.
        switch (v.getId()) {
            case R.id.btn_make_entrance:
                showMessage("frag_make");
                EventReporter.onEvent("FWOnekeyEntranceClick");
                break;
            case R.id.btn_emoji_entrance:
                showMessage("frag_emoji_kb");
                EventReporter.onEvent("FWEmojiEntranceClick");
                break;
            case R.id.btn_search_entrance:
                showMessage("frag_search");
                EventReporter.onEvent("FWSearchEntranceClick");
                break;
            case R.id.btn_login:
                NavigationUtils.openLogin(getActivity(), true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in createView; without it the bus would keep delivering
        // events to a destroyed fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        // Any profile update is taken as a login: the prompt is hidden and the list is fetched
        // from the network only, bypassing the cache.
        loginLayout.setVisibility(View.GONE);
        loadData(LoadType.PULL_DOWN);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The click can arrive after the fragment is detached, and the cast to the host activity
        // below needs a live activity.
        if(getActivity() == null){
            return;
        }
        EmoticonBeanRsp beanRsp = emoticonAdapter.getItem(position);
        // The package is always opened as a user-owned package type, and the collection flag is
        // carried along from the response item.
        FloatWinEmoticonPkgBean item = new FloatWinEmoticonPkgBean(new KbRecommendEmoticonPkg(beanRsp),
                FloatWinEmoticonPkgBean.PKG_TYPE_USER, beanRsp.isCollection);

        // Exactly one event is reported, chosen in this order: the favourites tag, then the DIY
        // placeholder, then collected (isCollection == 1) versus self-created for every other
        // value.
        if (EmoticonUtils.isMyStoreTag(item.mId)) {
            EventReporter.onEvent("FWMyFavorEmoticonPkgClick");
        } else if ("DIY".equals(item.mId)) {
            // 制作
            EventReporter.onEvent("FWMyDiyEmoticonPkgClick");
        } else {
            // 自己创建和收藏的
            if (beanRsp.isCollection == 1) {
                EventReporter.onEvent("FWMyCollectEmoticonPkgClickNew");
            } else {
                EventReporter.onEvent("FWMyCreateEmoticonPkgClick");
            }
        }
        ((NewFloatWindowActivity)getActivity()).showEmoticonPkgDetail(item, 1, false);
    }

    @Override
    protected View[] getTrackedViews() {
        return new View[]{recyclerView};
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View fragmentView = inflater.inflate(R.layout.float_win_my_emoji_fragment, null);
        loadingBar = (ProgressBar) fragmentView.findViewById(R.id.loading_pb);
        makeEntranceView = fragmentView.findViewById(R.id.btn_make_entrance);
        emojiEntranceView = fragmentView.findViewById(R.id.btn_emoji_entrance);
        searchEntranceView = fragmentView.findViewById(R.id.btn_search_entrance);
        loginLayout = fragmentView.findViewById(R.id.login_layout);
        loginButton = fragmentView.findViewById(R.id.btn_login);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.fw_brv);
        ptrLayout = (PtrClassicFrameLayout) fragmentView.findViewById(R.id.ptr_layout);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Registered when the view is created and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return fragmentView;
    }

    @Override
    public void onRetry() {

    }

    /**
     * When logged in, fetches this user's list asynchronously; otherwise it synchronously shows
     * only the DIY item and ignores loadType.
     */
    private void loadData(final LoadType loadType) {
        if (UserModel.isLoggedIn()) {
            GetEmoticonListRequest request = new GetEmoticonListRequest(UserModel.getUid(), 1);
            CachePolicy policy;
            // FIRST_IN uses cache then network, CACHE_PRIORITY uses cache only, and every other
            // type, such as PULL_DOWN, goes to the network only.
            if (loadType == LoadType.FIRST_IN) {
                policy = CachePolicy.CACHE_NET;
            } else if (loadType == LoadType.CACHE_PRIORITY) {
                policy = CachePolicy.ONLY_CACHE;
            } else {
                policy = CachePolicy.ONLY_NET;
            }
            HttpRequests.newRequest(CreateEmoticonRequest.class.hashCode(), request).execute(policy, new ResultCallback() {
                @Override
                public void onResult(NetResult result) {
                    // The response may arrive after the fragment or its views are gone, and
                    // touching the adapter or the refresh layout then would fail.
                    if (getActivity() == null || isViewDestroyed()) {
                        return;
                    }
                    ArrayList<EmoticonBeanRsp> listData;
                    GetEmoticonDataRsp rsp = result.getData(GetEmoticonListRequest.class);
                    // The callback branches on where the data came from, so it handles both cache
                    // and network results.
                    if (result.dataFrom == DataFrom.Cache) {
                        if (rsp != null && rsp.list != null) {
                            hideLoading();
                            listData = rsp.list;
                        } else {
                            listData = new ArrayList<>();
                            // An empty cache under CACHE_PRIORITY starts a second, network-only
                            // load. Meanwhile the DIY item alone is shown and the loading bar
                            // stays up until the network answers.
                            if (loadType == LoadType.CACHE_PRIORITY) {
                                loadData(LoadType.PULL_DOWN);
                            }
                        }
                    } else {
                        // Only a network result ends the pull-to-refresh animation. A failed or
                        // empty response still clears it and shows just the DIY item.
                        ptrLayout.refreshComplete();
                        hideLoading();
                        if (rsp != null && rsp.list != null) {
                            sLoadOnce = true;
                            listData = rsp.list;
                        } else {
                            listData = new ArrayList<>();
                        }
                    }

                    // The placeholder is appended after the server items, so it is always the last
                    // cell. For example, two returned packages give three cells.
                    listData.add(createDiyItem());
                    // Clearing and notifying before addData makes each load replace the grid
                    // rather than append. Otherwise a cache result followed by a network result
                    // would show the list twice.
                    emoticonAdapter.getData().clear();
                    emoticonAdapter.notifyDataSetChanged();
                    emoticonAdapter.addData(listData);
                }
            });
        } else {
            // No request is made: the grid shows the DIY item alone and the loading bar is hidden
            // at once.
            hideLoading();
            ArrayList<EmoticonBeanRsp> listData = new ArrayList<>();
            listData.add(createDiyItem());
            emoticonAdapter.getData().clear();
            emoticonAdapter.notifyDataSetChanged();
            emoticonAdapter.addData(listData);
        }
    }
    @Subscribe
    public void onEventMainThread(LogoutEvent event) {
        // Only the prompt is shown again; the grid keeps whatever it last displayed until a new
        // load runs.
        loginLayout.setVisibility(View.VISIBLE);
    }
}
