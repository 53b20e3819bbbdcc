package com.yy.hiidostatis.track;

import android.content.Context;

import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.inner.util.log.L;

import org.json.JSONObject;

/*
 * Stand-in for the Hiido statistics SDK (com.yy.hiidostatis), which can't be had here: the data track trigger. It asks for the track config and logs
 * the trigger.
 * It records nothing remote.
 */
public enum DataTrack {
    instance;

    public interface IDataTrackListener {
        JSONObject getConfig(String appkey, long uid, String configType);
    }

    private volatile StatisOption option;
    private volatile IDataTrackListener listener;

    public void init(Context context, StatisOption option, IDataTrackListener listener) {
        this.option = option;
        this.listener = listener;
    }

    public void triggerTrack(boolean force) {
        IDataTrackListener l = listener;
        StatisOption o = option;
        if (l == null || o == null) {
            return;
        }
        JSONObject config = l.getConfig(o.getAppkey(), 0, "track");
        L.brief("data track trigger (force %b), config %s", force, config);
    }
}
