/*
 * Lists the users who collected one emoticon, identified by the "emoticon_id" extra that start()
 * puts in the intent. initView rejects a missing id. initData shows the progress bar and loads
 * page 1. The load-more listener then asks for the next page until currentPage reaches totalPages,
 * and tapping a user row opens that user's profile.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.doutu.adapter.EmoticonCollectorAdapter;
import com.duowan.bi.entity.EmoticonCollectorRsp;
import com.duowan.bi.entity.GetCEmoticonUserListRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.EmoticonUserListRequest;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

/**
 * 收藏用户列表Activity
 */
public class EmoticonCollectorListActivity extends BaseActivity
{
    private BiBaseListView listView;
    private EmoticonCollectorAdapter adapter;
    private ProgressBar loadingBar;
    private int currentPage = 1;
    /**
     * Upper bound for load-more; it starts at 100 and is replaced by the server's count after each
     * reply that has a list.
     */
    private int totalPages = 100;
    private String emoticonId  = null;

    private void loadPage(int page)
    {
        // Page 1 may come from cache and then from the network, so its callback can run twice;
        // later pages use the network only.
        CachePolicy policy = page == 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        EmoticonUserListRequest.fetch(
                UserModel.getUid(),
                emoticonId,
                page,
                policy,
                new ResultCallback()
                {
                    @Override
                    public void onResult(NetResult result)
                    {
                        if (isDestroyed()) return;
                        // The progress bar stays up through a cached page-1 reply and hides only
                        // when a network reply for page 1 arrives.
                        if(result.dataFrom == DataFrom.Net && page == 1) {
                            loadingBar.setVisibility(View.GONE);
                        }
                        GetCEmoticonUserListRsp rsp = result.getData(EmoticonUserListRequest.class);
                        // Only a reply with a list advances currentPage and totalPages and hands
                        // the items over, with the flag true only for page 1. Otherwise the next
                        // load-more asks for the same page again, and finishLoading still runs
                        // either way.
                        if (rsp != null && rsp.list != null) {
                            currentPage = page;
                            totalPages = rsp.totalPageCount;
                            adapter.setItems(rsp.list, (page == 1 ? true : false));
                        }
                        listView.finishLoading();
                    }
                }
        );

    }

    @Override
    public void initData() {
        super.initData();
        setTitleText("TA们收藏了表情包");
        adapter = new EmoticonCollectorAdapter(this);
        listView.setAdapter(adapter);
        loadingBar.setVisibility(View.VISIBLE);
        loadPage(currentPage);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Object item = parent.getItemAtPosition(position);
                // Rows whose item isn't an EmoticonCollectorRsp are ignored.
                if (!(item instanceof EmoticonCollectorRsp))
                {
                    return;
                }
                EmoticonCollectorRsp goodsItem = (EmoticonCollectorRsp) item;
                NavigationUtils.openUserProfile(EmoticonCollectorListActivity.this, goodsItem.uId, -2, "Other");
            }
        });
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // At the last page no request is made: with currentPage 3 and totalPages 3, the
                // list just shows its content.
                if (currentPage >= totalPages)
                {
                    listView.showContent();
                    return;
                }
                listView.startLoading();
                loadPage(currentPage + 1);
            }
        });

    }

    @Override
    public boolean initView() {
        emoticonId = getIntent().getStringExtra("emoticon_id");
        // Without an emoticon id, the error toast shows and initView returns false before any
        // layout is set.
        if (TextUtils.isEmpty(emoticonId)) {
            ToastHelper.showError("参数出错！");
            return false;
        }
        setContentView(R.layout.emoticon_collecter_list_activity);
        listView = (BiBaseListView)findViewById(R.id.collecter_list);
        loadingBar = (ProgressBar) findViewById(R.id.loading_pb);

        BiListViewFooter listFooter = new BiListViewFooter(this);
        listView.addFooterView(listFooter);
        // The footer added here also serves as the list's data-load display.
        listView.setDataLoadDisplayer(listFooter);
        return true;
    }

    public static void start(Context ctx, String emoticonId) {
        Intent intent = new Intent();
        intent.setClass(ctx, EmoticonCollectorListActivity.class);
        intent.putExtra("emoticon_id", emoticonId);
        ctx.startActivity(intent);
    }

    @Override
    public int getPageId() {
        return 1;
    }
}
