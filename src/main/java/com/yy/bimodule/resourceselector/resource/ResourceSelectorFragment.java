/*
 * Shows a local media picker as a fragment: it loads device folders of images or videos into a
 * grid and lets the user pick one item or fill a fixed row of numbered slots. Once storage read
 * permission is granted, LocalResourceLoader reports folders through onFoldersLoaded, which fills
 * the folder panel and the resource grid. Taps go to onResourceSelected. In single mode that
 * either starts a crop or returns the pick at once; in multi mode it validates the item and places
 * a copy in the next empty slot. Results go back to the host activity as an Intent extra, which
 * then finishes. selectedResources, chooseItems and nextEmptySlot together hold the multi-select
 * state, and the crop and camera flows return through onActivityResult.
 */
package com.yy.bimodule.resourceselector.resource;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseapi.media.EffectRecordData;
import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.IVECropService;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.util.FileUtils;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bi.baseui.utils.CustomToast;
import com.bi.utils.PermissionUtils;
import com.bi.utils.HiidoReporter;
import com.bumptech.glide.Glide;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.ResourceSelectorUtils;
import com.bytedance.bdtracker.OnlinePickerNotifier;
import com.bytedance.bdtracker.ImageLoaderFactory;
import com.bytedance.bdtracker.VideoInfo2;
import com.bytedance.bdtracker.LoginShortcuts;
import com.bytedance.bdtracker.VideoProbe;
import com.bytedance.bdtracker.ImageSizeUtil;
import com.dralavo.commonutil.util.DensityUtil2;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.adapter.ResourceAdapter;
import com.yy.bimodule.resourceselector.resource.adapter.ResourceFolderAdapter;
import com.yy.bimodule.resourceselector.resource.adapter.ResourceItemClickListener;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceLoader;
import com.yy.bimodule.resourceselector.resource.widget.GridItemDecoration;
import com.yy.framework.util.RequestPermissionHelper;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import tv.athena.klog.api.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements FolderCallback so the loader can call onFoldersLoaded after loadFolders(this) is
 * issued from loadMedia.
 */
public class ResourceSelectorFragment extends Fragment implements LocalResourceLoader.FolderCallback {
    private ImageView triangleView;
    private TextView titleView;
    private TextView currFolderView;
    private View folderBgView;
    private FrameLayout folderLayout;
    private RecyclerView folderRecyclerView;
    private LinearLayout selectFolderLayout;
    private RecyclerView resRecyclerView;
    private View loadingView;
    private RecyclerView chooseGridView;
    private View albumMaskView;
    private TextView confirmView;
    private TextView selectTipView;
    /**
     * Read from the arguments in onViewCreated; every later step dereferences it, so nothing else
     * works if it is null.
     */
    private ResourceConfig config;
    private ResourceAdapter resourceAdapter;
    private ResourceFolderAdapter folderAdapter;
    private List<SelectableFilter> selectableFilters;
    /**
     * Set just before any crop activity starts and read back in onActivityResult, so only one crop
     * can be in flight at a time.
     */
    private File cropOutputFile;
    private LocalResourceLoader mediaLoader;
    private View btnOnline;
    private View mBottomLayoutMultiImageLayout;
    private TextView chooseTipsView;
    private ChooseAdapter chooseAdapter;

    /**
     * Ordered like the filled choose slots: new picks are inserted at the index of the first empty
     * slot, so removing and refilling keeps the two lists aligned.
     */
    private ArrayList<LocalResource> selectedResources = new ArrayList<>();
    /**
     * Holds one slot per allowed item (getMaxNumber entries), created by fillChooseSlots in
     * multi-select mode only.
     */
    private ArrayList<ChooseItem> chooseItems = new ArrayList<>();

    /**
     * The same object that sits in a slot and in selectedResources, so rewriting its path after a
     * crop updates both.
     */
    private LocalResource pendingCropResource;
    /**
     * The first slot with no resource, flagged selected so the choose list highlights where the
     * next pick lands.
     */
    private ChooseItem nextEmptySlot;

    /**
     * Both animators are built in a post() callback after layout, so they stay null until the
     * bottom bar has been measured.
     */
    private Animator showAnimator;
    private Animator hideAnimator;
    /**
     * Copied from the "request_code" argument; the value 7 hides the online picker button.
     */
    private int requestCode = 0;
    /**
     * The crop, video-cropper, online-picker and recorder codes are distinct so onActivityResult
     * can route each result; both crop codes share one branch.
     */
    private static final int IMAGE_CROP_REQUEST_CODE = 88;
    private static final int VIDEO_CROPPER_REQUEST_CODE = 89;
    private static final int ONLINE_GET_MEDIA_CODE = 102;

    private static final int RECORDER_REQ_CODE = 100;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;


    /**
     * Returns true when the back press was used to close an open folder panel, and false so the
     * host handles it otherwise.
     */
    public boolean handleBackPress() {
        if (isFolderPanelShown()) {
            hideFolderPanel();
            return true;
        }

        return false;
    }

