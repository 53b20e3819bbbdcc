/*
 * Empty interface whose use is restricted by annotation to its own library.
 */
package com.bytedance.bdtracker;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
interface LibraryMarkerA {}
