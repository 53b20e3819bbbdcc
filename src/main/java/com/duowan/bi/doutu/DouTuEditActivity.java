/*
 * Shows one meme picture with an editable caption drawn over it, and saves the result. initView
 * reads the picture bean and its list id from the intent. initData then either binds the bean at
 * once or fetches it over the network by list id. Binding fills the bottom bar with candidate
 * texts and loads the picture through Fresco. When the picture arrives, the listener sizes the
 * preview and the transparent SurfaceView overlay to match and draws the first caption. Saving
 * needs the picture loaded and storage permission, and then exports a JPG or builds a GIF
 * according to pic_type.
 */
package com.duowan.bi.doutu;

import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DoutuEditOverlay;
import com.duowan.bi.doutu.bean.DouTuTextItem;
import com.duowan.bi.doutu.view.DouTuEditSurfaceView;
import com.duowan.bi.ebevent.FinishActivityEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.GetDouTuListidDataRsp;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.DouTuListidDataRequest;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.DoutuMakeUtil;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Editing screen for one picture. The imageLoaded flag gates both live caption updates and saving,
 * because the overlay size and scale are only known after the picture is set.
 */
public class DouTuEditActivity extends DoutuEditBaseActivity implements View.OnClickListener, DoutuMakeUtil.InputCallback {
    private DouTuHotImg hotImg;
    private View loadingView;
    private TextView reloadButton;
    private boolean imageLoaded = false;
    private String listId = null;

    /** 保存图片 */
    @Override
    public void onSaveClick() {
        saveImage();
    }

