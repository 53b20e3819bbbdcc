/*
 * Builds a bitrate-level table and H265 settings from remote config, falling back to built-in
 * values when the config is missing. The inner CatonRecorder tracks one playback session: when
 * playback and buffering started, and how long each buffering lasted. At session end it averages
 * those samples into a CatonResultBean and pushes it onto the factory's shared list. That list is
 * trimmed to maxResultSize and kept newest first.
 */
package com.video.yplayer.player;

import com.bi.basesdk.config.ConfigHelper;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.ArrayList;
import java.util.List;

public class CatonDetectorFactory {
    private static final String TAG = "CatonDetectorFactory";
    /**
     * Shared by all instances; caps how many results catonResultBeans keeps, so with 1 only the
     * newest session survives.
     */
    public static int maxResultSize = 1;

    public List<BitrateLevelBean> bitrateLevels = new ArrayList<>();
    /**
     * Minimum session length, in milliseconds, for a session's samples to be averaged and stored.
     */
    public static int catonThresholdMs = 1500;
    public boolean enableH265;
    public int maxEnableH265Bitrate = 4000;

    public int highBitrateTestValue = 0;
    /**
     * Newest result first; recorders of this factory insert at index 0 and trim from the tail.
     */
    private List<CatonResultBean> catonResultBeans = new ArrayList<>();
    /**
     * Buffering intervals of this many milliseconds or fewer are not recorded.
     */
    private static final int ATOB_BUFFER_ADD_CARTON_TIME_MS = 200;


    /**
     * Call order per session: set the start times as playback and buffering begin, call
     * recordCartonTime when buffering ends, then clearCatonInfo to publish averages and reset.
     */
    public class CatonRecorder {
        private boolean isReplay;
        /**
         * A value of -1 means unset; the setters store a value only while their field is negative,
         * so the first call after a reset wins.
         */
        private long startPlayTime = -1;
        private long bufferStartTime = -1;
        private float prepareTime = -1;
        /**
         * Reused across sessions; clearCatonInfo inserts this same instance into the factory list.
         */
        private CatonResultBean resultBean = new CatonResultBean();
        private CatonSampleData sampleData = new CatonSampleData();
        CatonDetectorFactory detectorFactory = CatonDetectorFactory.this;

        public void setStartTime(long startTime) {
            if (this.startPlayTime < 0) {
                this.startPlayTime = startTime;
                MLog.info(TAG, "setStartTime startTimerecord =" + startPlayTime);
            }
        }

        public void setBufferStartTime(long startTime) {
            if (this.bufferStartTime < 0) {
                this.bufferStartTime = startTime;
                MLog.info(TAG, "setBufferStartTime startTimerecord =" + bufferStartTime);
            }
        }

        /**
         * Stores bufferedPos divided by vodCatonTime, once per session: 3000 and 10000 give 0.3. A
         * non-positive divisor stores 0, which avoids dividing by zero.
         */
        public void setPrepareTime(long bufferedPos, long vodCatonTime) {
            if (prepareTime < 0) {
                if (vodCatonTime <= 0) {
                    MLog.error(TAG, "setPrepareTime startTimerecord length = 0");
                    prepareTime = 0;
                } else {
                    prepareTime = (float) bufferedPos / vodCatonTime;
                }
                MLog.info(TAG, "mPrepareTime  startTimerecord =" + prepareTime);
            }
        }

        /**
         * Truncating integer mean of the recorded intervals: 300 and 501 sum to 801 and give 400.
         * With no samples it is 0.
         */
        private void computeAvgCartonTime() {
            if (sampleData.catonTimes != null && sampleData.catonTimes.size() > 0) {
                int sum = 0;
                for (long time :
                        sampleData.catonTimes) {
                    sum += time;
                }
                resultBean.avgCartonTime = sum / sampleData.catonTimes.size();
                MLog.info(TAG, "avgCartonTime =" + resultBean.avgCartonTime + " sum=" + sum);
            } else {
                resultBean.avgCartonTime = 0;
            }
        }

        /**
         * Mean of speedSamples using long division, 0 when the list is empty.
         */
        private void computeAvgSpeed() {
            if (sampleData.speedSamples.size() <= 0) {
                resultBean.avgSpeed = 0;
            } else {
                long sum = 0;
                for (long speed :
                        sampleData.speedSamples) {
                    sum += speed;
                }
                resultBean.avgSpeed = sum / sampleData.speedSamples.size();
            }
        }

        /**
         * Closes an open buffering interval and keeps it only when it is longer than 200 ms.
         * Buffering from 10000 to 10350 stores 350, while 150 ms is dropped. The timestamp is
         * written either way, and bufferStartTime resets so the next buffering can be captured.
         */
        public void recordCartonTime() {
            if (bufferStartTime > 0) {
                MLog.info(TAG, "addCartonTime startTimerecord");
                resultBean.catonTimeStamp = System.currentTimeMillis();
                long delTime = resultBean.catonTimeStamp - bufferStartTime;
                if (delTime > ATOB_BUFFER_ADD_CARTON_TIME_MS) {
                    MLog.info(TAG, "addCartonTime startTimerecord=" + delTime);
                    sampleData.catonTimes.add(delTime);
                }
                bufferStartTime = -1;
            }
        }

