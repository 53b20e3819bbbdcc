package com.duowan.bi.tool;

import com.bytedance.bdtracker.SplashStore;
import com.bytedance.bdtracker.SplashRequest;
import com.duowan.bi.entity.Splash;
import com.duowan.bi.wup.ZB.SplashRsp;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResponseCode;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupResponse;

import java.util.ArrayList;

/**
 * Prunes stale splash records, then asks the server for the current splash and stores any valid
 * result.
 */
final class SplashFetchTask implements Runnable {
    SplashFetchTask() {
    }

    @Override
    public void run() {
        // The time is in epoch seconds, cast to int to match the stored begin and end times.
        int current = (int) (System.currentTimeMillis() / 1000L);
        ArrayList<Splash> data = SplashStore.getStale(current);
        SplashUtils.deleteStaleSplash(data);

        Splash splash = SplashUtils.fetchCurrentSplash();
        // md5 stays empty when no splash is stored. As written, it is not sent with the request.
        String md5 = "";
        if (null != splash) {
            md5 = splash.sMd5;
        }
        WupRequest reqHomePage = null;
        Wup.newTaskWithoutTag(reqHomePage, new SplashRequest()).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(WupResponse rsp) {
                // A null network response ends the task quietly. The existing splash is kept.
                if (ResponseCode.ERR_NET_NULL == rsp.getCode()) {
                    return;
                }

                int ret = rsp.getResultCode(SplashRequest.class);
                // Any result code of zero or above counts as success.
                if (ret > -1) {
                    SplashRsp value = rsp.getResult(SplashRequest.class);
                    if (null != value) {
                        Splash splash = Splash.newInstance(value);
                        if (null != splash)
                            SplashUtils.saveSplash(splash);
                    }
                }

            }
        });

    }
}