    /**
     * Sends the current input with the picture's listid, but only when it exactly matches one of
     * the candidate texts. It is called after a type 1 export succeeds, when hotImg is already
     * known to be non-null.
     */
    @Override
    protected void shouldReturnToMain() {
        final String currInput = bottomOperateLayout.getCurrInput();
        String originDoutuTxt = null;
        if(hotImg.with_text != null) {
            for (int i = 0; i < hotImg.with_text.size(); i++) {
                originDoutuTxt = hotImg.with_text.get(i);
                if(currInput.equals(originDoutuTxt)) {
                    bottomOperateLayout.sendDoutuText(currInput, hotImg.listid);
                    break;
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The text tab is selected before any picture is bound, so typing edits the caption from
        // the start.
        bottomOperateLayout.setTabTextSelected(true);
        // A bean passed in the intent skips the network request; otherwise the picture is fetched
        // by listId.
        if(hotImg == null) {
            requestImageData();
        }else {
            bindImage(hotImg);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        reloadButton.setOnClickListener(this);
        bottomOperateLayout.setOnTextChangeListener(new Callbacks.ResultCallback<String, Void>() {
            @Override
            public Void invoke(String data) {
                // Input is ignored until the picture is loaded. After that, the caption being
                // edited gets the new text, or a new caption box is created when none is selected.
                if(imageLoaded) {
                    DouTuTextItem doutuTxt = (DouTuTextItem) editSurfaceView.getCurrEditDoutuTxt();
                    if(doutuTxt != null) {
                        doutuTxt.setText(data);
                        editSurfaceView.refresh();
                    }else {
                        drawCaption(data);
                    }
                }
                return null;
            }
        });
        bottomOperateLayout.setOnDoutuTxtDelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard from the bottom bar only when it is not showing for the
                // preview layout.
                if(!KeyboardUtils.isKeyboardShowing(previewLayout)) {
                    KeyboardUtils.hideKeyboard(DouTuEditActivity.this, bottomOperateLayout);
                }
            }
        });
        editSurfaceView.setOnEditClickListener(new DouTuEditSurfaceView.TextEditListener() {
            @Override
            public void onTextHandle(DoutuEditOverlay currDoutuTxt) {

            }

            @Override
            public void onTextTap(DoutuEditOverlay currTxt) {
                bottomOperateLayout.setTabTextSelected(true);
                KeyboardUtils.hideKeyboard(DouTuEditActivity.this, editSurfaceView);
            }

            @Override
            public void onEmptyTap(DoutuEditOverlay currDoutuTxt) {
                KeyboardUtils.showKeyboard(DouTuEditActivity.this, editSurfaceView);
            }

            @Override
            public void onTextAction(DoutuEditOverlay currText) {

            }
        });
    }

    @Override
    public boolean initView() {
        // Registered before the listId check, so the EventBus registration also happens when this
        // method returns false.
        EventBus.getDefault().register(this);
        hotImg = (DouTuHotImg) getIntent().getSerializableExtra("extra_doutu_img");
        listId = getIntent().getStringExtra("extra_doutu_list_id");
        // A list id is required even when a bean is passed, because requestImageData and reload
        // depend on it. Without one, the method returns false before any layout is set.
        if (TextUtils.isEmpty(listId)) {
            ToastHelper.showError("图片数据出错！");
            return false;
        }
        setContentView(R.layout.doutu_edit_activity);
        loadingView = findViewById(R.id.doutu_img_loading);
        reloadButton = (TextView) findViewById(R.id.btn_reload_img);
        initContentViews(R.id.doutu_sdv, R.id.act_root_view, R.id.doutu_edit_sf, R.id.dt_edit_bottom_layout,
                R.id.doutu_img_generate_loading, R.id.doutu_edit_layout);
        return true;
    }

    @Override
    public void onTitleTextClick() {
        // The current input is checked first. onViolation shows the rejection message, and onClear
        // goes on to save.
        DoutuMakeUtil.checkPolitical(bottomOperateLayout.getCurrInput(), this);
    }

    private void bindImage(final DouTuHotImg doutuImg) {
        if(doutuImg == null) {
            return;
        }

        // Falls back to a fixed title when the bean has none.
        setTitleText(TextUtils.isEmpty(doutuImg.title) ? "表情制作" : doutuImg.title);
        // Modifies the bean's list in place, so its text becomes candidate 0 ahead of the
        // with_text entries. shouldReturnToMain later matches against this same list.
        if(!TextUtils.isEmpty(doutuImg.text) ) {
            if(doutuImg.with_text == null) {
                doutuImg.with_text = new ArrayList<>();
            }
            doutuImg.with_text.add(0, doutuImg.text);
        }
        bottomOperateLayout.setDoutuTexts(doutuImg.pic_source, doutuImg.with_text);
        loadImage();
    }

    private void loadImage() {

        // The listener finishes layout only after Fresco delivers the final image. A null
        // imageInfo leaves the loading state unchanged.
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id,
                                        ImageInfo imageInfo,
                                        Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null) {
                    return;
                }
                editSurfaceView.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                imageLoaded = true;
                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                // The usable width is the display width minus 30 dp. Both preview sides start at
                // this value before one of them is scaled down.
                int screenWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils2.dpToPx(30f, getResources().getDisplayMetrics());
                imageHeight = screenWidth;
                imageWidth = screenWidth;
                // The wider side is fitted to the screen width and the other side is scaled to
                // keep the aspect ratio. imageHeight holds the preview height and
                // imageWidth holds the preview width. For example, with a 990 px usable width and a
                // 400x200 image, the preview is 990x495.
                if (width / (float) height > 1) {
                    imageHeight = screenWidth * height / width;
                } else {
                    imageWidth = screenWidth * width / height;
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewImageView.getLayoutParams();
                params.width = imageWidth;
                params.height = imageHeight;
                previewImageView.setLayoutParams(params);
                // The same params object is applied to the overlay, so caption coordinates line up
                // with the preview pixels.
                editSurfaceView.setLayoutParams(params);
                editSurfaceView.setVisibility(View.VISIBLE);
                // Drawing the surface above the window with a transparent format lets the caption
                // show over the picture without hiding it.
                editSurfaceView.setZOrderOnTop(true);
                final SurfaceHolder holder = editSurfaceView.getHolder();
                if (null != holder) {
                    holder.setFormat(PixelFormat.TRANSPARENT);
                }
                // Preview pixels per source pixel. For example, 990 / 400 = 2.475. drawCaption
                // uses it to map source positions onto the preview.
                scale = imageWidth / (float) width;
                editSurfaceView.setScale(scale);
                final String currInput = bottomOperateLayout.getCurrInput();
                drawCaption(currInput);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                editSurfaceView.setVisibility(View.GONE);
                showLoadError();
                reloadButton.setEnabled(true);
            }
        };
        // With an empty fpic no controller is set, so the loading view stays visible.
        if(!TextUtils.isEmpty(hotImg.fpic)) {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);
            AbstractDraweeController controller = builder
                    .setControllerListener(controllerListener)
                    .setUri(Uri.parse(hotImg.fpic))
                    .build();
            previewImageView.setController(controller);
        }
    }

    public void requestImageData() {
        DouTuListidDataRequest req = new DouTuListidDataRequest(listId);
        // ONLY_NET always goes to the network. A negative code, a null response or an empty list
        // shows the reload button, and otherwise only the first entry is used.
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                GetDouTuListidDataRsp rsp = result.getData(DouTuListidDataRequest.class);
                if (result.code < 0 || rsp == null || rsp.size() <= 0) {
                    showLoadError();
                    return;
                }
                hotImg = rsp.get(0);
                bindImage(hotImg);
                loadImage();
            }
        }, CachePolicy.ONLY_NET, req);
    }

    /**
     * Adds a caption box in preview pixels. Without a stored position, the box is inset 5 percent
     * and is 90 percent wide. For example, imageWidth 990 gives x = y = 49, width 891 and height
     * (891 - 49) / 4.5 = 187.
     */
    private void drawCaption(String currInput) {
        if(hotImg == null) {
            return;
        }
        int x = 0, y = 0, width = 0, height = 0;
        if (hotImg.position == null) {
            x = (int) (imageWidth * 0.05f);
            width = (int) (imageWidth * 0.9f);
            height = (int) ((width - x) / 4.5f);
            y = x;
        }else {
            // Stored positions are x, y, width and height in source pixels, and they are scaled to
            // the preview.
            x = (int) (hotImg.position.get(0) * scale);
            y = (int) (hotImg.position.get(1) * scale);
            width = (int) (hotImg.position.get(2) * scale);
            height = (int) (hotImg.position.get(3) * scale);
        }
        int dpWidth = DoutuEditOverlay.getIconSize(getResources()) / 2;
        //超出复位
        if(width + dpWidth > imageWidth) {
            width = imageWidth - dpWidth;
        }
        if(height + dpWidth > imageHeight) {
            height = imageHeight - dpWidth;
        }
        editSurfaceView.addText(currInput, x, y, width, height, bottomOperateLayout.getCurrBgColor());
    }

    /*********************************************
     ** On Click Event
     *********************************************/
    private void saveImage() {
        // Saving is a no-op until a picture is bound and fully loaded.
        if(hotImg == null || !imageLoaded) {
            return;
        }
        // Request code 5 is passed. Saving proceeds only when this call returns true.
        if (PermissionUtils2.requestStoragePermission(this, 5)) {
            onGenerateStart();
            File previewCacheFile = CommonUtils.getCachedFileOrLoad(previewImageView, hotImg.fpic);
            File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
            if (previewCacheFile == null || !previewCacheFile.exists() || cacheFile == null) {
                onGenerateFinish();
                ToastHelper.showError("图片出错！");
            } else {
                // The name is listid, then "--", then the epoch seconds modulo 10000. For example,
                // seconds ending in 0123 give "123", followed by ".gif" for type 2 and ".jpg"
                // otherwise.
                File targetFile = new File(cacheFile, hotImg.listid + "--" + (System.currentTimeMillis() / 1000) % 10000 + (hotImg.pic_type == 2 ? ".gif" : ".jpg"));
                // Type 1 is exported directly from the surface. Type 2 goes through GIF
                // generation, and that path does not call onGenerateFinish here. Any other type only
                // restores the status bar.
                if (hotImg.pic_type == 1) {
                    // Share, media scan and text sending run only when the export succeeds.
                    // onGenerateFinish runs either way.
                    if (editSurfaceView.exportImage(previewCacheFile, targetFile)) {
                        DouTuShareActivity.start(this, targetFile.getAbsolutePath(), hotImg.title, hotImg.listid);
                        MediaFileUtils.scanMediaFile(this, targetFile);
                        shouldReturnToMain();
                    }
                    onGenerateFinish();
                }else if (hotImg.pic_type == 2) {
                    generateGif(previewCacheFile, targetFile, hotImg.title, hotImg.listid);
                } else {
                    onGenerateFinish();
                }
            }

            // The save event is reported whenever permission passed, even when a file error
            // occurred.
            EventReporter.reportEvent(this, "dtEditSaveClick");
        }

    }

    @Override
    public void onClick(View v) {
        // Reload retries only the image load when the bean is known, and otherwise repeats the
        // network request.
        if (v == reloadButton) {
            reloadButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            if (hotImg != null) {
                loadImage();
            }else {
                requestImageData();
            }
        }
    }

    private void showLoadError() {
        loadingView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.VISIBLE);
        // The message depends on whether any network is available.
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            reloadButton.setText("无网络，请点击刷新");
        } else {
            reloadButton.setText("加载失败请重试");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any FinishActivityEvent closes this screen while it is registered, between initView and
     * onDestroy.
     */
    @Subscribe
    public void onEventMainThread(FinishActivityEvent event) {
        if(event != null) {
            finish();
        }
    }

    @Override
    public void onViolation(String msg) {
        ToastHelper.showError(msg);
    }

    /** The text passed the check: the picture is saved. */
    @Override
    public void onClear() {
        saveImage();
    }
}
