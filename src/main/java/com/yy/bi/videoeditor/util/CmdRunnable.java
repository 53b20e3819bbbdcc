/*
 * Wraps one command string so that an FFmpegHelper runs it when the runnable executes; both fields
 * must be set before run.
 */
package com.yy.bi.videoeditor.util;

class CmdRunnable implements Runnable {
    FFmpegHelper executor;
    String command;

    @Override
    public void run() {
        executor.executeCmd(command);
    }
}
