/*
 * Relays native transcoder callbacks to its TranscodeTask: an error or an exit posts a runnable to
 * the owner's handler, and the other events are ignored.
 */
package com.bytedance.bdtracker;

import com.duanqu.transcode.NativeTranscode;

class TranscodeCallbackAdapter implements NativeTranscode.TranscodeCallback {
    final TranscodeTask owner;

    TranscodeCallbackAdapter(final TranscodeTask owner) {
        this.owner = owner;
    }

    @Override
    public void onError(final int n) {
        // Posting runs the handling on the handler's thread rather than inside this callback.
        this.owner.handler.post(new TranscodeErrorRunnable(this));
    }

    @Override
    public void onExit(final long n) {
        this.owner.handler.post(new TranscodeExitRunnable(this));
    }

    @Override
    public void onPartComplete(final int n) {
    }

    @Override
    public void onProgress(final int n) {
    }

    @Override
    public void onRender() {
    }
}
