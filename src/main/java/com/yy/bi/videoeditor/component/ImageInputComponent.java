/*
 * Form input that lets the user pick an image, crops it to the bean's width and height, and shows
 * the result as a thumbnail. A pick uses the component's request code. The picked file is copied
 * to an original temp file and sent to a cropper, which writes into tempFile and answers on the
 * pair request code. A mask cropper is used when the bean names a readable mask file. On a
 * successful crop, imageUri and selectData point at the cropped file, the thumbnail reloads and
 * runChain is called. Tapping an existing image opens a menu to pick again or re-crop from the
 * kept original.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.bdtracker.LoginShortcuts;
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
import java.io.Serializable;

public class ImageInputComponent extends InputComponent<String> {


    XuanCornerImageView imageView;
    View itemView;
    TextView titleView;
    /**
     * Set only when a crop succeeds or bindData restores a saved file; validate treats a non-null
     * value as filled in.
     */
    private Uri imageUri;
    /**
     * The crop output file. bindData points it at the fixed crop temp path, or at an existing
     * saved file.
     */
    private File tempFile;
    /**
     * An uncropped copy of the last picked image, used by the menu's crop action as the source for
     * a re-crop.
     */
    private File originalFile;

    /**
     * The source path handed to the most recent crop, returned by getCropPath.
     */
    private String cropPath;

    public ImageInputComponent(@NonNull Context context, @NonNull ViewGroup group, int id) {
        super(context, group, id);
    }

    private void showMaskMenu(View v) {
        // The menu is anchored at the tapped view. Replace starts a new pick and crop re-crops;
        // each sends a statistics event, with key2 set to 2 or 1.
        ImagePopupWindow popupWindow = new ImagePopupWindow(getFragment().getContext(), v);
        popupWindow.setListener(new ImagePopupWindow.ActionListener() {
            @Override
            public void onReplace() {
                //selete pic again
                pickImage();
                Property property = new Property();
                property.putString("key1", bindKey);
                property.putString("key2", "2");
                HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13601", "0017", property);
            }

            @Override
            public void onCrop() {
                //crop style
                InputBean inputBean = getInputBean();
                // The kept original is preferred so a re-crop starts from the uncropped image. If
                // that copy is missing, it falls back to imageUri, which is the earlier crop
                // output.
                Uri uri = (originalFile != null && originalFile.exists()) ? Uri.fromFile(originalFile) : imageUri;
                ImageInputComponent.this.cropImage(inputBean, uri);
                Property property = new Property();
                property.putString("key1", bindKey);
                property.putString("key2", "1");
                HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13601", "0017", property);
            }
        });
    }

    /**
     * 裁剪前原始图片
     *
     * @return 原始图片文件
     */
    private File createOriginalTempFile() {
        InputBean inputBean = getInputBean();
        // The name is built from both request codes. For example, codes 5 and 6 with a .jpg
        // extension give /tmp_img_abc_original_5_6.jpg, so components with different codes do not
        // share a file.
        String originalPath = "/tmp_img_abc_original_" + (int) getRequestCode() + "_" + (int) getPairRequestCode() + inputBean.pathExtension();
        return new File(VideoEditOptions.getResAbsolutePath(getResDir(), originalPath));
    }

    /**
     * 裁剪图片缓存文件
     *
     * @return 裁剪图片缓存文件
     */
    private File createCropTempFile() {
        InputBean inputBean = getInputBean();
        // This uses the same scheme with a different prefix, so the crop output never overwrites
        // the original copy.
        String cropPath = "/tmp_img_abc_ttt_" + (int) getRequestCode() + "_" + (int) getPairRequestCode()
                + inputBean.pathExtension();
        return new File(VideoEditOptions.getResAbsolutePath(getResDir(), cropPath));
    }

    /**
     * 是否有图片蒙层
     *
     * @return true 有，false 没有
     */
    private boolean hasMask() {
        InputBean bean = getInputBean();
        String mask = bean.mask;
        // An empty mask name, a missing file or an unreadable file all count as no mask, and then
        // the plain cropper is used.
        if (mask == null || mask.length() <= 0) {
            return false;
        } else {
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getResDir(), bean.mask));
            if (!maskFile.exists() || !maskFile.canRead()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public View getView() {
        return itemView;
    }

    public void pickImage() {
        Bundle extras = new Bundle();
        extras.putInt("position_in_form_list", getIndex());
        getMediaPicker().setExtras(extras);
        // The picker result comes back to onActivityResult under getRequestCode(), which passes it
        // on to the crop step.
        getMediaPicker().startImagePickerForResult(getFragment(),
                3,
                getRequestCode(),
                false
        );
    }

    public String getCropPath() {
        return cropPath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    void createView(@NonNull Context context, @NonNull ViewGroup group) {
        itemView = LayoutInflater.from(context).inflate(R.layout.ve_input_img, group, false);
        titleView = itemView.findViewById(R.id.title_tv);
        imageView = itemView.findViewById(R.id.choose_tv);
    }

    /**
     * Keeps an uncropped copy in originalFile for later re-crops. If the copy fails, the partial
     * copy is deleted.
     */
    private void copyImageFile(String sourcePath) {

        // A null path leaves originalFile as it was, so a later re-crop uses an older original or
        // falls back to imageUri.
        if (sourcePath == null) {
            return;
        }

        try {
            File src = new File(sourcePath);
            FileUtils.copyFile(src, originalFile);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FileUtils.deleteFile(originalFile);
            } catch (Exception ie) {

            }
        }
    }

    @Override
    void initEvents(@NonNull Context context) {
        View.OnClickListener listener = (v) -> {
            if (CommonUtils.isFastClick(500L)) {
                return;
            }
            pickImage();
        };

        titleView.setOnClickListener(listener);
        // Tapping the image starts a pick when nothing is chosen yet. Once an image exists, it
        // opens the replace/crop menu instead.
        View.OnClickListener testListener = (v) -> {
            if (imageUri == null) {
                pickImage();
            } else {
                // After this, taps on the row no longer start a pick; nothing in this class sets
                // the row listener again.
                itemView.setOnClickListener(null);
                showMaskMenu(v);
            }
        };
        itemView.setOnClickListener(listener);
        imageView.setOnClickListener(testListener);
    }

    @Override
    void bindData(@NonNull InputBean bean) {
        // Both temp paths are rebuilt on every bind because they depend on the bean's extension
        // and the request codes.
        originalFile = createOriginalTempFile();
        tempFile = createCropTempFile();
        // 显示标题
        titleView.setText(bean.title);

        // A saved, non-empty path in selectData restores the image only if the file still exists;
        // tempFile and imageUri then point at it. A missing file is only logged.
        if (bean.selectData instanceof String && !TextUtils.isEmpty((String) bean.selectData)) {
            File path = new File((String) bean.selectData);
            if (path.exists()) {
                tempFile = path;
                imageUri = Uri.fromFile(tempFile);
                // Caches are skipped because the temp file names are reused, so a cached bitmap
                // could show an older crop.
                Glide.with(imageView).asBitmap().load(tempFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
                tv.athena.klog.api.KLog.a("InputImageComponent", "setImageURI %s", imageUri);
            } else {
                tv.athena.klog.api.KLog.e("InputImageComponent", "Origin File Not Exist,Skip %s", path);
            }
        }
    }

    @Override
    public boolean validate(boolean toast) {
        // Passes when an image is chosen or the bean sets ignoreValid. Otherwise the tips text is
        // shown as an error toast if toast is true.
        if (imageUri != null || getInputBean().ignoreValid) {
            return true;
        }
        if (getInputBean() != null && toast) {
            VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // This handles two codes: the picker result on getRequestCode() and the cropper result on
        // the pair code. Any other code returns false.
        if (requestCode == getRequestCode() || requestCode == getPairRequestCode()) {
            if (requestCode == getRequestCode()) {
                Bundle extras = new Bundle();
                extras.putInt("position_in_form_list", getIndex());
                getMediaPicker().setExtras(extras);
                UriResource res = getMediaPicker().parseImageResult(requestCode, resultCode, data);
                // An empty pick returns false even though the code matched, and nothing changes.
                if (res == null || res.getUri() == null) {
                    return false;
                }

                // The picked file is copied to originalFile before cropping so a later re-crop can
                // start from the uncropped image.
                copyImageFile(res.getUri().getPath());
                cropImage(getInputBean(), res.getUri());
                Property property = new Property();
                property.putString("key1", bindKey);
                property.putString("key2", "2");
                HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13601", "0016", property);
            } else {
                // Any result other than RESULT_OK, such as a cancelled crop, changes nothing but
                // still returns true.
                if (resultCode == Activity.RESULT_OK) {
                    if (tempFile == null) {
                        // fall back to the crop temp file if it is still there
                        File copy = createCropTempFile();
                        // An absent or zero-length file means there is no crop output to show, so
                        // the result is consumed without making a selection.
                        if (copy.exists() && copy.length() > 0) {
                            tempFile = copy;
                        } else {
                            tv.athena.klog.api.KLog.e("InputImageComponent", "Tmp File had destory, Skip!");
                            return true;
                        }
                    }
                    imageUri = Uri.fromFile(tempFile);
                    Glide.with(imageView).load(tempFile).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().into(imageView);
                    tv.athena.klog.api.KLog.a("InputImageComponent", "setImageURI %s", imageUri);
                    // The absolute cropped path is stored as selectData, which bindData reads back
                    // to restore the image.
                    setSelectData(tempFile.getAbsolutePath());
                    runChain();
                    Property property = new Property();
                    property.putString("key1", bindKey);
                    property.putString("key2", "1");
                    HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13601", "0016", property);
                }
            }
            return true;
        }
        return false;
    }


    private void cropImage(InputBean bean, Uri uri) {
        // tempFile can be null here, so the crop output path is created when needed.
        if (tempFile == null) {
            tempFile = createCropTempFile();
        }
        if (hasMask()) {
            // The mask crop uses a rect of exactly width by height. mask_bg is optional and passed
            // as null when empty.
            Rect rect = new Rect(0, 0, bean.width, bean.height);
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getResDir(), bean.mask));
            File maskBgFile = TextUtils.isEmpty(bean.mask_bg) ? null :
                    new File(VideoEditOptions.getResAbsolutePath(getResDir(), bean.mask_bg));
            Uri maskBgUri = maskBgFile == null ? null : Uri.fromFile(maskBgFile);
            cropPath = uri.getPath();
            VEMaskImageCropperActivity.start(getFragment(),
                    uri, Uri.fromFile(maskFile), maskBgUri,
                    rect, tempFile.getAbsolutePath(), getPairRequestCode());
        } else {
            // The plain crop locks the aspect to width:height and scales the output to the same
            // size. For example, 720x1280 gives a 9:16 crop saved at 720x1280.
            VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
            option.aspectX = bean.width;
            option.aspectY = bean.height;

            option.outputX = bean.width;
            option.outputY = bean.height;
            // Only the exact extension .jpg selects format 2; every other extension uses format 1.
            if (bean.pathExtension().equals(".jpg")) {
                option.outputFormat = 2;
            } else {
                option.outputFormat = 1;
            }
            cropPath = uri.getPath();
            VEImageCropperActivity.start(getFragment(), uri, Uri.fromFile(tempFile), option, getPairRequestCode());
        }
    }

    /**
     * 人脸检测
     *
     * @param path 待检测图片地址
     * @return 读取人脸检测结果
     */
    public Object detectFace(String path, String... paths) {
        return getMediaPicker().detectFaceData(path, paths);
    }
}
