/*
 * Schedules a pause task on the host view's message queue and can cancel it. The task gets this
 * object as its holder and reads the package-private host, activity, player and tryCount fields.
 */
package com.video.yplayer.player;

import android.app.Activity;
import android.view.View;

import com.yy.transvod.yyplayer.YYPlayerProtocol;

/**
 * Pauses the player of a page that went to the background while the player was still starting:
 * delayPausePlayer retries the pause a few times (DelayPausePlayTask) until the player reports
 * that it plays.
 */
public class PlayerAbnormalOperationHandler {

    final View host;
    final Activity activity;
    YYPlayerProtocol player;
    int tryCount;
    private final DelayPausePlayTask pauseTask = new DelayPausePlayTask();

    public PlayerAbnormalOperationHandler(View host, Activity activity) {
        this.host = host;
        this.activity = activity;
        pauseTask.holder = this;
    }

    public void setPlayer(YYPlayerProtocol player) {
        this.player = player;
    }

    /** Starts the pause retries. */
    public void delayPausePlayer() {
        // Resets the retry count and removes any queued run before posting, so only one retry
        // sequence is ever pending.
        tryCount = 0;
        host.removeCallbacks(pauseTask);
        host.post(pauseTask);
    }

    /** Stops the pause retries. */
    public void cancel() {
        host.removeCallbacks(pauseTask);
        tryCount = 0;
    }

    static boolean isActivityValid(Activity activity) {
        // A finishing or destroyed activity counts as invalid, as does a null one.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
