/*
 * Decides once, in the constructor, whether the options contain a camera input, and both getters
 * answer from that one flag. A layout id and its round view id therefore always match, and null
 * options count as no camera.
 */
package com.yy.bi.videoeditor.record;

import android.content.Context;

import com.duowan.bi.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

/**
 * Picks the video editor's layout from its options: a template with a camera input gets the
 * layout whose preview carries a translucent round window (getRoundViewId), any other template
 * the plain layout (no round view: null).
 */
public class EditLayoutProxy {

    private final boolean camera;

    public EditLayoutProxy(Context context, VideoEditOptions options) {
        camera = options != null && options.containCameraType();
    }

    public int getLayoutId() {
        return camera ? R.layout.ve_video_edit_camera_fragment : R.layout.ve_video_edit_fragment;
    }

    /**
     * Returns a boxed Integer so that null can mean there is no round view; unboxing the result
     * without checking it throws.
     */
    public Integer getRoundViewId() {
        return camera ? Integer.valueOf(R.id.ve_round_view) : null;
    }
}
