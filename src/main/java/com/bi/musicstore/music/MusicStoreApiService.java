/*
 * Adapts IMusicStoreService calls to the store. Both launch paths build their intent through
 * storeIntent, so they carry the same source and clip-length extras. The clip dialog is built and
 * wired from its arguments. Data requests go straight to the MusicDataRepository singleton, and
 * its Observables are returned as they are, with no scheduler applied here.
 */
package com.bi.musicstore.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bi.baseapi.music.service.CollectResult;
import com.bi.baseapi.music.service.HttpResult;
import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicClipCallback;
import com.bi.baseapi.music.service.MusicInfoDataResult;
import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicNavData;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseapi.music.service.OnMusicDialogListener;
import com.bi.baseapi.music.service.OnMusicSelectListener;
import com.bi.musicstore.music.repo.MusicDataRepository;
import com.bi.musicstore.music.ui.MusicClipCompoent;
import com.bi.musicstore.music.ui.MusicStoreActivity;

import io.reactivex.Observable;

import java.util.List;

/**
 * The music store's service: opens the store screen, builds the clip dialog, and passes the
 * requests on to MusicDataRepository.
 */
public class MusicStoreApiService implements IMusicStoreService {

    /** Intent extras of MusicStoreActivity. */
    public static final String EXTRA_FROM_PATH = "music_from_path";
    /**
     * MusicStoreActivity reads this as its clip length and defaults it to 0.
     */
    public static final String EXTRA_CLIP_DURATION = "clip_duration";
    public static final String EXTRA_START_CLIP_TIME = "start_clip_time";

    /**
     * The arguments keep the order that MusicClipCompoent.newInstance takes and every caller
     * passes: the clip length in seconds comes second and the tab id fifth.
     */
    @Override
    public DialogFragment getMusicClipCompoent(MusicStoreInfoData musicInfoData, int sourceType, OnMusicSelectListener listener, boolean needDefaultColor, int musicCutTime, OnMusicDialogListener dialogLs, int startClipTime, MusicClipCallback callback) {
        MusicClipCompoent dialog = MusicClipCompoent.newInstance(musicInfoData, sourceType, listener, needDefaultColor, musicCutTime);
        // The music listener, the start position and the completion callback are set after
        // creation rather than passed to newInstance.
        dialog.setMusicListener(dialogLs);
        dialog.setStartPosition(startClipTime);
        // Without a callback no dialog listener is set at all; with one, the listener forwards to
        // callback.onComplete.
        if (callback != null) {
            dialog.setDialogListener(callback::onComplete);
        }
        return dialog;
    }

    /**
     * sourceType is the request code under which the store returns the chosen music to an
     * activity context.
     */
    @Override
    public void toMusicStoreActivityDefault(Context context, int sourceType, int maxMusicCutTime, String topicTag, int startClipTime) {
        Intent intent = storeIntent(context, maxMusicCutTime, topicTag);
        intent.putExtra(EXTRA_START_CLIP_TIME, startClipTime);
        // Only an activity can receive the result, under sourceType as the request code. Any other
        // context starts the store in a new task, which Android requires when an activity is
        // started from outside an activity, and gets no result back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, sourceType);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void launchMusicStoreActivityByFragment(Fragment fragment, int sourceType, int maxMusicCutTime, String topicTag) {
        // The result goes to the fragment's onActivityResult; this path sets no start clip time
        // extra.
        fragment.startActivityForResult(storeIntent(fragment.getContext(), maxMusicCutTime, topicTag), sourceType);
    }

    private static Intent storeIntent(Context context, int maxMusicCutTime, String topicTag) {
        Intent intent = new Intent(context, MusicStoreActivity.class);
        // The topic tag becomes the store's source, which decides whether songs are really
        // clipped, as for "music_from_template".
        intent.putExtra(EXTRA_FROM_PATH, topicTag);
        intent.putExtra(EXTRA_CLIP_DURATION, maxMusicCutTime);
        return intent;
    }

    @Override
    public Observable<List<MusicNavData>> requestMusicNav() {
        return MusicDataRepository.getInstance().fetchMusicCategories();
    }

    @Override
    public Observable<MusicListData> requestMusicList(int musicCategroyId, long cursor, String musicSearchKey) {
        return MusicDataRepository.getInstance().queryMusicList(musicCategroyId, cursor, musicSearchKey);
    }

    @Override
    public Observable<MusicInfoDataResult> requestMusicDataById(long musicId) {
        return MusicDataRepository.getInstance().getMusicInfo(musicId);
    }

    @Override
    public Observable<HttpResult<CollectResult>> collectOrNotMusic(Long musicId, int collect) {
        // collect is passed through as the action value; MusicCollectionViewModel sends 1 to
        // collect and 0 to uncollect.
        return MusicDataRepository.getInstance().collectMusic(musicId, collect);
    }
}
