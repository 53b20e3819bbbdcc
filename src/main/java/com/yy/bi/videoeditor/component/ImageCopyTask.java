/*
 * Runs off the main thread to write each picked image into the template resource folder, one
 * destination per multiPath entry of the input bean, paired by index with the display resources.
 * Where the picked file's extension differs from the entry's, the entry path is rewritten and the
 * old and new names are collected so the handler's .ofeffect files can be updated. An image
 * already written for an equal uri and size is copied instead of decoded again. A sidecar .exif
 * record is refreshed when one exists, and a ReportTask is then posted to the main thread to
 * report timing and pass the component on.
 */
package com.yy.bi.videoeditor.component;

import android.net.Uri;
import android.text.TextUtils;

import com.bi.baseapi.media.UriResource;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.ImageExifUtils;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImageCopyTask implements Runnable {

    final InputMultiImageHandler handler;
    final InputBean inputBean;
    /**
     * Picked resources, each cast to UriResource; entry i uses element i.
     */
    final List uris;
    final ComponentCallback callback;
    final InputMultiImageComponent component;
    /**
     * Time process() started; ReportTask uses it to compute the elapsed time.
     */
    final long startTime;

    ImageCopyTask(InputMultiImageHandler handler, InputBean inputBean, List uris, ComponentCallback callback, InputMultiImageComponent component, long startTime) {
        this.handler = handler;
        this.inputBean = inputBean;
        this.uris = uris;
        this.callback = callback;
        this.component = component;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        List<String> originalImageNames = new ArrayList<>();
        List<String> relativedImageNames = new ArrayList<>();

        // Marks which entries were written successfully; only those may serve as copy sources for
        // later duplicates.
        List<Boolean> fileIndex = new ArrayList<>(inputBean.multiPath.size());
        for (int i = 0; i < inputBean.multiPath.size(); i++) {
            fileIndex.add(false);
        }

        for (int i = 0; i < inputBean.multiPath.size(); i++) {//Input Path
            // Entries beyond the picked resources are left untouched, so the modulo below always
            // yields i.
            if (i >= uris.size()) {
                continue;
            }
            InputMultiBean inputMultiBean = inputBean.getMultiPath().get(i);
            Uri uri = ((UriResource) uris.get((i % uris.size()))).getUri();
            File toFile = new File(VideoEditOptions.getResAbsolutePath(handler.basePath, inputMultiBean.path));
            StorageUtils.ensureDir(toFile.getParent());
            // Sidecar path is taken from the destination before any extension rename below.
            File exifFile = new File(toFile.getPath() + ".exif");

            String uriExtension = InputMultiImageHandler.getExtension(uri.getPath());
            // Without an extension in the picked path the entry is skipped and no file is written
            // for it.
            if (uriExtension == null) {
                continue;
            }
            String pathExtension = InputMultiImageHandler.getExtension(inputMultiBean.path);
            if (pathExtension != null && !uriExtension.equals(pathExtension)) {
                originalImageNames.add(inputMultiBean.path); //后面需要对动效内的图片名字进行替换

                // Example: path "/img/a.jpg" with a picked ".png" becomes "/img/a.png"; the bean
                // is updated so later lookups and the name lists refer to the new file.
                // String.replace changes every occurrence of the old extension text.
                String newPath = inputMultiBean.path.replace(pathExtension, uriExtension);
                toFile = new File(VideoEditOptions.getResAbsolutePath(handler.basePath, newPath));
                inputMultiBean.path = newPath;

                relativedImageNames.add(inputMultiBean.path); //后面需要对动效内的图片名字进行替换
            }

            // A zero size tells saveResizedImage not to fill a fixed canvas.
            int expectedWidth = 0, expectedHeight = 0;
            if (inputMultiBean.autoScaleFit) {
                expectedWidth = inputMultiBean.width;
                expectedHeight = inputMultiBean.height;
            }

            try {
                String existFile = null;
                //Check if there same image that already copied
                for (int x = 0; x < i; x++) {
                    InputMultiBean multiBean = inputBean.getMultiPath().get(x);
                    Uri tempUri = ((UriResource) uris.get((x % uris.size()))).getUri();
                    // Reuse needs the earlier entry to have succeeded, the same uri and the same
                    // declared width and height, since the saved output may depend on those sizes.
                    if (fileIndex.get(x) && tempUri.equals(uri)
                            && multiBean.width == inputMultiBean.width
                            && multiBean.height == inputMultiBean.height) {
                        existFile = VideoEditOptions.getResAbsolutePath(handler.basePath, inputBean.getMultiPath().get(x).path);
                        break;
                    }
                }
                if (!TextUtils.isEmpty(existFile)) {
                    // A failed copy falls back to decoding the uri again.
                    if (!handler.copyFile(existFile, toFile.getAbsolutePath())) {
                        handler.saveResizedImage(uri, toFile.getAbsolutePath(), expectedWidth, expectedHeight);
                    }
                } else {
                    handler.saveResizedImage(uri, toFile.getAbsolutePath(), expectedWidth, expectedHeight);
                }

                fileIndex.set(i, true);
            } catch (Exception e) {
                // A failure reports an error but the loop goes on; the entry stays unmarked, so it
                // is never reused as a copy source.
                callback.onError(component, new VideoEditException(handler.appContext.getString(R.string.video_ex_copy_image_fail) + "(1)", e));
            }

            if (exifFile.exists()) {
                // EXIF is read from the component's uri resource at the same index when that path
                // exists as a local file; otherwise a null record is written.
                File inputFile = new File(component.getUriResources().get(i).getUri().getPath());
                ImageExifUtils.ExifInfo exifInfo = null;
                if (inputFile.exists()) {
                    exifInfo = ImageExifUtils.getInstance().readExif(inputFile.getPath(), true);
                }
                ImageExifUtils.getInstance().writeExifRecord(exifInfo, inputMultiBean.path, toFile.getParent(), toFile.getName() + ".exif");
            }
        }

        // Renames are applied only after all entries are done, pairing originalImageNames[k] with
        // relativedImageNames[k].
        for (String effectPath : handler.effectPaths) {
            handler.replaceImageNames(effectPath, originalImageNames, relativedImageNames);
        }

        // Posted after errors too, so the loading dialog is dismissed and the chain continues.
        YYTaskExecutor.postToMainThread(new ReportTask(this));
    }
}
