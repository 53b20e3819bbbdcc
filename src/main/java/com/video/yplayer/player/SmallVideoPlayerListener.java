/*
 * Turns the player's numbered messages into calls on a PlayerCallback, while feeding a caton
 * recorder and a download speed monitor and tracking paused, stopped and the maximum played
 * position. handleMsg is the single entry point: it switches on msg.type and hands param1, param2,
 * param3 or paramObj to a private handler. That handler updates the flags, may ask the player for
 * its time, length or UID, and then calls the listener when one is set. pausePlayer is the only
 * place paused becomes true, handleStop sets stopped, handlePlaying and handlePause clear it, and
 * handlePlayEnd ignores an end report while either flag is set. CallbackWrapper forwards each
 * callback to a wrapped callback and records lastLoadedResid on onPause and onSeek.
 */
package com.video.yplayer.player;

import com.bi.basesdk.util.downloadspeed.DownloadSpeedMonitor;
import com.video.yplayer.data.bean.VideoBasicInfoDto;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

/**
 * <p>
 * 播放器消息处理，负责回调、卡顿统计、带宽统计，以及播放器的状态管理：暂停，停止等。
 * 播放器的状态或信息变更，以Listener回调方法到界面。
 */
public class SmallVideoPlayerListener implements OnMessageListenerWrapper {
    private static final String TAG = "SmallVideoPlayer";

    // 卡顿信息统计
    private CatonDetectorFactory.CatonRecorder catonDetector;

    /**
     * Largest second argument handlePlayTimeChange has seen; it only grows, except when that
     * argument exceeds the player length, which cuts it down to the length.
     */
    private int maxPlayedPosition;

    private boolean paused; // 是否被暂停了
    private boolean stopped; // 是否已停止
    /**
     * May be null; each read of it is guarded, falling back to 0 for length and UID.
     */
    private YYPlayerProtocol player;

    /**
     * Every handler checks this for null, so with no listener set the messages still update the
     * flags and statistics but reach no callback.
     */
    private PlayerCallback listener;
    private VideoBasicInfoDto videoInfo;
    private String currentUrl;
    private int playerId;
    // 加载完成或拖动完成时对应视频的resid
    private long lastLoadedResid;

    /**
     * The recorder is required: handleMsg and several handlers call it without a null check.
     */
    public SmallVideoPlayerListener(CatonDetectorFactory.CatonRecorder catonDetector) {
        this.catonDetector = catonDetector;
    }

    /**
     * With a listener set, progress and msg always go out through onInfo first. A progress of 0
     * then fires onComplete followed by onStop. A progress above 99 fires onPause only when msg
     * equals currentUrl, so a report for another URL is dropped. A progress of 50 produces onInfo
     * alone.
     */
    private void handleBufferProgress(long progress, String msg) {
        if (listener != null) {
            listener.onInfo(progress, msg);

            if (progress == 0) {
                // 认为是网络拉流的开始加载时机
                MLog.info(TAG, "handleBuffering onVideoLoadStart");
                listener.onComplete();
                listener.onStop();
            }
            if (progress > 99) {
                if (msg != null && msg.equals(currentUrl)) {
                    MLog.info(TAG, "handleBuffering onVideoLoadFinished");
                    listener.onPause();
                }
            }
        }
    }

    /**
     * Reports the resid and the player length through onProgress, using -1 when no videoInfo is
     * set and 0 when no player is set.
     */
    private void handleFirstFrame() {
        MLog.info(TAG, "handleBuffering handleFirstFrameShow " + " mPlayerId= " + playerId + " getPlayerUID()=" + getPlayerUid());
        if (listener != null) {
            long resid = videoInfo != null ? videoInfo.resid : -1;
            listener.onProgress(resid, player != null ? player.getLength() : 0);
        }
    }

    private void handleLoadComplete(long progress) { // 0 ~ 100
        // Within the 0 to 100 range only 100 passes the > 99 test and triggers onPlayStart.
        if (progress > 99 && listener != null) {
            listener.onPlayStart();
        }
    }

