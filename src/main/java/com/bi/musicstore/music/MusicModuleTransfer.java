/*
 * Implements MusicApi over two transports. Categories, category lists and search go as WUP
 * requests through call(), which turns a failed code or a missing result into an IOException. The
 * music view and collecting go to a lazily built HTTP MusicApi. The constructor must run before
 * any WUP call, because it sets up the WUP client and the listener that supplies its server URL.
 * listOf turns WUP lists into MusicListData, and for ordinary lists queryMusicList also fetches
 * the user's whole collected list through collectedIds to mark each track.
 */
package com.bi.musicstore.music;

import android.text.TextUtils;

import com.bi.baseapi.music.service.CollectResult;
import com.bi.baseapi.music.service.HttpResult;
import com.bi.baseapi.music.service.MusicInfoDataResult;
import com.bi.baseapi.music.service.MusicListData;
import com.bi.baseapi.music.service.MusicNavData;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.basesdk.http.BaseApiClient;
import com.bi.musicstore.music.repo.MusicApi;
import com.bi.musicstore.music.ui.MusicCollectionViewModel;
import com.bytedance.bdtracker.BaseRequest;
import com.bytedance.bdtracker.MusicMenuRequest;
import com.bytedance.bdtracker.SearchMusicTask;
import com.bytedance.bdtracker.WupAddressProvider;
import com.duowan.bi.wup.ZB.Music;
import com.duowan.bi.wup.ZB.MusicListReq;
import com.duowan.bi.wup.ZB.MusicListRsp;
import com.duowan.bi.wup.ZB.MusicMenu;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.jce.wup.UniPacket;
import com.yy.mobile.util.log.MLog;
import com.yy.network.util.DataFrom;
import com.yy.network.wup.RequestInfo;
import com.yy.network.wup.ResponseCode;
import com.yy.network.wup.WupClient;
import com.yy.network.wup.WupConfig;
import com.yy.network.wup.WupRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

/**
 * The music store's link to the app's servers, the class that MusicStore.init hands to
 * MusicDataRepository: categories (getMusicMenu), a category's list (getMusicList) and search
 * (searchMusic) over the store's WUP client, sent to the WUP address the app uses; the music view
 * and collecting over the api server's routes that MusicApi names.
 */
public class MusicModuleTransfer implements MusicApi {

    private static final String TAG = "MusicModuleTransfer";

    /**
     * Built on first use by http() and reused afterwards.
     */
    private MusicApi http;

