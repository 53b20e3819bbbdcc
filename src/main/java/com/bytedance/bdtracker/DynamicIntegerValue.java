/*
 * Lottie value callback that interpolates an integer keyframe and then shifts it by the static
 * value held in the callback.
 */
package com.bytedance.bdtracker;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

public class DynamicIntegerValue extends LottieValueCallback<Integer> {

  /**
   * Throws when no static value is set, so getValue fails rather than returning an unshifted
   * result.
   */
  public Integer getOffset(LottieFrameInfo<Integer> frameInfo) {
    Object value = this.value;
    if (value == null) {
      throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
    }
    return (Integer) value;
  }

  @Override
  public Integer getValue(LottieFrameInfo<Integer> frameInfo) {
    // Example: start 10, end 20, progress 0.5 and offset 3 give 15 + 3 = 18.
    return MiscUtils.lerp(
        frameInfo.getStartValue().intValue(), frameInfo.getEndValue().intValue(), frameInfo.getInterpolatedKeyframeProgress())
        + getOffset(frameInfo).intValue();
  }
}
