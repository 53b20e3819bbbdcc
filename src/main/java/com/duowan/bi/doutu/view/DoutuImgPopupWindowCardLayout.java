/*
 * Card view shown in a popup for one sticker image: it displays the image and lets the user edit
 * it, save it to the photo album, toggle its favourite state on the server and share it through
 * three share buttons. bindImg resets the per-image state and then asks the server whether the
 * image is favourited. Each async callback compares the listid it started with against the
 * currently bound hotImg, so a late answer for an earlier image is dropped. Click, permission,
 * login and loading paths pass the activity field, which stays null until setActivity runs.
 * destroy marks the card dead and unregisters the share callback that the constructor registered.
 */
package com.duowan.bi.doutu.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydero.share.ShareManager;
import com.sydero.share.ToShareInterceptor;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.ui.view.ShareView;
import com.bytedance.bdtracker.DouTuStatistics;
import com.duowan.bi.R;
import com.duowan.bi.biz.tool.DouTuClipFaceEditActivity;
import com.duowan.bi.doutu.DoutuHelper;
import com.duowan.bi.doutu.DoutuImgCardShareCallback;
import com.duowan.bi.doutu.DouTuStickShareCallback;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.EmoticonIsStoreRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.IsStoreEmoticonRequest;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.utils.BitmapUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.view.LoadingOverlay;
import com.duowan.bi.view.ToastHelper;
import com.facebook.animated.gif.GifImage;
import com.facebook.drawee.drawable.ScalingUtils;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * Protected fields and the overridable hooks refreshCollectState, collectImg, getShareFile and
 * getSaveFileName let a subclass change where the image file comes from and how favourites are
 * stored, while keeping this click and share flow.
 */
public class DoutuImgPopupWindowCardLayout extends RelativeLayout implements View.OnClickListener {

    private DouTuImgLayout imgLayout;
    protected View editBtn;
    protected View downloadBtn;
    protected ImageView collectBtn;

    private ShareView qqShare, wxShare, wxMomentShare;

    /**
     * Registered with the global ShareManager in the constructor and unregistered only in
     * destroy(), so a card that is never destroyed leaves this callback registered.
     */
    private DouTuStickShareCallback shareListener;
    private Activity activity;
    private DoutuPopupWindow.OnFileSelectedListener shareFileListener;
    protected DouTuHotImg hotImg;
    /**
     * Source screen code read by the report methods: 0, 1 and 2 each select their own event names,
     * and any other value reports nothing.
     */
    private int from;
    /**
     * Last known favourite state of hotImg. onClick reads it to choose between adding (1) and
     * removing (2), and it changes only after the server confirms.
     */
    protected boolean collected = false;
    private LoadingOverlay loadingDialog;
    /**
     * Set by destroy(). The favourite-status callback checks it and discards its result once the
     * card is gone.
     */
    protected boolean destroyed = false;
    private DoutuPopupWindow.OnImageSelectedListener uncollectListener;

    /**
     * Visible while the favourite-status request is running. onClick ignores favourite taps until
     * it is hidden again.
     */
    private View collectLoading;

    public DoutuImgPopupWindowCardLayout(Context context) {
        this(context, null);
    }

    public DoutuImgPopupWindowCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view itself, so every findViewById below looks up an id
        // inside that layout.
        inflate(context, R.layout.doutu_img_popup_window_card_layout, this);
        shareListener = new DouTuStickShareCallback(context);
        ShareManager.getInstance().registerShareCallback(shareListener);

        imgLayout = (DouTuImgLayout) findViewById(R.id.doutu_img);
        editBtn = findViewById(R.id.btn_edit);
        downloadBtn = findViewById(R.id.btn_download);
        collectBtn = (ImageView) findViewById(R.id.btn_collect);
        qqShare = (ShareView) findViewById(R.id.qq_share);
        wxShare = (ShareView) findViewById(R.id.wx_share);
        wxMomentShare = (ShareView) findViewById(R.id.wx_moment_share);
        collectLoading = findViewById(R.id.collect_loading_pb);

        collectBtn.setOnClickListener(this);

        editBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Each share button gets an interceptor tied to the activity and this card.
        // setShareEntities later replaces these with interceptors bound to the prepared file.
        qqShare.setToShareInterceptor(new DoutuImgCardShareCallback(activity, this));
        wxShare.setToShareInterceptor(new DoutuImgCardShareCallback(activity, this));
        wxMomentShare.setToShareInterceptor(new DoutuImgCardShareCallback(activity, this));
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setOnFinalShareFileListener(DoutuPopupWindow.OnFileSelectedListener l) {
        this.shareFileListener = l;
    }

    public void setUncollectListener(DoutuPopupWindow.OnImageSelectedListener l) {
        this.uncollectListener = l;
    }

    /**
     * Favourite state, icon and old share entities are reset before anything else, so nothing from
     * the previously bound image carries over. A null hotImg still clears the card, but skips the
     * server check and the share-listener setup.
     */
    public void bindImg(DouTuHotImg hotImg) {
        collected = false;
        this.hotImg = hotImg;

        imgLayout.setFrescoScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        imgLayout.setPlaceholderImage(R.drawable.doutu_img_loading_bg);

        imgLayout.bindData(hotImg);

        collectBtn.setImageResource(R.drawable.doutu_pw_icon_uncollected);
        clearShareEntity();
        if (hotImg != null) {
            refreshCollectState(hotImg);

            //gif分享隐藏微信朋友圈
            wxMomentShare.setVisibility(hotImg.pic_type == 2 ? GONE : VISIBLE);

            shareListener.setShareType(1);
            // The share callback gets this image's listid, so share results can be tied to it.
            shareListener.setStickId(this.hotImg.listid);
        }

    }

    /**
     * Only a logged-in user (uid other than -1) triggers a request; otherwise the not-favourited
     * icon set by bindImg stays. The listid is captured now so the reply can be matched against
     * whichever image is bound when it arrives.
     */
    protected void refreshCollectState(DouTuHotImg hotImg) {
        if (UserModel.getUid() != -1) {
            final String listId = hotImg.listid;
            collectLoading.setVisibility(VISIBLE);
            IsStoreEmoticonRequest.checkStored(UserModel.getUid(), hotImg.listid, new ResultCallback() {
                @Override
                public void onResult(NetResult result) {
                    // The spinner is hidden before any early return, so it is cleared even when
                    // the reply is discarded.
                    collectLoading.setVisibility(GONE);
                    // The reply is discarded if the card was destroyed, the request failed, or the
                    // card has been rebound. For example, binding image A and then image B before
                    // A's reply arrives makes A's reply fail the listid match.
                    if (destroyed || result == null || DoutuImgPopupWindowCardLayout.this.hotImg == null || TextUtils.isEmpty(listId) || !listId.equals(DoutuImgPopupWindowCardLayout.this.hotImg.listid)) {
                        return;
                    }

                    EmoticonIsStoreRsp rsp = result.getData(IsStoreEmoticonRequest.class);
                    if (rsp != null) {
                        // Status 2 means not favourited and 1 means favourited. Any other status
                        // leaves the current state and icon unchanged.
                        if (rsp.status == 2) {
                            collected = false;
                            collectBtn.setImageResource(R.drawable.doutu_pw_icon_uncollected);
                        } else if (rsp.status == 1) {
                            collected = true;
                            collectBtn.setImageResource(R.drawable.doutu_pw_icon_collected);
                        }

                    }
                }
            });
        }
    }


    /**
     * Returns false once a share file was produced, the share entities were filled and the file
     * was handed to shareFileListener. Returns true when storage permission is not granted yet or
     * no file could be produced, for example when hotImg is null. shareFileListener is called
     * without a null check, so it has to be set first.
     */
    public boolean shareImg() {
        // 12344 is the permission request code
        if (PermissionUtils2.requestStoragePermission(activity, 12344)) {
            File file = getShareFile(hotImg);
            if (file != null) {
                // pic_type 2 is shared as a sticker (share type 3), and every other type as share
                // type 1.
                setShareEntities(hotImg.pic_type == 2, file);
                shareFileListener.onFileSelected(file);
                return false;
            }
        }
        return true;
    }

    /**
     * Without this, a button could still carry the previous image's file until shareImg sets new
     * entities.
     */
    private void clearShareEntity() {
        qqShare.setShareEntity(null);
        wxShare.setShareEntity(null);
        wxMomentShare.setShareEntity(null);
    }

