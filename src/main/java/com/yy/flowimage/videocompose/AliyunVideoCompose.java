/*
 * Wraps an editor from the imported video-editing library so callers can preview and export video
 * whose picture comes from their own render callback. prepare writes a transparent PNG, makes it
 * one image clip of the given duration, opens the editor on a project generated from that clip and
 * binds it to the SurfaceView. The playback, compose and speed methods forward to that editor, so
 * prepare must run first. Music set with setMusicPath is applied on the next play. Frames pass
 * through customRenderCallback, the end of playback restarts play so the preview loops, errors
 * become main-thread toasts, and compose events are relayed to composeCallback.
 */
package com.yy.flowimage.videocompose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.struct.common.AliyunImageClip;
import com.aliyun.struct.common.AliyunVideoParam;
import com.aliyun.struct.effect.EffectBean;
import com.yy.flowimage.R;

import java.io.File;
import java.io.FileOutputStream;

public class AliyunVideoCompose implements VideoComposer, AliyunIComposeCallBack {

    private static final String TAG = "IVideoCompose";

    private Context context;
    private Handler handler;
    /**
     * Null until prepare creates it; every forwarding method dereferences it directly.
     */
    private AliyunIEditor editor;
    /**
     * Last path accepted by setMusicPath; it reaches the editor only when play finds musicPending
     * set, and musicEffect keeps the applied effect so it can be removed later.
     */
    private String musicPath;
    private boolean musicPending;
    private EffectBean musicEffect;
    /**
     * Read on every rendered frame, so it may be set or replaced after prepare; null leaves frames
     * unchanged.
     */
    private CustomRenderCallback customRenderCallback;
    private ComposeCallback composeCallback;
    private AliyunVideoParam videoParam;
    private String outputPath;
    private long duration = 100000;

    public AliyunVideoCompose(Context context) {
        this.context = context;
    }

    @Override
    public void cancelCompose() {
        editor.cancelCompose();
    }

    @Override
    public void compose() {
        // Passes this object as the compose callback, so the editor's reports arrive in the three
        // onCompose methods below.
        editor.compose(videoParam, outputPath, this);
    }

    @Override
    public void destroy() {
        editor.onDestroy();
    }

    @Override
    public long getCurrentPlayPosition() {
        return editor.getCurrentPlayPosition();
    }

    @Override
    public boolean isPaused() {
        return editor.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return editor.isPlaying();
    }

    /**
     * Compose events are relayed without switching threads, so composeCallback runs on whatever
     * thread the editor reports from, and events are dropped while it is null.
     */
    @Override
    public void onComposeCompleted() {
        if (composeCallback != null) {
            composeCallback.onComposeCompleted();
        }
    }

    @Override
    public void onComposeError(final int errorCode) {
        if (composeCallback != null) {
            composeCallback.onComposeError(errorCode);
        }
    }

    @Override
    public void onComposeProgress(int progress) {
        if (composeCallback != null) {
            composeCallback.onComposeProgress(progress);
        }
    }

    @Override
    public void pause() {
        editor.pause();
    }

    @Override
    public void play() {
        // Playback starts first; a pending music change is then applied and playback is started
        // again.
        editor.play();
        if (musicPending) {
            if (musicEffect != null) {
                // The old track is removed even when the new path yields no music. For example,
                // after setMusicPath("a.mp3") an effect for a.mp3 is applied, while after
                // setMusicPath(" ") or null the old effect is removed and nothing replaces it.
                editor.removeMusic(musicEffect);
            }
            if (!TextUtils.isEmpty(musicPath) && !musicPath.equalsIgnoreCase(" ")) {
                musicEffect = new EffectBean();
                musicEffect.setPath(musicPath);
                musicEffect.setStartTime(0);
                editor.applyMusic(musicEffect);
            }
            musicPending = false;
            editor.play();
        }
    }

    @Override
    public void resume() {
        editor.resume();
    }

    @Override
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    private File createTransparentImageFile() {
        // Fixed name in the app files directory, so each call overwrites the image the previous
        // call wrote.
        File file = new File(context.getFilesDir(), "transparent_tp.png");//透明图片，作为图片片段的源
        try {
            Bitmap transparent = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas();
            canvas.drawColor(Color.TRANSPARENT);
            transparent.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        } catch (Exception e) {
            Log.e(TAG, "getTransparentImgFile: 创建透明图片文件失败", e);
        }
        return file;
    }

