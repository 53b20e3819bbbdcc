/*
 * Drives the collected-music screen. loadCollectList asks the repository for the TYPE_COLLECTION
 * list from the current cursor on an io thread and handles the answer on the main thread, where it
 * moves the cursor and publishes a page. collectMusic sends a change, and onCollectResult decides
 * its outcome. Errors from both go to errorData.
 */
package com.bi.musicstore.music.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bi.baseapi.music.service.CollectResult;
import com.bi.baseapi.music.service.HttpResult;
import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.repo.MusicDataRepository;
import com.bytedance.bdtracker.AppContextHolder;
import com.bytedance.bdtracker.EventBus;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's collected music, page by page, and collecting or uncollecting a track. A change of a
 * collection is posted as {@link MusicCollectEvent} and marks the collected list for a reload; an
 * uncollected track is also reported through the removed-id data.
 */
public class MusicCollectionViewModel extends ViewModel {
    /** The category under which the server lists the signed-in user's collected music. */
    public static final int TYPE_COLLECTION = -1;

    private final MutableLiveData<CollectMusicPage> pageData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> errorData = new MutableLiveData<>();
    private final MutableLiveData<Long> removedIdData = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Where the next page starts: 0 for the first page, then the nextCursor of the last page
     * loaded.
     */
    private long cursor;
    /**
     * Set while a page request is in flight, so calls made meanwhile are ignored.
     */
    private boolean loading;
    private boolean needRefresh = true;

    public LiveData<CollectMusicPage> getPageData() {
        return pageData;
    }

    public LiveData<Throwable> getErrorData() {
        return errorData;
    }

    public LiveData<Long> getRemovedIdData() {
        return removedIdData;
    }

    /** True when the collected list was never loaded or a collection changed since. */
    public boolean needRefresh() {
        return needRefresh;
    }

    public void loadCollectList(boolean first) {
        // A call during a load is dropped, not queued, even a first-page reload.
        if (loading) {
            return;
        }
        loading = true;
        if (first) {
            cursor = 0;
        }
        // Kept per request, so the published page says whether it was the first one asked for.
        final boolean isFirst = first;
        disposables.add(MusicDataRepository.getInstance().queryMusicList(TYPE_COLLECTION, cursor, AppContextHolder.getSign())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    loading = false;
                    needRefresh = false;
                    // The cursor moves only on success, so after an error loadMore asks again for
                    // the same page.
                    cursor = data.nextCursor;
                    List<MusicStoreInfoData> list = data.getMusicList();
                    // The second argument is true while more pages remain.
                    pageData.setValue(new CollectMusicPage(isFirst, !data.isEnd, list));
                }, e -> {
                    loading = false;
                    errorData.setValue(e);
                }));
    }

    public void loadMore() {
        loadCollectList(false);
    }

    public void collectMusic(long musicId, boolean collect) {
        // true is sent as action 1 and false as 0.
        disposables.add(MusicDataRepository.getInstance().collectMusic(musicId, collect ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCollectResult(musicId, collect, result), errorData::setValue));
    }

    /**
     * Does the same as collectMusic, and so does updateCollectState.
     */
    public void toggleCollection(long musicId, boolean collect) {
        collectMusic(musicId, collect);
    }

    public void updateCollectState(long musicId, boolean collect) {
        collectMusic(musicId, collect);
    }

    private void onCollectResult(long musicId, boolean collect, HttpResult<CollectResult> result) {
        if (result == null || !result.isReqSuccess()) {
            errorData.setValue(new Exception(result == null ? "no result" : result.message));
            return;
        }
        // The server's answer wins over the requested state; only when it sends no data is the
        // requested state assumed, so asking to collect with data absent counts as collected.
        boolean collected = result.data != null ? result.data.isCollect() : collect;
        needRefresh = true;
        EventBus.Companion.post(new MusicCollectEvent(musicId, collected, null));
        // Only an uncollected track's id is published here; a collected one is announced only
        // through the event.
        if (!collected) {
            removedIdData.setValue(musicId);
        }
    }

    @Override
    protected void onCleared() {
        // clear disposes every pending request, so no callback touches the LiveData after the
        // ViewModel is gone.
        disposables.clear();
    }
}
