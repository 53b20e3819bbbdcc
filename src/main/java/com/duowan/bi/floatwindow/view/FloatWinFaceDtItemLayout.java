/*
 * Shows one face-template image as a cell in the floating window and reports clicks on it. bind
 * stores the item and its column: the "addface" and "addname" entries show their fpic URI
 * directly, and any other entry goes to loadFaceImage. loadFaceImage reuses a composed image when
 * the item's localPath equals the path from buildCachePath and that file exists; otherwise it
 * downloads the background and composes the faces onto it with WatermarkCompositeTask, whose
 * result arrives in onCompositeResult. onClick passes the item, plus a file inside the DOUTU cache
 * directory, to the click listener, copying the file there first if needed. The asynchronous
 * callbacks compare against the currently bound faceImage so that results for a recycled cell are
 * dropped.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.WatermarkCompositeTask;
import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DoutuFloatWinFaceImage;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.entity.FaceGroupRsp;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.HashUtils;

import java.io.File;
import java.util.ArrayList;

public class FloatWinFaceDtItemLayout extends RelativeLayout implements View.OnClickListener,
        WatermarkCompositeTask.CompositeListener {
    private SimpleDraweeView imageView;

    /**
     * Column position given to bind and returned unchanged by getColIndex.
     */
    private int colIndex;

    /**
     * Item currently bound. The download and composite callbacks compare their item against this
     * to discard results that arrive after the cell was rebound.
     */
    private DoutuFloatWinFaceImage faceImage;

    /**
     * Receives the clicked item with a file in the DOUTU cache directory, or with null for the add
     * entries or when the copy fails.
     */
    private Callbacks.ColorSelectFunc<DouTuHotImg, File, Void> itemClickListener;

    /**
     * When true, the download and composite callbacks return without touching the view.
     */
    private boolean detached = false;

    public FloatWinFaceDtItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout's children, so the lookup on the
        // next line finds the image view.
        LayoutInflater.from(context).inflate(R.layout.float_win_face_dt_layout, this);

        imageView = (SimpleDraweeView) findViewById(R.id.float_win_img_sdv);

        setOnClickListener(this);
    }

    public int getColIndex() {
        return colIndex;
    }

    public DouTuHotImg getData() {
        return faceImage.mDouTuHotImg;
    }

    @Override
    public void onClick(View v) {
        if (faceImage != null) {
            // The add entries skip all file handling, and the listener gets a null file for them.
            if ("addface".equals(faceImage.mDouTuHotImg.listid) || "addname".equals(faceImage.mDouTuHotImg.listid)) {
                if (itemClickListener != null) {
                    itemClickListener.invoke(faceImage.mDouTuHotImg, null);
                }
            } else {
                EventReporter.onEvent("KbFaceEmojiListItemClick");
                // With an empty localPath only the event is reported and the listener is not
                // called; localPath is filled in by a finished composite or by a copy.
                if (!TextUtils.isEmpty(faceImage.mDouTuHotImg.localPath)) {
                    File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
                    if (cacheFile != null) {
                        File imgFile = new File(faceImage.mDouTuHotImg.localPath);
                        String cacheDir = cacheFile.getAbsolutePath();

                        // A file that already sits directly in the DOUTU cache directory is passed
                        // as is; for example, a composite written under the SdTemp directory is
                        // copied into DOUTU under the same file name.
                        if (imgFile.getParent().equals(cacheDir)) {
                            if (itemClickListener != null) {
                                itemClickListener.invoke(faceImage.mDouTuHotImg, imgFile);
                            }
                        } else {
                            final File targetFile = new File(cacheFile, imgFile.getName());
                            MediaFileUtils.copyFileAsync(imgFile, targetFile, new ThreadUtils.Callback1<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    if (aBoolean && targetFile.exists()) {
                                        // Storing the copied path means the next click finds the
                                        // file in the cache directory and skips the copy.
                                        faceImage.mDouTuHotImg.localPath = targetFile.getAbsolutePath();
                                        if (itemClickListener != null) {
                                            itemClickListener.invoke(faceImage.mDouTuHotImg, targetFile);
                                        }
                                    } else {
                                        if (itemClickListener != null) {
                                            itemClickListener.invoke(faceImage.mDouTuHotImg, null);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public void setOnItemClickListener(Callbacks.ColorSelectFunc<DouTuHotImg, File, Void> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void loadFaceImage(final DoutuFloatWinFaceImage image, final FaceGroupRsp face1,
                               final FaceGroupRsp face2) {
        final String cachePath = buildCachePath(image, face1, face2);
        // The cached composite is reused only if it was made for the same listid and the same user
        // face URLs, and the file is still on disk.
        if (!TextUtils.isEmpty(image.mDouTuHotImg.localPath) && image.mDouTuHotImg.localPath.equals(cachePath)
                && new File(image.mDouTuHotImg.localPath).exists()) {
            FrescoUtils.loadImage(imageView, faceImage.mDouTuHotImg.localPath);
            return;
        }

        File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        // The background file is named by the hash of its fpic URL, so cells with the same URL
        // share one temp file.
        File bgPicFile = new File(cacheFile, HashUtils.hashString(faceImage.mDouTuHotImg.fpic));

        FileLoader.INSTANCE.downloadFile(bgPicFile.getAbsolutePath(), faceImage.mDouTuHotImg.fpic, true, false, new DownloadListener2() {
            @Override
            public void onStart3(String fileName) {

            }

            @Override
            public void onSuccess(String fileName, String bgPicPath) {
                if (detached) {
                    return;
                }

                // bind may have swapped in another item while the download ran; the stale result
                // is ignored.
                if (image != faceImage) {
                    return;
                }

                // With no face groups there is nothing to compose, so the remote fpic is shown
                // directly and the downloaded file goes unused.
                if (face1 == null && face2 == null) {
                    FrescoUtils.loadImage(imageView, image.mDouTuHotImg.fpic);
                } else {
                    // 把脸合成到下载好的背景图上
                    new WatermarkCompositeTask.Builder().setBgPicPath(bgPicPath).setDstPath(cachePath)
                            .setFacePaths(collectFaceFiles(face1, face2))
                            .setData(FaceCategoryListDataBean.getCompositeBean(image.mFaceCategoryListDataBean, face1, face2))
                            .setListener(FloatWinFaceDtItemLayout.this).build().composite();
                }
            }

            @Override
            public void onFailure(String fileName, String errorCode) {
            }

            @Override
            public void onProgress(String fileName, int progress) {
            }
        });
    }

    /**
     * Rebinds the cell. Any load still running for the previous item is later ignored by the
     * identity and imgId checks.
     */
    public void bind(DoutuFloatWinFaceImage image, FaceGroupRsp face1, FaceGroupRsp face2, int colIndex) {
        this.colIndex = colIndex;
        this.faceImage = image;

        // A null image or a missing mDouTuHotImg leaves the cell INVISIBLE, so it still occupies
        // its grid slot.
        int visibility = INVISIBLE;
        if (image != null && image.mDouTuHotImg != null) {
            if ("addname".equals(image.mDouTuHotImg.listid) || "addface".equals(image.mDouTuHotImg.listid)) {
                Uri uri=Uri.parse(image.mDouTuHotImg.fpic);
                imageView.setImageURI(uri);
            } else {
                // A placeholder shape stays visible until the download or composite finishes.
                FrescoUtils.loadResImage(imageView, R.drawable.float_win_img_default_bg_shape);
                loadFaceImage(image, face1, face2);
            }
            visibility = VISIBLE;
        }
        setVisibility(visibility);
    }

    /**
     * The key is listid + hash(face1 role-1 URL) + hash(face2 role-2 URL), hashed again into a
     * file name in SdTemp. For example, listid "12" with only face1 gives hash("12" + hash(url1)),
     * so changing either user face yields a new path and forces a new composite.
     */
    private String buildCachePath(DoutuFloatWinFaceImage image, FaceGroupRsp face1, FaceGroupRsp face2) {
        StringBuilder builder = new StringBuilder();
        builder.append(image.mDouTuHotImg.listid);

        if (face1 != null) {
            String face1Url = face1.getCurrUserImgUrl(1);
            if (!TextUtils.isEmpty(face1Url)) {
                builder.append(HashUtils.hashString(face1Url));
            }
        }

        if (face2 != null) {
            String face2Url = face2.getCurrUserImgUrl(2);
            if (!TextUtils.isEmpty(face2Url)) {
                builder.append(HashUtils.hashString(face2Url));
            }
        }

        File tempDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        return new File(tempDir, HashUtils.hashString(builder.toString())).getAbsolutePath();
    }

    /**
     * Adds only face files that exist on disk, face1 first, so the list holds zero, one or two
     * paths.
     */
    public ArrayList<String> collectFaceFiles(FaceGroupRsp face1, FaceGroupRsp face2) {
        ArrayList<String> result = new ArrayList<>();

        if (face1 != null) {
            File face1File = face1.getCurrFaceFile(1);
            if (face1File != null && face1File.exists()) {
                result.add(face1File.getAbsolutePath());
            }
        }

        if (face2 != null) {
            File face2File = face2.getCurrFaceFile(2);
            if (face2File != null && face2File.exists()) {
                result.add(face2File.getAbsolutePath());
            }
        }
        return result;
    }

    @Override
    public void onCompositeResult(boolean success, String result, final String localPath, FaceCategoryListDataBean data) {
        if (detached) {
            return;
        }

        if (faceImage == null) {
            return;
        }

        // Matching on imgId drops composites whose cell has since been bound to another item.
        if (data.imgId.equals(faceImage.mFaceCategoryListDataBean.imgId)) {
            faceImage.mDouTuHotImg.localPath = localPath;
            // The image load is posted to the main handler so the view is touched on the UI
            // thread, whichever thread delivers the result.
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    FrescoUtils.loadImage(imageView, localPath);
                }
            });
        }
    }
}
