/*
 * Implements the IMediaPicker service. It opens the resource selector, the video cropper, the
 * music store and the online crop screen, then turns their activity results into UriResource
 * values, file paths or a MusicBean. It also runs on-device segmentation to cut out the
 * background, head, hair or sky of a bitmap, detects face landmarks, and requests text-to-speech
 * audio before downloading it to a file. A caller starts a screen with a request code and later
 * passes the same request code, result code and Intent to the matching parse method. The only
 * state kept between calls is the extras Bundle, which supplies the list position sent with
 * image-pick statistics events.
 */
package com.duowan.bi.tool.localvideoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.MusicBean;
import com.bi.baseapi.media.UriResource;
import com.bi.baseapi.media.VideoEditCallback;
import com.bi.baseapi.media.VideoEditException;
import com.bi.baseapi.music.service.IMusicStoreService;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.baseui.utils.ToastUtils;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.LoginShortcuts;
import com.bytedance.bdtracker.DownloadObserver;
import com.duowan.bi.R;
import com.duowan.bi.biz.faceblend.FaceBlendUtils;
import com.duowan.bi.biz.faceblend.FaceDetectUtils2;
import com.duowan.bi.biz.faceblend.RemoveBgUtils;
import com.duowan.bi.entity.TTSResult;
import com.duowan.bi.materiallibrary.MaterialMainActivity;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.ProGetTTSResultRsp;
import com.duowan.bi.proto.TextToSpeechRequest;
import com.duowan.bi.tool.MaterialEditActivity;
import com.duowan.bi.utils.ImageSelectorLoader;
import com.duowan.bi.videocropper.CropIntentHelper;
import com.ixtebex.lang.wup.CachePolicy;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.bi.retrofithttpclient.RetrofitClientManager;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.yy.bimodule.resourceselector.resource.filter.DurationSelectableFilter;
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.ServiceRegister;

/**
 * The annotation registers this class as the implementation behind the IMediaPicker service
 * interface.
 */
@ServiceRegister(serviceInterface = IMediaPicker.class)
public class MediaPickerImpl implements IMediaPicker {
    /**
     * Set through setExtras and read only by getPositionInFormList. It stays until the next
     * setExtras call replaces it.
     */
    private Bundle extras;

    /**
     * 设置额外动态参数
     */
    @Override
    public void setExtras(Bundle extras) {
        // The Bundle is stored as given. Passing null makes getPositionInFormList fall back to -1.
        this.extras = extras;
    }

    /**
     * Forwards to launchImagePicker without direct send, with an empty preselection and no crop
     * options.
     */
    @Override
    public void startImagePickerForResult(Fragment fragment,
                                          int requestCode,
                                          int maxCount,
                                          boolean isEditable,
                                          int contentType, int operatShowType) {
        launchImagePicker(fragment, requestCode, maxCount, isEditable, false, contentType, operatShowType, new ArrayList<>(), null);
    }

    /**
     * Shortest overload: contentType defaults to 1 and operatShowType to 9. Otherwise it matches
     * the overload above.
     */
    @Override
    public void startImagePickerForResult(Fragment fragment,
                                          int requestCode,
                                          int maxCount,
                                          boolean isEditable) {
        launchImagePicker(fragment, requestCode, maxCount, isEditable, false, 1, 9, new ArrayList<>(), null);
    }

    @Override
    public void startImagePickerForResult(final Fragment fragment, int requestCode, int maxCount, boolean isEditable, boolean isTobeSend, int contentType, int operatShowType, ArrayList<String> selectPaths, ArrayList<CropOption> cropOptions) {
        // Full overload. selectPaths must be non-null because launchImagePicker iterates it
        // directly, while cropOptions may be null as the other overloads pass it.
        launchImagePicker(fragment, requestCode, maxCount, isEditable, isTobeSend, contentType, operatShowType, selectPaths, cropOptions);
    }

