/*
 * Final class with no members, so it holds no state or behaviour and can't be subclassed.
 */
package com.yy.bi.videoeditor.record;

public final class RecordPlaceholder {
}
