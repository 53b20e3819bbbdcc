/*
 * Declares the hooks a handler chain reports to: an error or finish for a component, and a cancel
 * flag that handlers check before reporting.
 */
package com.yy.bi.videoeditor.component;

import com.bi.baseapi.media.VideoEditException;

public interface ComponentCallback {

    void onPreHandle();

    void onError(InputComponent cpt, VideoEditException e);

    void onFinish(InputComponent component, InputHandler task, boolean requestAccepted);

    boolean isCanceled();

    void onCancel();

}
