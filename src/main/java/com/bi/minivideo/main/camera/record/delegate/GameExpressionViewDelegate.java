/*
 * Connects a scripted game effect, which runs inside the camera filter session, to the recording
 * screen. addGameExpression or onRestoreExpression registers the game file with the filter
 * session, attaches the Lua callback manager and sends an init JSON through initGameMaterial. The
 * script then answers through gameEventListener, whose callbacks write into the shared RecordModel
 * (volumes, music paths, saved game data, per-segment GameDetails), show or hide notice overlays
 * and drive the presenter's video and audio. Event-bus handlers for selecting, cancelling and
 * changing expressions end in addGameExpression or onExpressionChanged, which tear the game down
 * and restore beauty effects. release unsubscribes from the bus and frees the game, the pending
 * notice tasks and the preview player.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.NumberParser;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.camera.filter.RecordFilterPresenter;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.bi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.record.lua.game.LuaGameEventListener;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.StatisticReporter;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.bdtracker.AppContextHolder;
import com.bytedance.bdtracker.CancelExpressionEvent;
import com.bytedance.bdtracker.ChangeExpressionEvent;
import com.bytedance.bdtracker.RecordComponentManager;
import com.bytedance.bdtracker.EventBus;
import com.bytedance.bdtracker.CancelFaceStickerEvent;
import com.bytedance.bdtracker.ExpressionToggleEvent;
import com.bi.basesdk.util.JsonParser;
import com.bytedance.bdtracker.RecordPresenter;
import com.bytedance.bdtracker.RecordProgressBarComponent;
import com.bytedance.bdtracker.GameItemSelectedEvent;
import com.bytedance.bdtracker.AxisCenter;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalsaza.audio.AudioPlayEditor;
import com.zalsaza.gpuimagefilter.filter.FilterSession;
import com.zalsaza.gpuimagefilter.utils.ExtraParam;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import tv.athena.klog.api.KLog;

/**
 * 趣味玩法sdk
 */
public class GameExpressionViewDelegate {
    private static final String LOTAG = "GameExpressionViewDelegate";

    /**
     * Shared record state: the listener callbacks, the notice tasks and the music logic all read
     * and write its fields, so it is the channel between the script and the rest of the recording
     * screen.
     */
    private RecordModel recordModel;
    /**
     * Taken from the presenter at construction and set to null in release; the null checks in
     * setGameState, addGameExpression and onExpressionChanged turn those calls into no-ops
     * afterwards.
     */
    private FilterSession filterSession;
    private RecordPresenter recordPresenter;
    private LuaCallBackManager luaCallBackManager;
    /**
     * Set through setComponentRegistry after construction; getProgressBar dereferences it, so it
     * must be set before resetMusicState raises the capture limit.
     */
    private RecordComponentManager componentRegistry;
    /**
     * Created lazily by playAudio for example-music previews and set back to null by releaseAudio,
     * so the next preview builds a new player.
     */
    private AudioPlayEditor audioPlayer;
    /**
     * -1 means nothing queued; pauseAudio and releaseAudio pass the id back to the player only
     * while it is >= 0 and then reset it to -1.
     */
    private int pendingAudioId = -1;
    /**
     * Metadata of the running game, rebuilt in initGameMaterial; onGameEnd attaches the script's
     * result object and stores the whole object in gameDetailMap.
     */
    private LuaGameEvent.GameDetails gameDetails;
    /**
     * Parent folder of the game's main file with a trailing slash; every relative path the script
     * sends (music, videos, notice images, SVGA files) is appended to it, so it has to be set
     * before the game starts sending events.
     */
    private String gameDirectory = "";

    /**
     * Last notice request from the script. The image and SVGA notices share the location and size
     * fields, which are fractions of the screen width and height; 0.5 means centred, and a size of
     * 0 or less falls back to a size taken from the content or the view.
     */
    private String noticeImgUrl = "";
    private float noticeLocationX = 0.5f;
    private float noticeLocationY = 0.5f;
    private float noticeWidth = 0f;
    private float noticeHeight = 0f;


    /**
     * SVGA notice file, relative to gameDirectory.
     */
    private String noticeSvgaUrl = "";

