/*
 * Holds a song's beat and PCM timelines and finds the entry within 40 time units of a query time.
 * The two finders share the same algorithm, one per list. Both assume their list is sorted by
 * ascending time. A null or empty list yields null.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class MusicBeatConfig {
    public final List<BeatInfo> mBeatInfos;
    public final List<PcmInfo> mPcmInfos;

    public MusicBeatConfig(List<BeatInfo> beatList, List<PcmInfo> pcmList) {
        mBeatInfos = beatList;
        mPcmInfos = pcmList;
    }

    /**
     * A binary search narrows the range to two adjacent entries, low and high, around the query
     * time. The exact match on low is checked first. After that, high wins whenever it lies within
     * 40, even if low is closer: for times 100 and 130 and a query of 110, high is 20 away, so 130
     * is returned. Worked example: times [0,100,200,300], query 190. Step one: middle 1 (100<190),
     * so low=1. Step two: middle 2 (200>=190), so high=2. deltaHigher is 10, so 200 is returned.
     */
    public BeatInfo findRhythmInfoBeat(long time) {
        if (mBeatInfos == null || mBeatInfos.isEmpty()) {
            return null;
        }

        int low = 0;
        // With one element, low and high are both 0 and the loop never runs. With two, the loop is
        // skipped and those two are compared directly.
        int high = mBeatInfos.size() - 1;
        // 二分查找两块区域
        while (low + 1 < high) {
            int middle = low + (high - low) / 2;
            long middleTime = mBeatInfos.get(middle).time;

            if (middleTime < time) {
                // 舍弃lower区域
                low = middle;
            } else {
                // 舍弃higher区域
                high = middle;
            }
        }

        BeatInfo minBeatInfo = mBeatInfos.get(low);
        if (minBeatInfo.time == time) {
            return minBeatInfo;
        }

        BeatInfo maxBeatInfo = mBeatInfos.get(high);
        long deltaLower = Math.abs(time - minBeatInfo.time);
        long deltaHigher = Math.abs(maxBeatInfo.time - time);

        // Strict tolerance, so a gap of exactly 40 does not match.
        long diff = 40;
        if (deltaHigher < diff) {
            return maxBeatInfo;
        }
        if (deltaLower < diff) {
            return minBeatInfo;
        }
        return null;
    }

    /**
     * Same search as findRhythmInfoBeat, applied to the PCM list.
     */
    public PcmInfo findRhythmInfoPcm(long time) {
        if (mPcmInfos == null || mPcmInfos.isEmpty()) {
            return null;
        }

        int low = 0;
        int high = mPcmInfos.size() - 1;
        // 二分查找两块区域
        while (low + 1 < high) {
            int middle = low + (high - low) / 2;
            long middleTime = mPcmInfos.get(middle).time;

            if (middleTime < time) {
                // 舍弃lower区域
                low = middle;
            } else {
                // 舍弃higher区域
                high = middle;
            }
        }

        PcmInfo minBeatInfo = mPcmInfos.get(low);
        if (minBeatInfo.time == time) {
            return minBeatInfo;
        }

        PcmInfo maxBeatInfo = mPcmInfos.get(high);
        long deltaLower = Math.abs(time - minBeatInfo.time);
        long deltaHigher = Math.abs(maxBeatInfo.time - time);

        long diff = 40;
        if (deltaHigher < diff) {
            return maxBeatInfo;
        }
        if (deltaLower < diff) {
            return minBeatInfo;
        }
        return null;
    }
}
