package com.bytedance.bdtracker;

/**
 * This evaluator can be used to perform type interpolation between <code>integer</code> values.
 */
public class IntegerEvaluator implements android.animation.TypeEvaluator<Integer> {

  /**
   * This function returns the result of linearly interpolating the start and end values, with
   * <code>fraction</code> representing the proportion between the start and end values. The
   * calculation is a simple parametric calculation: <code>result = x0 + t * (x1 - x0)</code>,
   * where <code>x0</code> is <code>startValue</code>, <code>x1</code> is <code>endValue</code>,
   * and <code>t</code> is <code>fraction</code>.
   *
   * @param fraction The fraction from the starting to the ending values
   * @param startValue The start value
   * @param endValue The end value
   * @return A linear interpolation between the start and end values, given the
   *         <code>fraction</code> parameter.
   */
  public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
    // Unboxing throws on a null start or end value.
    int startInt = startValue;
    // Example: fraction 0.5 from 10 to 20 gives 15. The cast truncates toward zero, so 0.25 from 0
    // to 3 gives 0.
    return (int)(startInt + (fraction * (endValue - startInt)));
  }
}
