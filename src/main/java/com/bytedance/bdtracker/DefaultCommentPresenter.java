/*
 * Subclass of AbstractBaseImpl that adds no members and so behaves like its parent.
 */
package com.bytedance.bdtracker;

public class DefaultCommentPresenter extends AbstractBaseImpl {
}
