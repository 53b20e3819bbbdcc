/*
 * Lets the user place a photo of their own under a fixed template image and saves the merged
 * result. The template bitmap is shown in a non-scaling view over a zoomable photo view, and a tap
 * inside the transparent area opens a gallery or camera picker whose result loads into the photo
 * view. An optional grey-and-brightness filter and a horizontal mirror act on the photo view only.
 * On confirm, a worker thread crops what the photo view shows to the template's on-screen bounds
 * and renders two PNGs. It then passes both paths, with the launch extras, to the result page.
 */
package com.duowan.bi.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.tool.view.ToolImgMixMaskView;
import com.duowan.bi.biz.view.ScaleImageView;
import com.duowan.bi.ebevent.CloseToolPageEvent;
import com.duowan.bi.ebevent.EmptyStateEvent;
import com.duowan.bi.me.phoneverification.PhoneVerificationActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.tool.bean.CustomMaterialInfo;
import com.duowan.bi.utils.BitmapUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.BiZoomImageView;
import com.duowan.bi.view.LabelInfo;
import com.duowan.bi.view.RadioDialog;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolImageMixActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXT_KEY_COMPONENT_IMAGE_PATH = "ext_key_composite_image_path";
    private static final String EXT_KEY_TRANSLATE_RECT = "ext_key_translate_rect";
    private static final String EXT_KEY_PREVIEW_IMAGE_PATH = "ext_key_preview_image_path";
    private static final String EXT_KEY_TEMPLATE_IMAGE_PATH = "ext_key_template_image_path";
    private static final String EXT_KEY_INFO_LIST = "ext_key_info_list";

    private static final int OPEN_PIC_REQUEST_CODE = 4;
    private static final int OPEN_CAMERA_REQUEST_CODE = 3;

    /**
     * Starts in template-bitmap pixels as passed to launch; onResume maps it in place through the
     * template view's matrix, and the touch listener then tests taps against it in view pixels.
     */
    private RectF translateRect;
    /**
     * Decoded from the composite path in initData; later code reads it on the main thread and on
     * the worker thread.
     */
    private Bitmap originalBitmap;
    private String previewImagePath;
    /**
     * Cache path of the PNG that has the template drawn over the cropped photo.
     */
    private String outputImagePath;
    /**
     * Set from the picker result to the chosen photo's file; a null value is how the buttons tell
     * that no photo has been added yet.
     */
    private String templateImagePath;
    private String mixImagePath; //保存的合成图路径

    private ScaleImageView maskImageView;
    private BiZoomImageView faceImageView;
    private ImageView transparentView;
    private ToolImgMixMaskView maskView;

    private View changeColorView;
    private SeekBar seekBar;

    private CheckBox checkBox;

    /**
     * Movement limit in pixels that separates a tap from a drag, set from the screen density in
     * initData.
     */
    private int touchSlop;

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        // Intent extras come from launch, which refuses a null rectangle, so translateRect is
        // non-null on that path.
        translateRect = getIntent().getParcelableExtra(EXT_KEY_TRANSLATE_RECT);

        String imagePath = getIntent().getStringExtra(EXT_KEY_COMPONENT_IMAGE_PATH);
        previewImagePath = getIntent().getStringExtra(EXT_KEY_PREVIEW_IMAGE_PATH);

        // A missing path or a file BitmapFactory cannot decode both end the page with the same
        // error toast before any view is set up.
        if (imagePath == null) {
            ToastHelper.showError("图片无效~");
            finish();
            return;
        }

        originalBitmap = BitmapFactory.decodeFile(imagePath);
        if (originalBitmap == null) {
            ToastHelper.showError("图片无效~");
            finish();
            return;
        }

        // The template is shown with a reset matrix and scaling off, so its on-screen placement
        // stays fixed for the crop and tap mapping that follow.
        maskImageView.setImageBitmap(originalBitmap);
        maskImageView.resetMatrix();
        maskImageView.setEnableScale(false);

        // One density-independent pixel in screen pixels, truncated to int; at density 2.75 the
        // slop is 2 px.
        float scale = getResources().getDisplayMetrics().density;
        float slop = 1 * scale;
        touchSlop = (int) slop;
    }

    @Override
    public void bindListeners() {
        changeColorView.setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);

        // Each progress change rebuilds the whole filter, so only the latest progress value
        // counts.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 创建一个饱和度矩阵
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                // 创建一个亮度矩阵
                ColorMatrix lightMatrix = new ColorMatrix();
                // Brightness factor runs from 1 to 2: with max 100, progress 50 gives 1.5, scaling
                // red, green and blue by 1.5 while alpha stays 1.
                float light = 1 + (float) progress / seekBar.getMax();
                lightMatrix.setScale(light, light, light, 1);
                //合并饱和度矩阵和亮度矩阵
                lightMatrix.preConcat(matrix);
                //把矩阵值放入颜色过滤器
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(lightMatrix);
                //把过滤器设置到ImageView上
                faceImageView.setColorFilter(filter);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        faceImageView.setOnTouchListener(new View.OnTouchListener() {

            float downX;
            float downY;
            boolean isThisClick = false;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Dimming the template while a finger is down lets the user see the photo
                    // under it while positioning.
                    maskImageView.setAlpha(0.7f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    maskImageView.setAlpha(1f);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each new gesture clears the drag flag and records where and when it
                        // started.
                        isThisClick = false;
                        downTime = System.currentTimeMillis();
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        float moveY = event.getY();
                        // A move beyond the slop in x or y, in any direction, marks the gesture as
                        // a drag. The flag, despite its name, is true when the touch is not a tap.
                        if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
                            isThisClick = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A gesture counts as a tap on the transparent area only if it never moved
                        // past the slop, ends inside translateRect and lasts under 500 ms; a
                        // cancel that meets these also opens the dialog.
                        if (!isThisClick && translateRect != null
                                && translateRect.contains(event.getX(), event.getY())
                                && System.currentTimeMillis() - downTime < 500) {
                            showSourceDialog();
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the photo view's own zoom and
                // pan handling still sees every gesture.
                return false;
            }
        });

        maskImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout may run before the view has a size; skipping zero sizes waits for the
                // first real layout.
                if (originalBitmap == null || maskImageView.getWidth() == 0 || maskImageView.getHeight() == 0) {
                    return;
                }
                int w = originalBitmap.getWidth();
                int h = originalBitmap.getHeight();
                int maskWidth = maskImageView.getWidth();
                int maskHeight = maskImageView.getHeight();
                // Passes view size and bitmap size so the mask view can size its shapes around the
                // displayed template.
                maskView.updateMaskRects(maskWidth, maskHeight, w, h);
                // Below API 16 the listener cannot be removed this way and stays attached, running
                // again on each layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    maskImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    //制作合成图
    private void generateMixImage() {
        showLoading();
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                // Bitmap bounds are mapped through the template view's matrix to get the
                // template's displayed rectangle on screen, which is the region of the photo view
                // to crop.
                int w = originalBitmap.getWidth();
                int h = originalBitmap.getHeight();
                RectF resultRectF = new RectF(0, 0, w, h);
                maskImageView.getImageMatrix().mapRect(resultRectF);
                Bitmap coloringBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(coloringBitmap);
                // The crop of that screen region is requested at the template's pixel size w by h,
                // so both bitmaps share one coordinate space.
                Bitmap userBitmap = faceImageView.cropBitmap(new Rect((int) resultRectF.left,
                        (int) resultRectF.top,
                        (int) resultRectF.right,
                        (int) resultRectF.bottom), w, h);
                // Drawing order matters: the photo goes first and the template on top, so the
                // photo shows only through the template's transparent pixels.
                canvas.drawBitmap(userBitmap, 0, 0, new Paint());
                canvas.drawBitmap(originalBitmap, 0, 0, new Paint());
                outputImagePath = createCacheFilePath(CommonUtils.CacheFileType.DOUTU);
                // A null cache path short-circuits to false without trying to write.
                boolean result = outputImagePath != null && saveBitmap(coloringBitmap, outputImagePath);
                if (result) {
                    Bitmap inputBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas inputCanvas = new Canvas(inputBitmap);
                    inputCanvas.drawBitmap(userBitmap, 0, 0, new Paint());
                    Bitmap bm = BitmapFactory.decodeFile(previewImagePath);
                    // The preview image is composed over the same cropped photo and saved as a
                    // second PNG. decodeFile returns null when the preview cannot be read, and
                    // then only the cropped photo is saved.
                    if (bm != null) {
                        inputCanvas.drawBitmap(bm, 0, 0, new Paint());
                    }
                    String inputImagePath = createCacheFilePath(CommonUtils.CacheFileType.MixImage);
                    if (inputImagePath != null && BitmapUtils.saveBitmapWithFormat(inputBitmap, inputImagePath,
                            100, Bitmap.CompressFormat.PNG)) {
                        // On success of the second file it is added to the material store and the
                        // result page opens straight from this worker thread; the early return
                        // skips the main-thread block below.
                        MediaFileUtils.saveImageToMaterial(ToolImageMixActivity.this, new File(inputImagePath));
                        mixImagePath = inputImagePath;
                        goToResult();
                        return;
                    }
                }
                // Reaching here means one of the saves failed; the error toast appears only when
                // the first save failed, and a failed second save just dismisses the loading
                // state.
                final boolean finalResult = result;
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (!finalResult) {
                            ToastHelper.showError("无法保存文件");
                        }
                    }
                });
            }
        });
    }

    // 保存合成图成功跳转到结果页
    private void goToResult() {
        Intent intent = getIntent();
        // Hands over both saved paths, the template path and info list taken back out of the
        // launch intent, and the checkbox state.
        ToolImageMixResultActivity.start(this,
                outputImagePath, mixImagePath,
                intent.getStringExtra(EXT_KEY_TEMPLATE_IMAGE_PATH),
                (ArrayList) intent.getSerializableExtra(EXT_KEY_INFO_LIST),
                checkBox.isChecked());

        EventReporter.reportEventContent(this, "GenerateCustomMaterialClick", checkBox.isChecked() ? "勾选" : "未勾选");
        // A visible seek bar is how this page tells that the grey filter was in use.
        EventReporter.reportEventContent(this, "ImageMixEffective", seekBar.getVisibility() == View.VISIBLE ? "黑白" : "原色");
    }

    @Override
    public boolean initView() {
        // Registered before the views exist; onDestroy unregisters, which pairs with this call.
        EventBus.getDefault().register(this);
        setContentView(R.layout.tool_image_mix_activity);

        maskImageView = (ScaleImageView) findViewById(R.id.mask_image_view);
        faceImageView = (BiZoomImageView) findViewById(R.id.my_face_image_view);
        transparentView = (ImageView) findViewById(R.id.transparent_view);
        maskView = (ToolImgMixMaskView) findViewById(R.id.mask_view);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        changeColorView = findViewById(R.id.tv_change_color);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        return true;
    }

    protected void showSourceDialog() {
        String[] photoActions = new String[]{"本地相册", "拍  照"};

        // Each label gets its array index as id, but the listener below picks the action by
        // comparing label text.
        List<LabelInfo> labels = new ArrayList<>();
        for (int i = 0; i < photoActions.length; i++) {
            labels.add(new LabelInfo(i, 0, photoActions[i]));
        }
        RadioDialog radioDialog = new RadioDialog(this);
        radioDialog.setOnSelectListener(new RadioDialog.OnSelectListener() {
            @Override
            public void onItemSelected(RadioDialog dialog, LabelInfo labelInfo, Object object) {
                if (labelInfo != null) {
                    String text = labelInfo.text;
                    if (!TextUtils.isEmpty(text)) {
                        if ("本地相册".equals(text)) { // 从文件中 获取图片
                            // From API 23 the picker opens only if storage permission is already
                            // granted; otherwise a request with code 5 is made and the picker does
                            // not open in this call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && ContextCompat.checkSelfPermission(ToolImageMixActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ToolImageMixActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                            } else {
                                openGalleryPicker();
                            }
                        } else if ("拍  照".equals(text)) { // 调用相机拍摄
                            // Same pattern for the camera, using request code 6.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && ContextCompat.checkSelfPermission(ToolImageMixActivity.this,
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ToolImageMixActivity.this,
                                        new String[]{Manifest.permission.CAMERA}, 6);
                            } else {
                                openCamera();
                            }
                        }
                    }
                }
                // The dialog is dismissed after every selection, including a null or empty label.
                dialog.dismiss();
            }
        });
        radioDialog.setItems(labels).setGravity(Gravity.CENTER).show();
    }

    private void openGalleryPicker() {
        // Request code 4 equals OPEN_PIC_REQUEST_CODE, which onActivityResult checks; select type,
        // filter type and the gif filter are passed as the selector library defines them.
        ResourceSelectorAPI.newBuilderForActivity(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setSelectType(1)
                .setMultiSelect(false)
                .setRequestCode(4)//requestCode
                .setFilters(new SelectableFilter[]{
                        new FileTypeSelectableFilter(2,
                                "gif")
                })
                .start();
    }

    private void openCamera() {
        // Request code 3 equals OPEN_CAMERA_REQUEST_CODE, so camera and gallery results go through
        // the same handling.
        ResourceSelectorAPI.newBuilderForActivity(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setSelectType(1)
                .setMultiSelect(false)
                .setRequestCode(3)//requestCode
                .startCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Gallery and camera results are handled alike: only the first selected resource is used,
        // and the photo view's zoom is reset so the new image starts unpanned.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == OPEN_PIC_REQUEST_CODE || requestCode == OPEN_CAMERA_REQUEST_CODE) {
                try {
                    ArrayList<LocalResource> resultList = ResourceSelectorAPI.getSelectedResults(resultCode, data);
                    if (resultList != null && resultList.size() > 0) {
                        LocalResource result = resultList.get(0);
                        templateImagePath = result.path;
                        faceImageView.setImageURI(Uri.fromFile(new File(templateImagePath)));
                        faceImageView.resetZoom();
                    }
                } catch (Exception e) {
                    // Any failure reading the selection is printed and ignored, leaving the
                    // previous photo and path in place.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is posted after super.onBackPressed, which finishes this page in the usual
        // case.
        EventBus.getDefault().post(new EmptyStateEvent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv: {
                onBackPressed();
                break;
            }
            case R.id.btn_ok: {
                // When a transparent area exists, saving is blocked until a photo has been chosen.
                if (translateRect != null && templateImagePath == null) {
                    ToastHelper.showText("请点击透明区域添加照片");
                    break;
                }
                // Checks run in order: with the checkbox on, the user must be logged in first,
                // then the phone-verification branch is taken when UserModel.needsPhoneVerify()
                // returns false; only when neither branch applies does generation start.
                if (checkBox.isChecked() && !UserModel.isLoggedIn()) {
                    NavigationUtils.openLogin(this);
                } else if (checkBox.isChecked() && !UserModel.needsPhoneVerify()) {
                    PhoneVerificationActivity.start(this);
                } else {
                    generateMixImage();
                }
                break;
            }
            case R.id.tv_change_color: {
                // Both filter and mirror need a chosen photo; these branches return rather than
                // break.
                if (templateImagePath == null) {
                    ToastHelper.showText("请先添加照片！");
                    return;
                }
                if (seekBar.getVisibility() == View.VISIBLE) {
                    seekBar.setVisibility(View.GONE);
                    faceImageView.setColorFilter(null);
                    changeColorView.setBackgroundResource(R.drawable.ic_image_colorful);
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    //改变进度以触发回调，应用黑白滤镜
                    seekBar.setProgress(seekBar.getProgress() + 1);
                    changeColorView.setBackgroundResource(R.drawable.ic_image_black);
                }
                break;
            }
            case R.id.tv_h_mirror: {
                if (templateImagePath == null) {
                    ToastHelper.showText("请先添加照片！");
                    return;
                }
                // Starts from the photo view's current matrix, so the flip keeps the user's zoom
                // and pan.
                Matrix matrix = new Matrix();
                matrix.set(faceImageView.getImageMatrix());
                matrix.postScale(-1, 1);// 镜像水平翻转
                // Scaling x by -1 flips around x = 0 and pushes the image left of the view;
                // shifting by the view width brings it back, so in a 1080 px view a point at 100
                // moves to -100 and then to 980.
                matrix.postTranslate(faceImageView.getWidth(), 0);
                faceImageView.setImageMatrix(matrix);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CloseToolPageEvent event) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever request this answers, only the storage permission is re-checked, and the
        // explanation dialog appears when it is still denied.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.createStoragePermissionDialog(this);
        }
    }

    /**
     * Builds the name from the current time in milliseconds plus .png inside the cache folder for
     * the given type; returns null when no cache folder is available.
     */
    private String createCacheFilePath(CommonUtils.CacheFileType type) {
        String filePath = null;
        File file = CommonUtils.getCacheFile(type);
        if (file != null) {
            filePath = file.getAbsolutePath() + File.separatorChar +
                    System.currentTimeMillis() + ".png";
        }
        return filePath;
    }

    /**
     * Writes the bitmap as PNG at quality 100; any IOException from opening, flushing or closing
     * the stream gives false.
     */
    private boolean saveBitmap(Bitmap result, String path) {
        boolean success = false;
        try {
            FileOutputStream out = new FileOutputStream(path);
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while the transparent overlay is hidden; once it has been shown, later resumes
        // return here, so translateRect is mapped only once.
        if (translateRect == null || transparentView.getVisibility() == View.VISIBLE || originalBitmap == null) {
            return;
        }
        // The 200 ms delay gives the template view time to lay out so its image matrix reflects
        // the final display.
        maskImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RectF displayRect = new RectF(0, 0, originalBitmap.getWidth(),
                        originalBitmap.getHeight());
                maskImageView.getImageMatrix().mapRect(displayRect);
                // Maps translateRect in place from bitmap pixels to view pixels, the space the tap
                // test in the touch listener uses.
                maskImageView.getImageMatrix().mapRect(translateRect);
                // The overlay view is moved and sized to cover exactly the displayed template
                // bounds.
                transparentView.setX(displayRect.left);
                transparentView.setY(displayRect.top);
                transparentView.getLayoutParams().width = (int) displayRect.width();
                transparentView.getLayoutParams().height = (int) displayRect.height();
                transparentView.setVisibility(View.VISIBLE);
                transparentView.requestLayout();
            }
        }, 200);
    }

    /**
     * Entry point for this page; with a null transparent area it shows a toast and does not start
     * the page.
     */
    public static void launch(Activity activity, String compositeImagePath, RectF translateRect,
                              String previewImagePath, String templateImagePath, ArrayList<CustomMaterialInfo> infoList) {
        if (translateRect == null) {
            ToastHelper.showText("透明区域不能为空！");
            return;
        }
        Intent intent = new Intent(activity, ToolImageMixActivity.class);
        intent.putExtra(EXT_KEY_COMPONENT_IMAGE_PATH, compositeImagePath);
        intent.putExtra(EXT_KEY_TRANSLATE_RECT, translateRect);
        intent.putExtra(EXT_KEY_TEMPLATE_IMAGE_PATH, templateImagePath);
        intent.putExtra(EXT_KEY_PREVIEW_IMAGE_PATH, previewImagePath);
        intent.putExtra(EXT_KEY_INFO_LIST, infoList);
        activity.startActivity(intent);
    }
}
