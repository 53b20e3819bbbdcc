/*
 * Shows the logged-in user's emoticon packages in a drag-reorderable list with pull-to-refresh and
 * a manage (edit) mode. The list, unlogin and network-error layouts are switched so that one of
 * them is shown at a time. onResume and the UserProfileEvent handler read uid from the profile and
 * call loadData. loadData numbers the returned items and either replaces the adapter data or hands
 * them to finishEditing. The activity registers with EventBus in initData and unregisters in
 * onDestroy. Between those calls it reacts to package-position events and text events that clear
 * "new" markers.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.doutu.view.UserEmoticonPkgListNetErrorLayout;
import com.duowan.bi.doutu.view.UserEmoticonPkgListUnloginLayout;
import com.duowan.bi.ebevent.EmoticonPositionEvent;
import com.duowan.bi.ebevent.IntParamEventI;
import com.duowan.bi.ebevent.TextEvent2;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.entity.GetEmoticonDataRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.GetEmoticonListRequest;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.draglistview.DragListView;
import com.duowan.bi.view.ptr.BiPtrFrameLayout;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EmoticonPkgListActivity extends BaseActivity implements View.OnClickListener {
    private BiPtrFrameLayout ptrFrame;
    private DragListView dragListView;
    private UserEmoticonPkgListUnloginLayout unloginLayout;
    private UserEmoticonPkgListNetErrorLayout netErrorLayout;
    private BiContentErrorRefreshView refreshView;

    /**
     * Comes from the logged-in profile's tId.lUid and is the user id sent by loadData.
     */
    private long uid;
    private EmoticonPkgListAdapter adapter;

    /**
     * Set to true by onItemMoved when an item lands on a different position, and reported by
     * shouldReturnToMain.
     */
    private boolean dragEnabled = false;
    /**
     * Read in initData; in onBackClick it chooses between AppUtils.finishActivities and finishing
     * only this activity.
     */
    private boolean fromFw = false; // 是否从 Fw 进入


    /**
     * Creates the adapter that onResume, onBackClick and the refresh check all use, so initView
     * must call it before those run. Dragging is limited to vertical moves.
     */
    private void bindTitleBar() {
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmoticonPkgListAdapter(this);
        dragListView.setAdapter(adapter, true);
        dragListView.setCanDragHorizontally(false);
        dragListView.setCustomDragItem(null);
    }

    private void initStatusBar() {
        dragListView.setVisibility(View.VISIBLE);
        unloginLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
    }

    private void showNetError() {
        dragListView.setVisibility(View.GONE);
        unloginLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    private void showUnlogin() {
        dragListView.setVisibility(View.GONE);
        unloginLayout.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onBackClick() {
        // While the adapter is saving, back is ignored. While it is editing, back leaves manage
        // mode instead of closing the screen.
        if (adapter.isSaving()) {
            return;
        }
        if (adapter.isEditing()) {
            adapter.setEditMode(false, false);
            setManageMode(false);
        } else {
            if (fromFw) {
                AppUtils.finishActivities();
            } else {
                finish();
            }
        }
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        setTitleText("我的表情包");
        setRightText("");
        fromFw = getIntent().getBooleanExtra("ext_from_fw", false);
    }

    @Override
    public void bindListeners() {
        refreshView.setOnClickListener(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the list is visible, not in edit mode and
                // scrolled to its very top. The childCount check comes first so getChildAt(0) is
                // never read on an empty list.
                return dragListView.getChildCount() != 0
                        && dragListView.getVisibility() != View.GONE
                        && !adapter.isEditing()
                        && dragListView.getItemLayoutManager()
                        .findFirstCompletelyVisibleItemPosition() <= 0
                        && dragListView.getChildAt(0).getTop() == 0
                        && !adapter.isEditing()
                        && dragListView.getItemLayoutManager()
                        .findFirstCompletelyVisibleItemPosition() == 0
                        && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.emoticon_pkg_list_activity_layout);
        unloginLayout = (UserEmoticonPkgListUnloginLayout) findViewById(R.id.unlogin_layout);
        netErrorLayout = (UserEmoticonPkgListNetErrorLayout) findViewById(R.id.net_error_layout);
        // The refresh button is looked up inside the network-error layout, not in the whole
        // content view.
        refreshView = (BiContentErrorRefreshView) netErrorLayout.findViewById(R.id.refresh_view);
        ptrFrame = (BiPtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        dragListView = (DragListView) findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStart(int position) {
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                // A move can be reported with equal positions; only a real change of position
                // marks the order as changed.
                if (fromPosition != toPosition) {
                    setDragEnabled(true);
                }
            }
        });
        bindTitleBar();

        return true;
    }

    @Override
    public void onTitleTextClick() {
        // Starts the adapter's save and posts IntParamEventI with the value 1.
        adapter.startSave();
        EventBus.getDefault().post(new IntParamEventI(1));
    }


    /**
     * 顺序调整后为true
     */
    public boolean shouldReturnToMain() {
        return dragEnabled;
    }

    public void setTitleTheme(boolean isManage) {
        // Manage mode makes the right title text unclickable and grey (0xFF999999); otherwise it
        // is clickable and dark (0xFF262626).
        if (isManage) {
            setRightTextClickable(!isManage);
            setRightTextColor(0xFF999999);
        } else {
            setRightTextClickable(!isManage);
            setRightTextColor(0xFF262626);
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same save/edit/exit order as the title-bar back
        // button.
        onBackClick();
    }

    @Override
    public void onClick(View v) {
        if (v == refreshView) {
            // The retry button reloads with the loading indicator shown.
            loadData(false);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        // Once a profile event arrives with a logged-in user, the list is reloaded and shown again
        // in place of the unlogin layout.
        if (event != null && UserModel.isLoggedIn() && UserModel.getProfile() != null
                && UserModel.getProfile().tId != null) {
            uid = UserModel.getProfile().tId.lUid;
            loadData(false);
            initStatusBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserModel.isLoggedIn() && UserModel.getProfile() != null
                && UserModel.getProfile().tId != null) {
            uid = UserModel.getProfile().tId.lUid;
            // Editing stays disabled until a load reply arrives, because the loadData callback
            // sets canEdit back to true.
            adapter.setCanEdit(false);
            loadData(false);
        } else {
            showUnlogin();
        }
    }

    // 非 Fw 入口
    public static void launchDefault(Context context) {
        launch(context, false);
    }

    // fromFw 表示是否从 Fw 进入
    public static void launch(Context context, boolean fromFw) {
        Intent intent = new Intent(context, EmoticonPkgListActivity.class);
        intent.putExtra("ext_from_fw", fromFw);
        context.startActivity(intent);
    }

    /**
     * With isFinish false it is a full reload that shows the loading indicator and replaces the
     * adapter data. With isFinish true no indicator is shown and the result goes to
     * adapter.finishEditing. Under CACHE_NET the callback may run for a cached reply and for a
     * network reply.
     */
    public void loadData(final boolean isFinish) {
        if (!isFinish) {
            showLoading();
        }
        GetEmoticonListRequest request = new GetEmoticonListRequest(uid, 1);
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) {
                    return;
                }
                GetEmoticonDataRsp response = result.getData(GetEmoticonListRequest.class);
                dismissLoading();
                adapter.setCanEdit(true);
                // Any code at or above ErrorCode.CODE_OK is treated as success.
                if (result.code >= ErrorCode.CODE_OK) {
                    if (response != null && response.list != null && response.list.size() > 0) {
                        // itemId is 1-based and follows list order; a three-item reply gets ids 1,
                        // 2 and 3.
                        for (int i = 1; i <= response.list.size(); i++) {
                            response.list.get(i - 1).itemId = i;
                        }
                        if (!isFinish) {
                            adapter.setData(response.list);
                            initStatusBar();
                        } else {
                            adapter.finishEditing(response.list);
                        }
                    } else if (result.dataFrom == DataFrom.Net) {
                        if (!isFinish) {
                            adapter.setData(null);
                            initStatusBar();
                        } else {
                            adapter.finishEditing(null);
                        }
                    }
                }
                // Only the network reply ends the pull-to-refresh animation. The error layout
                // appears only when there is no network and the adapter has nothing to show.
                if (result.dataFrom == DataFrom.Net) {
                    ptrFrame.refreshComplete();
                    if (result.code == ErrorCode.ERR_NO_NETWORK && adapter.getItems().size() == 0) {
                        showNetError();
                    } 
                }
            }
        }, CachePolicy.CACHE_NET, request);
    }

    /**
     * Switches the left icon, the title and the right text together; in manage mode the right text
     * reads "完成".
     */
    public void setManageMode(boolean isEdit) {
        if (isEdit) {
            setLeftIcon(R.drawable.return_cross_ic);
            setTitleText("管理我的表情包");
            setRightText("完成");
        } else {
            setLeftIcon(R.drawable.return_ic);
            setTitleText("我的表情包");
            setRightText("");
        }
    }
    
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Subscribe
    public void onEventMainThread(EmoticonPositionEvent event) {
        // Only events with position 1 are handled; the detail screen opens 500 ms later on the
        // main thread, with the trailing flag set to true.
        if(event.position == 1){
            final EmoticonDetailBean detail = event.detail;
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NavigationUtils.openEmoticonDetail(EmoticonPkgListActivity.this, detail, detail.emoticonId, true);
                }
            }, 500);
        }
        
    }

    @Subscribe
    public void onEventMainThread(TextEvent2 event) {
        // Finds the first item, from index 2 onward, whose emoticonId equals event.text, and
        // changes that bean in place in the adapter's list. A non-collection item (isCollection 0)
        // has both isNew and newNum cleared, while a collection item has only isNew cleared.
        if (event == null || event.text == null) {
            return;
        }
        List<EmoticonBeanRsp> list = adapter.getItems();
        for(int i=2;i<list.size();i++){
            if (event.text.equals(list.get(i).emoticonId)) {
                if (list.get(i).isCollection == 0) {
                    list.get(i).isNew = 0;
                    list.get(i).newNum = 0;
                } else {
                    list.get(i).isNew = 0;
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
        
    }

}
