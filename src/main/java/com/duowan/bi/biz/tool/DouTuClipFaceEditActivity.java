/*
 * Loads the picture named by the intent extra "ext_src_pic_path" and lets the user lay one Bezier
 * clip shape and any number of text items over it in a BezierClipFaceView, then composes
 * everything into PNG files. initView loads and shows the bitmap. bindListeners wires the clip
 * view, the text editor panel, the soft keyboard and the event bus, and a one-time layout pass
 * sets the clip view's scale. Tapping the title text starts composition on a background thread: an
 * optional template, then the result and the preview are saved in that order from one shared
 * canvas, and the next screen is launched. The lazily created overlay bitmap drawBitmap is shared
 * by clip baking, composition and reset, while the composing flag blocks a second run.
 */
package com.duowan.bi.biz.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.tool.view.ToolTextFontEditLayout;
import com.duowan.bi.biz.tool.view.BaseClipItem;
import com.duowan.bi.biz.tool.view.TextClipItem;
import com.duowan.bi.biz.view.BezierClipDrawable;
import com.duowan.bi.biz.view.BezierClipFaceView;
import com.duowan.bi.biz.view.TransparentBgScaleImageView;
import com.duowan.bi.ebevent.FinishPageEvent;
import com.duowan.bi.ebevent.EmptyStateEvent;
import com.duowan.bi.tool.ToolImageMixActivity;
import com.duowan.bi.tool.ToolImageMixResultActivity;
import com.duowan.bi.tool.bean.CustomMaterialInfo;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.BitmapUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ColorPickerView;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.SoftKeyboardListener;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 斗图扣脸编辑界面
 */
