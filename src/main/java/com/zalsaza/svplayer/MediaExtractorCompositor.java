/*
 * Joins several extractors into one continuous track of either video (type 0) or audio (any other
 * type), keyed by the last path segment of each added URL and kept in insertion order. Each clip
 * has a TimeRange whose end marks where the next clip begins on the joined timeline, so seeks and
 * sample times are translated between global and clip-local microseconds. Read, seek and track
 * calls go to the extractor named by mCurrentKey, which makeCurrent or resetCurrentKeyByPTS must
 * set before those calls do anything. When reading crosses a clip boundary, the compositor
 * switches extractors, compares codec config data and reports the kind of switch through
 * videoChangedType.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaFormat;

import com.bytedance.bdtracker.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MediaExtractorCompositor extends MediaExtractor {
    public static final boolean ENABLE_LOG = false;
    /**
     * 0 selects video tracks in getTrackIndex; any other value selects audio tracks.
     */
    private int mType = 0;
    /**
     * Insertion order is the clip order on the joined timeline; keys keep the slash that precedes
     * the file name.
     */
    private LinkedHashMap<String, com.zalsaza.svplayer.MediaExtractor> mExtractors = null;
    /**
     * Per-clip ranges in clip-local microseconds, with the same keys as mExtractors.
     */
    private LinkedHashMap<String, com.zalsaza.svplayer.TimeRange> mTimeRanges = null;
    /**
     * Empty until makeCurrent or resetCurrentKeyByPTS names a stored key; until then the
     * delegating calls return their failure values.
     */
    private String mCurrentKey = "";
    /**
     * Read-and-clear code for videoChangedType: -1 no change, 0 clip switched, 1 codec config
     * differs, 2 MIME type differs as well.
     */
    private int mVideoChangedType = -1;
    /**
     * Set by a seek into another clip whose config differs, so the next readSampleData returns
     * config bytes instead of a sample.
     */
    private boolean mNeedRefreshFormat = false;
    private com.zalsaza.svplayer.MediaExtractorCompositorListener mListener = null;
    private Point mClipSize = null;
    /**
     * Directory part of the first URL seen; renewExtractor prepends it to each key to reopen the
     * files.
     */
    private String mDirPath = null;
    /**
     * Sum of end minus start over all ranges; while it is 0, getTrackFormat recomputes it.
     */
    private int mTotalDuration = 0;
    /**
     * Indexed in the same order as the clips; see getCurrentClipRect.
     */
    private ArrayList<RectF> mClipRects;
    /**
     * True when the next read should report change code 0, both at the start and after the end of
     * the stream.
     */
    boolean mFirstFrame = true;

    public MediaExtractorCompositor(int type) {
        super(3);
        mType = type;
        mExtractors = new LinkedHashMap<>();
        mTimeRanges = new LinkedHashMap<>();
        this.mApiExtractor = null;
    }

    public void setListener(MediaExtractorCompositorListener listener) {
        mListener = listener;
    }

    public int getCompositorType() {
        return mType;
    }

    public int getCompositorSize() {
        if (mExtractors == null) return -1;
        return mExtractors.size();
    }

    public String getCurrentKey() {
        return mCurrentKey;
    }

    /**
     * Offsets add up each earlier clip's end time. Example: ranges A [0, 4000000] and B [1000000,
     * 3000000] give B as [5000000, 7000000]. Returns null for an unknown key, and the key is
     * matched as stored, not converted from a URL.
     */
    public TimeRange getContinuousTimeRange(String key) {
        TimeRange timeRange = null;
        long startTime = 0;
        for (Map.Entry<String, TimeRange> entry : mTimeRanges.entrySet()) {
            timeRange = new TimeRange();
            timeRange.mStartDts = startTime + entry.getValue().mStartDts;
            timeRange.mEndDts = startTime + entry.getValue().mEndDts;
            String Key = entry.getKey();
            if (Key.equals(key)) return timeRange;
            startTime += entry.getValue().mEndDts;
        }
        return null;
    }

    public String getNextKey() {
        if (!checkCurrentExtractor()) return null;
        // Neighbors follow insertion order; the result is null at either end or when no current
        // clip is set.
        int index = getKeyIndex(mCurrentKey) + 1;
        if (index >= mExtractors.keySet().size()) return null;
        return (String) mExtractors.keySet().toArray()[index];
    }

    public String getLastKey() {
        if (!checkCurrentExtractor()) return null;
        int index = getKeyIndex(mCurrentKey) - 1;
        if (index < 0) return null;
        return (String) mExtractors.keySet().toArray()[index];
    }

    public ArrayList<MediaFormat> getFormats() {
        ArrayList<MediaFormat> formatList = new ArrayList();
        for (MediaExtractor e : mExtractors.values()) {
            // One entry per clip in insertion order, using the first track that matches the
            // compositor type.
            formatList.add(e.getTrackFormat(getTrackIndex(e)));
        }
        return formatList;
    }

    public MediaFormat getFormat(String key) {
        if (mExtractors == null) return null;
        MediaExtractor extractor = mExtractors.get(key);
        if (extractor == null) return null;
        return extractor.getTrackFormat(getTrackIndex(extractor));
    }

    /**
     * Reads KEY_DURATION of the matching track; 0 when the extractor is null, has no matching
     * track or has no duration key.
     */
    public long getPhysicDuration(MediaExtractor extractor) {
        if (extractor == null) return 0;
        long duration = 0;
        int index = getTrackIndex(extractor);
        if (index != -1) {
            MediaFormat format = extractor.getTrackFormat(index);
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                duration = format.getLong(MediaFormat.KEY_DURATION);
            }
        }
        return duration;
    }

    /**
     * Returns the first track whose MIME type starts with the prefix, skipping null formats, or -1
     * when none matches.
     */
    private int getTrackIndex(MediaExtractor extractor, String mime) {
        if (extractor == null) return -1;
        int count = extractor.getTrackCount();
        for (int i = 0; i < count; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format == null) continue;
            String name = format.getString(MediaFormat.KEY_MIME);
            if (name.startsWith(mime)) return i;
        }
        return -1;
    }

    public int getTrackIndex(MediaExtractor extractor) {
        if (mType == 0) {
            return getTrackIndex(extractor, "video/");
        } else {
            return getTrackIndex(extractor, "audio/");
        }
    }

    public long getPhysicDuration(String key) {
        // Unlike the extractor overload, an unknown key yields -1 rather than 0.
        key = getKeyFromUrl(key);
        if (mExtractors != null && mExtractors.get(key) != null)
            return getPhysicDuration(mExtractors.get(key));
        return -1;
    }

    public TimeRange getTimeRange(String key) {
        synchronized (this) {
            if (mTimeRanges == null) return null;
            // Accepts a URL or path; only the part from the last slash on is looked up.
            key = getKeyFromUrl(key);
            return mTimeRanges.get(key);
        }
    }

    public final LinkedHashMap<String, TimeRange> getTimeRanges() {
        // Returns the internal map itself, so changes made by callers bypass the clamping in
        // setTimeRange.
        return mTimeRanges;
    }

    public RectF getClipRect(int index) {
        if (mClipRects == null) return null;
        if ((index < 0) || (index >= mClipRects.size())) return null;
        return mClipRects.get(index);

    }

    /**
     * Clip rects are matched to clips by insertion index; null when missing or out of range.
     */
    public RectF getCurrentClipRect() {
        if (mClipRects == null) return null;
        int index = getKeyIndex(mCurrentKey);
        if ((index < 0) || (index >= mClipRects.size())) return null;
        return mClipRects.get(index);
    }

    /*@input pts: in microseconds
     * @return:
     * @success:  the extractor key's offset
     * @fail:     -1
     * @note:     the function will switch the current key
     * */
    protected long resetCurrentKeyByPTS(long pts) {
        long startTimePTS = 0;
        long endTimePTS = 0;

        if (mExtractors == null) return -1;

        synchronized (this) {
            // for single extractor usage not set the timerange info
            if (mExtractors.size() == 1) {
                // With one clip, the pts is not checked and no range is needed, so the offset is
                // 0.
                mCurrentKey = (String) mExtractors.keySet().toArray()[0];
                return 0;
            }
            // Each clip spans its range end on the joined timeline. Example: A ends at 5000000 and
            // B at 3000000; for pts 6000000, A's end 5000000 is not above it, B reaches 8000000,
            // so B becomes current and 1000000 is returned. A pts at or past the last end returns
            // -1 and leaves the key unchanged.
            for (Map.Entry<String, MediaExtractor> entry : mExtractors.entrySet()) {
                TimeRange range = mTimeRanges.get(entry.getKey());
                endTimePTS = startTimePTS + range.mEndDts;
                if (endTimePTS > pts) {
                    long keyPTS = pts - startTimePTS;
                    mCurrentKey = entry.getKey();
                    selectCurrTrack();
                    return keyPTS;
                } else
                    startTimePTS = endTimePTS;
            }
        }

        return -1;
    }

    /**
     * Expects the URL to contain a slash, and the key keeps it: "/dir/a.mp4" gives "/a.mp4". Only
     * the first URL sets mDirPath; later URLs from other directories do not change it.
     */
    public String getKeyFromUrl(String url) {
        if (mDirPath == null) {
            mDirPath = url.substring(0, url.lastIndexOf("/"));
        }
        return url.substring(url.lastIndexOf("/"));
    }

    /**
     * Position of the key in insertion order, or -1 when absent or after release.
     */
    protected int getKeyIndex(String key) {
        int index = 0;
        if (mExtractors == null) return -1;

        synchronized (this) {
            for (String fileName : mExtractors.keySet()) {
                if (fileName.equals(key)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * A key that is already present is ignored, so the first extractor added under it is kept.
     */
    public void addCompositorExtractor(String url, MediaExtractor extractor) {
        if (extractor == null) return;

        String key = getKeyFromUrl(url);
        Logger.info(this, "  MediaExtractorCompositor addCompositorExtractor begin mType " + mType + " mCurrentKey " + mCurrentKey + " key " + key + " url " + url.toString() + " format " + extractor.getTrackFormat(getTrackIndex(extractor)));
        synchronized (this) {
            if (mExtractors == null) return;
            if (mExtractors.containsKey(key)) return;
            mExtractors.put(key, extractor);
        }
        TimeRange range = new TimeRange();
        getTail(mTimeRanges);
        // The end defaults to the track's KEY_DURATION, or 0 when it has none; setTimeRange can
        // narrow it later.
        range.mEndDts = getPhysicDuration(extractor);

        synchronized (this) {
            mTimeRanges.put(key, range);
        }
        if (mListener != null) {
            mListener.onExtractorAdd(url, extractor, extractor.getTrackFormat(getTrackIndex(extractor)));
        }
        // Recomputed after each add, so the duration that getTrackFormat reports includes the new
        // clip.
        mTotalDuration = computeTotalDuration();
    }

    /**
     * Stores the caller's range object, clamping its end to the physical duration in place;
     * returns false for a key that was never added.
     */
    public boolean setTimeRange(String key, TimeRange range) {
        key = getKeyFromUrl(key);
        synchronized (this) {
            if (mTimeRanges == null || !mTimeRanges.containsKey(key)) return false;
            if (mExtractors == null) return false;
            long duration = getPhysicDuration(mExtractors.get(key));
            if (range.mEndDts > duration) range.mEndDts = duration;
            mTimeRanges.put(key, range);
            mTotalDuration = computeTotalDuration();
        }
        return true;
    }

    /*returns the last entry of the map, or null when it is empty*/
    public <K, V> Map.Entry<K, V> getTail(LinkedHashMap<K, V> map) {
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        Map.Entry<K, V> tail = null;
        while (iterator.hasNext()) {
            tail = iterator.next();
        }
        return tail;
    }


    /**
     * Gate for every delegating method: false, with an error log, after release or when
     * mCurrentKey names no clip.
     */
    protected boolean checkCurrentExtractor() {
        boolean exist = (mExtractors != null && mExtractors.get(mCurrentKey) != null);
        if (!exist) {
            Logger.error(this, "  MediaExtractorCompositor checkCurrentExtractor " + " mType " + mType + " mCurrentKey " + mCurrentKey + " time " + 0);
        }
        return exist;
    }

    public boolean contain(String key) {
        if (mExtractors == null) return false;
        key = getKeyFromUrl(key);
        return mExtractors.containsKey(key);
    }

    protected MediaExtractor current() {
        if (!checkCurrentExtractor()) return null;
        MediaExtractor extractor = mExtractors.get(mCurrentKey);
        return extractor;
    }

    /**
     * An unknown key leaves the current clip unchanged.
     */
    public void makeCurrent(String key) {
        key = getKeyFromUrl(key);
        if (mExtractors != null && mExtractors.containsKey(key)) {
            mCurrentKey = key;
        }
    }

    /*seek the other track to seek time */
    @Override
    public void seekTo(long timeUs, int mode) {
        long newtimeUs;
        int prevIndex;
        int currIndex;

        // Cleared first so that a seek within the same clip reports no change.
        mVideoChangedType = -1;
        if (!checkCurrentExtractor()) return;

        if (mExtractors.size() == 1) {
            current().seekTo(timeUs, mode);
            return;
        }
        /*all the track need time adjust*/
        prevIndex = getKeyIndex(mCurrentKey);
        // Converts global time to clip-local time and switches mCurrentKey.
        newtimeUs = resetCurrentKeyByPTS(timeUs);
        if (newtimeUs == -1) return;
        if (!checkCurrentExtractor()) return;

        currIndex = getKeyIndex(mCurrentKey);
        // Done before the seek below, because a backward jump also rewinds the current clip and
        // the clip-local seek must come last.
        seekPreVideos(prevIndex, currIndex);
        current().seekTo(newtimeUs, mode);

        /* reset the csd0 info when seek jump to next videos */
        if (prevIndex != currIndex) {
            mVideoChangedType = 0;/*make videoChange callback valid*/
            // Sets 0, 1 or 2 in mVideoChangedType; a differing config makes the next read return
            // config bytes.
            mNeedRefreshFormat = checkCsdChange(prevIndex, currIndex, true);
        }
    }

    /**
     * Forward jump: clips 0 through prevIndex are sent to their range end with mode 1, so prev 1
     * and curr 3 seeks clips 0 and 1. Backward jump: every clip from currIndex on goes to its
     * range start with mode 0, so prev 3 and curr 1 seeks clip 1 and all later clips. Equal
     * indexes do nothing.
     */
    private void seekPreVideos(int prevIndex, int currIndex) {
        int t = 0;
        if (currIndex > prevIndex) {
            for (Map.Entry<String, MediaExtractor> entry : mExtractors.entrySet()) {
                TimeRange range = mTimeRanges.get(entry.getKey());
                entry.getValue().seekTo(range.mEndDts, 1);
                if (t >= prevIndex) break;
                t++;
            }
        } else if (currIndex < prevIndex) {
            for (Map.Entry<String, MediaExtractor> entry : mExtractors.entrySet()) {
                if (t >= currIndex) {
                    TimeRange range = mTimeRanges.get(entry.getKey());
                    entry.getValue().seekTo(range.mStartDts, 0);
                }
                t++;
            }
        }
    }

    @Override
    public boolean advance() {
        if (!checkCurrentExtractor()) return false;
        return current().advance();
    }

    /*read a frame data from current extractor and judge the extractor continue
     * when current  extractor read fail, change to the next extractor*/
    @Override
    public int readSampleData(ByteBuffer byteBuf, int offset) {
        TimeRange range;
        int readSize = 0;
        long sampleTime;
        long nextSampleTime;
        Integer currIndex, nextIndex;
        boolean formatChanged = false;

        if (!checkCurrentExtractor()) return -1;

        // With one clip, reads pass straight through and only the first read reports change code
        // 0.
        if (mExtractors.size() == 1) {

            if (mFirstFrame) {
                mVideoChangedType = 0;
                mFirstFrame = false;
            }

            return current().readSampleData(byteBuf, offset);
        }

        range = mTimeRanges.get(mCurrentKey);
        sampleTime = current().getSampleTime();
        MediaFormat curFormat = getTrackFormat(getCurrTrackIndex());
        // Pending config after a cross-clip seek: the buffer is rewound and filled with csd bytes,
        // and their length is returned in place of a sample.
        if (mNeedRefreshFormat) {
            insertConfigInfo(byteBuf, curFormat);
            mNeedRefreshFormat = false;
            readSize = byteBuf.position();
            return readSize;
        }

        // A sample past the clip's range end, or no sample left, counts as a failed read and
        // triggers the switch below.
        if ((sampleTime > range.mEndDts) || (sampleTime == -1)) {
            readSize = -1;
        } else {
            readSize = current().readSampleData(byteBuf, offset);
        }

        currIndex = getKeyIndex(mCurrentKey);
        if (currIndex == -1) return -1;/*exceed end*/
        nextSampleTime = current().getSampleTime();
        mVideoChangedType = -1;
        // Switches only when the current clip is exhausted and is not the last clip; the last clip
        // simply returns its failure.
        if (((readSize < 0) || (nextSampleTime == -1) || (nextSampleTime > range.mEndDts))
                && (currIndex < mExtractors.size() - 1)
        ) {
            currIndex++;
            mCurrentKey = (String) mExtractors.keySet().toArray()[currIndex];
            selectCurrTrack();
            MediaFormat nextFormat = getTrackFormat(getCurrTrackIndex());
            MediaFormat nextNextFormat = null;
            MediaExtractor nextNextExtractor = null;
            // Format of the clip after the new one, passed to the listener as a look-ahead.
            nextIndex = currIndex + 1;
            if (nextIndex < mExtractors.values().size()) {
                nextNextExtractor = (MediaExtractor) mExtractors.values().toArray()[nextIndex];
                nextNextFormat = nextNextExtractor.getTrackFormat(getTrackIndex(nextNextExtractor));
            }
            mVideoChangedType = 0; //reset value, make videoChange() return valid
            formatChanged = checkCsdChange(curFormat, nextFormat, nextNextFormat, nextNextExtractor, false);
            // Config differs: the first return from the new clip is its csd bytes, written from
            // the start of the buffer over what the old clip just read.
            if (mVideoChangedType == 1) {
                insertConfigInfo(byteBuf, nextFormat);
                readSize = byteBuf.position();
            } else if (mVideoChangedType == 2) {
                readSize = -1;
            } else {
                // Same config: the new clip's first sample is read instead.
                readSize = current().readSampleData(byteBuf, byteBuf.position());
            }

            Logger.info(this, "MediaExtractorCompositor readSampleData next mType "
                    + mType + " mCurrentKey " + mCurrentKey + " sampleTime "
                    + getSampleTime() + " mEndDts " + range.mEndDts + " formatChanged "
                    + formatChanged + " mVideoChangedType " + mVideoChangedType);
        }

        // The first read reports change code 0; an end condition sets mFirstFrame again so the
        // next read does too. nextSampleTime here is clip-local, while mTotalDuration is global.
        if (mFirstFrame) {
            mVideoChangedType = 0;
            mFirstFrame = false;
        } else {
            if ((readSize == -1)
                    || ((readSize == 0) && (nextSampleTime == -1))
                    || nextSampleTime >= mTotalDuration) {
                mFirstFrame = true;
            }
        }

        return readSize;
    }

    private int getCurrTrackIndex() {
        return getTrackIndex(current());
    }

    /**
     * Does nothing when the current clip has no track of the compositor type.
     */
    private void selectCurrTrack() {
        int index = getCurrTrackIndex();
        if (index == -1) return;
        current().selectTrack(index);
    }

    @Override
    public int getTrackCount() {
        if (!checkCurrentExtractor()) return -1;
        return current().getTrackCount();
    }

    @Override
    public MediaFormat getTrackFormat(int index) {
        if (!checkCurrentExtractor() || index == -1) return null;
        MediaFormat format = current().getTrackFormat(index);
        // Computed here while the total is still 0.
        if (mTotalDuration == 0) {
            synchronized (this) {
                mTotalDuration = computeTotalDuration();
            }
        }
        if (null != format) {
            // report the total duration of all segments
            format.setLong(MediaFormat.KEY_DURATION, mTotalDuration);
        }
        return format;
    }

    @Override
    public void selectTrack(int index) {
        if (!checkCurrentExtractor()) return;
        current().selectTrack(index);
    }

    // Unselect a track
    @Override
    public void unselectTrack(int index) {
        if (!checkCurrentExtractor()) return;
        current().unselectTrack(index);
    }

    // Release the extractor
    @Override
    public void release() {
        // Nothing is released while no current clip is set. Afterwards both maps are null, so most
        // methods return their failure values.
        if (!checkCurrentExtractor()) return;
        synchronized (this) {
            for (MediaExtractor e : mExtractors.values()) {
                e.release();
            }
            mExtractors.clear();
            mExtractors = null;
            if (mTimeRanges != null) {
                mTimeRanges.clear();
                mTimeRanges = null;
            }
        }
        mListener = null;
        mClipRects = null;
    }

    // Renew every extractor and reopen its data source
    @Override
    protected void renewExtractor(int type) {
        // Each extractor is renewed and reopened from mDirPath plus its key; an IOException is
        // printed and the loop goes on to the next clip.
        if (!checkCurrentExtractor()) return;
        for (Map.Entry<String, MediaExtractor> entry : mExtractors.entrySet()) {
            String fileName = entry.getKey();
            entry.getValue().renewExtractor(type);
            try {
                entry.getValue().setDataSource(mDirPath + fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sums end minus start for each clip. Example: ranges [1000000, 3000000] and [0, 2000000]
     * total 4000000.
     */
    private int computeTotalDuration() {
        int duration = 0;
        for (Map.Entry<String, MediaExtractor> entry : mExtractors.entrySet()) {
            duration += getDuration(entry.getKey());
        }
        return duration;
    }

    public long getDuration(String key) {
        TimeRange r;
        key = getKeyFromUrl(key);
        synchronized (this) {
            if (mTimeRanges == null) return 0;
            r = mTimeRanges.get(key);
        }
        // 0 for an unknown key or after release.
        if (r == null) return 0;
        return r.mEndDts - r.mStartDts;
    }

    @Override
    @TargetApi(18)
    public Map<UUID, byte[]> getPsshInfo() {
        if (!checkCurrentExtractor()) return null;
        return current().getPsshInfo();
    }

    @Override
    public int getSampleTrackIndex() {
        if (!checkCurrentExtractor()) return -1;
        return current().getSampleTrackIndex();
    }


    @Override
    public long getSampleTime() {
        long time = 0;
        if (!checkCurrentExtractor()) return -1;
        synchronized (this) {
            // for single video extractor usage
            if (mExtractors.size() == 1) {
                return current().getSampleTime();
            }
            // Global time is the sum of earlier clips' range ends plus the current clip's own
            // sample time. Example: the first clip ends at 5000000 and the second is current at
            // 200000, giving 5200000.
            for (Map.Entry<String, MediaExtractor> entry : mExtractors.entrySet()) {
                if (mCurrentKey.equals(entry.getKey())) {
                    return time + entry.getValue().getSampleTime();
                }
                time += mTimeRanges.get(entry.getKey()).mEndDts;
            }
        }
        return 0;
    }

    @Override
    public int getSampleFlags() {
        if (!checkCurrentExtractor()) return -1;
        current().getSampleFlags();
        return current().getSampleFlags();
    }

    @Override
    public int getType() {
        if (!checkCurrentExtractor()) return -1;
        return current().getType();
    }

    @Override
    @TargetApi(16)
    public int getTrackIndex(String mime) {
        if (!checkCurrentExtractor()) return -1;
        return current().getTrackIndex(mime);
    }

    @Override
    public void setUseType(int t) {
        if (!checkCurrentExtractor()) return;
        current().setUseType(t);
    }

    public void updateClipSize(Point hw) {
        if (null == hw) return;
        mClipSize = new Point(hw.x, hw.y);
    }

    public Point getClipSize() {
        return mClipSize;
    }

    // rounds each rect to three decimals before storing it
    public void updateClipRects(ArrayList<RectF> in_rects) {
        // Null clears the rects.
        if (in_rects == null) {
            mClipRects = null;
            return;
        }

        mClipRects = new ArrayList<>();
        for (RectF r : in_rects) {

            // Rounds to three decimals: 0.12345 becomes round(123.45) / 1000 = 0.123.
            RectF r1 = new RectF(Math.round(r.left * 1000.0f) / 1000.0f,
                    Math.round(r.top * 1000.0f) / 1000.0f,
                    Math.round(r.right * 1000.0f) / 1000.0f,
                    Math.round(r.bottom * 1000.0f) / 1000.0f);
            mClipRects.add(r1);
        }

        // Makes the next videoChangedType call report 0.
        mVideoChangedType = 0;
    }

    @Override
    public int videoChangedType() {
        // Returns the pending code once, then clears it to -1.
        if (mExtractors == null || mExtractors.size() < 1) return -1;
        int type = mVideoChangedType;
        mVideoChangedType = -1;
        return type;
    }

    /**
     * Rewinds to position 0 and writes csd-0, then csd-1, so the position ends at their total
     * length, which callers return as the size. Any exception, such as too small a buffer, is
     * swallowed.
     */
    private void insertConfigInfo(ByteBuffer byteBuf, MediaFormat format) {
        if (null == format) return;
        try {
            byteBuf.rewind();
            if (format.containsKey("csd-0")) {
                byteBuf.put(format.getByteBuffer("csd-0"));
            }
            if (format.containsKey("csd-1")) {
                byteBuf.put(format.getByteBuffer("csd-1"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the formats for a seek: prev from the clip at prevIndex, current from this compositor
     * (duration replaced by the total), and the clip after currIndex if there is one.
     */
    protected boolean checkCsdChange(Integer prevIndex,
                                     Integer currIndex,
                                     boolean seek) {
        MediaFormat nextNextFormat = null;
        MediaExtractor nextNextExtractor = null;
        Integer nextIndex;
        MediaExtractor prevExtractor = (MediaExtractor) mExtractors.values().toArray()[prevIndex];
        MediaFormat prevFormat = prevExtractor.getTrackFormat(getTrackIndex(prevExtractor));
        MediaFormat curFormat = getTrackFormat(getCurrTrackIndex());
        nextIndex = currIndex + 1;
        if (nextIndex < mExtractors.values().size()) {
            nextNextExtractor = (MediaExtractor) mExtractors.values().toArray()[nextIndex];
            nextNextFormat = nextNextExtractor.getTrackFormat(getTrackIndex(nextNextExtractor));
        }
        return checkCsdChange(prevFormat, curFormat, nextNextFormat, nextNextExtractor, seek);
    }

    /**
     * Notifies the listener only when a current format exists, then resets the code to 0 and
     * raises it to 1 when csd-0 differs, or to 2 when the MIME type differs too. Formats without
     * csd-0 count as unchanged.
     */
    protected boolean checkCsdChange(MediaFormat prevFormat,
                                     MediaFormat curFormat,
                                     MediaFormat nextNextFormat,
                                     MediaExtractor nextNextExtractor,
                                     boolean seek) {
        boolean formatChanged = false;
        if (null != curFormat && null != mListener) {
            mListener.onExtractorChanged(prevFormat, curFormat, nextNextFormat, nextNextExtractor, seek);
        }

        mVideoChangedType = 0;
        if (prevFormat != null && curFormat != null
                && prevFormat.containsKey("csd-0") &&
                curFormat.containsKey("csd-0")) {

            ByteBuffer prevCsd = prevFormat.getByteBuffer("csd-0");
            ByteBuffer currCsd = curFormat.getByteBuffer("csd-0");
            String prevMime = prevFormat.getString(MediaFormat.KEY_MIME);
            String currMime = curFormat.getString(MediaFormat.KEY_MIME);
            // compares the remaining bytes of both buffers
            if (!(prevCsd.equals(currCsd))) {
                formatChanged = true;
                mVideoChangedType = 1;
                if (!currMime.equals(prevMime)) mVideoChangedType = 2;
            }
        }
        return formatChanged;
    }
}
