/*
 * Holds the beat and PCM timelines of one track and finds the entry nearest a playback time. Both
 * finders run the same binary search and assume their list is sorted by ascending time.
 */
package com.bi.musicstore.music.repo;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class MusicBeatConfig {

    public final List<BeatInfo> mBeatInfos;
    public final List<PcmInfo> mPcmInfos;

    public MusicBeatConfig(List<BeatInfo> beatInfos, List<PcmInfo> pcmInfos) {
        mBeatInfos = beatInfos;
        mPcmInfos = pcmInfos;
    }

    /**
     * Narrows l and r until they are adjacent with l's time below the target, then prefers an
     * exact left match, then the right entry, then the left, each within 40 of the target. Example
     * with times 0, 100, 200: target 130 ends at l=1, r=2, right is 70 away and left 30, so 100 is
     * returned; target 150 is 50 from both and yields null.
     */
    public BeatInfo findRhythmInfoBeat(long time) {
        int l, r, mid;
        if (mBeatInfos == null || mBeatInfos.isEmpty()) {
            return null;
        }
        // Lists of one or two entries skip the loop, and one entry serves as both left and right.
        l = 0;
        r = mBeatInfos.size() - 1;

        // 二分查找，收缩到相邻的左右两个位置
        while (l + 1 < r) {
            mid = l + (r - l) / 2;
            final int midValue = mBeatInfos.get(mid).time;
            if (midValue < time) {
                l = mid;
            } else if (midValue == time) {
                r = mid;
            } else {
                r = mid;
            }
        }

        BeatInfo leftValue = mBeatInfos.get(l);
        if (leftValue.time == time) {
            return leftValue;
        }
        BeatInfo rightValue = mBeatInfos.get(r);
        if (Math.abs(rightValue.time - time) < 40) {
            return rightValue;
        }
        if (Math.abs(time - leftValue.time) < 40) {
            return leftValue;
        }
        return null;
    }

    /**
     * Same search and 40 tolerance as findRhythmInfoBeat, applied to the PCM samples.
     */
    public PcmInfo findRhythmInfoPcm(long time) {
        int l, r, mid;
        if (mPcmInfos == null || mPcmInfos.isEmpty()) {
            return null;
        }
        l = 0;
        r = mPcmInfos.size() - 1;
        while (l + 1 < r) {
            mid = l + (r - l) / 2;
            final int midValue = mPcmInfos.get(mid).time;
            if (midValue < time) {
                l = mid;
            } else if (midValue == time) {
                r = mid;
            } else {
                r = mid;
            }
        }

        PcmInfo leftValue = mPcmInfos.get(l);
        if (leftValue.time == time) {
            return leftValue;
        }
        PcmInfo rightValue = mPcmInfos.get(r);
        if (Math.abs(rightValue.time - time) < 40) {
            return rightValue;
        }
        if (Math.abs(time - leftValue.time) < 40) {
            return leftValue;
        }
        return null;
    }
}