    /**
     * Bound to the looper of the thread that constructs this object; onSceneMusic posts to it so
     * handleSceneMusic runs there rather than directly inside the callback.
     */
    private Handler handler = new Handler();
    /**
     * Receives the script's events through luaCallBackManager, on which the constructor registers
     * it.
     */
    private LuaGameEventListener gameEventListener = new LuaGameEventListener() {

        @Override
        protected void onGameStart(LuaGameEvent.GameStartEvent event) {
            MLog.debug(LOTAG, " onGameStart event:" + event);
            // Once the current details already hold a result, the field is replaced by a new
            // instance, so the next onGameEnd writes into that instance instead of the object
            // already stored in gameDetailMap for an earlier segment.
            if (gameDetails != null && gameDetails.gameObject != null) {
                gameDetails = new LuaGameEvent.GameDetails(gameDetails);
            }
            // Raised on every start and lowered in onGameEnd, so it counts games that have started
            // but not yet reported a new result.
            recordModel.waitSignal++;
        }

        @Override
        protected void onGameEnd(LuaGameEvent.GameEndEvent event) {
            MLog.debug(LOTAG, " onGameEnd event:" + event);
            LuaGameEvent.GameObject gameObject = LuaGameEvent.GameObject.clone(event);
            // 相同的gameObject 不会回调回去
            if (gameDetails.gameObject == null || gameDetails.gameObject.ts != gameObject.ts) {
                // Only a result with a new timestamp counts; a repeated end with the same ts
                // leaves the map and waitSignal untouched, so each start is balanced by at most
                // one decrement.
                gameDetails.gameObject = gameObject;
                synchronized (recordModel.gameDetailMap) {
                    // Keyed by mBreakPoints, so each recorded segment keeps the game result that
                    // ended in it; a second end at the same count overwrites that entry.
                    recordModel.gameDetailMap.put(recordModel.mBreakPoints, gameDetails);
                }
                recordModel.waitSignal--;
                recordPresenter.refreshView();
            }
            MLog.debug(LOTAG, " onGameEnd mRecordModel.gameDetail:" + recordModel.gameDetailMap);
        }

        @Override
        protected void onGameInitCallback(LuaGameEvent.GameInitCallbackEvent event) {
            // When game data has been saved through onGameData, the freshly initialised script is
            // first sent that data, so a restarted game resumes from its last state.
            if (!recordModel.mGameDataList.isEmpty()) {
                recoverGameState();
            }
            // When mHasGameExpression is set, the script's volume and tab defaults are ignored and
            // the current values stay.
            if (recordModel.mHasGameExpression) {
                return;
            }
            if (recordModel == null) {
                return;
            }

            // Volumes arrive as percentages and are stored as fractions; a negative value means
            // not given and leaves the temp value unchanged. Example: audioMagicVolume 80 becomes
            // 0.8f.
            if (event.audioMagicVolume >= 0) {
                recordModel.mTempAudioVolume = (float) event.audioMagicVolume / 100f;
            }
            if (event.musicVolume >= 0) {
                recordModel.mTempMusicVolume = (float) event.musicVolume / 100f;
            }
            if (event.voiceVolume >= 0) {
                recordModel.mTempVoiceVolume = (float) event.voiceVolume / 100f;
            }
            recordModel.tempSelectedTabInEP = event.selectedTabInEP;
        }

        @Override
        protected void onGameStatistic(LuaGameEvent.GameStatistic statistic) {
            // Kept in a static field of StatisticReporter, so the latest statistic from any game
            // replaces the previous one.
            StatisticReporter.gameStatistic = statistic;
        }

        @Override
        protected void onGameData(LuaGameEvent.GameDataEvent event) {
            if (recordModel != null) {
                // Pushed onto the list so that recoverGameState's peek returns the most recent
                // entry.
                recordModel.mGameDataList.push(event.data);
            }
        }

        @Override
        protected void onGameVideo(LuaGameEvent.GameVideo event) {
            // Plays only when a path is given and play == 1: the video under gameDirectory is
            // rewound to 0, set to the current record speed and the filter is enabled.
            if (!event.path.isEmpty() && event.play == 1) {
                recordPresenter.setSessionConfig(gameDirectory + event.path);
                recordPresenter.seekVideo(0);
                recordPresenter.setFilterSessionIntensity(recordModel.mSpeed);
                recordPresenter.setFilterEnabled(true);
                recordPresenter.onStop3();
            }
        }

        @Override
        protected void onGameNotice(LuaGameEvent.GameNoticeEvent event) {
            MLog.debug(LOTAG, " onGameNotice event:" + event);
            // Type 0 is an image notice and type 1 an SVGA notice; show 0 hides and show 1 stores
            // the geometry. Both go through post on the view, so the layout work runs on the UI
            // thread in the order the requests arrived.
            if (event.type == 0) { //图片通知
                if (event.show == 0) {
                    recordModel.mGameNoticeImg.post(hideNoticeImgTask);
                } else if (event.show == 1) {
                    noticeImgUrl = event.imgUrl;
                    noticeLocationX = event.locationX;
                    noticeLocationY = event.locationY;
                    noticeWidth = event.width;
                    noticeHeight = event.height;
                    recordModel.mGameNoticeImg.post(showNoticeImgTask);
                }
            } else if (event.type == 1) { //SVGA 通知
                if (event.show == 0) {
                    recordModel.mGameNoticeSVGA.post(hideNoticeSvgaTask);
                } else if (event.show == 1) {
                    // A visible SVGA notice is not restarted; a new show request is dropped while
                    // it is on screen.
                    if (recordModel.mGameNoticeSVGA.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    noticeSvgaUrl = event.imgUrl;
                    noticeLocationX = event.locationX;
                    noticeLocationY = event.locationY;
                    noticeWidth = event.width;
                    noticeHeight = event.height;

                    recordModel.mGameNoticeSVGA.post(showNoticeSvgaTask);
                }
            }
        }

        @Override
        protected void onBackgroundMusic(LuaGameEvent.GameMusicEvent event) {
            if (recordModel == null) {
                return;
            }
            if (recordModel.mHasGameExpression) {
                return;
            }
            // A track the user already chose is kept unless the script sets forceReplace; when
            // forceReplace is non-zero, any existing music is cleared and replaced.
            if (!BlankUtil.isBlank(recordModel.mMusicPath) && event.forceReplace == 0) {
                return;
            }
            resetMusicState();
            // play == 1 makes the game music the real background track in mMusicPath; any other
            // value only remembers it as mTempBackMusicPath.
            if (event.play == 1) {
                recordModel.mMusicPath = gameDirectory + event.music;
                recordModel.isFromMusicStore = false;
            } else {
                recordModel.mTempBackMusicPath = gameDirectory + event.music;
            }
            // example == 1 also previews the file on this class's own player, apart from the
            // recorder's audio.
            if (event.example == 1) {
                playAudio(gameDirectory + event.music);
            }
        }

        @Override
        protected void onSceneMusic(LuaGameEvent.GameSceneMusicEvent event) {
            MLog.debug(LOTAG, " onSceneMusic event:" + event);

            // A blank music name is ignored, so handleSceneMusic always gets a file to resolve
            // against gameDirectory.
            if (!BlankUtil.isBlank(event.music)) {
                handler.post(() -> handleSceneMusic(event));
            }
        }
    };


    private RecordProgressBarComponent getProgressBar() {
        // Looked up by the key "RecordProgressBar"; the cast assumes the registry stores that
        // component type under this key.
        return (RecordProgressBarComponent) componentRegistry.getComponent("RecordProgressBar");
    }


    public GameExpressionViewDelegate(RecordModel recordModel,
                                      RecordPresenter recordPresenter,
                                      LuaCallBackManager luaCallBackManager) {

        this.recordModel = recordModel;
        this.filterSession = recordPresenter.getFilterSession();
        this.recordPresenter = recordPresenter;
        this.luaCallBackManager = luaCallBackManager;
        // Registration happens here, so script callbacks and bus messages can arrive as soon as
        // the constructor returns, before setComponentRegistry has been called.
        this.luaCallBackManager.addListener(gameEventListener);
        EventBus.Companion.register(this);
    }


    public void onResume() {
    }


    /**
     * 停止游戏表情，清除游戏资源，stopGameSession
     *
     * @param gameId 即将停止的游戏id
     */
    private void stopGameSession(int gameId) {
        if (filterSession != null) {
            // Removing the game and setting currentGameID to -1 turns setGameState into a no-op
            // until a new game is added, because it requires an id > 0.
            filterSession.removeGame(gameId);
            recordModel.currentGameID = -1;
        }
        if (recordModel != null && recordModel.mGameNoticeImg != null) {
            // Hiding goes through post, so it runs on the UI thread after any show task that is
            // already queued.
            recordModel.mGameNoticeImg.post(hideNoticeImgTask);
        }
        if (recordModel != null && recordModel.mGameNoticeSVGA != null) {
            recordModel.mGameNoticeSVGA.post(hideNoticeSvgaTask);
        }
    }

    /**
     * 结束游戏玩法，释放相关资源
     */
    public void release() {
        // Unsubscribes first so no bus message reaches the object while it is being released;
        // stopGameSession runs before filterSession is set to null because it needs the session to
        // remove the game.
        EventBus.Companion.removeObserver(this);
        if (filterSession != null) {
            stopGameSession(recordModel.currentGameID);
            filterSession = null;
        }
        if (recordModel != null && recordModel.mGameNoticeImg != null) {
            // Show and hide tasks still queued on the notice views are dropped so that none runs
            // after release.
            recordModel.mGameNoticeImg.removeCallbacks(showNoticeImgTask);
            recordModel.mGameNoticeImg.removeCallbacks(hideNoticeImgTask);
        }

        if (recordModel != null && recordModel.mGameNoticeSVGA != null) {
            recordModel.mGameNoticeSVGA.removeCallbacks(showNoticeSvgaTask);
            recordModel.mGameNoticeSVGA.removeCallbacks(hideNoticeSvgaTask);
        }


        releaseAudio();
        // Clears the presenter's session config, which drops any game video set by onGameVideo.
        recordPresenter.setSessionConfig(null);
    }

    public void recoverGameExpressionView() {
        recoverGameState();
    }


    /**
     * 播放音乐
     *
     * @param filePath 音频文件在文件系统中的路径
     */
    public void playAudio(String filePath) {

        if (audioPlayer == null) {
            audioPlayer = new AudioPlayEditor();
            audioPlayer.a(BasicConfig.getInstance().getAppContext());
        }

        audioPlayer.a(recordModel.mSpeed);
        // Each call overwrites pendingAudioId with the value returned for this file, so only the
        // latest preview is handed back by pauseAudio or releaseAudio.
        pendingAudioId = audioPlayer.a(filePath, 0, -1, true, 0);
        audioPlayer.e();
    }

    /**
     * Keeps the player for reuse, while releaseAudio also frees it and sets the field to null.
     */
    private void pauseAudio() {
        if (audioPlayer != null) {
            if (pendingAudioId >= 0) {
                audioPlayer.b(pendingAudioId);
                pendingAudioId = -1;
            }
            audioPlayer.f();
        }
    }

    private void releaseAudio() {
        if (audioPlayer != null) {
            if (pendingAudioId >= 0) {
                audioPlayer.b(pendingAudioId);
                pendingAudioId = -1;
            }
            audioPlayer.f();
            audioPlayer.d();
            audioPlayer = null;
        }
    }

    /**
     * 通知游戏玩法初始化了，可以进行游戏开始等操作
     *
     * @param materialId 游戏素材Id
     */
    private void initGameMaterial(final String materialId, final String type,
                                  final String resourceType) {
        LuaGameEvent.GameInitEvent gameEvent = new LuaGameEvent.GameInitEvent();
        // Event code 0 is the init message; offset carries the duration captured so far when the
        // game is attached.
        gameEvent.event = 0;
        gameEvent.uid = AppContextHolder.getUid();
        gameEvent.materialId = materialId;
        gameEvent.resourceType = NumberParser.parseInt(resourceType);
        gameEvent.offset = recordModel.mCaptureDuration;
        String gameJson = JsonParser.toJson(gameEvent);
        // Addressed to currentGameID, so the caller must already have stored the id returned by
        // addGame.
        setGameJson(recordModel.currentGameID, gameJson);
        // A fresh details object is built for every init, which discards whatever the previous
        // game left in the field.
        gameDetails = new LuaGameEvent.GameDetails();
        gameDetails.mId = NumberParser.parseInt(materialId);
        // Operation type "5" marks a game expression and is stored as "expression"; any other type
        // leaves mType empty.
        gameDetails.mType = "5".equals(type)? "expression" : "";
        gameDetails.resourceType = NumberParser.parseInt(resourceType);
    }

    /**
     * 恢复游戏状态
     */
    private void recoverGameState() {
        LuaGameEvent.RecoverGameEvent recoverGame = new LuaGameEvent.RecoverGameEvent();
        // Event 999 is the recover message. gameData is the most recently pushed entry, or is left
        // unset when nothing was saved. Afterwards the presenter is paused and its video is moved
        // to the captured duration, truncated to int.
        recoverGame.event = 999;
        if (!recordModel.mGameDataList.isEmpty()) {
            recoverGame.gameData = recordModel.mGameDataList.peek();
        }
        setGameJson(recordModel.currentGameID, JsonParser.toJson(recoverGame));
        recordPresenter.onPause();
        recordPresenter.seekVideo((int) recordModel.mCaptureDuration);
    }

    /**
     * 设置游戏状态
     *
     * @param state 1 为开始，4 为停止
     */
    public void setGameState(int state) {
        // Runs only while an id > 0 is stored: the -1 left by stopGameSession and any non-positive
        // id from addGame skip the call.
        if (filterSession != null && recordModel.currentGameID > 0) {
            filterSession.setGameState(recordModel.currentGameID, state);
        }
    }

    public void setGameStatePlaying() {
        setGameState(1);
    }

    public void setGameStateStopped() {
        setGameState(4);
    }

    /**
     * 设置游戏json
     */
    public void setGameJson(int gameId, String json) {
        // Every JSON message to the script, such as init and recover, goes through the presenter
        // here.
        recordPresenter.setGameWithJson(gameId, json);
    }


    private Runnable showNoticeImgTask = new Runnable() {
        @Override
        public void run() {
            // Layout params are reset to wrap_content first; the view becomes visible and is sized
            // only when the bitmap is ready, and a failed load leaves it as it was. Both listener
            // methods return false, which in Glide lets the target be handled as usual.
            resetNoticeParams();

            ImageLoader2.loadBitmap(recordModel.mGameNoticeImg.getContext(), gameDirectory + noticeImgUrl, new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    recordModel.mGameNoticeImg.setVisibility(View.VISIBLE);
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    MLog.info(LOTAG, "notice img width =" + width + "; notice img height =" + height);
                    showNoticeImage(resource, width, height);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

            });
        }
    };

