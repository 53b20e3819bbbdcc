/*
 * Binds GenericBuilder's second type parameter to BuilderBase itself and adds no members.
 */
package com.bytedance.bdtracker;

public class BuilderBase<T> extends GenericBuilder <T,BuilderBase<T>>{
}
