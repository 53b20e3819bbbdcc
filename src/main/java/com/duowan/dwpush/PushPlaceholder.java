/*
 * Declares an empty public class with no members or behavior.
 */
package com.duowan.dwpush;

public class PushPlaceholder {
}
