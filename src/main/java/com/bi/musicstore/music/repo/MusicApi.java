/*
 * Declares the music service calls that MusicDataRepository forwards to, each returning an RxJava
 * Observable. The implementing class is handed to MusicDataRepository.setTransferClass, which
 * instantiates it once; only getMusicView and collectMusic carry Retrofit GET paths and query
 * names.
 */
package com.bi.musicstore.music.repo;

import com.bi.baseapi.music.service.CollectResult;
import com.bi.baseapi.music.service.HttpResult;
import com.bi.baseapi.music.service.MusicInfoDataResult;
import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicNavData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MusicApi {

    // 标签分类列表
    Observable<List<MusicNavData>> fetchMusicCategories();

    //分类获取音乐列表
    Observable<MusicListData> queryMusicList(int type, long offset, int pageSize, String sign);

    @GET("/lanvibex-music/music/getMusicViewById")
    Observable<MusicInfoDataResult> getMusicView(@Query("musicId") long musicId);

    /**
     * Pages by a reference music id and a tag, with the page size chosen by the caller.
     */
    Observable<MusicListData> queryMusicListByTag(long musicId, String tag, int pageSize);

    //关键词搜索获取音乐列表
    Observable<MusicListData> searchMusicList(String keyword, long offset, int pageSize);

    @GET("/lanvibex-music/collect/collectAction")
    Observable<HttpResult<CollectResult>> collectMusic(@Query("musicId") long musicId, @Query("action") int action, @Query("sign") String sign);
}
