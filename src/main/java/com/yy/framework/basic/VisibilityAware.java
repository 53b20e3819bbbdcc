package com.yy.framework.basic;

/**
 * Marks a page that tracks whether the user can see it (BaseFragment's onVisible/onInvisible).
 */
public interface VisibilityAware {
}
