/*
 * Fixes the request setup path: the framework's configure() always forwards to prepare(), and
 * getUserId() builds the caller id that subclass requests carry.
 */
package com.bytedance.bdtracker;

import com.bi.baseapi.service.login.ILoginService;
import com.bi.basesdk.util.GuidUtil;
import com.bi.musicstore.music.ZCOMM.UserId;
import com.yy.mobile.util.VersionUtil;
import com.yy.network.wup.RequestInfo;
import com.yy.network.wup.WupRequest;

import tv.athena.util.RuntimeInfo;

/**
 * Base of the music store's WUP requests: subclasses fill the request in prepare() and read the
 * answer in decode(); getUserId() gives the ZCOMM user id of the signed-in user (uid 0 when
 * nobody is signed in) with this install's guid and the app version.
 */
public abstract class BaseRequest<T> extends WupRequest<T> {

    /**
     * Final so subclasses can't skip prepare() by overriding configure().
     */
    @Override
    public final void configure(RequestInfo config) {
        prepare(config);
    }

    public void prepare(RequestInfo requestInfo) {
    }

    protected UserId getUserId() {
        UserId id = new UserId();
        ILoginService login = AxisCenter.Companion.getService(ILoginService.class);
        // Without a registered login service the uid falls back to 0.
        id.lUid = login != null ? login.getUid() : 0L;
        id.sGuid = GuidUtil.getGuid();
        id.sVersion = VersionUtil.getLocalName(RuntimeInfo.getSAppContext());
        return id;
    }
}