    private Runnable hideNoticeImgTask = new Runnable() {
        @Override
        public void run() {
            // INVISIBLE keeps the view's space in the layout, so the next show only changes its
            // params.
            recordModel.mGameNoticeImg.setVisibility(View.INVISIBLE);
        }
    };


    private Runnable showNoticeSvgaTask = new Runnable() {
        @Override
        public void run() {
            // The view is made visible before the file is parsed; the drawable, animation and
            // layout are applied in onComplete using the notice fields as they are at that moment.
            recordModel.mGameNoticeSVGA.setVisibility(View.VISIBLE);
            String path = gameDirectory + noticeSvgaUrl;
            File file = new File(path);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                SVGAParser parser = new SVGAParser(BasicConfig.getInstance().getAppContext());
                parser.decodeFromInputStream(fis, "", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        MLog.debug(LOTAG, "onComplete SVGA ,time = " + System.currentTimeMillis());
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        recordModel.mGameNoticeSVGA.setImageDrawable(drawable);
                        recordModel.mGameNoticeSVGA.startAnimation();
                        layoutSvgaNotice();
                    }

                    @Override
                    public void onError() {

                    }
                }, true);
                // Setting fis to null after handing it to the parser, whose last argument is true,
                // keeps the finally block from closing the stream the parser received; only a
                // stream left over from a failed hand-off is closed there.
                fis = null;
            } catch (FileNotFoundException e) {
                MLog.error(LOTAG, e);
            } finally {
                FileUtil.safeClose(fis);
            }
        }
    };


    private Runnable hideNoticeSvgaTask = new Runnable() {
        @Override
        public void run() {
            // Stops the animation before hiding, so the drawable does not keep playing while
            // invisible.
            recordModel.mGameNoticeSVGA.stopAnimation();
            recordModel.mGameNoticeSVGA.clearAnimation();
            recordModel.mGameNoticeSVGA.setVisibility(View.INVISIBLE);
        }
    };


    private void resetNoticeParams() {
        MLog.info(LOTAG, "resetNoticeParams");
        // A new wrap_content params object clears the margins, size and centring rules left by the
        // previous notice.
        recordModel.mGameNoticeImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void layoutSvgaNotice() {
        // Example on a 1080x1920 screen with noticeWidth 0.5, noticeHeight 0.25 and location (0.5,
        // 0.3): size 540x480, left margin 540 - 270 = 270, top margin 576 - 240 = 336. Without a
        // positive fraction, the view's current width or height is used instead.
        int widthInt = ScreenUtils.getScreenWidth(BasicConfig.getInstance().getAppContext());
        int heightInt = ScreenUtils.getScreenHeight(BasicConfig.getInstance().getAppContext());
        int imgWidthInt = recordModel.mGameNoticeSVGA.getWidth();
        int imgHeightInt = recordModel.mGameNoticeSVGA.getHeight();

        if (noticeWidth > 0) {
            imgWidthInt = (int) (widthInt * noticeWidth);
        }
        if (noticeHeight > 0) {
            imgHeightInt = (int) (heightInt * noticeHeight);
        }
        // The cast requires the notice view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordModel.mGameNoticeSVGA.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(params);
        // A negative coordinate means no position: no margins are set and both coordinates are
        // forced to 0.5, which then adds both centring rules below.
        if (noticeLocationX >= 0 && noticeLocationY >= 0) {
            double x = (widthInt * noticeLocationX) - imgWidthInt * 0.5;
            double y = (heightInt * noticeLocationY) - imgHeightInt * 0.5;
            mlp.setMargins((int) x, (int) y, 0, 0);
        } else {
            //默认居中
            noticeLocationX = 0.5f;
            noticeLocationY = 0.5f;
        }

        params = new RelativeLayout.LayoutParams(mlp);
        // The size is overridden only when both fractions are positive; otherwise the new params
        // keep the width and height copied from the old ones.
        if (noticeWidth > 0 && noticeHeight > 0) {
            params.width = imgWidthInt;
            params.height = imgHeightInt;
        }
        // Exact float comparison, so only a value of exactly 0.5f, whether sent or forced above,
        // adds the centring rule on that axis.
        if (noticeLocationX == 0.5f) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (noticeLocationY == 0.5f) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        recordModel.mGameNoticeSVGA.setLayoutParams(params);
    }

    private void showNoticeImage(Bitmap bitmap, int width, int height) {

        int widthInt = ScreenUtils.getScreenWidth(BasicConfig.getInstance().getAppContext());
        int heightInt = ScreenUtils.getScreenHeight(BasicConfig.getInstance().getAppContext());
        int imgWidthInt = 0;
        int imgHeightInt = 0;
        // Without fractions the bitmap's own pixel size is halved and read as dp: a 300-pixel-wide
        // bitmap becomes 150 dp, which is 450 px at density 3. Unlike the SVGA notice, both sizes
        // are always written to the params.
        if (noticeWidth > 0) {
            imgWidthInt = (int) (widthInt * noticeWidth);
        } else {
            imgWidthInt = (int) ScreenUtils.dip2px(width / 2.0f, BasicConfig.getInstance().getAppContext());
        }
        if (noticeHeight > 0) {
            imgHeightInt = (int) (heightInt * noticeHeight);
        } else {
            imgHeightInt = (int) ScreenUtils.dip2px(height / 2.0f, BasicConfig.getInstance().getAppContext());
        }

        // Placement follows the same rules as layoutSvgaNotice: centre point as a fraction of the
        // screen, margins offset by half the notice size, and a negative coordinate falling back
        // to centring.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordModel.mGameNoticeImg.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(params);
        if (noticeLocationX >= 0 && noticeLocationY >= 0) {
            double x = (widthInt * noticeLocationX) - imgWidthInt * 0.5;
            double y = (heightInt * noticeLocationY) - imgHeightInt * 0.5;
            mlp.setMargins((int) x, (int) y, 0, 0);
        } else {
            //默认居中
            noticeLocationX = 0.5f;
            noticeLocationY = 0.5f;
        }

        params = new RelativeLayout.LayoutParams(mlp);
        params.width = imgWidthInt;
        params.height = imgHeightInt;
        if (noticeLocationX == 0.5f) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (noticeLocationY == 0.5f) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        recordModel.mGameNoticeImg.setLayoutParams(params);
        recordModel.mGameNoticeImg.setImageBitmap(bitmap);
    }


    /**
     * @param event 根据Music 处理逻辑不同
     */
    private void handleSceneMusic(LuaGameEvent.GameSceneMusicEvent event) {
        if (recordModel == null) {
            return;
        }

        // 记录场景魔法音乐
        if (recordPresenter.getCaptureState() == 2) {
            // Only in capture state 2 is the clip logged, with its start offset, both in
            // mMagicAudioList and as the latest magic audio; pausePlayback later stamps every
            // entry with a duration.
            MagicAudio magicAudio = new MagicAudio();
            magicAudio.mMagicAudioPath = gameDirectory + event.music;
            magicAudio.mStartTime = (int) recordModel.mCaptureDuration;
            recordModel.mMagicAudioList.add(magicAudio);

            recordModel.mMagicAudioPath = gameDirectory + event.music;
            recordModel.mMagicAudioStartTime = (int) recordModel.mCaptureDuration;
        }

        if (BlankUtil.isBlank(recordModel.mMusicPath) && event.play == 1) {
            //不存在背景音乐时播放场景音乐(用mAudioPlayId记录)
            pausePlayback();
            startAudioPlay(gameDirectory + event.music);
        }
    }


    /**
     * @param filePath 音频文件路径
     */
    private void startAudioPlay(String filePath) {
        // stopAudio is called with 0 before starting; the returned id is kept in mAudioPlayId so
        // pausePlayback can stop this clip later.
        recordPresenter.stopAudio(0);
        recordModel.mAudioPlayId = recordPresenter.startRecordSegmentWithFlag(filePath, 0, -1, false, 0, true);
    }


    public void onRestoreExpression() {
        if (luaCallBackManager == null) {
            MLog.error(LOTAG, "onRestore mLuaCallback is null");
            return;
        }

        // Re-attaches a game from the path, id and type already stored in recordModel, and only
        // for type "5" with a non-empty path. The order matters: gameDirectory is set before
        // disableBeautyIfNeeded scans that folder, and addGame runs before the callbacks and
        // initGameMaterial, which target currentGameID.
        if ("5".equals(recordModel.mExpressionType)) {
            if (NumberParser.isEmpty(recordModel.mExpressionPath)) {
                return;
            }

            gameDirectory = new File(recordModel.mExpressionPath).getParent() + "/";
            disableBeautyIfNeeded();

            AxisCenter.Companion.getService(IExpressionCore.class).setIsUsingGameExpression(true);
            recordModel.currentGameID = filterSession.addGame(recordModel.mExpressionPath);
            if (recordModel.currentGameID > 0) {
                filterSession.setExtraParam(recordModel.currentGameID, new ExtraParam() {
                    @Override
                    public void onFaceDetected(int code) {
                        IExpressionCore expressionCore = AxisCenter.Companion.getService(IExpressionCore.class);
                        // Bit 0 of code drives the face-sticker flag: code 3 sets it, code 2
                        // clears it.
                        if ((code & 1) > 0) {
                            expressionCore.setIsUsingFaceSticker(true);
                        } else {
                            expressionCore.setIsUsingFaceSticker(false);
                        }
                    }
                });
            }
            filterSession.setGameEventCallback(recordModel.currentGameID, luaCallBackManager);
            initGameMaterial(recordModel.mExpressionId, recordModel.mExpressionType, recordModel.mResourceType);
        }
    }

    private void clearGameExpression() {
        // The music state is wiped and the preview stopped only when no segment has been recorded
        // and the music did not come from the music store; in every case the game is removed, both
        // audio paths are stopped and the notices are hidden directly on the views.
        if (AxisCenter.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints() <= 0 && !recordModel.isFromMusicStore) {
            resetMusicState();
            recordPresenter.stopPreview();
        }
        stopGameSession(recordModel.currentGameID);
        pausePlayback();
        pauseAudio();
        recordModel.mGameNoticeSVGA.stopAnimation();
        recordModel.mGameNoticeSVGA.clearAnimation();
        recordModel.mGameNoticeSVGA.setVisibility(View.INVISIBLE);
        recordModel.mGameNoticeSVGA.removeCallbacks(null);

        recordModel.mGameNoticeImg.setVisibility(View.INVISIBLE);
        recordModel.mGameNoticeImg.removeCallbacks(null);
    }

    /**
     * -1 means nothing saved; disableBeautyIfNeeded stores the model's values before switching the
     * effects off, and restoreBeautyIfNeeded resets them to -1 after switching the effects back
     * on.
     */
    private float savedBeautyIntensity = -1;
    private float savedThinFace = -1;
    private float savedBigEye = -1;
    /**
     * Names searched as quoted strings in the game's .ofeffect file; one match is enough to switch
     * beauty off.
     */
    private static final String[] sMagicStickerForSplitBeauty = new String[]{
            "FaceLiftingFilter", "FaceLiftingOptFilter", "I18nFaceLiftingFilter",
            "ComiclFaceLiftingFilter", "BasicThinFaceFilter", "funnyfacelifting(lua)"};

    /**
     * 禁用磨皮、瘦脸、大眼
     */
    private void disableBeautyIfNeeded() {
        if (recordPresenter != null) {
            // The decision comes from the game folder: a funnyfacelifting.oflua file disables
            // beauty by itself and skips the scan; otherwise the first *.ofeffect file found is
            // read whole as UTF-8 and searched for the listed names.
            boolean disableBeauty = false;
            String faceBeautyOflua = null;
            File folder = new File(gameDirectory);
            if (folder.exists()) {
                File files[] = folder.listFiles();
                for (File f : files) {
                    if (f.getName().endsWith(".ofeffect")) {
                        faceBeautyOflua = f.getAbsolutePath();
                        break;
                    }
                }
            }

            boolean fileExist = FileUtil.isFileExist(gameDirectory + "/funnyfacelifting.oflua");
            if (faceBeautyOflua != null && !fileExist) {
                String[] filterNameInOflua = sMagicStickerForSplitBeauty;

                try {
                    File file = new File(faceBeautyOflua);
                    // The buffer is sized from the file length cast to int, and the file is read
                    // with a single read call.
                    byte[] data = new byte[(int) file.length()];
                    FileInputStream inputStream = new FileInputStream(file);
                    inputStream.read(data);
                    inputStream.close();
                    String str_b = new String(data, "UTF-8");
                    for (int i = 0, len = filterNameInOflua.length; i < len; i++) {
                        if (str_b.contains("\"" + filterNameInOflua[i] + "\"")) {
                            disableBeauty = true;
                        }
                    }
                } catch (Exception e) {
                    // A read or decode error is logged and leaves disableBeauty false, so beauty
                    // stays on unless the .oflua file exists.
                    KLog.a(LOTAG, "disableBeauty error, cause:%s, message:%s", e, e.getCause(), e.getMessage());
                }
            }

            // 叠加磨皮、大眼、瘦脸滤镜时，禁用磨皮、瘦脸和大眼
            if (fileExist || disableBeauty) {
                // Only the saved copies are written; the model fields keep their values, which
                // restoreBeautyIfNeeded also checks.
                savedBeautyIntensity = recordModel.mBeautyIntensity;
                savedThinFace = recordModel.mThinFace;
                savedBigEye = recordModel.mBigEye;
                recordPresenter.setBeautyEffect(false);
                recordPresenter.setThinFaceEffect(false);
                recordPresenter.setBigEyeEffect(false);
            }
        }
    }

    /**
     * 恢复之前禁用的磨皮、瘦脸、大眼
     */
    private void restoreBeautyIfNeeded() {
        if (recordPresenter != null) {
            // Each effect is switched back on when either its saved value or its current model
            // value is positive; for example savedThinFace -1 with mThinFace 0.3 still re-enables
            // thin face, and with both values at 0 or below the effect stays off.
            if (recordModel != null && (savedBeautyIntensity > 0 || recordModel.mBeautyIntensity > 0)) {
                recordPresenter.setBeautyEffect(true);
                if (savedBeautyIntensity > 0) {
                    savedBeautyIntensity = -1;
                }
            }

            if (recordModel != null && (savedThinFace > 0 || recordModel.mThinFace > 0)) {
                recordPresenter.setThinFaceEffect(true);
                if (savedThinFace > 0) {
                    savedThinFace = -1;
                }
            }

            if (recordModel != null && (savedBigEye > 0 || recordModel.mBigEye > 0)) {
                recordPresenter.setBigEyeEffect(true);
                if (savedBigEye > 0) {
                    savedBigEye = -1;
                }
            }
        }
    }

    public void addGameExpression(ExpressionExtInfo expressionExtInfo) {
        MLog.debug(LOTAG, "addGameExpression extInfo =" + expressionExtInfo);
        // Order: gameDirectory is set from the file's parent; a running game is cleared; the
        // previous expression of this effect type is cancelled through CancelFaceStickerEvent; the
        // expression core is marked as using a game; the model fields are recorded; the game is
        // added and hooked up; finally initGameMaterial sends the init JSON to the new id.
        if (luaCallBackManager == null) {
            MLog.error(LOTAG, "addGameExpression mLuaCallback is null");
            return;
        }

        if (filterSession == null) {
            MLog.error(LOTAG, "addGameExpression mRecordFilterSessionWrapper is null");
            return;
        }

        if (TextUtils.isEmpty(expressionExtInfo.filePath)) {
            MLog.error(LOTAG, "addGameExpression filePath is null");
            return;
        }
        gameDirectory = new File(expressionExtInfo.filePath).getParent() + "/";

        String filePath = expressionExtInfo.filePath;
        if (AxisCenter.Companion.getService(IExpressionCore.class).isUsingGameExpression()) {
            clearGameExpression();
            //去游戏玩法之前会把之前的滤镜效果清除掉
        }

        if (NumberParser.isEmpty(filePath)) {
            return;
        }
        dispatchCurrentExpression(expressionExtInfo.expressionInfo.getEffectType());
        AxisCenter.Companion.getService(IExpressionCore.class).setClickPosition(0, "");
        AxisCenter.Companion.getService(IExpressionCore.class).setIsUsingGameExpression(true);
        AxisCenter.Companion.getService(IExpressionCore.class).setCurrentExpression(expressionExtInfo.expressionInfo, expressionExtInfo.expressionInfo.getEffectType());
        recordModel.mExpressionPath = filePath;
        // MUSIC_MAGIC ids go to mMusicGroupExpressionId, so mExpressionId keeps the id of the last
        // expression of any other type.
        if (expressionExtInfo.expressionInfo.getEffectType()
                == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            recordModel.mMusicGroupExpressionId = expressionExtInfo.expressionInfo.mImgId;
        } else {
            recordModel.mExpressionId = expressionExtInfo.expressionInfo.mImgId;
        }
        recordModel.mExpressionType = expressionExtInfo.expressionInfo.operationType;
        recordModel.mResourceType = expressionExtInfo.expressionInfo.mResourceType;

        recordModel.currentGameID = filterSession.addGame(filePath);
        if (recordModel.currentGameID > 0) {
            filterSession.setExtraParam(recordModel.currentGameID, new ExtraParam() {
                @Override
                public void onFaceDetected(int code) {
                    IExpressionCore c = AxisCenter.Companion.getService(IExpressionCore.class);
                    if ((code & 1) > 0) {
                        c.setIsUsingFaceSticker(true);
                    } else {
                        c.setIsUsingFaceSticker(false);
                    }
                }
            });
        }
        filterSession.setGameEventCallback(recordModel.currentGameID, luaCallBackManager);
        startExpressionFromInfo(expressionExtInfo);
    }


    public void applySpeed() {
        // Pushes mSpeed to the preview player, if one exists, and to the filter session, so a
        // speed change applies to both.
        if (audioPlayer != null) {
            audioPlayer.a(recordModel.mSpeed);
        }
        recordPresenter.setFilterSessionIntensity(recordModel.mSpeed);
    }

    @MessageBinding
    public void onSelectGameExpressionItem(GameItemSelectedEvent selectEvent) {
        // Turns the selected item into an ExpressionExtInfo with paths resolved under its unzip
        // folder. Only operation type "5" is handled here as a game; every other type is re-posted
        // as ExpressionToggleEvent. disableBeautyIfNeeded runs before the branch for every item.
        ExpressionExtInfo extInfo = new ExpressionExtInfo();
        GameDataUtils.resolveResourcePaths(GameDataUtils.toExpressionInfo(selectEvent.item), selectEvent.item.unzipPath, extInfo);
        MLog.debug(LOTAG, "onSelectGameExpressionItem extInfo =" + extInfo);
        if ("5".equals(extInfo.expressionInfo.operationType) && !TextUtils.isEmpty(extInfo.filePath)) {
            gameDirectory = new File(extInfo.filePath).getParent() + "/";
        }
        disableBeautyIfNeeded();

        if (!extInfo.expressionInfo.operationType.equals("5")) {
            EventBus.Companion.post(new ExpressionToggleEvent(true, extInfo));
        } else {
            addGameExpression(extInfo);
        }
    }

    private void startExpressionFromInfo(ExpressionExtInfo expressionExtInfo) {
        ExpressionInfo expressionInfo = expressionExtInfo.expressionInfo;
        initGameMaterial(expressionInfo.mImgId, expressionInfo.operationType, expressionInfo.mResourceType);
    }


    @MessageBinding(scheduler = 2)
    public void onCancelGameExpression(CancelExpressionEvent event) {
        // A cancel of the given type clears the running game or posts a cancel for that type's
        // current expression, then reapplies the camera filter; the cast assumes the presenter
        // returns a RecordFilterPresenter.
        MLog.debug(LOTAG, "onCancelGameExpression");
        GroupExpandJson.ExpressionType expressionType = event.getExpressionType();
        onExpressionChanged(expressionType);
        RecordFilterPresenter cameraFilter = (RecordFilterPresenter) recordPresenter.getCameraFilter();
        cameraFilter.reapplyCurrentFilter();
    }

    @MessageBinding(scheduler = 2)
    public void onChangeExpression(ChangeExpressionEvent event) {
        MLog.debug(LOTAG, "onChangeExpression");
        // A change is always handled as a cancel of the EFFECT type.
        onExpressionChanged(GroupExpandJson.ExpressionType.EFFECT);
    }


    private void dispatchCurrentExpression(GroupExpandJson.ExpressionType expressionType) {
        // Posts a cancel for the expression currently stored for this type, if any, so its own
        // handler can remove it before a new one takes its place.
        if (AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(expressionType) != null) {
            ExpressionInfo preExpressionInfo = AxisCenter.Companion.getService(IExpressionCore.class).getCurrentExpression(expressionType);
            EventBus.Companion.post(new CancelFaceStickerEvent(
                    preExpressionInfo.operationType, preExpressionInfo.getEffectType()));
        }
    }

    public void setComponentRegistry(RecordComponentManager componentRegistry) {
        this.componentRegistry = componentRegistry;
    }

    /**
     * Sets game state 4, pauses the presenter and stops the sequence clip; the preview player is
     * left running.
     */
    public void onStopExpression() {
        setGameStateStopped();
        recordPresenter.onPause();
        pausePlayback();
    }

    public void onPauseExpression() {
        setGameStateStopped();
        recordPresenter.onPause();
        pausePlayback();
    }

    /**
     * 暂停声音
     */
    public void onPauseRecord() {
        pauseAudio();
        recordPresenter.onPause();
    }

    public void onRecordStart() {
        // Stops both audio paths, sets game state 1 and pauses the presenter. The video is moved
        // only when nothing has been captured yet (mCaptureDuration <= 0); then the filter is
        // enabled and onStop3 is called.
        pausePlayback();
        pauseAudio();
        setGameStatePlaying();
        recordPresenter.onPause();
        if (recordModel.mCaptureDuration <= 0) {
            recordPresenter.seekVideo((int) recordModel.mCaptureDuration);
        }
        recordPresenter.setFilterEnabled(true);
        recordPresenter.onStop3();
    }

    /**
     *  停止序列帧音频
     */
    public void pausePlayback() {
        MLog.info(LOTAG, "setPauseOrStopAudioPlayer pausePlay");
        // The scene clip is stopped only while no background music path is set; afterwards every
        // logged magic audio gets the current capture duration.
        if (recordModel.mAudioPlayId >= 0 && BlankUtil.isBlank(recordModel.mMusicPath)) {
            recordPresenter.stopAudio(recordModel.mAudioPlayId);
        }

        for (MagicAudio info : recordModel.mMagicAudioList) {
            // All entries get the same value: clips that started at 1000 and 4000 both receive
            // 6000 when playback stops at 6000.
            info.setDuration((int) recordModel.mCaptureDuration);
        }
    }

    private void resetMusicState() {
        recordModel.mMusicName = null;
        recordModel.mMusicPath = null;
        recordModel.mMusicSinger = null;
        recordModel.mMusicId = 0L;
        recordModel.mLocalMusic = 0;
        recordModel.mMusicStartTime = 0;
        recordModel.mTempBackMusicPath = null;
        recordModel.mMagicAudioPath = null;
        recordModel.mMagicAudioStartTime = 0;

        // Besides clearing the music fields, a capture limit below the mode's limit (for example
        // 15000 against 60000) is raised back to the mode's value and the progress bar is
        // refreshed.
        if (recordModel.mCaptureMaxTime < recordModel.mCaptureMaxTimeMode) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            if (getProgressBar() != null) {
                getProgressBar().setProgressAndLeastPoint();
            }
        }
    }

    private void onExpressionChanged(GroupExpandJson.ExpressionType expressionType) {
        // Does nothing after release. With a game running, the game is fully cleared and the flag
        // is dropped; otherwise only a cancel for the current expression of this type is posted.
        // In both cases beauty is restored and the core's current expression for the type is
        // cleared.
        if (filterSession == null) {
            return;
        }
        if (AxisCenter.Companion.getService(IExpressionCore.class).isUsingGameExpression()) {
            clearGameExpression();
            AxisCenter.Companion.getService(IExpressionCore.class).setIsUsingGameExpression(false);
        } else {
            dispatchCurrentExpression(expressionType);
        }
        restoreBeautyIfNeeded();
        AxisCenter.Companion.getService(IExpressionCore.class).setCurrentExpression(null, expressionType);
    }

}
