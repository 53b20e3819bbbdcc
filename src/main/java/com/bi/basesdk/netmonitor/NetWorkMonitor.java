/*
 * Broadcast receiver that turns connectivity broadcasts into NetWorkEvent objects and passes them
 * to Sly.Companion.postMessage. Each broadcast reads the active NetworkInfo. With a network
 * present, it posts an event at once carrying the previous and current type. With no active
 * network, it schedules a delayed event, and any later broadcast that finds a network cancels it.
 * Callers must run doInit before broadcasts arrive, because the handler and disconnectRunnable are
 * created only there. unInit cancels the pending event and drops the handler.
 */
package com.bi.basesdk.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.bdtracker.Sly;
import com.yy.mobile.util.log.MLog;

public class NetWorkMonitor extends BroadcastReceiver {

    private static final int INVALID_NET_WORK_TYPE = -1;
    private static final int NET_WORD_STATUS_CONNECTED = 0;
    private static final int NET_WORD_STATUS_CONNECTING = 1;
    private static final int NET_WORD_STATUS_DISCONNECTED = 2;
    private static final int NET_WORD_STATUS_INVALID = -1;
    /**
     * Milliseconds to wait after losing the active network before reporting it, so a quick
     * reconnect never produces a disconnect event.
     */
    private static final int DELAY_FOR_NET_DISCONNECT = 2000;
    protected static final String TAG = "NetWorkMonitor";

    private ConnectivityManager connectivityManager;
    private Handler handler;
    /**
     * Type seen on the last broadcast that had an active network. It is reset to -1 when the
     * network disappears.
     */
    private int preNetWorkType = INVALID_NET_WORK_TYPE;
    /**
     * Grows by one per posted event and is stamped into NetWorkEvent.order.
     */
    private int eventCount = 0;
    public NetWorkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 将系统的网络状态进行转换
     * @param networkInfo
     * @return
     */
    private int getNetWorkState(NetworkInfo networkInfo) {
        // Checks run in order of precedence. An unavailable network is disconnected even if it
        // reports connected, and connecting is reached only when not already connected.
        if (!networkInfo.isAvailable()) {
            MLog.info(TAG, "activeNetworkInfo is not available");
            return NET_WORD_STATUS_DISCONNECTED;
        } else if (networkInfo.isConnected()) {
            MLog.info(TAG, "activeNetworkInfo isConnected");
            return NET_WORD_STATUS_CONNECTED;
        } else if (networkInfo.isConnectedOrConnecting()) {
            MLog.info(TAG, "activeNetworkInfo isConnecting");
            return NET_WORD_STATUS_CONNECTING;
        }else{
            MLog.info(TAG, "activeNetworkInfo disConnected");
            return NET_WORD_STATUS_DISCONNECTED;
        }
    }
    /**
     * 将系统的网络类型进行转换
     * @param networkInfo
     * @return
     */
    private int getNetWorkType(NetworkInfo networkInfo) {
        return networkInfo.getType();
    }

    /**
     * Removing before posting restarts the 2000 ms window. Repeated no-network broadcasts
     * therefore yield at most one delayed event.
     */
    private void handleDisConnectEvent() {
        handler.removeCallbacks(disconnectRunnable);
        handler.postDelayed(disconnectRunnable, DELAY_FOR_NET_DISCONNECT);
    }
    private void handleOtherNetWorkEvent(int state,int preNetWorkType,int netWorkType) {
        // A broadcast that finds a network cancels any pending disconnect report before posting
        // its own event.
        handler.removeCallbacks(disconnectRunnable);
        postNetWorkEvent(state, preNetWorkType, netWorkType);
    }

    private void postNetWorkEvent(int state, int preNetWorkType, int netWorkType) {
        NetWorkEvent event = new NetWorkEvent();
        event.state = state;
        event.preNetWorkType = preNetWorkType;
        event.netWorkType = netWorkType;
        event.order = eventCount;
        MLog.info(TAG, "postNetWorkEvent event:"+event);
        Sly.Companion.postMessage(event);
        // Incremented after posting, so the first event carries order 0.
        eventCount ++;
    }

    public void  doInit() {
        // Both the handler and the runnable are created here. onReceive and unInit dereference
        // them.
        handler = new Handler(Looper.getMainLooper());
        // The lambda reads preNetWorkType when it runs, not when posted. It posts state -1 and
        // type -1.
        disconnectRunnable = () -> postNetWorkEvent(NET_WORD_STATUS_INVALID, preNetWorkType, INVALID_NET_WORK_TYPE);
    }

    private Runnable disconnectRunnable;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (connectivityManager == null) {
                MLog.error(TAG, "connectivityManager null");
                return;
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                MLog.info(TAG, "onReceive network state changed activeNetworkInfo == null");
                handleDisConnectEvent();
                // Reset after scheduling, so the next event with a network always reports a type
                // change from -1.
                preNetWorkType = INVALID_NET_WORK_TYPE;
                return;
            }
            int netWorkType = getNetWorkType(activeNetworkInfo);
            int netWorkState = getNetWorkState(activeNetworkInfo);
            MLog.info(TAG, "onReceive network state changed activeNetworkInfo state:"+netWorkState);
            handleOtherNetWorkEvent(netWorkState, preNetWorkType, netWorkType);
            // Updated only after posting, so each event carries the type from the broadcast before
            // it.
            preNetWorkType = netWorkType;
        }
    }

    public void unInit() {
        handler.removeCallbacks(disconnectRunnable);
        // Once this is null, doInit must run again before another connectivity broadcast is
        // handled.
        handler = null;
    }


}
