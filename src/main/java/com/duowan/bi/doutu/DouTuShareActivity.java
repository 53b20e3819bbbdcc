/*
 * Shows one local image file and wires share targets to it. initData reads the file path, title
 * and list id from the intent. When the file exists, it gives the QQ, chat and moment share views
 * a ShareEntity, then loads the image through Fresco and resizes the view once the image is
 * decoded. Creation clears FloatWinDataManager.hotImages and posts an IntCtorEvent. Tapping the
 * title posts DouTuFinishEvent, which also closes DouTuSecondaryActivity, before finishing. A QQ
 * completion or a StateEvent with state 0 reports the share with listId and calls
 * AppTaskHelper.fetchLevelTask.
 */
package com.duowan.bi.doutu;

import com.dralavo.commonutil.util.Callbacks;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.bdtracker.AppTaskHelper;
import com.bytedance.bdtracker.DouTuStatistics;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.view.share.QQShareView;
import com.duowan.bi.common.view.share.WXMomentShareView;
import com.duowan.bi.common.view.share.WXShareView;
import com.duowan.bi.ebevent.DouTuFinishEvent;
import com.duowan.bi.ebevent.IntCtorEvent;
import com.duowan.bi.ebevent.StateEvent;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.floatwindow.FloatWinDataManager;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 图片分享Activity
 */
