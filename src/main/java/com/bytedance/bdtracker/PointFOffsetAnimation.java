/*
 * A Lottie value callback that moves an animated point by a fixed offset. It interpolates the
 * keyframe's start and end points at the current progress, then adds the static value set on the
 * callback.
 */
package com.bytedance.bdtracker;

import android.graphics.PointF;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

public class PointFOffsetAnimation extends LottieValueCallback<PointF> {
    private final PointF tempPoint = new PointF();

    /**
     * The static value is the offset itself. Without one, every frame fails with
     * IllegalArgumentException.
     */
    public PointF getValueOrThrow(LottieFrameInfo<PointF> keyframe) {
        if (this.value != null) {
            return this.value;
        }
        throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
    }

    @Override
    public final PointF getValue(LottieFrameInfo<PointF> keyframe) {
        // Example: start (0,0), end (10,20) and progress 0.5 give (5,10). An offset of (2,3) then
        // makes the result (7,13).
        tempPoint.set(MiscUtils.lerp(keyframe.getStartValue().x, keyframe.getEndValue().x, keyframe.getInterpolatedKeyframeProgress()), MiscUtils.lerp(keyframe.getStartValue().y, keyframe.getEndValue().y, keyframe.getInterpolatedKeyframeProgress()));
        PointF value = getValueOrThrow(keyframe);
        tempPoint.offset(value.x, value.y);
        // The same PointF instance is returned on every frame, so callers must copy it if they
        // need to keep a value.
        return tempPoint;
    }
}
