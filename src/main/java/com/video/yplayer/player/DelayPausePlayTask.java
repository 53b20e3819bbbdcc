/*
 * Pauses holder's player once it is playing, or retries through holder.host every 100 ms, at most
 * twice when tryCount starts at 0. holder must be assigned before the task runs.
 */
package com.video.yplayer.player;

import com.yy.mobile.util.log.MLog;

class DelayPausePlayTask implements Runnable {
    private static final String TAG = "PlayerAbnormalOperationHandler";

    PlayerAbnormalOperationHandler holder;

    @Override
    public void run() {
        MLog.info(TAG, "delayPausePlayer try to call mPlayer.pausePlay(), try times:%d", holder.tryCount + 1);
        // Drops any queued copy of this task so only one attempt is pending.
        holder.host.removeCallbacks(this);
        if (PlayerAbnormalOperationHandler.isActivityValid(holder.activity)) {
            if (holder.player != null && holder.player.isPlaying()) {
                MLog.info(TAG, "delayPausePlayer call mPlayer.pausePlay()");
                holder.player.pausePlay();
                holder.tryCount = 0;
            } else if(holder.tryCount < 2) {
                holder.tryCount++;
                holder.host.postDelayed(this, 100);
            } else {
                // Retries are used up; the count resets for the next request.
                holder.tryCount = 0;
            }
        } else {
            MLog.info(TAG, "delayPausePlayer return because activity invalid");
        }
    }
}