        /**
         * Play time counts from startPlayTime, or from bufferStartTime when playback never
         * started; with neither set, nothing changes. Only sessions longer than catonThresholdMs
         * are published, so 1200 ms is discarded. Samples and times are reset in both cases.
         */
        public void clearCatonInfo() {
            MLog.info(TAG, "clearCatonInfo isReplay =" + isReplay + " mStartPlayTime= " + startPlayTime + " mBufferStartTime=" + bufferStartTime);

            // A set replay flag is consumed here and leaves samples and times untouched for the
            // next call.
            if (isReplay) {
                isReplay = false;
                return;
            }

            long playTotalTime = startPlayTime > 0 ? startPlayTime : bufferStartTime;
            if (playTotalTime < 0) {
                return;
            }
            long curTime = System.currentTimeMillis();
            long totalPlayTime = curTime - playTotalTime;
            MLog.info(TAG, "clearCatonInfo video play time =" + totalPlayTime);
            if (totalPlayTime > catonThresholdMs) {
                computeAvgCartonTime();
                if (prepareTime > 0.5f && resultBean.avgCartonTime < 100) {
                    MLog.info(TAG, "clearCatonInfo PrepareTime time is over half so donot " +
                            " consider");
                }
                computeAvgSpeed();
                MLog.info(TAG, "clearCatonInfo addcatonInfo catonResultBean =" + resultBean
                        + " mCatonResultBeans size =" + detectorFactory.catonResultBeans.size());
                // When the list then exceeds maxResultSize, the last and oldest entry is removed.
                detectorFactory.catonResultBeans.add(0,resultBean);
                if (detectorFactory.catonResultBeans.size() > maxResultSize) {
                    detectorFactory.catonResultBeans.remove(detectorFactory.catonResultBeans.size() - 1);
                    MLog.info(TAG, "clearCatonInfo mCatonResultBeans.remove");
                }
            } else {
                MLog.info(TAG, "clearCatonInfo Playing time is too short to consider");
            }

            sampleData.speedSamples.clear();
            sampleData.catonTimes.clear();

            startPlayTime = -1;
            prepareTime = -1;
            bufferStartTime = -1;
        }
    }


    public class CatonSampleData {
        List<Long> speedSamples = new ArrayList<>();
        private List<Long> catonTimes = new ArrayList<>();
    }


    public class CatonResultBean {
        private int avgCartonTime;
        private long catonTimeStamp;
        private long avgSpeed;


        @Override
        public String toString() {
            return "CatonResultBean{" +
                    "avgCartonTime=" + avgCartonTime +
                    ", avgSpeed=" + avgSpeed +
                    ", catonTimeStamp=" + catonTimeStamp +
                    '}';
        }
    }

    @DontProguardClass
    public class BitrateLevelBean {
        public BitrateLevelBean(long bitRateLevel, long speedLevel) {
            this.bitRateLevel = bitRateLevel;
            this.speedLevel = speedLevel;
        }

        public long bitRateLevel;
        public long speedLevel;
    }

    @DontProguardClass
    public class BitRateType {
        public int video = 500;
        public int image = 30;
    }

    /**
     * enableH265 is true only when h265_transcode_white_list reads 1, and the H265 bitrate cap
     * defaults to 4000.
     */
    private CatonDetectorFactory() {
        enableH265 = ConfigHelper.INSTANCE.getInt("h265_transcode_white_list", 0) == 1;
        MLog.info(TAG, "enableH265 =" + enableH265);

        maxEnableH265Bitrate = ConfigHelper.INSTANCE.getInt("h265_enable_max_bitrate", 4000);
        MLog.info(TAG, "maxEnableH265BR =" + maxEnableH265Bitrate);

        MLog.info(TAG, "supportHighBRTestValue =" + highBitrateTestValue);
        List<BitrateLevelBean> bitrateLevelBeans;

        // highBitrateTestValue still holds its initializer 0 at this point, so
        // video_bit_rate_level is the key read.
        if (highBitrateTestValue == 3) {
            bitrateLevelBeans = ConfigHelper.INSTANCE.getList("video_bit_rate_level_2", new TypeToken<List<BitrateLevelBean>>() {
            });
        } else {
            bitrateLevelBeans = ConfigHelper.INSTANCE.getList("video_bit_rate_level", new TypeToken<List<BitrateLevelBean>>() {
            });
        }

        // A missing or empty config list falls back to five built-in bitrate and speed pairs.
        if (bitrateLevelBeans == null || bitrateLevelBeans.isEmpty()) {
            bitrateLevels.add(new BitrateLevelBean(500, 0));
            bitrateLevels.add(new BitrateLevelBean(750, 300));
            bitrateLevels.add(new BitrateLevelBean(1000, 400));
            bitrateLevels.add(new BitrateLevelBean(1600, 900));
            bitrateLevels.add(new BitrateLevelBean(2200, 1400));
        } else {
            bitrateLevels.addAll(bitrateLevelBeans);
        }

        // Keeps only the first three levels as a subList view; the list must hold at least three
        // entries, or subList throws IndexOutOfBoundsException.
        if (highBitrateTestValue <= 1) {
            bitrateLevels = bitrateLevels.subList(0, 3);
        }

        if (BasicConfig.getInstance().isDebuggable()) {
            int bitrate = CommonPref.instance().getInt("local_bitrate_value", 0);
        }


    }
}
