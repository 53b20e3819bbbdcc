/*
 * Hosts a VideoComposer that previews and composes video from a still image. Each frame is
 * rendered through FlowImageProcessor via a custom render callback. Input and mask bitmaps are
 * stored with dirty flags and uploaded on the next rendered frame. Animations and anchors are
 * added and removed as tasks on a SerialExecutor; each call returns a key at once, and the
 * processor's id is recorded against that key later in lock-guarded SparseIntArrays. initCompose
 * must run before any other public method, and destroy flags the view so queued tasks stop using
 * the processor.
 */
package com.yy.flowimage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.SurfaceView;

import com.bytedance.bdtracker.GlTexture;
import com.yy.flowimage.FlowImageProcessor;
import com.yy.flowimage.SerialExecutor;
import com.yy.flowimage.data.TextureInfo;
import com.yy.flowimage.videocompose.ComposeCallback;
import com.yy.flowimage.videocompose.CustomRenderCallback;
import com.yy.flowimage.videocompose.VideoComposer;
import com.yy.flowimage.videocompose.VideoParam;

import java.util.concurrent.locks.ReentrantLock;

public class VideoComposeView extends SurfaceView {

    private FlowImageProcessor processor;
    private SerialExecutor executor;
    private VideoComposer composer;
    private Bitmap inputBitmap;
    /**
     * Set when a different input bitmap arrives; renderFrame rebuilds the texture, uploads the
     * bitmap, then clears it.
     */
    private boolean inputDirty;
    private Bitmap maskBitmap;
    private boolean maskDirty;
    private TextureInfo inputTexture;

    /**
     * Key counter; keys start at 1 and are handed out before any processor id exists.
     */
    private int animateCount = 0;
    private final ReentrantLock animateLock = new ReentrantLock();
    /**
     * Maps a returned key to the processor's animation id. It is written by executor tasks and
     * read by removal tasks, always under animateLock.
     */
    private final SparseIntArray animateIds = new SparseIntArray();

    private int anchorCount = 0;
    private final ReentrantLock anchorLock = new ReentrantLock();
    private final SparseIntArray anchorIds = new SparseIntArray();

    /**
     * Set by destroy; executor tasks check it before calling the processor.
     */
    private boolean destroyed = false;


    /**
     * None of the constructors set up the collaborators; they stay null until initCompose.
     */
    public VideoComposeView(Context context) {
        super(context);


    }

    /**
     * Called from the composer's render callback, where the GLES calls below apply. With no input
     * bitmap the incoming texture is returned unchanged.
     */
    private int renderFrame(int texture, int width, int height) {

        if (inputBitmap == null) {
            Log.e("VideoComposeView", "onDrawFrame: 没有输入图片");
            return texture;
        }

        // The texture is built on the first frame and again for each new input bitmap, so its size
        // follows the bitmap.
        if (inputDirty || inputTexture == null) {
            createInputTexture();
        }
        // 送入图片背景图
        if (inputDirty) {
            // The input is uploaded with clamp-to-edge wrapping, while the mask below uses repeat.
            processor.loadInputImage(inputBitmap, GLES20.GL_CLAMP_TO_EDGE);
            inputDirty = false;
        }
        // 送入Mask前景图
        if (maskDirty) {
            processor.loadMaskImage(maskBitmap, GLES20.GL_REPEAT);
            maskDirty = false;
        }

        // 渲染当前播放位置的帧
        processor.stepFrame(composer.getCurrentPlayPosition() / 1000.0 / 1000, inputTexture, true);
        // 把buffer绑回 FBO0，同时恢复viewport
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        // 返回渲染完的纹理，由播放页绘制显示

        return inputTexture.textureID;
    }

    private void createInputTexture() {
        if (inputTexture != null) {
            // The old GL texture is deleted first, so each bitmap change leaves only one texture
            // allocated.
            GLES20.glDeleteTextures(1, new int[]{inputTexture.textureID}, 0);
        }
        GlTexture texture = new GlTexture(GLES20.GL_TEXTURE_2D);
        // Allocated at the bitmap's size; the pixels arrive separately through loadInputImage.
        texture.allocate(inputBitmap.getWidth(), inputBitmap.getHeight(), GLES20.GL_RGBA, GLES20.GL_CLAMP_TO_EDGE);

        inputTexture = new TextureInfo();
        inputTexture.target = texture.getTarget();
        inputTexture.textureID = texture.getTextureId();
        inputTexture.format = GLES20.GL_RGBA;
        inputTexture.width = texture.getWidth();
        inputTexture.height = texture.getHeight();
    }


    //同步版本
    public boolean isPaused(){ return  composer.isPaused();}
    /**
     * These calls go straight to the composer and throw NullPointerException before initCompose.
     */
    public boolean isPlaying(){ return  composer.isPlaying();}
    public void pause(){ composer.pause();}
    public void play(){ composer.play();}
    public void resume(){ composer.resume();}
    public void stop(){ composer.stop();}


    //同步 动画循环一周的时间
    public void setCircleTime(int circleTime) {
        processor.setCycleTime(circleTime);
    }


    //同步  输入位图
    public void setInputBitmap(Bitmap inputBitmap) {
        if (this.inputBitmap == inputBitmap) return;
        // sameAs compares size, config and pixels, so an equal copy also skips the reupload.
        if (this.inputBitmap != null && this.inputBitmap.sameAs(inputBitmap)) return;

        this.inputBitmap = inputBitmap;
        inputDirty = true;
    }

