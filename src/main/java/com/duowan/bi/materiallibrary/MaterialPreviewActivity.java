/*
 * Shows material-library images full screen in a swipeable pager and lets the user either save the
 * current image to the media store or return it as a crop result. initData builds the item list
 * from intent extras or from the routed single-image fields. bindListeners tracks the selected
 * page, and PreviewPagerAdapter builds recycled pages sized to each image's aspect ratio. Nearing
 * the end of the list makes loadMorePages fetch and append the next server page. Saving first
 * downloads the current URL to a temp file, then re-enters saveImage, and leaving returns the
 * index, list and next page to the caller.
 */
package com.duowan.bi.materiallibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseapi.service.image.IImageService;
import com.bi.baseui.utils.ToastUtils;
import com.bi.basesdk.util.AppCacheFileUtil;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.HttpResponseListener;
import com.bytedance.bdtracker.TuKuDetailListRequest;
import com.duowan.bi.R;
import com.duowan.bi.entity.TuKuDetailRsp;
import com.duowan.bi.materiallibrary.bean.MorePreviewData;
import com.duowan.bi.materiallibrary.bean.TuKuDetail;
import com.duowan.bi.permission.PermissionBaseActivity;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.utils.MediaFileUtils;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.util.DensityUtil2;
import com.yy.network.http.HttpMaster;
import com.yy.network.http.respon.ApiError;
import com.yy.network.util.CachePolicy;
import com.yy.network.util.DataFrom;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The router path lets external routes open the screen with url, width and height extras instead
 * of a full list.
 */
@Route(path = "/app/materialpreview")
@Deprecated
public class MaterialPreviewActivity extends PermissionBaseActivity implements View.OnClickListener {
    private ViewPager previewPager;
    private ImageView backButton;
    private TextView progressText;
    /**
     * Edge glow effects are read from ViewPager's private fields in initView; they stay null when
     * that reflection fails, and then no first-page or last-page toast ever shows.
     */
    private EdgeEffect leftEdgeEffect;
    private EdgeEffect rightEdgeEffect;
    private RelativeLayout pageLayout;
    private int screenWidth;
    private int screenHeight;
    private String category;
    private View shareLayout;
    private int currentIndex;
    /**
     * Page number the next loadMorePages call will request; together with totalPageCount and
     * totalCount it decides paging and the adapter's extra placeholder page.
     */
    private int nextPage;
    private int totalPageCount;
    private int totalCount;

    @Autowired(name = "url")
    String imageUrl;
    @Autowired(name = "width")
    int imageWidth;
    @Autowired(name = "height")
    int imageHeight;

    /**
     * Set in onDestroy and returned by the isDestroyed override, so image and network callbacks
     * can skip UI work after teardown.
     */
    private boolean destroyed2 = false;
    private PreviewPagerAdapter pagerAdapter;
    /**
     * Set by instantiateItem each time the adapter builds a page for a loaded item; onClick reads
     * it for the stat event.
     */
    private TuKuDetail currentDetail = null;
    private ArrayList<TuKuDetail> detailList = new ArrayList<>();
    /**
     * Maps a page position to whether its image has finished loading: false when the page is
     * built, true once the drawable is shown. The action button acts only when the current entry
     * is true.
     */
    private HashMap<Integer, Boolean> loadStatusMap = new HashMap<>();

    private MorePreviewData morePreviewData;
    /**
     * Original-image URL of the selected page, set by updateCurrentDetail and used as the download
     * source.
     */
    private String currentImageUrl;
    /**
     * "ext_image_crop" or "ext_image_save" selects what the action button does; any other value
     * makes it do nothing.
     */
    private String progressType;
    /**
     * Temp copy of currentImageUrl; it is cleared on every page change, so a file from another
     * page is not reused.
     */
    private File downloadedFile;

    /**
     * True only when a download for the current page has finished and the file is still present.
     */
    private boolean initStatusBar() {
        return downloadedFile != null && downloadedFile.exists();
    }

