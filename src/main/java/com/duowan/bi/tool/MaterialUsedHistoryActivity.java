/*
 * Lists the users who used one material, page by page, with pull-to-refresh, load-more and
 * tap-to-open profile. start passes the material id as an intent extra that initData reads before
 * loading page 1 from cache then network. Refresh, retry and load-more all go through loadPage
 * with network only. Its callback advances pageIndex, stores totalPages from the reply, and
 * showPage either replaces or appends rows and ends load-more once pageIndex passes totalPages.
 * The same status view serves as empty view, loading state and retry target.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.MaterialUsedHistoryRsp;
import com.duowan.bi.entity.MaterialUser;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.MaterialUsedHistoryReq;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.FixHeightSimpleDraweeView;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.view.LoadMoreEndView;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

// 素材使用记录列表页
public class MaterialUsedHistoryActivity extends BaseActivity {
    @Override
    public int getPageId() {
        return 0;
    }

    RecyclerView recyclerView;
    MaterialUserAdapter adapter;
    BiPtrFrameLayout refreshLayout;
    MultiStatusView statusView;

    /**
     * Binds avatar, nickname and creation time, and shows the title image only when its URL is
     * non-empty. Hiding it otherwise matters because rows are recycled, so a title from an earlier
     * user would stay visible.
     */
    private static class MaterialUserAdapter extends BaseQuickAdapter<MaterialUser, BaseViewHolder> {
        MaterialUserAdapter() {
            super(R.layout.material_user_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MaterialUser item) {

            SimpleDraweeView avatar = helper.getView(R.id.avatar);
            TextView nickname = helper.getView(R.id.nickname);
            TextView date = helper.getView(R.id.date);
            com.duowan.bi.view.FixHeightSimpleDraweeView userTitle = (FixHeightSimpleDraweeView) helper.getView(R.id.user_title);

            avatar.setImageURI(item.sIcon);
            nickname.setText(item.sNickname);
            date.setText(item.create_time);
            if (!TextUtils.isEmpty(item.sTitleUrl)) {
                userTitle.setVisibility(View.VISIBLE);
                userTitle.setImageURI(Uri.parse(item.sTitleUrl));
            }else {
                userTitle.setVisibility(View.GONE);
            }

        }
    }

    String materialId;

    @Override
    public void initData() {
        materialId = getIntent().getStringExtra("extra_material_id");
        pageIndex = 1;
        loadPage(CachePolicy.CACHE_NET, 1);
    }

    @Override
    public void bindListeners() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarting at page 1 makes the next load-more ask for page 2 again.
                pageIndex = 1;
                loadPage(CachePolicy.ONLY_NET, 1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads only in status 2, the value set when a network request fails; other taps
                // do nothing.
                if (statusView.getStatus() == 2) {
                    pageIndex = 1;
                    loadPage(CachePolicy.ONLY_NET, 1);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // The user id is parsed as a long; a non-numeric id raises
                    // NumberFormatException, which is caught, so the tap then opens nothing.
                    MaterialUser item = MaterialUsedHistoryActivity.this.adapter.getData().get(position);
                    String pageName = NavigationUtils.getCurrentPageName();
                    NavigationUtils.openUserProfile(MaterialUsedHistoryActivity.this, Long.parseLong(item.uId), pageName);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page that the last successful callback stored in pageIndex.
                loadPage(CachePolicy.ONLY_NET, pageIndex);
            }
        }, recyclerView);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_used_history_acitivity);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (BiPtrFrameLayout) findViewById(R.id.pull_to_refresh_framelayout);

        // 无数据时显示
        statusView = new MultiStatusView(this);
        statusView.setStatus(1);
        statusView.setEmptyText("暂无相关数据~");
        statusView.setErrorText("加载失败，点击重试");

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MaterialUserAdapter();
        adapter.setEmptyView(statusView);
        LoadMoreEndView loadingView = new LoadMoreEndView();
        // This text appears when loadMoreEnd is called, either on an empty network page or after
        // the last page.
        loadingView.setEndText("最近100条使用记录已加载完毕~");
        adapter.setLoadMoreView(loadingView);
        recyclerView.setAdapter(adapter);

        setTitleText("详情");
        return true;
    }

    public static void start(Context context, String materialId) {
        Intent intent = new Intent(context, MaterialUsedHistoryActivity.class);
        intent.putExtra("extra_material_id", materialId);
        context.startActivity(intent);
    }

    private int pageIndex = 1;
    /**
     * Replaced by the reply's totalPageCount after the first non-empty page.
     */
    private int totalPages = 2;

    private void loadPage(final CachePolicy policy, final int page) {
        statusView.setStatus(1);
        requestWithPolicy(new ResultCallback() {
                              @Override
                              public void onResult(NetResult success) {
                                  if (isDestroyed()) {
                                      return;
                                  }

                                  // Any page after the first counts as load-more and appends; page
                                  // 1 replaces the list.
                                  boolean down = page > 1;
                                  MaterialUsedHistoryRsp rsp = success.getData(MaterialUsedHistoryReq.class);

                                  // Only network replies stop the load-more or pull-to-refresh
                                  // indicator, so under CACHE_NET a cached reply leaves it running
                                  // until the network reply arrives.
                                  if (down && success.dataFrom == DataFrom.Net) {
                                      adapter.loadMoreComplete();
                                  } else if (success.dataFrom == DataFrom.Net) {
                                      refreshLayout.refreshComplete();
                                  }

                                  if (success.code >= 0) {
                                      if (rsp != null && rsp.list != null && rsp.list.size() > 0) {
                                          // For example, after page 3 arrives pageIndex becomes 4.
                                          // If totalPageCount is 3, showPage then ends load more,
                                          // because 4 > 3.
                                          pageIndex = page + 1;
                                          totalPages = rsp.totalPageCount;
                                          showPage(rsp, down);
                                      } else if (success.dataFrom == DataFrom.Net) {
                                          statusView.setStatus(0);
                                          adapter.loadMoreEnd();
                                      }
                                  } else if (success.dataFrom == DataFrom.Net) {
                                      statusView.setStatus(2);
                                      // The image and text depend on whether the failure code is
                                      // the no-network code.
                                      if (success.code == ErrorCode.ERR_NO_NETWORK) {
                                          statusView.setErrorImage(R.drawable.icon_load_failed);
                                          statusView.setErrorText("网络不给力，点击重试");
                                      } else {
                                          statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                                          statusView.setErrorText("加载失败，点击重试");
                                      }
                                      
                                      // For load-more, the adapter's footer is also marked failed,
                                      // in addition to the status view change.
                                      if (down) {
                                          adapter.loadMoreFail();
                                      }
                                  }

                              }
                          }, policy,
                new MaterialUsedHistoryReq(materialId, page));
    }

    private void showPage(MaterialUsedHistoryRsp rsp, boolean down) {
        // E.g. the first reply for page 1 replaces any rows, while page 2 is appended after them.
        if (down)
            adapter.addData(rsp.list);
        else
            adapter.setNewData(rsp.list);

        // E.g. with totalPages 1, page 1 arrives, pageIndex becomes 2, and since 2 > 1 load-more
        // ends at once.
        if (pageIndex > totalPages) {
            adapter.loadMoreEnd();
        }
    }
}
