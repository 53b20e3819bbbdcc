/*
 * Shows an avatar image that, on tap, offers album or camera sources, or the online material
 * library when enabled. It takes one image cropped 1:1 from the image selector, previews it, and
 * by default uploads it. The flow is split across calls: showPickerDialog may ask for storage or
 * camera permission, and the flow only resumes when onRequestPermissionsResult and
 * onActivityResult are called with the host's results. A picked path is stored in localPath.
 * Upload sends it through FileLoader, and on success stores the returned image address in
 * avatarNetPath and shows it. Callbacks go to the listener set by setUploadListener or the one
 * passed to upload.
 */
package com.duowan.bi.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.R;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UploadResourceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自带头像的Userinfo View
 */
public class ImageUploadView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Log tag passed to LogUtil when an upload finds no local path.
	 */
	private String TAG = "AvatarModifyView";
    /**
     * Request code for the material library screen; its result starts a 1:1 crop with request code
     * 2, which onActivityResult then handles like album and camera results.
     */
    private static final int MATERIAL_LIBRARY_CROP_REQUEST_CODE = 0;
    private SimpleDraweeView avatarImage;
	private ImageView	tagIcon;

    /**
     * Resolved from the context once in the constructor and used for dialogs, permission requests
     * and the material library and crop launches.
     */
    private Activity activity;
    /**
     * 本地图片地址
     */
    private String localPath;
    /**
     * 服务器图片地址
     */
    private String avatarNetPath;
    /**
     * Listener used for uploads started automatically after a pick; upload(listener) can pass a
     * different one.
     */
    private DownloadListener2 uploadListener;
    /**
     * When true the picker dialog lists the online material library as its first option; it starts
     * false.
     */
    private boolean showMaterialLibrary = false;

    /**
     * When true, which is the default, a successful album, camera or crop result is uploaded at
     * once; when false the caller must call upload itself.
     */
    private boolean uploadAfterSelect = true;

    /**
     * Holds the sized URL derived from the last successful non-empty upload response, or null
     * before any such upload.
     */
    public String getAvatarNetPath() {
        return avatarNetPath;
    }

    public SimpleDraweeView getSimpleDraweeView() {
        return avatarImage;
    }

	public ImageView getTagIcon() {
		return tagIcon;
	}

    /**
     * Tapping anywhere on this view opens the source picker, because the constructor registers the
     * view as its own click listener.
     */
    @Override
    public void onClick(View v) {
        showPickerDialog();
    }

    public void setUploadAfterSelect(boolean uploadAfterSelect) {
        this.uploadAfterSelect = uploadAfterSelect;
    }

    public void setUploadListener(DownloadListener2 uploadListener) {
        this.uploadListener = uploadListener;
    }

    public ImageUploadView(Context context) {
        this(context, null);

    }

    public ImageUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both other constructors delegate here, so every instance inflates the same layout and binds
     * the image and tag views.
     */
    public ImageUploadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below can find them.
        RelativeLayout.inflate(context, R.layout.phone_user_avatar_layout, this);
        activity = AppUtils.getActivity(getContext());
        avatarImage = (SimpleDraweeView) findViewById(R.id.img_sdv);
		tagIcon = findViewById(R.id.tag_iv);
        setOnClickListener(this);
    }
    
    /**
     * Builds the option list, shows it in a centred RadioDialog and dispatches the choice; on API
     * 23 and above a missing permission is requested first, and the action then resumes only
     * through onRequestPermissionsResult.
     */
    protected void showPickerDialog() {
        String[] items;
        if (showMaterialLibrary) {
            items = new String[]{"在线素材库", "本地相册", "拍  照"};
        } else {
            items = new String[]{"本地相册", "拍  照"};
        }

        // Each LabelInfo gets its index as id, but the listener below matches by text, so these
        // labels must stay identical to the strings compared there.
        List<LabelInfo> labelInfos = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            labelInfos.add(new LabelInfo(i, 0, items[i]));
        }

        RadioDialog radioDialog = new RadioDialog(activity);
        radioDialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
            @Override
            public void onItemSelected(RadioDialog dialog, LabelInfo info, Object msg) {
                dialog.dismiss();
                // A null selection only closes the dialog.
                if (info == null) {
                    return;
                }

                if ("在线素材库".equals(info.text)) {
                    openMaterialLibCrop();
                } else if ("本地相册".equals(info.text)) {
                    // 6.0本地相册权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Permission request code 5 is checked in onRequestPermissionsResult;
                            // it is separate from the activity request code 5 that openAlbum uses.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    5);
                        } else {
                            openAlbum();
                        }
                    } else {
                        openAlbum();
                    }
                } else if ("拍  照".equals(info.text)) {
                    //6.0 相机权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Permission request code 6 leads to openCamera once it is granted.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                                    6);
                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                }
            }
        });
        radioDialog.setItems(labelInfos).setGravity(Gravity.CENTER).show();
    }

    /**
     * Must be called with the host's permission results; only the first grant result is checked
     * because each request asks for one permission, and a denial or empty result shows a dialog
     * pointing to the app settings.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 5) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                showPermissionSettingsDialog("您关闭了访问存储空间的权限！去手机设置中修改吧~");
            }
        } else if (requestCode == 6) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showPermissionSettingsDialog("您关闭了访问相机的权限！去手机设置中修改吧~");
            }
        }
    }

    private void showPermissionSettingsDialog(String msg) {
        AlertDialogWrapper alertDialog = new AlertDialogWrapper(activity);
        alertDialog.setMessage(msg).setPositiveText("去设置").setNegativeText("取消");
        alertDialog.setListener((dialog, which) -> {
            dialog.dismiss();
            // Only which == 1 opens the app settings page; any other button just closes the
            // dialog.
            if (which == 1) {
                PermissionUtils2.openAppSettings(activity);
            }
        });
        alertDialog.show();
    }

    /**
     * Must be called with the host's activity results. Codes 5 (album), 3 (camera) and 2 (crop
     * after the material library) carry a selector result; code 0 carries the material library's
     * answer, which starts a crop that comes back as code 2.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5 || requestCode == 3 ||
                requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled or empty result leaves localPath and the preview unchanged.
                List<LocalResource> results = ResourceSelectorAPI.getSelectedResults(resultCode, data);
                // Only the first result is used; setMaxCount(1) means there should be no more
                // than one.
                if (results != null && results.size() > 0) {
                    LocalResource resource = results.get(0);
                    String path = resource.path;
                    if (!TextUtils.isEmpty(path)) {
                        // localPath is set before uploading because upload reads this field rather
                        // than taking a path.
                        localPath = path;
                        avatarImage.setImageURI(Uri.fromFile(new File(path)));
                        uploadIfEnabled();
                    }
                }
            }
        } else if (requestCode == MATERIAL_LIBRARY_CROP_REQUEST_CODE) {
            // Work goes on only when the material library result has the crop progress value and a
            // non-empty path; any other result is ignored.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String str_progress = data.getStringExtra("ext_image_progress");
                if ("ext_image_crop".equals(str_progress)) {
                    String cropPath = data.getStringExtra("ext_material_lib_crop_path");
                    if (!TextUtils.isEmpty(cropPath)) {
                        // Crops the library image 1:1 under request code 2, so the cropped file
                        // returns through the first branch and is previewed and uploaded like an
                        // album pick.
                        ResourceSelectorAPI.newBuilderForActivity(activity)
                                .setCropAspect(1, 1)
                                .setCropOutputFormat(2)
                                .setCropInputImagePath(cropPath)
                                .setRequestCode(2)
                                .startTransparentMode2();
                    }
                }
            }
        }
    }

    private void openCamera() {
        // The cast requires this view's context to be an Activity itself; the camera result
        // returns as request code 3, with one image and a 1:1 crop.
        ResourceSelectorAPI.newBuilderForActivity((Activity) getContext())
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxCount(1)
                .setMultiSelect(false)
                .setRequestCode(3)
                .setCropAspect(1, 1)
                .startCamera();
    }

    private void openAlbum() {
        // The album result returns as request code 5, limited to one image with a 1:1 crop and the
        // given file type filter.
        ResourceSelectorAPI.newBuilderForActivity((Activity) getContext())
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxCount(1)
                .setMultiSelect(false)
                .setRequestCode(5)
                .setFilters(new SelectableFilter[]{new FileTypeSelectableFilter(2, "gif")})
                .setCropAspect(1, 1)
                .start();
    }

    /**
     * Public entry for callers that turned uploadAfterSelect off, or that want a listener other
     * than uploadListener.
     */
    public void upload(DownloadListener2 listener) {
        uploadFile(localPath, listener);
    }

    private void uploadFile(final String filePath, final DownloadListener2 listener) {
        // With no picked path the listener is told of failure synchronously and no request is
        // made.
        if (null == localPath) {
            LogUtil.logErrorWithTag(TAG, "本地头像地址为空");
            if (listener != null) {
                listener.onFailure(filePath, "本地头像地址为空");
            }
            return;
        }

        // Any transfer FileLoader still has for this path is cancelled first, so picking the same
        // file again does not run two uploads for it.
        FileLoader.INSTANCE.cancel(filePath);
        // The upload URL and headers are fetched from UploadResourceUtil on every call.
        final String url = UploadResourceUtil.getPictureUploadUrl();
        HashMap<String, String> headers = UploadResourceUtil.getUploadHeaders();
        // The wrapper forwards each callback to the given listener when it is non-null; only
        // onSuccess also updates this view.
        FileLoader.INSTANCE.uploadFile(filePath, url, headers, true, new DownloadListener2() {
            @Override
            public void onStart3(String filePath) {
                if (listener != null) {
                    listener.onStart3(filePath);
                }
            }

            @Override
            public void onSuccess(String filePath, String responseStr) {
                // An empty response still reports success to the listener but leaves avatarNetPath
                // and the shown image as they were; otherwise the preview switches from the local
                // file to the uploaded copy.
                if (!TextUtils.isEmpty(responseStr)) {
                    avatarNetPath = CommonUtils.getPicUrlWithSize(responseStr);
                    FrescoUtils.loadImage(avatarImage, avatarNetPath);
                }
                if (listener != null) {
                    listener.onSuccess(filePath, responseStr);
                }
            }

            @Override
            public void onFailure(String filePath, String errorMsg) {
                if (listener != null) {
                    listener.onFailure(filePath, errorMsg);
                }
            }

            @Override
            public void onProgress(String filePath, int progress) {
                if (listener != null) {
                    listener.onProgress(filePath, progress);
                }
            }
        });
    }

    /**
     * Opens the material library in crop mode; its answer is handled in the request code 0 branch
     * of onActivityResult.
     */
    private void openMaterialLibCrop() {
        NavigationUtils.openMaterialMainForResult(activity, "ext_image_crop");
    }

    /**
     * Called after each successful pick, so the new file is sent with uploadListener unless
     * uploadAfterSelect was turned off.
     */
    private void uploadIfEnabled() {
        if (uploadAfterSelect) {
            upload(uploadListener);
        }
    }
}