    //同步  mask前景 位图
    public void setMaskBitmap(Bitmap maskBitmap) {
        if (this.maskBitmap == maskBitmap) return;
        if (this.maskBitmap != null && this.maskBitmap.sameAs(maskBitmap)) return;

        // Setting null stores null and marks the image dirty, after which renderFrame returns
        // early.
        this.maskBitmap = maskBitmap;
        maskDirty = true;
    }

    //同步  音频文件路径
    public void setMusicPath(String musicPath) {
        composer.setMusicPath(musicPath);
    }

    //同步  视频合成 回调接口
    public void setOnComposeListener(ComposeCallback callback) {
        composer.setComposeCallback(callback);
    }

    //同步  输出视频总时长
    public void setOutputDuration(long duration) {
        // The duration is passed to the composer's setSpeed.
        composer.setSpeed(duration);
    }

    //同步  视频存放路径
    public void setOutputPath(String path) {
        composer.setOutputPath(path);
    }

    //同步  视频属性参数
    public void setVideoParam(VideoParam param) {
        composer.setVideoParam(param);
    }

    private void removeAnchorEntry(final int key) {
        anchorLock.lock();
        try {
            // Deleted under the same lock used by put and get, so readers never see the map
            // mid-change.
            anchorIds.delete(key);
        } finally {
            anchorLock.unlock();
        }
    }

    private void removeAnimateEntry(final int key) {
        animateLock.lock();
        try {
            animateIds.delete(key);
        } finally {
            animateLock.unlock();
        }
    }

    //启动合成
    // 同步
    public void compose() {
        composer.compose();
    }

    //是否处于销毁状态
    public boolean isDestroyed() {
        return destroyed;
    }

    private int getAnchorResult(int key) {
        anchorLock.lock();
        try {
            // Returns -1 when the key has no id yet or was already removed; removal tasks treat
            // that as nothing to do.
            return anchorIds.get(key, -1);
        } finally {
            anchorLock.unlock();
        }
    }

    private int getAnimateResult(int key) {
        animateLock.lock();
        try {
            return animateIds.get(key, -1);
        } finally {
            animateLock.unlock();
        }
    }

    //清除资源
    //同步
    public void destroy() {
        // Set first so tasks still queued skip the processor once it is released.
        destroyed = true;
        executor.cancelSericalExecutor();
        processor.release();
        composer.destroy();
    }

    //取消合成
    public void cancelCompose() {
        composer.cancelCompose();
    }

    //初始化合成器
    //同步
    public void initCompose(VideoComposer composer, VideoParam param, long outputDuration) {

        //渲染器
        processor = new FlowImageProcessor();
        // Default cycle time until setCircleTime changes it.
        processor.setCycleTime(3);


        // The start and end hooks are left empty.
        executor = new SerialExecutor() {
            @Override
            public void onEndProcessAnimate() {

            }

            @Override
            public void onStartProcessAnimate() {

            }
        };
        //视频合成器
        this.composer = composer;
        this.composer.prepare(param, this, outputDuration);
        // Routes every composer frame through renderFrame.
        this.composer.setCustomRenderCallback(new CustomRenderCallback() {
            @Override
            public int onCustomRender(int texture, int width, int height) {
                 //VideoComposeView渲染逻辑
                return renderFrame(texture, width, height);
            }
        });
    }

    public VideoComposeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    //异步  增加动画
    public int addAnimate(float xPosition, float yPosition, float xSpeed, float ySpeed) {
        animateCount++;
        // The key is returned at once; its id is stored only when the task runs, so until then
        // lookups give -1.
        final int key = animateCount;
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Skipped after destroy, which leaves the key unmapped.
                if (!isDestroyed()) {
                    int id = processor.addAnimate(xPosition, yPosition, xSpeed, ySpeed);
                    putAnimateId(key, id);
                }
            }
        });

        return key;
    }

    //异步  增加锚点
    public int addAnchor(float xPosition, float yPosition) {
        anchorCount++;
        final int key = anchorCount;
        executor.execute(new Runnable() {
            @Override
            public void run() {

                if (!isDestroyed()) {
                    int id = processor.addAnchor(xPosition, yPosition);
                    putAnchorId(key, id);
                }
            }
        });

        return key;
    }

    public VideoComposeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //异步  移除动画
    public void removeAnimate(final int key) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Looks up the id when the task runs, so the add task for this key must already
                // have stored it.
                int id = getAnimateResult(key);
                if (id != -1 && !isDestroyed()) {
                    processor.removeAnimate(id);
                    // The entry is dropped only after the processor removal, so removing the same
                    // key again finds -1 and does nothing.
                    removeAnimateEntry(key);
                }
            }
        });
    }

    //异步  移除锚点
    public void removeAnchor(final int key) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int id = getAnchorResult(key);
                if (id != -1 && !isDestroyed()) {
                    processor.removeAnchor(id);
                    removeAnchorEntry(key);
                }
            }
        });
    }


    private void putAnchorId(final int key, final int id) {
        anchorLock.lock();
        try {
            // Called from executor tasks, under the lock shared with the lookup and removal
            // methods.
            anchorIds.put(key, id);
        } finally {
            anchorLock.unlock();
        }
    }

    private void putAnimateId(final int key, final int id) {
        animateLock.lock();
        try {
            animateIds.put(key, id);
        } finally {
            animateLock.unlock();
        }
    }

}
