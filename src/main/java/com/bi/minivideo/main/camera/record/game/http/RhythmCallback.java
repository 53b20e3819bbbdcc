/*
 * Interface with no methods, so implementing it requires nothing.
 */
package com.bi.minivideo.main.camera.record.game.http;

public interface RhythmCallback {
}
