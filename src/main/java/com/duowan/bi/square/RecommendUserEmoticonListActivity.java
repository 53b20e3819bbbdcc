/*
 * Shows a pull-to-refresh, paged list of recommended emoticons for the current user, starting from
 * a list passed in the intent. initView reads the intent and finds the views. initData installs
 * the adapter with that list and requests page 1. bindListeners wires item clicks, the create
 * button, load-more and pull-down refresh; the last two funnel into loadData. loadData shares the
 * page and totalPages fields with its callback: each network page that returns items advances
 * page, and totalPages caps later load-more calls. EventBus events close the screen, drop a
 * deleted emoticon from the list, or open a detail view.
 */
package com.duowan.bi.square;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.bytedance.bdtracker.EmoticonRecommendAdapter;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.doutu.CreateEmoticonPkgActivity;
import com.duowan.bi.ebevent.EmoticonPositionEvent;
import com.duowan.bi.ebevent.EmptyEventL;
import com.duowan.bi.ebevent.TextHolderEvent;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.entity.GetRecommendEmotionRsp;
import com.duowan.bi.entity.RecommendEmotionBean;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.RecommendEmotionRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecommendUserEmoticonListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Seed list from the "emoticon_list" intent extra, shown before the first request returns; it
     * is null if the extra is absent.
     */
    private ArrayList<RecommendEmotionBean> recommendEmoticons;

    private EmoticonRecommendAdapter adapter;
    /**
     * Next page to request; it starts at 1 and only a page that has items and came from the
     * network advances it.
     */
    private int page = 1;
    /**
     * Page count from the last non-empty response; the initial 2 lets page 2 be requested before
     * any response has set it.
     */
    private int totalPages = 2;

    private BiPtrFrameLayout ptrLayout;
    private BiBaseListView listView;
    private View emptyView;
    private View createButton;
    private ProgressBar loadingBar;

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void initData() {
        super.initData();
        setTitle(R.string.str_biu_friends_emoticons);
        adapter = new EmoticonRecommendAdapter(this);
        listView.setAdapter(adapter);
        // Replace-mode fill with the intent's list, so the screen has content while page 1 loads.
        adapter.setItems(recommendEmoticons, true);
        loadingBar.setVisibility(View.VISIBLE);
        // Page 1 uses CACHE_NET, so a cached copy can fill the list before the network reply
        // arrives.
        loadData(1);
    }

    @Override
    public void bindListeners() {
        // Registered here and unregistered in onDestroy; the onEventMainThread handlers below run
        // only while registered.
        EventBus.getDefault().register(this);

        /* item点击事件 */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                RecommendEmotionBean recommendEmotionBean = adapter.getItem(position);
                EmoticonDetailBean bean = EmoticonDetailBean.createEmoticonDetailBean(recommendEmotionBean);
                NavigationUtils.openEmoticonDetail(RecommendUserEmoticonListActivity.this, bean, recommendEmotionBean.emoticonId, false);
            }
        });

        createButton.setOnClickListener(this);

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page field already points past the last page loaded from the network, so
                // this asks for the next one.
                loadData(page);
            }
        });

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                page = 1;
                loadData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View childView, View header) {
                // Refresh is allowed only when the list has rows and is not GONE, the first item
                // is at the top and sits flush with the top edge, and the default handler also
                // agrees the content can be pulled down.
                return listView.getChildCount() != 0 && listView.getVisibility() != View.GONE &&
                    listView.getChildAt(0).getTop() == 0 && listView.getFirstVisiblePosition() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, childView, header);
            }
        });
    }

    @Override
    public boolean initView() {
        // Read before setContentView; initData later hands this list to the adapter.
        recommendEmoticons = (ArrayList<RecommendEmotionBean>) getIntent().getSerializableExtra("emoticon_list");
        setContentView(R.layout.recommend_user_emoticon_list_activity);
        ptrLayout = findViewById(R.id.ptr_frame_layout);
        listView = findViewById(R.id.emoticon_lv);
        emptyView = findViewById(R.id.empty_view);
        createButton = findViewById(R.id.btn_create_emoticon);
        loadingBar = findViewById(R.id.loading_pb);

        BiListViewFooter mListViewFooter = new BiListViewFooter(this);
        listView.addFooterView(mListViewFooter);
        // The footer is both added to the list and registered as its load-state displayer, so the
        // startLoading, finishLoading and showContent calls in loadData drive it.
        listView.setDataLoadDisplayer(mListViewFooter);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == createButton) {
            // With no profile, the login screen opens instead of package creation.
            if (UserModel.getProfile() == null) {
                NavigationUtils.openLogin(RecommendUserEmoticonListActivity.this);
            } else {
                CreateEmoticonPkgActivity.start(this, 2);
                EventReporter.reportEventDefault("CreateEmojiPackageEnryBtnClick", "RecommendEmojiPkgList");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The parameter page shadows the field: the callback reads the parameter to know which page it
     * answers, and writes the field through the outer-class reference.
     */
    private void loadData(final int page) {
        // Page 1 shows the loading dialog and clears the footer state. A later page past
        // totalPages stops with showContent and makes no request; for example, page 3 with
        // totalPages 2.
        if (page == 1) {
            showLoading();
            listView.finishLoading();
        } else {
            if (page > totalPages) {
                listView.showContent();
                return;
            }
            listView.startLoading();
        }

        CachePolicy policy = CachePolicy.ONLY_NET;
        if (page == 1) {
            policy = CachePolicy.CACHE_NET;
        }
        RecommendEmotionRequest.fetch(UserModel.getUid(), page, policy, new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // The reply can arrive after the activity is destroyed, and its views must not be
                // updated then.
                if (isDestroyed()) {
                    return;
                }

                dismissLoading();
                // For page 1, a cached reply leaves the progress bar up until the network reply
                // arrives.
                if (result.dataFrom == DataFrom.Net && page == 1) {
                    loadingBar.setVisibility(View.GONE);
                }

                final GetRecommendEmotionRsp rsp = result.getData(RecommendEmotionRequest.class);

                if (rsp != null) {
                    final List<RecommendEmotionBean> emoticonItemList = rsp.list;
                    // A missing or empty list leaves the shown items, totalPages and page
                    // unchanged.
                    if (emoticonItemList != null && emoticonItemList.size() > 0) {
                        totalPages = rsp.totalPageCount;
                        adapter.setItems(rsp.list, page == 1);
                        if (result.dataFrom == DataFrom.Net) {
                            // Only network data advances the page, so a cached page 1 followed by
                            // the network page 1 moves page once, from 1 to 2.
                            RecommendUserEmoticonListActivity.this.page++;
                        }
                    }
                }

                // The empty view appears only after a successful reply that leaves the adapter
                // empty; nothing here hides it again.
                if (result.code == ErrorCode.CODE_OK) {
                    if (adapter.getCount() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Ends whichever indicator this request started: the pull-down header for page 1,
                // the footer otherwise.
                if (page == 1) {
                    ptrLayout.refreshComplete();
                } else {
                    listView.finishLoading();
                }
            }
        });
    }

    @Subscribe()
    public void onEventMainThread(EmptyEventL event) {
        // Any EmptyEventL closes this screen.
        finish();
    }

    @Subscribe()
    public void onEventMainThread(TextHolderEvent eventL) {
        // Removes the first item whose emoticonId equals the event text; at most one row is
        // removed, even if several match.
        List<RecommendEmotionBean> items = adapter.getItems();
        if (null != items) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).emoticonId.equals(eventL.text)) {
                    adapter.removeAt(i);
                    break;
                }
            }
        }
    }

    @Subscribe()
    public void onEventMainThread(final EmoticonPositionEvent event) {
        // Only position 2 is handled. The detail opens after 500 ms on the main thread with the
        // last flag true, while item clicks pass false.
        if (event.position == 2) {
            final EmoticonDetailBean detail = event.detail;
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NavigationUtils.openEmoticonDetail(RecommendUserEmoticonListActivity.this, detail, detail.emoticonId, true);
                }
            }, 500);
        }
    }
}
