/*
 * Minimal show and dismiss contract shared by the dialog wrappers.
 */
package com.duowan.bi.view;

/**
 * Dialog的统一接口
 */

public interface DialogController {

    void show();

    void dismiss();
}
