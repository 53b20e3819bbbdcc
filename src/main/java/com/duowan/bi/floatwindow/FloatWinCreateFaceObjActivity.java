/*
 * Entry screen for creating a face object. The user picks one image from the gallery (with a
 * file-type filter) or takes a photo, each after the matching runtime permission is granted. The
 * chosen paths are handed to FaceSelectActivity, and the outcome comes back as a ResultPathEvent
 * on the default EventBus. A single result opens the result screen, carrying the entry source read
 * in initData. The activity is registered with the bus in initView and unregistered in onDestroy.
 * A FinishEvent closes it.
 */
package com.duowan.bi.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.duowan.bi.R;
import com.duowan.bi.biz.faceclip.ResultPathInfo;
import com.duowan.bi.doutu.FaceSelectActivity;
import com.duowan.bi.ebevent.FinishEvent;
import com.duowan.bi.ebevent.ResultPathEvent;
import com.duowan.bi.permission.PermissionBaseActivity;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FloatWinCreateFaceObjActivity extends PermissionBaseActivity implements View.OnClickListener {
    private View addPicBtn;
    private View takePhotoBtn;

    private String fromSource; //记录是从那个入口进来的

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, FloatWinCreateFaceObjActivity.class);
        intent.putExtra("ext_from", from);
        context.startActivity(intent);
    }


    /**
     * Single-selection picker with the camera entry hidden. Request code 2 is what
     * onActivityResult matches to read the chosen file.
     */
    private void launchGallery() {
        ResourceSelectorAPI.newBuilderForActivity(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxCount(1)
                .setShowCamera(false)
                .setRequestCode(2)
                .setFilters(new SelectableFilter[]{new FileTypeSelectableFilter(2, "gif")})
                .start();
    }

    /**
     * Opens the camera directly. Request code 4 is the second code onActivityResult accepts.
     */
    private void launchCamera() {
        ResourceSelectorAPI.newBuilderForActivity(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxCount(1)
                .setShowCamera(false)
                .setRequestCode(4)
                .startCamera();
    }

    @Override
    public void initData() {
        setTitleText("新建");

        Intent intent = getIntent();
        if(intent != null) {
            fromSource = intent.getStringExtra("ext_from");
        }
    }

    @Override
    public void bindListeners() {
        addPicBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);
    }

    @Override
    public boolean initView() {
        // Registration must be paired with the unregister in onDestroy. Otherwise the bus keeps a
        // reference to this activity and would still deliver finish and result events to it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_create_face_obj_guide_activity);

        addPicBtn = findViewById(R.id.add_pic_btn_tv);
        takePhotoBtn = findViewById(R.id.take_photo_btn_tv);

        SimpleDraweeView exampleGifView = (SimpleDraweeView) findViewById(R.id.guide_example_img);
        FrescoUtils.loadImage(exampleGifView, "asset://com.duowan.bi/gif_face_obj_guide_example.gif");

        // Below API 21 the photo button is hidden, so the camera path is reachable only on
        // Lollipop and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            takePhotoBtn.setVisibility(View.GONE);
        } else {
            takePhotoBtn.setVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: gallery, 4: camera
        if (requestCode == 2
                || requestCode == 4) {
            // A cancelled picker yields null or an empty list, which falls to the "cancelled"
            // toast. Picking one image gives a one-element path list.
            ArrayList<LocalResource> resources = ResourceSelectorAPI.getSelectedResults(resultCode, data);
            if (resources != null && resources.size() > 0) {
                ArrayList<String> imagePaths = new ArrayList<>();
                for (int i = 0; i < resources.size(); i++) {
                    imagePaths.add(resources.get(i).path);
                }
                // The paths are forwarded with the fixed arguments 2 and -1. The result arrives
                // later as a ResultPathEvent, not through this method.
                FaceSelectActivity.start(this, 2, -1, imagePaths);
            } else {
                ToastHelper.showText("已取消");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addPicBtn) {
            // The codes 8 and 6 tell the two permission requests apart. The first callback
            // launches the picker. The second shows a dialog sending the user to system settings.
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                    8, () -> launchGallery(), () -> showGoSettingsDialog("您关闭了访问存储空间的权限！去手机设置中修改吧~"));
        } else {
            // Any view other than the gallery button lands here, so the camera button is the only
            // other view wired to this listener.
            requestPermission("android.permission.CAMERA",
                    6, () -> launchCamera(), () -> showGoSettingsDialog("您关闭了访问相机的权限！去手机设置中修改吧~"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(FinishEvent finishEvent) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(ResultPathEvent resultPathEvent) {
        // Save-mode events are ignored. Single mode needs both a non-empty path and a non-empty
        // info list, or it shows an error toast. Multi mode always shows the error toast, and any
        // other mode does nothing.
        if (resultPathEvent != null && resultPathEvent.getTotal() != ResultPathEvent.MODE_SAVE) {
            if (resultPathEvent.getTotal() == ResultPathEvent.MODE_SINGLE) {
                String savePath = resultPathEvent.getPath();
                ArrayList<ResultPathInfo> savePathList = resultPathEvent.getPathInfos();

                if (!TextUtils.isEmpty(savePath) && savePathList != null && savePathList.size() > 0) {
                    FloatWinFaceObjCreateResultActivity.start(this, fromSource, savePath, savePathList);
                } else {
                    ToastHelper.showError("识别失败");
                }
            } else if (resultPathEvent.getTotal() == ResultPathEvent.MODE_MULTI) {
                ToastHelper.showError("识别失败");
            }
        }
    }

    @Override
    public int getPageId() {
        return 1;
    }
}
