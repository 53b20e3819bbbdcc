/*
 * A video form entry: tapping it opens the media picker, the picked clip goes to a cropper, and
 * the cropped file becomes the entry's value. The two steps use this component's request code
 * pair. The first code returns the picked video and starts the cropper, and the pair code returns
 * the crop result. A successful crop stores the output path in selectData, loads a thumbnail on a
 * background task and runs the handler chain.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.VideoUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 视频输入组件
 */
public class InputVideoComponent extends InputComponent<String> {
    /**
     * The cropper's output path. It is set during binding from a stored selection, or created on
     * the first pick, and is reused for later crops.
     */
    protected String videoPath;
    protected View rootView;
    protected TextView titleView;
    protected XuanCornerImageView thumbView;

    InputVideoComponent(@NonNull Context context, @NonNull ViewGroup parent, int index) {
        super(context, parent, index);
    }

    @Override
    void createView(@NonNull Context context, @NonNull ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_video, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        thumbView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    public View getView() {
        return rootView;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Only the latest thumbnail task matters; an earlier one is cancelled when a new load starts.
     */
    private ThumbnailTask thumbTask;
    /**
     * 加载视频缩略图
     */
    void loadThumbnail() {
        if (thumbTask != null && !thumbTask.isCancelled()) {
            // A cancelled AsyncTask does not deliver through onPostExecute, and the tag check
            // there also drops results for a path the view no longer shows.
            thumbTask.cancel(false);
        }
        thumbView.setTag(videoPath);
        thumbTask = new ThumbnailTask(new WeakReference<XuanCornerImageView>(thumbView));
        thumbTask.execute(videoPath);
    }

    private static class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so a pending task does not keep the view alive.
         */
        WeakReference<XuanCornerImageView> imageView;
        String path;

        ThumbnailTask(WeakReference<XuanCornerImageView> thumbView) {
            imageView = thumbView;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            if (strings != null && strings.length > 0) {
                path = strings[0];
                return VideoUtils.extractFrame(path);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) return;
            XuanCornerImageView iv = imageView.get();

            // The view's tag holds the path of the latest request, so a bitmap for any other path
            // is dropped.
            if (iv != null && path != null && path.equals(iv.getTag())) {
                iv.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    void initEvents(@NonNull Context context) {
        View.OnClickListener thumbClickListener = view -> {
            Bundle bundle = new Bundle();
            // The picker receives the entry's list position under position_in_form_list along with
            // the request.
            bundle.putInt("position_in_form_list", getIndex());
            getMediaPicker().setExtras(bundle);
            // Only mp4 files are offered, limited by the bean's maxLength.
            getMediaPicker().startVideoPickerForResult(getFragment(), getInputBean().maxLength, new String[]{"mp4"}, getRequestCode());
        };

        thumbView.setOnClickListener(thumbClickListener);
        titleView.setOnClickListener(thumbClickListener);
    }

    @Override
    void bindData(@NonNull InputBean inputBean) {
        titleView.setText(inputBean.title);

        // A stored path is restored only if its file still exists.
        if (inputBean.selectData instanceof String) {
            String path = (String) inputBean.selectData;
            File file = new File(path);
            if (file.exists()) {
                videoPath = path;
                loadThumbnail();
            }
        }
    }

    @Override
    public boolean validate(boolean showError) {
        // Valid only when the cropped file exists, unless the bean sets ignoreValid.
        if ((null == videoPath || !new File(videoPath).exists()) && !getInputBean().ignoreValid) {
            if (getInputBean() != null && showError) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().tips);
            }

            return false;
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getRequestCode() || requestCode == getPairRequestCode()) {
            if (requestCode == getRequestCode()) {
                //准备裁剪界面
                Bundle extras = new Bundle();
                extras.putInt("position_in_form_list", getIndex());
                getMediaPicker().setExtras(extras);
                String path = getMediaPicker().parseVideoResult(requestCode, resultCode, data).getUri().getPath();

                // An empty result is left unclaimed.
                if (path == null || path.length() <= 0) return false;

                if (videoPath == null) {
                    // The name is built from the code pair: codes 501 and 502 give
                    // video_wtp501_502.mp4 under the resource directory.
                    videoPath = VideoEditOptions.getResAbsolutePath(getResDir(), "video_wtp" + getRequestCode() + "_" + getPairRequestCode() + ".mp4");
                }
                InputBean item = getInputBean();
                // The cropper gets the bean's length, size and aspect settings and reports back on
                // the pair code.
                getMediaPicker().startVideoCropperForResult(getFragment(), path, videoPath, item.maxLength, item.width, item.height, getInputBean().aspectRatioType, 0, getPairRequestCode());

                return true;
            } else {
                int result = getMediaPicker().parseVideoCropResult(requestCode, resultCode, data);
                switch (result) {
                    // -1 equals Activity.RESULT_OK; any other result is consumed without changing
                    // the value.
                    case -1:
                        //裁剪成功
                        setSelectData(videoPath);
                        loadThumbnail();
                        runChain();
                        break;
                }
            }

            return true;
        }

        return false;
    }
}
