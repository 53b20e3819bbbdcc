package com.duowan.bi.biz.miximage.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.biz.miximage.StickerFileUtil;
import com.duowan.bi.biz.miximage.adapter.MixImageHorizontalListAdapter;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.ebevent.MixImageEvent;
import com.duowan.bi.ebevent.TextCountEvent;
import com.duowan.bi.entity.GetChristmasCapRsp;
import com.duowan.bi.entity.MixImageItem;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetRequest;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.ChristmasCapRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MixImageHorizontalListLayout extends LinearLayout {

    private MultiStatusView statusView;
    private RecyclerView recyclerView;
    private MixImageHorizontalListAdapter adapter;
    private int page = 1;
    private int maxPage = Integer.MAX_VALUE;
    private Activity activity;
    private static final int[] defaultItemIds = new int[]{-1};
    private static final int[] defaultResIds = new int[]{R.drawable.sticker_default};
    private MixImageItem currItem;

    public MixImageItem getCurrItem() {
        return currItem;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public MixImageHorizontalListLayout(Context context) {
        this(context, null, 0);
    }

    public MixImageHorizontalListLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixImageHorizontalListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EventBus.getDefault().register(this);
        View rootView = LayoutInflater.from(context).inflate(R.layout.mix_image_horizontal_list_layout, this);
        statusView = new MultiStatusView(getContext());
        statusView.setStatus(1);
        statusView.setEmptyText(context.getString(R.string.str_null_data));
        statusView.setErrorText(context.getString(R.string.str_load_fail_and_retry));

        recyclerView = rootView.findViewById(R.id.horizontal_list);
        adapter = new MixImageHorizontalListAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setEmptyView(statusView);
        initListeners();
        loadPage(page);
    }

    private void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MixImageItem item = (MixImageItem) adapter.getItem(position);
                selectItem(item);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage(page);
            }
        }, recyclerView);
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusView.getStatus() == 2) {
                    loadPage(page);
                }
            }
        });
    }

    private void loadPage(int page) {
        if (page > maxPage){
            adapter.loadMoreEnd(true);
            return;
        }
        statusView.setStatus(1);
        final boolean isLoadMore = page > 1;
        sendRequest(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (null != activity && !activity.isDestroyed()) {
                    adapter.loadMoreComplete();
                    GetChristmasCapRsp rsp = result.getData(ChristmasCapRequest.class);
                    if (rsp != null && result.code > 0) {
                        if (!isLoadMore){
                            adapter.setNewData(rsp.list);
                        } else {
                            adapter.addData(rsp.list);
                        }
                        maxPage = rsp.totalPageCount;
                        MixImageHorizontalListLayout.this.page ++;
                    } else {
                        if (!isLoadMore) {
                            showDefaultItems();
                        } else {
                            statusView.setStatus(2);
                            if (DataFrom.Net == result.dataFrom) {
                                statusView.setErrorText(getContext().getString(R.string.net_error_tip));
                            } else {
                                statusView.setErrorText(getContext().getString(R.string.str_load_fail_and_retry));
                            }
                            adapter.loadMoreFail();
                        }
                    }

                }
            }
        }, CachePolicy.ONLY_NET, new ChristmasCapRequest(page));
    }

    public void setSelectedId(int selectedId) {
        if (adapter != null) {
            adapter.setSelectedId(selectedId);
        }
    }

    private void showDefaultItems() {
        if (adapter != null) {
            List<MixImageItem> items = new ArrayList<>();
            for (int i = 0; i < defaultItemIds.length; i ++) {
                MixImageItem item = new MixImageItem();
                item.type = 1;
                item.id = defaultItemIds[i];
                item.resId = defaultResIds[i];
                items.add(item);
            }
            adapter.setNewData(items);
        }
    }

    public void selectItem(MixImageItem item){
        if (item == null) {
            return;
        }

        currItem = item;
        if (item.type == 0) {
            boolean hasStickerFile = StickerFileUtil.hasStickerFile(item.url);
            if (hasStickerFile){
                String stickerPath = StickerFileUtil.getStickerFile(item.url).getAbsolutePath();
                postStickerEvent(item.id, stickerPath, 0, item.url);
            } else {
                downloadSticker(item.id, item.url);
            }
        } else if (item.type == 1){
            postStickerEvent(item.id, null, item.resId, null);
        }

        setSelectedId(item.id);

        if (item.type == 0) {
            EventReporter.reportEventDefault("StickerClick", item.url);
        } else {
            EventReporter.reportEventDefault("StickerClick", String.valueOf(item.resId));
        }
    }

    public void postStickerEvent(int id, String path, int resId, String url) {
        int w = ScreenUtils.dpToPx(120.0F);
        int h = ScreenUtils.dpToPx(120.0F);
        if (url != null) {
            try {
                Map<String, String> params = UrlStringUtils.getUrlParams(url);
                for (Map.Entry<String, String> kEntry : params.entrySet()) {
                    if ("w".equals(kEntry.getKey())) {
                        w = Integer.parseInt(kEntry.getValue());
                    } else if ("h".equals(kEntry.getKey())) {
                        h = Integer.parseInt(kEntry.getValue());
                    }
                }
            } catch (Exception e) {
                w = ScreenUtils.dpToPx(120.0F);
                h = ScreenUtils.dpToPx(120.0F);
            }
        }

        TextCountEvent event = new TextCountEvent();
        event.text = path;
        event.firstCount = resId;
        event.secondCount = w;
        event.thirdCount = h;
        EventBus.getDefault().post(event);
        adapter.notifyDataSetChanged();
    }

    protected void sendRequest(ResultCallback rcb, CachePolicy cp, NetRequest req) {
        HttpRequests.newRequest(hashCode(), req).execute(cp, rcb);
    }

    private void downloadSticker(int itemId, String url){
        File stickerFile = StickerFileUtil.getStickerFile(url);
        if (stickerFile == null || url == null) {
            ToastHelper.showError(R.string.download_error);
        } else {
            if (!stickerFile.exists()) {
                if (!NetUtils.NetType.NULL.equals(NetUtils.getNetType())) { // 流量、WiFi
                    startDownload(itemId, stickerFile.getAbsolutePath(), url);
                } else { // 没网络
                    ToastHelper.showError(R.string.net_null);
                }
            }
        }
    }

    private void startDownload(int itemId, String destPath, String url) {
        FileLoader.INSTANCE.downloadFile(destPath, url, new StickerDownloadCallback(this, itemId));
    }

    private static class StickerDownloadCallback extends WeakReferenceHolder<MixImageHorizontalListLayout> implements DownloadListener2 {

        private int itemId;

        public StickerDownloadCallback(MixImageHorizontalListLayout holder, int itemId) {
            super(holder);
        }

        @Override
        public void onStart3(String url) {
            MixImageHorizontalListLayout holder = get2();
        }

        @Override
        public void onSuccess(String s, String s1) {
            MixImageHorizontalListLayout holder = get2();
            if (holder != null) {
                holder.postStickerEvent(itemId, s1, 0, s);
                EventReporter.reportEventDefault("StickerDownloadSuccess", s);
            }
        }

        @Override
        public void onFailure(String s, String s1) {
            MixImageHorizontalListLayout holder = get2();
            if (holder != null) {
                ToastHelper.showError(R.string.download_error);
            }
        }

        @Override
        public void onProgress(String key, int percent) {
            MixImageHorizontalListLayout holder = get2();
            if (holder != null) {
                LogUtil.logDebug(percent);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onEventMainThread(MixImageEvent event) {

    }
}
