/*
 * Lets the user pick one image for a form item, copies it into the resource directory, sends it to
 * a cropper activity and shows the cropped result. A tap calls pickImage(), and the picker answers
 * onActivityResult() with getRequestCode(). The picked file is copied to originalTmpFile, and
 * cropImage() starts the cropper with getPairRequestCode(). The second result, under the pair
 * code, loads tmpCropFile into chooseView, records it in imageUri2 and the select data, and calls
 * runChain(). createView() must run before initEvents() and bindData(), because both use the views
 * it finds.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.UriResource;
import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.bdtracker.AppContextHolder;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.bi.videoeditor.widget.ImagePopupWindow;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.CommonUtils;

import java.io.File;

import tv.athena.klog.api.KLog;

public class InputImageComponent extends ImageInputComponent {

    /**
     * Copy of the picked image, so a later re-crop starts from the uncropped picture rather than
     * from the cropped output.
     */
    private File originalTmpFile;
    /**
     * Where the cropper writes its result; imageUri2 and the stored select data both point at this
     * file.
     */
    private File tmpCropFile;

    /**
     * Uri of the current cropped image, or null while nothing is chosen; validate() and the
     * choose-view tap both branch on null.
     */
    private Uri imageUri2;

    TextView titleView3;
    private XuanCornerImageView chooseView; //图片组件

    View rootView;
    /**
     * Path of the image last sent to a cropper, as returned by getCropPath().
     */
    private String croppedPath;

    public InputImageComponent(@NonNull Context context, @NonNull ViewGroup parent, int requestCode) {
        super(context, parent, requestCode);
    }

    /**
     * Builds the replace/crop popup for an image that is already chosen; each action also reports
     * an analytics event, with key2 "2" for replace and "1" for crop.
     */
    private void showEditMenu(View anchor) {
        ImagePopupWindow win = new ImagePopupWindow(getFragment().getContext(), anchor);
        // For the two segmentation types the crop action shows the edit icon and text instead.
        if ("segmentimage".equalsIgnoreCase(getInputBean().type) || "headsegmentimage".equalsIgnoreCase(getInputBean().type)) {
            win.setCropImage(R.drawable.icon_input_edit);
            win.setCropText(R.string.ve_edit);
        }

        win.setListener(new ImagePopupWindow.ActionListener() {
            @Override
            public void onReplace() {
                pickImage();
                Property property = new Property();
                property.putString("key1", bindKey);
                property.putString("key2", "2");//替换
                HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "13601", "0017", property);
            }

            @Override
            public void onCrop() {
                InputBean bean = getInputBean();

                Uri input2 = null;

                // Re-cropping prefers the saved original; if it is gone, the current cropped image
                // is cropped again.
                if (originalTmpFile != null && originalTmpFile.exists()) {
                    input2 = Uri.fromFile(originalTmpFile);
                } else {
                    input2 = imageUri2;
                }

                cropImage(bean, input2);
                Property property = new Property();
                property.putString("key1", bindKey);
                property.putString("key2", "1");//裁切
                HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "13601", "0017", property);
            }
        });
    }

    /**
     * Builds the path from both request codes and the input's extension, so each component
     * instance gets its own file; for example, codes 5 and 6 with ".png" give
     * "/tmp_img_abc_original_5_6.png" under the resource directory.
     */
    private File createOriginalTempFile() {
        File tmpFile = new File(
            VideoEditOptions.getResAbsolutePath(getResDir(), "/tmp_img_abc_original_" + (int) getRequestCode() + "_" + (int) getPairRequestCode() + getInputBean().pathExtension()));

        return tmpFile;
    }

    private File createCropTempFile() {
        File tmpFile = new File(VideoEditOptions.getResAbsolutePath(getResDir(), "/tmp_img_abc_ttt_" + (int) getRequestCode() + "_" + (int) getPairRequestCode() + getInputBean().pathExtension()));

        return tmpFile;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void pickImage() {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getIndex());
        getMediaPicker().setExtras(bundle);
        getMediaPicker().startImagePickerForResult(getFragment(), 3, getRequestCode(), false);
    }

    @Override
    public String getCropPath() {
        return croppedPath;
    }

    @Override
    public Uri getImageUri() {
        return imageUri2;
    }

    /**
     * A null source is ignored. If the copy fails, the partial copy is deleted, so
     * onActivityResult falls back to cropping the picker's uri.
     */
    private void copyImageFile(String source) {
        if (source == null) {
            return;
        }
        try {
            FileUtils.copyFile(new File(source), originalTmpFile);
        } catch (Exception e) {
            e.printStackTrace();
            if (originalTmpFile != null) {
                originalTmpFile.delete();
            }
            try {
                FileUtils.checkFile(new File(source));
            } catch (Exception unSafe) {

            }
        }
    }

    @Override
    void initEvents(@NonNull Context context) {
        // The title and the row both open the picker; taps less than 500 ms after the previous one
        // are dropped.
        View.OnClickListener controller = v -> {
            if (CommonUtils.isFastClick(500L)) {
                return;
            } else {
                pickImage();
            }
        };
        titleView3.setOnClickListener(controller);
        rootView.setOnClickListener(controller);

        // With no image yet, a tap opens the picker. Otherwise it opens the edit menu and clears
        // the row's click listener, so from then on only the title opens the picker directly.
        chooseView.setOnClickListener(v -> {
            if (imageUri2 == null) {
                pickImage();
            } else {
                rootView.setOnClickListener(null);
                showEditMenu(v);
            }
        });
    }

    @Override
    void createView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_img, parent, false);

        titleView3 = rootView.findViewById(R.id.title_tv);
        chooseView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    void bindData(@NonNull InputBean bean) {
        // The temp paths are rebuilt on every bind, because they depend on the current input bean
        // and request codes.
        originalTmpFile = createOriginalTempFile();
        tmpCropFile = createCropTempFile();

        titleView3.setText(bean.title);

        // Restores an earlier result: if the select data names an existing file, that file becomes
        // the crop file and the current uri. A missing file is only logged, and the item is left
        // empty.
        if (bean.selectData instanceof String) {
            String tmpResultFile = (String) bean.selectData;
            if (!TextUtils.isEmpty(tmpResultFile)) {
                File tmpFile = new File(tmpResultFile);
                if (tmpFile.exists()) {
                    tmpCropFile = tmpFile;
                    imageUri2 = Uri.fromFile(tmpFile);
                    // Both Glide caches are skipped because the cropper rewrites the same path,
                    // and a cached bitmap for that path would show the old picture.
                    Glide.with(chooseView).asBitmap()
                        .load(tmpCropFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(chooseView);
                    KLog.a("InputImageComponent", "setImageURI %s", imageUri2);
                } else {
                    KLog.e("InputImageComponent", "Origin File Not Exist,Skip %s", tmpFile);
                }
            }
        }
    }

    @Override
    public boolean validate(boolean async) {
        // Fails only when no image is chosen and the input is not marked ignoreValid; the tips
        // toast appears only when async is true.
        if (imageUri2 == null && !getInputBean().ignoreValid) {
            if (getInputBean() != null && async) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns false for request codes this component does not own, so the caller can offer the
        // result elsewhere. Both owned codes return true, even when the cropper was cancelled.
        if (requestCode != getRequestCode() && requestCode != getPairRequestCode()) {
            return false;
        }

        if (requestCode == getRequestCode()) {

            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getIndex());
            getMediaPicker().setExtras(bundle);
            UriResource uriResouce = getMediaPicker().parseImageResult(requestCode, resultCode, data);

            // A cancelled or empty pick leaves the current image unchanged and returns false.
            if (uriResouce == null || uriResouce.getUri() == null) {
                return false;
            }

            Uri imageUri = uriResouce.getUri();

            copyImageFile(imageUri.getPath());

            // Crops from the local copy when copyImageFile succeeded; otherwise it crops straight
            // from the picker's uri.
            if (originalTmpFile != null && originalTmpFile.exists()) {
                cropImage(getInputBean(), Uri.fromFile(originalTmpFile));
            } else {
                cropImage(getInputBean(), imageUri);
            }

            Property property = new Property();
            property.putString("key1", bindKey);
            property.putString("key2", "2");
            HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "13601", "0016", property);

        } else if (resultCode == Activity.RESULT_OK) {
            // If no crop file is set, the expected temp path is reused only when that file exists
            // and is non-empty; otherwise the result is dropped.
            if (tmpCropFile == null) {
                File temp = createCropTempFile();
                if (temp.exists() && temp.length() != 0) {
                    tmpCropFile = temp;
                } else {
                    KLog.e("InputImageComponent", "Tmp File had destory, Skip!");
                    return true;
                }
            }

            // For the segmentation types the cropper can return a separate output file; when that
            // file exists it is shown as the preview, while imageUri2 and the select data still
            // point at tmpCropFile.
            File maskFile = null;
            if ("segmentimage".equalsIgnoreCase(getInputBean().type) || "headsegmentimage".equalsIgnoreCase(getInputBean().type)) {
                if (data != null) {
                    String path = data.getStringExtra("ext_key_output_path");
                    if (path != null && new File(path).exists()) {
                        maskFile = new File(path);
                    }
                }

            }
            //load image
            RequestBuilder<Drawable> requestBuilder = Glide.with(chooseView)
                .load(maskFile == null ? tmpCropFile : maskFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

            requestBuilder.centerCrop().into(chooseView);
            imageUri2 = Uri.fromFile(tmpCropFile);
            KLog.a("InputImageComponent", "setImageURI %s", imageUri2);
            // The select data is stored before runChain(), so the handlers in the chain see the
            // new path, and bindData() can restore it later.
            setSelectData(tmpCropFile.getAbsolutePath());

            runChain();

            Property property = new Property();
            property.putString("key1", bindKey);
            property.putString("key2", "1");
            HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "13601", "0016", property);
        }
        return true;
    }

    /**
     * The mask cropper gets the bean's width and height as its target rect. It also gets the mask
     * and mask_bg files, resolved under the resource directory when set and null when empty. The
     * crop type is 1 for "segmentimage", 2 for "headsegmentimage" and 0 for any other type; the
     * result is written to tmpCropFile under the pair request code.
     */
    private void cropImage(InputBean bean, Uri inputFile) {
        if (tmpCropFile == null) {
            tmpCropFile = createCropTempFile();
        }
        if (hasMask()) {
            Uri inputMask = null, inputMaskBg = null;

            Rect rect = new Rect(0, 0, bean.width, bean.height);

            File maskFile = TextUtils.isEmpty(bean.mask) ? null : new File(VideoEditOptions.getResAbsolutePath(getResDir(), bean.mask));
            File maskBgFile = TextUtils.isEmpty(bean.mask_bg) ? null : new File(VideoEditOptions.getResAbsolutePath(getResDir(), bean.mask_bg));
            inputMask = maskFile == null ? null : Uri.fromFile(maskFile);
            inputMaskBg = maskBgFile == null ? null : Uri.fromFile(maskBgFile);
            croppedPath = inputFile.getPath();

            int cropType = 0;
            if ("segmentimage".equalsIgnoreCase(getInputBean().type)) {
                cropType = 1;
            } else if ("headsegmentimage".equalsIgnoreCase(getInputBean().type)) {
                cropType = 2;
            }
            VEMaskImageCropperActivity.start(getFragment(), Uri.fromFile(new File(croppedPath)), inputMask, inputMaskBg, rect, tmpCropFile.getAbsolutePath(), cropType, getResDir(),
                getPairRequestCode());
        } else {
            VEImageCropperActivity.CropOption options = new VEImageCropperActivity.CropOption();
            options.aspectX = options.outputX = bean.width;
            options.aspectY = options.outputY = bean.height;
            if (bean.pathExtension().equals(".jpg")) {
                options.outputFormat = 2;
            } else {
                options.outputFormat = 1;
            }

            croppedPath = inputFile.getPath();

            VEImageCropperActivity.start(getFragment(), inputFile, Uri.fromFile(tmpCropFile), options, getPairRequestCode());
        }
    }

    /**
     * Returns true, so cropImage() takes the mask cropper branch.
     */
    private boolean hasMask() {
        return true;
    }
}
