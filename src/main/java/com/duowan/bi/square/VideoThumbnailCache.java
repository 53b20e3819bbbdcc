/*
 * Memory cache of video thumbnail bitmaps keyed by file path, filled lazily. load either shows a
 * cached bitmap at once or starts an AsyncTask that builds a mini thumbnail off the main thread,
 * caches it, and sets it on the view if the view is still tagged with that path. Callers must tag
 * the view with the path before calling load, because onPostExecute compares the result against
 * the tag. put keeps the first bitmap stored for a path.
 */
package com.duowan.bi.square;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;

import com.facebook.drawee.view.SimpleDraweeView;

public class VideoThumbnailCache {
    private LruCache<String, Bitmap> bitmapCache;// 保存Bitmap类型图片的缓存

    public VideoThumbnailCache() {
        // maxMemory is in bytes and is clamped to the int range before the cast; the cache gets an
        // eighth of it, e.g. a 256 MB heap gives 32 MB, measured by each bitmap's byte count.
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void put(String path, Bitmap bmp) {
        if (get(path) == null) {
            bitmapCache.put(path, bmp);
        }
    }

    public Bitmap get(String path) {
        return bitmapCache.get(path);
    }

    public void load(String path, SimpleDraweeView imageView) {
        if (get(path) == null) {
            new LoadThumbnailTask(imageView, path).execute(path);
        }else {
            imageView.setImageBitmap(get(path));
        }
    }

    class LoadThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        private SimpleDraweeView view;
        private String key;

        public LoadThumbnailTask(SimpleDraweeView view, String key) {
            this.view = view;
            this.key = key;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
                    params[0], MediaStore.Images.Thumbnails.MINI_KIND);
            if (VideoThumbnailCache.this.get(params[0]) == null && bitmap != null) {
                put(key, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (view.getTag().equals(key)) {
                view.setImageBitmap(bitmap);
            }
        }
    }

}
