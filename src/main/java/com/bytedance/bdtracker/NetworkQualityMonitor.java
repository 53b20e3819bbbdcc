/*
 * Keeps a process-wide bandwidth estimate and turns it into a ConnectionQuality level, telling
 * listeners when the level changes. Each transfer reported to onBytesTransferred is converted to
 * kbps and fed into a moving average, which getQuality maps to a level through fixed thresholds. A
 * new level is not applied at once: a differing level first becomes a pending candidate.
 * currentQuality is updated and listeners are called only after enough later samples agree and the
 * average has moved well outside the current level's band. The single instance is created lazily
 * through a holder class.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class NetworkQualityMonitor {

    /**
     * Holds the averaged kbps that both getQuality and shouldSwitchQuality read.
     */
    private final MovingAverage bandwidthEstimator = new MovingAverage(0.05);

    /**
     * changePending, pendingQuality and pendingCount together track a candidate level that has not
     * yet replaced currentQuality.
     */
    private volatile boolean changePending = false;
    private final AtomicReference<ConnectionQuality> currentQuality = new AtomicReference<ConnectionQuality>(ConnectionQuality.UNKNOWN);
    private int pendingCount;
    private AtomicReference<ConnectionQuality> pendingQuality;
    private final ArrayList<QualityListener> listeners = new ArrayList<QualityListener>();

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, once,
     * under class-initialization locking.
     */
    private static class InstanceHolder {

        public static final NetworkQualityMonitor INSTANCE = new NetworkQualityMonitor();
    }

    private NetworkQualityMonitor() {

    }

    public static NetworkQualityMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Based on the kbps, return the network quality
     */
    private ConnectionQuality classify(double kbps) {
        // Bands: below 150 kbps is POOR, 150 up to 550 is MODERATE, 550 up to 2000 is GOOD, 2000
        // and above is EXCELLENT; a negative input means no estimate.
        if (kbps < 0) return ConnectionQuality.UNKNOWN;

        if (kbps < 150.0) {
            return ConnectionQuality.POOR;
        }

        if (kbps < 550.0) {
            return ConnectionQuality.MODERATE;
        }

        if (kbps < 2000.0) {
            return ConnectionQuality.GOOD;
        }

        return ConnectionQuality.EXCELLENT;
    }

    public synchronized ConnectionQuality getQuality() {

        if (bandwidthEstimator == null) {
            return ConnectionQuality.UNKNOWN;
        }

        try {
            // Any failure while reading the average is printed and reported as UNKNOWN.
            return classify(bandwidthEstimator.getAverage());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ConnectionQuality.UNKNOWN;
    }

    private void notifyListeners() {
        try {
            // Each listener receives the current level; an exception from one listener is printed
            // and ends the loop, so the listeners after it are skipped.
            for (int i = 0, z = listeners.size(); i < z; i++) {
                listeners.get(i).onQualityChanged(currentQuality.get());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean shouldSwitchQuality() {
        if (bandwidthEstimator == null) {
            return false;
        }

        try {
            ConnectionQuality currentQuality = this.currentQuality.get();

            double lowKbps = -1, highKbps = -1;

            // Picks the current level's band, with EXCELLENT's top set to Float.MAX_VALUE; UNKNOWN
            // has no band, so a switch away from it is always allowed.
            switch (currentQuality) {
                case POOR:
                    lowKbps = 0;
                    highKbps = 150.0;
                    break;

                case MODERATE:
                    lowKbps = 150.0;
                    highKbps = 550.0;
                    break;

                case GOOD:
                    lowKbps = 550.0;
                    highKbps = 2000.0;
                    break;

                case EXCELLENT:
                    lowKbps = 2000.0;
                    highKbps = Float.MAX_VALUE;
                    break;

                default: return true;
            }

            double overallEstimate = bandwidthEstimator.getAverage();

            // A switch needs the average more than 25% above the band's top or more than 20% below
            // its bottom. Example: at MODERATE (150 to 550), 700 kbps passes because it exceeds
            // 687.5, while 600 does not; 110 passes because it is below 120.
            if (overallEstimate > highKbps) {
                if (overallEstimate > highKbps * 1.25) {
                    return true;
                }
            } else {
                if (overallEstimate < lowKbps * 0.8) {
                    return true;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Notifies the NetworkQualityMonitor of the bandwidth used in a transfer
     */
    public synchronized void onBytesTransferred(long bytesTransferred, long timeMs) {
        try {
            // Bytes per millisecond times 8 is bits per millisecond, which equals kilobits per
            // second. Example: 50,000 bytes in 400 ms gives 125 × 8 = 1000 kbps.
            double kbps = bytesTransferred*1.0/timeMs*8.0;
            // A zero duration makes the double division give infinity or NaN rather than throw, so
            // such samples are dropped here, as are samples under 3 kbps.
            if (timeMs == 0 || kbps < 3.0) {
                return;
            }

            bandwidthEstimator.addMeasurement(kbps);

            ConnectionQuality newQuality = getQuality();

            // The first differing sample only marks a candidate; it is not counted, and nothing
            // switches on this call.
            if (!changePending) {
                if (currentQuality.get() != newQuality) {
                    changePending = true;
                    pendingQuality = new AtomicReference<>(newQuality);
                }
                return;
            }

            ++pendingCount;

            // A sample that disagrees with the candidate clears it and resets the count to 1, so
            // the threshold check below cannot pass on this call.
            if (newQuality != pendingQuality.get()) {
                changePending = false;
                pendingCount = 1;
            }

            // Example: pendingCount starts at 0, so the first candidate can switch on the fifth
            // call after it is marked; after a reset to 1, only four calls are needed.
            if (pendingCount >= 5.0 && shouldSwitchQuality()) {
                changePending = false;
                pendingCount = 1;

                currentQuality.set(pendingQuality.get());

                // Listeners run inside this synchronized method, so they are called while the
                // monitor's lock is held.
                notifyListeners();
            }

        } catch (Throwable e) {
        }
    }

    /**
     * Receives each level change that has actually been applied.
     */
    public interface QualityListener {
        void onQualityChanged(ConnectionQuality newQuality);
    }

}
