/*
 * Turns photos handed over by PictureTakerActivity into the activity's result. onResult starts
 * ImageProcessTask, which rejects the batch if any path is not an image. It may copy each non-GIF
 * into a temp file for rotation or compression, then renames every output to a size-plus-MD5 key.
 * onPostExecute then either finishes at once (modes 1 and 3) or previews the first image until
 * confirm or cancel is pressed. resultPaths carries results between those steps, and tempFiles
 * collects inputs to delete on confirm, cancel or direct completion.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.widget.ProgressDialogConfig;
import com.bytedance.bdtracker.ActivityDialogManager;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照后处理结果并搜集交互动作
 */
public class PhotoTakeController implements PictureTakerActivity.PhotoEditor {
    private PictureTakerActivity activity;
    private View rootView;
    private ImageView previewImage;
    private TextView confirmButton;
    private TextView titleView;
    /**
     * Output of the last ImageProcessTask, stored by onPostExecute and read by the confirm button;
     * null when the batch was rejected.
     */
    private String[] resultPaths;
    private ActivityDialogManager progressDialog;

    /**
     * Selects the doInBackground branch: true compresses every non-GIF, while false only copies
     * and rotates images whose camera orientation is above 0. The constructor overwrites this
     * default.
     */
    boolean resizeEnabled = true;

    /**
     * Input files that YYFileUtils.isTempFile reports as temp, queued by renameWithMd5 and removed
     * by deleteTempFiles.
     */
    private List<File> tempFiles = new ArrayList<>();

    public PhotoTakeController(PictureTakerActivity activity, boolean enableResize) {
        this.activity = activity;
        this.resizeEnabled = enableResize;
    }

