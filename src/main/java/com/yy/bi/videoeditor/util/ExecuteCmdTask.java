/*
 * Runs its stored command through the helper's executeCmd on whatever thread executes this
 * Runnable.
 */
package com.yy.bi.videoeditor.util;

class ExecuteCmdTask implements Runnable {
    String command;
    FFmpegHelper helper;

    @Override
    public void run() {
        helper.executeCmd(command);
    }
}
