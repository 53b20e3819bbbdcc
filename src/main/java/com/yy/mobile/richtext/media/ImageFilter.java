/*
 * Turns "[dyimg]…[/dyimg]" markers in a Spannable into image spans. parseSpannable finds each
 * marker with the pattern built by MediaFilter. URL content is looked up in the ImageLoader bitmap
 * cache; on a miss a "加载中" placeholder span is set and requestImage downloads the bytes, and its
 * callbacks later add the final spans over the same range. Other content is decoded as a local
 * file and shown either as a clickable image or as a dimmed "上传中" overlay, depending on the
 * marker's state. Every decoded bitmap passes through getImImageDrawable(Context, Bitmap), which
 * clips and scales it against the screen size and sets bounds starting at 0,0.
 */
package com.yy.mobile.richtext.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.http.BaseRequest;
import com.yy.mobile.http.BytesQueryRequest;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.CacheControlable;
import com.yy.mobile.http.CacheForeverCacheController;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.util.HttpsUrlHelpers;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageFilter extends MediaFilter {

    public static final String TAG = "ImageFilter";

    public static final String IMAGE_BEGIN = "[dyimg]";
    public static final String IMAGE_END = "[/dyimg]";
    /**
     * Matches the begin tag, one or more characters that are not square brackets, then the end
     * tag. So "[dyimg]a.png[/dyimg]" matches, but empty or bracketed content does not.
     */
    protected static final Pattern IMAGE_PATTERN = createPattern(IMAGE_BEGIN, IMAGE_END);

    /**
     * Height-over-width factor used both for the centre-crop height and for the maximum display
     * height in getImImageDrawable.
     */
    private static final float PORTRAIT_RATIO = 4.0f / 3.0f;
    private static final float LANDSCAPE_RATIO = 3.0f / 4.0f;
    //截屏表情
    public static final String WTIMSCREENSHOT = "wtimscreenshot";
    public static final String DXIMSCREENSHOT = "dximscreenshot";

    public static String createImageMessage(String content) {
        return createMessage(IMAGE_BEGIN, IMAGE_END, content);
    }

    /**
     * Puts ";state=<progress>" before the end tag. Content "a.png" with progress 30 gives
     * "[dyimg]a.png;state=30[/dyimg]", which parseMessage splits back into "a.png" and 30.
     */
    public static String createImageMessage(String content, int progress) {
        return createMessage(IMAGE_BEGIN, IMAGE_END, content, progress);
    }

    public static boolean isImageMessage(String content) {
        // find() is true when a marker appears anywhere in the string, not only when the whole
        // string is one marker.
        return IMAGE_PATTERN.matcher(content).find();
    }

    public static Matcher getImageMatcher(String content) {
        return IMAGE_PATTERN.matcher(content);
    }

    /**
     * 根据给定的内容替换掉图片的字符串
     *
     * @param content 要替换
     * @param withStr 目标字符串
     * @return 替换后的字符串
     */
    public static String replaceImageWithGivenStr(String content, String withStr) {
        // Uses the same expression as IMAGE_PATTERN, so each whole marker, including any ";state="
        // suffix, is replaced. withStr is a replaceAll replacement, so "$" and "\" in it are read
        // as group references and escapes.
        return content.replaceAll(convertReg(IMAGE_BEGIN) + REG_CONTENT + convertReg(IMAGE_END), withStr);
    }

    /**
     * Each MediaInfo carries the marker's offsets within content. parseSpannable uses these
     * offsets directly as span ranges, so content must be the spannable's own text.
     */
    public static List<MediaInfo> getImageInfo(String content) {
        return parseMediaInfo(
                content,
                IMAGE_PATTERN.matcher(content),
                IMAGE_BEGIN,
                IMAGE_END);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int originId) {
        parseSpannable(context, spannable, originId, null);
    }

    @Override
    public void parseSpannable(final Context context, final Spannable spannable, int originId, Object tag) {
        List<MediaInfo> list = getImageInfo(spannable.toString());
        for (final MediaInfo info : list) {
            // indexOf lands on this item's own position. MediaInfo.equals needs both tags
            // non-null, and this item's tag is still null here, so only the identity check can
            // match.
            info.index = list.indexOf(info);
            info.tag = tag;
            // Guarding debug logs skips the string concatenation when the log level is above
            // debug.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "parseSpannable--info.content = " + info.content);
            }
            //如果是图片url样式
            if (isUrl(info.content)) {
                // The rewritten URL becomes both the cache key and the download address, because
                // requestImage and getImImageDrawableFromBytes read info.content after this
                // assignment.
                info.content = HttpsUrlHelpers.translateToValidHttpsImDownUrl(info.content);
				MLog.info(TAG, "parseSpannable  info.content = " + info.content);
                BitmapDrawable drawable = ImageLoader.getBitmapFromCache(info.content);
                MLog.info(TAG, "parseSpannable--drawable == null " + (drawable == null));
                // 没有缓存
                if (drawable == null) {
                    MLog.info(TAG, "parseSpannable drawable == null");
                    // This placeholder drawable is handed to requestImage, which reuses it for the
                    // "加载中" and "加载失败" spans.
                    Drawable tmpDrawable = getImImageDrawable(R.drawable.icon_loading);
                    spannable.setSpan(
                            new ImImageDownloadSpan(tmpDrawable, "加载中"),
                            info.start,
                            info.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    requestImage(info, context, spannable, tmpDrawable);
                }
                // 有缓存，设置为普通span
                else {
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, "ImImageSpan");
                    }
                    ImImageSpan span = new ImImageSpan(drawable);
                    // The click span and the image span cover the same range. The click span
                    // passes this MediaInfo to mOnSpanClickListener.
                    ImageClickSpan imageClickSpan = new ImageClickSpan(context, info);
                    spannable.setSpan(
                            imageClickSpan,
                            info.start,
                            info.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(
                            span,
                            info.start,
                            info.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // 如果是直接加入的图片
            else {
                // Non-URL content is treated as a file path: it is decoded with
                // decodeSampledBitmapFile and cached under the path. A null result skips the
                // marker and leaves the raw text unstyled.
                Drawable drawable = getImImageDrawable(info.content);
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "getImImageDrawable info.content == " + info.content);
                }
                if (drawable == null) {
                    MLog.info(TAG, "parseSpannable--drawable is null");
                    continue;
                }
                MLog.info(TAG, "parseSpannable--info.progress = " + info.progress);
                // Only FAILED_STATE (-1) gets the opaque, clickable image. Any other progress,
                // including NORMAL_STATE (101) when the marker had no ";state=" part, gets the
                // dimmed upload overlay with no click span.
                if (info.progress == FAILED_STATE) {
                    MLog.info(TAG, "info.progress == FAILED_STATE");
                    ImImageSpan span = new ImImageSpan(drawable);
                    ImageClickSpan imageClickSpan = new ImageClickSpan(context, info);
                    spannable.setSpan(
                            imageClickSpan,
                            info.start,
                            info.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(
                            span,
                            info.start,
                            info.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // 否则显示loading
                else {
                    spannable.setSpan(
                            new ImImageLoadingSpan(drawable, "上传中"),
                            info.start,
                            info.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    MLog.info(TAG, "uploading");
                }
            }
            MLog.info(TAG, "start end %d, %d", info.start, info.end);
        }
    }

    /**
     * Forwards a tap on an image to the filter's listener together with the MediaInfo the span was
     * built for. Taps are dropped when no listener is set.
     */
    class ImageClickSpan extends ClickableSpan {

        private Context context;
        private MediaInfo mediaInfo;

        public ImageClickSpan(Context context, MediaInfo mediaInfo) {
            this.context = context;
            this.mediaInfo = mediaInfo;
        }

        @Override
        public void onClick(View widget) {
            if (mOnSpanClickListener != null) {
                mOnSpanClickListener.onClick(widget, mediaInfo);
            }
        }
    }

    /**
     * Draws a prepared drawable whose bounds start at 0,0, translating the canvas to the span's
     * position.
     */
    class ImImageSpan extends DynamicDrawableSpan {
        protected Drawable drawable;

        /**
         * Uses baseline alignment and stores no drawable; the Drawable constructor below uses
         * bottom alignment.
         */
        public ImImageSpan(Context context, Bitmap bitmap) {
            super(ALIGN_BASELINE);
        }

        public ImImageSpan(Drawable drawable) {
            super(ALIGN_BOTTOM);
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            // Sets alpha to 255 on every fetch. This undoes the 40 that ImImageLoadingSpan writes
            // if the same drawable object was used there.
            drawable.setAlpha(255);
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            canvas.save();
            Drawable d = getDrawable();
            // Moves the drawable's bottom onto the line's bottom. With bottom 60 and bounds bottom
            // 40, transY is 20.
            int transY = bottom - d.getBounds().bottom;
            // Only spans built through the baseline constructor reach this branch.
            if (mVerticalAlignment == ALIGN_BASELINE) {
                // lift the image by the font descent when the text holds any letter or digit
                int textLength = text.length();
                for (int i = 0; i < textLength; i++) {
                    if (Character.isLetterOrDigit(text.charAt(i))) {
                        transY -= paint.getFontMetricsInt().descent;
                        break;
                    }
                }
            }

            // Translating between save and restore keeps the offset from affecting later drawing
            // on the same canvas.
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();

        }
    }

    /**
     * Draws the image dimmed and writes its text label in white, centred over it.
     */
    class ImImageLoadingSpan extends ImImageSpan{
        /**
         * Holds the label text drawn over the image, such as "上传中", not a number.
         */
        final String percent;

        public ImImageLoadingSpan(Context context, Bitmap bitmap, String percent) {
            super(context, bitmap);
            this.percent = percent;
        }

        public ImImageLoadingSpan(Drawable drawable, String percent) {
            super(drawable);
            this.percent = percent;
        }

        @Override
        public Drawable getDrawable() {
            // Alpha 40 of 255 is written onto the drawable object itself, so it stays on that
            // object until something resets it, as ImImageSpan.getDrawable does.
            drawable.setAlpha(LIGHT_TRANSPARENT);
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            // super.draw calls this class's getDrawable, so the image is drawn dimmed before the
            // label goes on top.
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);

            canvas.save();
            /*文字绘制到的地方*/
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Line height from ascent to descent, rounded up: ascent -28 and descent 7 give 35.
            float textHeight  = (float)Math.ceil(fontMetricsInt.descent - fontMetricsInt.ascent);
            float textWidth = paint.measureText(percent);

            Rect rect = getDrawable().getBounds();
            if(!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("hjinw", "rect = " + rect);
            }
            // Centres the label on the drawable bounds. With x 10, bounds 0..200 and text width
            // 60, textX = 10 + 100 - 30 = 80. Integer division truncates the bounds midpoint.
            float textX = x+(rect.left + rect.right)/2 - textWidth/2.0f;
            float textY = top +(rect.top + rect.bottom)/2 - textHeight/2.0f;
            canvas.translate(textX, textY);
            paint.setColor(Color.WHITE);
            // drawText treats y 0 as the baseline, so the label's baseline lands at textY after
            // the translation.
            canvas.drawText(percent, 0, 0, paint);
            canvas.restore();
        }
    }

    /**
     * Same label overlay as the loading span, but getDrawable leaves alpha untouched, so the
     * placeholder is drawn at whatever alpha its object currently has.
     */
    class ImImageDownloadSpan extends ImImageLoadingSpan{
        public ImImageDownloadSpan(Drawable drawable, String percent) {
            super(drawable, percent);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    /**
     * Builds a byte request for info.content against the IM image cache, replaces any loading-type
     * span on the range with one "加载中" placeholder, then submits the request at low priority. On
     * success the decoded drawable is cached under the URL, and an image span and a click span are
     * added. On error a "加载失败" label is added over the same placeholder drawable. All callbacks
     * use the info.start/end values taken at parse time.
     */
    public void requestImage(final MediaInfo info, final Context context, final Spannable spannable, final Drawable tmpDrawable) {
        // DefaultRequestParam only carries the forever cache controller, which is copied onto the
        // request just before submission.
        CacheControlable cacheControl = new DefaultRequestParam();
        ((DefaultRequestParam) cacheControl)
                .setCacheController(new CacheForeverCacheController());
        final String content = info.content;
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "requestImage url == " + content);
        }
        Cache cache = ImCacheSetting.instance().getImageCache();
        BaseRequest request = new BytesQueryRequest<>(
                cache,
                content,
                new ResponseListener<BytesQueryRequest.BytesWrapper>() {
                    @Override
                    public void onResponse(BytesQueryRequest.BytesWrapper respone) {
                        if (!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "requestImage--respone = " + respone);
                        }
                        // Decodes, resizes and caches under the URL. A later parseSpannable for
                        // the same URL then hits the cache and skips the download.
                        Drawable d = getImImageDrawableFromBytes(
                                info.content,
                                respone.data);
                        if (d != null) {
                            if (!MLog.isLogLevelAboveDebug()) {
                                MLog.debug(TAG, "requestImage--d = " + d);
                            }
                            ImImageSpan span = new ImImageSpan(d);
                            spannable.setSpan(
                                    span,
                                    info.start,
                                    info.end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ImageClickSpan imageClickSpan = new ImageClickSpan(context, info);
                            spannable.setSpan(
                                    imageClickSpan,
                                    info.start,
                                    info.end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            MLog.info(TAG, "requestImage--Drawable d is null");
                        }
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.info(TAG, "requestImage--error = " + error);
                        spannable.setSpan(
                                new ImImageDownloadSpan(tmpDrawable, "加载失败"),
                                info.start,
                                info.end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) 
                        ;
                    }
                },
                new ProgressListener() {

                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                        // Progress is only logged. Multiplying by 100L keeps the product in long
                        // arithmetic: 512 of 2048 bytes gives 25.
                        int p = (int) (progressInfo.getProgress() * 100L / progressInfo.getTotal());
                        if ( ! MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "requestImage--ProgressInfo = " + progressInfo + " percent = " + p);
                        }
                    }
                    
                }
        );
        // ImImageDownloadSpan extends ImImageLoadingSpan, so this also removes the placeholder
        // parseSpannable just set. That leaves a single "加载中" span on the range.
        ImImageLoadingSpan[] spans = spannable.getSpans(info.start, info.end, ImImageLoadingSpan.class);
        for(ImImageLoadingSpan span : spans) {
            spannable.removeSpan(span);
        }
        spannable.setSpan(
                new ImImageDownloadSpan(tmpDrawable, "加载中"),
                info.start,
                info.end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        if ( !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "requestImage loading");
        }
        request.setPriority(Request.Priority.LOW);
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 0f));
        ImSwitchUrlNetwork network = new ImSwitchUrlNetwork();
        request.setNetwork(network);
        // The placeholder span is set even when content is null; only submission is skipped.
        if (content != null) {
            if (cacheControl.getCacheController() != null) {
                request.setCacheController(cacheControl.getCacheController());
            }
            RequestManager.instance().submitRequest((Request) request);
        }
    }

    /**
     * Cache-first lookup keyed by the file path. On a miss it decodes through the application
     * context and stores whatever it gets, including null.
     */
    public Drawable getImImageDrawable(String content) {

        BitmapDrawable d = ImageLoader.getBitmapFromCache(content);
        if (d == null) {
            d = getImImageDrawable(BasicConfig.getInstance().getAppContext(), content);
            ImageLoader.addBitmapToCache(content, d);
        }

        return d;
    }

    /**
     * Unlike the other lookups, this one always decodes and writes the result under content,
     * replacing any earlier entry for that key.
     */
    public Drawable getImImageDrawableFromBytes(String content, byte[] data) {
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromByteArray(data, ImageConfig.defaultImageConfig());
        BitmapDrawable d = getImImageDrawable(BasicConfig.getInstance().getAppContext(), bitmap);
        ImageLoader.addBitmapToCache(content, d);
        return d;
    }

    /**
     * Resource ids are cached under their decimal string, so they share one key space with file
     * paths and URLs.
     */
    public Drawable getImImageDrawable(int id) {
        BitmapDrawable d = ImageLoader.getBitmapFromCache(String.valueOf(id));
        if (d == null) {
            d = getImImageDrawable(BasicConfig.getInstance().getAppContext(), id);
            ImageLoader.addBitmapToCache(String.valueOf(id), d);
        }

        return d;
    }

    public static BitmapDrawable getImImageDrawable(Context context, int id) {
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromResourceId(context, id, ImageConfig.defaultImageConfig());
        return getImImageDrawable(context, bitmap);
    }


    public static BitmapDrawable getImImageDrawable(Context context, String fileName) {

        Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(fileName, ImageConfig.defaultImageConfig());
        return getImImageDrawable(context, bitmap);
    }

    /**
     * Picks one sizing rule from the bitmap size relative to the screen. Crop branches keep a
     * centred 4:3 region and resize it to the maximum box, and the others only resize. A null
     * bitmap returns null, which callers treat as "nothing to show".
     */
    public static BitmapDrawable getImImageDrawable(Context context, Bitmap bitmap) {


        if (bitmap == null) {
            MLog.error(TAG, "bitmap is null");
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float sWidth = ResolutionUtils.getScreenWidth(context);//宽
        float sHeight = ResolutionUtils.getScreenHeight(context);
        // The maximum box is a third of the screen width wide and 4/3 of that tall: 360 by 480 on
        // a 1080-pixel-wide screen.
        float maxWidth = sWidth / 3;
        float maxHeight = maxWidth * PORTRAIT_RATIO;

        Rect src = new Rect();

        // Very narrow bitmaps, whose width is less than 1/15 of the screen width (w 60 on 1080
        // gives 18). If such a bitmap is also more than twice as tall as wide and more than half
        // the screen height, its centre is cropped; otherwise its own width and height are
        // converted from dp to pixels.
        if(sWidth/(float)w > 15){
            if(h > w*2 && sHeight/(float)h < 2){
                src.left = 0;
                src.right = w;
                // Centre crop of a tall image: w 60 and h 800 give bottom 80, top (800 - 80) / 2 =
                // 360, so rows 360..440 are kept.
                src.bottom = (int) (w * PORTRAIT_RATIO);
                src.top = (h-src.bottom)/2;
                src.bottom += src.top;
                bitmap = YYImageUtils.createClipBitmap(bitmap, src);
                bitmap = YYImageUtils.resize(bitmap, (int) maxWidth, (int) maxHeight);
            } else{
                bitmap = YYImageUtils.resize(bitmap, (int) ResolutionUtils.convertDpToPixel(w, context), (int) ResolutionUtils.convertDpToPixel(h, context));
            }
        } else if(sHeight/(float)h < 2){
            src.left = 0;
            src.right = w;
            src.bottom = (int) (w * PORTRAIT_RATIO);
            src.top = (h-src.bottom)/2;
            src.bottom += src.top;
            bitmap = YYImageUtils.createClipBitmap(bitmap, src);
            bitmap = YYImageUtils.resize(bitmap, (int) maxWidth, (int) maxHeight);
        } else if (h > w * 2) {
            src.left = 0;
            src.right = w;
            src.bottom = (int) (w * PORTRAIT_RATIO);
            src.top = (h-src.bottom)/2;
            src.bottom += src.top;
            bitmap = YYImageUtils.createClipBitmap(bitmap, src);
            bitmap = YYImageUtils.resize(bitmap, (int) maxWidth, (int) maxHeight);
        } else if (w > h * 2 && sWidth/(float)w < 2) {
            src.bottom = h;
            src.right = (int) (h * PORTRAIT_RATIO);
            src.left = (w-src.right)/2;
            src.right += src.left;
            bitmap = YYImageUtils.createClipBitmap(bitmap, src);
            bitmap = YYImageUtils.resize(bitmap, (int) maxWidth, (int) maxHeight);
        } else if (sWidth/(float)w < 2) {
            bitmap = YYImageUtils.resize(bitmap, w/2, h/2);
        }  else {
            // All remaining bitmaps are passed to resize with the maximum box size.
            bitmap = YYImageUtils.resize(bitmap, (int) maxWidth, (int) maxHeight);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("hjinw", "width = " + width + "; height = " + height);
        }
        // Clamping keeps the bounds from ever having negative size.
        width = width <= 0 ? 0 : width;
        height = height <= 0 ? 0 : height;

        // Bounds start at 0,0 because ImImageSpan.draw translates the canvas to the span's
        // position.
        drawable.setBounds(0, 0, width, height); // 设置小图片宽度和高度

        return drawable;
    }

}
