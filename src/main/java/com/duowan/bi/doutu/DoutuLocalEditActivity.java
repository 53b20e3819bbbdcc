/*
 * Lets the user place text over a local image named by the extra_img_path intent extra and save
 * the result as an emoticon. initView checks the path and inflates the layout, initData sizes the
 * preview and edit surface to the screen width and adds text overlays, and bindListeners wires
 * text input and keyboard handling. Saving runs either directly from onSaveClick or after the
 * input check started in onTitleTextClick, whose onClear callback writes the image to the cache
 * folder and opens the share screen. An EmptyEventL on EventBus finishes the activity;
 * registration happens in initView and is undone in onDestroy.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DouTuTextItem;
import com.duowan.bi.doutu.bean.DoutuEditOverlay;
import com.duowan.bi.doutu.view.DouTuEditSurfaceView;
import com.duowan.bi.ebevent.EmptyEventL;
import com.duowan.bi.proto.SaveMakeTemplateRequest;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.DoutuMakeUtil;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DoutuLocalEditActivity extends DoutuEditBaseActivity implements View.OnClickListener, DoutuMakeUtil.InputCallback {

    /**
     * Path taken from the intent; initView returns false when it is empty, so later methods rely
     * on it being set.
     */
    private String imagePath;

    @Override
    public void onSaveClick() {
        // Saves at once, without the input check that onTitleTextClick runs first.
        saveLocalEmoticon();
    }

    @Override
    public void initData() {
        super.initData();
        bottomOperateLayout.setTabTextSelected(true);
        bottomOperateLayout.setDoutuTexts(2, null);
        //生成图片
        loadImageLayout();
        //初始化默认文字
        addTextOverlay(getString(R.string.doutu_edit_default_text));
        EventReporter.onEvent("gifImgEditCount");
    }

    private void saveLocalEmoticon() {
        EventReporter.reportEvent(this, "DoutuLocalSaveClick");

        // Everything below runs only when requestStoragePermission returns true; 5 is the request
        // code passed to it.
        if (PermissionUtils2.requestStoragePermission(this, 5)) {
            onGenerateStart();

            File cacheRoot = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
            File srcFile = new File(imagePath);
            if (cacheRoot != null) {
                // Only a lowercase .gif suffix marks the image as animated; any other name,
                // including .GIF, takes the copy branch and gets a .jpg name.
                boolean animated = imagePath.endsWith(".gif");
                // The name uses seconds since the epoch modulo 100000, e.g. 1700000123 s gives
                // local--123.jpg.
                File dstFile = new File(cacheRoot, "local--" + System.currentTimeMillis() / 1000 % 100000
                        + (!animated ? ".jpg" : ".gif"));

                // Static images are copied as they are; GIFs go through generateGif so the
                // overlay is drawn on each frame.
                if (!animated) {
                    boolean succ = MediaFileUtils.copyFile(srcFile, dstFile);
                    // Only a successful copy records the template, opens the share screen and
                    // notifies the media scanner; onGenerateFinish runs either way.
                    if (succ) {
                        SaveMakeTemplateRequest.saveTemplateImg(dstFile.getAbsolutePath());
                        DouTuShareActivity.start(this, dstFile.getAbsolutePath(), "本地表情", "local");

                        MediaFileUtils.scanMediaFile(this, dstFile);
                        EventReporter.reportEvent(this, "ZBMakeLocalEmojiCount");
                    }
                    onGenerateFinish();
                } else {
                    generateGif(srcFile, dstFile, "本地表情", "local");
                }
            }
            EventReporter.reportEvent(this, "dtEditSaveClick");
        }
    }

    @Override
    public boolean initView() {
        EventBus.getDefault().register(this);
        imagePath = getIntent().getStringExtra("extra_img_path");
        // An empty path shows an error and returns false before any layout is set.
        if (TextUtils.isEmpty(imagePath)) {
            ToastHelper.showError("图片数据出错！");
            return false;
        }
        setContentView(R.layout.doutu_local_edit_activity);
        setTitleText("本地表情");
        initContentViews(
                R.id.doutu_sdv,
                R.id.act_root_view,
                R.id.doutu_edit_sf,
                R.id.dt_edit_bottom_layout,
                R.id.doutu_img_generate_loading,
                R.id.doutu_edit_layout);
        return true;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        previewLayout.setOnClickListener(this);

        bottomOperateLayout.setOnTextChangeListener(new Callbacks.ResultCallback<String, Void>() {
            @Override
            public Void invoke(String text) {
                if (!editable) {
                    return null;
                }
                // Typed text replaces the text of the overlay being edited and redraws; with none
                // selected a new overlay is created with that text.
                DouTuTextItem textItem = (DouTuTextItem) editSurfaceView.getCurrEditDoutuTxt();
                if (null != textItem) {
                    textItem.setText(text);
                    editSurfaceView.refresh();
                } else {
                    addTextOverlay(text);
                }
                return null;
            }
        });

        bottomOperateLayout.setOnDoutuTxtDelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtils.isKeyboardShown(previewLayout)) {
                    KeyboardUtils.hideKeyboard(DoutuLocalEditActivity.this, bottomOperateLayout);
                }
            }
        });

        editSurfaceView.setOnEditClickListener(
                new DouTuEditSurfaceView.TextEditListener() {
                    @Override
                    public void onEmptyTap(DoutuEditOverlay overlay) {
                        KeyboardUtils.showKeyboard(DoutuLocalEditActivity.this, editSurfaceView);
                    }

                    @Override
                    public void onTextTap(DoutuEditOverlay overlay) {
                        KeyboardUtils.hideKeyboard(DoutuLocalEditActivity.this, editSurfaceView);
                    }

                    @Override
                    public void onTextAction(DoutuEditOverlay overlay) {

                    }

                    @Override
                    public void onTextHandle(DoutuEditOverlay overlay) {

                    }
                });
    }

    @Override
    public void onTitleTextClick() {
        // Passes this activity as the callback, so a passing input reaches onClear and a rejected
        // one reaches onViolation, which shows the message as an error.
        DoutuMakeUtil.checkPolitical(bottomOperateLayout.getCurrInput(), this);
    }

    @Override
    public void onViolation(String input) {
        ToastHelper.showError(input);
    }

    @Override
    public void onClick(View v) {
        if (v == previewLayout) {
            KeyboardUtils.showKeyboard(DoutuLocalEditActivity.this, editSurfaceView);
        }
    }

    private void loadImageLayout() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are read, so no pixels are allocated; a zero width or height ends the
        // activity before any view is sized.
        BitmapFactory.decodeFile(imagePath, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        if (imageWidth == 0 || imageHeight == 0) {
            ToastHelper.showError("图片加载失败!");
            finish();
            return;
        }
        // Available width is the screen less 30dp. imageHeight holds the display height and imageWidth
        // the width. The longer side fills that width and the other side is scaled: for example
        // width 1000 and a 400x200 image gives 1000x500.
        int width = getResources().getDisplayMetrics().widthPixels -
                DensityUtils2.dpToPx(30, getResources().getDisplayMetrics());
        this.imageHeight = width;
        this.imageWidth = width;
        if ((float) imageWidth / imageHeight > 1) {
            this.imageHeight = width * imageHeight / imageWidth;
        } else {
            this.imageWidth = width * imageWidth / imageHeight;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                previewImageView.getLayoutParams();
        layoutParams.width = this.imageWidth;
        layoutParams.height = this.imageHeight;
        previewImageView.setLayoutParams(layoutParams);
        editSurfaceView.setLayoutParams(layoutParams);
        editSurfaceView.setVisibility(View.VISIBLE);
        // The surface sits above the window with a transparent pixel format so the preview image
        // stays visible under the text.
        editSurfaceView.setZOrderOnTop(true);
        SurfaceHolder holder = editSurfaceView.getHolder();
        if (holder != null) {
            holder.setFormat(PixelFormat.TRANSPARENT);
        }
        // Ratio of displayed to real pixels, e.g. a 400x200 image shown 1000 wide gives 2.5.
        scale = (float) this.imageWidth / imageWidth;
        editSurfaceView.setScale(scale);
        // Animations play on their own, so a GIF source previews in motion.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.fromFile(new File(imagePath)))
                .build();
        previewImageView.setController(controller);
        addTextOverlay("");
    }

    private void addTextOverlay(String text) {
        // The text box spans 5% to 90% of the displayed width with its top at that span divided by
        // 3.5; width 1000 gives left 50, right 900 and top 242.
        int left = (int) (0.05f * this.imageWidth);
        int right = (int) (0.9f * this.imageWidth);
        int top = (int) ((right - left) / 3.5f);

        int iconSize = DoutuEditOverlay.getIconSize(getResources()) / 2;
        int x = right;

        // The handle point is kept at least half an icon from the right and bottom edges, e.g.
        // width 1000 with a half icon of 120 moves x from 900 to 880.
        if (x + iconSize > this.imageWidth) {
            x = this.imageWidth - iconSize;
        }
        int y = top;
        if (y + iconSize > this.imageHeight) {
            y = this.imageHeight - iconSize;
        }
        // left is passed for both the first two coordinates, so the box starts as far down as it
        // is to the right.
        editSurfaceView.addText(text, left, left, x, y, bottomOperateLayout.getCurrBgColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 普通事件
     */
    @Subscribe
    public void onEventMainThread(EmptyEventL eventL) {
        // Any non-null event closes this screen regardless of its contents.
        if (eventL != null) {
            finish();
        }
    }

    /**
     * @param context
     * @param imgPath 本地图片地址
     */
    public static void start(Context context, String imgPath) {
        // Builds the explicit intent whose extra_img_path extra initView reads back.
        Intent intent = new Intent();
        intent.setClass(context, DoutuLocalEditActivity.class);
        intent.putExtra("extra_img_path", imgPath);
        context.startActivity(intent);
    }

    /** The text passed the check: the emoticon is saved. */
    @Override
    public void onClear() {
        saveLocalEmoticon();
    }
}
