/*
 * Marker interface with no methods, parameterised by a type bounded by ItemBase.
 */
package com.bytedance.bdtracker;

public interface TypedItem<T extends ItemBase> {

}
