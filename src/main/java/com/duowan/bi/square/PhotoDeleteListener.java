/*
 * Dialog click handler that, only for button index 1, removes photoPath from both the activity's
 * original and newly added photo path lists and then reports true through the callback. Its three
 * package-private fields must be filled in by the creator before the dialog is shown; other button
 * indexes do nothing.
 */
package com.duowan.bi.square;

import android.content.DialogInterface;

import com.dralavo.commonutil.util.Callbacks;

import java.util.ArrayList;

/**
 *
 * 删除图片
 *
 */
class PhotoDeleteListener implements DialogInterface.OnClickListener {

    UserPhotoWallEditActivity activity;
    String photoPath;
    Callbacks.ResultCallback callback;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 1) {
            ArrayList originalPaths = activity.originalPicPaths;
            if (originalPaths != null) {
                for (int i = 0; i < activity.originalPicPaths.size(); i++) {
                    if (activity.originalPicPaths.get(i).equals(photoPath)) {
                        activity.originalPicPaths.remove(i);
                    }
                }
            }
            if (activity.newPicPaths != null) {
                for (int i = 0; i < activity.newPicPaths.size(); i++) {
                    if (activity.newPicPaths.get(i).equals(photoPath)) {
                        activity.newPicPaths.remove(i);
                    }
                }
            }
            callback.invoke(true);
        }
    }
}
