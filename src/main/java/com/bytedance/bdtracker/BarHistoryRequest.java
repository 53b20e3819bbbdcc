/*
 * Fetches the user's bar list from the zbui service for a given from-type, and keeps a local
 * history of up to five recently used bars in the cache store under one key. Network calls go
 * through fetchBarList, which runs one request: prepare fills the parameters and decode reads the
 * tRsp reply. History writes go through addBarToHistory, which loads the cached list, moves the
 * bar to the front and saves the list trimmed. containsBar checks a list by bar id.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.BarInfo;
import com.duowan.bi.wup.ZB.BarListReq;
import com.duowan.bi.wup.ZB.BarListRsp;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceInputStream;
import com.ixtebex.lang.db.cache.CacheStore;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;

import java.util.ArrayList;

public class BarHistoryRequest extends WupRequest<BarListRsp> {

    /**
     * Never returns null: with no cached bytes it returns an empty response whose vBarInfo is a
     * new empty list.
     */
    public static BarListRsp loadCachedBarList() {
        BarListRsp userBarInfoRsp = new BarListRsp();
        byte[] ret = CacheStore.getDefault().getBytes("moment_post_history_bar");
        if (ret != null) {
            JceInputStream jceInputStream = new JceInputStream(ret);
            userBarInfoRsp.readFrom(jceInputStream);
        }
        if (userBarInfoRsp.vBarInfo == null) {
            userBarInfoRsp.vBarInfo = new ArrayList<>();
        }
        return userBarInfoRsp;
    }

    private int fromType = 0;

    public BarHistoryRequest(int type) {
        fromType = type;
    }

    @Override
    public void prepare(WupRequestInfo wupRequest) {
        wupRequest.servantName = "zbui";
        wupRequest.funcName = "getBarList";
        BarListReq req = new BarListReq();
        req.iFrom = fromType;
        req.tId = CommonUtils.getUserId();
        wupRequest.addParam("tReq", req);
        // Keyed by from-type, so each type's cached reply is stored separately; for example, type
        // 2 uses getBarList-2.
        wupRequest.cacheKey = "getBarList-" + fromType;
    }

    @Override
    protected BarListRsp decode(DataFrom dataFrom, int result, UniPacket uniPacket) {
        // A negative result code or a missing packet yields null instead of a response.
        if (result > -1 && uniPacket != null) {
            BarListRsp barListRsp = uniPacket.getByClass("tRsp", new BarListRsp());
            return barListRsp;
        }
        return null;
    }

    public static void fetchBarList(int type, ResultCallback callback) {
        Wup.newTaskWithoutTag(new WupRequest[]{new BarHistoryRequest(type)})
                .execute(CachePolicy.ONLY_NET, callback);
    }

    private static void saveTrimmedBarList(BarListRsp rspToSave) {
        if (null != rspToSave && null != rspToSave.vBarInfo) {
            // Trims in place by dropping the last entries, so the caller's list changes too. A
            // null response or a null list saves nothing.
            while(rspToSave.vBarInfo.size() > 5) {
                rspToSave.vBarInfo.remove(rspToSave.vBarInfo.size() - 1);
            }
            CacheStore.getDefault().putBytes("moment_post_history_bar", rspToSave.toByteArray());
        }
    }

    /**
     * 加入最近的列表，本地硬端存储，最近5个
     */
    public static void addBarToHistory(BarInfo saveInfo) {
        if (null != saveInfo) {
            BarListRsp rspToSave = loadCachedBarList();
            if (rspToSave.vBarInfo == null) {
                rspToSave.vBarInfo = new ArrayList<BarInfo>();
            }

            // Only the first entry with the same iBarId is removed, so re-adding a bar moves it to
            // the front. Example: [A,B,C,D,E] plus C gives [C,A,B,D,E]; plus F gives
            // [F,A,B,C,D,E], which is trimmed to [F,A,B,C,D].
            for (int i = 0; i < rspToSave.vBarInfo.size(); i++) {
                final BarInfo barInfo = rspToSave.vBarInfo.get(i);
                if (barInfo.iBarId == saveInfo.iBarId) {
                    rspToSave.vBarInfo.remove(i);
                    break;
                }
            }
            rspToSave.vBarInfo.add(0, saveInfo);
            saveTrimmedBarList(rspToSave);
        }
    }

    /**
     * Matches by iBarId alone and stops at the first hit; an empty list gives false.
     */
    public static boolean containsBar(ArrayList<BarInfo> barInfos, BarInfo barInfo) {
        boolean hasRecord = false;
        for (int i = 0; i < barInfos.size(); i++) {
            final BarInfo recordBar = barInfos.get(i);
            if (recordBar.iBarId == barInfo.iBarId) {
                hasRecord = true;
                break;
            }
        }
        return hasRecord;
    }
}
