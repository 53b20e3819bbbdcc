/*
 * Shows a finished image, given by the path in the "ext_key_result_image_path" extra, as a fixed
 * preview and lets it be shared to four targets. initData relies on the image and share views
 * looked up in initView. With a path present, it shows the image, configures the share views,
 * posts a MixImageEvent and reports success. Tapping the layer layout opens the image in
 * ImageViewerActivity. Activity results go to ShareManager so share callbacks reach it.
 */
package com.duowan.bi.biz.miximage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sydero.share.entity.ShareEntity;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.view.ScaleImageView;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.ebevent.MixImageEvent;
import com.duowan.bi.share.view.QQFriendShareView;
import com.duowan.bi.share.view.QZoneShareView;
import com.duowan.bi.share.view.WXMomentShareView;
import com.duowan.bi.share.view.WxFriendShareView;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ToastHelper;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MixImageResultActivity extends BaseActivity {

    private String imagePath;
    private ScaleImageView imageView;

    private WXMomentShareView momentShareView;
    private WxFriendShareView wxShareView;
    private QQFriendShareView qqShareView;
    private QZoneShareView qzoneShareView;

    /**
     * Builds all four ShareEntity objects from one builder, with the same id, share type 1 and the
     * image file at imagePath. initData only calls this after checking that imagePath is non-null.
     * QQ targets use platform group 1 and WeChat targets group 2.
     */
    private void shouldReturnToMain() {
        ShareEntity.Builder builder = new ShareEntity.Builder();
        builder.id("image_brean_result");
        builder.shareType(1);
        builder.image(new File(imagePath));
        ShareEntity qqShareEntity = builder.platformGroup(1).bizType(2).build();
        ShareEntity qzoneShareEntity = builder.platformGroup(1).bizType(1).build();
        // The QQ entities set bizType(...) and the WeChat ones set wxScene(...). Values set on the
        // builder by earlier calls may carry over into later entities.
        ShareEntity wxShareEntity = builder.platformGroup(2).wxScene(0).build();
        ShareEntity wxMommentShareEntity = builder.platformGroup(2).wxScene(1).build();

        qqShareView.setShareEntity(qqShareEntity);
        wxShareView.setShareEntity(wxShareEntity);
        momentShareView.setShareEntity(wxMommentShareEntity);
        qzoneShareView.setShareEntity(qzoneShareEntity);
    }

    @Override
    public void initData() {
        imagePath = getIntent().getStringExtra("ext_key_result_image_path");
        // A missing extra finishes the screen and returns early, so no share entity or event is
        // created for a null path.
        if (imagePath == null) {
            ToastHelper.showError("图片无效~");
            finish();
            return;
        }
        imageView.setImageURI(Uri.fromFile(new File(imagePath)));
        // Resetting the matrix and disabling scaling keep the preview static. Zooming is left to
        // the full-screen viewer opened from the layer layout.
        imageView.resetMatrix();
        imageView.setEnableScale(false);

        shouldReturnToMain();
        // Posts a MixImageEvent on the event bus so other screens can react to a finished
        // image.
        EventBus.getDefault().post(new MixImageEvent());
        EventReporter.onEvent("clipFaceEditSuccess");
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.layer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer gets a one-item list holding the result path, starts at index 0, and
                // has its bottom operation buttons hidden.
                ArrayList<ImageBean> images = new ArrayList<>();
                ImageBean imageBean = new ImageBean();
                imageBean.setPath(imagePath);
                imageBean.setGif(false);
                imageBean.setName("");
                imageBean.setImgSaveType(2);
                images.add(imageBean);
                ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
                option.showBottomOperateBtn = false;
                ImageViewerActivity.start(MixImageResultActivity.this, images, 0, 0, option);
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.mix_image_result_activity);
        setTitleText("贴图");

        imageView = (ScaleImageView) findViewById(R.id.scale_image_view);
        momentShareView = (WXMomentShareView) findViewById(R.id.share_moment);
        wxShareView = (WxFriendShareView) findViewById(R.id.share_wx);
        qqShareView = (QQFriendShareView) findViewById(R.id.share_qq);
        qzoneShareView = (QZoneShareView) findViewById(R.id.share_qq_zone);

        return true;
    }

    @Override
    protected boolean shouldHandleResult() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // shouldHandleResult always returns true here, so every result goes to ShareManager, and
        // super.onActivityResult is not called.
        if (shouldHandleResult()) {
            com.sydero.share.ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The caller supplies the image path. A null path reaches initData, which shows an error toast
     * and finishes the screen.
     */
    public static void start(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, MixImageResultActivity.class);
        intent.putExtra("ext_key_result_image_path", imagePath);
        activity.startActivity(intent);
    }

    @Override
    public int getPageId() {
        return 0;
    }
}
