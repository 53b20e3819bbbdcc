/*
 * Serves WUP requests from a local byte cache, and stores network reply packets in that cache.
 * fetchCached builds a response on the io scheduler, marks it as a cache success, and hands each
 * request its cached packet or null. store is called by the network source after a reply; it
 * encodes the packet and saves it. Reads and writes share one key, servantName_funcName_cacheKey,
 * so an entry is found only when all three fields match the ones used when it was written.
 */
package com.yy.network.wup;

import android.text.TextUtils;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.db.cache.CacheStore;
import com.yy.network.util.DataFrom;

import io.reactivex.Observable;

public class CacheDataSource extends WupDataSource<WupResponse> {
  public Observable<WupResponse> fetchCached(WupRequest<?>... requests) {
    return Observable.just(requests)
        .observeOn(Schedulers.io())
        .map(new Function<WupRequest<?>[], WupResponse>() {
          @Override public WupResponse apply(WupRequest<?>[] requests) throws Exception {
            WupResponse response = buildResponse(requests);
            DataFrom cache = DataFrom.Cache;
            // The code is SUCCESS even when some or all entries are missing or fail to decode,
            // because each such request simply receives a null packet.
            response.code = ResponseCode.SUCCESS;
            response.from = cache;
            for (WupRequest<?> request : requests) {
              request.handlePacket(cache, readCache(request.info));
            }
            return response;
          }
        });
  }

  @Override public void store(RequestInfo info, int code, UniPacket packet) {
    writeCache(info, code, packet);
  }

  // 从BD 中读取缓存, 目前没有做过期
  private UniPacket readCache(RequestInfo info) {
    if (TextUtils.isEmpty(info.cacheKey)) return null;
    String servantName = info.servantName;
    String funcName = info.funcName;
    String cacheKey = info.cacheKey;
    byte[] response = CacheStore.getDefault().getBytes(servantName + "_" + funcName + "_" + cacheKey);
    if (response == null) {
      return null;
    } else {
      try {
        UniPacket uniPacket = new UniPacket();
        uniPacket.setEncodeName("UTF-8");
        uniPacket.decode(response);
        return uniPacket;
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
  }

  private boolean writeCache(RequestInfo info, int code, UniPacket uniPacket) {
    // A missing cacheKey, a negative code or a null packet skips the write and returns false. For
    // example, servant "a", func "b" and key "c" store under "a_b_c".
    if (TextUtils.isEmpty(info.cacheKey) || code < 0 || uniPacket == null) return false;
    String servantName = info.servantName;
    String funcName = info.funcName;
    String cacheKey = info.cacheKey;
    byte[] data = uniPacket.encode();
    return CacheStore.getDefault().putBytes(servantName + "_" + funcName + "_" + cacheKey, data);
  }
}
