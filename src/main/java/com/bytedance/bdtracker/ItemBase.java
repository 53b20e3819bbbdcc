/*
 * Empty marker interface; implementers take on no methods.
 */
package com.bytedance.bdtracker;

public interface ItemBase {
}
