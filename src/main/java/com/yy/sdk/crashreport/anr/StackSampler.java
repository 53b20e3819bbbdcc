/*
 * Records the sampled thread's stack in a static ConcurrentHashMap keyed by the sample time in ms.
 * Once the map holds the maximum entries, half of the keys, in iteration order, are dropped before
 * each new sample. The query methods return each entry whose time lies strictly between start and
 * end as "at ..." lines, and getThreadStackEntries wraps each entry in a header and footer with
 * pid and time. The map iterates in hash order, so both the trimming and the returned lists follow
 * no time order.
 */
package com.yy.sdk.crashreport.anr;

import android.os.Process;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

class StackSampler extends AbstractSampler {
    /**
     * Month-day and hour:minute:second.millisecond in the US locale.
     */
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    public static final String SEPARATOR = "\n";
    private final String TAG = "StackSampler";
    private static final int DEFAULT_MAX_ENTRY_COUNT = 200;

    private Thread mCurrentThread;
    /**
     * Static, so every instance shares one store, and the 200 is only the map's initial capacity.
     */
    private static final ConcurrentHashMap<Long, StackTraceElement[]> sStackMap
            = new ConcurrentHashMap<Long, StackTraceElement[]>(DEFAULT_MAX_ENTRY_COUNT);

    private int mMaxEntryCount = DEFAULT_MAX_ENTRY_COUNT;

    StackSampler(Thread thread, long sampleInterval) {
        super(sampleInterval);

        mCurrentThread = thread;
    }

    @Override
    protected void doSample() {
        try {
            // Example: at 200 entries, 100 keys are removed and then one is added, leaving 101.
            // The mMaxEntryCount > 0 check leaves trimming off when the limit is not positive.
            if (sStackMap.size() >= mMaxEntryCount && mMaxEntryCount > 0) {
                int removedSize = mMaxEntryCount / 2;

                Iterator<Long> iterator = sStackMap.keySet().iterator();
                // Keys come in the map's hash order, so the removed samples are not necessarily
                // the oldest.
                while (iterator.hasNext() && removedSize-- > 0) {
                    sStackMap.remove(iterator.next());
                }
            }

            // Two samples in the same millisecond share a key, and the later one replaces the
            // earlier.
            sStackMap.put(System.currentTimeMillis(), mCurrentThread.getStackTrace());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public ArrayList<String> getOriStackEntries(long start, long end) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            StringBuilder sBuilder = new StringBuilder();

            for (Long entryTime : sStackMap.keySet()) {
                // Both bounds are exclusive: with start=1000 and end=2000, entries at 1000 and
                // 2000 are skipped and 1500 is kept.
                if (start >= entryTime || entryTime >= end) {
                    continue;
                }
                StackTraceElement[] traceElements = sStackMap.get(entryTime);
                // The builder is reused and cleared for each entry, so each result string holds
                // one sample.
                sBuilder.delete(0, sBuilder.length());
                if (traceElements != null) {
                    for (StackTraceElement element : traceElements) {
                        sBuilder.append("at ").append(element.toString()).append(SEPARATOR);
                    }
                    result.add(sBuilder.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    public ArrayList<String> getThreadStackEntries(long start, long end) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            StringBuilder header = new StringBuilder();
            StringBuilder sBuilder = new StringBuilder();
            int pid = Process.myPid();
            for (Long entryTime : sStackMap.keySet()) {
                if (start >= entryTime || entryTime >= end) {
                    continue;
                }
                // Null is checked because another thread may have trimmed the key after keySet
                // returned it.
                StackTraceElement[] traceElements = sStackMap.get(entryTime);
                if (traceElements != null) {
                    header.delete(0, header.length());
                    sBuilder.delete(0, sBuilder.length());

                    for (StackTraceElement element : traceElements) {
                        sBuilder.append("at ").append(element.toString()).append(SEPARATOR);
                    }

                    // The Long key goes to Format.format, which takes a Number as epoch
                    // milliseconds.
                    header.append("----- pid " + pid + " " + TIME_FORMATTER.format(entryTime));
                    header.append(SEPARATOR);
                    header.append("Cmd line: com.duowan.mobile");
                    header.append(SEPARATOR);
                    header.append(" tid=1 ");
                    header.append(SEPARATOR);
                    // The pid stands for the thread id because on Linux the main thread's tid
                    // equals the pid.
                    header.append(" sysTid=" + pid + " ");
                    header.append(SEPARATOR);
                    header.append(sBuilder.toString());
                    header.append(SEPARATOR);
                    header.append("----- end " + pid);
                    header.append(SEPARATOR);
                    result.add(header.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }
}
