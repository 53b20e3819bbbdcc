/*
 * Composes a picture from a background image, face images and text boxes, writes it as a JPEG to a
 * destination path, and reports the outcome through CompositeListener. A Builder collects the
 * inputs. composite() resolves the background to a local file, downloading it first when the path
 * is remote, and then runs doComposite from the download callback or through
 * ThreadUtils.submitTask. doComposite stacks layer-1 faces, then the background, then the other
 * faces, then text, using drawFaces, scaleFaceBitmap and drawTexts. Positions, colors and texts
 * come from the FaceCategoryListDataBean, and facePaths is matched to facePosition by index.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.entity.FacePositionBean;
import com.duowan.bi.entity.TextPositionBean;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.TextSizeUtils;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WatermarkCompositeTask {

	private final CompositeListener listener;
	private String bgPicPath;
	/**
	 * Output JPEG path; if a file already exists there, it is reported as success without
	 * compositing again.
	 */
	private final String dstPath;
	/**
	 * Face image paths, matched by index to data.facePosition; the list may be null or shorter
	 * than the positions.
	 */
	private final ArrayList<String> facePaths;
	private final FaceCategoryListDataBean data;

	/**
	 * Shared by all instances and weighted in kilobytes.
	 */
	private static LruCache<String, Bitmap> bitmapCache;

	static {
		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// Capacity is one eighth of the maximum heap in KB; e.g. a 256 MB heap gives 262144 KB and
		// a 32768 KB cache.
		int cacheSize = maxMemory / 8;

		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entry weight in KB, the same unit as the capacity.
				return value.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Passes values through without checks; data and listener are dereferenced once compositing
	 * starts, so both must be set.
	 */
	public static class Builder {
		private String bgPicPath;
		private String dstPath;
		private ArrayList<String> facePaths;
		private FaceCategoryListDataBean data;
		private CompositeListener listener;

		public Builder setData(FaceCategoryListDataBean data) {
			this.data = data;
			return this;
		}

		public Builder setDstPath(String dstPath) {
			this.dstPath = dstPath;
			return this;
		}

		public Builder setFacePaths(ArrayList<String> facePaths) {
			this.facePaths = facePaths;
			return this;
		}


		public Builder setBgPicPath(String bgPicPath) {
			this.bgPicPath = bgPicPath;
			return this;
		}

		public Builder setListener(CompositeListener listener) {
			this.listener = listener;
			return this;
		}

		public WatermarkCompositeTask build(){
			return new WatermarkCompositeTask(bgPicPath, dstPath, facePaths, data, listener);
		}

	}

	private WatermarkCompositeTask(String bgPicPath, String dstPath,  ArrayList<String> facePaths,
			FaceCategoryListDataBean data, CompositeListener listener) {
		this.bgPicPath = bgPicPath;
		this.facePaths = facePaths;
		this.data = data;
		this.dstPath = dstPath;
		this.listener = listener;
		cancelled = false;
	}

	private boolean cancelled = false;

	/**
	 * Only 7-character strings such as "#FF0000" are parsed; other lengths, or a 7-character
	 * string that Color.parseColor rejects, give white.
	 */
	private int parseColor(String colorHex) {
		if (isColorString(colorHex)) {
			try {
				return Color.parseColor(colorHex);
			} catch (IllegalArgumentException ignore){
				//ignore
			}
		}
		return Color.WHITE;
	}

	/**
	 * Returns without calling the listener when the background path is empty, the temp directory
	 * is missing, or a local background file that is not remote does not exist.
	 */
	public void composite() {
		cancelled = false;
		if (TextUtils.isEmpty(bgPicPath)) {
			LogUtil.logDebugWithTag("WatermarkCompositeTask", "背景图片为空!");
			return;
		}
		File tempDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
		if (tempDir == null || !tempDir.exists()) {
			LogUtil.logDebugWithTag("WatermarkCompositeTask", "图片下载/存储目录有误");
			return;
		}
		String localPath = bgPicPath;
		// 网络图片映射到临时目录下的同名文件
		if (localPath.startsWith("http") || localPath.startsWith("https")) {
			File tempFile = new File(bgPicPath);
			// getName keeps the text after the last slash, e.g. a URL ending in /img/bg.jpg maps
			// to bg.jpg in the temp directory, so URLs with the same file name share one local
			// file.
			String fileName = tempFile.getName();
			localPath = tempDir.getAbsolutePath() + File.separator + fileName;
		}

		final File bgPicFile = new File(localPath);
		final File dstFile = new File(dstPath);
		// A missing local copy triggers a download only for remote paths; the download goes to
		// bgPicFile, the same mapped path that doComposite then reads.
		if (!bgPicFile.exists() || !bgPicFile.isFile()) {
			if (bgPicPath.startsWith("http") || bgPicPath.startsWith("https")) {
				// 下载背景图片
				FileLoader.INSTANCE.downloadFile(
						bgPicFile.getAbsolutePath(), bgPicPath, true, false, new DownloadListener2() {

							@Override
							public void onStart3(String url) {
							}

							@Override
							public void onProgress(String url, int progress) {

							}

							@Override
							public void onSuccess(String imageUrl, String localPath) {
								if (cancelled) {
									LogUtil.logDebugWithTag("WatermarkCompositeTask", "背景图片下载完成，合成取消");
									return;
								}
								LogUtil.logDebugWithTag("WatermarkCompositeTask", "onLoadingComplete localPath " + localPath);
								doComposite(bgPicFile.getAbsolutePath(), dstFile);
							}

							@Override
							public void onFailure(String imageUrl, String failReason) {
								LogUtil.logDebugWithTag("WatermarkCompositeTask", "onLoadingFailed " + failReason);
								// On download failure the listener receives an empty destination
								// path, while the failure reports in doComposite pass dstPath.
								listener.onCompositeResult(false, bgPicPath, "", data);
							}});
			} else {
				LogUtil.logDebugWithTag("WatermarkCompositeTask", "背景图片网络路径不合法");
				return;
			}
		} else {
			ThreadUtils.submitTask(new Runnable() {
				@Override
				public void run() {
					if (cancelled) {
						LogUtil.logDebugWithTag("WatermarkCompositeTask", "背景图片文件模版已经下载，但取消合成");
						return;
					}
					// An existing destination file is taken as a finished result and reported as
					// success without redrawing.
					if (!dstFile.exists() || !dstFile.isFile()) {
						doComposite(bgPicFile.getAbsolutePath(), dstFile);
					} else {
						listener.onCompositeResult(true, bgPicPath, dstPath, data);
					}
				}
			});
		}
	}

	/**
	 * Draws every layer into a new ARGB bitmap the size of the background, then saves it; each
	 * failure reports false along with dstPath.
	 */
	private void doComposite(String bgPicFilePath, File dstFile){
	    Bitmap bgPicBitmap = BitmapFactory.decodeFile(bgPicFilePath);
	    if (null == bgPicBitmap){
	    	listener.onCompositeResult(false, bgPicPath, dstPath, data);
	    	return;
		}
		int width = bgPicBitmap.getWidth();
		int height = bgPicBitmap.getHeight();
		if (width <=0 || height <= 0){
			listener.onCompositeResult(false, bgPicPath, dstPath, data);
			return;
		}

		Bitmap destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(destBitmap);
		List<FacePositionBean> facePositions = data.facePosition;
		ArrayList<FacePositionBean> lowerSortedData = new ArrayList<FacePositionBean>();
		ArrayList<String> lowerSortedPath = new ArrayList<String>();
		ArrayList<FacePositionBean> upperSortedData = new ArrayList<FacePositionBean>();
		ArrayList<String> upperSortedPath = new ArrayList<String>();
		int posCount = null == facePositions ? 0 : facePositions.size();
		int pathCount = null == facePaths ? 0 : facePaths.size();
		FacePositionBean facePosition = null;
		// Splits positions by layer, keeping each path with the position at the same original
		// index i; null positions are skipped but still use up their index. Only indexes below
		// pathCount get a path, so in each sublist the positions that have a path come first, and
		// drawFaces can pair them by sublist index.
		for (int i = 0; i < posCount; i++){
			facePosition = facePositions.get(i);
			if (null == facePosition){
				continue;
			}
			if (facePosition.layer == 1){
				if (i < pathCount){
					upperSortedPath.add(facePaths.get(i));
				}
				upperSortedData.add(facePosition);
			} else {
				if (i < pathCount){
					lowerSortedPath.add(facePaths.get(i));
				}
				lowerSortedData.add(facePosition);
			}
		}
		// 先画上层的图片
		if (upperSortedData.size() > 0){
			drawFaces(canvas, true, upperSortedData, upperSortedPath);
		}
		// 再画背景
		canvas.drawBitmap(bgPicBitmap, 0, 0, null);
		// Layer-1 faces drawn earlier show only through transparent background pixels; the
		// background bitmap is recycled once its pixels are in destBitmap.
		bgPicBitmap.recycle();
		// 再画下层的图片
		if (lowerSortedPath.size() > 0){
			drawFaces(canvas, false, lowerSortedData, lowerSortedPath);
		}
		// 最后画文字
		List<TextPositionBean> textPositions = data.textPosition;
		if (textPositions != null && textPositions.size() > 0) {
			drawTexts(canvas);
		}

		canvas.save();
		canvas.restore();

		try {
			long r = destBitmap.getRowBytes() * destBitmap.getHeight() * 4/1024;
			LogUtil.logDebugWithTag("whs", "result size" + r);
			FileOutputStream out = new FileOutputStream(dstFile);
			// JPEG at quality 100; success is reported only after the stream is flushed and
			// closed.
			destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
            destBitmap.recycle();
			LogUtil.logDebugWithTag("whs", "try : onCompositeResult , mBgPicPath = " + bgPicPath + ", mDstPath = " + dstPath);
			listener.onCompositeResult(true, bgPicPath, dstPath, data);
		} catch (IOException ignored) {
			LogUtil.logDebugWithTag("whs", "catch : onCompositeResult , mBgPicPath = " + bgPicPath + ", mDstPath = " + dstPath);
			listener.onCompositeResult(false, bgPicPath, dstPath, data);
		}
	}

	/**
	 * For each text box with non-zero width and height, optionally fills a background color, then
	 * draws the text centered in a StaticLayout as wide as the box, rotated by the box angle.
	 */
	private void drawTexts(Canvas canvas) {
		List<TextPositionBean> posArrayList = data.textPosition;
		int textPosNum = posArrayList.size();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
		for (int i = 0; i < textPosNum; ++i) {
			TextPositionBean textPosition = posArrayList.get(i);
			if (textPosition == null || isEmptyArea(textPosition.leftTopX, textPosition.leftTopY, textPosition.rightBottomX, textPosition.rightBottomY)) {
				continue;
			}

			if (!TextUtils.isEmpty(textPosition.bgColor)) {
				paint.setColor(parseColor(textPosition.bgColor));
				// DST_ATOP keeps existing opaque pixels and lets the fill color show only where
				// the canvas is still transparent.
				paint.setXfermode(porterDuffXfermode);
				canvas.drawRect(textPosition.leftTopX, textPosition.leftTopY, textPosition.rightBottomX,
						textPosition.rightBottomY, paint);
			}
			int canvasWidth = textPosition.rightBottomX - textPosition.leftTopX;
			String text = textPosition.text;
			int textLength = TextUtils.isEmpty(text) ? 0 : text.length();
			if (textLength > 0) {
				// An empty color gives black, while a non-empty color that cannot be parsed gives
				// white through parseColor.
				if (TextUtils.isEmpty(textPosition.color)) {
					textPaint.setColor(Color.BLACK);
				} else {
					textPaint.setColor(parseColor(textPosition.color));
				}
				int canvasWidth1=canvas.getWidth();
				int canvasHeight1=canvas.getHeight();
				canvas.save();
				// The rotation pivots on the canvas center, not on the box; restore undoes both it
				// and the translate before the next box.
				canvas.rotate(textPosition.angle,canvasWidth1/2,canvasHeight1/2);
				Rect rect = new Rect(textPosition.leftTopX, textPosition.leftTopY, textPosition.rightBottomX, textPosition.rightBottomY);
				int areaWidth = textPosition.rightBottomX - textPosition.leftTopX;
				int areaHeight = textPosition.rightBottomY - textPosition.leftTopY;
				float textSize = TextSizeUtils.getTextSize(text, textPosition);
				textPaint.setTextSize(textSize);
				textPaint.setAntiAlias(true);
				textPaint.getTextBounds(text, 0, textLength, rect);

				// Wraps lines at the box width and, after the translate, draws from the box's
				// top-left corner.
				StaticLayout layout = new StaticLayout(text, 0, textLength, textPaint,
						canvasWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
				canvas.translate(textPosition.leftTopX, textPosition.leftTopY);
				layout.draw(canvas);
				canvas.restore();
			}
		}
	}

	/**
	 * Draws one layer of faces. With needFitBgPic, a position with a 7-character color first has
	 * its box filled with that color, and its face is then drawn with SRC_ATOP, so the face
	 * appears only over pixels already drawn.
	 */
	private void drawFaces(
			Canvas canvas, boolean needFitBgPic, ArrayList<FacePositionBean> facePositions, ArrayList<String> paths) {
		int posCount = facePositions.size();
		int pathCount = paths.size();
		FacePositionBean facePosition = null;
		for (int i = 0; i < posCount; i++){
			facePosition = facePositions.get(i);
			// Each position fits the background only when it has a seven-char color.
			boolean fitBgPic = isColorString(facePosition.color) && needFitBgPic;
			if (fitBgPic && !isEmptyArea(facePosition.leftTopX, facePosition.leftTopY, facePosition.rightBottomX, facePosition.rightBottomY)){
				int color = parseColor(facePosition.color);
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(color);
				canvas.drawRect(facePosition.leftTopX, facePosition.leftTopY,
						facePosition.rightBottomX, facePosition.rightBottomY, paint);
			}
			// Positions past the end of paths, or with zero width or height, get no face.
			if (i < pathCount && !isEmptyArea(facePosition.leftTopX, facePosition.leftTopY, facePosition.rightBottomX, facePosition.rightBottomY)){
				Bitmap scaledFace = scaleFaceBitmap(facePosition, paths.get(i));
				if (null != scaledFace){
					Paint paint = null;
					if (fitBgPic){
						paint = new Paint();
					}
					if (paint != null) {
						paint.setAntiAlias(true);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
					}

					// With a null paint the face is drawn with normal source-over blending at the
					// box's top-left corner.
					canvas.drawBitmap(scaledFace, facePosition.leftTopX, facePosition.leftTopY, paint);
				}
			}
		}
	}

	/**
	 * Only an exact zero width or height counts as empty; e.g. (10,10,10,50) is empty, while a box
	 * with right below left is not, and scaleFaceBitmap rejects it through its negative scale.
	 */
	private boolean isEmptyArea(int left, int top, int right, int bottom){
		return (right - left == 0) || (bottom - top == 0);
	}

	/**
	 * Returns the face rotated by the position angle and stretched so that its rotated bounding
	 * box matches the box size; returns null when decoding fails or no positive scale results.
	 */
	private Bitmap scaleFaceBitmap(FacePositionBean facePosition, String path){
		Bitmap bmp = BitmapFactory.decodeFile(path);

		if (bmp == null) {
			bmp = BitmapFactory.decodeFile(path);
			if (bmp == null) {
				return null;
			}
			bitmapCache.put(path, bmp);
		}

		Matrix matrix = new Matrix();

		// 取旋转后的宽高
		float width = bmp.getWidth();
		float height = bmp.getHeight();
		// Measures the bounding box after rotation; e.g. a 100x50 face at 90 degrees measures
		// 50x100.
		if (facePosition.angle != 0){
			matrix.postRotate(facePosition.angle);
			RectF rect = new RectF(0, 0, width, height);
			matrix.mapRect(rect);
			width = rect.width();
			height = rect.height();
		}

		int boxWidth = facePosition.rightBottomX - facePosition.leftTopX;
		int boxHeight = facePosition.rightBottomY - facePosition.leftTopY;

		if (width <= 0 || height <= 0){
			return null;
		}

		// 计算缩放比例
		float scaleX = boxWidth / width;
		float scaleY = boxHeight / height;
		if (scaleX <= 0 || scaleY <= 0){
			return null;
		}

		matrix.postScale(scaleX, scaleY);

		// Applies the matrix with filtering, which gives a bitmap of about the box size.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/**
	 * Checks only for exactly 7 characters, the length of "#RRGGBB"; the content is checked later
	 * by Color.parseColor.
	 */
	private boolean isColorString(String colorStr){
		return !TextUtils.isEmpty(colorStr) && colorStr.length() == 7;
	}

	/**
	 * success is true only after the JPEG has been written, or when the destination file already
	 * existed.
	 */
	public interface CompositeListener {
		void onCompositeResult(boolean success, String bgPicPath, String dstPath, FaceCategoryListDataBean data);
	}
}
