/*
 * Handles a dialog button that aborts a running crop: it clears the activity's cropping flag,
 * cancels any cropper, restarts preview and hides the loading dialog.
 */
package com.duowan.bi.videocropper;

import android.content.DialogInterface;

class CancelCropListener implements DialogInterface.OnClickListener {
        VideoCropActivity activity;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.cropping = false;
            if (activity.videoCropper != null) {
                activity.videoCropper.cancel();
            }
            activity.resumePlayback();
            activity.dismissLoading();
        }
    }
