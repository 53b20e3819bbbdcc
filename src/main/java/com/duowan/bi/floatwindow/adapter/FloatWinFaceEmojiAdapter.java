/*
 * Grid adapter that shows pictures with faces composited onto them. setFaceObjs and setFaceGrid
 * choose the faces and the grid slot. Until the needed faces exist, convert shows the plain hot
 * image. Once they do, bindFaceImage downloads the background into the temp cache and runs
 * WatermarkCompositeTask, which writes a composite whose file name hashes the image's listid and
 * the face URLs. The view's tag holds the bound item, so the download and composite callbacks can
 * tell whether the cell has been rebound. cancel keeps later composites from being shown. Touch
 * handling reuses FloatWinEmojiAdapter.EmojiTouchListener.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.WatermarkCompositeTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DoutuFloatWinFaceImage;
import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.HashUtils;

import java.io.File;
import java.util.ArrayList;

public class FloatWinFaceEmojiAdapter extends BaseQuickAdapter<DoutuFloatWinFaceImage, FloatWinEmojiViewHolder> {

    /**
     * Cell height in pixels: the screen width minus 10dp gaps on both sides of every column,
     * divided by columnCount. Example: 1080px wide at density 3 with 4 columns gives a padding of
     * 150px and an itemSize of 232px.
     */
    public final int itemSize;

    private FaceObjImg mainFace;
    private FaceObjImg leftFace;
    private FaceObjImg rightFace;

    /**
     * faceCount 1 selects the mainFace mode; any other value needs both leftFace and rightFace.
     * faceIndex is passed to the face objects to pick their URL and file for that grid slot.
     */
    private int faceCount;
    private int faceIndex;
    /**
     * cancel sets this flag and nothing here clears it, so once cancelled, this adapter stops
     * showing new composites.
     */
    private boolean cancelled = false;

    private FloatWinEmojiAdapter.EmojiItemListener listener;

    public FloatWinFaceEmojiAdapter(Context context, int columnCount) {
        super(R.layout.float_win_emoji_layout);
        int padding = ScreenUtils.dip2px(context, (columnCount + 1) * 10);
        itemSize = (context.getResources().getDisplayMetrics().widthPixels - padding) / columnCount;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void setListener(FloatWinEmojiAdapter.EmojiItemListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the cell height even for a null item. It composites only when the faces that faceCount
     * requires are present.
     */
    public void bindFaceImage(FloatWinEmojiViewHolder helper, DoutuFloatWinFaceImage item) {
        View layout = helper.getView(R.id.fw_emoji_layout);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) layout.getLayoutParams();
        layoutParams.height = itemSize;
        layout.setLayoutParams(layoutParams);

        if (item == null) {
            return;
        }

        SimpleDraweeView sdvDoutu = (SimpleDraweeView) helper.getView(R.id.fw_emoji_sdv);
        if (faceCount == 1) {
            loadFaceImage(sdvDoutu, item, mainFace, null, faceIndex);
        } else {
            if (leftFace != null && rightFace != null) {
                loadFaceImage(sdvDoutu, item, leftFace, rightFace, faceIndex);
            }
        }
    }

    @Override
    protected void convert(FloatWinEmojiViewHolder helper, DoutuFloatWinFaceImage item) {
        SimpleDraweeView sdvDoutu = (SimpleDraweeView) helper.getView(R.id.fw_emoji_sdv);
        FrescoUtils.loadResImage(sdvDoutu, R.drawable.bi_photo_default_color_drawable_f2f2f2);

        // Falls back to the plain hot image whenever the faces for the current mode are missing,
        // so the grid shows pictures before any faces are set.
        if (faceCount == 1) {
            if (mainFace == null) {
                helper.setData(item.mDouTuHotImg, itemSize);
            } else {
                bindFaceImage(helper, item);
            }
        } else if (leftFace == null || rightFace == null) {
            helper.setData(item.mDouTuHotImg, itemSize);
        } else {
            bindFaceImage(helper, item);
        }

        View itemView = helper.getConvertView();
        // Taps and long presses report the underlying hot image, not the face item.
        itemView.setOnTouchListener(new FloatWinEmojiAdapter.EmojiTouchListener(getRecyclerView(), item.mDouTuHotImg, helper.getLayoutPosition(), listener));
    }

    /**
     * Only stores the values. Cells already bound keep their picture until they are bound again.
     */
    public void setFaceGrid(int gridCount, int gridIndex) {
        this.faceCount = gridCount;
        this.faceIndex = gridIndex;
    }

    // Downloads the background picture and composites the faces onto it, unless a cached result exists
    private void loadFaceImage(final SimpleDraweeView view, final DoutuFloatWinFaceImage image, final FaceObjImg face1, final FaceObjImg face2, int gridIndex) {
        if (face1 != null || face2 != null) {
            // Tagging the view with this item lets the asynchronous callbacks detect, by identity,
            // that the cell has been rebound.
            view.setTag(image);
            final String cachePath = getCachePath(image, face1, face2, gridIndex);
            // A cached composite is reused only when the item's localPath equals the path derived
            // from the current faces and grid slot and that file exists. Different faces give a
            // different path and force a new composite.
            if (!TextUtils.isEmpty(image.mDouTuHotImg.localPath) && image.mDouTuHotImg.localPath.equals(cachePath) && new File(image.mDouTuHotImg.localPath).exists()) {
                FrescoUtils.loadImage(view, image.mDouTuHotImg.localPath);
            } else {
                File sdTempDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
                // The background is saved under a hash of its URL in the temp directory, apart
                // from the composite file that getCachePath names.
                File loadFile = new File(sdTempDir, HashUtils.hashKey(image.mDouTuHotImg.fpic));
                FileLoader.INSTANCE.downloadFile(loadFile.getAbsolutePath(), image.mDouTuHotImg.fpic, true, false, new DownloadListener2() {
                    @Override
                    public void onSuccess(String url, String savePath) {
                        DoutuFloatWinFaceImage faceImage = (DoutuFloatWinFaceImage) view.getTag();
                        // If the view has been rebound to another item, it is left untouched. If
                        // cancelled, the plain remote image is shown instead of compositing.
                        if (image != faceImage) {
                            return;
                        }
                        if (cancelled) {
                            FrescoUtils.loadImage(view, image.mDouTuHotImg.fpic);
                            return;
                        }
                        new WatermarkCompositeTask.Builder()
                                .setBgPicPath(savePath)
                                .setDstPath(cachePath)
                                .setFacePaths(collectFaceFilePaths(face1, face2, faceIndex))
                                .setData(image.mFaceCategoryListDataBean)
                                .setListener(new WatermarkCompositeTask.CompositeListener() {
                                    @Override
                                    public void onCompositeResult(boolean status, String msg, final String savePath, FaceCategoryListDataBean data) {
                                        if (cancelled) {
                                            return;
                                        }

                                        // The composite can finish after the cell has been
                                        // rebound, so it is shown only if the item tagged now has
                                        // the same imgId. That item's localPath is then set, so
                                        // its next bind loads the cached file. The image load is
                                        // posted to the main handler.
                                        final DoutuFloatWinFaceImage faceImage = (DoutuFloatWinFaceImage) view.getTag();
                                        if (data.imgId.equals(faceImage.mFaceCategoryListDataBean.imgId)) {
                                            faceImage.mDouTuHotImg.localPath = savePath;
                                            ThreadUtils.getMainHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FrescoUtils.loadImage(view, savePath);
                                                }
                                            });
                                        }
                                    }
                                })
                                .build()
                                .composite();
                    }

                    // Start, progress and failure are ignored, so a failed download leaves the
                    // placeholder that convert set.
                    @Override
                    public void onStart3(String url) {

                    }

                    @Override
                    public void onProgress(String url, int progress) {

                    }

                    @Override
                    public void onFailure(String url, String error) {

                    }
                });
            }
        }
    }

    /**
     * When FaceObjImg.getFaceIssued() returns 1, only mainFace is required; otherwise both
     * leftFace and rightFace are.
     */
    public boolean isFaceReady() {
        if (FaceObjImg.getFaceIssued() == 1) {
            return mainFace != null;
        } else {
            return leftFace != null && rightFace != null;
        }
    }

    /**
     * The key is listid followed by the hash of each non-empty face URL for the grid slot, and the
     * whole string is hashed again. For example, listid "42" with two faces gives hashKey("42" +
     * hash(url1) + hash(url2)) in the temp directory. The same inputs always map to the same file.
     */
    private String getCachePath(DoutuFloatWinFaceImage image, FaceObjImg face1, FaceObjImg face2, int gridIndex) {
        StringBuilder descStr = new StringBuilder();
        descStr.append(image.mDouTuHotImg.listid);
        if (face1 != null) {
            String face1FileName = face1.getFaceUrl(gridIndex);
            if (!TextUtils.isEmpty(face1FileName)) {
                descStr.append(HashUtils.hashKey(face1FileName));
            }
        }
        if (face2 != null) {
            String face2FileName = face2.getFaceUrl(gridIndex);
            if (!TextUtils.isEmpty(face2FileName)) {
                descStr.append(HashUtils.hashKey(face2FileName));
            }
        }
        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        String fileName = HashUtils.hashKey(descStr.toString());
        return new File(cacheDir, fileName).getAbsolutePath();
    }

    /**
     * Paths are added in face1, face2 order and empty ones are skipped, so the list holds zero,
     * one or two entries.
     */
    public ArrayList<String> collectFaceFilePaths(FaceObjImg face1, FaceObjImg face2, int gridIndex) {
        ArrayList<String> paths = new ArrayList<>();
        if (face1 != null && !TextUtils.isEmpty(face1.getFaceFilePath(gridIndex))) {
            paths.add(face1.getFaceFilePath(gridIndex));
        }
        if (face2 != null && !TextUtils.isEmpty(face2.getFaceFilePath(gridIndex))) {
            paths.add(face2.getFaceFilePath(gridIndex));
        }
        return paths;
    }

    public void setFaceObjs(FaceObjImg mainFace, FaceObjImg leftFace, FaceObjImg rightFace) {
        this.mainFace = mainFace;
        this.leftFace = leftFace;
        this.rightFace = rightFace;
    }

    /**
     * Returns 0 when FaceObjImg.getFaceIssued() is 1. Otherwise it returns 1 if leftFace is
     * missing, 2 if only rightFace is missing, and 0 when both are set.
     */
    public int getRequiredFaceCount() {
        if (FaceObjImg.getFaceIssued() == 1) {
            return 0;
        } else {
            if (leftFace == null) {
                return 1;
            } else {
                return rightFace == null ? 2 : 0;
            }
        }
    }
}
