/*
 * Backs the edit screen with LiveData that background work fills through postValue.
 * refreshEntrance loads the panel entrances from a cache and from a bundled JSON asset.
 * loadCoverPaths and extractCoverFrames read the snapshot_ files in the draft's folder. saveVideo
 * writes the user's choices into the stored draft and asks the expose service to export it;
 * onExposeEvent then turns this draft's export events into ExportState codes and a duration. Call
 * initDraft first, because the folder, the snapshots and the export all depend on draftId and the
 * controller.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.bi.baseapi.service.expose.ExposeEvent;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.basesdk.data.DataCenter;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.main.camera.edit.effect.EffectPlayer;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.bi.minivideo.main.camera.edit.sticker.StickerFileInfo;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bytedance.bdtracker.EditDraftController;
import com.bytedance.bdtracker.MessageDispatcher;
import com.bi.minivideo.main.R;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Data of the edit screen: the entrances of the edit panels, the snapshot frames of the draft's
 * video, and the export of the draft (posted to the expose service, followed through its
 * ExposeEvents).
 */
public class VideoEditViewModel extends AndroidViewModel {
    private static final String TAG = "VideoEditViewModel";

    /** ExposeEvent.event values: progress, failed, done. */
    private static final int EXPOSE_PROGRESS = 18;
    private static final int EXPOSE_FAILED = 19;
    private static final int EXPOSE_DONE = 20;

    /**
     * The panels the edit screen offers (effects, graffiti, text effects, stickers), shipped with
     * the app; each uedUrl is the route of its items' list on the effect server, under the app's
     * host (R.string.http_master_url).
     */
    private static final String ENTRANCES_FILE = "video_edit_entrances.json";

    /** Export states: code 3 while the export runs, 4 when done, 5 when it failed. */
    public static class ExportState {
        private final int code;

        ExportState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** The player of the edit screen, whose effects are saved with the export. */
    public EffectPlayer effectHolder;

    private final MutableLiveData<List<EntranceItem>> entranceItems = new MutableLiveData<>();
    private final MutableLiveData<List<String>> coverPaths = new MutableLiveData<>();
    /**
     * Set with setValue from saveVideo and with postValue from onExposeEvent, so observers see 3,
     * then repeated 3s for progress, then 4 or 5.
     */
    private final MutableLiveData<ExportState> exportState = new MutableLiveData<>();
    /** Set to the export's length in ms when the export of the draft is over. */
    private final MutableLiveData<Long> duration = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private long draftId;
    private EditDraftController draftController;
    private long hashTag;
    private long exportStart;

