/*
 * An Extension implementation that declares no members of its own.
 */
package com.bytedance.bdtracker;

public final class EmptyImpl implements Extension {

}
