/*
 * Turns a list of clip paths into one playable source by keeping a video and an audio
 * MediaExtractorCompositor, each holding one extractor per clip keyed by its URI string. Clip
 * lists arrive three ways: a Bundle sent to mHandler, filter parameters reported through the
 * FilterMonitor listener, or a JSON config update. Each route ends in refreshMediaExtractors or
 * insertMediaExtractor, which open missing extractors and trim time ranges by transition
 * durations. getVideoExtractor and getAudioExtractor must run first, since every route skips a
 * compositor that is still null. Once a filter handler connects, clip time ranges are pushed to
 * it, and exportAudio concatenates the clips' audio with ffmpeg.
 */
package com.zalsaza.svplayer;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.bdtracker.FfmpegCommand;
import com.bytedance.bdtracker.Logger;
import com.zalsaza.gpuimagefilter.filter.FilterManager;
import com.zalsaza.gpuimagefilter.filter.FilterMonitor;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.SourceCompositorFilterParameter;
import com.zalsaza.gpuimagefilter.param.TransitionInfo;
import com.zalsaza.gpuimagefilter.utils.FrameDataUtils;
import com.zalsaza.gpuimagefilter.utils.FilterParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UriSourceCompositor extends UriSource{
    private final static String TAG = "SwitchSource";
    /**
     * Message codes: ADD_VIDEO_INFOS and CONNECT_FILTER are handled by mHandler, while ADD_RANGES
     * and CONNECTED_FILTER are the codes it sends to the connected filter handler.
     */
    static final int ADD_RANGES = 0;
    static final int ADD_VIDEO_INFOS = 1;
    static final int CONNECT_FILTER = 2;
    static final int CONNECTED_FILTER = 3;
    /**
     * Gates the debug logs; the config-update log in onFilterConfUpdate is written regardless of
     * this flag.
     */
    private static final Boolean ENABLE_LOG = true;
    /**
     * Passed to FilterMonitor and to FilterManager.hasParameter; holds -1 only until init runs
     * from a constructor.
     */
    int mSessionID = -1;
    private FilterMonitor mFilterMonitor = null;
    private Handler mHandler = null;
    /**
     * Handler received through CONNECT_FILTER; ADD_RANGES is sent only while it is non-null.
     */
    private Handler mFilterHandler = null;

    private MediaExtractorCompositor mVideoExtractorCompositor = null;
    private MediaExtractorCompositor mAudioExtractorCompositor = null;

    /**
     * Last clip list given to refreshMediaExtractors, held by reference rather than copied;
     * exportAudio reads its sources from it by index.
     */
    private ArrayList<String> mVideoPaths = null;
    /**
     * Last applied video-info JSON, compared in onFilterConfUpdate so an unchanged config does not
     * rebuild the extractors.
     */
    private String mCurrentJson = null;
    public UriSourceCompositor(Context context, Uri videoUri, int sessionID) {
        super(context, videoUri);
        init(sessionID);
    }



    public UriSourceCompositor(Context context, Uri videoUri, Map<String, String> videoHeaders, int sessionID) {
        super(context, videoUri, videoHeaders);
        init(sessionID);
    }

    public UriSourceCompositor(Context context, Uri videoUri, Uri audioUri, int sessionID) {
        super(context, videoUri, audioUri);
        init(sessionID);
    }

    public UriSourceCompositor(Context context, Uri videoUri, Map<String, String> videoHeaders, Uri audioUri, Map<String, String> audioHeaders, int sessionID) {
        super(context, videoUri, videoHeaders, audioUri, audioHeaders);
        init(sessionID);
    }
    private void init(int sessionID){

        mSessionID = sessionID;
        // Handler(Callback) binds to the calling thread's Looper and throws if there is none, so
        // one is prepared for threads that lack it.
        if(Looper.myLooper() == null){
            Looper.prepare();
        }

        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Messages are ignored until getVideoExtractor has created the video compositor;
                // the local copy keeps one instance for the whole message.
                MediaExtractorCompositor mediaExtractorCompositor = mVideoExtractorCompositor;
                if(mediaExtractorCompositor == null){
                    return false;
                }
                if (message.what == ADD_VIDEO_INFOS) {

                    Bundle bundle = (Bundle) message.obj;
                    ArrayList<String> videoPaths = bundle.getStringArrayList("VIDEO_PATHS");
                    ArrayList<Integer> durations = bundle.getIntegerArrayList("TRANSITION_DURATIONS");
                    if(ENABLE_LOG) Logger.d(TAG, "UriSourceCompositor begin ADD_VIDEO_INFOS" + " videoPaths " + videoPaths + " durations " + durations);
                    // A null path list makes the refresh return false, which stops here before any
                    // ranges are forwarded.
                    boolean updateRet = refreshMediaExtractors(videoPaths, durations, true);
                    if(!updateRet){
                        return false;
                    }
                    if(mFilterHandler != null) {
                        LinkedHashMap<String, TimeRange> timeRanges = mediaExtractorCompositor.getTimeRanges();
                        if(timeRanges != null) {
                            // A clone of the map is sent so the filter side gets its own map;
                            // HashMap.clone is shallow, so the TimeRange values inside are still
                            // shared.
                            Message sdkMessage = Message.obtain(mFilterHandler, ADD_RANGES, timeRanges.clone());
                            mFilterHandler.sendMessage(sdkMessage);
                            if (ENABLE_LOG)
                                Logger.d(TAG, "UriSourceCompositor send ADD_RANGES  " + mediaExtractorCompositor.getTimeRanges());
                        }
                    }
                } else if (message.what == CONNECT_FILTER) {
                    // The filter side hands over its Handler and gets CONNECTED_FILTER back; a
                    // null obj clears the link and nothing is sent.
                    mFilterHandler = (Handler)message.obj;
                    if(ENABLE_LOG) Logger.d(TAG, "UriSourceCompositor CONNECT_FILTER" + " filterHandler " + mFilterHandler);
                    if (mFilterHandler != null) {
                        mFilterHandler.sendEmptyMessage(CONNECTED_FILTER);
                        if(ENABLE_LOG) Logger.d(TAG, "UriSourceCompositor send CONNECTED_FILTER  " + mediaExtractorCompositor.getTimeRanges());
                    }
                }
                return false;
            }
        });

        mFilterMonitor = new FilterMonitor(mHandler.getLooper(), mSessionID);
        // Listens for filter ID 23; the listener keeps the latest FilterParam from onAdd and
        // returns it from getFilterInfo, while onModify re-applies parameters without replacing
        // it.
        getFilterMonitor().register(23, new FilterMonitor.Listener() {
            FilterParam mFilterInfo = null;
            @Override
            public void onAdd(FilterParam filterInfo) {
                if (mFilterInfo != filterInfo) {
                    mFilterInfo = filterInfo;
                }
                if(ENABLE_LOG) Logger.d(TAG, "UriSourceCompositor onAdd " + filterInfo.filterId);
                updateParameters(filterInfo);

            }
            @Override
            public void onModify(FilterParam filterInfo) {
                if(ENABLE_LOG) Logger.d(TAG, "UriSourceCompositor onModify " + filterInfo.filterId);
                updateParameters(filterInfo);

            }

            @Override
            public void onRemove(Integer filterID) {
                if(ENABLE_LOG) Logger.d(TAG, "UriSourceCompositor onRemove mParamID " +  " filterID " + filterID);
            }

            @Override
            public FilterParam getFilterInfo() {
                return mFilterInfo;
            }

            @Override
            public void onFilterConfUpdate(Integer paramID, Object newConf, BaseFilterParameter filterParameter) {
                // For parameter 32 the video-info JSON itself arrives as newConf.
                if(paramID.intValue() == 32){
                    String videoInfoJson = (String) newConf;
                    // A null JSON always passes this check and is reparsed, while a repeat of
                    // mCurrentJson is skipped.
                    if((videoInfoJson == null || !videoInfoJson.equals(mCurrentJson)) ) {
                        Logger.d(TAG, "UriSourceCompositor onFilterConfUpdate json " + videoInfoJson);
                        ArrayList<String> videoPaths = FrameDataUtils.getVideoPaths(videoInfoJson);
                        ArrayList<TransitionInfo> transitionInfos = TransitionInfo.parserVideoJson(videoInfoJson);
                        ArrayList<Integer> durations = TransitionInfo.getTransitionDurations(transitionInfos);
                        ArrayList<RectF> clipRects = FrameDataUtils.getClipRects(videoInfoJson);
                        // The clip list is refreshed before clip size and rects are applied, so
                        // they reach a compositor that has already tried to open the new clips.
                        refreshMediaExtractors(videoPaths, durations, true);
                        if (mVideoExtractorCompositor != null) {
                            Point clipSize = FrameDataUtils.getClipSize(videoInfoJson);
                            mVideoExtractorCompositor.updateClipSize(clipSize);
                            mVideoExtractorCompositor.updateClipRects(clipRects);
                        }
                        ((SourceCompositorFilterParameter)filterParameter).setHandler(mHandler);
                        mCurrentJson = videoInfoJson;
                    }
                }else if(paramID.intValue() == 1024){
                    SourceCompositorFilterParameter compositorFilterParameter = (SourceCompositorFilterParameter)filterParameter;
                    String videoInfoJson = compositorFilterParameter.mVideoInfoJson;
                    if(videoInfoJson == null || !videoInfoJson.equals(mCurrentJson)) {
                        ArrayList<String> videoPaths = FrameDataUtils.getVideoPaths(videoInfoJson);
                        ArrayList<TransitionInfo> transitionInfos = TransitionInfo.parserVideoJson(videoInfoJson);
                        ArrayList<Integer> durations = TransitionInfo.getTransitionDurations(transitionInfos);
                        ArrayList<RectF> clipRects = FrameDataUtils.getClipRects(videoInfoJson);
                        refreshMediaExtractors(videoPaths, durations, true);
                        if (mVideoExtractorCompositor != null) {
                            Point clipSize = FrameDataUtils.getClipSize(videoInfoJson);
                            mVideoExtractorCompositor.updateClipSize(clipSize);
                            mVideoExtractorCompositor.updateClipRects(clipRects);
                        }

                        // The parameter receives the compositor's own map, not a clone as in
                        // ADD_RANGES.
                        if (mVideoExtractorCompositor != null) compositorFilterParameter.mTimeRanges = mVideoExtractorCompositor.getTimeRanges();
                        compositorFilterParameter.setHandler(mHandler);
                        mCurrentJson = videoInfoJson;
                    }
                }
            }
        });

    }
    
    /**
     * Opens one extractor per URI and registers it under uri.toString(); returns null without
     * opening anything when the compositor is absent or the URI is already registered, so repeated
     * clip lists only open new clips. An IOException from setDataSource propagates before the
     * extractor is added.
     */
    private MediaExtractor insertMediaExtractor(Uri uri,MediaExtractorCompositor mediaExtractorCompositor) throws IOException {
        if(ENABLE_LOG) Logger.d(TAG, "UriSourceCompositor insertMediaExtractor uri " + uri.toString());
        if(mediaExtractorCompositor == null || mediaExtractorCompositor.contain( uri.toString() )){
            return null;
        }
        MediaExtractor extractor = new MediaExtractor(3);
        extractor.setDataSource(mContext, uri, mHeaders);
        mediaExtractorCompositor.addCompositorExtractor( uri.toString(), extractor );
        return extractor;
    }
    
    /**
     * Shortens a clip's end DTS by its transition duration, and a negative duration lengthens it;
     * transitionDuration must be non-null because it is unboxed in the sum.
     */
    private void refreshTimeRangeByTransitionDuration(Integer transitionDuration, String key, MediaExtractorCompositor mediaExtractorCompositor){
        // 转场持续时间的正负影响dts的调整
        if(mediaExtractorCompositor == null)
            return;
        TimeRange timeRange = mediaExtractorCompositor.getTimeRange(key);
        if (timeRange == null)
            return;
        long duration = mediaExtractorCompositor.getDuration(key);
        long pDuration = mediaExtractorCompositor.getPhysicDuration(key);
        // The change is skipped when duration plus transition already equals the physical
        // duration: with physical 10,000 and transition 500, a reported duration of 9,500 is left
        // alone, while 10,000 moves mEndDts back by 500.
        if (transitionDuration + duration != pDuration) {
            timeRange.mEndDts = timeRange.mEndDts - transitionDuration;
            mediaExtractorCompositor.setTimeRange(key, timeRange);
        }
    }
    
    /**
     * Opens extractors for the clip paths in each parameter of a filter and links each parameter
     * back to this source; a non-null parameter of any other class fails the cast with
     * ClassCastException.
     */
    private void updateParameters(FilterParam filterInfo){
        if(filterInfo == null){
            return;
        }

        List<BaseFilterParameter> params = filterInfo.getParameters();
        if(ENABLE_LOG) Logger.d(TAG, "UriSourceCompositor updateParamters params begin size  " + params.size() + " mHandler " + mHandler + " filterID " + filterInfo.filterId);
        for (BaseFilterParameter parameter : params) {
            // A null entry casts to null and is skipped.
            SourceCompositorFilterParameter  mParameter = (SourceCompositorFilterParameter)parameter;

            if(mParameter == null){
                continue;
            }
                List<String> videoPaths = mParameter.mVideoPaths;

            // A path that fails to open stops the remaining paths of this parameter, but the
            // handler, current path and registration below still run.
            try {

                if(videoPaths != null) {
                        for (String videoPath : videoPaths) {
                            if (ENABLE_LOG)
                                Logger.d(TAG, "UriSourceCompositor updateParamters params begin path  " + videoPath);
                            insertMediaExtractor(Uri.parse(videoPath), mVideoExtractorCompositor);
                            insertMediaExtractor(Uri.parse(videoPath), mAudioExtractorCompositor);
                        }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

                mParameter.setHandler(mHandler);
                // The current path is always the source's own primary URI, not one of the clip
                // paths.
                mParameter.setCurVideoPath(mUri.toString());
                FilterManager.getInstance().hasParameter(filterInfo.filterId, mParameter.mParameterID, mParameter, mSessionID);
            if(ENABLE_LOG) Logger.d(TAG, "UriSourceCompositor updateParamters end params hashcode " + mParameter.hashCode() + " " + parameter.hashCode() + " size " + params.size() + " mHandler " + mHandler + " filterID " + filterInfo.filterId );

        }

    }

    /**
     * 资源释放
     */
    public void destroy(){
        // Releases the monitor and drops queued messages on both handlers before clearing the
        // references; afterwards getCompositorSize returns -1 and the next config JSON is reparsed
        // even if unchanged.
        if(mFilterMonitor != null){
            mFilterMonitor.release();
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        mCurrentJson = null;
        if(mFilterHandler != null){
            mFilterHandler.removeCallbacksAndMessages(null);
        }
        mFilterHandler = null;
        mVideoPaths = null;
    }

    /**
     * Number of clips from the last refresh, or -1 if no clip list has been applied yet or destroy
     * has run.
     */
    public int getCompositorSize(){
        if (mVideoPaths == null)
            return -1;
        return mVideoPaths.size();
    }

    /**
     * Adds extractors for clips not yet held by each compositor and adjusts each clip's end by the
     * transition at the same index. Returns false only for a null list; an IOException stops the
     * remaining clips but still returns true. Paths already present are not reopened, yet their
     * ranges go through the trim check again.
     */
    protected boolean refreshMediaExtractors(ArrayList<String> videoPaths, ArrayList<Integer> transitionDurations, boolean addAudioTrack) {
        if(videoPaths == null){
            return false;
        }
        mVideoPaths = videoPaths;
        int index = 0;
        try {
            for (String videoPath : videoPaths) {
                if(mVideoExtractorCompositor != null) {
                    insertMediaExtractor(Uri.parse(videoPath), mVideoExtractorCompositor);
                    // Durations pair with paths by index: with three paths and two durations, the
                    // third clip is left untrimmed.
                    if (transitionDurations != null && index < transitionDurations.size()) {
                        refreshTimeRangeByTransitionDuration(transitionDurations.get(index), videoPath, mVideoExtractorCompositor);
                    }
                }
                if(mAudioExtractorCompositor != null) {
                    insertMediaExtractor(Uri.parse(videoPath), mAudioExtractorCompositor);
                    if(transitionDurations != null && index < transitionDurations.size()) {
                        refreshTimeRangeByTransitionDuration(transitionDurations.get(index), videoPath, mAudioExtractorCompositor);
                    }
                }
                index++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
    public FilterMonitor getFilterMonitor(){
        return mFilterMonitor;
    }

    @Override
    public MediaExtractor getVideoExtractor() throws IOException {
        // Each call builds a fresh compositor holding only the primary URI and makes it current;
        // clips added to a previous compositor are not carried over.
        mVideoExtractorCompositor = new MediaExtractorCompositor(0);
        insertMediaExtractor(mUri, mVideoExtractorCompositor);
        mVideoExtractorCompositor.makeCurrent(mUri.toString());
        return mVideoExtractorCompositor;
    }

    @Override
    public MediaExtractor getAudioExtractor() throws IOException {
        mAudioExtractorCompositor = new MediaExtractorCompositor(1);
        insertMediaExtractor(mUri, mAudioExtractorCompositor);
        mAudioExtractorCompositor.makeCurrent(mUri.toString());
        return mAudioExtractorCompositor;
    }

    /***
     * 用ffmpeg抽取各段音频并拼接到outAudio
     * @param outAudio
     * @return 始终为false
     */
    public boolean exportAudio(final String outAudio) {
        // Both compositors must exist, and mVideoPaths must be set too, because its entries are
        // the audio sources.
        if(mVideoExtractorCompositor ==null || mAudioExtractorCompositor==null){
            return false;
        }
         LinkedHashMap<String, TimeRange> timeRanges = mVideoExtractorCompositor.getTimeRanges();
        // The temporary WAV files go next to the output: for x/y/a.m4a the directory is x/y/.
        // outAudio must contain a slash, or substring gets -1 and throws.
        String outDir = outAudio.substring(0, outAudio.lastIndexOf("/")) + "/";

        FfmpegCommand cmd = new FfmpegCommand();
        String theCmd = "ffmpeg -y -vn ";
        String compositeCmd = " -filter_complex '";
        int index = 0;
        // Every clip except the last is cut to a temporary WAV; the keys must follow the same
        // order as mVideoPaths, since the duration comes from the key but the source file from the
        // index.
        for(String key : timeRanges.keySet()){
            if (index < timeRanges.size()-1){
                Long startTime;

                // Duration divided by 1,000,000 with integer division, so 12,500,000 becomes 12
                // and any fraction is dropped.
                startTime = mVideoExtractorCompositor.getDuration(key)/1000/1000;

                String tempAudio = outDir + "tTempA" + index + ".wav";
                cmd.extractAudio(mVideoPaths.get(index), tempAudio, 0.0, startTime);
                theCmd += " -i \"" + tempAudio + "\"" ;
                compositeCmd += "[" + index + ":0]";
                index++;
            }
        }

        // After the loop, index equals the number of time ranges minus one, or 0 when there are
        // none, so the last clip is fed to ffmpeg directly.
        String path = mVideoPaths.get(index);
        theCmd += " -i \""+ path +"\"";
        // With three clips the filter reads [0:0][1:0][2:a] concat=n=3:v=0:a=1[out]; n comes from
        // the path count, which must equal the number of inputs.
        compositeCmd += "[" + index + ":a] concat=n="+mVideoPaths.size()+":v=0:a=1[out]' -map '[out]' \"" + outAudio + "\"";

            theCmd += compositeCmd;
            cmd.executeCmd(theCmd);


            return false;



    }
}