public class DouTuClipFaceEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Path from the launch intent; srcBitmap is the decoded picture and the base of every composed
     * bitmap, so its size fixes the size of all outputs.
     */
    private String srcPicPath;
    private Bitmap srcBitmap;

    /**
     * Shows either the source picture or the overlay; its inverse matrix maps item coordinates
     * from view space back to bitmap pixels for drawing and for the material list.
     */
    private TransparentBgScaleImageView imageView;

    private BezierClipFaceView clipFaceView;
    private TextView clipFaceTextView;
    private TextView textEditTextView;
    private FrameLayout editLayout;

    private ToolTextFontEditLayout textFontEditLayout;
    /**
     * True while a composition task runs; onTitleTextClick returns at once while it is set, and
     * onComposeFailed clears it.
     */
    private boolean composing = false;
    /**
     * Set to false once a clip shape is added so the clip button adds at most one; it becomes true
     * again when that shape is dragged away or EmptyStateEvent resets the page.
     */
    private boolean clipFaceEnabled = true;
    private SoftKeyboardListener keyboardListener;
    private ViewGroup bottomLayout;
    /**
     * Height of the text editor panel, recorded when the panel becomes visible and reused to
     * scroll editLayout back up after the keyboard closes.
     */
    private int bottomLayoutHeight = 0;

    /**
     * Overlay the same size as srcBitmap, created on first use by getOverlayBitmap and recycled
     * and set to null on EmptyStateEvent.
     */
    private Bitmap drawBitmap;
    private View indicatorView;

    /**
     * Bitmap-space bounds of the image clip item, written by buildMaterialInfoList and passed on
     * to ToolImageMixActivity.
     */
    private RectF imageRect;

    /**
     * Places a 150 by 210 dp clip shape at the centre of editLayout; for a 1080 by 1440 px layout
     * the centre is (540, 720). Needs editLayout to be laid out, or both coordinates are 0.
     */
    private void addDefaultImageDrawable() {
        int x = editLayout.getWidth() / 2;
        int y = editLayout.getHeight() / 2;
        clipFaceView.addImageDrawable(x, y,
                DensityUtils2.dpToPx(150.0F), DensityUtils2.dpToPx(210.0F), 0);
    }


    /**
     * With a current text item, the editor is filled from that item's text, text colour and
     * background colour and shown with false. Without one, a placeholder item is added 50 dp above
     * centre, then immediately set to empty text, black, background 0, and the editor is cleared
     * to match and shown with true.
     */
    private void showTextEditorDrawable() {

        TextClipItem currentTextClip = getCurrentTextItem();

        if (currentTextClip != null) {
            textFontEditLayout.setText(currentTextClip.getText());
            textFontEditLayout.setTextColor(currentTextClip.getTextColor());
            textFontEditLayout.setTextBgColor(currentTextClip.getColor());

            textFontEditLayout.show(false);
        } else {
            int x = editLayout.getWidth() / 2;
            int y = editLayout.getHeight() / 2 - DensityUtils2.dpToPx(50.0F);
            String defaultTxt = "点击可修改文字";

            clipFaceView.addTextDrawable(defaultTxt, x, y, Color.WHITE);
            clipFaceView.updateCurrentText("", Color.BLACK, 0);

            textFontEditLayout.setText("");
            textFontEditLayout.setTextColor(Color.BLACK);
            textFontEditLayout.setTextBgColor(0);

            textFontEditLayout.show(true);
        }
    }

    /**
     * Needs srcBitmap to be non-null; the bitmap starts empty and gets its content only from
     * applyClipItemToImage.
     */
    private Bitmap getOverlayBitmap() {
        if (drawBitmap == null) {
            drawBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        return drawBitmap;
    }

    /**
     * Builds one CustomMaterialInfo for each edit item that is not selected, in the clip view's
     * list order; selected items are left out. Image items take points mapped back to bitmap
     * space, and text items take hex colours and a coordinate string from the same inverse matrix.
     */
    private ArrayList<CustomMaterialInfo> buildMaterialInfoList() {
        ArrayList<CustomMaterialInfo> itemList = new ArrayList<>();
        Matrix invertMatrix = null;
        ArrayList<BaseClipItem> items = clipFaceView.getEditDrawableList();
        for (int i = 0; i < items.size(); i++) {
            CustomMaterialInfo item = new CustomMaterialInfo();
            BaseClipItem clipItem = items.get(i);
            if (!clipItem.isSelected()) {
                if (clipItem instanceof BezierClipDrawable) {
                    item.type = CustomMaterialInfo.TYPE_IMG;
                    BezierClipDrawable drawable = (BezierClipDrawable) clipItem;
                    float[] mPoints = drawable.getTransformedPoints();
                    invertMatrix = imageView.getInvertMatrix();
                    // mapPoints rewrites the array returned by getTransformedPoints in place.
                    invertMatrix.mapPoints(mPoints);
                    // Entries 14 to 17 of the mapped points become the position string and the
                    // left, top, right, bottom of imageRect; the int casts truncate, so 12.7,
                    // 30.2, 200.9, 310.5 give "12,30,200,310".
                    item.position = (int) mPoints[14] + "," + (int) mPoints[15] + "," + (int) mPoints[16] + "," + (int) mPoints[17];
                    imageRect = new RectF(mPoints[14], mPoints[15], mPoints[16], mPoints[17]);
                } else if (clipItem instanceof TextClipItem) {
                    item.type = CustomMaterialInfo.TYPE_TEXT;
                    TextClipItem textClipItem = (TextClipItem) clipItem;
                    item.bgcolor = textClipItem.getColorHex();
                    item.color = textClipItem.getTextColorHex();
                    LogUtil.logDebug((Object) (item.bgcolor + "; " + item.color));
                    invertMatrix = imageView.getInvertMatrix();
                    item.position = textClipItem.toCoordString(invertMatrix);
                }
                // Rotation is truncated toward zero, so 45.8 becomes 45 and -10.6 becomes -10.
                item.tilt = (int) clipItem.getRotation();
                itemList.add(item);
            }
        }

        return itemList;
    }

    /**
     * Clears composing and posts the loading dismissal to the UI thread, so it can be called from
     * the worker thread; the success path calls it too.
     */
    private void onComposeFailed() {
        composing = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public void initData() {
        setTitle(R.string.detail);
        setRightText("完成");
        EventReporter.onEvent("normalImgEditCount");
    }

    @Override
    public void bindListeners() {
        EventBus.getDefault().register(this);
        clipFaceTextView.setOnClickListener(this);
        textEditTextView.setOnClickListener(this);

        // Waits until the bitmap exists and the view has a size, then removes itself so the scale
        // is set only once. The scale is the smaller fit ratio: a 1080 by 1200 view with a 2000 by
        // 1000 bitmap gives min(0.54, 1.2) = 0.54.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (srcBitmap == null || imageView.getWidth() == 0 || imageView.getHeight() == 0) {
                    return;
                }

                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int srcPicWidth = srcBitmap.getWidth();
                int srcPicHeight = srcBitmap.getHeight();
                float scale = Math.min((float) imageView.getWidth() / srcPicWidth, (float) imageView.getHeight() / srcPicHeight);
                clipFaceView.setScale(scale);
            }
        });

        // A clicked text item loads its values into the editor. A dragged item is deleted, which
        // re-enables the clip button for a clip shape or hides the editor for text. A remove
        // request on a clip shape bakes it into the overlay.
        clipFaceView.setClipFaceOperateListener(new BezierClipFaceView.ClipFaceOperateListener() {
            @Override
            public void onDrawableClicked(BaseClipItem drawable) {
                if (drawable instanceof TextClipItem) {
                    TextClipItem textDrawable = (TextClipItem) drawable;
                    textFontEditLayout.setTextColor(textDrawable.getTextColor());
                    textFontEditLayout.setTextBgColor(textDrawable.getColor());
                    textFontEditLayout.setText(textDrawable.getText());

                    textFontEditLayout.show(false);
                }
            }

            @Override
            public void onDrawableDragged(BaseClipItem drawable) {
                clipFaceView.deleteDrawable(drawable);

                if (drawable instanceof BezierClipDrawable) {
                    setClipFaceEnabled(true);
                } else if (drawable instanceof TextClipItem) {
                    textFontEditLayout.hide();
                }
            }

            @Override
            public void onDrawableRemoveRequested(BaseClipItem drawable) {
                if (drawable instanceof BezierClipDrawable) {
                    BezierClipDrawable imgDrawable = (BezierClipDrawable) drawable;
                    // The clip is painted into the overlay bitmap and displayed before
                    // commitDrawable runs on the item.
                    applyClipItemToImage(imgDrawable);
                    clipFaceView.commitDrawable(drawable);
                }
            }
        });

        // When the current text item loses focus, the editor panel is hidden if it is showing.
        clipFaceView.setTextDrawableMissFocusListener(new Callbacks.ActionCallback<Void>() {
            @Override
            public Void invoke() {
                if (textFontEditLayout.isTextVisible()) {
                    textFontEditLayout.hide();
                }
                return null;
            }
        });

        // The indicator follows the panel's visibility. While the panel shows, editLayout is
        // scrolled up by the panel height so the items stay above it, and handles of items that
        // are not text are hidden.
        textFontEditLayout.setOnVisibilityChangedListener(new ToolTextFontEditLayout.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                indicatorView.setVisibility(visibility);
                if (visibility == View.VISIBLE) {
                    bottomLayoutHeight = textFontEditLayout.getHeight();
                    editLayout.scrollTo(0, bottomLayoutHeight);
                } else {
                    editLayout.scrollTo(0, 0);
                }

                for (BaseClipItem item : clipFaceView.getEditDrawableList()) {
                    if (item instanceof TextClipItem) {
                        getCurrentTextItem().setShowHandles(true);
                    } else if (visibility == View.VISIBLE) {
                        item.setShowHandles(false);
                    }
                }
            }
        });

        // Each edit is copied to the current text item and redrawn; with no current text item the
        // typed text only stays in the editor.
        textFontEditLayout.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextClipItem textDrawable = getCurrentTextItem();
                if (textDrawable != null) {
                    textDrawable.setText(s.toString());
                    clipFaceView.redraw();
                }
            }
        });

        // The new text colour goes to the current text item, if any; the event is reported either
        // way.
        textFontEditLayout.setOnTextColorChangeListener(new ColorPickerView.OnColorSelectedListener() {
            @Override
            public void onColorChanged(ColorPickerView colorPickerView, int newColor) {
                TextClipItem textDrawable = getCurrentTextItem();
                if (textDrawable != null) {
                    textDrawable.setTextColor(newColor);
                    clipFaceView.redraw();
                }

                EventReporter.reportEventDefault("clipFaceEditTextColorChanged", "文字色");
            }
        });

        // The background colour goes through BaseClipItem.setColor on the current text item; the
        // event is reported even when no item exists.
        textFontEditLayout.setOnTextBgColorChangeListener(new ColorPickerView.OnColorSelectedListener() {
            @Override
            public void onColorChanged(ColorPickerView colorPickerView, int newColor) {
                BaseClipItem textDrawable = getCurrentTextItem();
                if (textDrawable != null) {
                    textDrawable.setColor(newColor);
                    clipFaceView.redraw();
                }

                EventReporter.reportEventDefault("clipFaceEditTextColorChanged", "背景色");
            }
        });

        // While the keyboard shows, the bottom bar is hidden and the scroll is reset. When the
        // keyboard closes, the bar comes back and the panel offset is restored only if the editor
        // is still visible.
        keyboardListener = new SoftKeyboardListener(this) {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                if (visible) {
                    bottomLayout.setVisibility(View.GONE);
                    // 注意 顺序
                    editLayout.scrollTo(0, 0);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (textFontEditLayout.isTextVisible()) {
                        editLayout.scrollTo(0, bottomLayoutHeight);
                    }
                }
            }
        };
        KeyboardUtils.addKeyboardListener(bottomLayout, keyboardListener);
    }

    @Override
    public boolean initView() {
        // Returns true only when the path extra is non-empty; the decoded bitmap is not checked
        // here, which is why the layout listener tests srcBitmap for null.
        setContentView(R.layout.doutu_clip_face_edit_activity);
        imageView = (TransparentBgScaleImageView) findViewById(R.id.doutu_iv);
        clipFaceView = (BezierClipFaceView) findViewById(R.id.bezier_clip_face_view);
        clipFaceTextView = (TextView) findViewById(R.id.clip_face_tv);
        textEditTextView = (TextView) findViewById(R.id.txt_edit_tv);
        editLayout = (FrameLayout) findViewById(R.id.image_edit_layout);
        textFontEditLayout = (ToolTextFontEditLayout)
                findViewById(R.id.tool_text_font_edit_layout);
        bottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.root_ll);
        indicatorView = findViewById(R.id.txt_edit_indicator);

        clipFaceView.setZOrderOnTop(true);// 首先确保视图层级在顶层
        imageView.setEnableScale(false); // 再禁用双指缩放
        textFontEditLayout.hide();

        srcPicPath = getIntent().getStringExtra("ext_src_pic_path");

        if (!TextUtils.isEmpty(srcPicPath)) {
            srcBitmap = BitmapUtils.loadBitmap(srcPicPath);
            imageView.setImageBitmap(srcBitmap);

            return true;
        } else {
            ToastHelper.showError(R.string.param_error);
        }

        return false;
    }

    /**
     * Ignored while composing. With no clip image and no text (no current text item, or an empty
     * editor), a toast is shown and nothing runs. Otherwise editing is locked and the loading
     * dialog is shown before the worker task starts.
     */
    @Override
    public void onTitleTextClick() {
        if (composing) {
            return;
        }

        if (!clipFaceView.hasImageDrawable() &&
                (getCurrentTextItem() == null || TextUtils.isEmpty(textFontEditLayout.getText()))) {
            ToastHelper.showText(R.string.modify_nothing);
            return;
        }

        composing = true;
        clipFaceView.setEditable(false);
        showLoadingWithMessage("正在合成");
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                // Without a temp cache directory the run ends through onComposeFailed, which
                // clears the flag and the dialog.
                File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                if (cacheDir == null) {
                    onComposeFailed();
                    return;
                }

                // File names start with the current time in milliseconds, so later runs do not
                // overwrite earlier files.
                String resultPath = new File(cacheDir, System.currentTimeMillis() + "_result.png").getAbsolutePath();
                String templatePath;
                // Starts true and is cleared only when no visible text is drawn; with faceChanged
                // it chooses the label reported at the end.
                boolean textChanged = true;
                boolean faceChanged = clipFaceView.hasImageDrawable();
                Canvas mergeTemplateCanvas;
                Bitmap mergeTemplateBitmap;

                if (faceChanged) {
                    // 扣脸的结果单独保存为模板
                    templatePath = new File(cacheDir, System.currentTimeMillis() + "_template.png").getAbsolutePath();
                    // A committed clip has already been painted onto the overlay bitmap by
                    // applyClipItemToImage, so a copy of the overlay is used. Otherwise the source
                    // image is copied and the uncommitted image drawables are drawn on top.
                    if (clipFaceView.hasFinishedDrawable()) {
                        // A mutable copy keeps the text and preview drawing below from changing
                        // the overlay itself.
                        mergeTemplateBitmap = getOverlayBitmap().copy(Bitmap.Config.ARGB_8888, true);
                        mergeTemplateCanvas = new Canvas(mergeTemplateBitmap);
                    } else {
                        mergeTemplateBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        mergeTemplateCanvas = new Canvas(mergeTemplateBitmap);
                        mergeTemplateCanvas.drawBitmap(srcBitmap, 0, 0, new Paint());
                        // Uncommitted image drawables are drawn through the inverse matrix so they
                        // land in bitmap pixels, not view pixels.
                        clipFaceView.drawImageDrawables(mergeTemplateCanvas, imageView.getInvertMatrix());

                        EventReporter.onEvent("systemAutoClipFaceEdit");
                    }

                    // The template is saved before any text is drawn, so it holds only the clipped
                    // image.
                    if (!BitmapUtils.saveBitmapWithFormat(mergeTemplateBitmap, templatePath, 100, Bitmap.CompressFormat
                            .PNG)) {
                        ToastHelper.showError("合成失败！");
                        onComposeFailed();
                        return;
                    }
                } else {
                    // Without a clip, the base is a plain copy of the source; a null templatePath
                    // later sends the user to the result screen instead of the mix screen.
                    mergeTemplateBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    mergeTemplateCanvas = new Canvas(mergeTemplateBitmap);
                    mergeTemplateCanvas.drawBitmap(srcBitmap, 0, 0, new Paint());
                    templatePath = null;
                }

                // Text is drawn on the same canvas, so the result file holds the image plus the
                // text.
                if (clipFaceView.hasVisibleTextDrawable()) {// 如果有文字
                    clipFaceView.drawTextDrawables(mergeTemplateCanvas, imageView.getInvertMatrix());
                } else {
                    textChanged = false;
                }

                // 最终图片
                if (!BitmapUtils.saveBitmapWithFormat(mergeTemplateBitmap, resultPath, 100, Bitmap.CompressFormat.PNG)) {
                    ToastHelper.showError("合成失败！");
                    onComposeFailed();
                    return;
                }

                // 预览图：在结果图的画布上继续绘制
                String previewPath = new File(cacheDir, System.currentTimeMillis() + "_preview.png").getAbsolutePath();

                // 带序号的文字
                if (clipFaceView.hasVisibleTextDrawable()) {
                    // Numbered text and the image drawable are added only after the result is
                    // saved, so they appear in the preview alone.
                    clipFaceView.drawNumberedTextDrawables(mergeTemplateCanvas, imageView.getInvertMatrix());
                }

                if (clipFaceView.hasImageDrawable()) {
                    clipFaceView.drawImageDrawable(mergeTemplateCanvas, imageView.getInvertMatrix());
                }

                if (!BitmapUtils.saveBitmapWithFormat(mergeTemplateBitmap, previewPath, 100, Bitmap.CompressFormat.PNG)) {
                    ToastHelper.showError("合成失败！");
                    onComposeFailed();
                    return;
                }

                LogUtil.logDebug((Object) (resultPath + "; " + previewPath + "; " + templatePath));

                // Called on success too, to clear composing and dismiss the loading dialog before
                // navigation.
                onComposeFailed();
                // Built after drawing; this also sets imageRect, which the launch of
                // ToolImageMixActivity below reads.
                ArrayList<CustomMaterialInfo> mCustomMaterialList = buildMaterialInfoList();
                KeyboardUtils.hideSoftInput(DouTuClipFaceEditActivity.this, getCurrentFocus());
                // Without a template, the result is copied into the DOUTU cache under a
                // timestamped name, scanned into media and opened in the result screen; if the
                // copy fails, no screen is opened.
                if (TextUtils.isEmpty(templatePath)) {
                    File doutuCacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
                    File resultFile = new File(doutuCacheFile, CommonUtils.buildTimestampedName(".jpg"));
                    if (MediaFileUtils.copyFile(new File(resultPath), resultFile)) {
                        MediaFileUtils.scanMediaFile(DouTuClipFaceEditActivity.this, resultFile);
                        ToolImageMixResultActivity.start(DouTuClipFaceEditActivity.this, resultFile.getAbsolutePath(),
                                previewPath, templatePath, mCustomMaterialList, false);
                    }
                } else {
                    ToolImageMixActivity.launch(DouTuClipFaceEditActivity.this, resultPath, imageRect, previewPath,
                            templatePath, mCustomMaterialList);
                }

                EventReporter.reportEventDefault("UserAddedTextBoxCount",
                        String.valueOf(clipFaceView.getTextDrawableCount()));
                composing = false;
                // Label choice: clip and text gives "扣脸和文字", clip only gives "只扣脸", text only
                // gives "只文字", neither gives "图片修改".
                EventReporter.reportEventDefault("imgEditState",
                        faceChanged && textChanged ? "扣脸和文字" : faceChanged ? "只扣脸" :
                                textChanged ? "只文字" : "图片修改");
            }
        });
    }


    /**
     * Returns null before initView has found the clip view, or when the view has no current text
     * item.
     */
    public TextClipItem getCurrentTextItem() {
        return clipFaceView != null ? clipFaceView.getCurrDoutuEditTemplateCropText() : null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open text editor; only a second press leaves the page.
        if (textFontEditLayout.isTextVisible()) {
            textFontEditLayout.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The clip button adds a shape only while clipFaceEnabled is true; otherwise it shows the
        // repeat tip.
        if (view == clipFaceTextView) {
            // 如果已经有抠脸模版则不再添加
            if (!clipFaceEnabled) {
                ToastHelper.showError(R.string.repeat_clip_face_tip);
                return;
            }

            addDefaultImageDrawable();
            setClipFaceEnabled(false);
            textFontEditLayout.hide();
            EventReporter.reportEventDefault("clipFaceEditDoEditBtnClick", "抠图");
        } else if (view == textEditTextView) {
            // The text button toggles the editor: it hides it if open, else shows an existing item
            // or adds a new one.
            if (textFontEditLayout.isTextVisible()) {
                textFontEditLayout.hide();
            } else {
                showTextEditorDrawable();
            }
            EventReporter.reportEventDefault("clipFaceEditDoEditBtnClick", "加文字");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the event bus and removes the keyboard listener, undoing what
        // bindListeners registered.
        EventBus.getDefault().unregister(this);
        KeyboardUtils.removeKeyboardListener(bottomLayout, keyboardListener);
    }

    /**
     * Restores the source picture and recycles the overlay, so the next getOverlayBitmap starts a
     * fresh empty one; the clip view is reset and editing and the clip button are enabled again.
     */
    @Subscribe
    public void onEventMainThread(EmptyStateEvent event) {
        imageView.setImageBitmap(srcBitmap);
        if (drawBitmap != null) {
            drawBitmap.recycle();
            drawBitmap = null;
        }

        clipFaceView.resetState();
        clipFaceView.setEditable(true);
        setClipFaceEnabled(true);
    }

    /**
     * 设置截图模版抠脸是否可用
     */
    private void setClipFaceEnabled(boolean isEnabled) {
        // clipFaceEnabled is the flag onClick checks; the icon and text colour only show the
        // state.
        clipFaceEnabled = isEnabled;

        if (isEnabled) {
            Drawable icon = getResources().getDrawable(R.drawable.clip_face_btn_selector);
            clipFaceTextView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            clipFaceTextView.setTextColor(getResources().getColor(R.color.txt_color_262626_selector));
        } else {
            Drawable icon = getResources().getDrawable(R.drawable.icon_clip_face_btn_disable);
            clipFaceTextView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            clipFaceTextView.setTextColor(getResources().getColor(R.color.bi_color_txt_cccccc));
        }
    }

    /**
     * 将贝塞尔图片的内容应用到原图上
     *
     * @param item 贝塞尔图片Item
     */
    private void applyClipItemToImage(BezierClipDrawable item) {
        // The source is repainted over the whole overlay on each call, so an earlier baked clip is
        // covered before this item is drawn through the inverse matrix. The overlay then replaces
        // the displayed image and the view's matrix is reset.
        Bitmap resetImage = getOverlayBitmap();

        Canvas canvas = new Canvas(resetImage);
        canvas.drawBitmap(srcBitmap, 0, 0, new Paint());

        item.drawWithMatrix(canvas, imageView.getInvertMatrix());
        imageView.setImageBitmap(resetImage);
        imageView.resetMatrix();
    }


    @Subscribe
    public void onEventMainThread(FinishPageEvent event) {
        // Any FinishPageEvent on the bus closes this page.
        finish();
    }

    /**
     * Passes the path under the same "ext_src_pic_path" key that initView reads.
     */
    public static void launch(Context ctx, String srcPicPath) {
        Intent starter = new Intent(ctx, DouTuClipFaceEditActivity.class);
        starter.putExtra("ext_src_pic_path", srcPicPath);

        ctx.startActivity(starter);
    }
}
