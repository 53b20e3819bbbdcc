/*
 * Decodes a compositor's video track on a background feeder thread and hands frames to GL through
 * an external texture. initExtractor picks the track, then initVideoDecoder builds the texture,
 * surface and codec on the GL thread. setRunning(true) must come before start(), since run() exits
 * at once when running is false, and feeding waits until initialized is set. pollFrame,
 * decodeNextFrame or seekTo then render frames into the surface, and releaseOutputFrame on the GL
 * thread latches them. codecLock keeps the feeder and those callers off the codec at the same
 * time.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.Matrix;
import android.view.Surface;

import com.bytedance.bdtracker.GlFrameBuffer;
import com.bytedance.bdtracker.Logger;
import com.bytedance.bdtracker.DecoderTexture;
import com.zalsaza.svplayer.MediaExtractorCompositor;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decodes the transition clips of a video compositor into an OES texture. The thread feeds the
 * decoder from the compositor while running; pollFrame, decodeNextFrame and seekTo render the
 * next decoded frame to the texture's surface (bufferInfo holds its time), and releaseOutputFrame,
 * on the GL thread, latches it into the texture and its transformMatrix.
 */
public class TransitionDecoder extends Thread {
    private static final String TAG = "TransitionDecoder";
    /**
     * Ten milliseconds: the longest each dequeueInputBuffer and dequeueOutputBuffer call waits for
     * a buffer.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Null until initVideoDecoder succeeds; pollFrame refills it on each dequeued output, so its
     * presentationTimeUs is the sample time feedInput queued for that frame.
     */
    public MediaCodec.BufferInfo bufferInfo = null;
    /**
     * Set by initExtractor from the track format; initVideoDecoder sizes frameBuffer with them, so
     * initExtractor must run first.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Identity until releaseOutputFrame first copies the SurfaceTexture's transform into it.
     */
    public float[] transformMatrix = new float[16];
    public GlFrameBuffer frameBuffer = null;
    /**
     * feedInput queues nothing until a caller sets this true; release sets it back to false.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);

    private MediaExtractorCompositor extractor = null;
    private MediaFormat format = null;
    private MediaCodec decoder = null;
    /**
     * oesTexture, surfaceTexture and surface form one chain: the codec renders into surface, which
     * feeds surfaceTexture, which updates the OES texture on updateTexImage.
     */
    private DecoderTexture oesTexture = null;
    private SurfaceTexture surfaceTexture = null;
    private Surface surface = null;
    private volatile boolean running = false;
    /**
     * Set when run() leaves its loop or by release; pollFrame then returns -1 and seekTo stops
     * retrying.
     */
    private volatile boolean stopped = false;
    /**
     * Set by feedInput once it queues the end-of-stream buffer, so nothing more is fed; seekTo and
     * setEndOfStream clear it.
     */
    private volatile boolean endOfStream = false;
    /**
     * Written by the frame-available callback and cleared on the GL thread, hence volatile.
     */
    private volatile boolean frameRendered = false;
    /**
     * Held around every codec call in feedInput, pollFrame, seekTo and release, so the feeder
     * never uses the codec while another thread flushes or releases it.
     */
    private final Object codecLock = new Object();

    public TransitionDecoder() {
        Matrix.setIdentityM(transformMatrix, 0);
    }

    /** The compositor's current segment. */
    public String getPath() {
        // Null before initExtractor succeeds.
        return extractor == null ? null : extractor.getCurrentKey();
    }

