/*
 * Presents several decoders, one per MIME type, as a single ICodec so a player can decode a chain
 * of sources whose formats differ. Separate input and output keys pick which decoder gets samples
 * and which one buffers are drained from, so during a change input can move to the new decoder
 * while output still drains the old one. The extractor callbacks record the pending and next
 * formats. When a switch is pending, dequeueOutputBuffer hides the old decoder's end-of-stream
 * flag and requests the switch, and releaseOutputBuffer then carries it out through
 * switchCodecIfNeed. Decoders render into per-MIME InputSurfaces, and after a switch the owner
 * surface is reset onto the new one or a TextureSwitchListener is told; a ReInitCodecRunnable can
 * prepare the next format's decoder on a background thread.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.bytedance.bdtracker.Logger;
import com.zalsaza.svplayer.surface.InputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

@TargetApi(16)
public class MediaCodecWrapperCompositor implements ICodec, MediaExtractorCompositorListener {


    public static final boolean ENABLE_LOG = false;
    /***
     * 解码Codec集合
     */
    protected LinkedHashMap<String, ICodec> mCodecs = new LinkedHashMap<String, ICodec>();
    /**
     * Key in mCodecs and mInputSurfaces of the decoder that takes input; configure, flush, start,
     * stop, reset, getOutputFormat and the input buffer calls also go to it. While it is null,
     * isValidate is false and every ICodec call does nothing.
     */
    protected String mCurrInputCodecKey = null;
    /**
     * Key of the decoder whose output buffers are dequeued and released; it lags
     * mCurrInputCodecKey during a switch and is brought back to it in switchCodecIfNeed.
     */
    protected String mCurrOutputCodecKey = null;
    /**
     * One render surface per MIME key, replaced by configureCodecWithNewInputSurface and reset
     * onto a fresh surface whenever the decoder for that key is rebuilt.
     */
    private LinkedHashMap<String, InputSurface> mInputSurfaces = new LinkedHashMap<>();
    private MediaExtractorCompositor mExtractorCompositor = null;
    /**
     * Last presentation time seen by dequeueOutputBuffer, -1 before the first buffer; used to spot
     * repeated timestamps and to fill a zero timestamp on the buffer that triggers a switch.
     */
    private long mLastPresentTimeUs = -1;
    private MediaDecoder.CodecType mCodecType;
    /**
     * Set by dequeueOutputBuffer, then consumed and cleared by releaseOutputBuffer, so a switch
     * happens only after the caller has returned the buffer that carried the trigger.
     */
    private boolean mNeedSwitchOutputCodec = false;
    /**
     * When true, no decoder is prepared ahead of time and each switch rebuilds the decoder for the
     * current format instead of swapping in a cached one.
     */
    private boolean mDisableCacheCodec = false;
    /**
     * Set when a codec-config buffer is queued with caching disabled; the next
     * INFO_OUTPUT_FORMAT_CHANGED while more than one decoder exists then counts as a switch
     * trigger, and the flag is cleared.
     */
    private boolean mFlagBufferCodecConfig = false;
    /**
     * True from a switch until dequeueOutputBuffer sees a new nonzero timestamp on an index above
     * zero; exposed through isCodecSwitching.
     */
    private boolean mCodecSwitching = false;

    /***
     * 将要切换的Format
     */
    private MediaFormat mFormatToSwitch = null;

    /***
     * 接下来要切换的Next Format
     */
    private MediaFormat mFormatNext = null;

    /**
     * At most one background preparation at a time; cleared once its decoder is swapped in,
     * dropped on restart, or released with the compositor.
     */
    private ReInitCodecRunnable mCachedCodecRunnable;
    /**
     * Surface passed to configure(MediaFormat, InputSurface, ...); after a switch it is reset onto
     * the current decoder's surface when no TextureSwitchListener is set.
     */
    private InputSurface mOwnerInputSurface;
    private TextureSwitchListener mTextureSwitchListener;

    /**
     * Leaves both keys null, so the object does nothing until makeCurrent plus insertCodec, or
     * initCodecs, supply a decoder.
     */
    public MediaCodecWrapperCompositor() throws IOException {
    }

    /**
     * Creates the first decoder for keyMime and makes it current for both input and output; it is
     * neither configured nor started here.
     */
    public MediaCodecWrapperCompositor(String keyMime, MediaDecoder.CodecType codecType)
            throws IOException {
        mCurrInputCodecKey = keyMime;
        mCurrOutputCodecKey = mCurrInputCodecKey;
        mCodecType = codecType;
        insertCodec(keyMime);
    }

    /**
     * The surface is sized before configure so the decoder renders into a buffer with the derived
     * display dimensions.
     */
    private static void configureCodec(ICodec codec, MediaFormat format, InputSurface inputSurface,
                                       MediaCrypto crypto, int flags) {
        configureInputSurface(format, inputSurface);
        codec.configure(format, inputSurface.getSurface(), crypto, flags);
    }

    private static void configureInputSurface(MediaFormat format, InputSurface inputSurface) {
        // Width is the height times the "mpx-dar" float, truncated by the int cast; for example a
        // height of 720 and a value of 1.5 give 1080x720.
        int width = (int) (format.getInteger(MediaFormat.KEY_HEIGHT) * format.getFloat(
                "mpx-dar"));
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        int rotation = 0;

        if (format.containsKey("rotation-degrees")) {
            rotation = format.getInteger("rotation-degrees");
        }

        // A quarter-turn rotation swaps the sides, so the 1080x720 example becomes 720x1080.
        if ((rotation == 90) || (rotation == 270)) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        inputSurface.getSurfaceTexture().setDefaultBufferSize(width, height);
    }

    /**
     * Prepares the decoder for the compositor's next key in the background; does nothing when
     * caching is disabled.
     */
    private void initCachedCodecAsync() {
        if (mDisableCacheCodec) {
            return;
        }
        String nextKey = mExtractorCompositor.getNextKey();
        reInitCodecAsync(mExtractorCompositor.getFormat(nextKey));
    }

    /**
     * With inThread true, both the surface and the decoder for the mime are always replaced, even
     * if non-null ones were passed. The old surface is reset onto the new one, and the old decoder
     * is stopped, released and overwritten in mCodecs. A failed create is logged and leaves the
     * old decoder in place.
     */
    private void reInitCodec(ICodec iCodec, InputSurface inputSurface, MediaFormat format,
                             boolean inThread) {
        if (format == null) {
            return;
        }

        // Callers passing inThread always get a new surface; ReInitCodecRunnable passes its own,
        // which is set up below on its thread.
        if ((inputSurface == null) || inThread) {
            inputSurface = new InputSurface();

        }

        inputSurface.setup();
        // A no-op frame listener is installed; frame arrival is not acted on here.
        inputSurface.getSurfaceTexture()
                .setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    }
                });

        String type = format.getString(MediaFormat.KEY_MIME);

        // A null iCodec is created here and replaces the decoder for the mime; if creating it
        // fails, this returns before the old decoder is touched.
        if ((iCodec == null) || inThread) {
            if (iCodec == null) {
                try {
                    iCodec = DecoderFactory.createDecoderByType(type, mCodecType);
                    mInputSurfaces.get(type).reset(inputSurface);
                    mCodecs.get(type).stop();
                    mCodecs.get(type).release();
                    mCodecs.put(type, iCodec);
                } catch (IOException e) {
                    Logger.error("MediaCodecWrapperCompositor",
                            "MediaCodecWrapperCompositor reInitCodec error message " + e.getMessage());
                    return;
                }
            }
        }

        // Reached by both paths; when iCodec was passed in, mCodecs is left unchanged and the
        // caller keeps the decoder, as ReInitCodecRunnable does.
        configureCodec(iCodec, format, inputSurface, null, 0);
        iCodec.start();
    }

    /**
     * A runnable that still holds a decoder blocks a new preparation, while one whose decoder
     * creation failed is replaced. The decoder is created in the runnable's constructor on this
     * thread; configure and start happen on the new thread.
     */
    private void reInitCodecAsync(MediaFormat format) {
        if ((mCachedCodecRunnable != null) && (mCachedCodecRunnable.mCodec != null)) {
            return;
        }

        if (format == null) {
            return;
        }

        mCachedCodecRunnable = new ReInitCodecRunnable(format);

        (new Thread(mCachedCodecRunnable)).start();
    }

    /**
     * Used below Lollipop: the existing decoder for the input key is kept, stopped, configured
     * onto a fresh surface and started again instead of being released and replaced.
     */
    private void restartCurCodec(MediaFormat format) {
        // restart current
        InputSurface inputSurface = new InputSurface();
        inputSurface.setup();

        inputSurface.getSurfaceTexture()
                .setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    }
                });

        // The stored surface for the input key is reset onto the fresh surface before the decoder
        // is stopped and configured onto it.
        mInputSurfaces.get(mCurrInputCodecKey).reset(inputSurface);
        mCodecs.get(mCurrInputCodecKey).stop();
        configureCodec(mCodecs.get(mCurrInputCodecKey), format, inputSurface, null, 0);
        mCodecs.get(mCurrInputCodecKey).start();

        // The owner surface exists only after configure(MediaFormat, InputSurface, ...) has been
        // called.
        if (mOwnerInputSurface != null) {
            mOwnerInputSurface.reset(mInputSurfaces.get(mCurrInputCodecKey));
        }
    }

    /**
     * Returns false, changing nothing, unless the background preparation has finished and left a
     * surface; the existing decoder for newKey then stays in the map.
     */
    private boolean switchCachedCodec(String newKey) {
        if ((mCachedCodecRunnable == null) || !mCachedCodecRunnable.mReady
                || (mCachedCodecRunnable.mInputSurface == null)) {
            return false;
        }

        mInputSurfaces.get(newKey).reset(mCachedCodecRunnable.mInputSurface);
        // If stopping the old decoder throws, it is reset instead so that release can still run.
        try {
            mCodecs.get(newKey).stop();
        } catch (Exception e) {
            mCodecs.get(newKey).reset();
            Logger.debug("MediaCodecWrapperCompositor", "MediaCodecWrapperCompositor switchCachedCodec newKey " + newKey + " stop crash ");

        }
        mCodecs.get(newKey).release();
        mCodecs.put(newKey, mCachedCodecRunnable.mCodec);

        // The runnable's fields are cleared so release() does not also stop and release the
        // decoder that mCodecs now owns, and so reInitCodecAsync can start a new preparation.
        mCachedCodecRunnable.mInputSurface = null;
        mCachedCodecRunnable.mCodec = null;
        mCachedCodecRunnable.mFormat = null;
        mCachedCodecRunnable = null;

        return true;
    }

    public int codecCount() {
        return mCodecs.size();
    }

    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        if (!isValidate()) {
            return;
        }
        // Only the input decoder is configured; the other decoders keep their own configuration.
        mCodecs.get(mCurrInputCodecKey).configure(format, surface, crypto, flags);
    }

    /**
     * Registers the fresh surface under the format's MIME, replacing any surface already stored
     * for that MIME, sizes it and configures codec onto it. The caller must still start the codec.
     */
    public InputSurface configureCodecWithNewInputSurface(ICodec codec, MediaFormat format,
                                                          MediaCrypto crypto, int flags) {
        String type = format.getString(MediaFormat.KEY_MIME);
        InputSurface innerInputSurface = new InputSurface();
        innerInputSurface.setup();
        innerInputSurface.getSurfaceTexture()
                .setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    }
                });
        this.mInputSurfaces.put(type, innerInputSurface);
        configureCodec(codec, format, innerInputSurface, crypto, flags);
        return innerInputSurface;
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        if (!isValidate()) {
            return -1;
        }
        // While a format change is pending, no input index is handed out, so no new samples reach
        // the decoder being switched away from.
        if (mFormatToSwitch != null) {
            return -1;
        }

        return mCodecs.get(mCurrInputCodecKey).dequeueInputBuffer(timeoutUs);
    }

    @Override
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        if (!isValidate()) {
            return -1;
        }
        // Output always comes from the output key's decoder, which may still be the old one after
        // input has moved on.
        int index =
                mCodecs.get(mCurrOutputCodecKey).dequeueOutputBuffer(info, timeoutUs);
        // A repeated timestamp cancels a requested switch. A new nonzero timestamp on an index
        // above zero means fresh output has arrived, which ends the switching state.
        if (info.presentationTimeUs == mLastPresentTimeUs) {
            mNeedSwitchOutputCodec = false;
        } else if ((info.presentationTimeUs != 0) && (index > 0)) {
            mCodecSwitching = false;
        }

        // Triggers are end of stream from the old decoder while a switch or next format is
        // pending, or, after a codec-config buffer with caching disabled, a format change while
        // several decoders exist.
        if ((((mFormatToSwitch != null) || (mFormatNext != null)) &&
                ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)) ||
                (mFlagBufferCodecConfig &&
                        (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) &&
                        (mCodecs.size() > 1))) {

            int flags = info.flags;

            // The end-of-stream flag is stripped so the caller keeps decoding, and the switch is
            // left to releaseOutputBuffer.
            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                flags = flags & (~MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                info.flags = flags;

                this.mNeedSwitchOutputCodec = true;
            } else if ((index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) &&
                    (mCodecs.size() > 1)) {
                // Only with caching enabled does the format change request a switch; the config
                // flag is consumed in both cases.
                if (!mDisableCacheCodec) {
                    this.mNeedSwitchOutputCodec = true;
                }
                mFlagBufferCodecConfig = false;
            }

            // A zero timestamp on the trigger buffer takes the last one seen, e.g. 0 becomes
            // 4000000 if the previous buffer was at 4000000 us.
            if (info.presentationTimeUs == 0) {
                info.presentationTimeUs = mLastPresentTimeUs;
            }
        }

        // Stored after the checks above so they compare against the previous buffer, not this one.
        if (mLastPresentTimeUs != info.presentationTimeUs) {
            mLastPresentTimeUs = info.presentationTimeUs;
        }

        return index;
    }

    public void disableCacheCodec(boolean disableCacheCodec) {
        mDisableCacheCodec = disableCacheCodec;
    }

    @Override
    public void flush() {
        if (!isValidate()) {
            return;
        }
        mCodecs.get(mCurrInputCodecKey).flush();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public MediaCodecInfo getCodecInfo() {
        if (!isValidate()) {
            return null;
        }
        return mCodecs.get(mCurrInputCodecKey).getCodecInfo();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public ByteBuffer getInputBuffer(int index) {
        if (!isValidate()) {
            return null;
        }
        return mCodecs.get(mCurrInputCodecKey).getInputBuffer(index);
    }

    @Override
    public ByteBuffer[] getInputBuffers() {
        if (!isValidate()) {
            return null;
        }
        return mCodecs.get(mCurrInputCodecKey).getInputBuffers();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public String getName() {
        if (!isValidate()) {
            return null;
        }
        return mCodecs.get(mCurrInputCodecKey).getName();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public ByteBuffer getOutputBuffer(int index) {
        if (!isValidate()) {
            return null;
        }
        return mCodecs.get(mCurrOutputCodecKey).getOutputBuffer(index);
    }

    @Override
    public ByteBuffer[] getOutputBuffers() {
        if (!isValidate()) {
            return null;
        }
        return mCodecs.get(mCurrOutputCodecKey).getOutputBuffers();
    }

    @Override
    public MediaFormat getOutputFormat() {
        if (!isValidate()) {
            return null;
        }
        // Reports the input decoder's format, which during a switch is not the decoder whose
        // buffers dequeueOutputBuffer returns.
        return mCodecs.get(mCurrInputCodecKey).getOutputFormat();
    }

    public TextureSwitchListener getTextureSwitchListener() {
        return mTextureSwitchListener;
    }

    /***
     * init MediaCodecDecoders
     *
     * @throws IllegalStateException
     * @throws IOException
     */
    public void initCodecs(MediaExtractorCompositor extractor)
            throws IllegalStateException, IOException {
        // A null extractor leaves all state unchanged.
        if (extractor == null) {
            return;
        }

        ArrayList<MediaFormat> formats = extractor.getFormats();

        mExtractorCompositor = extractor;

        // One decoder per distinct MIME; formats sharing a MIME reuse the first decoder,
        // configured with the first such format.
        for (MediaFormat format : formats) {
            insertCodecWithInputSurface(format);
        }
    }

    /**
     * Creates a decoder for the current codec type and stores it under keyMime; an existing entry
     * for that key is overwritten in the map without being released here, and the new decoder is
     * neither configured nor started.
     */
    public ICodec insertCodec(String keyMime) throws IOException {
        ICodec codec = DecoderFactory.createDecoderByType(keyMime, mCodecType);
        mCodecs.put(keyMime, codec);
        Logger.debug("MediaCodecWrapperCompositor",
                "MediaCodecWrapperCompositor insertCodec mCurrInputCodecKey:" + mCurrInputCodecKey
                        + " keyMime " + keyMime);

        return codec;
    }

    /***
     * 单独插入一个codec，给codec配置资源（surface等）
     */
    public ICodec insertCodecWithInputSurface(MediaFormat format) {
        if (format == null) {
            return null;
        }
        String keyMime = format.getString(MediaFormat.KEY_MIME);
        // An existing decoder for the MIME is returned as is, with no new surface or
        // configuration.
        if (mCodecs.containsKey(keyMime)) {
            return mCodecs.get(keyMime);
        }
        ICodec codec = null;
        try {
            codec = insertCodec(keyMime);
            configureCodecWithNewInputSurface(codec, format, null, 0);
            mCodecs.get(keyMime).start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return codec;
    }

    public boolean isCodecSwitching() {
        return mCodecSwitching;
    }

    public boolean isMediaCodecWrapper() {
        // isValidate ensures the map is non-empty, so index 0 exists; only the first decoder in
        // insertion order is checked.
        if (isValidate() && (mCodecs != null) && (mCodecs.values().toArray()[0] != null)) {
            return mCodecs.values().toArray()[0] instanceof MediaCodecWrapper;
        }
        return false;
    }

    /**
     * All ICodec calls are no-ops or return null/-1 unless the input key maps to a decoder. After
     * release() nulls mCodecs, this check returns false.
     */
    protected boolean isValidate() {
        return (mCurrInputCodecKey != null) && (mCodecs != null)
                && mCodecs.containsKey(mCurrInputCodecKey);
    }

    /**
     * Points both input and output at keyMime; unless that key is in mCodecs, every ICodec call
     * does nothing.
     */
    public void makeCurrent(String keyMime) {
        mCurrInputCodecKey = keyMime;
        mCurrOutputCodecKey = mCurrInputCodecKey;
    }

    @Override
    public void onExtractorAdd(String url, MediaExtractor extractor, MediaFormat format) {
        if ((format == null) || (extractor == null)) {
            return;
        }

        // A new source whose MIME already has a decoder adds nothing; otherwise a decoder with its
        // own surface is created and started.
        String keyMime = format.getString(MediaFormat.KEY_MIME);
        if (mCodecs.containsKey(keyMime)) {
            return;
        }

        insertCodecWithInputSurface(format);
    }

    @Override
    public void onExtractorChanged(MediaFormat formatCurr, MediaFormat formatToSwitch,
                                   MediaFormat formatNext, MediaExtractor extractor,
                                   boolean isRestart) {
        if ((formatToSwitch == null) || (formatCurr == null)) {
            return;
        }

        String currMimeToSwitch = formatToSwitch.getString(MediaFormat.KEY_MIME);
        String currMime = formatCurr.getString(MediaFormat.KEY_MIME);

        mFormatNext = formatNext;

        String nextMime = null;

        if (extractor != null) {
            nextMime = mFormatNext.getString(MediaFormat.KEY_MIME);
        }

        // Without restart, a change that keeps the MIME needs no decoder change, only preparation
        // of the next format's decoder when its MIME differs; a MIME change is stored in
        // mFormatToSwitch and carried out later through the output path.
        if (!isRestart) {
            if (currMimeToSwitch.equals(currMime)) {
                if (!currMimeToSwitch.equals(nextMime) && (mFormatNext != null)) {
                    initCachedCodecAsync();
                }
            } else {
                // If the next format has the MIME being switched to, it needs no separate decoder,
                // so mFormatNext is cleared.
                if (currMimeToSwitch.equals(nextMime)) {
                    mFormatNext = null;
                }
                mFormatToSwitch = formatToSwitch;
            }
        } else {
            // A finished cached decoder is released before the runnable is dropped. A background
            // build still running keeps its own reference.
            if ((mCachedCodecRunnable != null) && mCachedCodecRunnable.mReady) {
                mCachedCodecRunnable.mCodec.stop();
                mCachedCodecRunnable.mCodec.release();
            }
            mCachedCodecRunnable = null;
            // On restart a MIME change is applied at once to both keys and the decoder rebuilt for
            // the new format, instead of waiting for end of stream.
            if (!currMimeToSwitch.equals(currMime)) {
                mCurrInputCodecKey = currMimeToSwitch;
                mCurrOutputCodecKey = mCurrInputCodecKey;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    reInitCodec(null, null, formatToSwitch, true);
                } else {
                    restartCurCodec(formatToSwitch);
                }
            }

            if (!currMimeToSwitch.equals(nextMime) && (mFormatNext != null)) {
                initCachedCodecAsync();
            }

            // The pending switch was just applied, so it is cleared; switching stays true until
            // new output arrives.
            mCodecSwitching = true;
            mFormatToSwitch = null;
        }
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs,
                                 int flags) {
        // While a switch is pending, only a buffer whose flags are exactly end-of-stream is
        // forwarded to the old input decoder, after which input moves to the compositor's current
        // MIME; any other buffer is dropped without being queued.
        if (mFormatToSwitch != null) {
            if ((mFormatToSwitch != null) && (flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                MediaFormat mediaFormat =
                        mExtractorCompositor.getFormat(mExtractorCompositor.getCurrentKey());
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                mCodecs.get(mCurrInputCodecKey).queueInputBuffer(index, offset, size,
                        presentationTimeUs, flags);
                mCurrInputCodecKey = mime;
            }
            return;
        }

        // With caching disabled, a codec-config buffer is noted so the output format change that
        // follows is treated as a switch point in dequeueOutputBuffer.
        if ((flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) && mDisableCacheCodec) {
            mFlagBufferCodecConfig = true;
        }

        mCodecs.get(mCurrInputCodecKey)
                .queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    @Override
    public void release() {
        if (!isValidate()) {
            return;
        }
        // Every decoder in the map is released; the stored surfaces are only dereferenced below.
        Iterator<ICodec> iter = mCodecs.values().iterator();
        while (iter.hasNext()) {
            iter.next().release();
            Logger.debug("MediaCodecWrapperCompositor",
                    "MediaCodecWrapperCompositor release mCurrInputCodecKey:" + mCurrInputCodecKey);
        }
        // mCodecs is nulled, so later methods that check isValidate do nothing. The cached
        // decoder is released separately because it is not in the map.
        mCodecs = null;

        if (mCachedCodecRunnable != null) {
            mCachedCodecRunnable.mFormat = null;
            if (mCachedCodecRunnable.mCodec != null) {
                mCachedCodecRunnable.mCodec.stop();
                mCachedCodecRunnable.mCodec.release();
            }
            mCachedCodecRunnable = null;
        }

        mOwnerInputSurface = null;
        mInputSurfaces = null;
        mFormatToSwitch = null;
        mFormatNext = null;
        mExtractorCompositor = null;
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render) {
        if (!isValidate()) {
            return;
        }
        mCodecs.get(mCurrOutputCodecKey).releaseOutputBuffer(index, render);

        // The switch runs after this buffer has gone back to the output decoder, and the request
        // flag is cleared whether or not a switch took place.
        switchCodecIfNeed(mNeedSwitchOutputCodec);
        mNeedSwitchOutputCodec = false;
    }

    @Override
    public void reset() {
        if (!isValidate()) {
            return;
        }
        mCodecs.get(mCurrInputCodecKey).reset();
    }

    public void setTextureSwitchListener(TextureSwitchListener textureSwitchListener) {
        mTextureSwitchListener = textureSwitchListener;
    }

    @Override
    public void start() {
        if (!isValidate()) {
            return;
        }
        mCodecs.get(mCurrInputCodecKey).start();
    }

    @Override
    public void stop() {
        if (!isValidate()) {
            return;
        }
        mCodecs.get(mCurrInputCodecKey).stop();

        Logger.debug("MediaCodecWrapperCompositor",
                "MediaCodecWrapperCompositor stop mCurrInputCodecKey:" + mCurrInputCodecKey);
    }

    /**
     * isCodecBuffer means the old output decoder has delivered its last buffer: output joins
     * input, the target MIME's decoder is rebuilt or replaced by the prepared one, and the new
     * surface is published. With only a pending format, just the input key moves to the target
     * MIME.
     */
    public void switchCodecIfNeed(boolean isCodecBuffer) {
        String outputCodecKey = mCurrOutputCodecKey;
        String mime = null;
        if ((mFormatToSwitch != null) || isCodecBuffer) {
            if (mExtractorCompositor != null) {
                // The target MIME comes from the pending format, or else from the compositor's
                // current format; a missing current format ends the call.
                if (mFormatToSwitch != null) {
                    mime = mFormatToSwitch.getString(MediaFormat.KEY_MIME);
                } else {
                    if (mExtractorCompositor.getFormat(mExtractorCompositor.getCurrentKey()) ==
                            null) {
                        return;
                    }
                    mime = mExtractorCompositor.getFormat(mExtractorCompositor.getCurrentKey())
                            .getString(MediaFormat.KEY_MIME);
                }
                if (isCodecBuffer) {
                    mCurrOutputCodecKey = mCurrInputCodecKey;

                    // The same MIME, or caching disabled, means the decoder for the current format
                    // is rebuilt; otherwise the prepared decoder is swapped in under the target
                    // MIME and, if another change is pending, the next one is prepared.
                    if (outputCodecKey.equals(mime) || mDisableCacheCodec) {
                        MediaFormat mediaFormat = mExtractorCompositor.getFormat(
                                mExtractorCompositor.getCurrentKey());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            reInitCodec(null, null, mediaFormat, true);
                        } else {
                            restartCurCodec(mediaFormat);
                        }
                    } else {
                        switchCachedCodec(mime);
                        if ((mFormatToSwitch != null) || (mFormatNext != null)) {
                            initCachedCodecAsync();
                        }
                    }

                    // A listener takes precedence; without one, the owner surface from
                    // configure(MediaFormat, InputSurface, ...) must already exist.
                    if ((getTextureSwitchListener() != null) && (mInputSurfaces != null)) {
                        mTextureSwitchListener.onTextureSwitched(mInputSurfaces.get(mime));
                    } else {
                        mOwnerInputSurface.reset(mInputSurfaces.get(mime));
                    }

                    mFormatToSwitch = null;

                    mCodecSwitching = true;
                } else {
                    mCurrInputCodecKey = mime;
                }
            }
        }
    }

    /**
     * For callers rendering through their own InputSurface: the input decoder is configured onto a
     * fresh inner surface and the caller's surface is reset onto it, and later switches point it
     * at the new decoder's surface the same way.
     */
    public void configure(MediaFormat format, InputSurface inputSurface, MediaCrypto crypto,
                          int flags) {
        if (!isValidate()) {
            return;
        }

        mOwnerInputSurface = inputSurface;
        configureCodecWithNewInputSurface(mCodecs.get(mCurrInputCodecKey), format, crypto, flags);
        mOwnerInputSurface.reset(mInputSurfaces.get(mCurrInputCodecKey));
    }

    /**
     * Lets a caller receive the new decoder surface after a switch instead of having the owner
     * surface reset.
     */
    public interface TextureSwitchListener {
        /****
         * 新的InputSurface ready
         */
        public void onTextureSwitched(InputSurface newInputSurface);
    }

    /**
     * This runs on its own thread. The fields are read by switchCachedCodec on the caller's thread
     * once mReady is set, and mInputSurface is created here but only set up in run().
     */
    class ReInitCodecRunnable implements Runnable {
        /**
         * volatile so the thread reading it sees the configured decoder and surface once this is
         * true.
         */
        volatile boolean mReady = false;
        InputSurface mInputSurface;
        ICodec mCodec;
        MediaFormat mFormat;
        String mUrl;

        /**
         * Runs on the thread calling reInitCodecAsync; a failed create leaves mCodec null, so
         * run() returns at once and mReady stays false.
         */
        public ReInitCodecRunnable(MediaFormat format) {
            mFormat = format;
            mInputSurface = new InputSurface();

            String mime = format.getString(MediaFormat.KEY_MIME);
            mUrl = mExtractorCompositor.getNextKey();
            try {
                mCodec = DecoderFactory.createDecoderByType(mime, mCodecType);
            } catch (IOException e) {
                Logger.error("MediaCodecWrapperCompositor",
                        "MediaCodecWrapperCompositor ReInitCodecRunnable error mCurrInputCodecKey: message "
                                + e.getMessage());
            }
        }

        @Override
        public void run() {
            if (mCodec == null) {
                return;
            }
            // inThread false configures and starts mCodec on mInputSurface without touching
            // mCodecs, and mReady is set only afterward.
            reInitCodec(mCodec, mInputSurface, mFormat, false);
            mReady = true;
        }
    }
}
