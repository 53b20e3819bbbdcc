/*
 * Listener interface that declares no callbacks, so implementers need no methods.
 */
package com.duowan.bi.biz.faceclip;

public interface ClipStateListener {
}
