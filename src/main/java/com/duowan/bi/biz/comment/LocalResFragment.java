/*
 * Shows local media items in a four-column grid and lets the user pick more through an external
 * resource selector. Loading starts from initView when requestStoragePermission returns true, or
 * again after the permission callback finds write access granted. loadLocalResources queries the
 * media on a background thread, then setupAdapter builds the adapter on the main thread. Check
 * changes and most gestures go to the host listener from tryLoadData, while a tap opens a
 * full-screen viewer over all listed items. Selector results are reported to the host as checked
 * items, and selection changes posted on EventBus are mirrored into the grid's check marks.
 */
package com.duowan.bi.biz.comment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.bdtracker.CommentResourceActionListener;
import com.bytedance.bdtracker.ImageListLoader;
import com.bytedance.bdtracker.CommentItemConverter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.biz.comment.adapter.ResourceAdapter;
import com.duowan.bi.biz.comment.adapter.ResourceBindListener;
import com.duowan.bi.biz.comment.bean.CommentItem;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.ebevent.CommentBeanEvent;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.view.BiEmptyView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.VideoCoverDraweeView;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.filter.TotalFileLengthSelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocalResFragment extends ResBaseFragment {

    /**
     * Filled by the background query; setupAdapter builds the adapter over this list.
     */
    protected List<CommentItem> localResources;

    protected RecyclerView recyclerView;
    protected ResourceAdapter adapter;
    /**
     * Footer under the grid; its text view opens the selector, the same as pickImageView.
     */
    protected View footerView;

    protected ImageView pickImageView;

    protected ViewGroup rootView2;

    public static LocalResFragment newInstance(String tabId) {
        LocalResFragment f = new LocalResFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_tab_id", tabId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // No adapter is created here. adapter stays null until the background load finishes, which
        // is why the event handler and onActivityResult check it.
        rootView2 = (ViewGroup) inflater.inflate(R.layout.local_res_fragment, null, false);
        recyclerView = (RecyclerView)rootView2.findViewById(R.id.recycler_view);
        pickImageView = (ImageView)rootView2.findViewById(R.id.imageview);

        footerView = inflater.inflate(R.layout.local_res_fragment_footer, null, false);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

        return rootView2;
    }

    @Override
    public void initView() {
        // Loads only when the call returns true; otherwise onRequestPermissionsResult, using the
        // same request code, calls initView again once write access is granted.
        if (PermissionUtils2.requestStoragePermission(this, 10087)) {
            loadLocalResources();
        }
    }

    @Override
    public void initData() {
        pickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelector();
            }
        });
        footerView.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelector();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3889 is the request code openSelector passes to the selector. Each chosen resource is
        // reported to the host as checked, and nothing is reported when there is no host. An empty
        // or null result changes nothing.
        if (requestCode == 3889) {
            ArrayList<LocalResource> result = ResourceSelectorAPI.getSelectedResults(resultCode, data);
            if (result != null && result.size() > 0) {
                List<CommentItem> commentItems = CommentItemConverter.fromLocalResources(result, getTabId());
                CommentResourceActionListener host = tryLoadData();
                if (host != null) {
                    for (int i = 0; i < commentItems.size(); i++) {
                        host.onItemCheckedChanged(null, commentItems.get(i), true);
                    }
                }
                if (adapter != null) {
                    // Redraws the grid so its check marks show the host's new selection.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEventMainThread(CommentBeanEvent event) {
        // adapter is null until the background load has finished; events that arrive before then
        // are ignored.
        if (adapter == null) {
            return;
        }

        adapter.refreshCheckState(event.commentBean);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        final int READ_EXTERNAL_STORAGE = 10087;
        if (requestCode == READ_EXTERNAL_STORAGE) {
            // Checks the current permission state rather than grantResults, and on success runs
            // initView again so the load starts. A denial does nothing more.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.i("LocalResFragment", "PERMISSION_GRANTED WRITE_EXTERNAL_STORAGE");
                initView();
            }
        }
    }

    @Override
    public View[] getRefreshViews() {
        return new View[] { recyclerView };
    }

    /**
     * Set while a query runs, so repeated calls from initView and the permission callback do not
     * start a second thread.
     */
    boolean loading = false;
    public synchronized void loadLocalResources() {
        if (loading)
            return;

        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. The result goes back by posting setupAdapter to the
                // main looper, because views may be touched only there. loading is cleared before
                // that post, so a new call can start as soon as the query returns.
                localResources = ImageListLoader.queryMedia(getContext(), 20, false, getTabId());
                loading = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setupAdapter();
                    }
                });
            }
        }).start();
    }

    public void setupAdapter() {
        // When isReady() is false, the posted call builds nothing. Each call builds a new adapter,
        // so the listeners and the footer are attached again every time.
        if (!isReady()) {
            return;
        }

        adapter = new ResourceAdapter(this, recyclerView, localResources);
        adapter.setEmptyView(new BiEmptyView(getContext()));
        adapter.setActionListener(new CommentResourceActionListener() {
            @Override
            public boolean onItemCheckedChanged(CompoundButton buttonView, CommentItem bean, boolean isChecked) {
                return tryLoadData() != null && tryLoadData().onItemCheckedChanged(buttonView, bean, isChecked);
            }

            @Override
            public boolean onItemClick(View view, CommentItem bean) {
                // A tap opens the image viewer over every listed item, starting at the tapped one,
                // with its bottom buttons hidden. It does not change the selection and always
                // reports the tap as handled; with an empty list, nothing opens.
                List<CommentItem> data = adapter.getData();
                if (data.size() > 0) {
                    int pos = data.indexOf(bean);
                    ArrayList<ImageBean> list = CommentItemConverter.toImageBeans(data);
                    ImageViewerActivity.LaunchOption o = new ImageViewerActivity.LaunchOption();
                    o.showBottomOperateBtn = false;
                    ImageViewerActivity.start(view.getContext(), list, pos, 0, o);
                }
                return true;
            }

            @Override
            public boolean onItemTouchUp(View view, CommentItem bean) {
                return tryLoadData() != null && tryLoadData().onItemTouchUp(view, bean);
            }

            @Override
            public boolean onItemDoubleTap(View view, CommentItem bean) {
                return tryLoadData() != null && tryLoadData().onItemDoubleTap(view, bean);
            }

            @Override
            public boolean onItemLongPress(View view, CommentItem bean) {
                // This action is forwarded to the host's onItemDoubleTap method, the same as the one above.
                return tryLoadData() != null && tryLoadData().onItemDoubleTap(view, bean);
            }
        });
        adapter.setItemCallback(new ResourceBindListener() {
            @Override
            public void onAfterBind(BaseViewHolder helper, CommentItem item) {
                DraweeView draweeView = (VideoCoverDraweeView) helper.getView(R.id.video_cover_draweeview);
                // Only items with a local file URI, bound in a video cover view, are checked;
                // other items keep whatever overlay the view already has.
                if (draweeView != null && UriUtil.isLocalFileUri(item.getUri())) {
                    // Smaller or missing files get the overlay cleared, because view holders are
                    // reused and would otherwise keep the overlay set for an earlier large file.
                    File localFile = new File(item.getPath());
                    // 10MB 及以上的本地文件加半透明白色遮罩
                    if (localFile.exists() && localFile.isFile() && localFile.length() >= 10485760L) {
                        ((GenericDraweeHierarchy)(draweeView.getHierarchy())).setOverlayImage(new ColorDrawable(-1275068417));
                    }
                    else {
                        ((GenericDraweeHierarchy)(draweeView.getHierarchy())).setOverlayImage(null);
                    }
                }
            }

            @Override
            public void onBeforeBind(BaseViewHolder helper, CommentItem item) {

            }
        });

        // The footer is added to each new adapter, so it stays under the grid after every rebuild.
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);
    }

    public void openSelector() {
        // Does nothing without an activity or once the view is destroyed, because the selector is
        // launched from this fragment.
        if (getActivity() == null || isViewDestroyed()) {
            return;
        }

        // The selector's cap is maxTotal, the value from loadIfVisible(), plus the count already
        // selected in the host, since those items are passed in as preselected. Example: maxTotal
        // 3 with 2 selected gives a cap of 5, which leaves room for 3 new picks.
        int maxTotal = loadIfVisible();

        ArrayList<LocalResource> selectedData = CommentItemConverter.toLocalResources(getCommentList());
        int selectedCount = selectedData == null ? 0 : selectedData.size();

        // Stops only when both counts are zero or less. If items are already selected, the
        // selector still opens with a cap equal to that count, so they can be deselected.
        if (maxTotal <= 0 && selectedCount <= 0) {
            ToastHelper.showText("已达到上限，请先取消一部分图片（或视频）");
            return;
        }

        // Uses the same file-size limit as the overlay check in onAfterBind.
        SelectableFilter[] filters = new SelectableFilter[]{new TotalFileLengthSelectableFilter(10485760L)};

        // The picks come back through onActivityResult under request code 3889.
        ResourceSelectorAPI.newBuilderForFragment(this)
            .setImageLoader(FrescoImageSelectorLoader.class)
            .setSelectType(ResourceSelectorAPI.TYPE_ALL)
            .setShowCamera(true)
            .setMultiSelect(true)
            .setMaxCount(maxTotal + selectedCount)
            .setSelectedResources(selectedData)
            .setFilters(filters)
            .setRequestCode(3889)
            .start();
    }
}
