/*
 * Binds face-template emoji images into square cells. With no user name set, the holder shows the
 * remote image. With a name set, the background image is downloaded and composited with the name
 * by a watermark composite task. The result is written to a cache file keyed by the list id and
 * the name, and is reused when a later bind finds it. Each view's tag holds the item it currently
 * shows, and the async callbacks check that tag so a recycled view is not given another item's
 * image.
 */
package com.duowan.bi.floatwindow.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.WatermarkCompositeTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DoutuFloatWinFaceImage;
import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.entity.TextPositionBean;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.ThreadUtils;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.util.HashUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FloatWinNameEmojiAdapter extends BaseQuickAdapter<DoutuFloatWinFaceImage, FloatWinEmojiViewHolder> {
    private String userName;
    private FloatWinEmojiAdapter.EmojiItemListener itemListener;
    private boolean detached = false;
    public final int itemHeight;

    public FloatWinNameEmojiAdapter(Context context) {
        this(context, 4);
    }

    public FloatWinNameEmojiAdapter(Context context, int column) {
        super(R.layout.float_win_emoji_layout);
        final Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        // Cells are square: the screen width less (column + 1) × 10 dp of gaps, divided by the
        // column count. Example with the default 4 columns at 1080 px and density 3: (1080 - 150)
        // / 4 = 232 px.
        final int itemWidth = (dm.widthPixels - ScreenUtils.dip2px(context, (column + 1) * 10)) / column;
        itemHeight = itemWidth;
    }

    public void setItemListener(FloatWinEmojiAdapter.EmojiItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    protected void convert(FloatWinEmojiViewHolder helper, DoutuFloatWinFaceImage doutuFloatWinFaceImage) {
        final SimpleDraweeView imageView = helper.getView(R.id.fw_emoji_sdv);
        // A grey placeholder is loaded first so a recycled cell does not keep showing its previous
        // image while the download or composite runs.
        FrescoUtils.loadResImage(imageView, R.drawable.bi_photo_default_color_drawable_f2f2f2);

        if (TextUtils.isEmpty(userName)) {
            // isLocal is written onto the shared image object to record which path it was bound
            // through.
            doutuFloatWinFaceImage.mDouTuHotImg.isLocal = false;
            helper.setData(doutuFloatWinFaceImage.mDouTuHotImg, itemHeight);
        } else {
            doutuFloatWinFaceImage.mDouTuHotImg.isLocal = true;
            bindLocal(helper, doutuFloatWinFaceImage);
        }

        // A new touch listener is attached on each bind because the layout position and the image
        // change when the holder is reused.
        helper.getConvertView().setOnTouchListener(new FloatWinEmojiAdapter.EmojiTouchListener(getRecyclerView(), doutuFloatWinFaceImage.mDouTuHotImg, helper.getLayoutPosition(), itemListener));
    }

    public void bindLocal(final FloatWinEmojiViewHolder helper, DoutuFloatWinFaceImage data) {
        View emoticonItemLayout = helper.getView(R.id.fw_emoji_layout);
        // The cast requires fw_emoji_layout to be the row's root view, laid out directly in the
        // RecyclerView.
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emoticonItemLayout.getLayoutParams();
        layoutParams.height = itemHeight;
        emoticonItemLayout.setLayoutParams(layoutParams);

        if (data != null) {
            if (!TextUtils.isEmpty(userName)) {
                SimpleDraweeView imageView = helper.getView(R.id.fw_emoji_sdv);
                loadImage(imageView, data, userName);
            }
        }
    }

    private void loadImage(final SimpleDraweeView view, final DoutuFloatWinFaceImage image, final String userName) {
        // The tag marks which item this view currently belongs to; the download and composite
        // callbacks compare against it before touching the view.
        view.setTag(image);
        // The cache path depends on the user name, so after a name change an earlier composite no
        // longer matches and a new one is made.
        final String cachePath = buildCachePath(image, userName);

        //检测本地缓存
        if (!TextUtils.isEmpty(image.mDouTuHotImg.localPath)
                && image.mDouTuHotImg.localPath.equals(cachePath)
                && new File(image.mDouTuHotImg.localPath).exists()) {
            FrescoUtils.loadImage(view, image.mDouTuHotImg.localPath);
            return;
        }

        //下载
        final File dirFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        // The downloaded background is stored in the temp cache under a hashed name of its URL,
        // separately from the composite file.
        final File file = new File(dirFile, HashUtils.hash(image.mDouTuHotImg.fpic));
        FileLoader.INSTANCE.downloadFile(file.getAbsolutePath(), image.mDouTuHotImg.fpic, true, false, new DownloadListener2() {
            @Override
            public void onStart3(String s) {

            }

            @Override
            public void onSuccess(String url, String bgSdcardPath) {
                // The tag is compared by identity, so a view that was rebound to another item in
                // the meantime is skipped.
                DoutuFloatWinFaceImage targetImage = (DoutuFloatWinFaceImage) view.getTag();
                // If the view was recycled, nothing is drawn. If the adapter detached, only the plain
                // remote image is loaded and no rendering is done.
                if (image != targetImage) {
                    return;
                }
                if (detached) {
                    FrescoUtils.loadImage(view, image.mDouTuHotImg.fpic);
                    return;
                }

                // Face paths are null, so only the text entries built by copyWithUserName are
                // drawn onto the background.
                new WatermarkCompositeTask.Builder().setBgPicPath(bgSdcardPath).setDstPath(cachePath).setFacePaths((ArrayList) null)
                        .setData(copyWithUserName(image.mFaceCategoryListDataBean, userName)).setListener(new WatermarkCompositeTask.CompositeListener() {
                    @Override
                    public void onCompositeResult(boolean success, String originBgPath, final String bgSdcardPathFinal, FaceCategoryListDataBean data) {
                        if (detached) {
                            return;
                        }
                        // The tag is read again here because the view may have been rebound while
                        // the composite ran. This check compares imgId rather than object
                        // identity.
                        final DoutuFloatWinFaceImage targetImage = (DoutuFloatWinFaceImage) view.getTag();
                        if (!data.imgId.equals(targetImage.mFaceCategoryListDataBean.imgId)) {
                            return;
                        }
                        // Storing the path lets the cache check in a later loadImage skip both the
                        // download and the composite.
                        targetImage.mDouTuHotImg.localPath = bgSdcardPathFinal;
                        // The composite callback is not assumed to run on the main thread, so the
                        // Fresco load is posted to the main handler.
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                FrescoUtils.loadImage(view, bgSdcardPathFinal);
                            }
                        });
                    }
                }).build().composite();
            }

            @Override
            public void onProgress(String key, int percent) {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    private String buildCachePath(DoutuFloatWinFaceImage image, String userName) {
        // Example: listid 123 and name Ann give the key "123-user_name-Ann", which is then hashed
        // into the file name.
        String listId = image.mDouTuHotImg.listid + "-user_name-" + userName;
        final File dirFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SdTemp);
        final File file = new File(dirFile, HashUtils.hash(listId));
        return file.getAbsolutePath();
    }

    /**
     * Returns null for a null bean or an empty name. Otherwise it builds a new bean whose text
     * entries are all new TextPositionBean objects, so the replacements below change those objects
     * rather than the entries in the original lists.
     */
    public FaceCategoryListDataBean copyWithUserName(FaceCategoryListDataBean categoryListDataBean, String userName) {
        if (categoryListDataBean == null || TextUtils.isEmpty(userName)) {
            return null;
        }
        FaceCategoryListDataBean data = new FaceCategoryListDataBean();
        data.title = categoryListDataBean.title;
        data.imgId = categoryListDataBean.imgId;
        data.imgUrl = categoryListDataBean.imgUrl;
        data.text = categoryListDataBean.text;
        if (categoryListDataBean.textPosition != null) {
            List<TextPositionBean> textPositions = new ArrayList<>();
            for (int i = 0; i < categoryListDataBean.textPosition.size(); ++i) {
                textPositions.add(new TextPositionBean(categoryListDataBean.textPosition.get(i)));
            }
            data.textPosition = textPositions;
        }
        if (data.textPosition == null) {
            data.textPosition = new ArrayList<>();
        }

        if (categoryListDataBean.facePosition != null) {
            for (int i = 0; i < categoryListDataBean.facePosition.size(); ++i) {
                // Each face position becomes an extra text entry carrying the user name, appended
                // after the copied text entries.
                data.textPosition.add(new TextPositionBean(categoryListDataBean.facePosition.get(i), userName));
            }
        }

        for (int i = 0; i < data.textPosition.size(); ++i) {
            String text = data.textPosition.get(i).text;
            if (!TextUtils.isEmpty(text)) {
                // Both placeholders take the same name. Example: "Hi [T1]" with the name Ann
                // becomes "Hi Ann".
                text = text.replace("[T1]", userName);
                text = text.replace("[T2]", userName);
                data.textPosition.get(i).text = text;
            }
        }
        return data;
    }

    /**
     * Does not notify the adapter, so only rows bound afterwards use the new name.
     */
    public void setUserName(String name) {
        userName = name;
    }

    public boolean hasUserName() {
        return !TextUtils.isEmpty(userName);
    }
}
