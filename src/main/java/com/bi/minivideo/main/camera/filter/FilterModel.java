/*
 * Keeps one process-wide list of filter items: built-in ones unpacked from the asset archive, and
 * server ones that are downloaded, MD5-checked and unzipped. loadFilters stores the listener, then
 * either reports the existing list or starts loadLocalFilters on a background task. That task
 * scans the unpacked directories, reports, then calls requestServerFilters. Each server item
 * passes through verifyCachedFilter, then applyDownloadedFilter directly or via downloadFilter.
 * Each accepted item is appended to cacheItems and allItems, cacheItems is saved as JSON under
 * FILTER_CACHE, and the listener is called again; if the server request fails, that saved JSON is
 * read back instead.
 */
package com.bi.minivideo.main.camera.filter;

import android.text.TextUtils;

import com.bi.basesdk.LazyHolder;
import com.bi.basesdk.util.DirUtils;
import com.bi.basesdk.util.FileUtils;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bytedance.bdtracker.EffectDataRepository;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.FilterPaths;
import com.bytedance.bdtracker.FilterItemAddEvent;
import com.google.gson.Gson;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.athena.klog.api.KLog;
import io.reactivex.schedulers.Schedulers;
import com.google.gson.reflect.TypeToken;

public class FilterModel {
    /**
     * Lazily created singleton: getInstance hands out the one FilterModel built by create.
     */
    private static LazyHolder<FilterModel> instance = new LazyHolder<FilterModel>() {
        @Override
        protected FilterModel create() {
            return new FilterModel();
        }
    };
    /**
     * 所有滤镜集合。
     */
    private final List<LocalEffectItem> allItems =
        Collections.synchronizedList(new ArrayList<LocalEffectItem>());
    /**
     * 本地滤镜集合
     */
    private List<LocalEffectItem> localItems = Collections.synchronizedList(new ArrayList<LocalEffectItem>());
    /**
     * 从服务器下载或从缓存读取的滤镜集合。
     */
    private List<LocalEffectItem> cacheItems = Collections.synchronizedList(new ArrayList<LocalEffectItem>());

    /**
     * Replaced on each loadFilters call and cleared by release, so every background callback
     * checks it for null before reporting.
     */
    private FilterListener listener;
    private Disposable requestSubscription;
    private Disposable downloadSubscription;
    private Gson gson = new Gson();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private LocalEffectItem selectedItem = null;

    private FilterModel() {
    }

    public static FilterModel getInstance() {
        return instance.get();
    }

    /**
     * 设置监听并加载滤镜：已有滤镜时保存缓存并直接回调，否则先加载本地滤镜。
     */
    public void loadFilters(FilterListener filterListener) {
        // Stored before branching so the background loaders started below can report to it later.
        listener = filterListener;
        // A non-empty list means loading already ran in this process: the server items are saved
        // again and the same list is reported without rescanning or refetching.
        if (allItems.size() > 0) {
            if (cacheItems.size() > 0) {
                try {
                    String json = new Gson().toJson(cacheItems);
                    if (!TextUtils.isEmpty(json)) {
                        CommonPref.instance().putString("FILTER_CACHE", json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.debug("FilterModel", "save filter cache error");
                }
            }
            filterListener.onFiltersLoaded(allItems);
        } else {
            loadLocalFilters();
        }
    }

    /**
     * 加载本地滤镜
     */
    private void loadLocalFilters() {
        // Cleared on the calling thread before the background task refills it.
        localItems.clear();
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // 清空滤镜目录，再拷贝 asset 中的 filter.zip
                DirUtils.clearDir(FilterPaths.getFilterDir());
                FileUtils.copyAssetToDir(BasicConfig.getInstance().getAppContext(),
                    "filter.zip", FilterPaths.getFilterDir());

                // After the archive is copied, each child directory of the filter dir is a
                // candidate filter.
                File rootDir = new File(FilterPaths.getFilterDir());
                File[] files = rootDir.listFiles();
                // Placeholders with null info; they replace nothing and are skipped below unless a
                // matching "front" or "back" directory was found.
                LocalEffectItem frontFilter = new LocalEffectItem();
                LocalEffectItem backFilter = new LocalEffectItem();

                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            // 校验是否存在myeffect.ofeffect文件
                            String effectPath = file.getAbsolutePath()
                                + "/myeffect.ofeffect";
                            File effectFile = new File(effectPath);
                            // Directories without myeffect.ofeffect, or with a name other than
                            // "back" or "front", add nothing.
                            if (effectFile.exists()) {
                                LocalEffectItem item = new LocalEffectItem();
                                EffectItem info = new EffectItem();
                                String fileName = file.getName();
                                if (fileName.equals("back")) {
                                    info.name = BasicConfig.getInstance()
                                        .getAppContext()
                                        .getString(R.string.fillter_back);
                                    info.id = 3002;
                                    item.info = info;
                                    item.effectPath = effectPath;
                                    item.state = 5;
                                    item.intensitySetEnabled = true;
                                    // Stores the back filter's display name, not a path;
                                    // RecordFilterPresenter compares recordModel.mFilterName
                                    // against it.
                                    VideoRecordConstants.coverPath = info.name;
                                    backFilter = item;
                                } else if (fileName.equals("front")) {
                                    info.name = BasicConfig.getInstance()
                                        .getAppContext()
                                        .getString(R.string.fillter_front);
                                    info.id = 3001;
                                    item.info = info;
                                    // The front item carries no effect path, so applying it sends
                                    // a null path to the filter session.
                                    item.effectPath = null;
                                    item.state = 5;
                                    item.intensitySetEnabled = false;
                                    VideoRecordConstants.videoPath = info.name;
                                    frontFilter = item;
                                }
                            }
                        }
                    }
                }

