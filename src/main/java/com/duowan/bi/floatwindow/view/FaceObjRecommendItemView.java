/*
 * Shows a recommended picture with the user's face composited into it. bind records the category
 * as current, and loadFaceImage downloads the background to a temp file if needed; startFaceTask
 * then composites that background with one face file. The result comes back in onCompositeResult,
 * which loads the output only while the view still shows the same category. categoryData is the
 * state both async callbacks compare against to drop stale results.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.WatermarkCompositeTask;
import com.duowan.bi.R;
import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.entity.ManageMyFaceObjListRsp;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.util.HashUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Function: 表情推荐
 */
public class FaceObjRecommendItemView extends RelativeLayout implements WatermarkCompositeTask.CompositeListener {

    private SimpleDraweeView imageView;

    private FaceCategoryListDataBean categoryData;
    private boolean recycled;
    private int displayType;

    public FaceObjRecommendItemView(Context context) {
        this(context, null);
    }

    public FaceObjRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.face_obj_recommend_item_layout, this);
        imageView = (SimpleDraweeView) findViewById(R.id.recommend_img_sdv);
    }

    public void bind(int elementType, FaceCategoryListDataBean category, ManageMyFaceObjListRsp myFaceObj,
                     int displayType) {
        this.displayType = displayType;

        // Missing data shows the empty-face placeholder and leaves categoryData unchanged.
        if (null == category || null == myFaceObj) {
            FrescoUtils.loadResImage(imageView, R.drawable.user_face_empty_icon);
        } else {
            this.categoryData = category;
            loadFaceImage(elementType, category, myFaceObj);
        }
    }


    private void loadFaceImage(int elementType, FaceCategoryListDataBean category, ManageMyFaceObjListRsp myFaceObj) {
        File tempDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        if (null == category || null == myFaceObj || null == tempDir) {
            FrescoUtils.loadResImage(imageView, R.drawable.user_face_empty_icon);
            return;
        }

        // The background is cached in the temp dir under a hash of its URL, so binding the same
        // category again skips the download.
        final File imgFile = new File(tempDir, HashUtils.hash(category.imgUrl));
        // displayType 1 picks the colour face, any other value the grey one.
        final String facePath = displayType == 1 ? myFaceObj.colorFacePath : myFaceObj.grayFacePath;
        String faceName = (new File(facePath)).getName();
        // Example: background file /tmp/H and face /faces/a.png give output /tmp/H_a.png.
        final String out = imgFile.getAbsolutePath() + "_" + faceName;
        if (imgFile.exists()) {
            startFaceTask(category, facePath, imgFile.getAbsolutePath(), out);
            return;
        }

        FileLoader.INSTANCE.downloadFile(imgFile.getAbsolutePath(), category.imgUrl,
                true, false, new DownloadListener2() {
            @Override
            public void onStart3(String url) {

            }

            @Override
            public void onProgress(String url, int progress) {

            }

            @Override
            public void onSuccess(String url, String localPath) {
                // If the view was recycled or rebound to another category, only the plain
                // background URL is loaded and no composite starts.
                if (recycled || category != categoryData) {
                    FrescoUtils.loadImage(imageView, category.imgUrl);
                    return;
                }

                startFaceTask(category, facePath, imgFile.getAbsolutePath(), out);
            }

            @Override
            public void onFailure(String url, String reason) {

            }
        });
    }

    /**
     * The category is attached as task data so onCompositeResult can compare it with categoryData
     * by reference.
     */
    private void startFaceTask(FaceCategoryListDataBean category, String facePath, String imgPath, final String out) {
        ArrayList<String> facePaths = new ArrayList<>();
        facePaths.add(facePath);
        WatermarkCompositeTask.Builder builder = new WatermarkCompositeTask.Builder();
        builder.setBgPicPath(imgPath)
                .setFacePaths(facePaths)
                .setDstPath(out)
                .setListener(FaceObjRecommendItemView.this);

        builder.setData(category).build().composite();
    }

    @Override
    public void onCompositeResult(boolean success, String path, final String outPath, FaceCategoryListDataBean data) {
        // The identity check drops results for a category this view no longer shows.
        if (recycled || data != categoryData) {
            return;
        }

        // The image load is posted to the main handler so the view is touched on the main thread.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                FrescoUtils.loadImage(imageView, outPath);
            }
        });
    }

}