    public boolean initExtractor(MediaExtractorCompositor compositor) {
        // Takes the first track whose mime starts with "video/": with audio/mp4a-latm at 0 and
        // video/avc at 1, track 1 is selected. Tracks without a format or mime are skipped.
        for (int i = 0; i < compositor.getTrackCount(); i++) {
            MediaFormat trackFormat = compositor.getTrackFormat(i);
            String mime = trackFormat == null ? null : trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                compositor.selectTrack(i);
                // With no video track, extractor and format stay null, so initVideoDecoder later
                // returns false.
                extractor = compositor;
                format = trackFormat;
                width = trackFormat.getInteger(MediaFormat.KEY_WIDTH);
                height = trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
                return true;
            }
        }
        Logger.error(TAG, "initExtractor: no video track");
        return false;
    }

    /** Must run on the GL thread: it makes the OES texture and the frame buffer. */
    public boolean initVideoDecoder() {
        // A successful initExtractor is required first.
        if (format == null) {
            return false;
        }
        try {
            oesTexture = new DecoderTexture(true);
            surfaceTexture = new SurfaceTexture(oesTexture.getTextureId());
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture texture) {
                    // Fires after the codec renders a frame into surface; releaseOutputFrame only
                    // latches when this is set.
                    frameRendered = true;
                }
            });
            surface = new Surface(surfaceTexture);
            frameBuffer = new GlFrameBuffer(width, height);
            // Configured with surface as output, so frames reach the texture through
            // releaseOutputBuffer(index, true) rather than through byte buffers.
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, surface, null, 0);
            decoder.start();
            bufferInfo = new MediaCodec.BufferInfo();
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "initVideoDecoder: " + e);
            return false;
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setEndOfStream(boolean endOfStream) {
        this.endOfStream = endOfStream;
    }

    @Override
    public void run() {
        // Without a queued sample it sleeps 5 ms instead of spinning; an interrupt ends the loop.
        while (running) {
            if (!feedInput()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        // Set only after the loop ends, so isStopped means run() no longer feeds the codec.
        stopped = true;
    }

    /** Queues one sample into the decoder; false when nothing could be queued. */
    private boolean feedInput() {
        synchronized (codecLock) {
            // Nothing is queued before both init methods, after release, after end of stream or
            // while initialized is false.
            if (decoder == null || extractor == null || endOfStream || !initialized.get()) {
                return false;
            }
            int index = decoder.dequeueInputBuffer(TIMEOUT_US);
            // Negative: no input buffer came free within TIMEOUT_US.
            if (index < 0) {
                return false;
            }
            ByteBuffer buffer = decoder.getInputBuffers()[index];
            // A negative size means the compositor has no more samples.
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                // An empty buffer flagged end of stream lets the codec drain its last frames.
                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                endOfStream = true;
            } else {
                // The sample time becomes the frame's presentation time; advance moves on only
                // after this sample is queued.
                decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                extractor.advance();
            }
            return true;
        }
    }

    /** Renders the next decoded frame to the texture's surface; the texture id, or -1 if none is ready. */
    public int pollFrame() {
        synchronized (codecLock) {
            // Once stopped, callers get no more frames.
            if (decoder == null || stopped) {
                return -1;
            }
            int index = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            // Negative results, such as a timeout or a format or buffer change notice, give -1
            // without releasing any buffer.
            if (index < 0) {
                return -1;
            }
            // render is true only for a buffer with data, which sends the frame to the surface and
            // triggers onFrameAvailable; an empty buffer, like the end-of-stream one, is just
            // returned.
            decoder.releaseOutputBuffer(index, bufferInfo.size > 0);
            return bufferInfo.size > 0 ? oesTexture.getTextureId() : -1;
        }
    }

    /**
     * One feed and one poll; a frame usually comes out only after several samples are in, so early
     * calls can return -1.
     */
    public int decodeNextFrame() {
        feedInput();
        return pollFrame();
    }

    /** Moves the compositor to timeUs, drops what the decoder holds and decodes the first frame there. */
    public int seekTo(long timeUs, int mode) {
        // Seek, flush and flag reset happen under one lock, so the feeder cannot queue a pre-seek
        // sample between them.
        synchronized (codecLock) {
            if (decoder == null || extractor == null) {
                return -1;
            }
            extractor.seekTo(timeUs, mode);
            // Drops every queued input and pending output, so no frame from before the seek comes
            // out.
            decoder.flush();
            endOfStream = false;
        }
        int frame = -1;
        // Up to 50 tries, each waiting at most 10 ms for input and 10 ms for output, so roughly 1
        // s before giving up with -1; it ends early once stopped is set.
        for (int i = 0; i < 50 && frame == -1 && !stopped; i++) {
            frame = decodeNextFrame();
        }
        return frame;
    }

    /** On the GL thread: takes the last rendered frame into the texture and its transform. */
    public void releaseOutputFrame() {
        // Only a frame rendered since the last call is latched; otherwise the texture keeps its
        // previous image and transformMatrix is unchanged.
        if (frameRendered && surfaceTexture != null) {
            // Cleared before updateTexImage, so a frame arriving during the update sets it again
            // and is not skipped.
            frameRendered = false;
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
        }
    }

    public void release() {
        // Flags first, so run() leaves its loop and pollFrame and seekTo stop before the codec
        // goes away.
        running = false;
        stopped = true;
        // Under codecLock so the feeder is never inside a codec call while it is stopped and
        // released.
        synchronized (codecLock) {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
        }
        // Surface, SurfaceTexture and texture go after the codec that renders into them.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (oesTexture != null) {
            oesTexture.release();
            oesTexture = null;
        }
        if (frameBuffer != null) {
            frameBuffer.release();
        }
        // feedInput returns early from now on until initialized is set again.
        initialized.set(false);
    }
}