    public MusicModuleTransfer() {
        // Both calls are static, so each new MusicModuleTransfer sets the WUP client and the URL
        // listener again.
        WupClient.init(WupConfig.getDefaultClient());
        WupConfig.setListener(new WupConfig.ServerUrlListener() {
            @Override
            public String getUrl() {
                return new WupAddressProvider().getUrl();
            }

            @Override
            public void onError(String url, Throwable e) {
                MLog.error(TAG, "wup request to " + url + " failed", e);
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls build a single client.
     */
    private synchronized MusicApi http() {
        if (http == null) {
            http = new BaseApiClient<MusicApi>(false) {
                @Override
                public Class<MusicApi> getType() {
                    return MusicApi.class;
                }
            }.getApi();
        }
        return http;
    }

    @Override
    public Observable<List<MusicNavData>> fetchMusicCategories() {
        return call(new MusicMenuRequest()).map(rsp -> {
            List<MusicNavData> navs = new ArrayList<>();
            // A response with no menu gives an empty category list rather than an error.
            if (rsp.vMenu != null) {
                for (MusicMenu menu : rsp.vMenu) {
                    MusicNavData nav = new MusicNavData();
                    nav.id = menu.iType;
                    nav.name = menu.sName;
                    // the menu names no icon: the nav header shows its default one
                    nav.iconUrl = "";
                    navs.add(nav);
                }
            }
            return navs;
        });
    }

    @Override
    public Observable<MusicListData> queryMusicList(int type, long offset, int pageSize, String sign) {
        // the collected list (the user's, by the sign) is collected music throughout
        Observable<MusicListData> list = call(new MusicListRequest(type, offset, sign)).map(rsp -> listOf(rsp.vMusic, rsp.lNextBeginId,
                type == MusicCollectionViewModel.TYPE_COLLECTION));
        // Collected lists already mark every track, and without a sign there is no user whose
        // collections could be looked up, so those pages are returned as they are.
        if (type == MusicCollectionViewModel.TYPE_COLLECTION || TextUtils.isEmpty(sign)) {
            return list;
        }
        // another list marks what the sign's user collected; unmarked when the collected list can't be had
        return list.zipWith(collectedIds(sign, 0, new HashSet<>()).onErrorReturnItem(new HashSet<>()), (data, ids) -> {
            // zipWith pairs the page with the full id set; for example, a page holding ids 5 and 7
            // with collected ids {7, 9} marks only 7.
            for (MusicListData.MusicInfoView view : data.musicInfoViews) {
                view.isCollection = ids.contains(view.getMusicId());
            }
            return data;
        });
    }

    /** ids with the ids of the music the sign's user collected: the collected list from beginId to its end. */
    private Observable<Set<Long>> collectedIds(String sign, long beginId, Set<Long> ids) {
        // Each page's ids go into the same set, and concatMap asks for the next page from this
        // page's nextCursor only after this one arrives; the set is emitted once a page reports
        // isEnd. With TYPE_COLLECTION, queryMusicList returns the plain list, so this recursion
        // never zips again.
        return queryMusicList(MusicCollectionViewModel.TYPE_COLLECTION, beginId, 0, sign).concatMap(page -> {
            for (MusicListData.MusicInfoView view : page.musicInfoViews) {
                ids.add(view.getMusicId());
            }
            return page.isEnd ? Observable.just(ids) : collectedIds(sign, page.nextCursor, ids);
        });
    }

    @Override
    public Observable<MusicInfoDataResult> getMusicView(long musicId) {
        return http().getMusicView(musicId);
    }

    /** No server function lists music by tag. */
    @Override
    public Observable<MusicListData> queryMusicListByTag(long musicId, String tag, int pageSize) {
        return Observable.error(new UnsupportedOperationException("music by tag"));
    }

    /** searchMusic answers every match at once, so the list ends with it. */
    @Override
    public Observable<MusicListData> searchMusicList(String keyword, long offset, int pageSize) {
        return call(new SearchMusicTask(keyword)).map(rsp -> listOf(rsp.vMusic, -1, false));
    }

    @Override
    public Observable<HttpResult<CollectResult>> collectMusic(long musicId, int action, String sign) {
        // Collecting is sent over HTTP with the caller's sign; the WUP client takes no part.
        return http().collectMusic(musicId, action, sign);
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> call(WupRequest<T> request) {
        return WupClient.request(request).map(response -> {
            // The result is looked up by the request's own class, so each request type yields its
            // own response type T.
            T result = response.getResult((Class<WupRequest<T>>) request.getClass());
            // A non-success code and a missing result both become an IOException named after the
            // request class, which the Observable emits as an error instead of a value.
            if (response.getCode() != ResponseCode.SUCCESS || result == null) {
                throw new IOException(request.getClass().getSimpleName() + ": " + response.getCode());
            }
            return result;
        });
    }

    /** A next begin id below 0 ends the list. */
    private static MusicListData listOf(List<Music> musics, long nextBeginId, boolean collected) {
        MusicListData data = new MusicListData();
        // The list is never null: it stays empty when musics is null.
        data.musicInfoViews = new ArrayList<>();
        if (musics != null) {
            for (Music m : musics) {
                MusicStoreInfoData info = new MusicStoreInfoData();
                info.id = m.iId;
                info.name = m.sName;
                info.singer = m.sSinger;
                info.imgUrl = m.sPicUrl;
                info.musicUrl = m.sMusicUrl;
                info.musicDuration = m.iDuration;
                info.musicSize = m.iSize;
                info.musicMd5 = m.sMD5;
                // Every track gets the same collected flag, which is true only for the collected
                // list.
                data.musicInfoViews.add(new MusicListData.MusicInfoView(collected, info));
            }
        }
        data.nextCursor = nextBeginId;
        // For example, nextBeginId 120 gives nextCursor 120 and isEnd false, so the next page is
        // asked for from 120; -1 gives isEnd true.
        data.isEnd = nextBeginId < 0;
        return data;
    }

    /**
     * getMusicList: a page of a category's music after beginId (0 for the first page); the sign
     * (the logged-in user's token) goes as the user's access token.
     */
    static class MusicListRequest extends BaseRequest<MusicListRsp> {
        private final int type;
        private final long beginId;
        private final String sign;

        MusicListRequest(int type, long beginId, String sign) {
            this.type = type;
            this.beginId = beginId;
            this.sign = sign;
        }

        @Override
        public void prepare(RequestInfo requestInfo) {
            // The base request fills its part first; the lines below then name the function and
            // add this request's parameter.
            super.prepare(requestInfo);
            requestInfo.funcName = "getMusicList";
            MusicListReq req = new MusicListReq();
            req.tId = new UserId();
            // The user id and version come from the base request's user, but the access token is
            // replaced with the sign.
            req.tId.lUid = getUserId().lUid;
            req.tId.sVersion = getUserId().sVersion;
            req.tId.sAccessToken = sign;
            req.iType = type;
            req.lBeginId = beginId;
            // The request goes under the key tReq, and decode reads the answer under tRsp.
            requestInfo.putParam("tReq", req);
        }

        @Override
        protected MusicListRsp decode(DataFrom dataFrom, int ret, UniPacket uniPacket) {
            // Only a present packet with ret of 0 or more is decoded; otherwise null goes back,
            // and call() reports that as an IOException.
            if (uniPacket != null && ret > -1) {
                return uniPacket.getByClass("tRsp", new MusicListRsp());
            }
            return null;
        }
    }
}
