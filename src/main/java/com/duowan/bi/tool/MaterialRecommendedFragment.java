/*
 * Shows, on a material page, a list of recommended similar materials followed by related community
 * posts, plus a bottom button for posting whose first appearance is reported once. initView reads
 * the material id, type string and recommend flag that newInstance stores in the arguments, then
 * calls loadData. loadData fires two independent requests: an optional material-recommend fetch
 * that fills guessLikeItems, and a cache-then-network moment request that fills
 * relatedMomentItems. Each callback rebuilds the whole adapter from both lists through
 * refreshAdapterData, so the two sections keep a fixed order whichever reply arrives last. The
 * hosting app bar drives onScroll, which checks the button's visibility.
 */
package com.duowan.bi.tool;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.RecommMomentListRequest;
import com.bytedance.bdtracker.AppBarOffsetListener;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.PostMomentActivity;
import com.duowan.bi.biz.discovery.adapter.ExtendedMomentAdapter;
import com.duowan.bi.biz.discovery.bean.FromType;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.biz.discovery.bean.MenuItem2;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.MaterialRecommendRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.wup.ZB.RecommMomentListRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.Wup;

import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaterialRecommendedFragment extends BaseFragment implements AppBarOffsetListener {
    /**
     * Splits a comma-separated string into a mutable list, e.g. "a,b" gives [a, b], and
     * String.split drops trailing empty parts, so "a,b," also gives [a, b]. A null input makes
     * split throw; the exception is caught and the result is then null.
     */
    static public ArrayList<String> splitCommaList(String listStr) {
        try {
            String[] arrStr = listStr.split(",");
            ArrayList<String> arrList = new ArrayList<>();
            Collections.addAll(arrList, arrStr);
            return arrList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Kept as two separate sections so each request callback replaces only its own part;
     * refreshAdapterData concatenates them with this one first.
     */
    ArrayList<DiscoveryItem> guessLikeItems = new ArrayList<DiscoveryItem>();
    ArrayList<DiscoveryItem> relatedMomentItems = new ArrayList<DiscoveryItem>();
    String materialId;
    String type;
    ArrayList<String> types;
    ExtendedMomentAdapter adapter;
    RecyclerView recyclerView;
    ViewGroup bottomLayout;
    MultiStatusView statusView;
    /**
     * Set once the show event is reported; onScroll stops checking visibility after that, so the
     * event fires at most once per fragment instance.
     */
    boolean buttonShown = false;
    boolean showRecommend = true;  // 是否显示相似素材推荐

    /**
     * getLocalVisibleRect gives the visible part of bottomLayout in its own coordinates. The event
     * is reported only when that part starts at the view's top-left corner and has non-zero width,
     * meaning the layout's top edge is actually on screen.
     */
    private void showCommunityButtonIfVisible() {
        Rect r = new Rect();

        bottomLayout.getLocalVisibleRect(r);
        if (r.left == 0 && r.top == 0 && r.right != 0) {
            EventReporter.reportEvent(getContext(), "GotoCommunityPageButtonShow");
            buttonShown = true;
        }
    }

    // 刷新数据
    private void refreshAdapterData() {
        // Rebuilds the list from scratch, so calling it from either callback, any number of times,
        // never duplicates rows or footers.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        adapter.removeAllFooterView();

        ArrayList<DiscoveryItem> all = new ArrayList<DiscoveryItem>();
        all.addAll(guessLikeItems);
        all.addAll(relatedMomentItems);
        adapter.addData(all);

        // The footer that opens the discovery tab is added only when related posts exist; with
        // only recommended materials the list ends without it.
        if (relatedMomentItems.size() > 0) { // 显示更多
            View footer = LayoutInflater.from(getContext()).inflate(R.layout.material_recommended_footer, null);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationUtils.openDiscoveryTab(getActivity());
                    EventReporter.reportEvent(getContext(), "ShowMoreRecommendedMomentClick");
                }
            });
            adapter.setFooterView(footer);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.material_recommended_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        bottomLayout = (ViewGroup) view.findViewById(R.id.bottom_layout);

        // 无数据时显示
        statusView = new MultiStatusView(getActivity());
        // Starts in status 1, the same value loadData sets before each request.
        statusView.setStatus(1);
        statusView.setEmptyText("暂无相关推荐~");

        // The adapter shows statusView as its empty view while it holds no rows.
        adapter = new ExtendedMomentAdapter(getActivity(), -3);
        adapter.setEmptyView(statusView);
        adapter.setFromType(FromType.MATERIAL_PAGE_RECOMMENDED_MOMENT);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    protected void initView() {
        // If the fragment is already detached, nothing is read and no request starts.
        if (getActivity() == null)
            return;
        materialId = getArguments().getString("extra_material_id");
        type = getArguments().getString("extra_type");
        // 是否显示相似素材推荐
        showRecommend = getArguments().getBoolean("extra_show_recommend_material");

        // The raw type string goes to the recommend request, while the split list goes to the RecommMomentListRequest
        // request. Both are built from the same argument.
        types = splitCommaList(type);
        loadData();
    }

    @Override
    protected void initData() {
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps reload only in status 2, the value the moment request's network-failure
                // branch sets; taps in any other state are ignored.
                if (statusView.getStatus() == 2) {
                    loadData();
                }
            }
        });

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostMomentActivity.start(getContext(), 0);
                EventReporter.reportEvent(getContext(), "GotoCommunityPageButtonCLick");
            }
        });
    }

    void loadData() {
        statusView.setStatus(1);

        // When the flag is false only the moment request runs, so guessLikeItems stays empty and
        // only the posts section can appear.
        if (showRecommend) {
            MaterialRecommendRequest.fetchRecommend(materialId, type, new ResultCallback() {
                @Override
                public void onResult(NetResult success) {
                    // The reply can arrive after the fragment left its activity; returning here
                    // avoids using a null context and stale views.
                    if (getActivity() == null)
                        return;
                    List recommendedMaterial = (List) success.getData(MaterialRecommendRequest.class);

                    if (recommendedMaterial != null) {//有效数据，不论是什么来源，先简单显示
                        // Clearing first means a retry or a second reply replaces this section
                        // instead of appending to it; a titled header item precedes the grouped
                        // materials.
                        guessLikeItems.clear();
                        guessLikeItems.add(new DiscoveryItem(0, new MenuItem2("你可能喜欢的素材", false, null)));
                        guessLikeItems.addAll(DiscoveryItem.groupMaterials(recommendedMaterial));

                        refreshAdapterData();
                    }
                }
            });
        }
        // The failure branch below acts only on replies that came from the network, so a cached
        // reply that failed does not switch the view to status 2.
        requestWup(new com.ixtebex.lang.wup.ResultCallback() {
                    @Override
                    public void onResult(WupResponse success) {
                        if (getActivity() == null)
                            return;
                        int resultCode = success.getResultCode(RecommMomentListRequest.class);
                        RecommMomentListRsp rsp = success.getResult(RecommMomentListRequest.class);

                        // A header is added only when the reply holds posts; status 0 is set on
                        // every success, including an empty list.
                        if (resultCode >= 0 && rsp != null) {
                            relatedMomentItems.clear();
                            if (rsp.vMomCom != null && rsp.vMomCom.size()>0)
                            {
                                relatedMomentItems.add(new DiscoveryItem(0, new MenuItem2("相关帖子推荐", false, null)));
                                relatedMomentItems.addAll(DiscoveryItem.toItems(rsp.vMomCom));
                            }
                            statusView.setStatus(0);
                            refreshAdapterData();
                        } else {
                            // 网络访问失败
                            if (success.getFrom() == DataFrom.Net) {
                                if (ResponseCode.ERR_NET_NULL == success.getCode()) {
                                    statusView.setStatus(2);
                                } else if (success.getFrom() == DataFrom.Net) {
                                    statusView.setStatus(2);
                                }
                                // After a network failure the list is rebuilt from whatever both
                                // sections currently hold.
                                refreshAdapterData();
                            }
                        }
                    }
                },
                CachePolicy.CACHE_NET, new RecommMomentListRequest(materialId, types));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.unregisterEvents();
        // Cancels requests started through requestWup, whose tag combines this instance's hash
        // code with the class name, so they cannot call back into a destroyed fragment.
        Wup.cancelTag(hashCode() + MaterialRecommendedFragment.class.getName());
    }

    @Override
    public void onScroll(int offset) {
        // The offset value is not used; each app-bar move only rechecks the button until it has
        // been reported.
        if (!buttonShown)
            showCommunityButtonIfVisible();
    }

    /**
     * Creates the fragment with the arguments initView reads; the material id, type and flag must
     * be stored under these same keys.
     */
    static public MaterialRecommendedFragment newInstance(String materialId, String type, boolean showRecommendMaterial) {
        MaterialRecommendedFragment f = new MaterialRecommendedFragment();
        Bundle b = new Bundle();
        b.putString("extra_material_id", materialId);
        b.putSerializable("extra_type", type);
        b.putSerializable("extra_show_recommend_material", showRecommendMaterial);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void requestWup(final com.ixtebex.lang.wup.ResultCallback callback, CachePolicy policy, WupRequest... requests) {
        // Every moment request is tagged per instance, matching the cancelTag call in onDestroy.
        Wup.newTask(hashCode() + MaterialRecommendedFragment.class.getName(), requests).execute(policy, callback);
    }
}