    /**
     * Returns early while stopped or paused. Otherwise onBufferUpdate gets the resid and both
     * lengths only when isNearEnd accepts the played length. videoInfo must be set by then, since
     * its resid is read unguarded.
     */
    private void handlePlayEnd(long playedLength, long videoTotalLength) {
        MLog.info(TAG, "handlePlayEnd " + " getPlayerUID()=" + getPlayerUid()
                + " mPlayerId= " + playerId
                + " playedLength:%d, videoTotalLength:%d", playedLength, videoTotalLength);
        if (stopped) {
            MLog.info(TAG, "handlePlayEnd has stoped");
            return;
        }
        else if( paused ){
            MLog.info(TAG,"handlePlayEnd has paused");
            return;
        }

        if (isNearEnd(playedLength, videoTotalLength)) {
            MLog.info(TAG, "handlePlayEnd really end");
            updateTime(0);
            if (listener != null) {
                listener.onBufferUpdate(videoInfo.resid, playedLength, videoTotalLength);
            }
        }
    }

    /**
     * Picks a tolerance from the total length: 10000 above 60000, 5000 from just above 10000 up to
     * 60000, and 500 for 10000 or less. The end counts as reached when the remainder is below that
     * tolerance. For a total of 30000, a played length of 26000 leaves 4000 < 5000 and returns
     * true, while 24000 leaves 6000 and returns false. A total of exactly 60000 uses 5000.
     */
    private boolean isNearEnd(long playedLength, long videoTotal) {
        long delta;
        if (videoTotal <= 60000) {
            if (videoTotal > 10000) {
                delta = 5000;
            } else {
                delta = 500;
            }
        } else {
            delta = 5000 * 2;
        }

        return videoTotal - playedLength < delta;
    }

    private void updateTime(long time) {
    }

    /**
     * 更新播放进度及最大播放位置
     */
    private void handlePlayTimeChange(int current, int total) {
        if (player == null) {
            MLog.info(TAG, "handlePlayTimeChange mPlayer is null ");
            return;
        }
        updateTime(player.getTime());
        // The player's long length is narrowed to int here, just as handleMsg narrows current and
        // total.
        int videoTotalLength = (int) player.getLength();
        catonDetector.setPrepareTime(total, videoTotalLength);
        // Example: with a max of 3000, a total of 4000 and a length of 5000, the max becomes 4000.
        // With a total of 6000 it becomes 6000, and the check below cuts it to 5000.
        if (maxPlayedPosition < total) {
            maxPlayedPosition = total;
        }

        // 最大播放位置不超过视频总长
        if (total > videoTotalLength) {
            maxPlayedPosition = videoTotalLength;
        }

        if (listener != null) {
            listener.onVideoSizeChanged(videoTotalLength, current, maxPlayedPosition);
        }
    }

    /**
     * The player is paused before onError is reported. pausePlayer also sets paused when it acts,
     * which makes later handlePlayEnd calls return early.
     */
    private void handleOnError(int errorType) {
        MLog.info(TAG, "handleOnError  mPlayerId=" + playerId + " getPlayerUID()=" + getPlayerUid());
        pausePlayer();

        if (listener != null) {
            listener.onError(errorType);
        }
    }

    /**
     * Returns 0 without a player, so the log lines can call it at any time.
     */
    public long getPlayerUid() {
        if (player != null) {
            return player.getPlayerUID();
        } else {
            return 0;
        }
    }

