/*
 * Hosts a photo pick or crop flow and returns the outcome to its caller. onCreate reads its
 * settings from the intent or saved state and picks a PhotoEditor controller by act_style_key:
 * PhotoTakeController for styles 1, 2 and 5, PhotoEditController otherwise. It then installs that
 * controller's view. createEnvSettingDialog opens the photo source chosen by takePhotoMethod: the
 * camera (request 1), the system picker (request 2) or AlbumPickActivity (request 3).
 * onActivityResult turns the reply into file paths, checks that each is an image and passes them
 * to the controller, whose buttons set the activity result.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bi.basesdk.util.PhotoFileUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;

@Route(path = "/PICTURETAKER/Activity")
public class PictureTakerActivity extends BaseActivity {

    /**
     * Last paths given to the controller. They are saved in onSaveInstanceState and delivered
     * again after recreation.
     */
    private String[] resultPaths;

    private PhotoEditor photoController;

    private String editPhotoPath;
    private int actStyle;
    private int pictureAmount = 9;
    private int maxPictureSize = Integer.MAX_VALUE;
    private ArrayList<String> selectedPaths;
    /**
     * Set to 0 when editPhotoPath is given (and 0 opens the camera on retake); 1 is the camera, 2
     * the system picker, 3 the in-app album picker.
     */
    private int takePhotoMethod;
    /**
     * File name of the pending camera shot. It is saved across recreation because onActivityResult
     * needs it to find the picture.
     */
    private String takePhotoFilePath;

    Handler handler;


    /**
     * Asks for storage permissions, then opens AlbumPickActivity with request code 3, passing the
     * amount and size limits and any preselected paths. On denial nothing is started.
     */
    private void initGestureBoostField() {
        requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                PhotoPickConfig config = new PhotoPickConfig();
                config.setPictureAmount(pictureAmount);
                config.setPictureMaxSize(maxPictureSize);
                config.setCompleteButtonText(getResources().getString(R.string.str_photos_selected_sure));
                if (selectedPaths != null && !selectedPaths.isEmpty()) {
                    config.setSelectedPaths(selectedPaths);
                }
                config.setTouchSort(true);
                AlbumPickActivity.start(PictureTakerActivity.this, 3, config.toBundle());

            }

            @Override
            public void onPermissionDenied() {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Opens the system image picker with request code 2 once storage permissions are granted. If
     * no app handles ACTION_PICK, the exception is only logged.
     */
    private void onWindowReady() {
        requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                final Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                try {
                    startActivityForResult(intent, 2);
                } catch (Exception e) {
                    MLog.error("PictureTakerActivity", "selectPhoto fail, %s", e);
                }
            }

            @Override
            public void onPermissionDenied() {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void takePhotoFromCamera() {
        requestPermissionsWithCallback(new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                takePhotoFilePath = "picture_" + System.currentTimeMillis() + ".jpg";
                File file = PhotoFileUtils.getPhotoFile(PictureTakerActivity.this, takePhotoFilePath);
                if (Build.VERSION.SDK_INT < 24) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(file));
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    Uri uri = PictureTakerActivity.this.getActivityContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                // The parent directory is created before the camera app is launched to write into
                // it.
                StorageUtils.ensureDir(file.getParent());
                try {
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    MLog.error("PictureTakerActivity", "takePotoFromCamera fail, %s", e);
                }
            }

            @Override
            public void onPermissionDenied() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public Handler getMainHandler() {
        // Created lazily on the main looper. Any Exception or Error thrown while dispatching a
        // posted message is logged instead of propagating.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        super.dispatchMessage(msg);
                    } catch (Exception e) {
                        MLog.error("PictureTakerActivity", e.getMessage(), e, new Object[0]);
                    } catch (Error e) {
                        MLog.error("PictureTakerActivity", e.getMessage(), e, new Object[0]);
                    }

                }
            };
        }

        return this.handler;
    }

    public void createEnvSettingDialog() {
        // Method 0 also uses the camera, so Retake after editing a given path takes a new photo.
        // Any other value opens nothing.
        if (takePhotoMethod == 1 || takePhotoMethod == 0) {
            takePhotoFromCamera();
        } else if (takePhotoMethod == 2) {
            onWindowReady();
        } else if (takePhotoMethod == 3) {
            initGestureBoostField();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.info("PictureTakerActivity", "onActivityResult requestCode=" + requestCode + "resultCode=" + resultCode);

        String[] resultArray = null;
        if (resultCode == Activity.RESULT_OK) {
            // A camera result is read from the file named when the shot was requested, not from
            // data, and is used only if that file is an image.
            if (requestCode == 1) {
                File file = PhotoFileUtils.getPhotoFile(this, takePhotoFilePath);
                MLog.debug("PictureTakerActivity", "PictureTaskerAct.onActivityResult, file = " + file);

                if (YYImageUtils.isImage(file)) {
                    MLog.debug("PictureTakerActivity", "PictureTaskerAct.onActivityResult, file is image");
                    resultArray = new String[]{file.getPath()};
                }
            }

            // A camera shot that is an image is taken as is; otherwise fall back to the returned data
            if (resultArray == null) {
                // Request 3 reads the selected-paths list extra. Any other request reads the
                // content Uri from data and converts it to a file path.
                if (requestCode == 3) {
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("result_params_selected_paths");
                        resultArray = new String[paths.size()];
                        paths.toArray(resultArray);
                    }
                } else if (data != null) {
                    Uri uri = data.getData();
                    MLog.debug("pickdev", "PictureTaskerAct.onActivityResult, uri = " + uri);
                    String path = PhotoFileUtils.getPathFromUri(this, uri);
                    resultArray = new String[]{path};
                }
            }
        }

        // Cancellation, missing data or any non-image path finishes the activity without
        // delivering anything.
        if (resultArray == null
                || !areAllImages(resultArray)) {
            finish();
        } else {
            deliverResult(resultArray, requestCode);
        }
    }

    @Override
    public void onBackPressed() {
        // The controller is told first, so PhotoEditController, for instance, deletes its temp
        // copy and sets RESULT_CANCELED before super finishes the activity.
        photoController.onCancel();
        super.onBackPressed();
    }

    /**
     * Contract for controllers: createView is called once in onCreate, onResult receives the
     * chosen paths and request code, and onCancel runs on back press.
     */
    public interface PhotoEditor {
        View createView();

        void onResult(String[] paths, int requestCode);

        void onCancel();
    }

    public interface PhotoTakeListener {
    }

    public interface PhotoPickListener {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        editPhotoPath = bundle.getString("edit_photo_path_key");
        actStyle = bundle.getInt("act_style_key", 1);
        pictureAmount = bundle.getInt("params_picture_amount", 9);
        maxPictureSize = bundle.getInt("params_picture_max_size", Integer.MAX_VALUE);

        MLog.verbose("PictureTakerActivity", "photodev : onCreate, savedInstanceState = " + savedInstanceState
                + ", mPath = " + editPhotoPath + ", mStyle = " + actStyle);

        // A non-empty editPhotoPath forces method 0 whatever take_photo_method_key says; that key
        // defaults to the system picker (2).
        if (!StringUtils.isEmptyString(editPhotoPath)) {
            takePhotoMethod = 0;
        } else {
            takePhotoMethod = bundle.getInt("take_photo_method_key", 2);
        }

        if (actStyle == 1
                || actStyle == 2
                || actStyle == 5) {
            // Only style 1 passes true as the second argument; styles 2 and 5 pass false.
            PhotoTakeController ctrl = new PhotoTakeController(this, actStyle != 2 && actStyle != 5);
            selectedPaths = bundle.getStringArrayList("act_extra_key_selected");
            photoController = ctrl;

        } else {
            PhotoEditController ctrl = new PhotoEditController(this);
            // Style 4 enables the crop view; other edit styles leave it disabled.
            if (actStyle == 4)
                ctrl.setConfirmEnabled(true);

            photoController = ctrl;
        }


        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // The controller's view must exist before any onResult call below, since
        // PhotoEditController decodes into the crop view that createView builds.
        setContentView(photoController.createView());

        if (actStyle == 5) {
            ((PhotoTakeController) photoController).setConfirmText("确认");
            ((PhotoTakeController) photoController).setTitle("确认图片");
        }

        // After recreation, the saved paths are delivered again instead of reopening the source,
        // with takePhotoMethod passed as the request code. Posting to the main handler delays this
        // until onCreate has returned.
        if (savedInstanceState != null) {
            final String[] paths = savedInstanceState.getStringArray("result_path_key");
            if (areAllImages(paths)) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(paths, takePhotoMethod);
                    }
                });
            }
            takePhotoFilePath = savedInstanceState.getString("take_photo_file_path");
        } else {
            // Method 0 hands editPhotoPath straight to the controller; other methods open the
            // chosen source.
            if (takePhotoMethod == 0) {
                photoController.onResult(new String[]{editPhotoPath}, takePhotoMethod);
            } else
                createEnvSettingDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // The keys mirror those onCreate reads, so a restored activity rebuilds the same
        // controller and flow.
        outstate.putInt("act_style_key", actStyle);
        outstate.putString("edit_photo_path_key", editPhotoPath);
        outstate.putInt("take_photo_method_key", takePhotoMethod);
        outstate.putInt("params_picture_amount", pictureAmount);
        outstate.putInt("params_picture_max_size", maxPictureSize);
        outstate.putStringArray("result_path_key", resultPaths);
        outstate.putString("take_photo_file_path", takePhotoFilePath);
    }

    /**
     * Null or empty input counts as not all images. For a two-path array whose second path fails
     * YYImageUtils.isImage, it returns false at that path.
     */
    private boolean areAllImages(String[] paths) {
        if (paths == null || paths.length == 0)
            return false;

        for (int i = 0; i < paths.length; i++) {
            if (!YYImageUtils.isImage(paths[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Records the paths before delivery so that onSaveInstanceState can save them.
     */
    private void deliverResult(String[] paths, int requestCode) {
        resultPaths = paths;
        photoController.onResult(paths, requestCode);
    }
}
