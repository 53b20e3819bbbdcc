/*
 * Shows the paged moment list of one bar, chosen by barId and barType from the arguments, in a
 * RecyclerView. Requests go through Wup tagged with this instance's hash code plus the class name,
 * so onDestroy can cancel them. initView reads the arguments, builds the adapter and asks for the
 * first page from cache and then the network; the load-more listener, refresh and a tap on the
 * status view ask for further or fresh pages. nextBeginId is the shared cursor: 0 asks for the
 * first page, only network responses move it, and a negative value ends paging. EventBus events
 * insert a new moment at the top or reload from the first page.
 */
package com.duowan.bi.biz.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.BarMomentListReq;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BaseFragment;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.adapter.ExtendedMomentAdapter;
import com.duowan.bi.biz.discovery.bean.DiscoveryItem;
import com.duowan.bi.ebevent.EmoticonPositionEvent;
import com.duowan.bi.ebevent.MomentEvent;
import com.duowan.bi.me.phoneverification.VerificationDialogHelper;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.wup.ZB.BarMomentListRsp;
import com.duowan.bi.wup.ZB.MomComment;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;

import java.security.InvalidParameterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommunityTopicMomentFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private MultiStatusView statusView;
    /**
     * Cursor sent with each BarMomentListReq. It is reset to 0 for a first-page load and replaced
     * by lNextBeginId from network responses; once negative, loadMoments sends nothing more.
     */
    private long nextBeginId;
    private int barId;
    /**
     * Defaults to 1 when the argument is missing; both event handlers act only while it is 1.
     */
    private int barType;
    private ExtendedMomentAdapter adapter;

    /**
     * Stores barId and barType under the keys that initView reads back.
     */
    public static CommunityTopicMomentFragment newInstance(int barId, int barType) {
        CommunityTopicMomentFragment fragment = new CommunityTopicMomentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_bar_id", barId);
        bundle.putInt("extra_bar_type", barType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * statusView becomes the adapter's empty view, so it shows while the list has no items.
     * Load-more always goes to the network, using whatever nextBeginId holds at that moment.
     */
    private void initAdapter() {
        adapter = new ExtendedMomentAdapter(getContext(), barId);
        adapter.setEmptyView(statusView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoments(CachePolicy.ONLY_NET);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        // When the fragment is not attached, no adapter is built and no request is sent.
        if (getActivity() == null) {
            return;
        }

        Bundle args = getArguments();
        if (args == null) {
            throw new InvalidParameterException(MomentFragment.class.getSimpleName() + " getArguments is null");
        }
        barId = args.getInt("extra_bar_id", 0);
        barType = args.getInt("extra_bar_type", 1);
        // Starting at 0 makes the first response replace the list rather than append to it.
        nextBeginId = 0;

        initAdapter();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        if (14 == barId) {
            layoutParams.bottomMargin = 0;
        }
        // With CACHE_NET a cached page and then a network page can both arrive; both carry beginId
        // 0, so the network page replaces the cached one.
        loadMoments(CachePolicy.CACHE_NET);
    }

    @Override
    protected void initData() {
        statusView.setOnClickListener(this);
    }

    /**
     * Resetting the cursor makes the next network page replace the whole list.
     */
    public void refresh() {
        nextBeginId = 0;
        loadMoments(CachePolicy.ONLY_NET);
    }

    //视图状态视图点击
    @Override
    public void onClick(View v) {
        // A tap on the status view retries from the first page.
        if (v == statusView) {
            nextBeginId = 0;
            loadMoments(CachePolicy.CACHE_NET);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in createView.
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.unregisterEvents();
        }
        // The tag is built the same way as in requestWup, so it matches the requests this instance
        // started.
        Wup.cancelTag(hashCode() + CommunityTopicMomentFragment.class.getName());
    }

    @Subscribe
    public void onEventMainThread(MomentEvent event) {
        // Only moments posted to this same bar are inserted, and only while barType is 1.
        if (event != null && event.moment != null && adapter != null
                && barType == 1 && event.moment.iBarId == barId) {
            MomComment comment = new MomComment();
            comment.tMoment = event.moment;
            adapter.addData(0, new DiscoveryItem(1, comment));
            recyclerView.smoothScrollToPosition(0);

            // The verification dialog comes after the moment is inserted, and only for event type
            // 1.
            if (event.type == 1) {
                VerificationDialogHelper.showVerificationDialog(getActivity());
            }
        }

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.community_topic_moment_fragment, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The status view is created in code, not taken from the layout, and starts at status 1
        // until a response changes it.
        statusView = new MultiStatusView(getActivity());
        statusView.setStatus(1);
        statusView.setEmptyText("暂无内容~");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // The guard keeps a second createView from registering this fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    protected void requestWup(ResultCallback callback, CachePolicy cachePolicy, WupRequest... requests) {
        Wup.newTask(hashCode() + CommunityTopicMomentFragment.class.getName(),requests).execute(cachePolicy, callback);
    }

    void loadMoments(CachePolicy cachePolicy) {
        // A negative cursor means the server reported no further pages, so only the load-more
        // footer is ended.
        if (nextBeginId >= 0) {
            // Captures the cursor at send time so the callback can tell whether its page is still
            // wanted.
            final long beginId = nextBeginId;
            requestWup(new ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    try {
                        // Load-more is completed before any early return. Exceptions are swallowed
                        // because the adapter may not exist yet.
                        adapter.loadMoreComplete();
                    } catch (Exception e) {
                        // ignored
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    // Drops stale later pages. For example, a page sent with beginId 20 that
                    // returns after a refresh set the cursor to 0, or after another page moved it
                    // to 40, is ignored because 20 no longer matches. First-page responses
                    // (beginId 0) always pass.
                    if (beginId > 0 && beginId != nextBeginId) {
                        return;
                    }

                    if (adapter == null) {
                        initAdapter();
                    }

                    final int resultCode = response.getResultCode(BarMomentListReq.class);
                    BarMomentListRsp tars = response.getResult(BarMomentListReq.class);
                    // A host activity that implements LoadingHost has its loading indicator hidden
                    // for every response that gets this far.
                    if (getActivity() instanceof LoadingHost) {
                        ((LoadingHost) getActivity()).hideLoading();
                    }
                    if (resultCode >= 0) {
                        if (tars != null && tars.vMomCom != null && tars.vMomCom.size() > 0) {
                            // A request cursor of 0 or less means this is the first page: the bar header
                            // is set and the list is replaced. Later pages append. A cached page
                            // followed by the network page both land here, so the second one
                            // replaces the first instead of duplicating it.
                            if (beginId <= 0) {
                                FragmentActivity activity = getActivity();
                                if (activity instanceof CommunityTopicActivity) {
                                    ((CommunityTopicActivity) activity).setBarInfo(tars.tInfo);
                                }
                                adapter.getData().clear();
                                adapter.setNewData(DiscoveryItem.toItems(tars.vMomCom));
                            } else {
                                adapter.addData(DiscoveryItem.toItems(tars.vMomCom));
                            }

                            // Only network pages move the cursor, so a cached first page cannot
                            // advance it. Example: the network page returns lNextBeginId 35, and
                            // the next load-more sends 35.
                            if (response.getFrom() == DataFrom.Net) {
                                nextBeginId = tars.lNextBeginId;
                            }
                            // Checked after the update so that a final page with a negative
                            // lNextBeginId stops load-more at once.
                            if (nextBeginId < 0) {
                                adapter.loadMoreEnd();
                            }
                        } else if (DataFrom.Net == response.getFrom()) {
                            if (adapter.getData().size() > 0) {
                                adapter.loadMoreEnd();
                            } else {
                                statusView.setStatus(0);
                            }
                        }
                    } else {
                        // Failures change the view only for network responses; a failed cache read
                        // leaves the current content as it is.
                        if (DataFrom.Net == response.getFrom()) {
                            statusView.setStatus(2);
                            // A missing network gets its own image and text; other errors get the
                            // retry text, but only while the view still exists.
                            if (ResponseCode.ERR_NET_NULL == response.getCode()) {
                                statusView.setErrorImage(R.drawable.icon_load_failed);
                                statusView.setErrorText("网络不给力~~");
                            } else if (!isViewDestroyed()) {
                                statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                                statusView.setErrorText("加载失败，点击重试");
                            }
                        }
                    }
                }
            }, cachePolicy, new BarMomentListReq(nextBeginId, barId, barType));
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Subscribe
    public void onEventMainThread(EmoticonPositionEvent event) {
        if (event != null && event.detail != null && adapter != null &&
                barType == 1) {
            // Reloads from the first page over the network and jumps to the top.
            nextBeginId = 0;
            barType = 1;
            loadMoments(CachePolicy.ONLY_NET);
            recyclerView.scrollToPosition(0);
            VerificationDialogHelper.showVerificationDialog(getActivity());
        }
    }

    /**
     * Implemented by a host activity so this fragment can hide the activity's loading indicator
     * once a page response arrives.
     */
    public interface LoadingHost {
        void hideLoading();
    }
}
