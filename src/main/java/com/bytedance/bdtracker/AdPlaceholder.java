/*
 * Concrete subclass of AbstractBaseImpl that adds no members of its own.
 */
package com.bytedance.bdtracker;

public class AdPlaceholder extends AbstractBaseImpl {
}