    /**
     * 打开图片选择器
     */
    private void launchImagePicker(final Fragment fragment, int requestCode, int maxCount, boolean isEditable, boolean isTobeSend, int contentType, int operatShowType, ArrayList<String> selectPaths, ArrayList<CropOption> cropOptions) {
        // Wraps each preselected path in a LocalResource with only its path set, so the selector
        // can show those items as already chosen.
        ArrayList<LocalResource> mSelectResources = new ArrayList<>();
        LocalResource resource;
        for (String path : selectPaths) {
            resource = new LocalResource();
            resource.path = path;
            mSelectResources.add(resource);
        }
        // Selector type 1 is used for images. requestCode is treated as a bit set here: when bit 4
        // is set, the filter array holds null and no file-type filter applies. For example,
        // requestCode 5 gives 5 & 4 = 4, so there is no filter, while requestCode 3 gives 0, so a
        // FileTypeSelectableFilter of kind 2 with "gif" and "bmp" is installed.
        ResourceSelectorAPI.from(fragment)
                .setSelectedList(mSelectResources) //已选的资源
                .setType(1)
                .setImageLoader(ImageSelectorLoader.class)
                .showEdit(isEditable) //显示编辑
                .directSend(isTobeSend) //直发
                .operateShowType(operatShowType) //编辑按钮显示模式
                .contentType(contentType)
                .setSelectableFilters(new SelectableFilter[]{(requestCode & 4) != 0 ? null : new FileTypeSelectableFilter(2, "gif", "bmp")})
                .setCropOptions(cropOptions) //裁剪选项
                // The editor's components pass their request code in the maxCount slot, e.g.
                // startImagePickerForResult(fragment, 3, getRequestCode(), false), and match it.
                .setRequestCode(maxCount).start();
    }

    @Override
    public void startOnLineImagePickerForResult(Activity activity, int requestCode) {
        // Delegates to launchOnlineImageCrop, which ignores a null activity.
        launchOnlineImageCrop(activity, requestCode);
    }

    private void launchOnlineImageCrop(Activity activity, int requestCode) {
        // A null activity returns silently, so the caller gets no result callback at all.
        if (activity == null) return;
        MaterialMainActivity.start(activity, "ext_image_crop", requestCode);
    }

    /**
     * Selector type 2 is used for videos, with editing hidden and no preselection. The extension
     * list goes to a file-type filter of kind 1, and maxSize is handed unchanged to a duration
     * filter of kind 2.
     */
    @Override
    public void startVideoPickerForResult(final Fragment fragment, int maxSize, String[] extFilters, int requestCode) {
        ResourceSelectorAPI.from(fragment)
                .setType(2)
                .setImageLoader(ImageSelectorLoader.class)
                .showEdit(false) //显示编辑
                .setSelectableFilters(new FileTypeSelectableFilter(1, extFilters), new DurationSelectableFilter(2, maxSize)) //根据扩展名过滤
                .setRequestCode(requestCode).start();
    }

    @Override
    public void fetchThirdInfo(Fragment fragment, int requestCode) {
    }

    /**
     * Short overload: the minimum duration is 0, durationMs becomes the maximum, and videoCheck is
     * true.
     */
    @Override
    public void startVideoCropperForResult(Fragment fragment, String inputVideoPath, String outputVideoPath, long durationMs, int outputWidth, int outputHeight, int screenType, int useGesture, int requestCode) {
        startVideoCropperForResult(fragment, inputVideoPath, outputVideoPath, 0, durationMs, outputWidth, outputHeight, screenType, useGesture, true, requestCode);
    }

    @Override
    public void startVideoCropperForResult(Fragment fragment, String inputVideoPath, String outputVideoPath, long minDurationMs, long maxDurationMs, int outputWidth, int outputHeight, int screenType, int useGesture, boolean videoCheck, int requestCode) {
        // Every argument goes into the CropIntentHelper config as given. The requestCode set here
        // is what parseVideoCropResult later receives with the crop result.
        CropIntentHelper.createConfigBuilder(fragment)
                .screenType(screenType)
                .inputPath(inputVideoPath)
                .outputPath(outputVideoPath)
                .minDuration(minDurationMs)
                .maxDuration(maxDurationMs)
                .outputSize(outputWidth, outputHeight)
                .useGesture(useGesture)
                .requestCode(requestCode)
                .videoCheck(videoCheck)
                .start();
    }

