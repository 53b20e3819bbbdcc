/*
 * Keeps a persistent map from an original draft's owner and id to the id of the copy that replaced
 * it, with one CommonPref key per draft. Both methods are synchronized on the one lazily created
 * instance.
 */
package com.bi.minivideo.opt;

import com.bi.basesdk.LazyHolder;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.Locale;

public class DraftTransfer {

    private static LazyHolder<DraftTransfer> instanceHolder = new LazyHolder<DraftTransfer>() {
        @Override
        protected DraftTransfer create() {
            return new DraftTransfer();
        }
    };

    public static DraftTransfer getInstance() {
        return instanceHolder.get();
    }

    private DraftTransfer() {
    }

    synchronized void recordTransfer(LocalVideo video, LocalVideo originVideo) {
        String key = String.format(Locale.US, "draft_transfer_%s_%s", originVideo.owner, originVideo.id);
        MLog.info("DraftTransfer", "Key: %s Value: %s", key, video.id);

        CommonPref.instance().putLong(key, video.id);
    }

    /**
     * Returns -1 when nothing was recorded. The long owner formats like the string owner, so owner
     * "0" with id 5 reads key draft_transfer_0_5.
     */
    public synchronized long getTransferId(long owner, long id) {
        String key = String.format(Locale.US, "draft_transfer_%s_%s", owner, id);

        return CommonPref.instance().getLong(key, -1);
    }

}