    /**
     * Builds one entity per button with the same action, file, share type and stickId extra; the
     * entities differ only in platform, channel or scene. Then it installs interceptors that
     * report the share event, replacing those set in setActivity.
     */
    protected void setShareEntities(boolean isSticker, final File file) {
        final int shareType = isSticker ? 3 : 1;

        Bundle bundle = new Bundle();
        bundle.putString("stickId", hotImg.listid);


        qqShare.setShareEntity(new ShareEntity.Builder().setAction("doutu_action_pop").setPlatform(1).setChannel(2).setShareType(shareType)
                .setFile(file).setExtras(bundle)
                .build()
        );
        wxShare.setShareEntity(new ShareEntity.Builder().setAction("doutu_action_pop").setPlatform(2).setScene(0).setShareType(shareType)
                .setFile(file).setExtras(bundle)
                .build());
        wxMomentShare.setShareEntity(new ShareEntity.Builder().setAction("doutu_action_pop").setPlatform(2).setScene(1).setShareType(shareType)
                .setFile(file).setExtras(bundle)
                .build()
        );

        // For stickers the interceptor returns true and handles the share itself: it copies the
        // file again through getShareFile and opens the system chooser limited to the given
        // package. For other images it only reports and returns false.
        qqShare.setToShareInterceptor(new ToShareInterceptor() {
            @Override
            public void setEntity(ShareEntity entity) {

            }

            @Override
            public boolean intercept() {
                reportShareEvent("QQ");
                if (shareType == 3) {
                    ShareUtils.shareFileWithChooser(activity, getShareFile(hotImg),
                            "com.tencent.mobileqq",
                            "image/*");
                    return true;
                }
                return false;
            }
        });

        wxShare.setToShareInterceptor(new ToShareInterceptor() {
            @Override
            public void setEntity(ShareEntity entity) {

            }

            @Override
            public boolean intercept() {
                reportShareEvent("WX");
                if (shareType == 3) {
                    ShareUtils.shareFileWithChooser(activity, getShareFile(hotImg),
                            "com.tencent.mm",
                            "image/*");
                    return true;
                }
                return false;

            }
        });

        // Only reports the event and never handles the share itself. bindImg hides this button for
        // pic_type 2, so stickers cannot be shared from it.
        wxMomentShare.setToShareInterceptor(new ToShareInterceptor() {
            @Override
            public void setEntity(ShareEntity entity) {

            }

            @Override
            public boolean intercept() {
                reportShareEvent("WX-CIRCLE");
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == collectBtn) {
            reportFavorEvent();
            // Taps are ignored while the status check is running, so the toggle never acts on a
            // state that is not yet known.
            if (hotImg != null && collectLoading.getVisibility() == GONE) {
                if (UserModel.getUid() == -1) {
                    NavigationUtils.openLogin(activity);
                } else {
                    // collectType is the opposite of the current state: a favourited image sends a
                    // removal (2), and an unfavourited one sends an add (1).
                    int collectType = collected ? 2 : 1;

                    //先改变收藏按钮图标再请求
                    collectBtn.setImageResource(collectType == 1 ? R.drawable.doutu_pw_icon_collected : R.drawable.doutu_pw_icon_uncollected);
                    // collected is changed only in the request callback on success; on failure
                    // updateCollectIcon switches the icon back.
                    collectImg(hotImg, collectType);
                }
            }

            EventReporter.reportEventContent(activity, "EmojiFavorBtnClick", collected ? "取消收藏" : "收藏");
        } else if (v == downloadBtn) {
            reportSaveEvent();
            // Nothing is saved on this tap unless requestStoragePermission returns true and the
            // image has a non-empty URL.
            if (PermissionUtils2.requestStoragePermission(activity, 12344) && !TextUtils.isEmpty(DoutuHelper.urlFromData(hotImg))) {
                // With no network, only a toast is shown and no save is attempted.
                if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                    ToastHelper.showNetworkError(R.string.net_null);
                } else {
                    saveToAlbum();
                    DouTuStatistics.sendReport(1, hotImg.listid, 2);
                }
            }
        } else if (v == editBtn) {
            if (hotImg != null) {
                // The cached image is copied to a share file first. If no file comes back, the
                // edit tap does nothing and no report is sent.
                File file = getShareFile(hotImg);
                if (file != null) {
                    // Non-gif files open the still-image editor directly. Gif files are decoded to
                    // count frames, so a one-frame gif also goes to the still-image editor and an
                    // animated gif goes to the sticker editor.
                    if (!BitmapUtils2.isGifFile(file.getAbsolutePath())) {
                        DouTuClipFaceEditActivity.launch(getContext(), file.getAbsolutePath());
                    } else {
                        try {
                            // Reads the whole file into memory for decoding. Any failure here or
                            // in decoding is caught and only logged, so no editor opens, but the
                            // report after the try still runs.
                            byte[] bytes = new byte[(int) file.length()];
                            FileInputStream fis = new FileInputStream(file);
                            fis.read(bytes);

                            GifImage gifImage = GifImage.create(bytes);
                            if (gifImage != null) {
                                if (gifImage.getFrameCount() > 1) {
                                    //动态图
                                    NavigationUtils.openDoutuEdit(activity, hotImg, hotImg.listid);
                                } else {
                                    //静态图
                                    DouTuClipFaceEditActivity.launch(getContext(), file.getAbsolutePath());
                                }
                            } else {
                                // If decoding gives no image, the animated-sticker editor is used.
                                NavigationUtils.openDoutuEdit(activity, hotImg, hotImg.listid);
                            }

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    DouTuStatistics.sendReport(1, hotImg.listid, 3);
                }
            }
        }
    }


    /**
     * Called when the card is discarded: from then on, late status replies leave the views alone,
     * and the share callback is unregistered.
     */
    public void destroy() {
        destroyed = true;
        if (shareListener != null) {
            ShareManager.getInstance().unregisterShareCallback(shareListener);
        }
    }

    /**
     * Returns a copy of the cached image in the DOUTU cache directory, named from the bound
     * image's URL. Returns null when there is no cached file, no cache directory, or the copy
     * fails.
     */
    protected File getShareFile(DouTuHotImg hotImg) {
        File file = getCachedFile(hotImg);
        File shareFile = null;
        if (file != null) {
            //重命名一下
            File cacheFile = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
            if (cacheFile != null) {
                File outFile = new File(cacheFile, UrlStringUtils.urlToFileName(DoutuHelper.urlFromData(this.hotImg)));
                if (MediaFileUtils.copyFile(file, outFile)) {
                    shareFile = outFile;
                }
            }
        }
        return shareFile;
    }

    /**
     * Returns the image cache's file for the image URL. Returns null for a null image, an empty
     * URL, or no cache entry.
     */
    protected File getCachedFile(DouTuHotImg hotImg) {
        if (hotImg != null) {
            String url = DoutuHelper.urlFromData(hotImg);
            if (!TextUtils.isEmpty(url)) {
                File file2 = CommonUtils.getFrescoCachedFileByUrl(url);
                if (file2 == null) {
                    file2 = CommonUtils.getFrescoCachedFileByUrl(url);
                }
                return file2;
            }
        }

        return null;
    }

    /**
     * Copies the cached image into the public DCIM/Camera directory, under a name built from
     * getSaveFileName(). If a file with that name already exists, it reports success without
     * copying, so saving twice copies only once. The copy runs asynchronously behind a loading
     * overlay, and on success the file is passed to the media scanner so the gallery can list it.
     */
    private void saveToAlbum() {

        try {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (file == null || !file.exists()) {
                ToastHelper.showError("请检查是否有SD卡");
                return;
            }

            File outputDir = new File(file, "Camera");
            if (!outputDir.exists() && !outputDir.mkdirs()) {
                ToastHelper.showError("请检查是否有SD卡");
                return;
            }

            final File outputFile = new File(outputDir, UrlStringUtils.urlToFileName(getSaveFileName()));
            if (outputFile.exists()) {
                ToastHelper.showSuccess("已保存到相册");
            } else {
                File inputFileFromFresco = getCachedFile(hotImg);
                if (inputFileFromFresco == null || !inputFileFromFresco.exists()) {
                    // A missing cache file shows a network message when offline, and a general
                    // failure message otherwise.
                    ToastHelper.showError(NetUtils.getNetType() == NetUtils.NetType.NULL ? "已中断\\n请检查网络链接" : "保存图片失败");
                } else {

                    showLoading("保存图片中");
                    MediaFileUtils.copyFileAsync(inputFileFromFresco, outputFile, new ThreadUtils.Callback1<Boolean>() {

                        @Override
                        public void accept(Boolean success) {
                            hideLoading();
                            if (!success) {
                                ToastHelper.showError("保存失败，请检查是否有SD卡");
                            } else {
                                MediaFileUtils.scanMediaFile(AppUtils.getApplication(), outputFile);
                                ToastHelper.showSuccess("已保存到相册");
                            }
                        }

                    });
                }
            }
        } catch (Exception e) {
            // Any exception while resolving directories or starting the copy ends in a general
            // failure toast.
            ToastHelper.showError("保存图片失败");
        }
    }

    /**
     * Overridable so a subclass can choose the source of the album file name; here it is the image
     * URL.
     */
    protected String getSaveFileName() {
        return DoutuHelper.urlFromData(hotImg);
    }

    /**
     * Maps the source code set by setFrom to a save event. Unknown codes send nothing.
     */
    protected void reportSaveEvent() {
        switch (from) {
            case 0:
                EventReporter.onEvent("EmojiSavePkg");
                break;
            case 1:
                EventReporter.onEvent("EmojiSaveHot");
                break;
            case 2:
                EventReporter.onEvent("EmojiSaveOther");
                break;
        }
    }

    /**
     * Same mapping as for saves, with the share target label attached to the event.
     */
    protected void reportShareEvent(String label) {
        switch (from) {
            case 0:
                EventReporter.reportEventDefault("EmojiShare4Pkg", label);
                break;
            case 1:
                EventReporter.reportEventDefault("EmojiShare4Hot", label);
                break;
            case 2:
                EventReporter.reportEventDefault("EmojiShare4Other", label);
                break;

        }
    }

    /**
     * Same mapping, for favourite taps.
     */
    protected void reportFavorEvent() {
        switch (from) {
            case 0:
                EventReporter.onEvent("EmojiFavor4Pkg");
                break;
            case 1:
                EventReporter.onEvent("EmojiFavor4Hot");
                break;
            case 2:
                EventReporter.onEvent("EmojiFavor4Other");
                break;

        }
    }


    /**
     * Sends an add (collectType 1) or remove (2) request keyed by the thumbnail path: fthumb for
     * pic_type 1 and fgif_thumb for pic_type 2. Any other pic_type, or an empty path, sends
     * nothing.
     */
    protected void collectImg(final DouTuHotImg hotImg, final int collectType) {
        if (hotImg != null) {
            String path = null;
            if (hotImg.pic_type == 1) {
                path = hotImg.fthumb;
            } else if (hotImg.pic_type == 2) {
                path = hotImg.fgif_thumb;
            }
            if (!TextUtils.isEmpty(path)) {
                DoutuHelper.instance.collectEmoticon(hotImg.listid, path, collectType, new DoutuHelper.CollectCallback() {
                    @Override
                    public void onResult(boolean isSuc, int actionType, String errorDesc, String imgId) {
                        // Results for an image other than the one now bound are ignored. On
                        // success only collected changes, because onClick already switched the
                        // icon, and a removal also hands the removed image to uncollectListener.
                        // On failure the icon is switched back.
                        if (DoutuImgPopupWindowCardLayout.this.hotImg != null && imgId.equals(DoutuImgPopupWindowCardLayout.this.hotImg.listid)) {
                            if (isSuc) {
                                if (actionType == 1) {
                                    collected = true;
                                } else if (actionType == 2) {
                                    if (uncollectListener != null) {
                                        uncollectListener.onImageSelected(hotImg);
                                    }
                                    collected = false;
                                }
                            } else {
                                updateCollectIcon(hotImg, actionType);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reverts the optimistic icon: a failed add (1) shows not favourited, and a failed remove (2)
     * shows favourited. It applies only while an image with the same listid is still bound.
     */
    protected void updateCollectIcon(DouTuHotImg hotImg, int actionType) {
        if (this.hotImg != null && !TextUtils.isEmpty(this.hotImg.listid) && this.hotImg.listid.equals(hotImg.listid)) {
            if (actionType == 1) {
                collectBtn.setImageResource(R.drawable.doutu_pw_icon_uncollected);
            } else if (actionType == 2) {
                collectBtn.setImageResource(R.drawable.doutu_pw_icon_collected);
            }
        }
    }

    /**
     * The overlay is created lazily from the activity on first use and reused for later saves.
     */
    protected void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingOverlay(activity);
        }

        loadingDialog.show(message);
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }
}