    @Override
    public void startMusicCropperForResult(Fragment fragment, String inputVideoPath, String outputVideoPath, int requestCode, String musicName, String musicPath, int timeClip) {
    }

    /**
     * Uses contentType 1 and operateShowType 9, the same defaults as the short image overload.
     */
    @Override
    public void startMediaPickerForResult(Fragment fragment, int extType, String[] extFilters, int count, int requestCode, boolean isEditable) {
        startMediaPickerForResult(fragment, extType, extFilters, count, requestCode, isEditable, 1, 9);
    }

    /**
     * Passes a file size limit of 0, no direct send, an empty preselection and no crop options to
     * the full overload.
     */
    @Override
    public void startMediaPickerForResult(Fragment fragment, int extType, String[] extFilters, int count, int requestCode, boolean isEditable, int contentType, int operateShowType) {
        // The contentType and operateShowType arguments are forwarded as given. The shorter
        // overload passes the defaults 1 and 9.
        startMediaPickerForResult(fragment, extType, 0, extFilters, count, requestCode, isEditable, false, contentType, operateShowType, new ArrayList<>(), null);
    }

    /**
     * Mixed picker using selector type 3 with the camera entry hidden. A single
     * MediaPickerSelectableFilter built from extType, extFilters and count decides which items can
     * be picked. isEdittedResource is passed to directSend.
     */
    @Override
    public void startMediaPickerForResult(Fragment fragment, int extType, int fileSizeLimitMB, String[] extFilters, int count, int requestCode, boolean isEditable, boolean isEdittedResource, int contentType, int operateShowType, ArrayList<String> selectPaths, ArrayList<CropOption> cropOptions) {
        // selectPaths must be non-null because it is iterated directly. Each path becomes a
        // LocalResource that is shown as already selected.
        ArrayList<LocalResource> mSelectResources = new ArrayList<>();
        LocalResource resource;
        for (String path : selectPaths) {
            resource = new LocalResource();
            resource.path = path;
            mSelectResources.add(resource);
        }
        ResourceSelectorAPI.from(fragment)
                .setSelectedList(mSelectResources) //已选的资源
                .setType(3)
                .setImageLoader(ImageSelectorLoader.class)
                .showEdit(isEditable) //显示编辑
                .fileSizeLimit(fileSizeLimitMB)
                .directSend(isEdittedResource)
                .operateShowType(operateShowType) //编辑按钮显示模式
                .contentType(contentType)
                .setSelectableFilters(new SelectableFilter[]{new MediaPickerSelectableFilter(extType, extFilters, count)})
                .setRequestCode(requestCode)
                .setCropOptions(cropOptions) //裁剪选项
                .showCamera(false).start();
    }

    @Override
    public void startMusicPickerForResult(Fragment fragment, int durationMs, String[] musicExts, int requestCode) {
        // The music store service is looked up on every call rather than cached.
        IMusicStoreService musicService = AxisCenter.Companion.getService(IMusicStoreService.class);
        // Converts milliseconds to whole seconds with integer division before handing the value to
        // the music store. For example, 15500 ms becomes 15 and 999 ms becomes 0. The fixed source
        // tag marks the launch as coming from a template.
        musicService.launchMusicStoreActivityByFragment(fragment, requestCode, (durationMs/1000), "music_from_template");
    }

