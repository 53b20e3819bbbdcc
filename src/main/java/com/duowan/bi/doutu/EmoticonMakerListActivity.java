/*
 * Shows a paged list of makers for one emoticon, whose id comes from the "ext_emoticon_id" intent
 * extra. initView builds the list and its footer, and initData creates the adapter and requests
 * page 1, so it relies on the views initView assigned. bindListeners opens a maker's profile on
 * tap and fetches the next page when the list asks for more. loadPage's callback shares pageIndex
 * and totalPageCount with the load-more listener. The first page may be answered from cache and
 * then from the network.
 */
package com.duowan.bi.doutu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.doutu.adapter.EmoticonMakerAdapter;
import com.duowan.bi.entity.EmoticonMakerBean;
import com.duowan.bi.entity.GetEmoticonMakerListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.GetEmoticonMakerListRequest;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

/**
 * 制作者列表
 */
public class EmoticonMakerListActivity extends BaseActivity {

    private String emoticonId; // 表情 id
    private int pageIndex = 1;
    /**
     * Starts at 100 so load-more is allowed before any response has set the real count.
     */
    private int totalPageCount = 100;

    private BiBaseListView makerListView;
    private ProgressBar loadingProgress;
    private EmoticonMakerAdapter adapter;

    private void loadPage(final int page) {
        // Only the first page may show cached data before the network reply; later pages always
        // come from the network.
        CachePolicy cachePolicy = page == 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        GetEmoticonMakerListRequest.fetchMakerList(UserModel.getUid(), emoticonId, page, cachePolicy,
                new ResultCallback() {
                    @Override
                    public void onResult(NetResult result) {
                        // The reply can arrive after the activity is gone, when its views must not
                        // be touched.
                        if (isDestroyed()) {
                            return;
                        }
                        GetEmoticonMakerListRsp rsp = result.getData(GetEmoticonMakerListRequest.class);
                        DataFrom dataFrom = result.dataFrom;
                        if (dataFrom == DataFrom.Cache) {
                            // A cached but empty list keeps the spinner up, so the network reply
                            // decides what the user sees.
                            if (rsp != null && rsp.list != null && rsp.list.size() > 0) {
                                loadingProgress.setVisibility(View.GONE);
                            }
                        } else if (dataFrom == DataFrom.Net) {
                            loadingProgress.setVisibility(View.GONE);
                        }

                        // A null response leaves pageIndex unchanged, so the next load-more asks
                        // for the same page again. The second argument to setItems is true only
                        // for page 1.
                        if (rsp != null) {
                            pageIndex = page;
                            totalPageCount = rsp.totalPageCount;
                            adapter.setItems(rsp.list, page == 1);
                        }

                        // Runs for every reply, including a null one, so the footer never stays in
                        // its loading state.
                        makerListView.finishLoading();
                    }
                });
    }

    @Override
    public void initData() {
        setTitleText("详情");
        emoticonId = getIntent().getStringExtra("ext_emoticon_id");

        adapter = new EmoticonMakerAdapter(this);
        makerListView.setAdapter(adapter);
        loadingProgress.setVisibility(View.VISIBLE);
        loadPage(pageIndex);
    }

    @Override
    public void bindListeners() {
        makerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Skips any position whose item is not a maker bean, such as the footer row added
                // in initView.
                if (!(item instanceof EmoticonMakerBean)) {
                    return;
                }
                EmoticonMakerBean bean = (EmoticonMakerBean) item;
                NavigationUtils.openUserProfile(EmoticonMakerListActivity.this, bean.uId, "Other");
            }
        });

        makerListView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With totalPageCount 3 and page 3 already loaded, 3 >= 3, so the footer is reset
                // and no request is sent.
                if (pageIndex >= totalPageCount) {
                    makerListView.finishLoading();
                    return;
                }
                makerListView.startLoading();
                loadPage(pageIndex + 1);
            }
        });
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.emoticon_maker_list_activity);
        makerListView = (BiBaseListView) findViewById(R.id.maker_list);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_pb);

        BiListViewFooter footer = new BiListViewFooter(this);
        makerListView.addFooterView(footer);
        makerListView.setDataLoadDisplayer(footer);
        // Puts the list in its not-loading state before any page has been requested.
        makerListView.finishLoading();

        return true;
    }

}