    /**
     * Deletes the queued temp files and sets RESULT_CANCELED, but does not finish the activity;
     * the cancel button and the empty preview path call finish afterwards.
     */
    @Override
    public void onCancel() {
        deleteTempFiles();
        activity.setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Gives a processed image a name built from its size and MD5 and returns that path, keeping
     * the extension of the input path. For example, a 2048-byte .jpg becomes <dir>/2048-<md5>.jpg,
     * where dir is the directory of the placed file.
     */
    private String renameWithMd5(String path) {
        String newPath = YYFileUtils.getYYImageFileLocalPath(path);
        // A copy happens only when the derived image path is in another directory; if that copy
        // fails, the original file is renamed in place instead.
        if(!StringUtils.equal(BasicFileUtils.getDirOfFilePath(path), BasicFileUtils.getDirOfFilePath(newPath))
                && !YYFileUtils.copyFile(path, newPath)) {
            newPath = path;
        }
        File file = new File(newPath);
        String md5 = buildFileKey(file.length(), newPath);
        if(!MLog.isLogLevelAboveDebug()) {
            MLog.debug("PhotoRename", "md5 = " + md5 + ";destPath = " + newPath);
        }
        String renamedPath = YYFileUtils.getDirOfFilePath(newPath) + File.separator + md5
                + YYFileUtils.getFileExtension(path);
        if(!MLog.isLogLevelAboveDebug()) {
            MLog.debug("PhotoRename", "path = " + renamedPath);
        }
        file.renameTo(new File(renamedPath));
        // The input path is checked here, not the renamed file.
        if(YYFileUtils.isTempFile(activity, path)) {
            tempFiles.add(new File(path));
        }
        return renamedPath;
    }

    private void showProcessingDialog() {
        // The dialog manager is created lazily and reused until dismissProcessingDialog drops it.
        if (progressDialog == null) {
            progressDialog = new ActivityDialogManager(activity);
        }
        progressDialog.show(new ProgressDialogConfig(activity.getString(R.string.str_tips_processing),
                true, true, null));
    }

    /**
     * Only usable after createView, which assigns titleView.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void dismissProcessingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing the reference makes the next showProcessingDialog build a fresh manager.
        progressDialog = null;
    }

    @Override
    public View createView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mn_im_take_photo, null);
        previewImage = rootView.findViewById(R.id.iv_photo);
        confirmButton = rootView.findViewById(R.id.btn_ok);
        titleView = rootView.findViewById(R.id.title);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Temp files are deleted before the result check, so they are removed even when no
                // path is available and the activity stays open.
                deleteTempFiles();
                if (resultPaths != null && resultPaths.length > 0) {
                    String path = resultPaths[0];
                    if (!TextUtils.isEmpty(path)) {
                        Intent data = new Intent();
                        // Preview confirm returns the first path as a plain String, whereas mode 1
                        // puts a one-element String array under the same key.
                        data.putExtra("portrait_clip_key", path);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                }
            }
        });

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onCancel only sets the result, so the activity is finished here.
                onCancel();
                activity.finish();
            }
        });
        return rootView;
    }

    /**
     * Only usable after createView, which assigns confirmButton.
     */
    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /**
     * The paths array is wrapped in a two-dimensional array because execute takes String[]
     * varargs; doInBackground unwraps it as strings[0].
     */
    @Override
    public void onResult(String[] paths, int mode) {
        new ImageProcessTask(mode).execute(new String[][]{paths});
    }

    /**
     * Returns true for an empty array, so an empty batch passes the check and yields an empty
     * result.
     */
    private boolean allAreImages(String[] paths) {
        for (int i=0; i < paths.length; i++) {
            if (!YYImageUtils.isImage(paths[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Follows AsyncTask rules: onPreExecute and onPostExecute run on the UI thread and
     * doInBackground on a worker thread. mode decides how onPostExecute completes.
     */
    private class ImageProcessTask extends AsyncTask<String[], Integer, String[]> {

        private int mode;

        ImageProcessTask(int mode) {
            this.mode = mode;
        }

        @Override
        protected String[] doInBackground(String[]... strings) {
            String[] paths = strings[0];
            if (!allAreImages(paths)) {
                // One non-image rejects the whole batch with a null result.
                return null;
            }
            // This local array shadows the outer field; onPostExecute stores it there.
            String[] resultPaths = new String[paths.length];

            for (int i=0; i<paths.length; i++) {
                String path = paths[i];
                String ext = YYFileUtils.getFileExtension(path);
                // GIFs match case-insensitively and skip copying and rotation, going straight to
                // renameWithMd5.
                if (ext != null && ext.equalsIgnoreCase(".gif")) {
                    //gif文件不做任何处理
                    resultPaths[i] = renameWithMd5(path);
                    continue;
                }
                if (resizeEnabled) {
                    //缩放压缩
                    String destPath = "resize_" + System.currentTimeMillis() + "_" + i + YYFileUtils.getFileName(path);
                    // The temp name is resize_, the current millis, an underscore, the index i and
                    // the file name. The index keeps files of one batch apart when they are
                    // processed within the same millisecond.
                    File file = YYFileUtils.getTempFile(activity, destPath);
                    destPath = file.getPath();
                    YYFileUtils.copyFile(path, destPath);

                    ImageConfig imageConfig = null;
                    // The suffix test is case-sensitive, so only a lowercase .png gets Big
                    // precision and every other file gets Middle.
                    if(!FP.empty(path) && path.endsWith(".png")) {
                        imageConfig = new ImageConfig(ImageConfig.ImagePrecision.Big, ImageConfig.ImageTransparency.ARGB_8888);
                    } else {
                        imageConfig = new ImageConfig(ImageConfig.ImagePrecision.Middle, ImageConfig.ImageTransparency.ARGB_8888);
                    }
                    // Bounds are read from the original, not the copy. If both sides are at most
                    // 800 the quality is 85, otherwise 60; for example, 800x600 uses 85 and
                    // 1080x720 uses 60.
                    Rect rect = YYImageUtils.decodeBmpSize(path);
                    if(rect.width() <= 800 && rect.height() <= 800){
                        YYImageUtils.fixPictureOrientation(destPath, true, imageConfig, 85);
                    } else {
                        YYImageUtils.fixPictureOrientation(destPath, true, imageConfig, 60);
                    }
                    // From here on the temp copy is renamed, and the original input file is left
                    // untouched.
                    path = destPath;
                } else {
                    // Without resizing, only images with a positive camera orientation are copied
                    // and rotated, at Full precision and quality 85. Other images go to
                    // renameWithMd5 unchanged.
                    if (YYImageUtils.getCameraPhotoOrientation(path) > 0) {
                        //拷贝到临时文件
                        String destPath = "resize_" + System.currentTimeMillis() + "_" + i + YYFileUtils.getFileName(path);
                        File file = YYFileUtils.getTempFile(activity, destPath);
                        destPath = file.getPath();
                        YYFileUtils.copyFile(path, destPath);

                        //校正角度
                        YYImageUtils.fixPictureOrientation(
                                destPath,
                                true,
                                new ImageConfig(ImageConfig.ImagePrecision.Full, ImageConfig.ImageTransparency.ARGB_8888),
                                85);
                        path = destPath;
                    }
                }
                resultPaths[i] = renameWithMd5(path);
            }
            return resultPaths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The controller view stays hidden while processing and becomes visible again only in
            // preview mode.
            rootView.setVisibility(View.INVISIBLE);
            showProcessingDialog();
        }

        @Override
        protected void onPostExecute(String[] resultPaths) {
            dismissProcessingDialog();
            PhotoTakeController.this.resultPaths = resultPaths;

            //直接完成模式
            if (mode == 1) {
                deleteTempFiles();
                // When the result is null or empty, no setResult call is made here before finish.
                if (resultPaths != null && resultPaths.length > 0) {
                    String path = resultPaths[0];
                    if (!TextUtils.isEmpty(path)) {
                        Intent data = new Intent();
                        data.putExtra("portrait_clip_key", new String[]{path});
                        activity.setResult(Activity.RESULT_OK, data);
                    } else {
                        activity.setResult(Activity.RESULT_CANCELED);
                    }
                }
                activity.finish();
                return;
            }

            // Mode 3 returns the whole array of processed paths.
            if (mode == 3) {
                deleteTempFiles();
                if (resultPaths != null && resultPaths.length > 0) {
                    Intent data = new Intent();
                    data.putExtra("portrait_clip_key", resultPaths);
                    activity.setResult(Activity.RESULT_OK, data);
                } else {
                    activity.setResult(Activity.RESULT_CANCELED);
                }

                activity.finish();
                return;
            }

            // Any other mode is preview: a rejected or empty batch cancels and finishes.
            if (resultPaths == null || resultPaths.length == 0) {
                onCancel();
                activity.finish();
                return;
            }

            // Preview mode decodes only the first image.
            Bitmap b = ImageUtil.decodeSampledBitmapFile(resultPaths[0], ImageConfig.defaultImageConfig(), true);
            previewImage.setImageBitmap(b);
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 生成文件的key：文件大小加上文件md5
     */
    private String buildFileKey(long fileSize, String path) {
        // When the MD5 read throws, the exception is only logged and the hash part stays empty;
        // for example, a 2048-byte file then gives the key 2048-.
        String fileMd5 = "";
        try {
            fileMd5 = MD5Utils.getFileMd5String(path);
        } catch (Exception e) {
            MLog.info("TakePhotoController", "get file [%s] md5 failed", path);
        }
        return fileSize + "-" + fileMd5;
    }

    /**
     * Called by the confirm button, onCancel and the direct modes 1 and 3.
     */
    private void deleteTempFiles() {
        for (File f : tempFiles) {
            StorageUtils.deleteFile(f);
        }
    }
}