public class DouTuShareActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView imageView;

    private WXShareView wxShareView;
    private WXMomentShareView wxMomentShareView;
    private QQShareView qqShareView;

    private String imagePath = null;
    private String title = null;
    private String listId = null;

    /**
     * The three extras are read back in initData; listId is only used later, in share reports.
     */
    public static void start(Activity activity, String imagePath, String title, String listId) {
        Intent intent = new Intent(activity, DouTuShareActivity.class);
        intent.putExtra("extra_image_path", imagePath);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_listid", listId);
        activity.startActivity(intent);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("extra_image_path");
        title = intent.getStringExtra("extra_title");
        listId = intent.getStringExtra("extra_listid");
        // An empty or missing title falls back to a fixed title text.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            setTitleText("表情分享");
        }

        // A GIF hides the moment share view and is shared as an emoji object; any other file is
        // shared as a picture.
        if (!TextUtils.isEmpty(imagePath)) {
            boolean isGif = UrlStringUtils.isGif(imagePath);
            wxMomentShareView.setVisibility(isGif ? View.GONE : View.VISIBLE);
            int shareObjectType = isGif ? ShareEntity.ObjectType_Emoji : ShareEntity.ObjectType_Pic;

            File file = new File(imagePath);
            // Share entities are set only when the path names an existing regular file; otherwise
            // these views get no entity here.
            if (file.isFile() && file.exists()) {
                qqShareView.setShareEntity(new ShareEntity.Builder().setAppTarget(ShareEntity.APP_QQ)
                        .setQqTarget(ShareEntity.QQ_DEFAULT).setShareObjectType(shareObjectType).setFile(file).build());

                wxShareView.setShareEntity(new ShareEntity.Builder().setAppTarget(ShareEntity.APP_WX)
                        .setWxTarget(ShareEntity.WX_CHAT).setShareObjectType(shareObjectType).setFile(file).build());

                wxMomentShareView.setShareEntity(new ShareEntity.Builder().setAppTarget(ShareEntity.APP_WX)
                        .setWxTarget(ShareEntity.WX_QUAN).setShareObjectType(shareObjectType).setFile(file).build());
            }
        }

        BaseControllerListener baseControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);

            }

            @Override
            public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);

                // Target side is the screen width minus 30 dp. Example: a 1080 px wide screen at
                // density 3 gives 1080 - 90 = 990 px.
                final int targetWidthPx = getResources().getDisplayMetrics().widthPixels
                        - DensityUtils2.dpToPx(30, getResources().getDisplayMetrics());
                int targetWidth, targetHeight;

                // A ratio above 1 (landscape) fits the width; portrait and square images fit the
                // height to the same size. With 990 px, 400x200 becomes 990x495, 200x400 becomes
                // 495x990, and a square becomes 990x990.
                if ((float) imageInfo.getWidth() / imageInfo.getHeight() > 1) {
                    targetWidth = targetWidthPx;
                    targetHeight = targetWidthPx * imageInfo.getHeight() / imageInfo.getWidth();
                } else {
                    targetHeight = targetWidthPx;
                    targetWidth = targetHeight * imageInfo.getWidth() / imageInfo.getHeight();
                }

                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                rl.width = targetWidth;
                rl.height = targetHeight;
                imageView.setLayoutParams(rl);
            }
        };

        if (imagePath != null && new File(imagePath).isFile() && new File(imagePath).exists()) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(baseControllerListener)
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse("file://" + imagePath))
                    .build();
            imageView.setController(controller);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        imageView.setOnClickListener(this);
        wxShareView.setShareClickListener(this);
        qqShareView.setShareClickListener(this);
        wxMomentShareView.setShareClickListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.doutu_share_activity);
        // Must run after setContentView, because it looks up a view in this layout.
        shouldReturnToMain();

        imageView = (SimpleDraweeView) findViewById(R.id.doutu_sdv);
        qqShareView = (QQShareView) findViewById(R.id.qq_share);
        wxShareView = (WXShareView) findViewById(R.id.wx_share);
        wxMomentShareView = (WXMomentShareView) findViewById(R.id.wx_moment_share);
        return true;
    }

    @Override
    public void onTitleTextClick() {
        // Any registered DouTuSecondaryActivity finishes on this event, so leaving through the
        // title closes both screens.
        EventBus.getDefault().post(new DouTuFinishEvent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data,qqShareListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imageView) {
            ArrayList<String> list = new ArrayList<>();
            // The viewer opens this single path at index 0 with its bottom bar hidden.
            list.add(imagePath);
            ImageViewerActivity.LaunchOption launchOption = new ImageViewerActivity.LaunchOption();
            launchOption.showBottomBar = false;
            NavigationUtils.openImageList(this, list, 0, 1, launchOption);

        } else if (v == wxShareView) {

        } else if (v == qqShareView) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Clears the shared hot image list and posts IntCtorEvent(0) on every creation, before any
        // share takes place.
        FloatWinDataManager.hotImages.clear();
        EventBus.getDefault().post(new IntCtorEvent(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(StateEvent event) {
        // State 0 is handled the same way as a completed QQ share.
        if (event != null && event.state == 0) {
            share(7);
        }
    }

    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastHelper.showText("qq分享取消了");
        }

        @Override
        public void onComplete(Object paramObject) {
            ToastHelper.showSuccess("qq分享完成");
            share(7);
        }

        @Override
        public void onError(UiError paramUiError) {
            ToastHelper.showError("qq分享错误");
        }
    };

    /**
     * Sets the edit layout's height to the screen width in pixels, giving a square area on a
     * portrait screen. The cast requires its parent to be a LinearLayout.
     */
    private void shouldReturnToMain() {
        int width = getResources().getDisplayMetrics().widthPixels;
        View view = findViewById(R.id.doutu_edit_layout);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = width;
        view.setLayoutParams(params);
    }

    private void share(int shareTarget) {
        // Reports the share with the listId received from the list screen, then asks AppTaskHelper.fetchLevelTask to handle
        // the target.
        DouTuStatistics.sendReport(1, listId, 1);
        AppTaskHelper.fetchLevelTask(shareTarget, new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
            @Override
            public Void invoke(AppTaskHelper.ShareResult2 data) {
                // Results after destroy or null results are ignored. Otherwise a level-up plays
                // the animation, and any other result shows its message as a toast.
                if (!isDestroyed() && data != null) {
                    if (data.levelUp) {
                        AppTaskHelper.showLevelUpAnimation(DouTuShareActivity.this);
                    } else {
                        ToastHelper.showSuccess(data.message);
                    }
                }
                return null;
            }
        });
    }

    @Override
    public int getPageId() {
        return 1;
    }
}