    public VideoEditViewModel(@NonNull Application application) {
        super(application);
        // Registering here and removing the observer in onCleared ties the dispatcher's delivery
        // to this object to the view model's lifetime.
        MessageDispatcher.register(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MessageDispatcher.removeObserver(this);
        disposables.dispose();
    }

    public void initDraft(long draftId, EditDraftController controller) {
        this.draftId = draftId;
        this.draftController = controller;
    }

    public void setHashTag(long hashTag) {
        this.hashTag = hashTag;
    }

    public MutableLiveData<List<EntranceItem>> getEntranceItems() {
        return entranceItems;
    }

    public MutableLiveData<List<String>> getCoverPaths() {
        return coverPaths;
    }

    public MutableLiveData<ExportState> getExportState() {
        return exportState;
    }

    public MutableLiveData<Long> getDuration() {
        return duration;
    }

    /** The draft's folder, where the edit screen writes its files; "" before initDraft. */
    public String getOutputDirectory() {
        // Before initDraft there is no controller, and the empty string makes listSnapshots find
        // nothing instead of reading some folder.
        if (draftController == null) {
            return "";
        }
        return draftController.getDraftPathById(draftId);
    }

    /**
     * Shows the cached entrances at once, then the entrance list, with the music entrance last.
     */
    public void refreshEntrance() {
        CacheEntranceLoadConsumer<ArrayList<EntranceItem>> cacheLoaded = new CacheEntranceLoadConsumer<>();
        cacheLoaded.viewModel = this;
        // Starts from an empty list that EntranceCacheConsumer works on. If the list is still
        // empty afterwards, the filter stops the chain and neither consumer runs, so a missing
        // cache shows nothing rather than an empty list.
        disposables.add(Observable.just(new ArrayList<EntranceItem>())
                .doOnNext(EntranceCacheConsumer.INSTANCE)
                .filter(items -> !items.isEmpty())
                .doOnNext(new DefaultMusicItemLoader<>())
                .subscribeOn(Schedulers.io())
                .subscribe(cacheLoaded, new CacheLoadErrorConsumer<>()));

        // Each entry's uedUrl is a route under this host; for host H and route r, the item ends up
        // with H immediately followed by r, with nothing inserted between them.
        String host = getApplication().getString(R.string.http_master_url);
        // Runs on an io thread, independently of the cache chain, so either may finish first. It
        // parses the asset, flattens it into items, fixes each url and icon, and sorts the items
        // with EntranceOrderComparator. The result is posted with postValue because it arrives off
        // the main thread; any failure goes to EntranceLoadFailureConsumer and leaves
        // entranceItems unchanged.
        disposables.add(Observable.fromCallable(this::readEntrances)
                .map(EntranceJsonParser.INSTANCE)
                .flatMapIterable(EntranceListIdentity.INSTANCE)
                .doOnNext(item -> item.uedUrl = host + item.uedUrl)
                .doOnNext(GovoUrlConsumer.INSTANCE)
                .doOnNext(DefaultIconConsumer.INSTANCE)
                .toSortedList(EntranceOrderComparator.INSTANCE)
                .map(items -> {
                    // The sorted items go into DataCenter before the music entrance is appended,
                    // so DataCenter never receives it.
                    DataCenter.getInstance().putAll(items, true);
                    ArrayList<EntranceItem> list = new ArrayList<>(items);
                    // Appended after sorting, so the music entrance always ends the list whatever
                    // the comparator does.
                    list.add(EntranceItem.createDefaultMusicItem());
                    return list;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(items -> entranceItems.postValue(items), EntranceLoadFailureConsumer.INSTANCE));
    }

    private String readEntrances() throws IOException {
        // try-with-resources closes the asset stream even when reading fails; the IOException then
        // surfaces as the chain's error.
        try (InputStream in = getApplication().getAssets().open(ENTRANCES_FILE)) {
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        }
    }

    /** Lists the draft's snapshot frames (non-empty files, by name) into coverPaths. */
    public void loadCoverPaths() {
        disposables.add(Observable.fromCallable(this::listSnapshots)
                .subscribeOn(Schedulers.io())
                .subscribe(coverPaths::postValue, e -> MLog.error(TAG, "Load Cover Paths Failed!", e)));
    }

    /**
     * frameCount frames for the cover bar, spread evenly over the draft's snapshots; a snapshot is
     * repeated when there are fewer of them than frames.
     */
    public List<String> extractCoverFrames(int frameCount) {
        List<String> snapshots = listSnapshots();
        List<String> frames = new ArrayList<>();
        if (snapshots.isEmpty() || frameCount <= 0) {
            return frames;
        }
        for (int i = 0; i < frameCount; i++) {
            // The index i*size/frameCount spreads the picks evenly. With 3 snapshots and 5 frames
            // the indices are 0, 0, 1, 1, 2; with 10 snapshots and 4 frames they are 0, 2, 5, 7.
            // The index stays below size because i is below frameCount.
            frames.add(snapshots.get(i * snapshots.size() / frameCount));
        }
        return frames;
    }

    private List<String> listSnapshots() {
        String dir = getOutputDirectory();
        // listFiles returns null when the path is not a readable folder; that case and an empty
        // path both give an empty list.
        File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles(NonEmptyFileFilter.INSTANCE);
        List<String> paths = new ArrayList<>();
        if (files == null) {
            return paths;
        }
        List<File> sorted = new ArrayList<>(Arrays.asList(files));
        // Sorted before filtering, so the paths come out in FileNameComparator's order, which the
        // frame picks above depend on.
        Collections.sort(sorted, FileNameComparator.INSTANCE);
        for (File file : sorted) {
            // Only files whose names start with snapshot_ count; anything else in the draft folder
            // is skipped.
            if (file.getName().startsWith("snapshot_")) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /**
     * Writes the title, stickers and applied effects into the draft and hands it to the expose
     * service to be exported; publish false exports it for the local album only.
     *
     * @return whether the export was started
     */
    public Boolean saveVideo(boolean publish, boolean saveLocal, String title, boolean fromRecord,
                             List<StickerFileInfo> stickers) {
        LocalVideo video = LocalVideoAccessor.getInstance().getById(draftId);
        // Without a stored draft for draftId, nothing is written and no export starts.
        if (video == null) {
            MLog.error(TAG, "saveVideo: no draft %d", draftId);
            return false;
        }
        MLog.info(TAG, "saveVideo [draft:%d][publish:%b][saveLocal:%b][fromRecord:%b][hashTag:%d]",
                draftId, publish, saveLocal, fromRecord, hashTag);
        // saveLocal is recorded on the draft and on its expose part, so both carry the same
        // choice.
        video.needSaveLocal = saveLocal;
        ExposePrivate expose = video.expose.getTarget();
        if (expose != null) {
            expose.upResDesc = title == null ? "" : title;
            expose.needSaveLocal = saveLocal;
        }
        EditPrivate edit = video.edit.getTarget();
        if (edit != null) {
            edit.stickers = stickers == null ? "" : new Gson().toJson(stickers);
            if (effectHolder != null) {
                // the draft keeps the config for a resume, the export reads it as the filter
                edit.filter = edit.mEffectConfigJson = effectHolder.getEffectFilter().getFilterConfig();
            }
        }
        // The draft is saved before the service lookup, so the title, stickers and effects stay in
        // the draft even when the export cannot start.
        LocalVideoAccessor.getInstance().saveLocalVideo(video);

        IExposeService exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        if (exposeService == null) {
            MLog.error(TAG, "saveVideo: no expose service");
            return false;
        }
        // Taken just before posting, so duration measures from the request to the done event.
        exportStart = System.currentTimeMillis();
        // The last argument is true when publish is false, which asks for a local-only export, as
        // the method comment says.
        boolean started = exposeService.postEvent(video.owner, video.id, !publish);
        if (started) {
            // setValue must be called on the main thread, so saveVideo has to be called from it;
            // state 3 is set only when the service accepted the export.
            exportState.setValue(new ExportState(3));
        }
        return started;
    }

    /** Follows the export of this draft. */
    public void onExposeEvent(ExposeEvent event) {
        // Events about other drafts are ignored.
        if (event.exposeId != draftId) {
            return;
        }
        // Any other event value changes nothing.
        if (event.event == EXPOSE_PROGRESS) {
            exportState.postValue(new ExportState(3));
        } else if (event.event == EXPOSE_DONE) {
            MLog.info(TAG, "Export Done [draft:%d]", draftId);
            exportState.postValue(new ExportState(4));
            // For example, a request at time T and a done event at T+42000 post 42000, the
            // export's wall-clock length in ms.
            duration.postValue(System.currentTimeMillis() - exportStart);
        } else if (event.event == EXPOSE_FAILED) {
            MLog.warn(TAG, "Export Failed [draft:%d]", draftId);
            exportState.postValue(new ExportState(5));
        }
    }
}
