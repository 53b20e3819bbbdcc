/*
 * Builds the intent for PictureTakerActivity and starts it for a result. It starts from the
 * activity when one is given, and otherwise from the fragment, so the result returns to whichever
 * caller was supplied. The shorter overload fills in a picture amount of 9 and Integer.MAX_VALUE
 * as the size limit.
 */
package com.bi.minivideo.utils;

import android.app.Activity;
import android.content.Intent;

import com.bi.baseui.basecomponent.BaseFragment;
import com.bi.minivideo.main.camera.localvideo.photopick.PictureTakerActivity;

import java.util.ArrayList;

/**
 * 两种不同使用者创建启动
 *
 */
public class PictureTakerLauncher {

    /**
     * 半透明页面相相机拍摄单选(使用默认图片数量)
     */
    public static void startPictureTaker(Activity activity, BaseFragment fragment, int requestCode,
                                         int cameraType, int dataFrom, ArrayList<String> selectedPhotos) {
        startPictureTaker(activity, fragment, requestCode, cameraType, dataFrom, selectedPhotos,
                9, Integer.MAX_VALUE);
    }

    /**
     * 半透明页面相相机拍摄单选(自定义图片数量)
     *
     * @param prams_picture_amount   图片上限
     * @param prams_picture_max_size 照片最大限制
     */
    public static void startPictureTaker(Activity activity, BaseFragment fragment, int requestCode,
                                         int cameraType, int dataFrom, ArrayList<String> selectedPhotos, int prams_picture_amount, int prams_picture_max_size) {

        // Precondition: activity and fragment are not both null. A fragment used here must be
        // attached, because its getActivity result is dereferenced.
        Activity finalActivity = activity;
        if (activity == null) {
            finalActivity = fragment.getActivity();
        }
        Intent pickPictureIntent = new Intent(finalActivity, PictureTakerActivity.class);
        pickPictureIntent.putExtra("take_photo_method_key", cameraType);
        pickPictureIntent.putExtra("act_style_key", dataFrom);
        pickPictureIntent.putExtra("params_picture_amount", prams_picture_amount);
        pickPictureIntent.putExtra("params_picture_max_size", prams_picture_max_size);
        // Selected paths are attached only when given; otherwise the picker receives no selection
        // key at all.
        if (selectedPhotos != null) {
            pickPictureIntent.putStringArrayListExtra("act_extra_key_selected", selectedPhotos);
        }
        // startActivityFromFragment delivers the result with requestCode to the fragment's
        // onActivityResult instead of only to the host activity.
        if (activity == null) {
            fragment.getActivity().startActivityFromFragment(fragment, pickPictureIntent, requestCode);
        } else {
            activity.startActivityForResult(pickPictureIntent, requestCode);
        }

    }
}
