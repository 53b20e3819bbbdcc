/*
 * Empty generic base class; subclasses name their result type through Result.
 */
package com.bi.minivideo.main.camera.record.game.entry;

public abstract class ResultTask<Result> {
}
