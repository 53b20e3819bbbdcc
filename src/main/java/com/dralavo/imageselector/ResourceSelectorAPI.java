/*
 * The class holds static state that the builder and the result reader share. The factory methods
 * store the application context. launch() stores the remaining pick count and the filters just
 * before it starts anything, so getSelectedResults and the selector screen both read what the last
 * launch set. Picks made on the selector screen come back as they are. Results from the camera or
 * another app are first turned into files, then checked against the same filters and count. Until
 * a builder has been made in the process there is no context, and every result reads as null.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry to pick local pictures or videos: a builder opens the app's selector screen
 * (ResourceSelectorActivity) or the camera for an activity or a fragment, and getSelectedResults
 * turns the returned result into local files. Picked content that is not a plain file (the camera's,
 * or another app's) is copied into the app's cache folder first.
 */
public class ResourceSelectorAPI {
    /**
     * Used when setRequestCode is never called; the caller compares it in its own
     * onActivityResult.
     */
    public static final int DEFAULT_REQUEST_CODE = 10086;

    /** Select type: 1 pictures, 2 videos, 3 both. */
    public static final int TYPE_PIC = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_ALL = 3;

    /**
     * Set only by the two factory methods and used by every result step to reach the content
     * resolver and cache folder, so it stays null until one of them runs.
     */
    private static Context appContext;
    // What the last opened picker was asked for; the result is checked against it.
    private static int pickMaxCount = Integer.MAX_VALUE;
    /**
     * Package-visible so ResourceSelectorActivity can read the same filters in onCreate; null
     * means no filter applies.
     */
    static SelectableFilter[] pickFilters;

    public static Builder newBuilderForActivity(Activity activity) {
        // The application context is kept instead of the activity, so this static field does not
        // hold on to the screen.
        appContext = activity.getApplicationContext();
        return new Builder(activity, null);
    }

    public static Builder newBuilderForFragment(Fragment fragment) {
        appContext = fragment.requireContext().getApplicationContext();
        return new Builder(null, fragment);
    }

