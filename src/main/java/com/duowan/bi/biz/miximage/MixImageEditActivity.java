/*
 * Shows a source picture and lets the user place one sticker over it, then merges the sticker into
 * the full-size picture and saves it as a PNG. The picture path comes in through start(), and
 * initView decodes it into srcBitmap. A one-shot layout listener picks the display scale and the
 * reference axis on mixImageView. EventBus events then place a sticker (TextCountEvent), reset the
 * editor (EmptyStateEvent) or close the screen (FinishPageEvent). The title's right-hand text
 * starts the merge on a worker thread, which then opens MixImageResultActivity with the saved
 * path.
 */
package com.duowan.bi.biz.miximage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.miximage.widget.MixImageHorizontalListLayout;
import com.duowan.bi.biz.miximage.widget.MixImageView;
import com.duowan.bi.biz.view.TransparentBgScaleImageView;
import com.duowan.bi.ebevent.FinishPageEvent;
import com.duowan.bi.ebevent.EmptyStateEvent;
import com.duowan.bi.ebevent.TextCountEvent;
import com.duowan.bi.entity.MixImageItem;
import com.duowan.bi.utils.BitmapUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Function: 插图编辑界面
 */

public class MixImageEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "ext_src_pic_path" extra in initView; empty or missing makes initView return
     * false.
     */
    private String srcPicPath;
    /**
     * Written on the worker thread in onTitleTextClick and then handed to the result screen.
     */
    private String resultPath;

    /**
     * Full-resolution decode used three ways: shown on screen, used for the scale sums, and drawn
     * as the base layer of the saved image.
     */
    private Bitmap srcBitmap;

    private MixImageView mixImageView;
    private TransparentBgScaleImageView scaleImageView;
    private FrameLayout editLayout;
    private MixImageHorizontalListLayout horizontalListLayout;

    /**
     * Stops a second merge from starting while one is running; cleared in the finally block on
     * every path.
     */
    private boolean saving = false;
    private boolean editable = true;
    /**
     * Recycled and set to null on each EmptyStateEvent so its pixel memory is freed.
     */
    private Bitmap previewBitmap;

    /**
     * Runs on the worker thread only after the PNG is saved, so resultPath is already set.
     */
    private void shouldReturnToMain() {
        MixImageResultActivity.start(MixImageEditActivity.this, resultPath);
        bindTitleBar();
    }

    /**
     * Sends a success event keyed by the current item's url when its type is 0, and by its
     * resource id as text otherwise. Sends nothing if the list or its current item is null.
     */
    private void bindTitleBar() {
        if (horizontalListLayout != null) {
            MixImageItem mixImageItem = horizontalListLayout.getCurrItem();
            if (null != mixImageItem) {
                if (mixImageItem.type == 0) {
                    EventReporter.reportEventDefault("StickerMixSuccess", mixImageItem.url);
                } else {
                    EventReporter.reportEventDefault("StickerMixSuccess", String.valueOf(mixImageItem.resId));
                }
            }
        }
    }

    /**
     * The path goes under the same extra key that initView reads.
     */
    public static void start(Context context, String srcPicPath) {
        Intent intent = new Intent(context, MixImageEditActivity.class);
        intent.putExtra("ext_src_pic_path", srcPicPath);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        setTitle(R.string.detail);
        setRightText("完成");
    }

    @Override
    public void bindListeners() {
        EventBus.getDefault().register(this);
        // Layout can run before the view has a size, so the listener waits for a non-zero size and
        // a loaded bitmap, then removes itself so the scale is set once.
        scaleImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (srcBitmap == null || scaleImageView.getWidth() == 0 || scaleImageView.getHeight() == 0) {
                    return;
                }
                scaleImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float scaleW = scaleImageView.getWidth() * 1.0f / srcBitmap.getWidth();
                float scaleH = scaleImageView.getHeight() * 1.0f / srcBitmap.getHeight();

                float curScaleH = scaleH;
                // Wide picture 2160x1440 in a 1080x1440 view: scaleW 0.5 and scaleH 1.0, so 0.5 is
                // used with width as reference.
                if (srcBitmap.getWidth() >= srcBitmap.getHeight()) {
                    //宽图 用宽高比
                    mixImageView.setZoomRefer(true);
                    curScaleH = scaleW;
                } else {
                    //高图
                    curScaleH = Math.min(scaleW, scaleH);
                    if (scaleW <= scaleH) {
                        //标记是用宽作参考
                        mixImageView.setZoomRefer(true);
                    } else {
                        mixImageView.setZoomRefer(false);
                    }
                }
                mixImageView.setScale(curScaleH);
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.mix_image_edit_activity);
        scaleImageView = findViewById(R.id.doutu_iv);
        mixImageView = findViewById(R.id.mix_image_view);
        editLayout = findViewById(R.id.image_edit_layout);
        ViewGroup rootLayout = findViewById(R.id.root_ll);
        horizontalListLayout = findViewById(R.id.mix_image_hor_list_layout);

        mixImageView.setZOrderOnTop(true);
        scaleImageView.setEnableScale(false);
        horizontalListLayout.setActivity(this);

        // Views are bound before this check, so they exist even on failure. srcBitmap then stays
        // null and the layout listener keeps returning early.
        srcPicPath = getIntent().getStringExtra("ext_src_pic_path");
        if (TextUtils.isEmpty(srcPicPath)) {
            ToastHelper.showError(R.string.param_error);
            return false;
        }
        srcBitmap = BitmapUtils.loadBitmap(srcPicPath);
        scaleImageView.setImageBitmap(srcBitmap);
        return true;
    }


    @Override
    public void onTitleTextClick() {
        //右侧点击，进入 保存操作
        if (saving) return;
        saving = true;
        // Locks the overlay before merging. Only an EmptyStateEvent makes it editable again.
        mixImageView.setEditable(false);
        showLoadingWithMessage("正在合成");
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // ARGB_8888 keeps transparency, and the canvas matches the source's pixel size
                    // rather than the on-screen size.
                    Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawBitmap(srcBitmap, 0, 0, new Paint());
                    // Stickers are drawn onto the full-size canvas through the matrix from the
                    // display view's getInvertMatrix.
                    mixImageView.drawMixImages(canvas, scaleImageView.getInvertMatrix());
                    resultPath = createCacheFilePath(CommonUtils.CacheFileType.MixImage);
                    // With no cache folder nothing is saved and no result screen opens; the
                    // finally block still clears saving and the loading dialog.
                    if (resultPath == null) {
                        return;
                    }
                    // PNG is lossless, so the 100 quality has no effect. The file is then passed
                    // to the media helper and to the result screen.
                    if (BitmapUtils.saveBitmapWithFormat(bmp, resultPath, 100, Bitmap.CompressFormat.PNG)) {
                        MediaFileUtils.saveImageToMaterial(MixImageEditActivity.this, new File(resultPath));
                        shouldReturnToMain();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    saving = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (!editable) {
            ToastHelper.showError(R.string.repeat_clip_face_tip);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in bindListeners.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EmptyStateEvent state) {
        scaleImageView.setImageBitmap(srcBitmap);
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        mixImageView.deselectAll();
        mixImageView.setEditable(true);
    }

    @Subscribe
    public void onEventMainThread(FinishPageEvent event) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(TextCountEvent event) {
        // Non-empty text is taken as a sticker file path. Otherwise a non-zero firstCount is taken
        // as a drawable id. If neither holds, the event is ignored. secondCount and thirdCount
        // carry the earlier sticker size.
        if (event == null) return;
        if (!TextUtils.isEmpty(event.text)) {
            addSticker(event.text, event.secondCount, event.thirdCount);
        } else if (event.firstCount != 0) {
            addStickerResource(event.firstCount, event.secondCount, event.thirdCount);
        }
    }

    /**
     * @param stickerId   贴纸资源id
     * @param secondCount 之前sticker宽度
     * @param thirdCount  之前sticker高度
     */
    private void addStickerResource(@DrawableRes int stickerId, int secondCount, int thirdCount) {
        placeSticker(null, stickerId, secondCount, thirdCount);
    }

    /**
     * Passes 0 as the resource id so placeSticker takes the path branch.
     */
    private void addSticker(final String stickerPath, int secondCount, int thirdCount) {
        placeSticker(stickerPath, 0, secondCount, thirdCount);
    }

    /**
     * 特殊情况 居中放置
     *
     * @param oldStickerWidth  之前sticker宽度
     * @param oldStickWidthOri 之前sticker高度
     */
    private void placeSticker(final String stickerPath, int rscId, int oldStickerWidth, int oldStickWidthOri) {
        //图片中心点
        int centerX = editLayout.getWidth() / 2;
        // The sticker is centred in the edit container, not on the picture itself.
        int centerY = editLayout.getHeight() / 2;
        //图片长宽
        int imgWidth = (int)(srcBitmap.getWidth() * mixImageView.getScale());
        // On-screen picture size, e.g. 2160x1440 at scale 0.5 gives 1080x720.
        int imgHeight = (int)(srcBitmap.getHeight() * mixImageView.getScale());

        //container 离相应边距离

        boolean useRefer = mixImageView.getZoomRefer();
        // Margin between the picture and the container on the axis that is not the reference. With
        // width as reference, a 1440-high container and a 720-high picture give (1440-720)/2 =
        // 360.
        int outSideBound = useRefer ? (editLayout.getHeight() - imgHeight) / 2 : (editLayout.getWidth() - imgWidth) / 2;

        // Existing stickers are removed first, so only one sticker is ever shown.
        mixImageView.clearDrawables();
        int[] sizeArr = computeStickerSize(oldStickerWidth, oldStickWidthOri, imgWidth, imgHeight);
        //贴纸长宽，必须是正数
        if (sizeArr.length > 1) {
            int stickWidth = sizeArr[0];
            int stickHeight = sizeArr[1];
            // Shrinking by 100 can give a size of zero or less, e.g. for a picture 80 wide; such a
            // sticker is not added.
            if (stickWidth > 0 && stickHeight > 0) {
                if (!TextUtils.isEmpty(stickerPath)) {
                    mixImageView.addDrawable(stickerPath, centerX, centerY, stickWidth, stickHeight, 0, outSideBound, useRefer);
                } else if (rscId != 0) {
                    mixImageView.addResDrawable(rscId, centerX, centerY, stickWidth, stickHeight, 0, outSideBound, useRefer);
                }
            }
        }
    }


    /**
     * @param oldStickerWidth   之前sticker宽度
     * @param oldStickHeightOri 之前sticker高度
     * @brief 计算sticker 放置的合理大小
     */
    private int[] computeStickerSize(int oldStickerWidth, int oldStickHeightOri, int imgWidth, int imgHeight) {
        // Used only when every argument is 0; otherwise the earlier size is kept unless it is too
        // large.
        int stickerWidth = MixImageItem.DEFAULT_STICKER_WIDTH;
        int stickerHeight = MixImageItem.DEFAULT_STICKER_HEIGHT;
        if (oldStickerWidth == 0 && oldStickHeightOri == 0 && imgHeight == 0 && imgWidth == 0) {
            //第一次调用不用考虑 图片边界，使用默认大小
            oldStickerWidth = stickerWidth;
            oldStickHeightOri = stickerHeight;
        } else if (oldStickerWidth >= oldStickHeightOri && oldStickerWidth - imgWidth > 100) {
            //宽图
            int newWidth = imgWidth - 100;
            //高度
            oldStickHeightOri = (int)(newWidth * ((double) oldStickHeightOri / (double) oldStickerWidth));
            //宽度
            oldStickerWidth = newWidth;
        } else if (oldStickHeightOri >= oldStickerWidth && oldStickHeightOri - imgHeight > 100) {
            //高图
            int newHeight = imgHeight - 100;
            //宽度
            oldStickerWidth = (int)(newHeight * ((double) oldStickerWidth / (double) oldStickHeightOri));
            //高度
            oldStickHeightOri = newHeight;
        }
        return new int[]{oldStickerWidth, oldStickHeightOri};
    }

    /**
     * @brief 创建保存合成图片 路径
     */
    private String createCacheFilePath(CommonUtils.CacheFileType type) {
        // Returns null when the cache folder is missing, and does not create it.
        File fileDir = CommonUtils.getCacheFile(type);
        if (null == fileDir || !fileDir.exists()) {
            return null;
        }
        // The name is the current time in milliseconds, so two saves in the same millisecond would
        // share a name.
        return fileDir.getAbsolutePath() + File.separatorChar + System.currentTimeMillis() + ".png";
    }

    @Override
    public int getPageId() {
        // Fixed page id for this screen.
        return 1;
    }
}
