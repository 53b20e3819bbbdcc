/*
 * Static helpers for moving media files between the network, app caches and the shared media
 * library. DownloadTask streams an HTTP response body into a file and reports progress and outcome
 * to a DownloadCallback, and UploadTask posts one file as a multipart form and parses the JSON
 * reply. Each task may be executed once, and cancel() acts only after execute() has created the
 * call. The copy helpers all go through copyFile, which checks its arguments and hands off to
 * copyStream; the async variants run copyFile on a ThreadUtils worker and post the boolean result
 * back to the main thread.
 */
package com.duowan.bi.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.duowan.bi.BiApplication;
import com.duowan.bi.R;
import com.duowan.bi.entity.DownloadResult;
import com.duowan.bi.entity.ImageUploadResult;
import com.duowan.bi.net.ErrorCallback;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.ThreadUtils;
import com.google.gson.Gson;
import com.dralavo.commonutil.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MediaFileUtils {

	/**
	 * Receives download events; onStart, onSuccess2 and onFailure are posted to the main handler,
	 * while onProgress is called directly on the thread running the download.
	 */
	public interface DownloadCallback {

		public void onStart(String path);

		public void onSuccess2(String path);

		public void onFailure(String error);

		public void onProgress(int progress);
	}

	public static class DownloadTask {

		private Object tag;
		private String url;
		private String savePath;
		private DownloadCallback listener;
		/**
		 * Set once under the task's monitor by execute(), so a second execute() throws instead of
		 * downloading again.
		 */
		private boolean executed;
		/**
		 * Assigned only inside doDownload, so cancel() before the request is built has nothing to
		 * cancel.
		 */
		private Call call;

		public DownloadTask(Object tag, String url, String path, DownloadCallback listener) {
			this.url = url;
			this.tag = tag;
			savePath = path;
			this.listener = listener;
		}

		public void cancel() {
			Call call2 = call;
			if (call2 != null) {
				call2.cancel();
			}
		}

		/**
		 * The check-and-set is synchronized so two concurrent callers cannot both pass; doDownload
		 * itself does no such check.
		 */
		public DownloadResult execute() {
			synchronized (this) {
				if (executed) {
					throw new IllegalStateException("已经执行过");
				}
				executed = true;
			}
			return doDownload();
		}

		/**
		 * Blocks the calling thread for the whole transfer and never throws: failures end up in
		 * the returned result's exception field and in onFailure.
		 */
		final DownloadResult doDownload() {
			BiApplication.getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.onStart(savePath);
					}
				}
			});
			DownloadResult getObj = null;
			Exception excep = null;
			// Set only when savePath is given, and appended to the failure message so a write
			// problem can be told apart from a network one.
			boolean canWrite = false;

			try {
				Request.Builder requestBuilder = new Request.Builder();
				if (tag != null) {
					requestBuilder.tag(tag);
				}
				Request request = requestBuilder.addHeader("Dw-Ua", CommonUtils.getClientVersionTag()).url(url).addHeader("Content-Type", "application/octet-stream").build();
				call = NetInfoManager.getHttpClient().newCall(request);
				Response response = call.execute();
				String defaultExt = ".tmp";
				File tmpdir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
				File file = null;

				//取文件后缀
				String tmp;
				String ext = null;
				// The last '.' before the query is taken. Only candidates shorter than 10
				// characters and containing no '/' are kept; otherwise the Content-Type, then
				// ".tmp", decides the extension.
				int to = url.indexOf("?");
				to = to == -1 ? url.length() : to;
				int begin = url.lastIndexOf('.', to);
				if (begin != -1) {
					tmp = url.substring(begin, to);
					//后缀不应该超过10个字母	比如.bmp.jpgtest等
					if (tmp.length() < 10 && tmp.indexOf('/') == -1) {
						ext = tmp;
					}
				}

				// A non-success response throws nothing, so the caller sees a DownloadResult whose
				// res is false and whose exception is null; the listener gets onFailure.
				if (response.isSuccessful()) {
					// Falls back to 1 when the Content-Length header is missing or not a number,
					// and progress is c * 100 / length.
					long length = 1;

					InputStream in = response.body().byteStream();
					try {
						length = Long.parseLong(response.header("Content-Length", "1"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(ext)) {
						//获取扩展名
						ext = MimeTypeUtils.getExtension(response.header("Content-Type"));
					}
					if (TextUtils.isEmpty(ext)) {
						ext = defaultExt;
					}

					//写入文件
					if (TextUtils.isEmpty(savePath)) {
						file = new File(tmpdir, "dl_" + System.currentTimeMillis() + ext);
					} else {
						file = new File(savePath + ".temp");
						file.createNewFile();
						canWrite = file.canWrite();
					}
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];

					long c = 0;
					int n = 0;
					while ((n = in.read(buffer)) != -1) {
						c += n;
						out.write(buffer, 0, n);
						if (listener != null) {
							listener.onProgress((int) (c * 100 / length));
						}
					}

					// Streams are closed before the rename so the finished temp file is fully
					// flushed when it is moved.
					closeQuietly(out);
					closeQuietly(in);
					getObj = new DownloadResult();
					if (!TextUtils.isEmpty(savePath)) {
						File saveFile = new File(savePath);
						// The rename result is not checked; the returned file is savePath either
						// way.
						file.renameTo(saveFile);
						getObj.file = saveFile;
					} else {
						getObj.file = file;
					}
					getObj.res = true;
					final File finished = getObj.file;
					BiApplication.getMainHandler().post(new Runnable() {

						@Override
						public void run() {
							if (listener != null) {
								listener.onSuccess2(finished.getAbsolutePath());
							}
						}
					});
				} else {
					final int code = response.code();
					BiApplication.getMainHandler().post(new Runnable() {

						@Override
						public void run() {
							if (listener != null) {
								listener.onFailure("http status " + code);
							}
						}
					});
				}
			} catch (Exception e) {
				// Any failure, including one mid-write, lands here; a partly written temp file is
				// left in place.
				LogUtil.logDebug(e.toString());
				excep = e;
				final Exception failure = e;
				final boolean canWrite2 = canWrite;
				BiApplication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onFailure(failure.toString() + ", file canWrite:" + canWrite2);
						}
					}
				});
			}

			// A non-success response leaves getObj null, so this builds an empty result whose res
			// stays unset.
			if (getObj == null) {
				getObj = new DownloadResult();
			}
			getObj.exception = excep;
			return getObj;
		}
	}

	public static class UploadTask {
		private String uploadUrl = "http://fileupload.service.example/fileupload";

		private Object tag;
		private File file;
		private String filePath;
		private boolean executed;
		private Call call;

		/**
		 * filePath is cached from the file so equals can compare tasks by path even when file is
		 * null.
		 */
		public UploadTask(Object tag, File file, String uploadUrl) {
			this.file = file;
			this.tag = tag;
			this.uploadUrl = uploadUrl;
			if (file != null) {
				filePath = file.getAbsolutePath();
			}
		}

		public void cancel() {
			Call call2 = call;
			if (call2 != null) {
				call2.cancel();
			}
		}

		public ImageUploadResult execute() {
			synchronized (this) {
				if (executed) {
					throw new IllegalStateException("已经执行过");
				}
				executed = true;
			}
			return doUpload();
		}

		/**
		 * Blocks until the server replies; the result counts as successful only if the body parses
		 * to an ImageUploadResult with a non-empty pic.
		 */
		final ImageUploadResult doUpload() {
			ImageUploadResult getObj = null;
			Exception excep = null;
			try {
				RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
				RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("upload", file.getName(), fileBody).build();
				// The stored URL is passed through UploadResourceUtil.resolveUploadUrl before use,
				// so the request goes to the resolved value.
				String uu = UploadResourceUtil.resolveUploadUrl(uploadUrl);
				Request.Builder requestBuilder = new Request.Builder();
				if (tag != null) {
					requestBuilder.tag(tag);
				}
				Request request = requestBuilder.addHeader("Dw-Ua", CommonUtils.getClientVersionTag()).url(uu).post(requestBody).build();
				call = NetInfoManager.getHttpClient().newCall(request);
				Response response = call.execute();
				if (response.isSuccessful()) {
					String body = response.body().string();
					getObj = new Gson().fromJson(body, ImageUploadResult.class);
					if (getObj != null && !TextUtils.isEmpty(getObj.pic)) {
						getObj.res = true;
					}
				}
			} catch (Exception e) {
				excep = e;
			}

			// Reached on a non-success status, a null parse, or an exception; ret is set to -1 for
			// these.
			if (getObj == null) {
				getObj = new ImageUploadResult();
				getObj.ret = -1;
			}
			getObj.exception = excep;
			return getObj;
		}

		public String getFilePath() {
			return filePath;
		}

		@Override
		public boolean equals(Object o) {
			// Two tasks with null paths count as equal; otherwise paths must match exactly.
			if (o instanceof UploadTask) {
				UploadTask obj = (UploadTask) o;
				if (filePath == null && obj.filePath == null) {
					return true;
				} else {
					return filePath != null && filePath.equals(obj.filePath);
				}
			}
			return false;
		}
	}

	/**
	 * copyFile runs on a ThreadUtils worker and the boolean outcome is delivered to callback on
	 * the main thread.
	 */
	public static void copyFileAsync(final File src, final File dst, final ThreadUtils.Callback1<Boolean> callback) {
		ThreadUtils.submitTask(new Runnable() {
			@Override
			public void run() {
				final boolean copied = copyFile(src, dst);
				ThreadUtils.postToMainThread(callback, copied);
			}
		});
	}

	public static UploadTask newUploadTask(Object tag, File file, String url) {
		return new UploadTask(tag, file, url);
	}

	public static DownloadTask newDownloadTask(Object tag, String url) {
		return newDownloadTask(tag, url, null, null);
	}

	public static DownloadTask newDownloadTask(Object tag, String url, String path, DownloadCallback callback) {
		return new DownloadTask(tag, url, path, callback);
	}

	/**
	 * 复制到素材目录，回调码：0 成功，1 无SD卡，2 无法写入，3 复制失败，4 异常
	 */
	public static void saveFileToMaterialCache(final File src, String namePrefix, boolean isGif, final ThreadUtils.Callback3<Boolean, Integer, String> callback) {
		// Without a usable material directory the callback gets code 1; if it exists but is not
		// writable, code 2.
		File toDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.MATERIAL);
		Boolean failed = false;
		if (toDir != null && toDir.exists()) {
			if (!toDir.canWrite()) {
				ThreadUtils.postToMainThread(callback, failed, 2, "当前SD卡无法写入数据");
				return;
			}
			// The extension comes from the source name; isGif forces ".gif" and ".bak" is turned
			// into ".jpg", so prefix "emo" with source "a.bak" gives "emo_<millis>.jpg".
			String ext = UrlStringUtils.getFileExtension(UrlStringUtils.getFileName(src.getAbsolutePath()));
			if (isGif) {
				ext = ".gif";
			} else if (".bak".equals(ext)) {
				ext = ".jpg";
			}
			String fileName = (namePrefix == null ? "" : namePrefix) + "_" + System.currentTimeMillis() + ext;
			final File dest = new File(toDir, fileName);
			LogUtil.logDebug(dest.getAbsolutePath());
			ThreadUtils.submitTask(new Runnable() {
				@Override
				public void run() {
					try {
						if (copyFile(src, dest)) {
							ThreadUtils.postToMainThread(callback, true, 0, "成功");
							// The media scan runs after the success callback has been posted,
							// still on the worker thread.
							scanMediaFile(AppUtils.getApplication(), dest);
						} else {
							ThreadUtils.postToMainThread(callback, false, 3, "成功");
						}
					} catch (Exception e) {
						ThreadUtils.postToMainThread(callback, false, 4, e.getMessage());
					}
				}
			});
			return;
		}
		ThreadUtils.postToMainThread(callback, failed, 1, "请检查是否有SD卡");
	}

	/**
	 * The selection has one placeholder, so filePaths supplies a single path matched against the
	 * _data column; returns the number of rows deleted.
	 */
	private static int deleteMediaImages(Context ctx, String[] filePaths) {
		ContentResolver mContentResolver = ctx.getContentResolver();
		int res = mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", filePaths);
		return res;
	}

	public static int deleteMediaImages(String[] filePaths) {
		return deleteMediaImages(AppUtils.getApplication(), filePaths);
	}

	/**
	 * Throws if the file is missing; otherwise inserts a media row and also broadcasts a scan
	 * request for the same file.
	 */
	public static void insertMediaRecord(Context ctx, File file) {
		if (!file.exists()) {
			throw new RuntimeException("File NOT exist! " + file.getAbsolutePath());
		}
		ContentResolver mContentResolver = ctx.getContentResolver();
		// 判断是图片还是视频，video是video/*
		String extStr = file.getName().endsWith(".mp4") ? "video/*" : "image/*";
		if (mContentResolver != null) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.TITLE, file.getName());
			values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
			values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
			values.put(MediaStore.Video.Media.SIZE, file.length());
			values.put(MediaStore.Video.Media.MIME_TYPE, extStr);
			mContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}

		//发送广播，通知新增的资源
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		ctx.sendBroadcast(intent);
	}

	/**
	 * Sums file lengths depth-first; an unreadable directory, where listFiles returns null, adds
	 * 0.
	 */
	private static long computeDirSize(File dir) throws Exception {
		long size = 0;
		if (dir != null && dir.listFiles() != null) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// 判断是否为文件夹
				if (files[i].isDirectory()) {
					size = size + computeDirSize(files[i]);
				} else {
					size = size + getFileSize(files[i]);
				}
			}
		}

		return size;
	}

	public static boolean copyFile(File source, File dest) {
		try {
			if (source == null) {
				throw new NullPointerException("Source must not be null");
			}
			if (dest == null) {
				throw new NullPointerException("Destination must not be null");
			}
			if (source.exists() == false) {
				throw new FileNotFoundException("Source '" + source + "' does not exist");
			}
			if (source.isDirectory()) {
				throw new IOException("Source '" + source + "' exists but is a directory");
			}
			if (source.getCanonicalPath().equals(dest.getCanonicalPath())) {
				throw new IOException("Source '" + source + "' and destination '" + dest + "' are the same");
			}
			File parentFile = dest.getParentFile();
			if (parentFile != null) {
				// mkdirs returns false when the directory already exists, so the isDirectory check
				// keeps that case from failing.
				if (!parentFile.mkdirs() && !parentFile.isDirectory()) {
					throw new IOException("Destination '" + parentFile + "' directory cannot be created");
				}
			}
			if (dest.exists() && dest.canWrite() == false) {
				throw new IOException("Destination '" + dest + "' exists but is read-only");
			}
			// Every check above throws into the catch below, so callers only see true or false and
			// the cause is printed.
			copyStream(source, dest, true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Broadcasts a scan for the file, then on API 19 and up asks MediaScannerConnection to scan
	 * the parent directory, and below that sends a mount broadcast for it; any Throwable is
	 * swallowed.
	 */
	public static void scanMediaFile(Context ctx, File file) {
		try {
			File dir = file.getParentFile();
			ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			if (Build.VERSION.SDK_INT >= 19) {
				String[] paths = new String[] { dir.getAbsolutePath() };
				MediaScannerConnection.scanFile(ctx, paths, null, null);
			} else {
				ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(dir)));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定路径的文件
	 * 
	 * @param file 要删除的文件
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(File file) {
		// When a plain delete fails and the file is still there, it is renamed to its path plus
		// the current millis and that copy is deleted; the result reflects the last delete
		// attempted.
		boolean res = false;
		if (file.exists()) {
			res = file.delete();
		}
		if (!res && file.isFile() && file.exists()) {
			File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
			file.renameTo(to);
			res = to.delete();
		}
		return res;
	}

	/**
	 * Children are removed first because File.delete does not remove a non-empty directory.
	 */
	public static void deleteRecursively(File f) {
		if (f.exists()) {
			if (f.isFile()) {
				deleteFile(f);
			} else if (f.isDirectory()) {
				File[] childFile = f.listFiles();
				for (int index = 0; index < childFile.length; index++) {
					File child = childFile[index];
					deleteRecursively(child);
				}
				f.delete();
			}
		}
	}

	/**
	 * A file is deleted once its age, now minus lastModified, is at least duration milliseconds;
	 * with duration 0 every file goes.
	 */
	public static void deleteExpiredFiles(File f, long duration) {
		if (f.exists()) {
			if (f.isFile()) {
				long lm = f.lastModified();
				long cur = System.currentTimeMillis();
				if (cur - lm - duration >= 0) {
					// duration毫秒后覆盖的文件，直接删除
					deleteFile(f);
				}
			} else if (f.isDirectory()) {
				File[] childFile = f.listFiles();
				for (int index = 0; index < childFile.length; index++) {
					File child = childFile[index];
					deleteExpiredFiles(child, duration);
				}
				// The directory delete succeeds only if every child was removed.
				f.delete();
			}
		}
	}

	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file != null && file.exists()) {
			size = file.length();
		}
		return size;
	}

	/**
	 * Dispatches on directory vs file; any error is printed and the size found so far, usually 0,
	 * is returned.
	 */
	public static long getPathSize(String path) {
		File file = new File(path);
		long size = 0;
		try {
			if (file.isDirectory()) {
				size = computeDirSize(file);
			} else {
				size = getFileSize(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;
	}

	/**
	 * Values under 1 GiB are shown in MB with one decimal and a floor of "0.1MB": 524288 bytes
	 * gives "0.5MB", 50000 gives "0.1MB", and 2147483648 gives "2.0GB".
	 */
	public static String formatSize(long value) {
		DecimalFormat df = new DecimalFormat("#0.0");
		String size = null;
		if (value == 0) {
			size = "0M";
		} else if (value < (1024 * 1024 * 1024)) {
			double megabytes = (value * 1.0) / (1024 * 1024);
			if (megabytes < 0.1) {
				size = "0.1MB";
			} else {
				size = df.format(megabytes) + "MB";
			}
		} else {
			size = df.format((value * 1.0) / (1024 * 1024 * 1024)) + "GB";
		}
		return size;
	}

	/**
	 * Copies the picture into the material cache as "<millis>.png" off the main thread, then asks
	 * the media scanner to index it; every failure path shows the same error toast.
	 */
	public static void saveImageToMaterial(final Context context, File picFile) {
		if (context == null || picFile == null || !picFile.exists()) {
			ToastHelper.showError(R.string.str_save_fail);
			return;
		}
		try {
			final File toDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.MATERIAL);
			if (toDir == null || !toDir.exists() || !toDir.isDirectory()) {
				ToastHelper.showError(R.string.str_save_fail);
				return;
			}

			File file = new File(toDir, System.currentTimeMillis() + ".png");
			final File finalFile = file;
			MediaFileUtils.copyFileAsync(picFile, file, new ThreadUtils.Callback1<Boolean>() {
				@Override
				public void accept(Boolean aBoolean) {
					if (aBoolean) {
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(finalFile)));
						if (Build.VERSION.SDK_INT >= 19) {
							String[] paths = new String[] { toDir.getAbsolutePath() };
							MediaScannerConnection.scanFile(AppUtils.getApplication(), paths, null, null);
						} else {
							context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(toDir)));
						}
					} else {
						ToastHelper.showError(R.string.str_save_fail);
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
			ToastHelper.showError(R.string.str_save_fail);
		}
	}

	/**
	 * 计算SD剩余卡空间大小
	 * @return 剩余空间（MB），未挂载时为-1
	 */
	public static long getAvailableSdSize() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSizeLong();
			long availableBlocks = stat.getAvailableBlocksLong();
			// Example: 4096-byte blocks times 262144 free blocks is 1 GiB, which returns 1024.
			return (blockSize * availableBlocks / 1024 / 1024);//兆
		}else {
			return -1;
		}
	}

	/**
	 * android7.0文件安全机制之FileProvider
	 */
	public static Uri getFileUri(Context context, String filePath) {
		// Returns null for a null or missing path; on API 24 and up the URI comes from
		// FileProvider using the authority in R.string.file_provider, below that it is a file URI.
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if(!file.exists()) return null;
		
		Uri applyUri = Uri.fromFile(new File(filePath));
		if (Build.VERSION.SDK_INT >= 24) {
			String pkgname = context.getResources().getString(R.string.file_provider);
			applyUri = FileProvider.getUriForFile(context, pkgname, new File(filePath));
		}
		return applyUri;
	}

	/**
	 * Only IOException from close is swallowed; a null argument is a no-op.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	/**
	 * Copies through FileChannel.transferFrom in chunks of at most 30 MB, so a 70 MB file moves as
	 * 30, 30 and 10 MB, advancing pos by the bytes each call reports.
	 */
	private static void copyStream(File source, File dest, boolean preserveDate) throws IOException {
		if (dest.exists() && dest.isDirectory()) {
			throw new IOException("Destination '" + dest + "' exists but is a directory");
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel input = null;
		FileChannel output = null;
		try {
			fis = new FileInputStream(source);
			fos = new FileOutputStream(dest);
			input = fis.getChannel();
			output = fos.getChannel();
			long size = input.size();
			long pos = 0;
			long count = 0;
			while (pos < size) {
				count = size - pos > 30 * 1024 * 1024 ? 30 * 1024 * 1024 : size - pos;
				pos += output.transferFrom(input, pos, count);
			}
		} finally {
			closeQuietly(output);
			closeQuietly(fos);
			closeQuietly(input);
			closeQuietly(fis);
		}

		// Compares lengths after the channels are closed and throws on a short copy, which
		// copyFile turns into false.
		if (source.length() != dest.length()) {
			throw new IOException("Failed to copy full contents from '" + source + "' to '" + dest + "'");
		}
		if (preserveDate) {
			dest.setLastModified(source.lastModified());
		}
	}

	/**
	 * 保存到相册
	 * @param file   文件
	 * @param exec  后缀名,比如:".jpg"
	 *  @param callback 回调
	 */
	public static void saveToAlbum(final Context context, final File file, String exec, final ErrorCallback callback) {
		// Copies into DCIM/Camera as name + "_bak" + exec, so "x.jpg" with ".jpg" becomes
		// "x.jpg_bak.jpg"; the outcome goes through onError with 1 for saved and 0 for failure.
		try {
			// 将图片保存到相册
			File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (sdcard == null || !sdcard.exists()) {
				 ToastHelper.showError("保存失败，请检查是否有SD卡");
				return;
			}

			// 文件夹
			File dir = new File(sdcard, "Camera");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			final File picFile = new File(dir, file.getName() + "_bak" + exec);
			copyFileAsync(file, picFile, new ThreadUtils.Callback1<Boolean>() {

				@Override

				public void accept(Boolean result) {
					if (!result) {
						callback.onError(0, "保存失败，请检查是否有SD卡");
					} else {
						// 扫描单个媒体文件以使其在媒体库中可用。
						scanMediaFile(context, picFile);
						callback.onError(1, "已保存到相册");
					}
				}
			});
		} catch (Exception e) {
			callback.onError(0, "保存图片失败");
		}
	}
	
	/** see, android.media.MediaScannerConnection.scanFile */
	public static void scanMediaFiles(Context ctx, String[] paths) {
		// Does nothing below API 19; failures are printed and swallowed.
		try {
			if (Build.VERSION.SDK_INT >= 19) {
				MediaScannerConnection.scanFile(ctx, paths, null, null);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
