/*
 * Decodes the video track of a media file with MediaCodec into a SurfaceTexture bound to an
 * external texture, and hands back that texture's id one decoded frame per call. Calls must come
 * in order: initVideoExtractor picks the track, sizes the sample buffer and, outside player mode,
 * starts a HandlerThread; initVideoDecoder then builds the surface and configures the codec;
 * decodeVideoFrame and seekToVideoFrame run only once the public mInited flag is true, which
 * nothing in this class sets. Outside player mode the SurfaceTexture is created on the handler
 * thread, so its frame callbacks arrive on that thread's looper while the decoding thread blocks
 * on mFrameSyncObject. destroy undoes everything.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.bytedance.bdtracker.MediaLog;
import com.bytedance.bdtracker.GlTrace;
import com.bytedance.bdtracker.GlFrameBuffer;
import com.bytedance.bdtracker.DecoderTexture;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class DecodeVideoWrapper implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "DecodeVideoWrapper";
    private MediaCodec mVideoDecoder;
    private ByteBuffer[] mInputBuffers;
    private MediaExtractor mVideoExtractor;
    /**
     * Allocated in initVideoDecoder and refilled by every dequeueOutputBuffer; decodeVideoFrame
     * reads its flags and size.
     */
    public MediaCodec.BufferInfo mBufferInfo;
    /**
     * Starts as the track's declared size, then is replaced by the cropped size when the codec
     * reports a format change.
     */
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * 4x4 texture transform, refreshed from the SurfaceTexture by each awaitNewImage.
     */
    public float[] mMatrix = new float[16];
    /**
     * Heap buffer, so array() works in decodeVideoFrame; holds one compressed sample before it is
     * copied into a codec input buffer.
     */
    private ByteBuffer mSampleBuffer;
    /**
     * Set once the extractor runs out of samples and an EOS input buffer is queued; cleared only
     * by seekToVideoFrame.
     */
    private boolean mEndOfInputStream = false;
    /**
     * Set when the codec returns a buffer flagged end of stream; decodeVideoFrame then refuses to
     * run until a seek clears it.
     */
    private boolean mEndOfOutputStream = false;
    private MediaFormat mVideoFormat;
    public AtomicBoolean mInited = new AtomicBoolean(false);
    /**
     * Dequeue timeout in microseconds, so each poll waits at most 1 ms.
     */
    private static final long timeout = 1000;
    private DecoderTexture mOESTexture;
    private SurfaceTexture mSurfaceTexture;
    private Surface mInputSurface;
    public GlFrameBuffer mVideoFrameBuffer;
    private String mCodecMime;
    public long mVideoDuration;
    /**
     * mEndTime2Background is this plus the duration converted from microseconds by /1000; e.g.
     * start 5000 and duration 3,000,000 gives 8000.
     */
    public long mStartTime2Background;
    public long mEndTime2Background;
    /**
     * Set by onFrameAvailable and consumed by awaitNewImage, so each rendered buffer releases
     * exactly one wait.
     */
    private Object mFrameSyncObject = new Object();     // guards mFrameAvailable
    private boolean mFrameAvailable = false;
    /**
     * Exist only outside player mode; created in initVideoExtractor and torn down in
     * inputSurfaceRelease.
     */
    private HandlerThread mFrameAvailableThread;
    private Handler mFrameAvailableHandler;
    /**
     * Flipped by the handler thread after it creates or releases the surface, so the caller can
     * block until that work is done.
     */
    private Object mSurfaceSyncObject = new Object();     // guards mSurfaceAvailable
    private boolean mSurfaceAvailable = false;

    private static final int MESSAGE_SETUP_SURFACE   = 100;
    private static final int MESSAGE_DESTROY_SURFACE = 101;

    /**
     * When true, the surface is made on the calling thread and no frame waits are done.
     */
    private boolean mUseForPlayer = false;
    public DecodeVideoWrapper(boolean useForPlayer){
        this.mUseForPlayer = useForPlayer;
    }

    /**
     * Discards all resources held by the input surface and associated objects.
     */
    @TargetApi(18)
    private void inputSurfaceRelease() {
        // Nulled so a later setup creates a fresh texture instead of reusing a released one.
        if (mOESTexture != null) {
            mOESTexture.release();
            mOESTexture = null;
        }

        // Outside player mode the surface objects belong to the handler thread, so their release
        // is posted there and this thread waits for it.
        if (!mUseForPlayer) {
            if (mFrameAvailableHandler != null ){
                mFrameAvailableHandler.sendEmptyMessage(MESSAGE_DESTROY_SURFACE);
            }

            // Wait until the SurfaceTexture has been released.
            synchronized (mSurfaceSyncObject) {
                // Each round waits up to 2.5 s; on a timeout or interrupt the flag is forced false
                // so teardown goes on even if the handler never answers.
                while(mSurfaceAvailable) {
                    try {
                        mSurfaceSyncObject.wait(2500);
                        if( mSurfaceAvailable ) {
                            mSurfaceAvailable = false;
                            MediaLog.error(TAG, "frame wait timed out");
                        }
                    } catch(InterruptedException ie) {
                        // shouldn't happen
                        mSurfaceAvailable = false;
                        MediaLog.error(TAG, "inputSurfaceRelease failed");
                    }
                }
            }

            // Pending messages are dropped, the looper quits once its queue drains, and join waits
            // for the thread to end; only initVideoExtractor creates them again.
            if (mFrameAvailableHandler != null ) {
                mFrameAvailableHandler.removeCallbacksAndMessages(null);
                mFrameAvailableThread.quitSafely();
                try {
                    mFrameAvailableThread.join();
                } catch (InterruptedException e) {
                    MediaLog.error(TAG,"inputSurfaceRelease:"+e.toString());
                    e.printStackTrace();
                }
                mFrameAvailableHandler = null;
                mFrameAvailableThread = null;
            }
        }else {
            // Player mode: the surface is released before the SurfaceTexture it wraps.
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
        }
    }

    /**
     * Creates the texture here, then either posts surface creation to the handler thread and
     * waits, or builds the surface directly in player mode. If the handler is null, no message is
     * sent and the wait ends by its 2.5 s timeout with mInputSurface still null.
     */
    private void inputSurfaceSetup() {
        // init OES texture
        mOESTexture = new DecoderTexture(true);

        if (!mUseForPlayer) {
            if (mFrameAvailableHandler != null) {
                mFrameAvailableHandler.sendEmptyMessage(MESSAGE_SETUP_SURFACE);
            }

            // Latch for wait setup SurfaceTexture
            synchronized (mSurfaceSyncObject) {
                // On a timeout or interrupt the flag is forced true, so setup returns instead of
                // looping forever.
                while (!mSurfaceAvailable) {
                    try {
                        mSurfaceSyncObject.wait(2500);
                        if (!mSurfaceAvailable) {
                            mSurfaceAvailable = true;
                            MediaLog.error(TAG, "frame wait timed out");
                        }
                    } catch (InterruptedException ie) {
                        // shouldn't happen
                        mSurfaceAvailable = true;
                        MediaLog.error(TAG, "inputSurfaceSetup failed");
                    }
                }
            }
        } else {
            // 用OES纹理id创建SurfaceTexture
            mSurfaceTexture = new SurfaceTexture(mOESTexture.getTextureId());
            // 通过SurfaceTexture将其转换为Surface
            mInputSurface = new Surface(mSurfaceTexture);
        }
    }

    /**
     * Outside player mode, blocks until onFrameAvailable signals and consumes that signal. In both
     * modes it then latches the newest image into the texture and copies its transform into
     * mMatrix. updateTexImage has to run on the thread whose GL context owns the texture.
     */
    public void awaitNewImage() {
        if (!mUseForPlayer) {
            // Latch for frame dispatch.
            synchronized (mFrameSyncObject) {
                // 如果帧还没到,等待,一次最多等2s
                while (!mFrameAvailable) {
                    try {
                        // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                        // stalling if it doesn't arrive.
                        mFrameSyncObject.wait(2000);
                        // On a 2 s timeout the flag is forced true so the loop exits, and
                        // updateTexImage shows whatever image is current.
                        if (!mFrameAvailable) {
                            mFrameAvailable = true;
                            MediaLog.error(TAG, "frame wait timed out");
                        }
                    } catch (InterruptedException ie) {
                        // shouldn't happen
                        mFrameAvailable = true;
                        MediaLog.error(TAG, "awaitNewImage failed");
                    }
                }
                // Reset so the next call waits for the next rendered buffer, not this one.
                mFrameAvailable = false;
            }
        }
        // 更新纹理图像
        mSurfaceTexture.updateTexImage();
        // 获取变换矩阵
        mSurfaceTexture.getTransformMatrix(mMatrix);
    }

    // 返回解码后的视频帧
    @TargetApi(16)
    public int decodeVideoFrame() {
        // Returns -1 before init, after output end of stream, or when no sample buffer was
        // allocated.
        if (!mInited.get() || mEndOfOutputStream || mSampleBuffer == null) {
            MediaLog.error(TAG, "Not inited yet.");
            return -1;
        }

        int resultId = -1;
        // Each pass feeds at most one sample, then polls output once; it returns at the first
        // output buffer and loops on format changes and empty polls.
        while (!mEndOfOutputStream) {
            try {
                if (!mEndOfInputStream) {
                    // 判断是否输入流传递完成
                    // 获取缓冲区的下标(-1代表没有缓冲区可用；>=0代表可用缓冲区的index),参数2:timeout<0无限等待,=0立即返回,>0阻塞时间
                    int inputIndex = mVideoDecoder.dequeueInputBuffer(timeout);
                    if (inputIndex >= 0) {
                        // 通过分离器读取一帧数据, 有帧可读的话, readSampleData就是字节长度,sampleTime就是绝对帧时间
                        int sampleSize = mVideoExtractor.readSampleData(mSampleBuffer, 0);
                        long sampleTime = mVideoExtractor.getSampleTime();
                        int flag = 0;
                        // With no data left, an empty buffer flagged end of stream is queued so
                        // the codec drains its remaining frames.
                        if (sampleSize < 0) {
                            mEndOfInputStream = true;
                            sampleSize = 0;
                            flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            MediaLog.d(TAG, " mEndOfInputStream true.");
                        } else {
                            mInputBuffers[inputIndex].clear();
                            // Copies through the backing array from 0 to sampleSize, so the read
                            // buffer's position does not matter.
                            mInputBuffers[inputIndex].put(mSampleBuffer.array(), 0, sampleSize);
                        }
                        // 将填充好的缓冲区提交给解码器
                        mVideoDecoder.queueInputBuffer(inputIndex, 0, sampleSize, sampleTime, flag);
                        // Advances only after a sample was queued, so a pass with no free input
                        // buffer retries the same sample.
                        mVideoExtractor.advance();
                    }
                }

                // 如果有已解码数据,由于使用了surfaceTexture,自动的渲染到了OES上,这时候再采样绘制就成了
                int outputIndex = mVideoDecoder.dequeueOutputBuffer(mBufferInfo, timeout);
                // 最多等待timeout时长
                if (outputIndex >= 0) {
                    // After this buffer the loop and later calls stop; isOutputEnded reports it.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mEndOfOutputStream = true;
                        MediaLog.d(TAG, " mEndOfOutputStream true. ");
                    }

                    // 释放缓冲区,参数params:true代表绘制
                    mVideoDecoder.releaseOutputBuffer(outputIndex, true);
                    // In non-player mode this blocks until onFrameAvailable for the buffer just
                    // rendered, so the texture shows this buffer. An empty buffer (such as an
                    // empty EOS buffer) renders no frame, so there is none to wait for.
                    if (mBufferInfo.size != 0) {
                        awaitNewImage();
                    }

                    // The id is the same on every call; only the image the texture holds changes.
                    resultId = mOESTexture.getTextureId();
                    break;
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Crop bounds are inclusive, hence the +1; e.g. height 1088 with crop-top 0
                    // and crop-bottom 1079 gives 1080.
                    MediaFormat format = mVideoDecoder.getOutputFormat();
                    mVideoWidth = format.getInteger("width");
                    // width the valid width
                    if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
                        mVideoWidth = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
                    }

                    mVideoHeight = format.getInteger("height");
                    if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
                        mVideoHeight = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
                    }

                    MediaLog.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED . width " + mVideoWidth + " height " + mVideoHeight);
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    MediaLog.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED .");
                } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // 暂无输出,继续循环
                } else {
                    MediaLog.d(TAG, "outputIndex info:" + outputIndex);
                }
            } catch (Exception e) {
                // Any exception ends this call; resultId is assigned only just before the success
                // break, so -1 is returned.
                MediaLog.error(TAG, "Exception: " + e + ", Message " + e.getMessage());
                break;
            }
        }
        return resultId;
    }

    @TargetApi(16)
    public void destroy() {
        // The codec is stopped and released before the surface it renders into, then the sample
        // buffers and frame buffer are dropped.
        MediaLog.error(TAG, "DecodeVideoWrapper destroy");
        mVideoExtractor.release();
        mVideoExtractor = null;

        try {
            mVideoDecoder.stop();
            mVideoDecoder.release();
            mVideoDecoder = null;
        } catch (IllegalStateException e) {
            MediaLog.error(TAG, "Decode video wrapper ex:"+e.getMessage());
        }
        inputSurfaceRelease();
        mSampleBuffer = null;
        mInputBuffers = null;
        destroyVideoTexture();
    }

    /**
     * Public so the frame buffer can be dropped without tearing down the decoder; destroy also
     * calls it.
     */
    public void destroyVideoTexture() {
        if (mVideoFrameBuffer != null) {
            mVideoFrameBuffer.release();
            mVideoFrameBuffer = null;
        }
    }

    /**
     * Reads the current sample into mSampleBuffer without advancing, overwriting its contents;
     * returns the size, or a negative value at the end.
     */
    public int getSampleSize() {
        return mVideoExtractor.readSampleData(mSampleBuffer, 0);
    }

    /**
     * Presentation time in microseconds of the current sample, or -1 when none remains.
     */
    public long getSampleTime() {
        return mVideoExtractor.getSampleTime();
    }

    /**
     * Returns true only when a new codec is created and started; if one already exists, the
     * surface setup still reruns and false is returned.
     */
    @TargetApi(16)
    public boolean initVideoDecoder() {
        // Runs first because configure needs mInputSurface to exist.
        inputSurfaceSetup();

        if (mVideoDecoder == null) {
            try {
                mVideoDecoder = MediaCodec.createDecoderByType(mCodecMime);
                if (Build.VERSION.SDK_INT >= 18) {
                    MediaLog.d(TAG,"Create MIME "+ mCodecMime +", Decoder : "+mVideoDecoder.getName());
                } else {
                    MediaLog.d(TAG,"Create MIME "+ mCodecMime +", Decoder : "+mVideoDecoder.toString());
                }
                // Configuration, 不使用MediaCrypto, 解码标志位0
                mVideoDecoder.configure(mVideoFormat, mInputSurface, null, 0);
                mVideoDecoder.start();
                // decodeVideoFrame indexes this array with the index from dequeueInputBuffer.
                mInputBuffers = mVideoDecoder.getInputBuffers();
                mBufferInfo = new MediaCodec.BufferInfo();
                return true;
            } catch (Exception ex) {
                MediaLog.error(TAG, "Exception :" + ex.getMessage());
                return false;
            }
        }
        return false;
    }

    // 探测视频帧格式
    @TargetApi(16)
    public boolean initVideoExtractor(String path) {
        // 创建一个音视频分离器对象
        mVideoExtractor = new MediaExtractor();

        boolean ret = false;
        try {
            // 为分离器设置数据源
            mVideoExtractor.setDataSource(path);
        } catch (IOException e) {
            MediaLog.error(TAG, "Exception: " + e.getMessage());
            return false;
        }
        try {
            // 遍历每个轨道
            for (int i = 0; i < mVideoExtractor.getTrackCount(); i++) {
                // 获取指定位置的媒体格式
                MediaFormat mediaFormat = mVideoExtractor.getTrackFormat(i);
                String mediaMIME = mediaFormat.getString(MediaFormat.KEY_MIME);

                if (mediaMIME == null) {
                    continue;
                }
                // 判断是否是视频
                if (mediaMIME.startsWith("video")) {
                    // 选择此索引对应的轨道
                    mVideoExtractor.selectTrack(i);
                    // 为视频格式变量赋值
                    mVideoFormat = mediaFormat;
                    // 获取视频宽高
                    mVideoWidth = mVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
                    mVideoHeight = mVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    // 获取解码器的MIME
                    mCodecMime = mediaMIME;
                    // 视频时长(微秒)
                    mVideoDuration = (mediaFormat.getLong(MediaFormat.KEY_DURATION));

                    mEndTime2Background = mStartTime2Background + (mVideoDuration / 1000);

                    // 按 宽*高*4 分配样本缓冲区
                    long sampleBufferSize = (long) mVideoWidth * mVideoHeight * 4;
                    if (mVideoWidth <= 0 || mVideoHeight <= 0 || sampleBufferSize > Integer.MAX_VALUE) {
                        MediaLog.error(TAG, "initVideoExtractor invalid video size, width:" + mVideoWidth + ", height:" + mVideoHeight);
                        // Breaking stops the scan of later tracks and leaves ret false.
                        break;
                    }
                    try {
                        mSampleBuffer = ByteBuffer.allocate((int) sampleBufferSize);
                    } catch (OutOfMemoryError e) {
                        MediaLog.error(TAG, "initVideoExtractor allocate sample buffer failed, size:" + sampleBufferSize);
                        break;
                    }
                    ret = true;
                    MediaLog.d(TAG, "initVideoExtractor videoWidth:" + mVideoWidth + ", videoHeight:" + mVideoHeight);
                    break;
                }
            }
        } catch (IllegalArgumentException ex) {
            MediaLog.d(TAG, "initVideoExtractor path:" + path + ", ex:" + ex.getMessage());
        }


        if (!mUseForPlayer) {
            // Thread to create SurfaceTexture
            mFrameAvailableThread = new HandlerThread("FrameAvailableThread");
            mFrameAvailableThread.start();
            // The handler runs on the new thread's looper, so the SurfaceTexture made here
            // delivers onFrameAvailable on that thread, not on the decoding thread blocked in
            // awaitNewImage.
            mFrameAvailableHandler = new Handler(mFrameAvailableThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MESSAGE_SETUP_SURFACE: {
                            // 通过surfaceTexture将其转换为Surface
                            mSurfaceTexture = new SurfaceTexture(mOESTexture.getTextureId());
                            mInputSurface = new Surface(mSurfaceTexture);
                            mSurfaceTexture.setOnFrameAvailableListener(DecodeVideoWrapper.this);
                            // Set and notified under the lock after the surface fields are
                            // written, so the waiting thread sees them.
                            synchronized (mSurfaceSyncObject) {
                                mSurfaceAvailable = true;
                                mSurfaceSyncObject.notifyAll();
                            }
                            MediaLog.d(TAG, "FrameAvailableThread init surface");
                        }
                        break;
                        case MESSAGE_DESTROY_SURFACE: {
                            // Both objects are released before the flag is cleared, so
                            // inputSurfaceRelease resumes only after the release.
                            if (mInputSurface != null) {
                                mInputSurface.release();
                                mInputSurface = null;
                            }
                            if (mSurfaceTexture != null) {
                                mSurfaceTexture.release();
                                mSurfaceTexture = null;
                            }
                            synchronized (mSurfaceSyncObject) {
                                mSurfaceAvailable = false;
                                mSurfaceSyncObject.notifyAll();
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            };
        }
        return ret;
    }

    /**
     * Sizes the frame buffer with the current dimensions: the track size after initVideoExtractor,
     * or the cropped size once decodeVideoFrame has seen a format change.
     */
    public void initVideoTexture() {
        GlTrace.checkGlError("initVideoTexture begin");
        mVideoFrameBuffer = new GlFrameBuffer(mVideoWidth, mVideoHeight);
        GlTrace.checkGlError("initVideoTexture end");
    }

    public boolean isOutputEnded() {
        return mEndOfOutputStream;
    }

    /**
     * Advancing here skips the sample decodeVideoFrame would read next; returns false when no
     * sample remains.
     */
    public boolean nextFrame() {
        return mVideoExtractor.advance();
    }

    // 有数据到达, 说明surface已经解码到frame了, 这时候通知使用数据即可
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Runs on the handler thread; a flag still set means the previous frame was not consumed
        // before this one arrived.
        if (!mUseForPlayer) {
            synchronized (mFrameSyncObject) {
                if (mFrameAvailable) {
                    MediaLog.error(TAG, "mFrameAvailable already set, frame could be dropped");
                }
                mFrameAvailable = true;
                mFrameSyncObject.notifyAll();
            }
        }
    }

    /**
     * Converts milliseconds to microseconds (1500 becomes 1,500,000) and lands on the sync sample
     * at or before it, so the returned frame can be earlier than requested. flush drops queued
     * codec data and the end-of-stream flags are cleared so decoding can restart.
     */
    @TargetApi(16)
    public int seekToVideoFrame(long posMs) {
        if (!mInited.get()) {
            MediaLog.error(TAG, "seek To not init yet");
            return -1;
        }
        try {
            mVideoExtractor.seekTo(posMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // 清空解码器中的缓冲数据
            mVideoDecoder.flush();
            mEndOfInputStream = false;
            mEndOfOutputStream = false;
        } catch (IllegalStateException e) {
            MediaLog.error(TAG, "seek To failed ex:" + e.getMessage());
            return -1;
        }
        return decodeVideoFrame();
    }

    /**
     * Exceptions from the codec are printed, not rethrown; the same holds for stop.
     */
    public void start() {
        if (mVideoDecoder != null) {
            try {
                mVideoDecoder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop(){
        if (mVideoDecoder != null) {
            try {
                mVideoDecoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
