/*
 * Builds a picture from a downloaded background, one user image and text boxes, and saves it as a
 * PNG. run() downloads the background URL into the temp cache folder, and the download's
 * onSuccess2 calls composeImage. composeImage draws onto a new bitmap the size of the background
 * and writes it to the DOUTU cache folder. notifySuccess and notifyError post results to the main
 * thread and do nothing without a callback, so setCallback must come before run().
 */
package com.duowan.bi.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.biz.tool.view.TextClipItem;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MaterialImageComposer implements Runnable, MediaFileUtils.DownloadCallback {

    private static final byte[] EMPTY_BYTES = new byte[0];

    /** 合成结果的回调 */
    public interface ComposeCallback {
        public void onSuccess(String filePath);
        public void onFailure(String message);
    }

    private String url;
    private String localPath;
    private List<MaterialFormItem> materialItems;
    /**
     * Maps a form item's id to its value: a local image path for img items and the text for input
     * items.
     */
    private HashMap<String, String> inputValues;
    private ComposeCallback callback;

    public MaterialImageComposer(MaterialItem item, HashMap<String, String> inputValues) {
        this(item.bi_background, item.bi_form, inputValues);
    }

    public MaterialImageComposer(String url, List<MaterialFormItem> materialItems, HashMap<String, String> inputValues) {
        this.url = url;
        this.materialItems = materialItems;
        this.inputValues = inputValues;
    }

    public void setCallback(ComposeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart(String filePath) {
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * Decodes localPath, the file run() downloaded to, rather than the srcPath argument. A
     * background that fails to decode ends with an error.
     */
    private void composeImage(String srcPath) {
        // 加载底图的图片
        Bitmap bg = BitmapFactory.decodeFile(localPath);
        if (bg == null) {
            notifyError("加载图片文件失败！");
            return;
        }
        Bitmap target = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(target);
        Paint pt = new Paint();
        {
            // Only the first img item whose image decodes and whose position parses is drawn,
            // scaled into that rect; the loop then stops.
            for (MaterialFormItem materialItem: materialItems) {
                if (!"img".equals(materialItem.type)) {
                    continue;
                }
                final String imageFilePath = inputValues.get(materialItem.id);
                Bitmap image = BitmapFactory.decodeFile(imageFilePath);
                if (image == null) {
                    continue;
                }
                Rect destRect = CommonUtils.parseRect(materialItem.position);
                if (destRect == null) {
                    continue;
                }
                Rect srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
                cvs.drawBitmap(image, srcRect, destRect, pt);
                break;
            }
            // The background is drawn after the user image, so the image shows only where the
            // background is transparent or translucent.
            cvs.drawBitmap(bg, 0, 0, pt);
        }
        {
            Matrix matrix = new Matrix();
            for (MaterialFormItem materialItem : materialItems) {
                if (!"input".equals(materialItem.type)) {
                    continue;
                }
                String text = inputValues.get(materialItem.id);
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                Rect inputRect = CommonUtils.parseRect(materialItem.position);
                // draw text
                int centerX = inputRect.centerX();
                int centerY = inputRect.centerY();
                int width = inputRect.width();
                int height = inputRect.height();
                // Colours are hex strings parsed as long and cast to int, so eight digits do not
                // overflow. OR-ing 0xff000000 makes the text opaque; for example, ff6464 becomes
                // 0xffff6464.
                long tempLong = Long.parseLong(materialItem.color, 16);
                int foreColor = (int) tempLong;
                foreColor = foreColor | 0xff000000;
                tempLong = Long.parseLong(materialItem.bgcolor, 16);
                int backColor = (int) tempLong;
                int mask = 0x111111;
                if ((backColor | mask) != 0x111111){
                    backColor = backColor | backColor;
                }
                // Each text box is centred on its rect, sized to it, rotated by tilt and drawn
                // with an identity matrix.
                TextClipItem item = new TextClipItem(AppUtils.getApplication(), text, centerX, centerY, width, height, backColor);
                item.setRotation(materialItem.tilt);
                item.setTextColor(foreColor);
                item.setCompactPadding(true);
                item.setText(text);
                item.drawWithMatrix(cvs, matrix);
            }
        }
        File doutuFolder = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
        if (doutuFolder == null) {
            notifyError("保存合成文件失败！");
            return;
        }
        // Names use second precision, so two compositions in the same second write to the same
        // file.
        SimpleDateFormat nameFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String nameText = nameFormat.format(new Date());
        String tagetFilePath = doutuFolder.getAbsolutePath() + File.separator + nameText + ".png";
        LogUtil.logDebug((Object) tagetFilePath);
        FileOutputStream imageOut = null;
        try {
            imageOut = new FileOutputStream(tagetFilePath);
            // PNG is lossless, so the quality value of 100 has no effect.
            target.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
            imageOut.flush();
            imageOut.close();
            notifySuccess(tagetFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError("保存合成文件失败！" + e.getMessage());
        } finally {
            if (imageOut != null) {
                try {
                    imageOut.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void notifyError(final String message) {
        if (null != callback) {
            // Posting to the main thread lets callers touch views in the callback, whatever thread
            // ran the composition.
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(message);
                }
            });
        }
    }

    private void notifySuccess(final String filePath) {
        if (null != callback) {
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(filePath);
                }
            });
        }
    }

    @Override
    public void onSuccess2(String filePath) {
        composeImage(filePath);
    }

    @Override
    public void onFailure(String message) {
        notifyError("下载素材文件失败！" + message);
    }

    @Override
    public void run() {
        // The download goes to the temp cache folder as the URL's file name plus .png. If the
        // folder or the name is missing, the failure is reported without downloading.
        File cacheFolder = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (cacheFolder != null) {
            String fileName = UrlStringUtils.getFileName(url);
            if (!TextUtils.isEmpty(fileName)) {
                localPath = cacheFolder.getAbsolutePath() + File.separator + fileName + ".png";
                MediaFileUtils.newDownloadTask(EMPTY_BYTES, url, localPath, this).execute();
                return;
            }
        }
        notifyError("下载素材文件失败！");
    }
}