    public void onRestart() {
        KLog.info("ResourceSelector", "onRestart");
        // 返回前台，本地数据可能发生变更，手动刷新
        if (resourceAdapter != null) {
            resourceAdapter.notifyDataSetChanged();
        }
        if (mediaLoader != null) {
            mediaLoader.reloadFolders();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated has read config; the loader is told which kind of media to load
        // and which display filters to apply.
        mediaLoader = new LocalResourceLoader(getContext(),
                getLoaderManager(),
                ResourceSelectorUtils.loadTypeOf(config.getType()),
                config.getDisplayFilters());
        // Before API 23 permissions are granted at install, so loading starts at once; otherwise
        // it waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasReadPermission()) {
            requestStoragePermission();// 检查读SD卡权限
        } else {
            loadMedia();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop result is taken only if the output file was actually written. In multi mode the
        // slot's resource is pointed at the cropped file and the row redrawn. In single mode
        // pendingCropResource is never set, so a new resource built from the output file is
        // returned.
        if ((requestCode == IMAGE_CROP_REQUEST_CODE || requestCode == VIDEO_CROPPER_REQUEST_CODE) && resultCode == Activity.RESULT_OK) {
            if (FileUtils.fileExists(cropOutputFile.getAbsolutePath())) {
                if (pendingCropResource != null) {
                    pendingCropResource.path = cropOutputFile.getAbsolutePath();// 本地资源替换成裁剪的文件
                }
                if (chooseAdapter != null) {
                    chooseAdapter.notifyDataSetChanged();
                } else {
                    if (config.isMultiSelect()) {// do nothing
                    } else {
                        ArrayList<LocalResource> results = new ArrayList<>();
                        LocalResource result = LocalResource.createImageTypeLocalResource(cropOutputFile);
                        results.add(result);
                        returnResults(results);
                    }
                }
            }
        } else if (requestCode == ONLINE_GET_MEDIA_CODE) {
            // 在线选择器回调
            Activity activity = getActivity();
            if (activity != null && data != null) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (requestCode == RECORDER_REQ_CODE) {
            // 相机拍摄回调
            if (data == null) {
                return;
            }

            // The recorder returns its data under "recode_data"; only the first entry of the video
            // list is used.
            EffectRecordData effectRecordData = (EffectRecordData) data.getExtras().getSerializable("recode_data");
            if (effectRecordData.getVideoList() == null || effectRecordData.getVideoList().size() == 0) {
                KLog.error("ResourceSelector", "EffectRecordActivity没有拍摄文件路径");
                CustomToast.showResource(R.string.file_loader_url_error);
            } else {
                String path = effectRecordData.getVideoList().get(0);
                String dstPath;
                // Bit 2 of the configured type selects which kind of output file receives the
                // copy; otherwise kind 1 is used.
                if ((config.getType() & 2) != 0) {
                    File videoFile = ResourceSelectorUtils.newOutputFile(titleView.getContext(), 4);
                    dstPath = videoFile.getAbsolutePath();
                } else {
                    File imageFile = ResourceSelectorUtils.newOutputFile(titleView.getContext(), 1);
                    dstPath = imageFile.getAbsolutePath();
                }
                FileUtils.copyFileByPath(path, dstPath);
                // Item 0 is the camera entry of the grid (a tap at position 0 opens the camera),
                // so its path is set to the copied file and it is run through the normal selection
                // checks.
                LocalResource resource = resourceAdapter.getItem(0);
                if (resource == null) {
                    return;
                }
                resource.path = dstPath;
                onResourceSelected(resource, 0, "");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brs_fragment_selector, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaLoader != null) {
            mediaLoader.destroy();
            mediaLoader = null;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a result for exactly the storage read request is handled; other permission results
        // fall through untouched.
        if (permissions.length == 1 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (hasReadPermission()) {
                loadMedia();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle bundle = getArguments();
        // Without a config no views are set up and no listeners bound, so the screen stays inert
        // after the toast.
        config = bundle == null ? null : (ResourceConfig) bundle.getSerializable("config");
        if (config == null) {
            CustomToast.showTextWithDuration("ResourceConfig " + getString(R.string.rs_select_param_error), Toast.LENGTH_SHORT);
            return;
        }

        requestCode = bundle != null ? bundle.getInt("request_code") : 0;
        initViews(view);
        bindListeners(view);
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title_tv);
        currFolderView = (TextView) view.findViewById(R.id.curr_folder_tv);
        triangleView = (ImageView) view.findViewById(R.id.triangle);
        folderBgView = view.findViewById(R.id.folder_bg_view);
        folderLayout = (FrameLayout) view.findViewById(R.id.folder_layout);
        loadingView = view.findViewById(R.id.loading_pb);
        folderRecyclerView = (RecyclerView) view.findViewById(R.id.folder_recycler_view);
        btnOnline = view.findViewById(R.id.btn_Online);
        selectFolderLayout = (LinearLayout) view.findViewById(R.id.select_folder_layout);
        mBottomLayoutMultiImageLayout = view.findViewById(R.id.bottom_layout_multi_image_layout);
        chooseTipsView = (TextView) view.findViewById(R.id.choose_tips);
        chooseGridView = (RecyclerView) view.findViewById(R.id.choose_gridview);
        confirmView = (TextView) view.findViewById(R.id.confirm_tv);
        resRecyclerView = (RecyclerView) view.findViewById(R.id.res_recycler_iew);
        albumMaskView = view.findViewById(R.id.album_mask);
        selectTipView = view.findViewById(R.id.rs_select_tip);

        if (config.getSelectTip() != null) {
            selectTipView.setVisibility(View.VISIBLE);
            selectTipView.setText(config.getSelectTip());
        }

        // A fixed count shows the slot row as soon as the views are created.
        if (config.getFixedNumber()) {
            chooseGridView.setVisibility(View.VISIBLE);
        }


        // The image loader is created from the class name in config, and a null result aborts with
        // an explanation of what the class must provide.
        ImageLoader imageLoader = ImageLoaderFactory.create(config.getImageLoader());
        if (imageLoader == null) {
            throw new RuntimeException("Unable to instantiate ImageLoader " + config.getImageLoader() + ": make sure class name exists, is public, and has an empty constructor that is public");
        }
        resourceAdapter = new ResourceAdapter(view.getContext(), imageLoader, config.getSelectedList(), selectableFilters, config.isMultiSelect());

        // Preselected items from config are copied into selectedResources so the confirm state and
        // the slots reflect them.
        if (config.getSelectedList() != null) {
            selectedResources.addAll(config.getSelectedList());
        }
        updateConfirmState();
        resourceAdapter.attachRecyclerView(resRecyclerView);
        // Spacing is 2dp between cells with no edge spacing.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), config.getSpanCount());
        resRecyclerView.setLayoutManager(gridLayoutManager);
        GridItemDecoration decoration = new GridItemDecoration(DensityUtil2.dip2px(2f), 0);
        decoration.setReverseLayout(false);
        decoration.setIncludeEdge(false);
        resRecyclerView.addItemDecoration(decoration);
        resRecyclerView.setAdapter(resourceAdapter);

        mBottomLayoutMultiImageLayout.setClickable(true);

        if (config.isMultiSelect()) {
            btnOnline.setVisibility(View.GONE);
            fillChooseSlots();
            mBottomLayoutMultiImageLayout.setVisibility(View.VISIBLE);
            // The count shown in the tips is the max alone for a fixed count, else "min-max", for
            // example min 1 and max 9 gives "1-9".
            String range = config.getFixedNumber() ? ("" + config.getMaxNumber()) : (config.getMinNumber() + "-" + config.getMaxNumber());
            String slogan = "";
            ArrayList<IMediaPicker.CropOption> cropOptions = config.getCropOptions();
            // Bits 1 and 2 of the type pick the tip text: both set, only bit 1, or only bit 2. The
            // "and crop" variants are used when any crop option exists.
            if ((config.getType() & 1) > 0 && (config.getType() & 2) > 0) {
                // 混合
                int resId = (cropOptions != null && cropOptions.size() > 0) ? R.string.select_multi_resource_and_crop_tips : R.string.select_multi_resource_tips;
                slogan = String.format(Locale.US, getString(resId), range);
            } else if ((config.getType() & 1) > 0) {
                int resId = (cropOptions != null && cropOptions.size() > 0) ? R.string.select_multi_photo_and_crop_range_tips : R.string.select_multi_photo_range_tips;
                // This string takes two format arguments, a literal "1" and the range.
                slogan = String.format(Locale.US, getString(resId), "1", range);
            } else if ((config.getType() & 2) > 0) {
                int resId = (cropOptions != null && cropOptions.size() > 0) ? R.string.select_multi_video_and_crop_tips : R.string.select_multi_video_tips;
                slogan = String.format(Locale.US, getString(resId), range);
            }
            chooseTipsView.setText(slogan);
            setupChooseList();
        }

        // Request code 7 hides the online picker in either mode.
        if (requestCode == 7) {
            btnOnline.setVisibility(View.GONE);
        }


        selectableFilters = config.getSelectableFilters();
        folderAdapter = new ResourceFolderAdapter(view.getContext(), imageLoader);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration folderDiv = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        Drawable divDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.mp_folder_item_divider);
        if (divDrawable != null) {
            // The divider drawable is stretched to the full screen width and is 1 pixel tall.
            divDrawable.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, 1);
            folderDiv.setDrawable(divDrawable);
        }
        folderRecyclerView.addItemDecoration(folderDiv);
        folderRecyclerView.setAdapter(folderAdapter);

        // Posted so it runs after layout, when the bottom bar has a real height to use as the list
        // padding and as the animation distance.
        mBottomLayoutMultiImageLayout.post(new Runnable() {
            @Override
            public void run() {
                final int paddingBottom = mBottomLayoutMultiImageLayout.getHeight();
                // Only a visible bar (multi mode) needs the list padded so the last row is not
                // hidden behind it.
                if (mBottomLayoutMultiImageLayout.getVisibility() == View.VISIBLE) {
                    resRecyclerView.setPadding(0, 0, 0, paddingBottom);
                }

                // Moves the bar down by its own height, off the bottom edge, and drops the list
                // padding as it starts.
                showAnimator = ObjectAnimator.ofFloat(mBottomLayoutMultiImageLayout, "translationY", 0, paddingBottom);
                showAnimator.setDuration(300);
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        resRecyclerView.setPadding(0, 0, 0, 0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // Moves the bar from one height below back to its place, making it visible and
                // restoring the list padding first.
                hideAnimator = ObjectAnimator.ofFloat(mBottomLayoutMultiImageLayout, "translationY", (float) paddingBottom, 0);
                hideAnimator.setDuration(300);
                hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mBottomLayoutMultiImageLayout.setVisibility(View.VISIBLE);
                        resRecyclerView.setPadding(0, 0, 0, paddingBottom);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });

    }

    private boolean isMp4Path(String path) {
        // The match ignores case, so "clip.MP4" counts, while any other container is treated as an
        // image.
        return path != null &&path.toLowerCase().endsWith(".mp4");
    }

    /**
     * Crops the item in slot `index` using the crop option at the same index. Slots past the end
     * of the option list, empty slots and null options do nothing.
     */
    private void cropItemAt(int index) {

        ArrayList<IMediaPicker.CropOption> cropOptions = config.getCropOptions();
        // Crop options map to slots by index; for example with 2 options and 4 slots, only slots 0
        // and 1 can be cropped.
        if (cropOptions == null || cropOptions.size() <= index) {
            return;
        }

        IMediaPicker.CropOption cropOption = cropOptions.get(index);
        if (cropOption == null) {
            return;
        }

        if (chooseItems.get(index).resource == null) {
            // 空位
            return;
        }
        LocalResource localResource = chooseItems.get(index).resource;
        // The output file is created before the branch, and the mp4 branch replaces it with a file
        // of kind 4.
        cropOutputFile = ResourceSelectorUtils.newOutputFile(titleView.getContext(), 1);
        pendingCropResource = localResource;

        if (hasMaskFile(cropOption)) {
            // The crop rectangle is sized from the aspect values, for example a 3:4 option gives a
            // 3 by 4 rect.
            Rect cropRect = new Rect(0, 0, cropOption.aspectX, cropOption.aspectY);
            File maskFile = new File(cropOption.maskFilePath);
            AxisCenter.Companion.getService(IVECropService.class).startMaskCrop(
                    this,
                    Uri.fromFile(new File(localResource.path)),
                    Uri.fromFile(maskFile),
                    cropRect,
                    cropOutputFile.getAbsolutePath(),
                    IMAGE_CROP_REQUEST_CODE);
        } else {

            ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
            // The mp4 branch is handed the option's max length, output size and aspect type; the
            // image fields of option stay unused there.
            if (isMp4Path(localResource.path)) {

                cropOutputFile = ResourceSelectorUtils.newOutputFile(titleView.getContext(), 4);
                AxisCenter.Companion.getService(IMediaPicker.class).startVideoCropperForResult(
                        this,
                        localResource.path,
                        cropOutputFile.getAbsolutePath(),
                        cropOption.maxLength,
                        cropOption.outputX,
                        cropOption.outputY,
                        cropOption.aspectRatioType,
                        0,
                        VIDEO_CROPPER_REQUEST_CODE);
            } else {
                option.aspectX = cropOption.aspectX;
                option.aspectY = cropOption.aspectY;
                option.outputX = cropOption.outputX;
                option.outputY = cropOption.outputY;
                option.outputFormat = ResourceSelectorUtils.cropPictureFormat(config.getCropOutputFormat());

                // Free crop needs the source dimensions; inJustDecodeBounds reads only the header,
                // so no pixel buffer is allocated.
                if (config.isFreeCrop()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(localResource.path, opts);
                    option.imgWidth = opts.outWidth;
                    option.imgHeight = opts.outHeight;
                }

                ResourceImageCropActivity.start(
                        this,
                        Uri.fromFile(new File(localResource.path)),
                        Uri.fromFile(cropOutputFile),
                        option,
                        IMAGE_CROP_REQUEST_CODE);
            }
        }
        // The analytics event is sent only after a crop was launched; every early return above
        // skips it.
        Property property = new Property();
        property.putString("key1", "0");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0004", property);
    }

    private boolean hasMaskFile(IMediaPicker.CropOption cropOption) {
        String maskFilePath = cropOption.maskFilePath;
        boolean hasMask = false;
        // A mask is used only when the path is non-empty and the file both exists and is readable;
        // otherwise the plain crop path runs.
        if (maskFilePath != null && !maskFilePath.isEmpty()) {
            File maskFile = new File(cropOption.maskFilePath);
            if (maskFile.exists() && maskFile.canRead()) {
                hasMask = true;
            }
        }
        return hasMask;
    }

    /**
     * Rejects files whose info cannot be read, that have no video codec, whose width or height is
     * over 3000, or whose info2.duration exceeds 3600. Only h264 or mpeg video is accepted, with aac, mp3
     * or no audio.
     */
    private boolean isValidVideo(String videoPath) {
        VideoInfo2 info2 = VideoProbe.probe(videoPath, false);
        if (info2 == null) {
            return false;
        }

        String videoCodec = info2.vCodecName;
        String audioCodec = info2.audioCodecName;
        if (TextUtils.isEmpty(videoCodec)) {
            return false;
        }

        if (info2.width > 3000 || info2.height > 3000) {
            return false;
        }

        if (info2.duration > 3600) {
            return false;
        }

        // Codec names are matched by prefix for video and by substring for audio, so "mpeg4" video
        // with "aac" audio passes, while "hevc" fails.
        boolean supported = (videoCodec.startsWith("h264") || videoCodec.startsWith("mpeg"))
                && (audioCodec == null || audioCodec.contains("aac") || audioCodec.contains("mp3"));

        return supported;
    }

    @Override
    public void onFoldersLoaded(List<LocalResourceFolder> data) {
        // Hides the loading view shown by loadMedia.
        B();
        // 初始化文件夹列表
        LocalResourceFolder folder = folderAdapter.getSelectedFolder();
        if (folder == null && data != null && data.size() > 0) {// 初始化选中第一个文件夹
            folder = data.get(0);
        }
        if (folder == null) {
            // With no folders the title is blanked and the grid gets an empty list instead of
            // keeping stale data.
            setFolder("", new ArrayList<LocalResource>());// 没有文件夹：设置title为空
        } else {
            setFolder(folder.getName(), folder.getResourceList());
        }
        folderAdapter.setFolders(data, folder);

    }

    /**
     * Shows the loading view; called by loadMedia before folders are requested.
     */
    public void D() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void B() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Reports whether the fragment is detached from its activity.
     */
    public boolean H() {
        return isDetached();
    }

    private void bindListeners(View view) {
        View backView = view.findViewById(R.id.btn_back);
        {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    Property property = new Property();
                    property.putString("key1", "0");
                    HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13601", "0011", property);
                }
            });
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        selectFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolderPanelShown()) {
                    hideFolderPanel();
                } else {
                    showFolderPanel();
                }
            }
        });
        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderPanel();
            }
        });
        resourceAdapter.setOnItemClickListener(new ResourceItemClickListener() {
            @Override
            public void onItemClick(View view, int position, SparseArray<String> map) {
                // 拍照
                if (position == 0) {
                    openCamera();
                    return;
                }
                // A file that vanished since the scan is dropped from the grid instead of being
                // selected.
                if (!FileUtils.fileExists(resourceAdapter.getItem(position).path)) {
                    resourceAdapter.remove(position);
                    return;
                }
                if (position < 0 || position >= resourceAdapter.getItemCount()) {
                    return;
                }
                LocalResource resource = resourceAdapter.getItem(position);
                // The per-position string from the adapter map becomes the keyword that
                // onResourceSelected rejects when the path contains it.
                onResourceSelected(resource, position, TextUtils.isEmpty(map.get(position)) ? "" : map.get(position));
            }
        });

        // 文件夹选择点击
        folderAdapter.setOnItemClickListener(new ResourceItemClickListener() {
            @Override
            public void onItemClick(View view, int position, SparseArray<String> map) {
                if (position < 0 || position >= folderAdapter.getItemCount()) {
                    return;
                }
                LocalResourceFolder folder = folderAdapter.getItem(position);
                folderAdapter.setSelectedFolder(folder);
                // Switching folders only swaps the grid data; selections already made are kept.
                resourceAdapter.setData(folder.getResourceList());// 展示图片列表
                currFolderView.setText(folder.getName());
                hideFolderPanel();
            }
        });

        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOnlinePicker();
                OnlinePickerNotifier.postOnlinePickerOpened();
            }
        });
    }

    private void startOnlinePicker() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AxisCenter.Companion.getService(IMediaPicker.class).startOnLineImagePickerForResult(activity, ONLINE_GET_MEDIA_CODE);
        }
    }

    private void confirmSelection() {
        Property property = new Property();
        property.putString("key1", "0");
        // The event records how many items are being confirmed before any check runs.
        property.putString("key2", "" + selectedResources.size());
        HiidoReporter.INSTANCE.reportEventWithProperty("13302", "0001", property);

        // One missing file blocks the whole confirmation, so nothing is returned until the user
        // removes it.
        for (LocalResource resource : selectedResources) {
            if (!FileUtils.fileExists(resource.path)) {
                CustomToast.showResource(R.string.file_loader_url_error);
                return;
            }
        }

        if (selectedResources.size() < config.getMinNumber()) {
            // The toast reuses the tip text built in initViews, which already states the allowed
            // range.
            CustomToast.showText(chooseTipsView.getText().toString());
            return;
        }

        returnResults(selectedResources);
    }

    private void loadMedia() {
        D();
        mediaLoader.loadFolders(this);
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is asynchronous; loading resumes in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);// 申请完成后调用onRequestPermissionsResult
        }
    }

    private boolean hasReadPermission() {
        return PermissionChecker.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void setFolder(String name, List<LocalResource> resourceList) {
        currFolderView.setText(name == null ? "" : name);
        resourceAdapter.setData(resourceList);
    }

    private void showFolderPanel() {
        folderLayout.setVisibility(View.VISIBLE);
        // The background fades in while the list slides down from the top, and the arrow turns 180
        // degrees to mark the open state.
        Animation alphaInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_in);
        folderBgView.startAnimation(alphaInAnimation);
        Animation slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_in_from_top);
        folderRecyclerView.startAnimation(slideInAnimation);
        triangleView.setRotation(180f);
    }

    private void hideFolderPanel() {
        // One listener serves both animations, so the layout is hidden when either one ends. Until
        // then isFolderPanelShown still reports true.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {//空实现
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {//空实现
            }
        };

        Animation alphaOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_alpha_out);
        alphaOutAnimation.setAnimationListener(listener);
        folderBgView.startAnimation(alphaOutAnimation);
        Animation slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rs_slide_out_to_top);
        slideOutAnimation.setAnimationListener(listener);
        folderRecyclerView.startAnimation(slideOutAnimation);
        triangleView.setRotation(0f);
    }

    private boolean isFolderPanelShown() {
        return folderLayout.getVisibility() == View.VISIBLE;
    }

    private void onResourceSelected(@NonNull LocalResource resource, int position, String keyword) {
        // The item is removed from the grid and, walking backwards so indices stay valid, from any
        // choose slot holding the same path.
        if (!FileUtils.fileExists(resource.path)) {// 本地资源被移动或删除
            resourceAdapter.remove(position);
            CustomToast.showResource(R.string.ssdk_share_file_not_exist);
            if (chooseAdapter != null) {// 遍历删除选择列表该对应item
                for (int i = chooseAdapter.getItemCount() - 1; i >= 0; i--) {
                    ChooseItem item = chooseAdapter.getItem(i);
                    if (item != null && item.resource != null && item.resource.path.equals(resource.path)) {
                        chooseAdapter.removeItem(i);
                    }
                }
            } else {
                KLog.error("ResourceSelector", "onResourceItemClick->mChooseListAdapter == null");
            }
            return;
        }

        if (config.isMultiSelect()) {
            if (selectableFilters != null && selectableFilters.size() > 0) {
                // Any filter that refuses the item stops the selection; the filter is given the
                // current picks and the candidate.
                for (SelectableFilter selectableFilter : selectableFilters) {
                    if (!selectableFilter.selectable(titleView.getContext(), selectedResources, resource)) {
                        return;
                    }
                }
            }
            // 多图选择模式
            if (selectedResources.size() >= config.getMaxNumber()) {
                CustomToast.showText(getString(R.string.rs_select_max_select_num, config.getMaxNumber()));
                return;
            }

            if (!TextUtils.isEmpty(keyword) && resource.path.contains(keyword)) {
                CustomToast.showResource(R.string.resource_not_valid);
                return;
            }

            // 排除超大文件
            if (resource.fileLength > 1000 * 1024 * 1000) {
                CustomToast.showResource(R.string.resource_not_valid);
                return;
            }

            KLog.debug("ResourceSelector", "support = " + resource.path);

            if (isMp4Path(resource.path)) {
                if (!isValidVideo(resource.path)) {
                    CustomToast.showResource(R.string.resource_not_valid);
                    return;
                }
            } else {
                int[] size = ImageSizeUtil.getSize(resource.path);
                // An image is refused only when both sides exceed 5000, or when either side is 0
                // (size unreadable), so 6000x4000 passes and 6000x6000 does not.
                if ((size[0] > 5000 && size[1] > 5000) || size[0] == 0 || size[1] == 0) {
                    CustomToast.showResource(R.string.resource_not_valid);
                    return;
                }
            }

            // A copy is stored so later changes such as a crop path rewrite do not touch the
            // grid's own resource.
            LocalResource copiedResource = resource.copy();
            if (nextEmptySlot != null) {
                // Every slot before the first empty one is filled, so its index equals the number
                // of picks ahead of it. For example with slots [A, empty, C] and picks [A, C], B
                // is inserted at index 1 giving [A, B, C].
                int emptyIndex = chooseItems.indexOf(nextEmptySlot);
                selectedResources.add(emptyIndex, copiedResource);

                ChooseItem chooseItem = nextEmptySlot;
                chooseItem.resource = copiedResource;
                chooseItem.selected = false;

                updateNextEmptySlot();
            } else {
                selectedResources.add(copiedResource);

                // With no empty slot recorded, the new pick goes to the slot matching its place in
                // selectedResources, and the following slot becomes the next target.
                ChooseItem chooseItem = chooseItems.get(selectedResources.size() - 1);
                chooseItem.resource = copiedResource;
                chooseItem.selected = false;

                if (selectedResources.size() < chooseItems.size()) {
                    nextEmptySlot = chooseItems.get(selectedResources.size());
                    nextEmptySlot.selected = true;
                }
            }

            // Scrolls the slot row so the next target slot is on screen.
            chooseGridView.smoothScrollToPosition(chooseItems.indexOf(nextEmptySlot));

            updateConfirmState();
            chooseAdapter.notifyDataSetChanged();
        } else {
            // 单选
            if (!TextUtils.isEmpty(keyword) && resource.path.contains(keyword)) {
                CustomToast.showResource(R.string.resource_not_valid);
                return;
            }

            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter selectableFilter : selectableFilters) {
                    if (!selectableFilter.selectable(titleView.getContext(), selectedResources, resource)) {
                        return;
                    }
                }
            }
            // In single mode a pick that needs cropping is not added. The crop result path only
            // returns the cropped file, whereas a pick with no crop is added and goes through
            // confirmSelection.
            if (needsCrop(resource)) {
                cropResource(resource);
            } else {
                // A copy is added before confirming so the checks in confirmSelection, such as the
                // file-exists pass, also apply to a single pick.
                selectedResources.add(resource.copy());
                confirmSelection();
            }
        }
    }

    private void updateNextEmptySlot() {
        // Only the first empty slot is taken; other selected flags are left as they are, so
        // callers clear them first when needed.
        for (ChooseItem item : chooseItems) {
            if (item.resource == null) {
                nextEmptySlot = item;
                nextEmptySlot.selected = true;
                break;
            }
        }
    }

    private void fillChooseSlots() {
        // Slots are created for the max count, then preselected items fill slots from index 0 in
        // list order.
        for (int i = 0; i < config.getMaxNumber(); ++i) {
            chooseItems.add(new ChooseItem());
        }
        for (int i = 0; i < selectedResources.size(); ++i) {
            chooseItems.get(i).resource = selectedResources.get(i);
        }

        updateNextEmptySlot();
    }

    private void updateConfirmState() {
        // Confirm is active only in range, for example with min 2 and max 5 it is active for 2 to
        // 5 picks. The text color has the same RGB in both states and only the alpha changes.
        confirmView.setActivated(selectedResources.size() <= config.getMaxNumber() && selectedResources.size() >= config.getMinNumber());
        if (selectedResources.size() >= config.getMinNumber()) {
            confirmView.setTextColor(0xff1c1c1c);
        } else {
            confirmView.setTextColor(0x3d1c1c1c);
        }
        // At exactly the max the album mask is shown over the grid.
        if (selectedResources.size() == config.getMaxNumber()) {
            albumMaskView.setVisibility(View.VISIBLE);
        } else {
            albumMaskView.setVisibility(View.INVISIBLE);
        }
    }

    private void returnResults(@NonNull ArrayList<LocalResource> resources) {
        for (Iterator iterator = resources.iterator(); iterator.hasNext(); ) {
            LocalResource result = (LocalResource) iterator.next();
            KLog.info("multi", "return result path %s", result.path);
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            // The list is attached under "select_result" as a Serializable extra for the calling
            // activity.
            data.putExtra("select_result", resources);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    private boolean needsCrop(LocalResource resource) {
        // Only resources of type 1 are ever cropped in single mode.
        if (resource.type != 1) {
            return false;
        }
        // Cropping is needed with auto aspect, a full aspect pair, or a full output size; for
        // example aspect 1:1 with no output size still crops.
        boolean cropAspect = config.isAutoAspect()
                || config.getCropAspectX() > 0 && config.getCropAspectY() > 0
                || config.getCropOutputX() > 0 && config.getCropOutputY() > 0;
        return cropAspect;
    }

    private void cropResource(@NonNull LocalResource resource) {
        cropPath(resource.path);
    }

    private void cropPath(@NonNull String path) {
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();

        // The aspect pair is copied into the crop option only when this condition holds; otherwise
        // option keeps its defaults.
        if (!config.isAutoAspect() && config.getCropAspectX() > 0 || config.getCropAspectY() > 0) { // 如果设了aspext
            option.aspectX = config.getCropAspectX();
            option.aspectY = config.getCropAspectY();
        }

        if (config.isFreeCrop()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            option.imgWidth = opts.outWidth;
            option.imgHeight = opts.outHeight;
        }

        option.outputX = config.getCropOutputX();
        option.outputY = config.getCropOutputY();
        option.outputFormat = ResourceSelectorUtils.cropPictureFormat(config.getCropOutputFormat());

        // The output file is created to match the chosen output format before the crop activity
        // starts.
        cropOutputFile = ResourceSelectorUtils.newOutputFile(titleView.getContext(), option.outputFormat);
        ResourceImageCropActivity.start(this, Uri.fromFile(new File(path)), Uri.fromFile(cropOutputFile),
                option, IMAGE_CROP_REQUEST_CODE);
    }

    public void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens this app's details page in system settings through a package: URI; a failure
            // to start it is only printed.
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupChooseList() {
        chooseAdapter = new ChooseAdapter();
        // A horizontal list shows one cell per slot.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        chooseGridView.setLayoutManager(llm);
        chooseGridView.setAdapter(chooseAdapter);
    }

    // 打开拍摄页
    private void openCamera() {

        final InputBean.CameraInfo cameraInfo = new InputBean.CameraInfo();
        cameraInfo.front_camera = true;
        cameraInfo.switch_camera = true;
        cameraInfo.enable_shadow = false;
        cameraInfo.output_width = 544;
        cameraInfo.output_height = 960;
        cameraInfo.speed = 1;
        cameraInfo.effect_path = "NORMAL_EFFECT";

        // Bit 2 of the type switches the camera to recording: an mp4 output path, source "2" and
        // the extra audio permission.
        boolean forVideo = (config.getType() & 2) > 0;

        String source = "1";
        if (forVideo) {
            cameraInfo.output_path = "temp.mp4";
            source = "2";
            List<IMediaPicker.CropOption> cropOptions = config.getCropOptions();
            // The crop option for the slot being filled sets the length. Otherwise the target
            // duration is rounded to whole thousands, for example 15400 gives 15000, and with
            // neither the default is 10000.
            if (cropOptions != null && cropOptions.size() > selectedResources.size()) {
                cameraInfo.record_duration = cropOptions.get(selectedResources.size()).maxLength;
            } else if (config.getTargetDuration() != 0) {
                int duration10MiSec = Math.round(config.getTargetDuration() / 1000f);
                cameraInfo.record_duration = duration10MiSec * 1000;
            } else {
                cameraInfo.record_duration = 10 * 1000;
            }

        } else {
            cameraInfo.output_path = "temp.jpg";
        }

        final InputBean inputBean = new InputBean();
        inputBean.type = "open_camera";
        inputBean.multiCameraInfo = new ArrayList<>();
        inputBean.multiCameraInfo.add(cameraInfo);

        final List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE));
        if (forVideo) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        String[] pmsArr = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            pmsArr[i] = permissions.get(i);
        }
        final String sourceFrom = source;
        com.bi.utils.PermissionUtils.create(true, pmsArr)
                .callback(new com.bi.utils.PermissionUtils.Callback() {
                    @Override
                    public void onGranted(@NonNull List<String> granted) {
                        // The recorder opens only when every requested permission came back
                        // granted; a partial grant takes the same path as a denial.
                        if (granted.size() == permissions.size()) {// 获得全部权限
                            ARouter.getInstance()
                                    .build("/MaterialCamera/record")
                                    .withSerializable("input_bean", inputBean)
                                    .withString("source_from", sourceFrom)
                                    .navigation(getActivity(), RECORDER_REQ_CODE);

                        } else {
                            RequestPermissionHelper helper = new RequestPermissionHelper(ResourceSelectorFragment.this);
                            helper.a();
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> granted, @NonNull List<String> denied) {
                        RequestPermissionHelper helper = new RequestPermissionHelper(ResourceSelectorFragment.this);
                        helper.a();
                    }
                })
                .request();
    }

    // 已经拒绝，提示用户前往权限管理
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.rs_no_permission_to_access_external_storage)
                .setPositiveButton(R.string.rs_go_and_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .show();
    }

    class ChooseItem {
        /**
         * Marks the slot that will receive the next pick; it drives the highlighted style and the
         * dark order text.
         */
        public boolean selected;
        /**
         * Null means the slot is empty and shows the placeholder.
         */
        public LocalResource resource;
    }

    class ChooseViewHolder extends RecyclerView.ViewHolder {

        public XuanCornerImageView imageView;
        public View container;
        public TextView orderView;
        public View placeholderView;
        public View deleteView;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            imageView = (XuanCornerImageView) itemView.findViewById(R.id.img);
            container = itemView.findViewById(R.id.item_container);
            orderView = (TextView) itemView.findViewById(R.id.order);
            placeholderView = itemView.findViewById(R.id.placeholder);
            deleteView = itemView.findViewById(R.id.del);
        }
    }

    /**
     * The argument keys written here are the ones read back in onViewCreated.
     */
    static ResourceSelectorFragment newInstance(ResourceConfig config, int requestCode) {
        Bundle args = new Bundle();
        args.putSerializable("config", config);
        args.putInt("request_code", requestCode);
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    class ChooseAdapter extends RecyclerView.Adapter<ChooseViewHolder> {

        @Override
        @NonNull
        public ChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.brs_item_multi_image, parent, false);
            ChooseViewHolder viewHolder = new ChooseViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final ChooseViewHolder holder, final int position) {
            // The tag holds the bound position so the click crops the slot this cell was bound to.
            holder.container.setTag(position);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    cropItemAt(tag);
                }
            });

            holder.deleteView.setTag(position);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete reads the holder's current layout position at click time rather than
                    // the bound one.
                    removeItem(holder.getLayoutPosition());
                }
            });

            boolean selected = chooseItems.get(position).selected;
            holder.container.setSelected(selected);
            holder.orderView.setSelected(selected);


            // A filled slot shows its thumbnail, center-cropped, with a delete button; an empty
            // one clears the image and shows the placeholder.
            if (chooseItems.get(position).resource != null) {
                holder.placeholderView.setVisibility(View.INVISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);
                Glide.with(holder.imageView)
                        .load(chooseItems.get(position).resource.path)
                        .centerCrop()
                        .into(holder.imageView);
            } else {
                holder.placeholderView.setVisibility(View.VISIBLE);
                holder.deleteView.setVisibility(View.INVISIBLE);
                holder.imageView.setImageDrawable(null);
            }

            holder.orderView.setTextColor(selected ? Color.parseColor("#1C1C1C") : Color.WHITE);
            // Slot labels are 1-based, so the first slot reads "1".
            holder.orderView.setText(String.valueOf(position + 1));
        }

        public void removeItem(int position) {
            ChooseItem chooseItem = chooseItems.get(position);
            // Removal from selectedResources is by object, which is the same copy stored in the
            // slot.
            selectedResources.remove(chooseItem.resource);
            chooseItem.resource = null;

            // All highlights are cleared so that only the first empty slot, found next, stays
            // marked.
            for (ChooseItem item : chooseItems) {
                item.selected = false;
            }
            updateNextEmptySlot();
            updateConfirmState();
            chooseAdapter.notifyDataSetChanged();

            if (config.isMultiSelect()) {
                selectedResources.isEmpty();
            }
        }

        @Override
        public int getItemCount() {
            return chooseItems.size();
        }

        public ChooseItem getItem(int index) {
            return chooseItems.get(index);
        }
    }
}
