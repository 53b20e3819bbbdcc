/*
 * Shows one user's emoticon packages in a pull-to-refresh, paged list, with a title for either the
 * current user or another user. start stores the list in ObjectStore under a random key and passes
 * the key and user fields in the intent. initView reads them back and takes the list from the
 * store, and onDestroy removes the entry. initData fills the adapter and requests page 1;
 * load-more and pull-down refresh call loadEmoticons, which shares page and totalPages with its
 * network callback. A TextHolderEvent removes a deleted package from the list.
 */
package com.duowan.bi.square;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.duowan.bi.doutu.EmoticonPkgAdapter2;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.BiListViewFooter;
import com.duowan.bi.ebevent.TextHolderEvent;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.entity.GetEmoticonDataRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.GetEmoticonListRequest;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ObjectStore;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.duowan.biger.BiBaseListView;
import com.ixtebex.lang.wup.CachePolicy;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserEmoticonListActivity extends BaseActivity {
    private long userId;
    private String nickname;
    private String userIcon;

    /**
     * Seed list; when a memory_id is present, initView takes it from ObjectStore, overriding any
     * "emoticon_list" extra.
     */
    private ArrayList<EmoticonBeanRsp> emoticonList;
    private String memoryId;

    private EmoticonPkgAdapter2 adapter;
    private int page = 1;
    /**
     * A high starting cap, so load-more is not blocked before the first successful reply sets the
     * real count.
     */
    private int totalPages = 100;

    private BiPtrFrameLayout ptrLayout;
    private BiBaseListView listView;
    private View emptyView;
    private ProgressBar loadingBar;


    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void initData() {
        super.initData();
        // Compares the logged-in uid with the viewed user to choose the loading message.
        if (UserModel.getUid() == userId) {
            showLoadingWithMessage("我的表情包");
        } else {
            showLoadingWithMessage("TA的表情包");
        }
        adapter = new EmoticonPkgAdapter2(this);
        listView.setAdapter(adapter);
        adapter.setItems(emoticonList, true);
        loadingBar.setVisibility(View.VISIBLE);
        loadEmoticons(userId, 1);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        /* item点击事件 */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EmoticonBeanRsp emoticonBeanRsp = adapter.getItem(position);
                if (null != emoticonBeanRsp) {
                    NavigationUtils.openEmoticonDetail(UserEmoticonListActivity.this, new EmoticonDetailBean(emoticonBeanRsp,
                                    UserEmoticonListActivity.this.userIcon, UserEmoticonListActivity.this.nickname), emoticonBeanRsp.emoticonId,
                            false);
                }
            }
        });

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page already points to the next page, because each successful reply advances it.
                loadEmoticons(userId, page);
            }
        });

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                page = 1;
                loadEmoticons(userId, page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View childView, View header) {
                return listView.getChildCount() != 0 && listView.getVisibility() != View.GONE &&
                        listView.getChildAt(0).getTop() == 0 && listView.getFirstVisiblePosition() == 0
                        && PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, childView, header);
            }
        });
        // Registered here and unregistered in onDestroy, so the TextHolderEvent handler runs only
        // during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean initView() {
        Intent intent = getIntent();
        // 0 is the default when the extra is missing, and then initView returns false before any
        // view is set up.
        userId = intent.getLongExtra("user_id", 0);
        nickname = intent.getStringExtra("nickname");
        userIcon = intent.getStringExtra("user_icon");
        emoticonList = (ArrayList<EmoticonBeanRsp>) getIntent().getSerializableExtra("emoticon_list");
        memoryId = intent.getStringExtra("memory_id");
        // A non-empty memory_id means start stored the list; whatever the store returns for that
        // key replaces the intent extra.
        if (!TextUtils.isEmpty(memoryId)) {
            emoticonList = (ArrayList<EmoticonBeanRsp>) ObjectStore.get(memoryId);
        }
        if (userId == 0) {
            return false;
        }
        setContentView(R.layout.user_emoticon_list_activity);
        ptrLayout = findViewById(R.id.ptr_frame_layout);
        listView = findViewById(R.id.emoticon_lv);
        emptyView = findViewById(R.id.empty_view);
        loadingBar = findViewById(R.id.loading_pb);

        BiListViewFooter mListViewFooter = new BiListViewFooter(this);
        listView.addFooterView(mListViewFooter);
        // The footer is registered as the list's load-state displayer, so the startLoading,
        // finishLoading and showContent calls in loadEmoticons drive it.
        listView.setDataLoadDisplayer(mListViewFooter);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the entry start stored, so the list does not stay in ObjectStore after this screen
        // is gone.
        ObjectStore.remove(memoryId);
    }

    @Subscribe()
    public void onEventMainThread(TextHolderEvent eventL) {
        // Removes the first package whose emoticonId equals the event text; at most one row is
        // removed.
        List<EmoticonBeanRsp> items = adapter.getItems();
        if (null != items) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).emoticonId.equals(eventL.text)) {
                    adapter.removeAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Entry point for opening this screen; userId must be nonzero, because initView rejects 0.
     */
    public static void start(Context context, ArrayList<EmoticonBeanRsp> emoticonList, long userId, String nickname, String userIcon) {
        // The list is handed over in memory under a random key instead of through the intent
        String memoryId = String.valueOf(new Random().nextFloat());
        // The key is the decimal text of a random float in the range [0, 1), and the same text
        // travels in the intent as "memory_id".
        ObjectStore.put(memoryId, emoticonList);

        Intent intent = new Intent(context, UserEmoticonListActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("user_icon", userIcon);
        intent.putExtra("memory_id", memoryId);
        context.startActivity(intent);
    }

    /**
     * The parameter page shadows the field; the callback reads the parameter to tell page 1 from
     * later pages, and advances the field.
     */
    private void loadEmoticons(long userId, final int page) {
        if (page == 1) {
            showLoading();
            listView.finishLoading();
        } else {
            // Past the known last page, the footer shows content and no request is sent; for
            // example, page 101 with the initial cap of 100.
            if (page > totalPages) {
                listView.showContent();
                return;
            }
            listView.startLoading();
        }

        // Network only, so no cached copy is shown first; the progress bar can therefore be hidden
        // on the first reply.
        GetEmoticonListRequest.fetchList(userId, page, 4, CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                dismissLoading();
                // Hidden on every reply, successful or not.
                loadingBar.setVisibility(View.GONE);

                final GetEmoticonDataRsp rsp = result.getData(GetEmoticonListRequest.class);

                if (rsp != null) {
                    final List<EmoticonBeanRsp> emoticonItemList = rsp.list;
                    // Page 1 replaces the adapter contents; a later page appends to the earlier
                    // ones.
                    adapter.setItems(emoticonItemList, page == 1);
                    // Only a successful reply advances page and stores totalPages. For example,
                    // page 1 with totalPageCount 3 leaves page at 2 and the cap at 3. A failed
                    // reply keeps page, so the next load-more asks for the same page again.
                    if (result.code == ErrorCode.CODE_OK) {
                        UserEmoticonListActivity.this.page++;
                        totalPages = rsp.totalPageCount;
                        // The empty view appears only after a successful reply that leaves no
                        // items; nothing here hides it again.
                        if (adapter.getCount() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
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

}