    @Override
    public UriResource parseImageResult(int requestCode, int resultCode, Intent data) {
        // Resolves only the first selected image. A missing or unreadable file gives null after a
        // toast.
        UriResource resource = toImageUriResource(requestCode, resultCode, data);
        MaterialItemHolder materialItemHolder = MaterialEditActivity.getMaterialHolder();
        // The statistics event is sent only when an image resolved and the current material holder
        // has an item. Otherwise the resource, or null, is returned without reporting.
        if (resource == null || materialItemHolder == null || materialItemHolder.getItem() == null) {
            return resource;
        }
        // Position is -1 when no extras were set or the key is absent.
        int position = getPositionInFormList();
        Property prop = new Property();
        prop.putString("key1", materialItemHolder.getItem().bi_id);
        prop.putString("key2", String.valueOf(materialItemHolder.getFlag()));
        prop.putString("key3", materialItemHolder.getItem().dispatchId);
        prop.putString("key4", materialItemHolder.getItem().strategy);
        prop.putString("key5", String.valueOf(materialItemHolder.getItem().score));
        // The reported position is 1-based: a stored position of 0 is sent as "1", and -1 is sent
        // as an empty string.
        prop.putString("key6", position >= 0 ? String.valueOf(position + 1) : "");
        prop.putString("key7", "2");
        // The event is reported under the current login uid with the material's id, flag, dispatch
        // id, strategy and score.
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13601", "0006", prop);
        return resource;
    }

