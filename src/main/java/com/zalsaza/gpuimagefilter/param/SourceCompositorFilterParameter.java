/*
 * Keeps the compositor JSON, the video paths, clip rectangles and output size parsed from it, and
 * the time ranges, handler and current video path that callers set. The JSON comes in through
 * config key 32 or from a saved parameter. Both ways run parserVideoJson, so the derived fields
 * always follow the latest JSON. Only the JSON is written out: unmarshall rebuilds the derived
 * fields, while the time ranges, handler and current path are never saved.
 */
package com.zalsaza.gpuimagefilter.param;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;

import com.zalsaza.gpuimagefilter.utils.FrameDataUtils;
import com.zalsaza.svplayer.TimeRange;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter of a filter that takes its frames from several videos joined by a source compositor:
 * the compositor JSON ({"videos", "transitions", "cliprects", "outWidth", "outHeight"}), what is
 * parsed from it, the source's handler and the segments' time ranges. Config key 32 carries the
 * JSON.
 */
public class SourceCompositorFilterParameter extends BaseFilterParameter {
    public String mVideoInfoJson = null;
    public ArrayList<String> mVideoPaths = null;
    public ArrayList<RectF> mClipRects = null;
    public Point mClipSize = null;
    public LinkedHashMap<String, TimeRange> mTimeRanges = null;

    private Handler handler = null;
    private String curVideoPath = null;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public String getCurVideoPath() {
        return curVideoPath;
    }

    public void setCurVideoPath(String curVideoPath) {
        this.curVideoPath = curVideoPath;
    }

    /**
     * The string is parsed three times, once per helper. Each helper returns null when the JSON is
     * null, invalid or lacks its keys, so any derived field may be null.
     */
    protected void parserVideoJson(String videoInfo) {
        mVideoInfoJson = videoInfo;
        mVideoPaths = FrameDataUtils.getVideoPaths(videoInfo);
        mClipRects = FrameDataUtils.getClipRects(videoInfo);
        mClipSize = FrameDataUtils.getClipSize(videoInfo);
    }

    @Override
    public void assign(BaseFilterParameter srcObj) {
        super.assign(srcObj);
        // The cast throws ClassCastException unless srcObj is this class or a subclass. The lists,
        // point, map and handler are shared by reference with srcObj, not copied.
        SourceCompositorFilterParameter params = (SourceCompositorFilterParameter) srcObj;
        this.mVideoInfoJson = params.mVideoInfoJson;
        this.mVideoPaths = params.mVideoPaths;
        this.mClipRects = params.mClipRects;
        this.mClipSize = params.mClipSize;
        this.mTimeRanges = params.mTimeRanges;
        this.handler = params.handler;
        this.curVideoPath = params.curVideoPath;
    }

    @Override
    public void marshall(JSONObject root) {
        super.marshall(root);
        try {
            if (mVideoInfoJson != null) {
                root.put("key_VideoInfoJson", mVideoInfoJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject object) throws JSONException {
        super.unmarshall(object);
        // isNull is true both for a missing key and for JSON null, so a parameter saved without
        // JSON keeps its current derived fields.
        if (!object.isNull("key_VideoInfoJson")) {
            parserVideoJson(object.getString("key_VideoInfoJson"));
        }
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> parms) {
        super.updateWithConf(parms);
        if (parms.getKey() == 32) {
            parserVideoJson((String) parms.getValue());
        }
    }
}