    /**
     * Stamps the caton start time with the wall clock, clears stopped so handlePlayEnd is honoured
     * again, and then calls onPrepared.
     */
    private void handlePlaying() {
        MLog.info(TAG, "handlePlaying mPlayerId= " + playerId + " getPlayerUID()=" + getPlayerUid());
        catonDetector.setStartTime(System.currentTimeMillis());
        stopped = false;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    /**
     * Pauses only when the player reports that it is playing, and sets paused only on that path.
     * Calling it while not playing changes nothing.
     */
    public void pausePlayer() {
        if (player == null) {
            MLog.info(TAG, "pausePlayer mPlayer is null ");
            return;
        }

        MLog.info(TAG, "pausePlayer mPlayerId:" + playerId + " getPlayerUID()=" + player.getPlayerUID());
        if (player.isPlaying()) {
            MLog.info(TAG, "pausePlayer");
            player.pausePlay();
            paused = true;
        }
    }

    /**
     * Clears stopped but leaves paused as it is.
     */
    private void handlePause() {
        MLog.info(TAG, "handlePlayPause " + " mPlayerId= " + playerId + " getPlayerUID()=" + getPlayerUid());
        stopped = false;
    }

    /**
     * Does nothing without a player. Otherwise it clears the caton info and sets stopped, so
     * handlePlayEnd ignores end reports until handlePlaying or handlePause clears the flag.
     */
    private void handleStop() {
        if (player == null) {
            MLog.info(TAG, "handlePlayStop mPlayer is null ");
            return;
        }
        MLog.info(TAG, "handlePlayStop mPlayerId= " + playerId + " getPlayerUID()=" + getPlayerUid());
        catonDetector.clearCatonInfo();
        stopped = true;
        updateTime(player.getTime());
    }

    @Override
    public void handleMsg(MsgParamsEventArgs msg) {
        // A null message is dropped before any field is touched.
        if (msg == null) {
            return;
        }
        // Dispatches on msg.type; any code not listed falls to default and is ignored.
        switch (msg.type) {
            case 1:
                handlePlaying();
                catonDetector.recordCartonTime();
                break;
            case 7:
                handleOnError((int) msg.param1);
                catonDetector.recordCartonTime();
                break;
            case 4:
                handlePause();
                break;
            // recordCartonTime runs before handleStop clears the caton info.
            case 2:
                catonDetector.recordCartonTime();
                handleStop();
                break;
            // param1 serves as the buffer progress and param3 as the string compared with
            // currentUrl. The buffer start time and prepare time are set after the listener
            // callbacks, with a length of 0 when no player is set.
            case 5:
                handleBufferProgress(msg.param1, msg.param3);
                catonDetector.setBufferStartTime(System.currentTimeMillis());
                catonDetector.setPrepareTime(msg.param1, player != null ? player.getLength() : 0);
                break;
            case 25:
                handlePlayEnd(msg.param1, msg.param2);
                break;
            case 3:
                handlePlayTimeChange((int) msg.param1, (int) msg.param2);
                break;
            // The first sample argument is param2 multiplied by param1; param2 alone is the
            // second.
            case 18:
                DownloadSpeedMonitor.INSTANCE.addSpeedSample(msg.param2 * msg.param1, msg.param2, 1);
                break;
            // paramObj is cast to String, so a non-String object throws ClassCastException here.
            case 20:
                if(listener!=null){
                    listener.onVideoInfo((String) msg.paramObj);
                }
                break;
            case 15:
                handleFirstFrame();
                break;
            case 19:
                if(listener!=null){
                    listener.onSeek();
                }
                break;
            case 21:
                handleLoadComplete(msg.param1);
                break;
            default:
                break;
        }

    }

    /**
     * 转发回调给内部监听，加载完成或拖动完成时记录当前视频的resid
     */
    private final class CallbackWrapper implements PlayerCallback {
        /**
         * Target of each forwarded call. When it is null every method does nothing, except that
         * onPause and onSeek still record the resid.
         */
        private PlayerCallback callback;
        /**
         * Shadows the outer videoInfo, so the resid written to lastLoadedResid comes from this
         * field, not the outer one.
         */
        private VideoBasicInfoDto videoInfo;

        @Override
        public void onInfo(long progress, String msg) {
            if (callback != null) {
                callback.onInfo(progress, msg);
            }
        }

        /**
         * Writes the outer lastLoadedResid after forwarding, and only when this wrapper's
         * videoInfo is set.
         */
        @Override
        public void onPause() {
            if (callback != null) {
                callback.onPause();
            }
            if (videoInfo != null) {
                lastLoadedResid = videoInfo.resid;
            }
        }

        @Override
        public void onComplete() {
            if (callback != null) {
                callback.onComplete();
            }
        }

        @Override
        public void onPrepared() {
            if (callback != null) {
                callback.onPrepared();
            }
        }

        @Override
        public void onSeek() {
            if (callback != null) {
                callback.onSeek();
            }
            if (videoInfo != null) {
                lastLoadedResid = videoInfo.resid;
            }
        }

        @Override
        public void onStop() {
            if (callback != null) {
                callback.onStop();
            }
        }

        @Override
        public void onError(int errorType) {
            if (callback != null) {
                callback.onError(errorType);
            }
        }

        @Override
        public void onPlayStart() {
            if (callback != null) {
                callback.onPlayStart();
            }
        }

        @Override
        public void onVideoSizeChanged(int total, int current, int maxPlayed) {
            if (callback != null) {
                callback.onVideoSizeChanged(total, current, maxPlayed);
            }
        }

        @Override
        public void onBufferUpdate(long resid, long playedLength, long videoTotalLength) {
            if (callback != null) {
                callback.onBufferUpdate(resid, playedLength, videoTotalLength);
            }
        }

        @Override
        public void onProgress(long resid, long length) {
            if (callback != null) {
                callback.onProgress(resid, length);
            }
        }

        @Override
        public void onVideoInfo(String info) {
            if (callback != null) {
                callback.onVideoInfo(info);
            }
        }
    }
}
