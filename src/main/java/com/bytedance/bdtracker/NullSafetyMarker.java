/*
 * Empty interface carrying return-value-check and parameters-non-null-by-default annotations.
 */
package com.bytedance.bdtracker;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

@CheckReturnValue
@ParametersAreNonnullByDefault
interface NullSafetyMarker {
}