                // Added front first, then back, whatever order listFiles returned.
                if (frontFilter.info != null) {
                    localItems.add(frontFilter);
                }
                if (backFilter.info != null) {
                    localItems.add(backFilter);
                }
                // allItems is not cleared here; loadFilters calls this path only when it is empty.
                allItems.addAll(localItems);
                if (listener != null) {
                    listener.onFiltersLoaded(allItems);
                }

                // 拉取服务器滤镜列表
                requestServerFilters();
            }
        });
    }

    /**
     * 从服务器拉取滤镜列表。
     */
    private void requestServerFilters() {
        // loadEffects results are flattened twice, each result into its categories and each
        // category into its icons, so the subscriber receives one EffectItem per icon on an io
        // thread.
        requestSubscription =
            EffectDataRepository
                .getInstance()
                .loadEffects()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(dataResult -> Observable.fromIterable(dataResult.data))
                .flatMap(category -> Observable.fromIterable(category.icons))
                .doOnSubscribe(disposable -> {
                    // Runs on subscribe, so a fresh server list rebuilds cacheItems rather than
                    // appending to old entries.
                    cacheItems.clear();
                })
                .subscribe(iconItem -> {
                    MLog.debug("FilterModel", "requestServerFilterItems EffectDataResult =" + iconItem);

                    LocalEffectItem item = new LocalEffectItem();
                    item.info = iconItem;
                    // Only the enabled flag of the parsed options is used; a parse failure is
                    // logged and intensitySetEnabled keeps its default.
                    if (item.info != null && !TextUtils.isEmpty(item.info.expandJson)) {
                        //解析扩展配置
                        LocalEffectItem.Options options = null;
                        try {
                            options = gson.fromJson(item.info.expandJson, LocalEffectItem.Options.class);
                        } catch (Throwable e) {
                            KLog.a("FilterModel", "requestServerFilterItems parse expandJson error, cause=%s, message=%s", e,
                                e.getCause(), e.getMessage());
                        }
                        if (options != null) {
                            item.intensitySetEnabled = options.enabled;
                        }
                    }

                    //跳过本地内置的前置、后置滤镜
                    if (item.info != null && item.info.id != 3001
                        && item.info.id != 3002) {
                        // Runs inside the subscriber, so checking and unzipping for each item
                        // happens on the io thread in list order.
                        verifyCachedFilter(item);
                    }

                }, throwable -> {
                    MLog.error("FilterModel", "requestServerFilterItems throwable =" + throwable);
                    //拉取失败时加载缓存的滤镜
                    loadCachedFilters();
                });
    }

    /**
     * 校验服务器获得的滤镜
     * 验证服务器拉取列表项的下载完整准确性
     *
     * @param item 服务器拉取列表项
     */
    private void verifyCachedFilter(LocalEffectItem item) {
        // The download is stored as the item's md5 plus "sv"; downloadFilter writes the same name,
        // so an earlier download is found here.
        File file = new File(FilterPaths.getDownloadDir(),
            item.info.md5 + "sv");
        // The file must exist and its content MD5 must match the md5 the server sent; a partial or
        // corrupt file fails and is fetched again.
        if (file.exists() && MD5Utils.fileMd5(file).equals(item.info.md5)) {
            MLog.debug("FilterModel", "checkCacheFile file exist");
            applyDownloadedFilter(item, file);
        } else {
            //文件不存在，校验失败，重新下载。
            downloadFilter(item);
        }
    }

    /**
     * 下载滤镜
     */
    private void downloadFilter(LocalEffectItem item) {
        // The counter lives on the item and is raised before the check, so calls 1 to 3 download
        // and the fourth returns; this also bounds the retry in applyDownloadedFilter when no
        // .ofeffect file is found.
        item.tryDownloadTime++;
        if (item.tryDownloadTime > 3) {
            return;
        }
        String destPath = new File(
            FilterPaths.getDownloadDir(),
            item.info.md5 + "sv"
        ).getAbsolutePath();

        // Each call replaces this field, so release disposes only the most recent download.
        downloadSubscription =
            DownloadMgr.getIns().download(item.info.url, destPath)
                .subscribeOn(Schedulers.io())
                .subscribe(file -> {
                    MLog.debug("FilterModel", "downLoadFilterFiles file =" + file);
                    applyDownloadedFilter(item, file);
                }, throwable -> {
                    // A failed download is only logged; the item is not retried from here and is
                    // not added.
                    MLog.error("FilterModel", "downLoadFilterFiles throwable =" + throwable);
                });
    }

    /**
     * 从SharePreference加载缓存数据
     */
    private void loadCachedFilters() {
        // Reads the JSON written by loadFilters and applyDownloadedFilter.
        String json = CommonPref.instance().getString("FILTER_CACHE");
        if (!TextUtils.isEmpty(json)) {
            try {
                List<LocalEffectItem> list = new Gson().fromJson(
                    json, new TypeToken<List<LocalEffectItem>>() {
                    }.getType()
                );
                // Empty, missing or unparsable JSON leaves both lists unchanged and no callback is
                // made.
                if (list != null && list.size() > 0) {
                    for (LocalEffectItem item : list) {
                        cacheItems.add(item);
                        allItems.add(item);
                    }
                    if (listener != null) {
                        listener.onFiltersLoaded(allItems);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.debug("FilterModel", "get filter cache error");
            }
        }
    }

    /**
     * 获取包容所有滤镜（本地、下载的）
     *
     * @return 滤镜列表
     */
    public List<LocalEffectItem> getFilterItems() {
        // Returns a snapshot, so later background additions do not change what the caller
        // iterates.
        synchronized (allItems) {
            return new ArrayList<>(allItems);
        }
    }

    /**
     * 校验成功之后，解压下载的文件，并应用滤镜效果。
     *
     * @param file 校验成功的文件
     */
    private void applyDownloadedFilter(LocalEffectItem item, File file) {
        // The archive is unzipped into the download dir under the bare md5, next to the md5 + "sv"
        // archive file.
        item.zipPath = file.getPath();
        String childPath;
        childPath = FilterPaths.getDownloadDir() + File.separator + item.info.md5;
        FileUtils.unzip(file.getPath(), childPath);

        // findEffectPath sets effectPath only when it finds a .ofeffect file somewhere in the
        // unpacked tree.
        findEffectPath(childPath, item);

        // With no effect file, the item is downloaded again, limited by tryDownloadTime to three
        // attempts in all.
        if (item.effectPath != null) {
            MLog.debug("FilterModel", "add filter =" + item.info.name);
            // An item named "original", in any letter case, never offers an intensity control.
            if (item.info != null && item.info.name.equalsIgnoreCase("original")) {
                item.intensitySetEnabled = false;
            }

            cacheItems.add(item);
            allItems.add(item);
            try {
                // All of cacheItems is serialized again after each addition, so the saved cache
                // grows one item at a time.
                String json = new Gson().toJson(cacheItems);
                if (!TextUtils.isEmpty(json)) {
                    CommonPref.instance().putString("FILTER_CACHE", json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.debug("FilterModel", "save filter cache error");
            }

            if (listener != null) {
                listener.onFiltersLoaded(allItems);
            }

            // The event carries only the new item, while the listener above receives the whole
            // list.
            EventBus.Companion.post(new FilterItemAddEvent(item));
        } else {
            downloadFilter(item);
        }
    }

    /**
     * The background loading task itself is not cancelled; clearing the listener makes its later
     * results reach no one. The lists stay filled, so the next loadFilters reports at once.
     */
    public void release() {
        if (requestSubscription != null) {
            requestSubscription.dispose();
        }
        if (downloadSubscription != null) {
            downloadSubscription.dispose();
        }
        listener = null;
    }

    public LocalEffectItem getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(LocalEffectItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * 查找滤镜文件
     */
    private void findEffectPath(String path, LocalEffectItem item) {
        // Recurses through every level; if several .ofeffect files exist, the last one visited
        // wins.
        File dir = new File(path);
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                findEffectPath(file.getAbsolutePath(), item);
            } else {
                if (file.getName().endsWith(".ofeffect")) {
                    item.effectPath = file.getAbsolutePath();
                }
            }
        }
    }

    /**
     * Receives the live allItems list.
     */
    public interface FilterListener {
        void onFiltersLoaded(List<LocalEffectItem> items);
    }
}
