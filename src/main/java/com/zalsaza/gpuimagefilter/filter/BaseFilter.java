/*
 * Runs one stage of a GPU filter chain: init allocates an output-sized texture, a single frame
 * buffer and a renderer; drawToFrameBuffer draws the texture into that buffer and points the
 * sample at it; deliverToDownStream passes the sample to every added filter. Effect calls go
 * through ElbeDex with mOFContext and mFilterId, and each one is skipped while mFilterId is not
 * above 0. Messages kept by cacheFilterMessageInfo are sent from processSendMessage once playback
 * time reaches them. destroy releases the GL objects, and init can run again afterwards or on a
 * resize.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.bytedance.bdtracker.GLTextureRenderer;
import com.bytedance.bdtracker.GlConstants;
import com.bytedance.bdtracker.GlFrameBuffer;
import com.bytedance.bdtracker.GlTexture;
import com.bytedance.bdtracker.Logger;
import com.elbedex.ElbeDex;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterParam;
import com.zalsaza.ymrmodel.YYMediaSample;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A filter of the GPU filter chain. It renders into its own texture (mTexture) with its
 * OrangeFilter effect (mFilterId in the context mOFContext), draws that into its frame buffer and
 * hands samples on to the filters downstream. mFilterInfo holds the filter's parameters;
 * updateParams applies them.
 */
public class BaseFilter {

    protected Context mContext;
    protected FilterParam mFilterInfo = null;
    protected int mOPType = 0;
    protected int mOFContext = 0;
    /**
     * Starts at -1, so no effect call runs until a positive id is set.
     */
    protected int mFilterId = -1;
    protected int mOutputWidth = 0;
    protected int mOutputHeight = 0;
    protected boolean mUseForPlayer = false;
    protected GlTexture mTexture = null;
    /**
     * Declared as an array, but only index 0 is ever allocated and used.
     */
    protected GlFrameBuffer[] mFrameBuffers = null;
    protected Object mFilterMessageCallbackRef = null;

    private boolean frameBufferReuse = true;
    private GLTextureRenderer textureRenderer = null;
    /**
     * Copy-on-write, so filters can be added while a sample is being delivered; each delivery
     * walks a snapshot of the list.
     */
    private final List<BaseFilter> downStream = new CopyOnWriteArrayList<>();
    /**
     * Every access locks the list itself.
     */
    private final List<BaseFilterParameter.FilterMessage> filterMessages = new ArrayList<>();

    public void init(Context context, int outputWidth, int outputHeight, boolean useForPlayer, int ofContext) {
        mContext = context;
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        mUseForPlayer = useForPlayer;
        mOFContext = ofContext;
        // The texture is always rebuilt, even at the same size; the old one is released first so a
        // re-init does not keep two.
        if (mTexture != null) {
            mTexture.release();
        }
        mTexture = new GlTexture(GLES20.GL_TEXTURE_2D);
        mTexture.allocate(outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_CLAMP_TO_EDGE);
        // Reuse needs reuse enabled, an existing array and a matching size on buffer 0; otherwise
        // every old buffer is released and one new buffer is made. Example: 720x1280 followed by
        // 720x1280 keeps the buffer, and a later 1080x1920 replaces it.
        boolean keep = frameBufferReuse && mFrameBuffers != null
                && mFrameBuffers[0].getWidth() == outputWidth && mFrameBuffers[0].getHeight() == outputHeight;
        if (!keep) {
            if (mFrameBuffers != null) {
                for (GlFrameBuffer frameBuffer : mFrameBuffers) {
                    frameBuffer.release();
                }
            }
            mFrameBuffers = new GlFrameBuffer[]{new GlFrameBuffer(outputWidth, outputHeight)};
        }
        // The renderer is made once and kept across re-init; only destroy frees it.
        if (textureRenderer == null) {
            textureRenderer = new GLTextureRenderer();
            textureRenderer.setTextureTarget(GLES20.GL_TEXTURE_2D);
        }
    }

