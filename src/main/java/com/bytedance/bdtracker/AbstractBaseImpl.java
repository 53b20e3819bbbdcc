/*
 * Abstract base implementing BaseInterface; it declares no members of its own.
 */
package com.bytedance.bdtracker;

public abstract class AbstractBaseImpl implements BaseInterface {}
