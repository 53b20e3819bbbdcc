/*
 * Receives raw event strings, parses each into OFEventCallback only to read its id, and forwards
 * the effect id, that event id and the untouched raw string to the registered EventListener. Blank
 * input and a null parse result end the call after logging.
 */
package com.yy.bi.videoeditor.elbedex;

import androidx.annotation.Keep;

import com.bi.utils.GsonUtil;
import com.dralavo.commonutil.util.StringUtils2;
import com.zalsaza.api.common.EventCallback;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

@DontProguardClass
@Keep
public class OFEventCallBackManager implements EventCallback {
    private static final String TAG = "OFEventCallBackManager";

    /**
     * Stays at -1 until setEffectID is called; events are forwarded only for a positive value, so
     * 0 blocks them too.
     */
    int effectID = -1;
    public static interface EventListener {
        void onEffectEvent(int effectID, int eventID, String message);
    }

    public EventListener mListener;

    @Override
    public void onEvent(String arg) {
        MLog.debug(TAG, "onEvent :" + arg);
        if (StringUtils2.isBlank(arg)) {
            return;
        }
        OFEventCallback event = GsonUtil.fromJson(arg, OFEventCallback.class);

        if (event == null) {
            return;
        }
        // Both a listener and a positive effect id are needed; otherwise the parsed event is
        // dropped without notice.
        if (mListener != null && effectID > 0) {
            mListener.onEffectEvent(effectID, event.id, arg);
        }
    }


    public void setEffectID(int name) {
        effectID = name;
    }


    public void setListener(EventListener l) {
        mListener = l;
    }


}
