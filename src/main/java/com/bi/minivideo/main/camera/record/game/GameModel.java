/*
 * Holds the game list for the recording screen and splits it into effect groups and music-magic
 * groups. Each kind keeps a category list, a map from category id to items, and a flat item list.
 * loadGameList tries memory first, then the cache file through GameListDataPreLoadHelper, then the
 * network. Each load that returns data runs parseGameList to rebuild the collections and
 * preloadMaterials to set download state, then reports to the listener with source 1, 2 or 3. A
 * loading flag with a 5-second reset stops remote requests from overlapping.
 */
package com.bi.minivideo.main.camera.record.game;

import com.bi.minivideo.main.camera.record.game.data.GameBean;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameGroupState;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.bytedance.bdtracker.EffectResourceDirs;
import com.bytedance.bdtracker.EffectDataRepository;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import tv.athena.klog.api.KLog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class GameModel {

    /**
     * Flat list rebuilt from effectItemsByCategory in the order of effectCategories.
     */
    private final List<GameItem> effectItems = new CopyOnWriteArrayList<>();
    private final List<GameGroupState> effectCategories = new CopyOnWriteArrayList<>();
    private Map<Integer, List<GameItem>> effectItemsByCategory = new ConcurrentHashMap<>();

    private final List<GameItem> musicMagicItems = new CopyOnWriteArrayList<>();
    /**
     * Music-magic counterparts; each non-empty group's item list starts with a placeholder item
     * with id -999.
     */
    private List<GameGroupState> musicMagicCategories = new CopyOnWriteArrayList<>();
    private Map<Integer, List<GameItem>> musicMagicItemsByCategory = new ConcurrentHashMap<>();


    /**
     * Last data reported to the listener; new data is compared against it to avoid repeating a
     * notification.
     */
    private GameData cachedGameData;

    private GameModelListener listener;

    /**
     * Set before a remote request. It is cleared on success, on error, or by the 5-second timer,
     * whichever comes first.
     */
    private boolean isLoading = false;

    private FetchMaterialZipHelper zipHelper;

    public GameModel() {
        this.zipHelper = new FetchMaterialZipHelper();
    }

    /**
     * The int is the data source: 1 memory, 2 cache file, 3 remote; onError is called with 3 from
     * the remote path.
     */
    public interface GameModelListener {
        void onDataLoaded(GameData gameData, int i);

        void onError(int i);
    }

    public interface GameListCallback {
        void onSuccess(GameData gameData);

        void onError(String error);
    }

    private void loadFromRemote() {
        MLog.info("GameModel", "loadFromRemote");

        if (isLoading) {
            MLog.info("GameModel", "is loading loadFromRemote and return ");
            return;
        }
        isLoading = true;
        resetLoadingFlagLater();
        requestGameList(new GameListCallback() {

            @Override
            public void onSuccess(GameData gameData) {
                isLoading = false;
                MLog.info("GameModel", "reqGameList onSuccess");
                // The cache is written and the lists are rebuilt even when the data matches
                // cachedGameData; only the listener call is skipped.
                GameListDataPreLoadHelper.saveGameDataToCache(gameData);
                parseGameList(gameData);
                preloadMaterials(effectItems);
                preloadMaterials(musicMagicItems);
                // isSameGameData compares only the group count and each group's emoticon count.
                // Example: two groups of 5 and 8 in both versions count as the same, even if the
                // ids differ.
                if (cachedGameData != null && gameData != null) {
                    if (isSameGameData(cachedGameData, gameData)) {
                        KLog.c("GameModel", "loadFromRemote: and same request reture");
                        return;
                    }
                }
                cachedGameData = gameData;
                // The listener is called through a post to the main thread because this callback
                // runs on the request's thread.
                YYTaskExecutor.postToMainThread(()->{
                    if (null != listener) {
                        listener.onDataLoaded(cachedGameData, 3);
                    }
                });
            }

            @Override
            public void onError(String error) {
                isLoading = false;
                MLog.error("GameModel", "gameData:" + error);
                YYTaskExecutor.postToMainThread(()->{
                    if (null != listener) {
                        listener.onError(3);
                    }
                });
            }
        });
    }

    /**
     * Clears the flag 5 seconds after the request starts, whether or not it has answered, so a
     * slow request can overlap a later one.
     */
    private void resetLoadingFlagLater() {
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(string -> {
                    isLoading = false;
                    KLog.c("GameModel", "clean data signal");
                }, e -> {
                    isLoading = false;
                });
    }

    private void loadFromCache() {
        KLog.c("GameModel", "loadFromCache");
        try {
            // Logs the caller from stack frame 5; a shorter stack throws and is caught here.
            KLog.c("GameModel", "loadFromCache===" + Thread.currentThread().getStackTrace()[5].getClassName() + "   " + Thread.currentThread().getStackTrace()[5].getMethodName());
        } catch (Exception e) {
            e.printStackTrace();
            KLog.d("GameModel", "print getstackTrace fail");
        }
        GameListDataPreLoadHelper
                .loadCachedGameData()
                .doOnNext(gameData -> {
                    parseGameList(gameData);
                    preloadMaterials(effectItems);
                    preloadMaterials(musicMagicItems);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GameData>() {
                    @Override
                    public void accept(GameData data) throws Exception {
                        if (data == null) {
                            loadFromRemote();
                        } else {
                            if (cachedGameData != null && data != null) {
                                if (isSameGameData(cachedGameData, data)) {
                                    KLog.c("GameModel", "loadFromCache: and same request and reture");
                                    return;
                                }
                            }
                            cachedGameData = data;
                            MLog.debug("GameModel", "loadFromCache:" + cachedGameData);
                            if (listener != null) {
                                listener.onDataLoaded(cachedGameData, 2);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any error from the cache path falls back to a remote request, including a
                    // missing or unreadable cache file.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadFromRemote();
                    }
                });
    }

    private boolean loadFromMemory() {
        if (cachedGameData != null) {
            MLog.debug("GameModel", "loadFromMemory:" + cachedGameData);
            if (listener != null) {
                listener.onDataLoaded(cachedGameData, 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Memory first, then the cache file; the cache path itself falls back to remote.
     */
    public void loadGameList() {
        if (loadFromMemory()) {
            return;
        }
        loadFromCache();
    }


    /**
     * Synchronized on this model, the same monitor preloadMaterials uses for its snapshot, so a
     * snapshot never sees a half-rebuilt list.
     */
    private synchronized void parseGameList(GameData gameData) {
        KLog.c("GameModel", "ParseGameList: " + Thread.currentThread());
        boolean isLocalInfoOpen = CommonPref.instance().getBoolean("conf_key_switch", false);
        String path = EffectResourceDirs.getEffectDir() + File.separator + "debug";
        File cacheDir = new File(path);
        int tempCacheEffectType = CommonPref.instance().getInt("conf_key_effect_type", 0);

        // local debug effect entry, shown first in the first group
        if (isLocalInfoOpen
                && tempCacheEffectType != 4
                && cacheDir.exists()
                && cacheDir.listFiles().length != 0) {
            GameBean emoticon = new GameBean();
            // A negative id makes preloadMaterials treat the entry as ready, with its files read
            // from the debug directory.
            emoticon.id = -100;
            if (tempCacheEffectType == 0) {
                emoticon.operationType = "1";
                emoticon.name = "（有声表情）";
            } else if (tempCacheEffectType == 1) {
                emoticon.operationType = "2";
                emoticon.name = "（变声表情）";
            } else if (tempCacheEffectType == 2) {
                emoticon.operationType = "3";
                emoticon.name = "（普通表情）";
            } else if (tempCacheEffectType == 3) {
                emoticon.operationType = "5";
                emoticon.name = "（游戏表情）";
            }
            emoticon.name += "本地调试";
            emoticon.thumb = "file:///android_asset/of_debug_local_effect.png";
            // Inserted at the front of the first group's list, which changes the GameData passed
            // in; that object is later kept as cachedGameData.
            gameData.data.get(0).emoticons.add(0, emoticon);
        }

        emoticon:
        {
            // The maps are cleared before the null check. Null or empty data therefore leaves the
            // maps empty, keeps the old categories, and the flat lists rebuilt below come out
            // empty.
            if (!FP.empty(musicMagicItemsByCategory)) {
                musicMagicItemsByCategory.clear();
            }

            if (!FP.empty(effectItemsByCategory)) {
                effectItemsByCategory.clear();
            }


            if (gameData == null || FP.empty(gameData.data)) {
                break emoticon;
            }

            List<GameData.DataBean> list = gameData.data;

            GameGroupState categoryState;

            if (!FP.empty(effectCategories)) {
                effectCategories.clear();
            }

            if (!FP.empty(musicMagicCategories)) {
                musicMagicCategories.clear();
            }

            //分类
            for (GameData.DataBean categoryBean : list) {
                categoryState = new GameGroupState();
                categoryState.setIndex(categoryBean.id);
                categoryState.setGroup(categoryBean);
                categoryState.setType(categoryBean.getExtendObj().type);

                if (categoryBean.getExtendObj().type == GroupExpandJson.ExpressionType.EFFECT) {
                    effectCategories.add(categoryState);
                    continue;
                }

                if (categoryBean.getExtendObj().type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                    musicMagicCategories.add(categoryState);
                }
            }

            for (GameData.DataBean dataBean : list) {

                List<GameBean> emoticons = dataBean.emoticons;
                if (FP.empty(emoticons)) {
                    continue;
                }

                List<GameItem> temp = new ArrayList<>();
                int count = emoticons.size();

                GameItem item;

                for (int i = 0; i < count; i++) {
                    item = new GameItem();

                    // The type is set before the device check, but items that fail the check are
                    // dropped and never added to temp.
                    item.type = dataBean.getExtendObj().type;
                    GameBean g = emoticons.get(i);
                    if (!GameBean.isDeviceSupport(g.getExpandJsonObj())) {
                        MLog.debug("GameModel", "GameBean=%s isDeviceSupport = false", g);
                        continue;
                    }

                    item.categoryID = dataBean.id;
                    GroupExpandJson groupExpandJson = dataBean.getExtendObj();
                    if (groupExpandJson != null)
                        item.setIsRecommend(1 == groupExpandJson.recommend);
                    else
                        item.setIsRecommend(false);
                    item.setGameBean(g);
                    item.id = g.id;
                    item.isSelected = false;
                    item.itemType = 1;
                    item.downloadState = 0;
                    // position is the index among the kept items, so skipped entries leave no
                    // gaps.
                    item.position = temp.size();
                    temp.add(item);
                }

                // Groups of other types get no map entry, so their items do not appear in any flat
                // list.
                if (dataBean.getExtendObj().type == GroupExpandJson.ExpressionType.EFFECT) {
                    effectItemsByCategory.put(dataBean.id, temp);
                    continue;
                }

                if (dataBean.getExtendObj().type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {

                    // The placeholder is added only when at least one supported item exists, and
                    // then all positions are renumbered. Example: 3 items become placeholder 0,
                    // then items 1 to 3.
                    if (temp.size() > 0) {
                        GameBean b = new GameBean();
                        b.name = "";
                        b.id = -999;
                        GameItem i0 = new GameItem();
                        i0.setGameBean(b);
                        i0.id = -999;
                        i0.categoryID = dataBean.id;
                        i0.type = GroupExpandJson.ExpressionType.MUSIC_MAGIC;
                        i0.itemType = 0;
                        i0.downloadState = 2;

                        // This overwrites the type set above with the group's own type, which is
                        // MUSIC_MAGIC in this branch.
                        i0.type = dataBean.getExtendObj().type;
                        i0.progeress = 1;

                        temp.add(0, i0);

                        for (int i = 0; i < temp.size(); i++) {
                            temp.get(i).position = i;
                        }
                    }
                    musicMagicItemsByCategory.put(dataBean.id, temp);
                }
            }
        }
        // Items are appended in category order. Example: categories 7 then 3 give the items of 7
        // followed by those of 3. A category with no map entry adds nothing.
        effectItems.clear();
        for (GameGroupState categoryBean : effectCategories) {
            List<GameItem> items = effectItemsByCategory.get(categoryBean.getIndex());
            if (items != null && !items.isEmpty()) {
                effectItems.addAll(items);
            }
        }

        musicMagicItems.clear();

        for (GameGroupState categoryBean : musicMagicCategories) {
            List<GameItem> items = musicMagicItemsByCategory.get(categoryBean.getIndex());
            if (items != null && !items.isEmpty()) {
                musicMagicItems.addAll(items);
            }
        }
        KLog.c("GameModel", "Parse GameList end: " + effectItems.size() + " " + musicMagicItems.size());
    }


    /**
     * Returns the live list, not a copy; any other type gets a new empty list.
     */
    public List<GameGroupState> getCategories
            (GroupExpandJson.ExpressionType type) {
        if (type == GroupExpandJson.ExpressionType.EFFECT) {
            return effectCategories;
        } else if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return musicMagicCategories;
        } else {
            return new ArrayList<>();
        }
    }

    public void setListener
            (GameModelListener listener) {
        this.listener = listener;
    }


    /**
     * Subscribes on the io scheduler, and cb runs on the thread where the data arrives; a null cb
     * is allowed and only logging happens.
     */
    public void requestGameList(GameListCallback cb) {
        MLog.info("GameModel", "reqGameList================");
        EffectDataRepository.getInstance().loadGameData()
                .subscribeOn(Schedulers.io())
                .subscribe(data -> {
                            MLog.info("GameModel", "gameData:subscribe====");
                            if (cb != null) {
                                cb.onSuccess(data);
                            }
                        },
                        e -> {
                            e.printStackTrace();
                            MLog.error("GameModel", "gameData:" + e);
                            if (cb != null) {
                                cb.onError(e.getMessage());
                            }
                        });
    }

    public void fetchMaterial
            (GameItem gameItem, FetchMaterialZipHelper.StateListener listener) {
        zipHelper.startGameDownload(gameItem, listener);
    }

    public boolean hasCachedData() {
        return cachedGameData != null;
    }

    /**
     * Equal group counts and equal per-group emoticon counts are enough to count as the same data.
     */
    private boolean isSameGameData(GameData gameData, GameData cacheGameData) {
        if (gameData.data.size() == cacheGameData.data.size()) {
            for (int i = 0; i < gameData.data.size(); i++) {
                if (gameData.data.get(i).emoticons.size() != cacheGameData.data.get(i).emoticons.size()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the list under this model's lock, then does the per-item disk checks outside it. Each
     * item is updated in place, and the copy holds the same objects as the model's lists.
     */
    private void preloadMaterials(List<GameItem> targetList) {
        List<GameItem> loadingList = new ArrayList<>(targetList.size());
        synchronized (this) {
            loadingList.addAll(targetList);
        }
        for (GameItem item : loadingList) {
            // Negative ids are the -999 placeholder and the -100 local debug entry; both are
            // marked downloaded without a disk check.
            if (item.id < 0) {
                item.downloadState = 2;
                item.unzipPath = EffectResourceDirs.getEffectDir() + File.separator + "debug";
                continue;
            }
            GameListDataPreLoadHelper.applyDownloadState(item, item.mGame);
        }
    }

    public List<GameItem> getItems
            (GroupExpandJson.ExpressionType type) {
        if (type == GroupExpandJson.ExpressionType.EFFECT) {
            return effectItems;
        } else if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return musicMagicItems;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the live list for the id, or null when the map has entries but none for this id. An
     * empty map or another type gives a new empty list.
     */
    public List<GameItem> getItemsByCategory
            (GroupExpandJson.ExpressionType type, int id) {
        if (type == GroupExpandJson.ExpressionType.EFFECT) {
            if (!FP.empty(effectItemsByCategory)) {
                return effectItemsByCategory.get(id);
            }
        } else if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            if (!FP.empty(musicMagicItemsByCategory)) {
                return musicMagicItemsByCategory.get(id);
            }
        }
        return new ArrayList<>();
    }


    /**
     * Effects are searched first, so an id present in both kinds returns the effect item.
     */
    public synchronized GameItem findItemById
            (int id) {
        if (!FP.empty(effectItems)) {
            for (GameItem item : effectItems) {
                if (item.id == id) {
                    return item;
                }
            }
        }
        if (!FP.empty(musicMagicItems)) {
            for (GameItem item : musicMagicItems) {
                if (item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Matches both id and category, since the same id can appear in more than one group and
     * findItemById would return the first one.
     */
    public synchronized GameItem findItemByIdAndCategory
            (int effectId, int categoryId) {
        GameItem mRet = null;
        if (!FP.empty(effectItems)) {
            for (GameItem mItem : effectItems) {
                if (mItem.id == effectId && mItem.categoryID == categoryId) {
                    return mItem;
                }
            }
        }
        if (!FP.empty(musicMagicItems)) {
            for (GameItem mItem : musicMagicItems) {
                if (mItem.id == effectId && mItem.categoryID == categoryId) {
                    return mItem;
                }
            }
        }
        return mRet;
    }

    /**
     * Returns the live map, so callers see later rebuilds made by parseGameList.
     */
    public Map<Integer, List<GameItem>> getItemsMap
            (GroupExpandJson.ExpressionType type) {
        if (type == GroupExpandJson.ExpressionType.EFFECT) {
            return effectItemsByCategory;
        } else if (type == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            return musicMagicItemsByCategory;
        } else {
            return new ConcurrentHashMap<>();
        }
    }
}
