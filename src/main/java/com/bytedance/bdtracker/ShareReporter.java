/*
 * Reports a share of a moment to the server as a fire-and-forget request. The static share methods
 * build a request and run it network-only. prepare fills in the servant and function names and
 * puts a ShareMomentReq under the param "tReq". decode turns the reply into 1 on success or null
 * on failure, and the callback only logs the result code.
 */
package com.bytedance.bdtracker;

import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.ShareMomentReq;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.LogUtil;

public class ShareReporter extends WupRequest<Integer> {

    private final long momId;
    private final int shareTo;
    private final int momSrc;

    public ShareReporter(long momId, int shareTo, int momSrc) {
        this.momId = momId;
        this.shareTo = shareTo;
        this.momSrc = momSrc;
    }

    @Override
    public void prepare(WupRequestInfo info) {
        info.servantName = "zbui";
        info.funcName = "shareMoment";

        ShareMomentReq req = new ShareMomentReq();
        req.lMomId = momId;
        req.iShareTo = shareTo;
        req.tId = CommonUtils.buildUserId(true);
        req.iMomSrc = momSrc;

        info.addParam("tReq", req);
    }

    @Override
    protected Integer decode(DataFrom from, int resultCode, UniPacket packet) {
        // Any negative result code or a missing packet counts as failure; the value 1 only signals
        // success.
        if (packet == null || resultCode <= -1) {
            return null;
        }
        return 1;
    }

    public static void share(long momId, int shareTo) {
        // The source defaults to 0 when the caller gives none.
        share(momId, shareTo, 0);
    }

    public static void share(long momId, int shareTo, int momSrc) {
        Wup.newTaskWithoutTag(new ShareReporter(momId, shareTo, momSrc)).execute(CachePolicy.ONLY_NET
                , new ResultCallback() {
                    @Override
                    public void onResult(WupResponse response) {
                        if (response == null) {
                            return;
                        }

                        LogUtil.logDebug("ShareMoment:"
                                + response.getResultCode(ShareReporter.class));
                    }
                });
    }
}
