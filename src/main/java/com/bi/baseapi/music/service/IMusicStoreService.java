/*
 * Contract for the music store UI and network layer. It builds the clip dialog, launches the store
 * screen from a Context or a Fragment, and exposes Observables for nav labels, paged lists,
 * single-track lookup and collect toggling.
 */
package com.bi.baseapi.music.service;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;

import java.util.List;

@Keep
public interface IMusicStoreService {

    DialogFragment getMusicClipCompoent(MusicStoreInfoData musicInfoData, int sourceType, OnMusicSelectListener listener, boolean needDefaultColor, int musicCutTime, OnMusicDialogListener dialogLs, int startClipTime, MusicClipCallback callback);

    void toMusicStoreActivityDefault(Context context, int sourceType, int maxMusicCutTime, String topicTag, int startClipTime);
    void launchMusicStoreActivityByFragment(Fragment fragment, int sourceType, int maxMusicCutTime, String topicTag);



    Observable<List<MusicNavData>> requestMusicNav();

    Observable<MusicListData> requestMusicList(int musicCategroyId, long cursor, String musicSearchKey);

    Observable<MusicInfoDataResult> requestMusicDataById(long musicId);

    /**
     * collect is an int flag, and the reply wraps a CollectResult in HttpResult.
     */
    Observable<HttpResult<CollectResult>> collectOrNotMusic(Long musicId,int collect);
}