    @Override
    public List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data) {
        // toUriResources always returns a list, empty when nothing usable was selected. So the
        // null test here depends only on the holder, and the event is reported even for an empty
        // selection.
        List<UriResource> uriResources = toUriResources(requestCode, resultCode, data);
        MaterialItemHolder materialItemHolder = MaterialEditActivity.getMaterialHolder();
        if (uriResources == null || materialItemHolder == null || materialItemHolder.getItem() == null) {
            return uriResources;
        }
        int position = getPositionInFormList();
        Property prop = new Property();
        prop.putString("key1", materialItemHolder.getItem().bi_id);
        prop.putString("key2", String.valueOf(materialItemHolder.getFlag()));
        prop.putString("key3", materialItemHolder.getItem().dispatchId);
        prop.putString("key4", materialItemHolder.getItem().strategy);
        prop.putString("key5", String.valueOf(materialItemHolder.getItem().score));
        prop.putString("key6", position >= 0 ? String.valueOf(position + 1) : "");
        prop.putString("key7", "2");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13601", "0006", prop);
        return uriResources;
    }

    @Override
    public List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data) {
        // Video results are converted the same way as image lists, with no statistics reported.
        return toUriResources(requestCode, resultCode, data);
    }

    @Override
    public UriResource parseVideoResult(int requestCode, int resultCode, Intent data) {
        // Only the first selected item is considered. Any further selections are ignored.
        List<LocalResource> selectResults = ResourceSelectorAPI.getSelectResult(resultCode, data);
        if (selectResults != null && selectResults.size() > 0) {
            File file = new File(selectResults.get(0).path);
            if (!file.exists() || !file.canRead()) {
                // The toast appends the LocalResource object itself after the message, so its
                // string form is what the user sees.
                ToastUtils.showStringToast(RuntimeContext.getContext().getString(R.string.str_app_video_no_find) + selectResults.get(0));
                return null;
            } else {
                // Unlike the image paths, the Uri is built by parsing the absolute path string, so
                // it has no file scheme.
                return new UriResource(Uri.parse(file.getAbsolutePath()), 10000L);
            }
        }
        return null;
    }

    @Override
    public int parseVideoCropResult(int requestCode, int resultCode, Intent data) {
        // The helper is called with all three values, and the incoming resultCode is then handed
        // back to the caller.
        CropIntentHelper.resultCodeOf(requestCode, resultCode, data);
        return resultCode;
    }

    @Override
    public int parseMusicCropResult(int requestCode, int resultCode, Intent data) {
        return 0;
    }

    @Override
    public UriResource parseThirdImageResult(int requestCode, int resultCode, Intent data) {
        return toThirdImageResource(requestCode, resultCode, data);
    }

    private List<UriResource> toUriResources(int requestCode, int resultCode, Intent data) {
        // Each selected file is checked on its own. Files that are missing or unreadable are
        // dropped without a toast, so the result can be shorter than the selection.
        List<LocalResource> selectResults = ResourceSelectorAPI.getSelectResult(resultCode, data);
        List<UriResource> uriResources = new ArrayList<>();
        if (selectResults != null) {
            for (LocalResource result : selectResults) {
                File file = new File(result.path);
                if (file.exists() && file.canRead()) {
                    // Builds a file-scheme Uri from the File, so the path is encoded as a proper
                    // file Uri.
                    uriResources.add(new UriResource(Uri.fromFile(file), 10000L));
                }
            }
        }
        return uriResources;
    }

    private UriResource toImageUriResource(int requestCode, int resultCode, Intent data) {
        // Single-image counterpart of toUriResources: it looks at the first selection only and
        // shows a toast instead of skipping silently.
        List<LocalResource> selectResults = ResourceSelectorAPI.getSelectResult(resultCode, data);
        if (selectResults != null && selectResults.size() > 0) {
            File file = new File(selectResults.get(0).path);
            if (!file.exists() || !file.canRead()) {
                ToastUtils.showStringToast(RuntimeContext.getContext().getString(R.string.str_app_image_no_find) + selectResults.get(0));
                return null;
            } else {
                return new UriResource(Uri.fromFile(file), 10000L);
            }
        }
        return null;
    }

    private UriResource toThirdImageResource(int requestCode, int resultCode, Intent data) {
        // No file existence check is made here. Any non-empty path is accepted, so entries that
        // are not local files can still be returned.
        List<LocalResource> selectResults = ResourceSelectorAPI.getSelectResult(resultCode, data);
        if (selectResults != null && selectResults.size() > 0) {
            if (!TextUtils.isEmpty(selectResults.get(0).path)) {
                // Uri.parse keeps whatever scheme the path already has. A bare path yields a Uri
                // without one.
                return new UriResource(Uri.parse(selectResults.get(0).path), 10000L);
            } else {
                ToastUtils.showStringToast(RuntimeContext.getContext().getString(R.string.str_app_image_no_find) + selectResults.get(0));
            }
        }
        return null;
    }

    @Override
    public String parseMediaResult(int requestCode, int resultCode, Intent data) {
        // Returns the absolute path of the first selection as a plain string, or null with a toast
        // when it cannot be read. A null or empty selection gives null silently.
        List<LocalResource> selectResults = ResourceSelectorAPI.getSelectResult(resultCode, data);
        if (selectResults != null && selectResults.size() > 0) {
            File file = new File(selectResults.get(0).path);
            if (!file.exists() || !file.canRead()) {
                ToastUtils.showStringToast("文件不存在或无法访问:" + selectResults.get(0));
                return null;
            } else {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    @Override
    public MusicBean parseMusicResult(int requestCode, int resultCode, Intent data) {
        MusicBean musicBean = null;
        MusicStoreInfoData mMusicStroeInfoData = null;
        // Any result other than RESULT_OK, or a null Intent, yields null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing "music_info" parcelable also yields null.
            mMusicStroeInfoData = data.getParcelableExtra("music_info");
            if (mMusicStroeInfoData == null)
                return null;

            // The clip start time is overwritten only when the extra is present; otherwise the
            // value carried inside the parcelable is kept.
            if (data.hasExtra("music_start_time"))
                mMusicStroeInfoData.mStartClipTime = data.getIntExtra("music_start_time", 0);

            // Builds "singer - name" from whichever parts exist. For example, singer "A" and name
            // "B" give "A - B", a null singer with name "B" gives " - B", and both null give an
            // empty string.
            String musicName = "";
            if (mMusicStroeInfoData.singer != null) {
                musicName += mMusicStroeInfoData.singer;
            }

            if (mMusicStroeInfoData.name != null) {
                musicName += " - " + mMusicStroeInfoData.name;
            }

            // The id, paths, image and lyric URLs and the clip start time are copied from the
            // parcelable into the MusicBean.
            musicBean = new MusicBean(mMusicStroeInfoData.id, musicName, mMusicStroeInfoData.musicPath, mMusicStroeInfoData.imgUrl, mMusicStroeInfoData.lyricUrl, mMusicStroeInfoData.musiClipPath, mMusicStroeInfoData.mStartClipTime);
        }
        return musicBean;
    }

    @Override
    public Bitmap removeBackground(Bitmap bmp) {
        // Any exception along the way is printed and turned into a null return.
        try {
            Context context = RuntimeContext.getContext();
            String appDir = FaceBlendUtils.resolveFilePath(context, "venus_segment");
            // The segmentation assets are copied into the app directory on each call, because
            // createSegmentModel below is given that directory.
            FaceBlendUtils.copyAssetDir(context, "venus_segment", appDir);

            // Width and height are read from the original bitmap, since applySegment needs them
            // along with the raw RGB bytes.
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            byte[] srcData = FaceBlendUtils.bitmapToRgbBytes(bmp);

            int venusId = RemoveBgUtils.createSegmentModel(appDir);
            // A model id of zero or below means the model could not be created. The exception is
            // only printed, never thrown, and the input bitmap is left unrecycled on this path.
            if (venusId <= 0) {
                new VideoEditException("create venusId failed!", "create venusId failed!").printStackTrace();
                return null;
            }

            Bitmap maskBmp = RemoveBgUtils.applySegment(venusId, width, height, srcData);
            if (maskBmp == null) {
                new VideoEditException("create maskBitmap failed!", "create maskBitmap failed!").printStackTrace();
                return null;
            }

            // grayscale is called for its effect on maskBmp; its return value is not used.
            RemoveBgUtils.grayscale(maskBmp);
            Bitmap descBmp = RemoveBgUtils.eraseMask(bmp, maskBmp);

            // The caller's bitmap is recycled on success, so the caller must not use it
            // afterwards. Both bitmaps are recycled only after eraseMask has been given them.
            bmp.recycle();
            maskBmp.recycle();
            return descBmp;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same pipeline as removeBackground, but it also returns a second, feathered mask. The result
     * is a two-element array of cutout and mask, or null on any failure.
     */
    @Override
    public Bitmap[] removeBackground(Bitmap bmp, int featherSize) {
        try {
            Context context = RuntimeContext.getContext();
            final String appDir = FaceBlendUtils.resolveFilePath(context, "venus_segment");
            FaceBlendUtils.copyAssetDir(context, "venus_segment", appDir);

            int width = bmp.getWidth();
            int height = bmp.getHeight();
            byte[] srcData = FaceBlendUtils.bitmapToRgbBytes(bmp);

            int venusId = RemoveBgUtils.createSegmentModel(appDir);
            if (venusId <= 0) {
                new VideoEditException("create venusId failed!", "create venusId failed!").printStackTrace();
                return null;
            }

            Bitmap maskBmp = RemoveBgUtils.applySegment(venusId, width, height, srcData);
            if (maskBmp == null) {
                new VideoEditException("create maskBitmap failed!", "create maskBitmap failed!").printStackTrace();
                return null;
            }

            // The mutable ARGB_8888 copy is taken before grayscale runs on maskBmp, so mask2 holds
            // the segmentation output with only the threshold applied.
            Bitmap mask2 = maskBmp.copy(Bitmap.Config.ARGB_8888, true);
            // Uses a fixed threshold of 50 together with the caller's featherSize. mask2 is not
            // recycled here; it is returned for the caller to own.
            RemoveBgUtils.threshold(mask2, 50, featherSize);
            RemoveBgUtils.grayscale(maskBmp);
            Bitmap descBmp = RemoveBgUtils.eraseMask(bmp, maskBmp);

            bmp.recycle();
            maskBmp.recycle();

            return new Bitmap[]{descBmp, mask2};
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public Object detectFaceData(String faceImagePath, String... args) {
        // When at least one extra argument is given, the first one sets the save path before
        // detection; any further arguments are ignored.
        if (args != null && args.length > 0)
            FaceDetectUtils2.setSavePath(args[0]);
        // The landmark result is returned as a plain Object, so callers must cast it themselves.
        return FaceDetectUtils2.saveLandmarks(faceImagePath, true);
    }

    @Override
    public Bitmap fetchHead(Bitmap bitmap) {
        // Head cutout. It follows the removeBackground steps but uses the venus_head assets and
        // segmentHead, with no model id to check.
        try {
            Context context = RuntimeContext.getContext();
            final String appDir = FaceBlendUtils.resolveFilePath(context, "venus_head");
            FaceBlendUtils.copyAssetDir(context, "venus_head", appDir);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            byte[] srcData = FaceBlendUtils.bitmapToRgbBytes(bitmap);

            // segmentHead is called directly with the size and RGB bytes. A null mask is treated
            // as failure and leaves the input bitmap unrecycled.
            Bitmap maskBmp = RemoveBgUtils.segmentHead(width, height, srcData);
            if (maskBmp == null) {
                new VideoEditException("fetchHead failed!", "fetchHead failed!").printStackTrace();
                return null;
            }

            RemoveBgUtils.grayscale(maskBmp);
            Bitmap descBmp = RemoveBgUtils.eraseMask(bitmap, maskBmp);

            // The input bitmap is recycled on success, as in removeBackground.
            bitmap.recycle();
            maskBmp.recycle();
            return descBmp;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public Bitmap fetchHair(Bitmap bitmap) {
        // Hair cutout that uses the venus_hair assets and segmentHair, otherwise identical to
        // fetchHead.
        try {
            Context context = RuntimeContext.getContext();
            final String appDir = FaceBlendUtils.resolveFilePath(context, "venus_hair");
            FaceBlendUtils.copyAssetDir(context, "venus_hair", appDir);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            byte[] srcData = FaceBlendUtils.bitmapToRgbBytes(bitmap);

            Bitmap maskBmp = RemoveBgUtils.segmentHair(width, height, srcData);
            if (maskBmp == null) {
                new VideoEditException("fetchHair failed!", "fetchHair failed!").printStackTrace();
                return null;
            }

            RemoveBgUtils.grayscale(maskBmp);
            Bitmap descBmp = RemoveBgUtils.eraseMask(bitmap, maskBmp);

            // On success both the input and the mask are recycled, so only the returned cutout
            // remains usable.
            bitmap.recycle();
            maskBmp.recycle();
            return descBmp;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public Bitmap fetchSky(Bitmap bitmap) {
        // Sky cutout that uses the venus_sky assets and segmentSky, with the same recycling rules
        // as the other cutouts.
        try {
            Context context = RuntimeContext.getContext();
            final String appDir = FaceBlendUtils.resolveFilePath(context, "venus_sky");
            FaceBlendUtils.copyAssetDir(context, "venus_sky", appDir);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            byte[] srcData = FaceBlendUtils.bitmapToRgbBytes(bitmap);

            Bitmap maskBmp = RemoveBgUtils.segmentSky(width, height, srcData);
            if (maskBmp == null) {
                new VideoEditException("fetchSky failed!", "fetchSky failed!").printStackTrace();
                return null;
            }

            RemoveBgUtils.grayscale(maskBmp);
            Bitmap descBmp = RemoveBgUtils.eraseMask(bitmap, maskBmp);

            bitmap.recycle();
            maskBmp.recycle();
            return descBmp;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public Bitmap[] fetchHead(Bitmap bitmap, int featherSize) {
        // Head counterpart of the feathered removeBackground. It returns the cutout and a
        // thresholded copy of the head mask.
        try {
            Context context = RuntimeContext.getContext();
            final String appDir = FaceBlendUtils.resolveFilePath(context, "venus_head");
            FaceBlendUtils.copyAssetDir(context, "venus_head", appDir);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            byte[] srcData = FaceBlendUtils.bitmapToRgbBytes(bitmap);

            Bitmap maskBmp = RemoveBgUtils.segmentHead(width, height, srcData);
            if (maskBmp == null) {
                new VideoEditException("fetchHead failed!", "fetchHead failed!").printStackTrace();
                return null;
            }

            // The copy is taken before grayscale so the feathered mask is not affected by it.
            Bitmap mask2 = maskBmp.copy(Bitmap.Config.ARGB_8888, true);
            RemoveBgUtils.threshold(mask2, 50, featherSize);
            RemoveBgUtils.grayscale(maskBmp);
            Bitmap descBmp = RemoveBgUtils.eraseMask(bitmap, maskBmp);

            bitmap.recycle();
            maskBmp.recycle();
            return new Bitmap[]{descBmp, mask2};
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void getTTS(String text, String name, int speed, int tone, int vol, String saveAudioPath, VideoEditCallback callback) {
        // The request takes an array of texts, so the single text is wrapped in a one-element
        // array.
        String[] text_arr = {text};
        // This instance's hash code is used as the request's sequence object.
        Object mSeq = hashCode();
        TextToSpeechRequest req = new TextToSpeechRequest(text_arr, name, speed, tone, vol);
        // Always goes to the network (ONLY_NET) rather than to any cache.
        HttpRequests.newRequest(mSeq, req).execute(CachePolicy.ONLY_NET, new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // Cancellation is checked first, so a cancelled callback gets onCancel instead of
                // any result or error, even when the request succeeded.
                if (callback.isCanceled()) {
                    callback.onCancel();
                    return;
                }
                // On a successful network result, only the first TTS entry is used.
                if (result.code == ErrorCode.CODE_OK) {
                    ProGetTTSResultRsp rsp = result.getData(TextToSpeechRequest.class);
                    if (rsp == null || rsp.size() <= 0) {
                        callback.onError(new VideoEditException("文字转语音失败，数据为空", "ProGetTTSResultRsp is null or empty"));
                        return;
                    }

                    TTSResult ttsResult = rsp.get(0);
                    // Success requires result_code 1 and an http or https URL. A success code with
                    // a bad URL reports an invalid address, and any other code reports that code.
                    if (ttsResult.result_code == 1 && URLUtil.isNetworkUrl(ttsResult.url)) {
                        downloadTtsAudio(ttsResult.url, saveAudioPath, callback);
                    } else if (ttsResult.result_code != 1) {
                        callback.onError(new VideoEditException("文字转语音失败, 返回码(" + ttsResult.result_code + ")", "TTSResult.mResultCode is not equal success!"));

                    } else {
                        callback.onError(new VideoEditException("文字转语音失败, 返回地址错误", "TTSResult.url is invalid!"));
                    }
                } else {
                    // A missing network gets its own message; every other failure code is included
                    // in the error text.
                    if (result.code == ErrorCode.ERR_NO_NETWORK) {
                        callback.onError(new VideoEditException("文字转语音失败, 网络不可用", "result.code is " + result.code));
                    } else {
                        callback.onError(new VideoEditException("文字转语音失败," + result.code, "result.code is " + result.code));
                    }
                }
            }
        });
    }

    private void downloadTtsAudio(String url, String saveAudioPath, VideoEditCallback callback) {
        // The URL is passed both as the download key and as the source, and the file is written to
        // saveAudioPath.
        RetrofitClientManager.getInstance().downloadFile(url, url, saveAudioPath, new DownloadObserver<Pair<String, String>>() {
            @Override
            public void onResult(Pair<String, String> newFilePath) {
                // The downloaded path pair is not used; the callback is told only that the
                // download completed.
                callback.onComplete();
            }

            @Override
            public void onFailure(Throwable e) {
                // Download failures are wrapped in a VideoEditException that keeps the original
                // throwable.
                callback.onError(new VideoEditException("下载语音数据失败", e));
            }
        });
    }

    /**
     * Package-private helper for the statistics events. It returns -1 when extras is null or has
     * no "position_in_form_list" entry.
     */
    int getPositionInFormList() {
        return null == extras ? -1 : extras.getInt("position_in_form_list", -1);
    }
}
