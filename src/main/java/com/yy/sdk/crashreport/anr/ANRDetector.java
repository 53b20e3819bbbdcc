/*
 * Polls the system once a second for process error states and reports when this process is flagged
 * as not responding. A Timer thread runs detectANR, which stays idle while mHasDetected is true.
 * That flag starts true, is cleared by start(), and is set again on each report, so every
 * detection pauses polling until start() is called again. The constructor also starts the shared
 * CatonChecker stack sampling with the given interval, and reports are at least one minute apart.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.yy.sdk.crashreport.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ANRDetector {
    public static Object mlock = new Object();
    private static final String TAG = "ANRDetector";

    public interface ANRListener {
        void onANRDetected(final ActivityManager.ProcessErrorStateInfo aei);
    }

    private Context mContext = null;
    private ANRListener mANRListener = null;
    private boolean mHasDetected = true; // initially true, wait for start()
    private Timer mTimer;
    /**
     * Time in ms of the last reported ANR; starting at zero lets the first qualifying entry pass
     * the interval check.
     */
    private long sLastAnrTime = 0;
    /**
     * Minimum gap between two reports: 60000 ms.
     */
    private long MIN_INTERVAL = 1000 * 60;

    public ANRDetector(Context context, ANRListener l, long interval) {
        mContext = context;
        mANRListener = l;


        mTimer = new Timer();
        CatonChecker.getIns().start(interval);
        // The first run is immediate, then one every 1000 ms on the Timer's own background thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                detectANR();
            }
        }, 0, 1000);

    }

    private void detectANR() {
        try {
            // Set until start() is called and again after each detection, so most ticks end here.
            if (mHasDetected) {
                return;
            }
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }
            List<ActivityManager.ProcessErrorStateInfo> processes = am.getProcessesInErrorState();
            if (processes == null) {
                return;
            }

            for (ActivityManager.ProcessErrorStateInfo aei : processes) {
                // Only entries for this pid with the NOT_RESPONDING condition count; crash entries
                // and other processes are skipped.
                if (aei.pid != Process.myPid() || aei.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    continue;
                }

                long time = System.currentTimeMillis();
                // Returns without updating the timestamp, e.g. last report at 100000 and now
                // 130000 gives 30000 < 60000, so nothing is reported.
                if (time - sLastAnrTime < MIN_INTERVAL) {
                    return;
                }
                sLastAnrTime = time;
                // Set before calling the listener so later timer ticks return early while the
                // report is handled.
                if (!mHasDetected) {
                    mHasDetected = true;
                    Log.e(TAG, "process error: " + aei.condition + ", pid: " + aei.pid + ", name: " + aei.processName
                            + "msg: " + aei.shortMsg);

                    // ANR detected
                    if (null != mANRListener) {
                        mANRListener.onANRDetected(aei);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Arms detection; ANRReport calls it at start-up and from each report callback.
     */
    public void start() {
        mHasDetected = false;
    }
}
