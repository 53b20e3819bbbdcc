/*
 * Wraps a media play session behind the YYPlayerProtocol API. Public calls such as playUrl,
 * seekToTime and stopPlay are forwarded to the session. The session's numeric callback messages
 * are turned into MsgParamsEventArgs events in handleMessage, which also keeps local copies of
 * total time, played time, cache time and size for getLength and getTime. The events are then
 * reposted to a main-looper handler, which drops them when no listener is set, drops time updates
 * during a seek, and delivers only events tagged with the current source URL, except types 18 and
 * 23. Render callbacks add first-frame, buffering, metadata and EGL-failure events through the
 * same handler. releasePlayer clears that handler under the object lock, after which the callbacks
 * post nothing more.
 */
package com.yy.transvod.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.TextureView;

import com.yy.transvod.download.CronetInitializer;
import com.yy.transvod.mediafilter.MediaPlaySession;
import com.yy.transvod.utils.LightService;
import com.yy.transvod.utils.TLog;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;
import com.yy.transvod.yyplayer.UrlOption;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class VodPlayer
        implements YYPlayerProtocol, IVodPlayer.Callback, IVideoRender.Callback {
    private final String tag = VodPlayer.class.getSimpleName();

    private static final int MSG_CALLBACK_MAIN_LOOPER = 1;
    /*
     * properties
     */
    private int mPlayerUID;

    /**
     * The wrapped session, created in doInit. It is set to null by releasePlayer, after which most
     * public methods log or return without acting.
     */
    private IVodPlayer mVodPlayer;

    /**
     * The URL last passed to playUrl. The main handler compares each event's param3 against it to
     * tell current events from expired ones.
     */
    private String mMediaSource;

    /**
     * Bound to the main looper. It is null until doInit creates it and again after releasePlayer,
     * so every post is done under synchronized(this) after a null check.
     */
    private Handler mHandler;
    /**
     * Only weakly held: the caller must keep its own strong reference, or the listener can be
     * collected and every event is then silently dropped.
     */
    private WeakReference<OnMessageListenerWrapper> mMsgListener;
    private WeakReference<OnPlayerStatisticsListener> mPlayerStatsListener;

    /**
     * Set when the first-frame events are sent and cleared when a new total time arrives, so the
     * first-frame sequence fires at most once per loaded media.
     */
    private AtomicBoolean mFirstFrameUpdated;

    /**
     * local properties
     */
    private int mTotalSize = 0;
    /**
     * Played time, cache time and total time are cached from session callbacks. The time and cache
     * events only fire once mTotalTime is above zero.
     */
    private int mTotalTime = 0;
    private int mPlayedTime = 0;
    private int mCacheTime = 0;

    /**
     * Posted and handled event counts. They are compared only in the log written by releasePlayer.
     */
    private int mSendMsgCnt = 0;
    private int mHandleMsgCnt = 0;

    /**
     * Raised by seekToTime and cleared by callback 5016 or stopPlay. While it is set, the main
     * handler discards type-3 time events.
     */
    private boolean mIsSeeking = false;

    /*
     * UI element : TextureView or SurfaceView
     */
    private Object mPlayerView = null;

    private VodPlayer() {}

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Called on the main thread for a type-6 event. If the session is still in state 4 or 5, it is
     * moved to state 3.
     */
    private void innerMsgPlayerEnd() {
        if (mVodPlayer != null) {
            int playerState = mVodPlayer.getState();
            TLog.warn(this, mPlayerUID + " jdoe end with state = " + playerState);
            if (playerState == 4
                    || playerState == 5) {
                mVodPlayer.setState(3);
            }
        }
    }

    /**
     * Stops the session. For a type-17 event it changes the global codec settings in VodConfig,
     * depending on the session's net codec (2000 or 2002), and then replays mMediaSource so the
     * retry uses the new settings.
     */
    private void innerMsgPlayerError(MsgParamsEventArgs msgArgs) {
        if (mVodPlayer != null) {
            mVodPlayer.stop();
            if (msgArgs.type == 17) {
                if (mVodPlayer.getNetCodec() == 2000) {
                    VodConfig.getInstance().setCodecType(true, 2);
                    VodConfig.getInstance().setCodecType(false, 2);
                } else if (mVodPlayer.getNetCodec() == 2002) {
                    VodConfig.getInstance().setIttiamH265DecodeEnable(false);
                }
                mVodPlayer.play(mMediaSource);
            }
        }
    }

    /**
     * Forwards the session's buffering value unchanged as a type-21 event.
     */
    private void innerPlayerBufferingChange(Message msg, MsgParamsEventArgs msgArgs) {
        msgArgs.type = 21;
        msgArgs.param1 = msg.arg1;
    }

    private void innerPlayerCacheTimeChange(Message msg, MsgParamsEventArgs msgArgs) {
        // While total time is still zero, type stays 0, so handleMessage posts nothing. This holds
        // for both this method and the played-time method below.
        if (mTotalTime > 0) {
            mCacheTime = msg.arg1;
            // Both time events share type 3 and always carry the pair (played, cache). A listener
            // therefore gets the latest value of the other field too.
            msgArgs.type = 3;
            msgArgs.param1 = mPlayedTime;
            msgArgs.param2 = mCacheTime;
            TLog.info(this, String.format("mPlayerUID = %d, jdoe playerTime %d, cacheTime %d", mPlayerUID, mPlayedTime, mCacheTime));
        }
    }

    private void innerPlayerPlayedTimeChange(Message msg, MsgParamsEventArgs msgArgs) {
        if (mTotalTime > 0) {
            mPlayedTime = msg.arg1;
            msgArgs.type = 3;
            msgArgs.param1 = mPlayedTime;
            msgArgs.param2 = mCacheTime;
        }
    }

    /**
     * Maps session states 1 to 8 onto event types, and any other state leaves type 0 so nothing is
     * posted. For example, state 3 with played 4000 and total 10000 yields type 6 with params
     * (4000, 10000), then clears played and cache time to zero for the next run.
     */
    private void innerPlayerStateChange(int state, MsgParamsEventArgs msgArgs) {
        TLog.info(this, String.format("mPlayerUID = %d, MET_CALLBACK_PLAYER_STATE_CHANGE state = %d", mPlayerUID, state));
        switch (state) {
            case 1:
                msgArgs.type = 5;
                break;
            case 2:
                msgArgs.type = 1;
                break;
            case 3:
                msgArgs.type = 6;
                msgArgs.param1 = mPlayedTime;
                msgArgs.param2 = mTotalTime;
                mPlayedTime = 0;
                mCacheTime = 0;
                break;
            case 4:
                msgArgs.type = 4;
                break;
            case 5:
                msgArgs.type = 2;
                break;
            case 6:
                msgArgs.type = 7;
                break;
            case 7:
                msgArgs.type = 8;
                break;
            case 8:
                msgArgs.type = 9;
                break;
            default:
                break;
        }

    }

    /**
     * If a statistics listener is alive, the stats string is given to it directly and type stays
     * 0, so nothing is posted. If not, a type-14 event is made, which the main handler only logs a
     * warning for.
     */
    private void innerPlayerStatics(Message msg, MsgParamsEventArgs msgArgs) {
        if (msg.obj instanceof String) {
            OnPlayerStatisticsListener listener = mPlayerStatsListener.get();
            if (listener != null) {
                listener.handleHiidoStats((String) msg.obj);
                VodMonitorMetric metric = VodMonitorMetric.parse((String) msg.obj);
                listener.handleEagleEyesMetrics(metric);
            } else {
                msgArgs.type = 14;
                msgArgs.param3 = (String) msg.obj;
            }
        }
    }

    /**
     * Reports the size and caches it in mTotalSize, which onFirstFramePresented later passes to
     * getMeta.
     */
    private void innerPlayerTotalSize(int totalSize, MsgParamsEventArgs msgArgs) {
        msgArgs.type = 11;
        msgArgs.param1 = totalSize;

        mTotalSize = totalSize;
    }

    /**
     * A new total time means new media, so the first-frame flag is cleared to let
     * onFirstFramePresented fire again.
     */
    private void innerPlayerTotalTime(int totalTime, MsgParamsEventArgs msgArgs) {
        msgArgs.type = 22;
        msgArgs.param1 = totalTime;

        mTotalTime = totalTime;
        mFirstFrameUpdated.set(false);

    }

    /**
     * Returns a bare session with no VodPlayer around it. No callback is set and no view is
     * created, so the caller must wire these up.
     */
    public static IVodPlayer alloc() {
        return new com.yy.transvod.mediafilter.MediaPlaySession(null);
    }

    public static IVodPlayer alloc(PlayerConfig config) {
        return new com.yy.transvod.mediafilter.MediaPlaySession(config);
    }

    public VodPlayer(Context ctx, Bundle init) {
        this.doInit(ctx, init, null);
    }

    public VodPlayer(Context ctx, Bundle init, PlayerConfig config) {
        this.doInit(ctx, init, config);
    }

    /**
     * Resets all state, initialises Cronet with the context, builds the session and its view, and
     * registers this object for session and render callbacks. It creates the main handler last.
     */
    private void doInit(Context ctx, Bundle init, PlayerConfig config) {
        this.mPlayerUID = hashCode();
        this.mVodPlayer = null;
        this.mMediaSource = null;
        this.mHandler = null;
        this.mMsgListener = new WeakReference(null);
        this.mPlayerStatsListener = new WeakReference(null);
        this.mFirstFrameUpdated = new AtomicBoolean(false);
        this.mTotalSize = 0;
        this.mTotalTime = 0;
        this.mPlayedTime = 0;
        this.mCacheTime = 0;
        this.mSendMsgCnt = 0;
        this.mHandleMsgCnt = 0;
        this.mIsSeeking = false;

        this.mPlayerView = null;
        TLog.info(this, String.format("========== VodPlayer ========== create(%d)", new Object[]{Integer.valueOf(this.mPlayerUID)}));

        CronetInitializer.initial(ctx);

        this.mVodPlayer = new com.yy.transvod.mediafilter.MediaPlaySession(config);
        mVodPlayer.setCallback(this);
        // A TextureView is used only when a config asks for it. A null config falls back to a
        // SurfaceView.
        if (config != null && config.mIsTextureView) {
            this.mPlayerView = new TextureView(ctx);
        } else {
            this.mPlayerView = new SurfaceView(ctx);
        }
        //设置渲染View和上下文
        mVodPlayer.setup(ctx, mPlayerView);
        // The render is fetched after setup. If it is null, no render callbacks, and so no
        // first-frame events, are registered.
        if(mVodPlayer.getVideoRender() != null)
            mVodPlayer.getVideoRender().setCallback(this);
        // Runs on the main thread. It re-checks the listener here because the weak reference may
        // have been cleared since the event was posted.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                mHandleMsgCnt++;

                switch (msg.what) {
                    case MSG_CALLBACK_MAIN_LOOPER:
                        MsgParamsEventArgs msgArgs = (MsgParamsEventArgs)msg.obj;
                        OnMessageListenerWrapper listener = mMsgListener.get();
                        if (listener == null) {
                            //no listener,directly return
                            break;
                        }

                        // Type 14 reaches the handler only when no statistics listener was alive,
                        // so it is logged and never delivered.
                        if (14 == msgArgs.type) {
                            TLog.warn(this, "OnPlayerStatisticsListener is not set!!!");
                            break;
                        }

                        // The seek flag is read at delivery time. Time events queued before the
                        // seek began are therefore dropped too.
                        if ((3 == msgArgs.type
                            && mIsSeeking)) {
                            //time updates are dropped while seeking
                            break;
                        }

                        // A type-6 value already makes the inner type clause true, so this branch
                        // runs for every type-6 event, whatever its URL.
                        if ((msgArgs.param3 == null
                                || msgArgs.param3.compareTo(mMediaSource) != 0
                                || (msgArgs.type != 7 && msgArgs.type != 17))
                                && msgArgs.type == 6) {
                            innerMsgPlayerEnd();
                        }

                        //handle
                        if (msgArgs.param3 != null && msgArgs.param3.compareTo(mMediaSource) == 0) {
                            // Reached when the event carries the current source URL. Most session
                            // events carry a URL only if the session put a String in msg.obj.
                            listener.handleMsg(msgArgs);
                        } else if (msgArgs.type == 18
                                || msgArgs.type == 23) {
                            // Types 18 and 23 hold their data in paramObj and often have no URL,
                            // so they are delivered without the source check.
                            listener.handleMsg(msgArgs);
                        } else {
                            // Events tagged with an earlier URL, or with none, end up here after
                            // playUrl switches sources.
                            TLog.warn(this, String.format("msg(%d, %d, %d) is expired, ignore this.", msgArgs.type, msgArgs.param1, msgArgs.param2));
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
        };

        // From here on, logs use the session's uid rather than this object's hash.
        this.mPlayerUID = this.mVodPlayer.getUid();
    }


    /*
     * implements for YYPlayerProtocol
     */
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean initPlayerLog(String uid, String sid) {
        // Not supported: it only logs and always returns false.
        TLog.error(this, mPlayerUID + " enter. NOT implemented. " + uid + ", " + sid);
        return false;
    }

    @Override
    public IVideoRender getVideoRender() {
        return this.mVodPlayer != null ? this.mVodPlayer.getVideoRender() : null;
    }

    @Override
    public void playUrl(final String url) {
        TLog.info(this, mPlayerUID + " enter.");
        // Delegates with a default UrlOption.
        playUrl(url, new UrlOption());
    }

    @Override
    public void pausePlay() {
        TLog.info(this, mPlayerUID + " enter.");
        if (this.mVodPlayer != null) {
            this.mVodPlayer.pause();
        }
    }

    @Override
    public void play() {
        if (this.mVodPlayer == null) {
            TLog.error(this, "player is null, play return");
            return;
        }

        TLog.info(this, mPlayerUID + " enter.");
        if (this.mVodPlayer != null) {
            this.mVodPlayer.resume();
        }

        if (mFirstFrameUpdated.get() && mCacheTime > 0) {
            onFirstFramePresented(this.mMediaSource);
        }
    }

    @Override
    public void playUrl(String mediaSrc, UrlOption option) {
        TLog.info(this, mPlayerUID + " enter. " + mediaSrc);
        if (this.mVodPlayer == null) {
            TLog.error(this, "player is null, playUrl return false");
            return;
        }

        // A null or empty source is ignored without logging, and mMediaSource keeps its old value.
        if (mediaSrc == null || mediaSrc.length() == 0) {
            return;
        }

        if (option == null) {
            option = new UrlOption();
        }

        if (!mediaSrc.startsWith("http") && !mediaSrc.startsWith("https")) {
            //not an http(s) url, treat it as a local source
            option.mProtocol = UrlOption.UrlProto.URL_PROTO_LOCAL;
        }

        long startTime = System.currentTimeMillis();
        // Stored before play() so that events the new session run tags with this URL pass the main
        // handler's source check.
        this.mMediaSource = mediaSrc;
        this.mVodPlayer.play(this.mMediaSource,
                (null == option) ? new UrlOption() : option);
        TLog.info(this, mPlayerUID + " playUrl cost " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void releasePlayer() {
        TLog.info(this, mPlayerUID + " enter.");
        if (this.mVodPlayer == null) {
            TLog.error(this, "player is null, releasePlayer return false");
            return;
        }
        // The session is stopped before it is released. LightService is then shut down via its
        // getInstance() accessor.
        this.mVodPlayer.stop();
        this.mVodPlayer.release();

        LightService.getInstance().shutdown();

        synchronized (this) {
            // Pending events and the metadata Runnable are removed. Nulling the handler under the
            // same lock stops callbacks arriving from posting more.
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
        this.mVodPlayer = null;
        // With the listener reference nulled, handleMessage returns at its first check.
        this.mMsgListener = null;

        TLog.info(this, String.format("sendMsg:%d, handleMsg:%d", mSendMsgCnt, mHandleMsgCnt));

        TLog.info(this, String.format("========== VodPlayer ========== destroy(%d)", new Object[]{Integer.valueOf(this.mPlayerUID)}));

    }

    @Override
    public void setOnMessageWrapperListener(OnMessageListenerWrapper listener) {
        // Wraps the listener weakly; see the rule on mMsgListener.
        this.mMsgListener = new WeakReference<OnMessageListenerWrapper>(listener);
    }

    @Override
    public void setOnPlayerStatisticsListener(OnPlayerStatisticsListener listener) {
        this.mPlayerStatsListener = new WeakReference(listener);
    }

    @Override
    public String getPlayingUrl() {
        TLog.info(this, mPlayerUID + " enter.");
        return this.mMediaSource;
    }

    @Override
    public String getMeta(int type) {
        TLog.error(this, mPlayerUID + " enter.");
        // Returns an empty string rather than null once the player is released.
        return this.mVodPlayer != null ? this.mVodPlayer.getMeta(type) : "";
    }

    @Override
    public void setVolume(int percent) {
        TLog.info(this, mPlayerUID + "volume:" + percent + " enter.");
        if (this.mVodPlayer != null) {
            this.mVodPlayer.setVolume(percent);
        }
    }

    @Override
    public void setFullViewMode(boolean fullScreen) {
        setFullViewMode(fullScreen, false, false);
    }

    @Override
    public void setFullViewMode(boolean fullScreen, boolean notConstraintOrientate) {
        setFullViewMode(fullScreen, notConstraintOrientate, false);
    }

    @Override
    public void setFullViewMode(boolean fullScreen, boolean notConstraintOrientate,
            boolean transparentBackground) {
        TLog.info(this, mPlayerUID + " enter.");
        VodConfig cfg = VodConfig.getInstance();
        // The flags map to 2/0, 3/0 and 1/0 and are stored in VodConfig. They are then read back
        // from VodConfig to apply the three modes to the render.
        cfg.setDisplayMode(fullScreen
                ? 2 : 0);
        cfg.setRotateMode(notConstraintOrientate
                ? 3 : 0);
        cfg.setOrientateMode(transparentBackground
                ? 1 : 0);
        if(this.mVodPlayer != null && mVodPlayer.getVideoRender() != null )
        mVodPlayer.getVideoRender().setMode(cfg.getDisplayMode(), cfg.getRotateMode(), cfg.getOrientateMode());
    }

    @Override
    public void setClearColor(float red, float green, float blue, float alpha) {
        if (this.mVodPlayer != null && mVodPlayer.getVideoRender() != null) {
            this.mVodPlayer.getVideoRender().setClearColor(red, green, blue, alpha);
        }
    }

    @Override
    public void setCacheTime(int cacheTime) {
        TLog.info(this, mPlayerUID + " enter.");
        if (this.mVodPlayer != null) {
            this.mVodPlayer.setCacheTime(cacheTime, 0);
        }
    }

    @Override
    public long getLength() {
        // This and getTime return the cached callback values, which are 0 before the first time
        // event and after stopPlay.
        return mTotalTime;
    }

    @Override
    public long getTime() {
        return mPlayedTime;
    }

    @Override
    public void stopPlay() {
        TLog.info(this, mPlayerUID + " enter.");
        if (this.mVodPlayer != null) {
            this.mVodPlayer.stop();
        }
        // The cached times and size are cleared even when the session is already null.
        this.mTotalTime = 0;
        this.mCacheTime = 0;
        this.mPlayedTime = 0;
        this.mTotalSize = 0;

        this.mIsSeeking = false;
    }

    @Override
    public void seekToTime(long ms) {
        TLog.info(this, mPlayerUID + " enter.  seekToTime: " + ms);
        if (this.mVodPlayer == null) {
            TLog.error(this, "player is null, seekToTime return false");
            return;
        }

        int state = mVodPlayer.getState();
        // Only states 2 and 4 raise the seek flag, but seekTo is still called in any state.
        if (state == 2
            || (state == 4)) {
            TLog.info(this, mPlayerUID + "==>  enter Seeking");
            mIsSeeking = true;
        }
        mVodPlayer.seekTo(ms);
    }

    @Override
    public void setNumberOfLoops(int count) {
        TLog.info(this, mPlayerUID + " enter.  setNumberOfLoops: " + count);
        if (this.mVodPlayer == null) {
            TLog.error(this, "player is null, setNumberOfLoops return false");
            return;
        }
        this.mVodPlayer.setNumberOfLoops(count);
    }

    //*****************************************************************************
    public void setDisplayMode(int Mode) {
        if(this.mVodPlayer != null && mVodPlayer.getVideoRender() != null) {
            this.mVodPlayer.getVideoRender().setDisplayMode(Mode);
        }
    }

    public void setRotateMode(int Mode) {
        if(this.mVodPlayer != null && mVodPlayer.getVideoRender() != null) {
            this.mVodPlayer.getVideoRender().setRotateMode(Mode);
        }
    }

    public void setOrientateMode(int Mode) {
        if(this.mVodPlayer != null && mVodPlayer.getVideoRender() != null) {
            this.mVodPlayer.getVideoRender().setOrientateMode(Mode);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //PLAYER VIEW
    @Override
    public Object getPlayerView() {
        TLog.info(this, mPlayerUID + " enter.");
        return this.mPlayerView;
    }


    /*
     * implements for IVodPlayer CallBack
     */
    ///////////////////////////////////////////////////////////////////////////////////
    @Override
    public void handleMessage(Message msg) {
        // Translates a session callback into an event. Cases that set no type, such as 5016,
        // unknown codes or filtered time updates, post nothing.
        if (this.mMsgListener == null
                || this.mMsgListener.get() == null) {
            return;
        }

        MsgParamsEventArgs msgArgs = new MsgParamsEventArgs();

        // A String payload is taken as the event's source URL, which the main handler matches
        // against mMediaSource.
        if (msg.obj instanceof String) {
            msgArgs.param3 = (String) msg.obj;
        }

        switch (msg.what) {
            case 5000:
                innerPlayerStateChange(msg.arg1, msgArgs);
                break;
            case 5001:
                innerPlayerBufferingChange(msg, msgArgs);
                break;
            case 5002:
                innerPlayerTotalTime(msg.arg1, msgArgs);
                break;
            case 5003:
                innerPlayerPlayedTimeChange(msg, msgArgs);
                break;
            case 5004:
                innerPlayerCacheTimeChange(msg, msgArgs);
                break;
            case 5005:
                innerPlayerTotalSize(msg.arg1, msgArgs);
                break;
            case 5009:
                innerPlayerStatics(msg, msgArgs);
                break;
            case 5012:
                // Codes 5012, 5013 and 5015 pass arg1 and arg2 through, and 5013 and 5014 also
                // pass msg.obj as paramObj.
                msgArgs.type = 16;
                msgArgs.param1 = msg.arg1;
                msgArgs.param2 = msg.arg2;
                break;
            case 5013:
                msgArgs.type = 18;
                msgArgs.param1 = msg.arg1;
                msgArgs.param2 = msg.arg2;
                msgArgs.paramObj = msg.obj;
                break;
            case 5014:
                msgArgs.type = 23;
                msgArgs.paramObj = msg.obj;
                break;
            case 5015:
                msgArgs.type = 24;
                msgArgs.param1 = msg.arg1;
                msgArgs.param2 = msg.arg2;
                break;
            case 5010:
                TLog.info(this, String.format("mPlayerUID = %d, MET_CALLBACK_PLAYER_ERROR errCode = %d, statusCode = %d", mPlayerUID, msg.arg1, msg.arg2));
                msgArgs.type = 7;
                msgArgs.param1 = msg.arg1;
                msgArgs.param2 = msg.arg2;
                break;
            case 5100:
                msgArgs.type = 17;
                break;
            case 5016:
                // The seek has finished, so time events are delivered again. No event is posted.
                TLog.info(this, String.format("MET_CALLBACK_PLAYER_SEEK_FINISH"));
                mIsSeeking = false;
                break;
            case 5101:
                msgArgs.type = 19;
                break;
            case 5017:
                // Reports the finished run like state 3 does, but as type 25, after the session's
                // seek time is reset.
                mVodPlayer.resetSeekTime();
                msgArgs.type = 25;
                msgArgs.param1 = mPlayedTime;
                msgArgs.param2 = mTotalTime;
                mPlayedTime = 0;
                mCacheTime = 0;
            default:
                break;
        }
        // The check and the post share the lock that releasePlayer uses to null the handler.
        if (msgArgs.type != 0) {
            synchronized (this) {
                if (this.mHandler != null) {
                    this.mHandler.sendMessage(Message.obtain(this.mHandler, MSG_CALLBACK_MAIN_LOOPER, msgArgs));
                    mSendMsgCnt++;
                }
            }
        }
    }

    @Override
    public boolean isSeeking() {
        TLog.info(this, mPlayerUID + " enter.");
        return mIsSeeking;
    }

    @Override
    public boolean isPlaying() {
        // Returns true only when the session is in state 2.
        if(this.mVodPlayer == null) {
            TLog.error(this, "player is null, isPlaying return false");
            return false;
        }
        TLog.info(this, "isPlaying() = " + this.mVodPlayer.getState());
        return this.mVodPlayer.getState() == 2;
    }

    //*****************************************************************************
    //IVideoRender.Callback:

    @Override
    public void onEglSetupFailed(String playingUrl) {
        // Tagged with playingUrl, so it is delivered only if that matches the current source.
        MsgParamsEventArgs msgArgs = new MsgParamsEventArgs();
        msgArgs.type = 26;
        msgArgs.param3 = playingUrl;

        synchronized (this) {
            if (this.mHandler != null) {
                this.mHandler.sendMessage(Message.obtain(this.mHandler, MSG_CALLBACK_MAIN_LOOPER, msgArgs));
                mSendMsgCnt++;
            }
        }
    }

    @Override
    public void onFirstFramePresented(String playingUrl) {
        // Runs once per media and only after total time is known. For a duplicate call, or one
        // before total time arrives, it does nothing.
        if (mTotalTime > 0 && !mFirstFrameUpdated.get()) {
            mFirstFrameUpdated.set(true);
            MsgParamsEventArgs msgArgs = new MsgParamsEventArgs();
            msgArgs.type = 15;
            msgArgs.param3 = playingUrl;

            synchronized (this) {
                if (this.mHandler != null) {
                    this.mHandler.sendMessage(Message.obtain(this.mHandler, MSG_CALLBACK_MAIN_LOOPER, msgArgs));
                    mSendMsgCnt++;
                }
            }

            MsgParamsEventArgs bufferMsgArgs = new MsgParamsEventArgs();
            // Buffering is reported as complete (100) alongside the first frame.
            int bufferPercent = 100;
            bufferMsgArgs.type = 21;
            bufferMsgArgs.param1 = bufferPercent;
            bufferMsgArgs.param3 = playingUrl;
            synchronized (this) {
                if (this.mHandler != null) {
                    this.mHandler.sendMessage(Message.obtain(this.mHandler, MSG_CALLBACK_MAIN_LOOPER, bufferMsgArgs));
                    mSendMsgCnt++;
                }
            }

            final MsgParamsEventArgs metaDataParams = new MsgParamsEventArgs();
            metaDataParams.type = 20;
            metaDataParams.param3 = playingUrl;
            synchronized (this) {
                if (this.mHandler != null) {
                    // Posted rather than sent, so getMeta runs on the main thread after the two
                    // events above. The meta event is then sent from there.
                    this.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mVodPlayer != null) {
                                // The cached total size is passed as the getMeta type argument. A
                                // null result is sent as an empty string.
                                String meta = mVodPlayer.getMeta(mTotalSize);
                                metaDataParams.paramObj = (meta == null) ? "" : meta;
                                mHandler.sendMessage(Message.obtain(mHandler, MSG_CALLBACK_MAIN_LOOPER, metaDataParams));
                                mSendMsgCnt++;
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getPlayerUID() {
        TLog.info(this, mPlayerUID + " enter.");
        return mPlayerUID;
    }

    /**
     * Forwarded to the session; it does nothing after release.
     */
    public void clearRender() {
        TLog.info(this, "clearRender");
        if (this.mVodPlayer != null) {
            this.mVodPlayer.clearRender();
        }
    }
}
