/*
 * Declares an empty final class with no members or behavior.
 */
package com.duowan.dwpush;

public final class PushStub {
}