    public void destroy() {
        if (mTexture != null) {
            mTexture.release();
            mTexture = null;
        }
        if (mFrameBuffers != null) {
            for (GlFrameBuffer frameBuffer : mFrameBuffers) {
                frameBuffer.release();
            }
            // The fields are nulled so a second destroy does nothing and drawToFrameBuffer returns
            // early.
            mFrameBuffers = null;
        }
        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }
    }

    /** When on, init keeps frame buffers that already have the new size. */
    protected void setFrameBufferReuse(boolean reuse) {
        frameBufferReuse = reuse;
    }

    public FilterParam getFilterInfo() {
        return mFilterInfo;
    }

    /** Takes the filter's current parameters and applies them. */
    public void setFilterInfo(FilterParam filterInfo) {
        mFilterInfo = filterInfo;
        // A null info is stored, but updateParams is not called.
        if (filterInfo != null) {
            updateParams();
        }
    }

    public void addDownStream(BaseFilter filter) {
        downStream.add(filter);
    }

    /** The base filter does no work of its own: the sample goes on unchanged. */
    public boolean processMediaSample(YYMediaSample mediaSample, Object extra) {
        // The same sample object goes on, and downstream filters receive null as extra.
        deliverToDownStream(mediaSample);
        return true;
    }

    protected void deliverToDownStream(YYMediaSample mediaSample) {
        for (BaseFilter filter : downStream) {
            filter.processMediaSample(mediaSample, null);
        }
    }

    protected void updateParams() {
    }

    /** Draws mTexture into frame buffer 0 and makes that buffer the sample's texture. */
    protected void drawToFrameBuffer(YYMediaSample mediaSample) {
        // Before init or after destroy, nothing is drawn and the sample keeps its ids.
        if (mFrameBuffers == null || mTexture == null || textureRenderer == null) {
            return;
        }
        mFrameBuffers[0].bind();
        textureRenderer.drawFrame(mTexture.getTextureId(), GlConstants.VERTEX_BUFFER, 2,
                GlConstants.TEXTURE_BUFFER, 2, GlConstants.MATRIX, GlConstants.MATRIX, false);
        mFrameBuffers[0].unbind();
        // Downstream filters now read this filter's frame buffer instead of the input texture.
        mediaSample.mTextureId = mFrameBuffers[0].getTextureId();
        mediaSample.mFrameBufferId = mFrameBuffers[0].getFramebufferId();
    }

    /** The effect's messages come back through doOFCallbackMsg. */
    protected void registerOFCallbackMsg() {
        // Without an effect there is nothing to listen to.
        if (mFilterId <= 0) {
            return;
        }
        ElbeDex.setMessageCallbackListener(mOFContext, mFilterId, new ElbeDex.MessageCallbackListener() {
            @Override
            public String onReceiveMessage(int messageId, String data) {
                doOFCallbackMsg(messageId, data);
                // The listener replies with an empty string to every message.
                return "";
            }
        });
    }

    protected void doOFCallbackMsg(int type, String msg) {
        Logger.debug("BaseFilter", "effect message " + type + ": " + msg);
    }

    /** Keeps messages to send to the effect once playback reaches their time. */
    protected void cacheFilterMessageInfo(List<BaseFilterParameter.FilterMessage> messages) {
        synchronized (filterMessages) {
            // New messages are added to those already kept; nothing is sorted or de-duplicated.
            filterMessages.addAll(messages);
        }
    }

    /** Sends the kept messages whose time is at or before timestampMs, once each. */
    protected void processSendMessage(long timestampMs) {
        if (mFilterId <= 0) {
            return;
        }
        synchronized (filterMessages) {
            Iterator<BaseFilterParameter.FilterMessage> iterator = filterMessages.iterator();
            while (iterator.hasNext()) {
                BaseFilterParameter.FilterMessage message = iterator.next();
                // Example: messages at 100 and 300 ms with timestampMs 200 send the first and keep
                // the second; removing through the iterator keeps the loop valid.
                if (message.ptsMs <= timestampMs) {
                    // The message's params map is sent as JSON text.
                    ElbeDex.sendMessage(mOFContext, mFilterId, new JSONObject(message.params).toString());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Sets the effect's filter parameters. Keys are "filterIndex:paramName" (the index into the
     * effect's filter list), values numbers.
     */
    protected void setFilterUIConf(Map<String, Object> uiConf) {
        if (uiConf == null || uiConf.isEmpty() || mFilterId <= 0) {
            return;
        }
        ElbeDex.OF_EffectInfo info = new ElbeDex.OF_EffectInfo();
        // The effect info gives the filter count and filter list used to check and resolve each
        // index.
        ElbeDex.getEffectInfo(mOFContext, mFilterId, info);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) uiConf).entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The first colon splits the key, so 2:intensity gives index 2 and the name intensity,
            // and a name may itself contain colons.
            int colon = key.indexOf(':');
            // Keys without a colon, non-numeric values, unparsable or out-of-range indexes and
            // non-float parameters are all skipped without error.
            if (colon < 0 || !(entry.getValue() instanceof Number)) {
                continue;
            }
            int index;
            try {
                index = Integer.parseInt(key.substring(0, colon));
            } catch (NumberFormatException e) {
                continue;
            }
            if (index < 0 || index >= info.filterCount) {
                continue;
            }
            String name = key.substring(colon + 1);
            ElbeDex.OF_Param param = ElbeDex.getFilterParamData(mOFContext, info.filterList[index], name);
            // Only float parameters are changed: the number is narrowed to float, stored in the
            // param and written back.
            if (param instanceof ElbeDex.OF_Paramf) {
                ((ElbeDex.OF_Paramf) param).val = ((Number) entry.getValue()).floatValue();
                ElbeDex.setFilterParamData(mOFContext, info.filterList[index], name, param);
            }
        }
    }

    /** Starts the effect's animation from the beginning. */
    public void restart() {
        if (mFilterId > 0) {
            ElbeDex.restartEffectAnimation(mOFContext, mFilterId);
        }
    }

    /** Frees what the filter can rebuild while it is not in use; restoreAction rebuilds it. */
    protected void clearAction() {
    }

    protected void restoreAction() {
    }
}
