/*
 * Passes each media sample downstream unchanged while exchanging Handler messages with a video
 * source. updateParams feeds every SourceCompositorFilterParameter through applyParameter, which
 * captures the source handler, the current path and the path list, and locates the current path in
 * that list. Each processed sample calls setupSourceHandler, which re-reads parameters until ready
 * is set and then registers a callback handler with the source (what 2). Replies arrive in
 * handleMessage: what 0 carries time ranges and what 3 marks the source ready, which triggers
 * sending the path list back (what 1).
 */
package com.zalsaza.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bytedance.bdtracker.GlTrace;
import com.bytedance.bdtracker.Logger;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.SourceCompositorFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FrameDataUtils;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseFilter2 extends BaseFilter {
    public ArrayList<String> videoPaths = null;
    protected String curVideoPath = null;
    protected int currentIndex = -1;

    private Handler sourceHandler = null;
    protected LinkedHashMap<String, TimeRange> timeRanges = null;
    protected Handler callbackHandler = null;
    protected boolean ready = false;

    public BaseFilter2() {
        super();
    }

    protected void applyParameter(SourceCompositorFilterParameter parameter) {
        if (parameter == null) {
            return;
        }

        // Null getters leave the earlier handler, path or list in place, so repeated applications
        // only overwrite what the parameter actually carries.
        mOPType = parameter.mOPType;
        if (parameter.getHandler() != null) {
            this.sourceHandler = parameter.getHandler();
        }

        if (parameter.getCurVideoPath() != null){
            this.curVideoPath  = parameter.getCurVideoPath();
        }
        if (parameter.mVideoPaths != null){
            this.videoPaths  = parameter.mVideoPaths;
        }

        // find the index of the current video by its file name
        if (videoPaths != null && curVideoPath != null) {
            int index = 0;
            // curVideoPath must contain "/", since lastIndexOf returning -1 makes substring throw;
            // "/a/b/clip.mp4" yields "/clip.mp4", so any list entry ending in "/clip.mp4" matches.
            String curVideoPathLocal = curVideoPath.substring(curVideoPath.lastIndexOf("/"));
            for (String path : videoPaths) {
                if (path.endsWith(curVideoPathLocal)) {
                    // The loop does not break, so with duplicate file names the last matching
                    // entry sets currentIndex; with no match it keeps its earlier value.
                    currentIndex = index;
                }
                index++;
            }
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample mediaSample, Object extraData) {
        // Both branches forward the sample and return true, so only the source-handler setup
        // differs between calls.
        setupSourceHandler();
        if (videoPaths != null && getSourceHandler() != null) {
            deliverToDownStream(mediaSample);
            return true;
        } else {
            deliverToDownStream(mediaSample);
            return true;
        }
    }

    @Override
    public void init(Context context, int vWidth, int vHeight, boolean bOwnPorc, int threadOPType) {
        super.init(context, vWidth, vHeight, bOwnPorc, threadOPType);
    }

    protected void setupSourceHandler() {
        if (getSourceHandler() == null || !ready){
            Logger.debug("SwitchSource", "SourceCompositorFilter processMediaSample mSourceHandler " + getSourceHandler() + " mCurVideoIndex " + currentIndex + " mCurVideoPath " + curVideoPath);
            updateParams();
            for (Map.Entry<Integer, BaseFilterParameter> entry : mFilterInfo.filterParams.entrySet()) {
                SourceCompositorFilterParameter parameter= (SourceCompositorFilterParameter) entry.getValue();
                // Time ranges found in the parameters mark the filter ready and return early, so
                // callback registration waits for a later sample.
                if (!ready && parameter.mTimeRanges != null && timeRanges == null){
                    setTimeRanges(parameter.mTimeRanges);
                    ready = true;
                    return;
                }
            }
        }

        // register a callback handler with the source (message 2)
        if (callbackHandler == null && getSourceHandler() != null) {
            // Created once, on the calling thread's Looper; the source uses it as the reply
            // address for messages 0 and 3.
            callbackHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    return BaseFilter2.this.handleMessage(message);
                }
            });
            Message message = getSourceHandler().obtainMessage(2, callbackHandler);
            getSourceHandler().sendMessage(message);
        }

    }

    public Handler getSourceHandler() {
        return sourceHandler;
    }


    @Override
    @TargetApi(16)
    public void destroy() {
        GlTrace.trace("destroy start");
        super.destroy();
        GlTrace.trace("destroy end");

        // Only the source handler, index and path list are cleared; ready, timeRanges and
        // callbackHandler keep their values.
        sourceHandler = null;
        currentIndex = -1;
        videoPaths = null;
    }

    // message 0 carries the time ranges, message 3 signals that the source is ready
    protected boolean handleMessage(Message message){
        switch (message.what){
            case 0:
                setTimeRanges((LinkedHashMap<String, TimeRange>)message.obj);
                break;
            case 3:
               ready=true;
               sendVideoPaths();
               break;
        }
        // Returning false lets the Handler's own handleMessage also run after this one.
        return false;
    }

    protected void setTimeRanges(LinkedHashMap<String, TimeRange> timeRanges){
        // Parameters are re-applied after the conversion so handler and path state follow the
        // current filter parameters.
        this.timeRanges = FrameDataUtils.convertTimeRanges(timeRanges);
        updateParams();
    }

    private void sendVideoPaths() {

        // Paths go out only once the source has signalled ready, wrapped in a Bundle under
        // "VIDEO_PATHS".
        if (getSourceHandler() != null && videoPaths != null && !videoPaths.isEmpty() && ready){

            Bundle bundle= new Bundle();
            putVideoPaths(bundle);
            getSourceHandler().sendMessage(getSourceHandler().obtainMessage(1, bundle));
        }
    }

    @Override
    protected void updateParams() {
        // Every entry is cast to SourceCompositorFilterParameter, so any other parameter type in
        // filterParams throws ClassCastException.
        for (Map.Entry<Integer, BaseFilterParameter> entry : mFilterInfo.filterParams.entrySet()) {
            SourceCompositorFilterParameter parameter= (SourceCompositorFilterParameter) entry.getValue();
            applyParameter(parameter);
        }
    }

    protected void putVideoPaths(Bundle bundle){
        bundle.putStringArrayList("VIDEO_PATHS", videoPaths);
    }
}
