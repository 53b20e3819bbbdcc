/*
 * Logs each stat key at debug level.
 */
package com.yy.flowimage.api;

import android.util.Log;

public class DefaultStatListener implements StatListener {
    @Override
    public void onEvent(String key) {
        Log.d("IStatSrv", "onEvent: key=" + key);
    }
}
