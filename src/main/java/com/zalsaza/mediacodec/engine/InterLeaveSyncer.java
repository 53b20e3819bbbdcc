package com.zalsaza.mediacodec.engine;

import com.bytedance.bdtracker.Logger;
import com.zalsaza.api.common.SampleType;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * mux audio and video stream in sync: if a stream is much faster than another one, then we sleep current stream to wait another one output.
 *
 */
public class InterLeaveSyncer {
    // Maximum dts gap between audio and video before the faster stream is blocked.
    private static long sBlockInterleaveDeltaMs = 3000;

    private AtomicBoolean mEnable = new AtomicBoolean(false);

    public static class InterleaveStreamChecker {
        private SampleType mSampleType;

        public InterleaveStreamChecker(InterLeaveSyncer syncer, SampleType type) {
            mSyncer = syncer;
            mSampleType = type;
        }

        public InterLeaveSyncer mSyncer = null;

        private long mLastPassedDts = 0;
        // Fast path is used to find the current delta deritive between audio and video
        // enable fast path for a whlie until there is other sync work done.
        private long mFastPathDuation = 0;
        private long mFastPathDtsBegin = 0;

        private boolean mStoped = false;

        /**
         * This does nothing until enableSync(true) is called. It may block the calling thread only
         * on the slow path.
         */
        public void check() {
            if (!mSyncer.mEnable.get()) {
                return;
            }

            // The check is skipped while this stream's own dts stays within mFastPathDuation of
            // the dts where the fast path began. A begin value of 0 leaves it off, so a fast path
            // started at dts 0 does not take effect.
            if (mFastPathDtsBegin != 0 && mFastPathDuation != 0
                    && Math.abs(mLastPassedDts - mFastPathDtsBegin) < mFastPathDuation) {
                return;
            }
            // A positive delta means this stream is ahead of the other by that many ms. When the
            // other stream has ended, the value is -100000, which takes the fallback path below
            // and never blocks.
            long delta = mSyncer.getOutputDelta(mSampleType);
            // For fast path, will try to remedy for once and then immediately pass to increase encoder input speed.
            if (delta < sBlockInterleaveDeltaMs && delta >= 0) {
                // The allowed run is whatever is left of the block gap. For example, with
                // delta=1000 this stream passes unchecked for its next 2000 ms of dts.
                mFastPathDuation = sBlockInterleaveDeltaMs - delta;
                mFastPathDtsBegin = mLastPassedDts;
                Logger.log(this, "[mux] InterleaveStreamCheck passed, delta=" + delta + " sampleType=" + mSampleType);
                return;
            }

            // For slow path, will try to perform sync work, it is slow since we will sleep current thread.
            if (delta >= sBlockInterleaveDeltaMs) {
                // sync before put to next step only if the gap reaches the block delta.
                int retry = 0;
                while (true) {
                    try {
                        // Each wait is 20 ms, and the loop gives up after 11 tries, about 220 ms,
                        // even if the gap has not closed. An interrupt is swallowed and the loop
                        // keeps going.
                        Thread.sleep(20);
                        Logger.log(this, "[mux] InterleaveStreamCheck sleep sampleType=" + mSampleType);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Sleep until some frames are outputed so to remedy the interleave quality between audio and video.
                    if (mSyncer.getOutputDelta(mSampleType) < sBlockInterleaveDeltaMs / 3) {
                        break;
                    }
                    // if variable has changed, we should return.
                    retry++;
                    if (retry > 10 || !mSyncer.mEnable.get() || mStoped) {
                        break;
                    }
                }
                // Clearing both values forces a full check on the next sample after a wait.
                mFastPathDuation = 0;
                mFastPathDtsBegin = 0;
                return;
            }

            // For unusual path, this is an error path.
            Logger.log(this, "[mux] InterleaveStreamCheck slow sampleType=" + mSampleType);
            // This is reached for negative deltas, when this stream is behind or the other has
            // ended. It lets the stream pass without checking for a full block gap of its own dts.
            mFastPathDuation = sBlockInterleaveDeltaMs;
            mFastPathDtsBegin = mLastPassedDts;
        }

        /**
         * This must be called with each passed sample's dts, or the fast-path window never
         * advances.
         */
        public void setLastDts(long lastDtsMs) {
            mLastPassedDts = lastDtsMs;
        }

        public void stop() {
            mStoped = true;
        }
    }

