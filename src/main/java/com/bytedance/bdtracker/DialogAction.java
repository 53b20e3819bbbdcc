/*
 * A single dismiss() hook, so a holder can close what it shows without knowing its type.
 */
package com.bytedance.bdtracker;

/**
 * Something shown that can be closed, such as a dialog held by DialogHolder.
 */
public interface DialogAction {
    void dismiss();
}
