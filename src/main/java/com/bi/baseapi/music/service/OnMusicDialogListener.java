/*
 * Callback with one method, onCancel2, passed to getMusicClipCompoent as dialogLs.
 */
package com.bi.baseapi.music.service;

public interface OnMusicDialogListener {
    void onCancel2();
}
