/*
 * Converts between a time on a timeline of clips played back to back and a clip index plus a time
 * inside that clip. On that timeline each clip overlaps the one before it by its own
 * transitionDuration. Durations and transitions are multiplied by 1,000,000 before they are
 * combined with the times passed in.
 */
package com.bytedance.bdtracker;

import com.zalsaza.api.common.VideoClip;

import java.util.List;

public class SegmentTimeUtil {
    /**
     * Sums (duration − transition) × 1,000,000 over the clips before segmentIndex, then adds
     * clippedTime minus the segment's own transition. Example: durations 5 and 4, transitions 0
     * and 1, index 1, time 2,000,000 gives 5,000,000 + 2,000,000 − 1,000,000 = 6,000,000. A null
     * list returns clippedTime unchanged.
     */
    public static long getTimeAtSegment(long clippedTime, List<VideoClip> listClips, int segmentIndex){
        if(null == listClips) return clippedTime;
        long curTime = 0;
        for(int i=0;i<segmentIndex;i++){
            curTime += listClips.get(i).duration * 1000.0F * 1000.0F;
            curTime -= listClips.get(i).transitionDuration * 1000.0F * 1000.0F;
        }
        return (long)(curTime + clippedTime - listClips.get(segmentIndex).transitionDuration * 1000.0F * 1000.0F);
    }

    public static SegmentPosition findSegmentAt(long clippedTime, List<VideoClip> listClips){
        if(null == listClips || listClips.size() == 0) return null;
        long curTime = 0;
        int curSegmentIndex = 0;
        // Walks forward until the running start reaches clippedTime or the last clip is reached.
        // Each step adds the previous clip's length minus the next clip's transition.
        while( (curTime < clippedTime) && (curSegmentIndex + 1 < listClips.size()) ){
            curSegmentIndex++;
            curTime += listClips.get(curSegmentIndex-1).duration * 1000.0F * 1000.0F;
            curTime -= listClips.get(curSegmentIndex).transitionDuration * 1000.0F * 1000.0F;
        }
        if(curSegmentIndex > 0){
            // An overshoot means clippedTime lies in the previous clip, so the last step is
            // undone.
            if(curTime > clippedTime){
                curTime -= listClips.get(curSegmentIndex-1).duration * 1000.0F * 1000.0F;
                curTime += listClips.get(curSegmentIndex).transitionDuration * 1000.0F * 1000.0F;
                curSegmentIndex --;
            }
        }
        clippedTime = clippedTime - curTime;
        SegmentPosition track = new SegmentPosition();
        // An offset inside the current clip's transition falls in the overlap, so the position is
        // reported in the previous clip, with transitionTime giving how far into the overlap.
        // Example: durations 5 and 4 and transitions 0 and 1 (× 1,000,000) give index 0, time
        // 4,500,000 and transitionTime 500,000 for 4,500,000.
        if(clippedTime < listClips.get(curSegmentIndex).transitionDuration * 1000.0F * 1000.0F) {
            track.index = curSegmentIndex-1 ;
            track.time = (long)(listClips.get(curSegmentIndex-1).duration * 1000.0F * 1000.0F - listClips.get(curSegmentIndex).transitionDuration * 1000.0F * 1000.0F) + clippedTime;
            track.transitionTime = clippedTime;
        }else{
            track.index = curSegmentIndex;
            track.time = clippedTime;
            track.transitionTime = -1;
        }

        return track;
    }

    /**
     * Sum over every clip of (duration − transition) × 1,000,000, so the first clip's transition
     * is subtracted too. Durations 5 and 4 with transitions 0 and 1 give 8,000,000; null or empty
     * gives 0.
     */
    public static long getTotalDuration(List<VideoClip> listClips){
        if(null == listClips) return 0;
        int totalDuration = 0;
        for(int i=0;i<listClips.size();i++){
            totalDuration += listClips.get(i).duration * 1000.0F * 1000.0F;
            totalDuration -= listClips.get(i).transitionDuration * 1000.0F * 1000.0F;
        }
        return totalDuration;
    }
}
