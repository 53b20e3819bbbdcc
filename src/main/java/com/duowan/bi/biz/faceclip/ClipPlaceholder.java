/*
 * Final class with no members; it holds no state and defines no behaviour.
 */
package com.duowan.bi.biz.faceclip;

public final class ClipPlaceholder {
}