    @Override
    public void prepare(VideoParam videoParam, SurfaceView surfaceView, long duration) {
        this.videoParam = VideoParam.toAliyunVideoParam(videoParam);
        File file = createTransparentImageFile();

        // No in or out animation and no overlap, so the single clip spans exactly the given
        // duration; its transparent image carries no picture of its own.
        AliyunImageClip clip = new AliyunImageClip.Builder()
                .inAnimation(0)
                .outAnimation(0)
                .overlapDuration(0)
                .duration(duration)
                .source(file.getAbsolutePath())
                .build();

        this.duration = duration;

        AliyunIImport importInstance = AliyunImportCreator.getImportInstance(context);
        importInstance.setVideoParam(this.videoParam);

        importInstance.addMediaClip(clip);

        String projectJsonPath = importInstance.generateProjectConfigure();

        editor = AliyunEditorFactory.creatAliyunEditor(Uri.fromFile(new File(projectJsonPath)), new EditorCallBack() {
            @Override
            public int onCustomRender(int texture, int width, int height) {
                // With no callback the input texture id is returned unchanged; otherwise the id
                // the callback returns is what the editor uses.
                return customRenderCallback == null ? texture : customRenderCallback.onCustomRender(texture, width, height);
            }

            @Override
            public void onEnd(int state) {
                Log.d(TAG, "onEnd: ");
                // Playback end is handled by calling play again on the main thread, which loops
                // the preview and applies any music change made during the last pass.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                });
            }

            @Override
            public void onError(final int errorCode) {
                Log.e(TAG, "play error " + errorCode);
                // Toasts must be shown on the main thread, so the code is mapped there. The listed
                // positive codes show a message containing the code, three negative codes get
                // dedicated messages, and anything else shows a generic playback failure.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (errorCode) {
                            case 268443649:
                            case 268443650:
                            case 268443651:
                            case 268443652:
                                Toast.makeText(context, context.getString(R.string.fi_error_code_is, errorCode), Toast.LENGTH_SHORT).show();
                                break;
                            case 268447747:
                            case 268447748:
                            case 268447749:
                            case 268447750:
                            case 268447751:
                            case 268447752:
                            case 268447753:

                            case 268448512:
                            case 268448513:
                            case 268448514:
                            case 268448515:
                            case 268448516:
                            case 268448517:
                                Toast.makeText(context, context.getString(R.string.fi_error_code_is, errorCode), Toast.LENGTH_SHORT).show();
                                break;
                            case 268468224:
                            case 268468225:
                            case 268468226:
                            case 268468227:
                            case 268468228:
                            case 268468229:
                                Toast.makeText(context, context.getString(R.string.fi_error_code_is, errorCode), Toast.LENGTH_SHORT).show();
                                break;
                            case 268468230:
                                Toast.makeText(context, context.getString(R.string.fi_error_code_is, errorCode), Toast.LENGTH_SHORT).show();
                                break;
                            case -100013:
                                Toast.makeText(context, R.string.fi_not_supported_pixel_format, Toast.LENGTH_SHORT).show();
                                break;
                            case -100002:
                                Toast.makeText(context, R.string.fi_not_supported_video, Toast.LENGTH_SHORT).show();
                                break;
                            case -100003:
                                Toast.makeText(context, R.string.fi_not_supported_audio, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(context, R.string.fi_failed_to_play, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onPlayProgress(long currentPlayTime, long currentStreamPlayTime) {

            }
        });
        editor.init(surfaceView, context);
    }

    @Override
    public void setMusicPath(String musicPath) {
        // && binds tighter than ||, so this returns when both paths are null or the current path
        // equals the new one. For example, "a" then "a" is ignored, while null then "b" or "a"
        // then null marks music pending.
        if (this.musicPath == null && musicPath == null || this.musicPath != null && this.musicPath.equals(musicPath)) {
            return;
        }
        this.musicPath = musicPath;
        musicPending = true;
    }

    @Override
    public void setCustomRenderCallback(CustomRenderCallback customRenderCallback) {
        this.customRenderCallback = customRenderCallback;
    }

    @Override
    public void setSpeed(long speed) {
        // Rate is duration divided by the target length over the whole range 0 to duration. For
        // example, duration 10000 and speed 5000 give rate 2.0. The division is in float, so speed
        // 0 yields an infinite rate rather than an exception.
        editor.rate(duration / (float) speed, 0, duration, false);
    }

    @Override
    public void setComposeCallback(ComposeCallback composeCallback) {
        this.composeCallback = composeCallback;
    }

    @Override
    public void setVideoParam(VideoParam videoParam) {
        this.videoParam = VideoParam.toAliyunVideoParam(videoParam);
    }

    @Override
    public void stop() {
        editor.stop();
    }

    /**
     * Runs inline when already on the main looper; otherwise it posts to a main-looper Handler
     * created on first need.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else if (handler != null) {
            handler.post(runnable);
        } else {
            handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }
}
