/*
 * Runs the hot emoticon feed. A header layout sits above a paged list that supports pull to
 * refresh, load more and a popup viewer. requestPage is the single loader for all of them. Its
 * shared state is currentPage (the next page to fetch), totalPageCount from the last response, the
 * loading flag and requestId. Because the list footer, its retry button, pull to refresh and the
 * popup all go through requestPage, the guard there covers all of them. createView registers with
 * EventBus and builds the views, and onDestroyView unregisters.
 */
package com.duowan.bi.doutu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.BiMainActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.doutu.view.DoutuPopupWindow;
import com.duowan.bi.doutu.view.DouTuHotImgListHeaderLayout;
import com.duowan.bi.doutu.view.DouTuImgLayout;
import com.duowan.bi.ebevent.EmoticonPositionEvent;
import com.duowan.bi.ebevent.EmptyEventL;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.DouTuHotImgListRsp;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.HotBiaoQingListReq;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.bi.view.ToastHelper;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.PreferenceStore;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.loader.LocalResource;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DouTuMainFragment extends BaseFragment implements DouTuImgLayout.OnDataClickListener , BiMainActivity.TabClickHandler {

    /**
     * Request code that onActivityResult matches to pick up the chosen local resource.
     */
    private static final int REQUEST_DOUTU_VISIBILITY = 10086;

    private BiBaseListView listView;
    private BiListViewFooter footer;
    private BiPtrFrameLayout ptrLayout;

    private DouTuHotImgListHeaderLayout headerLayout;
    private ViewGroup searchLayout;
    private DoutuPopupWindow popupWindow;

    private DouTuHotImgAdapter adapter;
    /**
     * Page to request next. It starts at 1 and moves on only after a network response.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until the first response, so requestPage allows only page 1 before then.
     */
    private int totalPageCount;
    private int totalCount;
    private boolean loading = false;
    /**
     * Increases with each request sent. A callback whose captured id no longer matches drops its
     * result.
     */
    private int requestId;

    @Override
    protected void initView() {
        headerLayout.setActivity(getActivity());
        headerLayout.loadHeaderData();
        requestPage(1, getCachePolicy(1, false));
    }

    @Override
    protected void initData() {
        searchLayout.setOnClickListener(v -> {
            EmoticonSearchActivity.start(getActivity(), null);
            EventReporter.reportEvent(getActivity(), "emojiMainSearchEntranceClick");
        });

        adapter.setImgClickListener(this);

        footer.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure on page 1 also reloads the header, since both load together on first
                // open.
                if (currentPage == 1) {
                    headerLayout.loadHeaderData();
                }
                requestPage(currentPage, getCachePolicy(currentPage, true));
            }
        });

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestPage(currentPage, getCachePolicy(currentPage, false));
            }
        });
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                headerLayout.loadHeaderData();
                // Clearing loading lets the refresh go through even while another request is
                // pending. The requestId check then drops the older response.
                currentPage = 1;
                loading = false;
                requestPage(currentPage, getCachePolicy(currentPage, true));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull to refresh is allowed only while the header has no visible content and no
                // material data, and the list is scrolled to the top.
                return !headerLayout.hasVisibleContent() && !headerLayout.hasMaterialData() && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public boolean isLazyLoad() {
        // When the popup is showing, it is dismissed and true is returned. Otherwise false is
        // returned.
        if(popupWindow != null && popupWindow.isShowing()){
            this.popupWindow.dismissWithAnimation();
            return true;
        }
        return false;
    }

    @Override
    protected void onInvisible() {
        headerLayout.pauseRecommendSet();
    }

    @Override
    protected void onVisible() {
        headerLayout.resumeRecommendSet();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DOUTU_VISIBILITY) {
            ArrayList<LocalResource> _SelectResults = ResourceSelectorAPI.getSelectedResults(resultCode, data);
            if (_SelectResults != null && _SelectResults.size() > 0) {
                DoutuLocalEditActivity.start(getActivity(), _SelectResults.get(0).path);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the name of each of the first displayCount hot packages, with 4 when no
        // preference is stored. Empty names are skipped.
        int displayCount = PreferenceStore.getIntForRes(R.string.pref_key_hot_emo_pkg_display_item, 4);
        if (headerLayout != null) {
            for (int i = 0; i < displayCount; i++) {
                String pkgName = headerLayout.getHotEmoPkgData(i);
                if (!TextUtils.isEmpty(pkgName)) {
                    EventReporter.reportEventContent(getContext(), "ZBHotEmojiPkgListDisplayItem", pkgName);
                    LogReporter.reportEventWithContent("ZBHotEmojiPkgListDisplayItem", pkgName);
                }
            }
            headerLayout.pauseRecommendSet();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in createView.
        EventBus.getDefault().unregister(this);
        if (popupWindow != null) popupWindow.release();
    }

    @Subscribe
    public void onEventMainThread(EmptyEventL e) {
        if (e != null) {
            if(popupWindow!=null)popupWindow.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (popupWindow != null) popupWindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        EventBus.getDefault().register(this);
        View root = inflater.inflate(R.layout.doutu_main_fragment_layout, null);
        listView = root.findViewById(R.id.doutu_img_cell_list);
        ptrLayout = root.findViewById(R.id.ptr_layout);
        searchLayout = root.findViewById(R.id.search_layout);
        ((TextView) root.findViewById(R.id.keyword_et)).setText("搜索表情包/表情");

        headerLayout = new DouTuHotImgListHeaderLayout(getActivity());
        footer = new BiListViewFooter(getActivity());

        listView.addHeaderView(headerLayout);
        listView.addFooterView(footer);

        listView.setDataLoadDisplayer(footer);

        listView.setAdapter(adapter = new DouTuHotImgAdapter(getActivity()));
        listView.setLoadMoreOffset(5);

        return root;
    }

    @Subscribe
    public void onEventMainThread(EmoticonPositionEvent event) {
        // Only an event for position 0 opens the detail screen.
        if (event.position == 0) {
            NavigationUtils.openEmoticonDetail(getActivity(), event.detail, event.detail.emoticonId, true);
        }
    }

    /**
     * Only the first load of page 1 may serve cache before network. Later pages and any pull to
     * refresh go to the network only. For example, (1, false) gives CACHE_NET, and (1, true) or
     * (3, false) gives ONLY_NET.
     */
    private CachePolicy getCachePolicy(int page, boolean pullToRefresh) {
        if (page > 1 || pullToRefresh) {
            return CachePolicy.ONLY_NET;
        } else {
            return CachePolicy.CACHE_NET;
        }
    }

    private void requestPage(final int page, CachePolicy policy) {
        // Drops overlapping calls from the list footer and the popup while a request is pending.
        // A pull to refresh supersedes the pending request, whose response is then ignored.
        if (loading) return;

        // Allows page 1 at any time, and later pages only up to the count from the last response.
        if(!( page == 1 || page <= totalPageCount))return;

        loading = true;
        final int id = ++requestId;
        listView.startLoading();
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (id != requestId) return;
                ptrLayout.refreshComplete();
                loading = false;

                // A failed network load of page 1 shows the error and leaves the adapter and
                // counters unchanged.
                if (result.code == ErrorCode.ERR_NO_NETWORK && page == 1 && DataFrom.Net == result.dataFrom) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    listView.showError("网络不给力~");
                    return;
                }

                if (result.code >= 0) {
                    DouTuHotImgListRsp rsp = result.getData(HotBiaoQingListReq.class);
                    if (rsp != null) {
                        totalPageCount = rsp.totalPageCount;
                        totalCount = rsp.totalCount;
                        if (rsp.list != null && rsp.list.size() > 0) {
                            // The list is replaced only when currentPage is 1, so a refresh clears
                            // old rows. A cached and then a network page 1 both replace rather
                            // than append, because only a network page moves the counter on.
                            adapter.setItems(rsp.list, currentPage == 1);
                        }
                        if (result.dataFrom == DataFrom.Net) {
                            ++currentPage;
                        }
                        // For example, with totalPageCount 3, the network response for page 3
                        // moves currentPage to 4. The list then shows its end instead of offering
                        // more pages.
                        if (currentPage > totalPageCount) {
                            listView.showContent();
                        } else {
                            listView.finishLoading();
                        }

                        if (popupWindow != null && popupWindow.isShowing()) {
                            // Gives the popup every loaded item, so pages fetched while it is open
                            // show up there.
                            popupWindow.setData(adapter.getItems(), true);
                        }
                    } else {
                        listView.showError("加载失败，点击重试");
                    }
                } else {
                    listView.showError("加载失败，点击重试");
                }
                // Clears the popup's loading state after each network response, whether it
                // succeeded or failed.
                if (result.dataFrom == DataFrom.Net && popupWindow != null) {
                    popupWindow.resetLoading();
                }
            }
        }, policy, new HotBiaoQingListReq(page));
    }

    @Override
    public void onDataClick(DouTuImgLayout owner, DouTuHotImg item, int position) {
        if (item != null) {
            // The popup and its listeners are created on the first click and reused afterwards.
            if (popupWindow == null) {
                popupWindow = new DoutuPopupWindow(getActivity(), 1);
                popupWindow.setDismissListener(new DoutuPopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss(int position) {
                        // Turns the popup item position into a list row, three items per row. For
                        // example, position 4 gives row 2. The list scrolls only when that row is
                        // outside the visible range.
                        int line = (int) Math.ceil(((double) (position + 1) / 3));
                        if (listView.getFirstVisiblePosition() > line || line > listView.getFirstVisiblePosition() + listView.getChildCount() - 1) {
                            listView.smoothScrollToPositionFromTop(line, 0);
                        }
                    }
                });

                popupWindow.setFileSelectListener(new DoutuPopupWindow.OnFileSelectedListener() {
                    @Override
                    public void onFileSelected(File file) {
                    }
                });

                popupWindow.setLoadMoreListener(new DoutuPopupWindow.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Loads more through the same requestPage, so the loading guard also stops
                        // duplicate requests from the list footer.
                        requestPage(currentPage, getCachePolicy(currentPage, false));
                    }
                });
            }
            popupWindow.setReportVisible(true);

            popupWindow.setFocusable(false);
            // Gives the popup every loaded item and the position that was tapped.
            popupWindow.setDataAt(adapter.getItems(), position);
            popupWindow.showAtLocation(owner, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onTabClick(View view) {
        // On a tab tap with data loaded, jumps the list to the top and starts a pull to refresh.
        if (null != adapter && adapter.getCount() > 0) {
            listView.setSelection(0);
            ptrLayout.autoRefresh();
        }
    }
}
