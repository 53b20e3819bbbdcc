/*
 * Int and Long range helpers in this package: step, downTo, until and the coerce functions, built
 * on IntProgression and IntRange. The suppression lets step call the internal checkStepIsPositive.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bytedance.bdtracker

public infix fun IntProgression.step(step: Int): IntProgression {
  checkStepIsPositive(step > 0, step)
  // The new step keeps the direction: a descending progression gets -step, so 10 downTo 1 step 3
  // has step -3 and yields 10, 7, 4, 1.
  return IntProgression.fromClosedRange(first, last, if (this.step <= 0) -step else step)
}

public inline infix fun Int.downTo(to: Int): IntProgression {
  return IntProgression.fromClosedRange(this, to, -1)
}

public inline infix fun Int.until(to: Int): IntRange = when {
  // to - 1 would overflow at Int.MIN_VALUE, so that bound gives an empty range; 3 until 3 is
  // IntRange(3, 2), which is also empty.
  to <= Int.MIN_VALUE -> IntRange.EMPTY
  else -> IntRange(this, to - 1)
}

public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
  if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
  if (this < minimumValue) return minimumValue
  if (this > maximumValue) return maximumValue
  return this
}

public fun Int.coerceAtLeast(minimumValue: Int): Int {
  return if (this < minimumValue) minimumValue else this
}

public fun Long.coerceAtLeast(minimumValue: Long): Long {
  return if (this < minimumValue) minimumValue else this
}

public fun Int.coerceAtMost(maximumValue: Int): Int {
  return if (this > maximumValue) maximumValue else this
}

public fun Long.coerceAtMost(maximumValue: Long): Long {
  return if (this > maximumValue) maximumValue else this
}