    private AtomicLong mOutputLastAudioDts = new AtomicLong(0);
    private AtomicLong mOutputLastVideoDts = new AtomicLong(0);
    private AtomicLong mOutputInterleaveDelta = new AtomicLong(0);

    private AtomicLong mInputLastAudioDts = new AtomicLong(0);
    private AtomicLong mInputLastVideoDts = new AtomicLong(0);
    private AtomicLong mInputInterleaveDelta = new AtomicLong(0);

    private AtomicBoolean mAudioEndOfStream = new AtomicBoolean(false);
    private AtomicBoolean mVideoEndOfStream = new AtomicBoolean(false);

    public InterleaveStreamChecker createStreamChecker(SampleType type) {
        return new InterleaveStreamChecker(this, type);
    }

    public void enableSync(boolean enable) {
        mEnable.set(enable);
        Logger.log(this, "[mux] enableSync, enable=" + enable);
    }

    /**
     * The stored delta is video minus audio, so audio gets it negated, and positive always means
     * the caller is ahead. -100000 means the other stream has ended.
     */
    public long getInputDelta(SampleType sampleType) {
        long delta = -100000;
        if (sampleType == SampleType.AUDIO) {
            // video finished, we can freely let audio output
            if (mVideoEndOfStream.get()) {
                return -100000;
            }
            // video not finished, we protect interleave only when real-delta is positive.
            delta = 0 - mInputInterleaveDelta.get();
            return delta;
        } else {
            if (mAudioEndOfStream.get()) {
                return -100000;
            }
            delta = mInputInterleaveDelta.get();
            return delta;
        }
    }

    public long getOutputDelta(SampleType sampleType) {
        long delta = -100000;
        if (sampleType == SampleType.AUDIO) {
            // video finished, we can freely let audio output
            if (mVideoEndOfStream.get()) {
                return -100000;
            }
            // video not finished, we protect interleave only when real-delta is positive.
            delta = 0 - mOutputInterleaveDelta.get();
            return delta;
        } else {
            if (mAudioEndOfStream.get()) {
                return -100000;
            }
            delta = mOutputInterleaveDelta.get();
            return delta;
        }
    }

    /**
     * Sample types other than AUDIO and VIDEO are ignored.
     */
    public void setEndOfStream(SampleType sampleType) {
        if (sampleType == SampleType.AUDIO) {
            mAudioEndOfStream.set(true);
        } else if (sampleType == SampleType.VIDEO){
            mVideoEndOfStream.set(true);
        }
    }

    public void setInputLastDts(SampleType sampleType, long dtsMs) {
        if (sampleType == SampleType.AUDIO) {
            mInputLastAudioDts.set(dtsMs);
        } else if (sampleType == SampleType.VIDEO){
            mInputLastVideoDts.set(dtsMs);
        }
        // The stream that has not reported yet still counts as 0, so the first deltas measure
        // against 0.
        mInputInterleaveDelta.set(mInputLastVideoDts.get() - mInputLastAudioDts.get());
    }

    public void setOutputLastDts(SampleType sampleType, long dtsMs) {
        if (sampleType == SampleType.AUDIO) {
            mOutputLastAudioDts.set(dtsMs);
        } else if (sampleType == SampleType.VIDEO){
            mOutputLastVideoDts.set(dtsMs);
        }
        mOutputInterleaveDelta.set(mOutputLastVideoDts.get() - mOutputLastAudioDts.get());
    }
}
