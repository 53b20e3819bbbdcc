/*
 * Stand-in for the recorder SDK's camera preview view (com.zalsaza.api.videorecord), which can't
 * be had here: a plain SurfaceView that the recorder would draw the camera preview into.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