    /**
     * The picked files, or null when the pick was cancelled or gave nothing.
     */
    public static ArrayList<LocalResource> getSelectedResults(int resultCode, Intent data) {
        // Any one of these gives null: a cancelled or failed pick, no result intent, or no context
        // because no builder was made.
        if (resultCode != Activity.RESULT_OK || data == null || appContext == null) {
            return null;
        }
        // Only ResourceSelectorActivity.finishWith sets this extra; camera results and other apps'
        // results arrive without it.
        @SuppressWarnings("unchecked")
        ArrayList<LocalResource> picked = (ArrayList<LocalResource>) data.getSerializableExtra(ResourceSelectorActivity.EXTRA_RESULT);
        if (picked != null) {
            // the selector's picks, already checked by the filters and the count
            return picked.isEmpty() ? null : picked;
        }
        // The other forms are tried in order (several URIs in the clip data, else one data URI,
        // else a camera bitmap), and only the first form present is read.
        ArrayList<LocalResource> results = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                // Each item is resolved on its own, and an item that cannot become a file is left
                // out without failing the rest.
                addResult(results, clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            addResult(results, data.getData());
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // The camera without an output file hands back its picture as a bitmap.
            File file = new File(cacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 95, out);
                results.add(LocalResource.createImageTypeLocalResource(file));
            } catch (Exception e) {
                return null;
            }
        }
        // The count and filters are applied only here, to results that did not pass through the
        // selector screen.
        return results.isEmpty() ? null : applyLimits(results);
    }

    /** Keeps the picks that the filters accept, up to the count the picker was opened with. */
    private static ArrayList<LocalResource> applyLimits(ArrayList<LocalResource> picked) {
        ArrayList<LocalResource> kept = new ArrayList<>();
        for (LocalResource res : picked) {
            // Example: with pickMaxCount 2 and four URIs whose first a filter rejects, the second
            // and third are kept and the loop stops before the fourth.
            if (kept.size() >= pickMaxCount) {
                break;
            }
            boolean ok = true;
            if (pickFilters != null) {
                for (SelectableFilter filter : pickFilters) {
                    // Each filter sees the picks kept so far, so it can judge a resource against
                    // the earlier ones; a null entry in the array is skipped.
                    if (filter != null && !filter.selectable(appContext, kept, res)) {
                        ok = false;
                        break;
                    }
                }
            }
            if (ok) {
                kept.add(res);
            }
        }
        // Returns null, not an empty list, when every pick was rejected, which matches how
        // getSelectedResults reports nothing.
        return kept.isEmpty() ? null : kept;
    }

    private static void addResult(List<LocalResource> results, Uri uri) {
        if (uri == null) {
            return;
        }
        // The MIME type is asked from the original URI before any copy is made; it may be null.
        String mime = appContext.getContentResolver().getType(uri);
        // A file URI is used in place; any other scheme, such as content, is copied into the cache
        // so the result always has a file path.
        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : copyToCache(uri);
        // A failed copy, or a file path that no longer exists, drops only this URI.
        if (file == null || !file.exists()) {
            return;
        }
        // Only a MIME type starting with "video" makes a video; a null or any other type counts as
        // a picture.
        int type = mime != null && mime.startsWith("video") ? LocalResource.TYPE_VIDEO : LocalResource.TYPE_PIC;
        // lastModified is in milliseconds, so dividing by 1000 gives seconds; for example, 5432
        // becomes 5.
        results.add(new LocalResource(type, file.getAbsolutePath(), file.length(), file.lastModified() / 1000, 0,
                mime));
    }

    private static File copyToCache(Uri uri) {
        // This name is used when the provider gives no display name.
        String name = "pick_" + System.currentTimeMillis();
        try (Cursor cursor = appContext.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // The display name keeps the source's name and any extension, and the timestamp in
                // front keeps two picks with the same name apart; for example, photo.jpg becomes
                // <millis>_photo.jpg.
                name = System.currentTimeMillis() + "_" + cursor.getString(0);
            }
        } catch (Exception ignored) {
            // the generated name is kept
        }
        File file = new File(cacheDir(), name);
        // Both streams are closed on every path, and any open, read or write error returns null.
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KiB chunks until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One subfolder of the app cache, made on first use, holds every copy and camera picture; the
     * system can clear this cache directory.
     */
    private static File cacheDir() {
        File dir = new File(appContext.getCacheDir(), "resource_selector");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Collects options through chained setters, and the last call to a setter wins. Nothing is
     * read until start, startCamera or startTransparentMode2 runs.
     */
    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private Class<? extends ImageLoader> imageLoader;
        /**
         * The defaults give a single-picture pick in a 4-column grid, with no camera button, no
         * preview and no crop.
         */
        private int selectType = TYPE_PIC;
        private boolean multiSelect = false;
        /**
         * Used only in multi mode; otherwise the screen and the result count are both fixed at 1.
         */
        private int maxCount = 1;
        private boolean showCamera = false;
        private int spanCount = 4;
        private boolean previewEnabled = false;
        private int requestCode = DEFAULT_REQUEST_CODE;
        /**
         * Resources shown as already picked. In multi mode their number is taken off maxCount for
         * picks that return through getSelectedResults' own checks.
         */
        private ArrayList<LocalResource> selectedResources;
        private SelectableFilter[] filters;
        /**
         * The crop fields stay 0 unless set, and launchPick treats 0 as no crop.
         */
        private int cropAspectX;
        private int cropAspectY;
        private int cropOutputFormat;
        private String cropInputImagePath;

        Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        /** How the selector shows thumbnails. */
        public Builder setImageLoader(Class<? extends ImageLoader> imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setSelectType(int selectType) {
            this.selectType = selectType;
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        /** 0 picks one resource, 1 several. */
        public Builder setSelectMode(int selectMode) {
            // Any value other than 1, including 0, gives single mode.
            return setMultiSelect(selectMode == 1);
        }

        /** Whether pictures are listed (beside videos when the select type names them). */
        public Builder setShowImage(boolean showImage) {
            // TYPE_PIC is bit 1. Turning it on for TYPE_VIDEO (2) gives 3 (TYPE_ALL), turning it
            // off for TYPE_ALL gives 2, and turning it off for TYPE_PIC leaves 0.
            selectType = showImage ? selectType | TYPE_PIC : selectType & ~TYPE_PIC;
            return this;
        }

        /** Columns of the selector's grid. */
        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        /** A long press on a picture shows it whole. */
        public Builder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setSelectedResources(ArrayList<LocalResource> selectedResources) {
            this.selectedResources = selectedResources;
            return this;
        }

        public Builder setFilters(SelectableFilter[] filters) {
            this.filters = filters;
            return this;
        }

        /** The same as setSelectedResources, under the name some callers use. */
        public Builder setSelectedList(ArrayList<LocalResource> selectedResources) {
            return setSelectedResources(selectedResources);
        }

        /** The same as setFilters, under the name some callers use. */
        public Builder setSelectableFilters(SelectableFilter... filters) {
            // The varargs reach setFilters as one array, and an empty call stores an empty array.
            return setFilters(filters);
        }

        /** Crops the picked picture to x:y (largest centred area); 0 or less leaves it uncropped. */
        public Builder setCropAspect(int x, int y) {
            this.cropAspectX = x;
            this.cropAspectY = y;
            return this;
        }

        /** Format of the cropped picture: 1 PNG, 2 JPEG, 3 WEBP. */
        public Builder setCropOutputFormat(int format) {
            this.cropOutputFormat = format;
            return this;
        }

        /** The picture that startTransparentMode2 crops. */
        public Builder setCropInputImagePath(String path) {
            this.cropInputImagePath = path;
            return this;
        }

        /**
         * Crops the input picture without showing a screen; the cropped file comes back to
         * onActivityResult with the request code, read by getSelectedResults.
         */
        public void startTransparentMode2() {
            // No pick intent is wrapped here, since the crop screen gets the path instead. The
            // call still goes through launch, so it also replaces the remembered count and
            // filters.
            launch(ImageCropActivity.newIntent(context(), null, cropInputImagePath, cropAspectX, cropAspectY,
                    cropOutputFormat));
        }

        /**
         * Opens the selector; the result comes back to onActivityResult with the request code,
         * cropped first when a crop aspect is set.
         */
        public void start() {
            // The screen receives the full maxCount together with the preselected list; only the
            // count used by getSelectedResults has the preselected resources taken off.
            Intent intent = new Intent(context(), ResourceSelectorActivity.class)
                    .putExtra(ResourceSelectorActivity.EXTRA_SELECT_TYPE, selectType)
                    .putExtra(ResourceSelectorActivity.EXTRA_MULTI, multiSelect)
                    .putExtra(ResourceSelectorActivity.EXTRA_MAX, multiSelect ? maxCount : 1)
                    .putExtra(ResourceSelectorActivity.EXTRA_SPAN, spanCount)
                    .putExtra(ResourceSelectorActivity.EXTRA_CAMERA, showCamera)
                    .putExtra(ResourceSelectorActivity.EXTRA_PREVIEW, previewEnabled)
                    .putExtra(ResourceSelectorActivity.EXTRA_LOADER, imageLoader)
                    .putExtra(ResourceSelectorActivity.EXTRA_SELECTED, selectedResources);
            launchPick(intent);
        }

        /**
         * Takes a picture with the camera; the result comes back like a pick of one picture, cropped
         * first when a crop aspect is set.
         */
        public void startCamera() {
            // No output URI is given, so the camera returns a bitmap in the "data" extra, which
            // getSelectedResults saves as a JPEG.
            launchPick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        }

        private void launchPick(Intent pick) {
            // Both sides must be positive. For example, 1:1 wraps the pick in the crop screen,
            // while 0:1 or 4:0 launches the pick directly.
            if (cropAspectX > 0 && cropAspectY > 0) {
                launch(ImageCropActivity.newIntent(context(), pick, null, cropAspectX, cropAspectY,
                        cropOutputFormat));
            } else {
                launch(pick);
            }
        }

        private Context context() {
            // A builder made for a fragment always uses the fragment's context; requireContext
            // throws if the fragment is not attached.
            return fragment != null ? fragment.requireContext() : activity;
        }

        private void launch(Intent intent) {
            // Example: multi mode with maxCount 9 and 3 preselected allows 6 picks; with 9 or more
            // preselected, max keeps it at 1; single mode is always 1.
            pickMaxCount = multiSelect ? Math.max(1, maxCount - (selectedResources == null ? 0 : selectedResources.size())) : 1;
            // Stored just before the start, so the selector's onCreate and getSelectedResults see
            // this launch's filters and not those of an earlier one.
            pickFilters = filters;
            // Starting from the fragment sends the result to the fragment's onActivityResult
            // instead of the activity's.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
