/*
 * Holds one process-wide StackSampler that records the main thread's stack. The sampler is created
 * lazily under mStackSamplerLock with a double null check, so concurrent callers share one
 * instance. start(interval) sets the interval and starts sampling only on its first call; later
 * calls, even with other intervals, are ignored. The query methods create the sampler if needed,
 * without starting it.
 */
package com.yy.sdk.crashreport.anr;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class CatonChecker {
    public interface ANRListener {
        void onAppAnr(String tmp);
    }

    public static final String TAG = "CatonChecker";

    public static final long DEFAULT_SAMPLE_INTERVAL = 1000;

    static CatonChecker s_INS = null;

    private StackSampler mStackSampler;
    private boolean mMonitorStarted;
    Object mStackSamplerLock = new Object();

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized CatonChecker getIns() {
        if (s_INS == null) {
            s_INS = new CatonChecker();
        }
        return s_INS;
    }

    CatonChecker() {
        mMonitorStarted = false;
        Log.i(TAG, "caton init, use 2.2.15");
    }

    public ArrayList<String> getOriStackEntries(long start, long end) {
        StackSampler stackSampler = getStackSampler();
        return stackSampler.getOriStackEntries(start, end);
    }

    public StackSampler getStackSampler() {
        if (null == mStackSampler) {
            synchronized (mStackSamplerLock) {
                if (null == mStackSampler) {
                    // Samples the main thread; the 1000 ms given here is replaced by the interval
                    // passed to start().
                    mStackSampler = new StackSampler(Looper.getMainLooper().getThread(), DEFAULT_SAMPLE_INTERVAL);
                }
            }
        }
        return mStackSampler;
    }

    public ArrayList<String> getThreadStackEntries(long start, long end) {
        StackSampler stackSampler = getStackSampler();
        return stackSampler.getThreadStackEntries(start, end);
    }


    public void setSampleInterval(long interval) {
        getStackSampler().setSampleInterval(interval);
    }

    /**
     * ANRDetector's constructor calls this, so only the first detector's interval takes effect.
     */
    synchronized public void start(long interval) {
        if (mMonitorStarted) {
            return;
        }

        mMonitorStarted = true;

        getStackSampler().setSampleInterval(interval);
        getStackSampler().start();
    }
}
