package com.bytedance.bdtracker;

public class DynamicIntegerValue extends ValueCallback<Integer> {

  public Integer getValue(FrameInfo<Integer> frameInfo) {
    Object value = this.value;
    // Throws when no value has been set.
    if (value == null) {
      throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
    }
    return (Integer) value;
  }

  @Override
  public Integer computeValue(FrameInfo<Integer> frameInfo) {
    return MathUtils.lerp(
        frameInfo.getStartValue().intValue(), frameInfo.getEndValue().intValue(), frameInfo.getProgress())
        + getValue(frameInfo).intValue();
  }
}