    /**
     * A missing file starts a download, and a successful download calls back into this method, so
     * saving happens on the second pass. In crop mode the downloaded file is handed back to the
     * caller instead of saved.
     */
    private void saveImage() {
        if (!initStatusBar()) {
            // 下载图片
            downloadImage(0);
            return;
        }
        // Crop mode returns a one-item resource list, plus the same path in its own extra, and
        // closes the screen without writing to storage.
        if ("ext_image_crop".equals(progressType)) {
            ArrayList<LocalResource> localResources = new ArrayList<>();
            LocalResource resource = new LocalResource();
            resource.type = 1;
            resource.path = downloadedFile.getAbsolutePath();
            localResources.add(resource);
            Intent data = new Intent();
            data.putExtra("select_result", localResources);
            data.putExtra("ext_material_lib_crop_path", resource.path);
            data.putExtra("ext_image_progress", progressType);
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        // A denied permission triggers a request with code 36 that saves on grant and shows the
        // cancel toast on refusal; any other result just shows that toast.
        int check = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (check == PackageManager.PERMISSION_GRANTED) {
            MediaFileUtils.saveImageToMaterial(MaterialPreviewActivity.this, downloadedFile);
        } else if (check == PackageManager.PERMISSION_DENIED) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 36,
                    () -> MediaFileUtils.saveImageToMaterial(MaterialPreviewActivity.this, downloadedFile),
                    () -> ToastUtils.showResourceToast(R.string.can_not_access_sd_card_cancel_download));
        } else {
            ToastUtils.showResourceToast(R.string.can_not_access_sd_card_cancel_download);
        }
    }

    @Override
    public void initData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Index the caller tapped; it sets both the initial pager item and currentIndex.
            int indexPosition = mIntent.getIntExtra("ext_unit_position", 0);
            morePreviewData = (MorePreviewData) mIntent.getSerializableExtra("ext_more_preview_data");
            if (morePreviewData != null) {
                totalCount = morePreviewData.totalCount;
                totalPageCount = morePreviewData.totalPageCount;
                nextPage = morePreviewData.nextPage;
                category = morePreviewData.category;
            }else{
                totalCount = 1;
                totalPageCount = 1;
                nextPage = 1 + 1;
            }
            // An explicit list from start() wins; otherwise a one-item list is built from the
            // routed fields. If neither is present, detailList keeps its empty initial list.
            if (mIntent.hasExtra("ext_unit_data") && mIntent.getSerializableExtra("ext_unit_data") != null) {
                detailList = (ArrayList<TuKuDetail>) mIntent.getSerializableExtra("ext_unit_data");
            } else if (!TextUtils.isEmpty(imageUrl)) {//外部路由提供数据
                detailList = new ArrayList<>();
                TuKuDetail tuKuDetail = new TuKuDetail();
                tuKuDetail.img_original = imageUrl;
                tuKuDetail.img_original_width = imageWidth;
                tuKuDetail.img_original_height = imageHeight;
                detailList.add(tuKuDetail);
            }
            progressType = mIntent.getStringExtra("ext_image_progress");
            // Both modes use the full screen size and hide the share row; only the button label
            // differs.
            if ("ext_image_crop".equals(progressType)) {
                progressText.setText(R.string.clip);
                screenWidth = DensityUtil2.getScreenWidth();
                screenHeight = DensityUtil2.getScreenHeight();
                shareLayout.setVisibility(View.GONE);
            } else {
                progressText.setText(R.string.save);
                screenWidth = DensityUtil2.getScreenWidth();
                screenHeight = DensityUtil2.getScreenHeight();
                shareLayout.setVisibility(View.GONE);
            }
            pagerAdapter = new PreviewPagerAdapter();
            previewPager.setAdapter(pagerAdapter);
            // The adapter must be attached before setCurrentItem can select the tapped index.
            previewPager.setCurrentItem(indexPosition, true);
            RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            previewPager.setLayoutParams(pagerLayoutParams);
            currentIndex = indexPosition;
            // Called directly so the first page's URL is ready without waiting for a
            // page-selection callback.
            updateCurrentDetail(indexPosition);
            if (detailList == null) {
                ToastUtils.showResourceToast(R.string.data_error);
                MaterialPreviewActivity.this.finish();
            }
        } else {
            ToastUtils.showResourceToast(R.string.data_error);
            finish();
        }
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
        progressText.setOnClickListener(this);
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The last-page toast shows while the right glow animates, on the final item, with
                // every server page fetched: for example totalCount 45, currentIndex 44, nextPage
                // 4, totalPageCount 3.
                if (currentIndex == (totalCount - 1) && (nextPage - 1 == totalPageCount)) {//当前页面是最后一页
                    if (rightEdgeEffect != null) {
                        if (!rightEdgeEffect.isFinished()) {
                            ToastUtils.showResToast(R.string.is_last_page);
                        }
                    }
                }
                // A running left glow means the user is pulling past the first item.
                if (leftEdgeEffect != null) {
                    if (!leftEdgeEffect.isFinished()) {
                        ToastUtils.showResToast(R.string.is_first_page);
                    }
                }
            }

            @Override
            public void onPageSelected(final int position) {
                updateCurrentDetail(position);
                currentIndex = position;
                // Prefetches when the selected item is three from the end: with 20 items,
                // selecting position 17 requests nextPage. The nextPage <= totalPageCount check
                // stops requests after the last server page.
                if (position + 2 + 1 == detailList.size() && nextPage <= totalPageCount) {
                    loadMorePages(nextPage, category);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_preview_activity);
        previewPager = (ViewPager) findViewById(R.id.vp_preview_pager);
        backButton = (ImageView) findViewById(R.id.iv_back);
        progressText = (TextView) findViewById(R.id.tv_progress);
        shareLayout = findViewById(R.id.share_layout);
        // Reflection grabs ViewPager's private edge effects so the scroll callback can tell when
        // the user overscrolls; a failure is only printed.
        try {
            Field leftEdgeField = previewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = previewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdgeEffect = (EdgeEffect) leftEdgeField.get(previewPager);
                rightEdgeEffect = (EdgeEffect) rightEdgeField.get(previewPager);

            }
        } catch (Exception exc) {
            exc.printStackTrace();

        }
        return true;
    }

    @Override
    public boolean isDestroyed() {
        // Reports the flag set in onDestroy, which the async callbacks check before touching
        // views.
        return destroyed2;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back navigation returns the current index, the possibly extended list and the next page,
        // so the caller can sync its own list and paging.
        Intent data = new Intent();
        data.putExtra("index", currentIndex);
        data.putExtra("unitdatalist", detailList);
        data.putExtra("currpage", nextPage);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                Intent data = new Intent();
                data.putExtra("index", currentIndex);
                data.putExtra("unitdatalist", detailList);
                data.putExtra("currpage", nextPage);
                MaterialPreviewActivity.this.setResult(Activity.RESULT_OK, data);
                MaterialPreviewActivity.this.finish();
                break;
            case R.id.tv_progress:
                // Acts only once the selected page's image has loaded and a detail exists; taps
                // before that are ignored.
                if (!TextUtils.isEmpty(currentImageUrl) && loadStatusMap.get(currentIndex) != null && loadStatusMap.get(currentIndex) && currentDetail != null) {
                    if ("ext_image_crop".equals(progressType)) {
                        saveImage();
                        StatFacade.onEventValue("MaterialLibMaterialCrop", currentDetail.type + "_" + currentDetail.sId);
                    } else if ("ext_image_save".equals(progressType)) {
                        saveImage();
                        StatFacade.onEventValue("MaterialLibMaterialSave", currentDetail.type + "_" + currentDetail.sId);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so imageUrl, imageWidth and imageHeight already
        // hold the routed extras for any later setup step.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed2 = true;
    }

    private void retrySave(final int retry) {
        // Called after a successful download to run saveImage's second pass now that
        // downloadedFile exists.
        saveImage();
    }

    private void downloadImage(final int retry) {
        // Files go to the app temp cache as a timestamp-named .png. With no cache directory or no
        // URL, nothing is downloaded and no message shows.
        File dirStorage = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.TEMP);
        if (dirStorage != null && dirStorage.exists() && currentImageUrl != null) {
            final String savePath = dirStorage.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
            FileLoader.INSTANCE.downloadFile(savePath, currentImageUrl, true, true,
                    new DownloadListener2() {
                        @Override
                        public void onStart3(String s) {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(String s, String s1) {
                            // Only a file that exists re-enters saveImage; the loading indicator
                            // is dismissed either way.
                            downloadedFile = new File(savePath);
                            if (downloadedFile.exists()) {
                                retrySave(retry);
                            }
                            dismissLoading();
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            dismissLoading();
                            ToastUtils.showResourceToast(R.string.str_download_fail);
                        }

                        @Override
                        public void onProgress(String key, int percent) {

                        }
                    }
            );
        }
    }

    private void updateCurrentDetail(final int position) {
        // Out-of-range positions, such as the placeholder page, leave the previous URL and file in
        // place.
        if (detailList != null && detailList.size() > position) {
            TuKuDetail tuKuDetail = detailList.get(position);
            if (tuKuDetail != null) {
                currentImageUrl = tuKuDetail.img_original;
                downloadedFile = null;

            }
        }
    }

    class PreviewPagerAdapter extends PagerAdapter {

        /**
         * Pages detached by destroyItem go on the tail and instantiateItem pops from the head, so
         * the oldest detached page is reused first.
         */
        private LinkedList<RelativeLayout> recycledViews = null;

        PreviewPagerAdapter() {
            recycledViews = new LinkedList<>();
        }

        /**
         * A null list is treated as empty; notifyDataSetChanged plus POSITION_NONE rebuilds every
         * page, so the placeholder becomes a real image page.
         */
        public void appendDetails(List<TuKuDetail> details) {
            if (details == null) {
                details = new ArrayList<>();
            }
            detailList.addAll(details);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int size = detailList.size();
            // One extra placeholder page shows there is more to load: 20 items, totalCount 45 and
            // nextPage 2 <= totalPageCount 3 give 21 pages.
            boolean canLoadMore = nextPage <= totalPageCount && size < totalCount;
            return detailList.size() + (canLoadMore ? 1 : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all
            // live pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public RelativeLayout instantiateItem(ViewGroup container, final int position) {
            // The page is marked unloaded until the image callback flips it, so the action button
            // waits for this page.
            loadStatusMap.put(position, false);
            pageLayout = recycledViews.size() > 0 ? recycledViews.pop() : null;
            if (position < detailList.size()) {
                currentDetail = detailList.get(position);
            }
            int pageWidth;
            int pageHeight;
            try {
                if (position < detailList.size()) {
                    int imgWidth = currentDetail.img_original_width;
                    int imgHeight = currentDetail.img_original_height;
                    // Landscape or square images fill the width and portrait images fill the
                    // height, each capped by the other screen size. On a 1080x1920 screen a
                    // 2000x1000 image gets 1080x540, and a 1000x2000 image gets 960x1920.
                    if (imgWidth >= imgHeight) {
                        pageHeight = (imgHeight * screenWidth) / imgWidth;
                        if (pageHeight > screenHeight) {
                            pageHeight = screenHeight;
                        }
                        pageWidth = screenWidth;
                    } else {
                        pageWidth = (imgWidth * screenHeight) / imgHeight;
                        if (pageWidth > screenWidth) {
                            pageWidth = screenWidth;
                        }
                        pageHeight = screenHeight;
                    }
                } else {
                    pageWidth = screenWidth;
                    pageHeight = screenHeight;
                }
            } catch (Exception exc) {
                pageWidth = screenWidth;
                pageHeight = screenHeight;
            }
            ImageView imageView;
            ProgressBar progressBar;
            RelativeLayout.LayoutParams layoutParams;
            // New pages put the image at child 0 and the progress bar at child 1; the recycled
            // branch depends on that order.
            if (pageLayout == null) {
                pageLayout = new RelativeLayout(MaterialPreviewActivity.this);
                ViewGroup.LayoutParams pagerLayoutParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
                pageLayout.setLayoutParams(pagerLayoutParams);
                layoutParams = new RelativeLayout.LayoutParams(pageWidth, pageHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                imageView = new ImageView(MaterialPreviewActivity.this);
                progressBar = new ProgressBar(MaterialPreviewActivity.this);
                pageLayout.addView(imageView, 0, layoutParams);
                // The spinner is a fixed 40dp square centered over the image area.
                RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(DensityUtil2.dipToPx(40.0F), DensityUtil2.dipToPx(40.0F));
                progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                pageLayout.addView(progressBar, 1, progressLayoutParams);
            } else {
                imageView = (ImageView) pageLayout.getChildAt(0);
                progressBar = (ProgressBar) pageLayout.getChildAt(1);
                layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = pageWidth;
                layoutParams.height = pageHeight;
                imageView.setLayoutParams(layoutParams);
            }
            progressBar.setVisibility(View.VISIBLE);
            // Placeholder pages only show the spinner; real pages load the original image at low
            // priority.
            if (position < detailList.size()) {
                AxisCenter.Companion.getService(IImageService.class).universalPreload(MaterialPreviewActivity.this,
                        Uri.parse(currentDetail.img_original).toString(), new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Results that arrive after destruction are dropped; returning
                                // false leaves Glide's own target handling in place.
                                if (null != drawable) {
                                    if (!isDestroyed()) {
                                        progressBar.setVisibility(View.GONE);
                                        loadStatusMap.put(position, true);
                                        imageView.setImageDrawable(drawable);
                                    }
                                }
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                if (!isDestroyed()) {
                                    ToastUtils.showResourceToast(R.string.pic_load_failure);
                                    progressBar.setVisibility(View.GONE);
                                }
                                return false;
                            }
                        }, Priority.LOW, -1);
            }

            // Recycled or new, the layout is added to the container and returned as the key that
            // isViewFromObject compares against.
            container.addView(pageLayout);
            return pageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Detached pages are kept for reuse by instantiateItem.
            recycledViews.add((RelativeLayout) object);
        }

    }


    private void loadMorePages(final int page/*当前页码*/, final String categoryName) {
        TuKuDetailListRequest mRequest = new TuKuDetailListRequest(page, categoryName);
        // The first page may be served from cache and then the network; later pages come from the
        // network only.
        HttpMaster.INSTANCE.request(mRequest, page <= 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET, new HttpResponseListener<TuKuDetailRsp>() {
            @Override
            public void onSuccess(DataFrom from, TuKuDetailRsp t) {
                if (!MaterialPreviewActivity.this.isDestroyed()) {
                    // Results are applied only while the activity lives and the category is
                    // unchanged, so a response for another category is not appended.
                    if (categoryName != null && categoryName.equals(category)) {
                        totalPageCount = t.totalPageCount;
                        totalCount = t.totalCount;
                        pagerAdapter.appendDetails(t.list);
                    }
                }
                // nextPage advances only on network results, so a cached first-page reply does not
                // skip a page. It advances even when the category check dropped the data.
                if (from == DataFrom.Net) {
                    nextPage = page + 1;
                }
            }

            @Override
            public void onError(DataFrom from, ApiError error) {
                // That error code shows the no-network toast; any other error is only logged.
                if (error.code == -10001) {
                    ToastUtils.showResToast(R.string.str_null_network);
                } else {
                    tv.athena.klog.api.KLog.a("MaterialPreviewActivity", "getMorePreviewData error:" + error.toString());
                }
            }
        });
    }

    /**
     * Launches for a result with request code 0. The result carries index, list and next page from
     * back navigation, or the crop path from crop mode.
     */
    public static void start(Activity act, ArrayList<TuKuDetail> tuKuDetailList/*列表*/,
                             final int indexPosition/*点击索引*/,
                             MorePreviewData morePreviewData/*更多条目数据*/, String progressType) {
        Intent mIntent = new Intent(act, MaterialPreviewActivity.class);
        mIntent.putExtra("ext_unit_data", tuKuDetailList);
        mIntent.putExtra("ext_unit_position", indexPosition);
        mIntent.putExtra("ext_more_preview_data", morePreviewData);
        mIntent.putExtra("ext_image_progress", progressType);
        act.startActivityForResult(mIntent, 0);
    }

    /**
     * Black status bar with dark-font mode off, laid out below the status bar, white navigation bar.
     */
    @Override
    protected boolean configStatusBar(com.gyf.barlibrary.ImmersionBar manager) {
        manager.statusBarColor(R.color.black);
        manager.statusBarDarkFont(false);
        manager.fitsSystemWindows(true);
        manager.navigationBarColor(R.color.white);
        return true;
    }
}
