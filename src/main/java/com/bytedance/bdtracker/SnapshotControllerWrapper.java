/*
 * Wraps a snapshot generator so that running the task cancels the capture; wrap is a factory for
 * the same thing.
 */
package com.bytedance.bdtracker;

/**
 * Adapts a VideoSnapshotGenerator to AbstractTask, so that a running capture can be stopped
 * through the task map like the other media jobs.
 */
public class SnapshotControllerWrapper extends AbstractTask<VideoSnapshotGenerator> {

    public SnapshotControllerWrapper(VideoSnapshotGenerator generator) {
        super(generator);
    }

    @Override
    public void execute() {
        // Running this task stops the generator rather than starting anything.
        value.cancel();
    }

    public static AbstractTask wrap(VideoSnapshotGenerator generator) {
        return new SnapshotControllerWrapper(generator);
    }
}
