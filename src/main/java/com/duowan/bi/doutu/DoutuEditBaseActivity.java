/*
 * Lets the user put a caption over a GIF and saves the result as a new GIF. The bottom color
 * picker changes the text item being edited on the edit surface, and the bottom tab hides while
 * the keyboard is up. bindListeners uses previewLayout, editSurfaceView and bottomOperateLayout,
 * so initContentViews must run first. generateGif decodes the source, composes each frame through
 * the edit surface and encodes a new GIF. The shared generateMark makes a run drop its output once
 * a newer run or onDestroy changes it, and a denied storage permission brings up a dialog that
 * leads to app settings.
 */
package com.duowan.bi.doutu;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.bytedance.bdtracker.RuntimePermissionHelper;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.doutu.bean.DouTuTextItem;
import com.duowan.bi.doutu.view.DouTuEditSurfaceView;
import com.duowan.bi.doutu.view.DoutuEditBottomOperateLayout;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.duowan.gifutil.GifDecodeListener;
import com.duowan.gifutil.GifDecoder;
import com.duowan.gifutil.GifEncoder;
import com.duowan.gifutil.GifFrame;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DoutuEditBaseActivity extends BaseActivity {
    /**
     * These view fields are set by initContentViews and stay null until it runs.
     */
    protected SimpleDraweeView previewImageView;
    protected View previewLayout;
    protected DouTuEditSurfaceView editSurfaceView;
    protected DoutuEditBottomOperateLayout bottomOperateLayout;
    protected View progressLayout;

    protected int imageWidth;
    protected int imageHeight;
    protected float scale = 1;

    // 本次生成的标记，标记变化时放弃生成结果
    protected long generateMark = 0;
    /**
     * Set false by onGenerateStart and back to true by onGenerateFinish, so it is false while a
     * run is encoding.
     */
    protected boolean editable = true;

    /**
     * Kept so the decode callback can read the frame count and the frames after decoding ends, and
     * replaced by each generateGif call.
     */
    private GifDecoder gifDecoder = null;

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Runs after the subclass's initView has set the content, so the title bar exists. Its tap
        // (onTitleTextClick) has the caption checked first; the screen saves once it passes (onClear).
        setTitleRightText("保存");

        // With a text item under edit, colorType 2 sets its background and 1 sets its text color.
        // Any other type changes nothing but still redraws and returns true. It returns false only
        // when no item is being edited.
        bottomOperateLayout.setOnColorSelectListener(new Callbacks.ColorSelectFunc<Integer, Integer, Boolean>() {
            @Override
            public Boolean invoke(Integer colorType, Integer color) {
                DouTuTextItem editItem = (DouTuTextItem) editSurfaceView.getCurrEditDoutuTxt();
                if (editItem != null) {
                    if (colorType == 2) {
                        editItem.setBackgroundColor(color);
                    } else if (colorType == 1) {
                        editItem.setTextColor(color);
                    }

                    editSurfaceView.redraw();
                    return true;
                }

                return false;
            }
        });

        // 根据布局状态切换底部标签的显示
        previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (KeyboardUtils.isKeyboardShown(previewLayout)) {
                    hideBottomTab();
                } else {
                    showBottomTab();
                }
            }
        });
    }

    /**
     * generateGif does not call this itself, so a caller must lock editing before starting a run.
     * The finish posted at the end of the run unlocks it again.
     */
    protected void onGenerateStart() {
        editable = false;
        getTitleRightButton().setEnabled(false);
        editSurfaceView.setGenerate(true);
        bottomOperateLayout.setEditEnable(false);
    }

    protected void onGenerateFinish() {
        editable = true;
        getTitleRightButton().setEnabled(true);
        editSurfaceView.setGenerate(false);
        bottomOperateLayout.setEditEnable(true);
    }

    protected void showBottomTab() {
        bottomOperateLayout.setTabVisibility(View.VISIBLE);
    }

    protected void hideBottomTab() {
        bottomOperateLayout.setTabVisibility(View.GONE);
    }

    public int getTitleBarStyle() {
        return 1;
    }

    public boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * Empty hook, called only after a generated GIF has been handed to the share screen.
     */
    protected void shouldReturnToMain() {
    }

    /** The screen's save, without the caption check. */
    public void onSaveClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Changing the token makes a running encode loop fail its mark check at the next frame and
        // skip the share step.
        generateMark = 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The super call comes first, then the storage result is checked.
        checkStoragePermissionResult(requestCode, grantResults);
    }

    private void checkStoragePermissionResult(int requestCode, int[] grantResults) {
        // Request code 5 is the storage permission request; a denied or empty result offers a
        // dialog whose button 1 calls RuntimePermissionHelper.openAppSettings with this activity.
        if (requestCode == 5) {
            // An empty or null result counts as a denial, and only the first grant entry is
            // checked.
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AlertDialogWrapper dialog = new AlertDialogWrapper(this);
                dialog.setMessage("您关闭了访问存储空间的权限！去手机设置中修改吧~").setPositiveText("去设置").setNegativeText("取消");
                dialog.setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            RuntimePermissionHelper.openAppSettings(DoutuEditBaseActivity.this);
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    protected void initContentViews(int previewImageViewId, int previewLayoutParentViewId, int douTuEditSurfaceViewId, int doutuEditBottomOperateLayoutId, int doutuEditProgressLayout, int parentViewId) {
        previewImageView = (SimpleDraweeView) findViewById(previewImageViewId);
        previewLayout = findViewById(previewLayoutParentViewId);
        editSurfaceView = (DouTuEditSurfaceView) findViewById(douTuEditSurfaceViewId);
        bottomOperateLayout = (DoutuEditBottomOperateLayout) findViewById(doutuEditBottomOperateLayoutId);
        progressLayout = findViewById(doutuEditProgressLayout);

        // 内容区域高度设为屏幕宽度
        View contentLayout = findViewById(parentViewId);
        // The cast needs a LinearLayout parent. For example, a screen 1080 pixels wide gives a
        // content area 1080 pixels tall, so the preview is square.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
        contentLayout.setLayoutParams(layoutParams);
    }

    protected void generateGif(final File srcGifFile, final File targetFile, final String tag, final String tagListIds) {
        progressLayout.setVisibility(View.VISIBLE);
        try {
            // The run's token is the current time in milliseconds. If run A starts at 1000 and run
            // B at 2000, generateMark ends at 2000, so A fails its checks and shows the error
            // instead of sharing.
            final long mark = System.currentTimeMillis() ;
            generateMark = mark;

            FileInputStream inputStream = new FileInputStream(srcGifFile);
            gifDecoder = new GifDecoder(inputStream, new GifDecodeListener() {
                @Override
                public void onDecodeStatus(boolean result, int status) {
                    // After the activity is destroyed the callback returns at once, and no finish
                    // is posted.
                    if (isDestroyed()) {
                        return;
                    }

                    // Only status -1 triggers any work. If result is false or the mark is stale,
                    // encoding is skipped, but the finish below is still posted.
                    if (status == -1) {
                        if (result && mark == generateMark) {
                            GifEncoder gifEncoder = new GifEncoder();
                            int size = gifDecoder.getFrameCount();
                            boolean encodeFailed = false;
                            FileOutputStream fileOutputStream = null;
                            try {
                                fileOutputStream = new FileOutputStream(targetFile.getPath());
                                gifEncoder.setRepeat(0);
                                gifEncoder.start(fileOutputStream);

                                // The token is checked before each frame, so a run that was
                                // replaced or destroyed stops early and counts as failed.
                                for (int i = 0; i < size; ++i) {
                                    if (mark != generateMark) {
                                        encodeFailed = true;
                                        break;
                                    }
                                    GifFrame frameinfo = gifDecoder.nextFrame();

                                    // 跳过空帧
                                    if (frameinfo == null || frameinfo.image == null) {
                                        continue;
                                    }

                                    // Each decoded frame is recycled as soon as the composed copy
                                    // exists, because only the copy is encoded. A null composition
                                    // aborts the whole GIF.
                                    Bitmap bitmap = editSurfaceView.composeFrame(frameinfo.image);
                                    frameinfo.image.recycle();
                                    if (bitmap != null) {
                                        // The delay is set per frame, so the output keeps the
                                        // source frame timing.
                                        gifEncoder.setDelay(frameinfo.delay);
                                        gifEncoder.addFrame(bitmap);
                                        bitmap.recycle();
                                    } else {
                                        encodeFailed = true;
                                        break;
                                    }
                                }
                                gifEncoder.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                encodeFailed = true;
                            }

                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                    fileOutputStream.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The mark is checked again because a new run may have started during
                            // encoding. On success the file opens in the share screen, is
                            // registered with the media scanner, shouldReturnToMain runs and the
                            // event is reported.
                            if (!encodeFailed && mark == generateMark) {
                                DouTuShareActivity.start(DoutuEditBaseActivity.this, targetFile.getAbsolutePath(), tag, tagListIds);
                                MediaFileUtils.scanMediaFile(DoutuEditBaseActivity.this, targetFile);
                                shouldReturnToMain();
                                EventReporter.reportEvent(DoutuEditBaseActivity.this, "ZBMakeLocalEmojiCount");
                            } else {
                                ToastHelper.showError("生成表情失败！");
                            }
                        }

                        // The finish touches views, so it is posted to the UI thread. It runs
                        // after success, failure and stale runs alike, so editing comes back each
                        // time.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onGenerateFinish();
                                progressLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            // Decoding starts here, and all later work happens in the callback above.
            gifDecoder.start();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
