/*
 * Screen where the user types a short name, hands it to a three-column grid of face templates
 * loaded page by page from the network, and keeps recently used names as tappable chips. initView
 * inflates the layout and sets up the grid; initData builds the adapter, starts the first page
 * load and fills the chips; bindListeners uses that adapter, so it has to run after initData.
 * Tapping an item that already has a local file copies it into the cache directory if needed and
 * opens a swipeable preview popup. A long press shows an enlarged preview until the touch is
 * released.
 */
package com.duowan.bi.doutu;

import android.graphics.drawable.Animatable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DoutuFloatWinFaceImage;
import com.duowan.bi.doutu.view.DoutuPopupWindow;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.entity.GetFaceCategoryListRsp;
import com.duowan.bi.floatwindow.adapter.FloatWinEmojiAdapter;
import com.duowan.bi.floatwindow.adapter.FloatWinNameEmojiAdapter;
import com.duowan.bi.floatwindow.view.FloatWinErrorLayout;
import com.duowan.bi.floatwindow.view.FloatWinNameCandidateLayout;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.FaceWordTemplateListRequest;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.dralavo.widget.recyclerview.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 名字表情
 */
public class DoutuNameMixActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener, FloatWinEmojiAdapter.EmojiItemListener {

    /**
     * Grid adapter created in initData; every name change is pushed into it through setUserName
     * followed by notifyDataSetChanged.
     */
    private FloatWinNameEmojiAdapter emojiAdapter;
    /**
     * Built lazily by the first showPreviewPopup call and then reused; the back key dismisses it,
     * and onDestroy releases it.
     */
    private DoutuPopupWindow emojiPopup;
    private SimpleDraweeView previewImage;
    /**
     * Made visible by onItemLongPress and hidden again by onTouchReleased.
     */
    private View previewLayout;

    /**
     * Shown only when a network load fails while the grid has no items; its refresh button hides
     * it and reloads page 1.
     */
    protected FloatWinErrorLayout errorLayout;

    private ProgressBar loadingBar;

    private EditText nameInput;
    /**
     * Holds the recent-name chips, most recent at index 0; names added from the create button trim
     * it back to 8 chips.
     */
    private LinearLayout nameContainer;
    private View clearButton;
    private View createButton;

    private RecyclerView recyclerView;
    private View recentNameLayout;

    /**
     * Read once in initData to give the adapter its starting name.
     */
    private String lastUserName;
    /**
     * One LayoutParams instance shared by every chip, built on first use.
     */
    private LinearLayout.LayoutParams chipLayoutParams;

    /**
     * Returns the cached chip layout params: wrap-content width, 30dp height and a 10dp right
     * margin.
     */
    private LinearLayout.LayoutParams initStatusBar() {
        if (chipLayoutParams == null) {
            chipLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(this, 30.0F));
            chipLayoutParams.rightMargin = ScreenUtils.dip2px(this, 10.0F);
        }
        return chipLayoutParams;
    }

    private void hideRecentNames() {
        recentNameLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the chips from the stored name list, appending them in stored order; with an empty
     * list the container is only cleared and the layout's visibility is left as it was.
     */
    private void loadRecentNames() {
        ArrayList<String> lastList = FaceObjImg.getAllUserName();

        nameContainer.removeAllViews();
        if (lastList.size() > 0) {
            for (String name : lastList) {
                addNameChip(name, initStatusBar());
            }
        }
    }

    private void showRecentNames() {
        recentNameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null name clears the field; the caret moves to the end only when there is text, and the
     * adapter receives the same value.
     */
    private void fillNameInput(String name) {
        nameInput.setText(name);
        if (!TextUtils.isEmpty(name)) {
            nameInput.setSelection(name.length());
        }
        emojiAdapter.setUserName(name);
        emojiAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        // The stored name is read before the adapter exists so the grid starts with it.
        lastUserName = FaceObjImg.getLastUserName();

        emojiAdapter = new FloatWinNameEmojiAdapter(this, 3);

        recyclerView.setAdapter(emojiAdapter);
        emojiAdapter.setUserName(lastUserName);
        emojiAdapter.notifyDataSetChanged();
        emojiAdapter.setOnItemClickListener(this);
        // Load-more asks for the page after the last one that loaded successfully.
        emojiAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadFaceList(LoadType.PULL_UP, currentPage + 1);
            }
        }, recyclerView);

        // FIRST_IN shows the loading bar and reads the cache before the network.
        loadFaceList(LoadType.FIRST_IN, 1);

        setTitleText("名字表情包");

        loadRecentNames();
    }

    @Override
    public void bindListeners() {
        clearButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

        // Retry shows the loading bar and reloads page 1 as PULL_DOWN, which clears the old items
        // once it succeeds.
        errorLayout.setOnBtnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                bindTitleBar();
                loadFaceList(LoadType.PULL_DOWN, 1);
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Input is trimmed and capped at 4 characters; for example " abcde" becomes "abcd".
            // Writing the cut text back runs this watcher again, but the second pass is at most 4
            // long, so it does not loop. The create button and the clear icon follow whether any
            // text is left.
            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString().trim();

                if (name.length() > 4) {
                    name = name.substring(0, 4);
                    nameInput.setText(name);
                    nameInput.setSelection(name.length());

                    ToastHelper.showError("最多只能4个字！");
                }

                if (TextUtils.isEmpty(name)) {
                    createButton.setEnabled(false);
                    clearButton.setVisibility(View.GONE);
                } else {
                    createButton.setEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Enter behaves like the create button; returning false leaves the key to the field's own
        // handling.
        nameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    createButton.performClick();
                }
                return false;
            }
        });

        // Runs after the watcher is attached, so the create button and clear icon match the
        // restored name.
        fillNameInput(FaceObjImg.getLastUserName());

        emojiAdapter.setItemListener(this);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.doutu_name_mix_activity);

        previewImage = findViewById(R.id.doutu_preview_sdv);
        previewLayout = findViewById(R.id.doutu_preview_layout);

        loadingBar = findViewById(R.id.loading_pb);

        nameInput = findViewById(R.id.name_input_et);
        nameContainer = findViewById(R.id.name_layot);
        clearButton = findViewById(R.id.btn_clear_name_input);
        createButton = findViewById(R.id.btn_create);

        recyclerView = findViewById(R.id.fw_brv);
        errorLayout = findViewById(R.id.error_layout);

        recentNameLayout = findViewById(R.id.recent_name_layout);

        // Three columns with 10dp spacing that also applies at the outer edges.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 10.0F), true));

        return true;
    }

    /**
     * 页面数据更新走完了，去除loading动画
     */
    protected void shouldReturnToMain() {
        loadingBar.setVisibility(View.GONE);
    }

    protected void bindTitleBar() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // With the popup showing, back only closes it and the activity stays open.
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (emojiPopup != null) {
            emojiPopup.release();
        }
    }

    @Override
    public void onClick(View v) {
        // For create, a name already shown as a chip is handled by clicking that chip, which moves
        // it to the front through selectListener. A new name is stored, inserted at index 0 and
        // sent to the adapter; with 8 chips already present the ninth pushes out the last one.
        switch (v.getId()) {
            case R.id.btn_create:
                String name = nameInput.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    return;
                }

                // 检查是否已经包含了该名字
                boolean found = false;

                for (int i = 0; i < nameContainer.getChildCount(); i++) {
                    FloatWinNameCandidateLayout tvX = (FloatWinNameCandidateLayout) nameContainer.getChildAt(i);
                    String xname = tvX.getName();

                    if (name.equals(xname)) {
                        // 移动到最前面
                        // 先移除
                        tvX.performClick();

                        found = true;
                        break;
                    }
                }

                if (!found) {
                    FaceObjImg.updateUserName(name);
                    FaceObjImg.setLastUserName(name);

                    addNameChipAt(name, 0, initStatusBar());

                    emojiAdapter.setUserName(name);
                    emojiAdapter.notifyDataSetChanged();

                    if (nameContainer.getChildCount() > 8) {
                        nameContainer.removeViewAt(nameContainer.getChildCount() - 1);
                    }
                }

                KeyboardUtils.hideKeyboard(this, createButton);

                break;
            // Clearing also wipes the stored last name; fillNameInput(null) empties the field, and
            // the watcher then disables create.
            case R.id.btn_clear_name_input:
                FaceObjImg.setLastUserName("");
                fillNameInput(null);

                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Items react only once a name exists, and only after the item has a local file, meaning
        // it is finished.
        if(emojiAdapter.hasUserName()) {
            DoutuFloatWinFaceImage item = emojiAdapter.getItem(position);
            DouTuHotImg img = item.mDouTuHotImg;

            // 确保加载完成
            if (img == null || TextUtils.isEmpty(img.localPath)) {
                ToastHelper.showText("正在制作中...");
                return;
            }

            // 检查存放的路径是否存放在指定位置
            final File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.DOUTU);
            if (cacheDir != null) {
                File localFile = new File(item.mDouTuHotImg.localPath);
                if (localFile.getParent().equals(cacheDir.getAbsolutePath())) {
                    onImageChosen(item.mDouTuHotImg, new File(item.mDouTuHotImg.localPath));
                } else {
                    final File cachedFile = new File(cacheDir, localFile.getName());

                    MediaFileUtils.copyFileAsync(localFile, cachedFile, new ThreadUtils.Callback1<Boolean>(){
                        @Override
                        public void accept(Boolean isSuccess) {
                            if(isSuccess) {
                                if (cachedFile.exists()) {
                                    item.mDouTuHotImg.localPath = cachedFile.getAbsolutePath();
                                    onImageChosen(item.mDouTuHotImg, cachedFile);
                                } else {
                                    onImageChosen(item.mDouTuHotImg, null);
                                }
                            } else {
                                onImageChosen(item.mDouTuHotImg, null);
                            }
                        }
                    });
                }
            }
        } else {
            ToastHelper.showError("请先输入名字");
        }
    }

    @Override
    public void onTouchReleased() {
        previewLayout.setVisibility(View.GONE);
    }

    /**
     * currentPage changes only after a successful network page; totalPages comes from each
     * successful response and starts at 2.
     */
    private int currentPage = 1;
    private int totalPages = 2;

    /**
     * Wraps each bean as a local item whose pic_type is 2 with a GIF thumbnail for GIF URLs and 1
     * with a still thumbnail otherwise; null or empty input gives an empty list.
     */
    private List<DoutuFloatWinFaceImage> toFaceImages(ArrayList<FaceCategoryListDataBean> srcList) {
        List<DoutuFloatWinFaceImage> list = new ArrayList<>();

        DouTuHotImg douTuHotImg;
        DoutuFloatWinFaceImage doutuFloatWinFaceImage;
        FaceCategoryListDataBean bean;

        if (srcList != null && srcList.size() > 0) {
            for (int i = 0; i < srcList.size(); i++) {
                bean = srcList.get(i);
                douTuHotImg = new DouTuHotImg();
                douTuHotImg.listid = bean.imgId;
                douTuHotImg.title = "表情编辑";
                douTuHotImg.fpic = bean.imgUrl;
                if (UrlStringUtils.isGifUrl(douTuHotImg.fpic)) {
                    douTuHotImg.pic_type = 2;
                    douTuHotImg.fgif_thumb = bean.imgUrl;
                } else {
                    douTuHotImg.pic_type = 1;
                    douTuHotImg.fthumb = bean.imgUrl;
                }
                doutuFloatWinFaceImage = new DoutuFloatWinFaceImage(douTuHotImg, bean);
                doutuFloatWinFaceImage.mDouTuHotImg.isLocal = true;
                list.add(doutuFloatWinFaceImage);
            }
        }
        return list;
    }

    private void addNameChip(String name, LinearLayout.LayoutParams lp) {
        addNameChipAt(name, -1, lp);
    }

    /**
     * An index of -1 appends; any other value inserts at position 0. Every added chip makes the
     * recent-name area visible.
     */
    private void addNameChipAt(String name, int index, LinearLayout.LayoutParams lp) {
        FloatWinNameCandidateLayout v = new FloatWinNameCandidateLayout(this);
        v.setName(name);
        v.setOnClickListener(selectListener);
        v.setOnDelClickListener(deleteListener);
        if (-1 == index) {
            nameContainer.addView(v, lp);
        } else {
            nameContainer.addView(v, 0, lp);
        }

        showRecentNames();
    }

    /**
     * The click comes from the delete control inside a chip, so the chip is the view's parent; the
     * area hides once the last chip is gone.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = ((FloatWinNameCandidateLayout) v.getParent()).getName();

            FaceObjImg.delUserName(name);

            nameContainer.removeView((FloatWinNameCandidateLayout) v.getParent());

            if (nameContainer.getChildCount() == 0) {
                hideRecentNames();
            }
        }
    };

    /**
     * Removing the chip and adding it back at index 0 moves it to the front; the name becomes both
     * the last and most recent stored name.
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nameContainer.removeView(v);

            String name = ((FloatWinNameCandidateLayout) v).getName();
            FaceObjImg.updateUserName(name);
            FaceObjImg.setLastUserName(name);

            fillNameInput(name);
            nameContainer.addView(v, 0);
        }
    };

    /**
     * FIRST_IN maps to CACHE_NET, CACHE_PRIORITY to ONLY_CACHE, and every other load type to
     * ONLY_NET.
     */
    private void loadFaceList(final LoadType loadType, final int pageNum) {
        if (loadType == LoadType.FIRST_IN) {
            bindTitleBar();
        }

        CachePolicy cachePolicy = loadType == LoadType.FIRST_IN ? CachePolicy.CACHE_NET
                : loadType == LoadType.CACHE_PRIORITY ? CachePolicy.ONLY_CACHE
                : CachePolicy.ONLY_NET;
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // Results that arrive after the activity is destroyed are dropped.
                if (isDestroyed()) {
                    return;
                }
                GetFaceCategoryListRsp rsp = result.getData(FaceWordTemplateListRequest.class);
                int code = result.code;
                // Cache data is appended without touching the page counters; a later FIRST_IN
                // network result clears it and refills the list.
                if (result.dataFrom == DataFrom.Cache) {
                    if (rsp != null) {
                        shouldReturnToMain();
                        emojiAdapter.addData(toFaceImages(rsp.list));
                    } else { //缓存数据为空，并且加载策略为有限缓存，转网络
                        // An empty cache under CACHE_PRIORITY falls back to a network reload of
                        // page 1.
                        if (loadType == LoadType.CACHE_PRIORITY) {
                            loadFaceList(LoadType.PULL_DOWN, 1);
                        }
                    }
                    return;

                } else {
                    shouldReturnToMain();
                    if (code == ErrorCode.CODE_OK && rsp != null) {
                        // Advancing only on success means a failed load-more asks for the same
                        // page again.
                        currentPage = pageNum;
                        totalPages = rsp.totalPageCount;
                        if (loadType == LoadType.FIRST_IN || loadType == LoadType.PULL_DOWN) {
                            // 刷新，清除原有的名字表情
                            emojiAdapter.getData().clear();
                            emojiAdapter.notifyDataSetChanged();
                        }
                        if (null != rsp.list) {
                            emojiAdapter.addData(toFaceImages(rsp.list));
                        }
                    } else {
                        // Failures are shown as the error layout only when the grid is empty, so
                        // existing items stay visible.
                        if (emojiAdapter.getData().size() <= 0) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (loadType == LoadType.FIRST_IN) {
                        shouldReturnToMain();
                    } else if (loadType == LoadType.PULL_UP) {
                        // Example: with totalPages 3, loading page 3 keeps currentPage at 3 and
                        // completes; a later successful page 4 sets it to 4, and load-more then
                        // ends. A failure leaves currentPage unchanged and reports loadMoreFail.
                        if (currentPage > totalPages) {
                            emojiAdapter.loadMoreEnd();
                        } else {
                            if (code == ErrorCode.CODE_OK) {
                                emojiAdapter.loadMoreComplete();
                            } else {
                                emojiAdapter.loadMoreFail();
                            }
                        }
                    }
                }

            }
        }, cachePolicy, new FaceWordTemplateListRequest(pageNum, 40));
    }

    /**
     * A null preview file means copying into the cache failed, so storage permission is requested
     * with code 1; otherwise the popup opens and the click is reported.
     */
    public void onImageChosen(DouTuHotImg entity, File preview) {
        if (entity != null) {
            if (preview == null) {
                PermissionUtils2.requestStoragePermission(this, 1);
            } else {
                showPreviewPopup(recyclerView, entity);

                EventReporter.reportEvent(this, "ZBEmojiChangeNameCountClicked");
            }
        }
    }

    /**
     * The three listeners are empty, so the popup's selection and dismiss callbacks have no effect
     * here.
     */
    private void showPreviewPopup(View anchor, DouTuHotImg entity) {
        if (emojiPopup == null) {
            emojiPopup = new DoutuPopupWindow(this, 3, 2);
            emojiPopup.setTag("ZBEmojiChangeNameCountClicked");

            emojiPopup.setFileSelectListener(new DoutuPopupWindow.OnFileSelectedListener() {
                @Override
                public void onFileSelected(File file) {

                }
            });
            emojiPopup.setDismissListener(new DoutuPopupWindow.OnDismissListener() {
                @Override
                public void onDismiss(int size) {

                }
            });
            emojiPopup.setImageSelectListener(new DoutuPopupWindow.OnImageSelectedListener() {
                @Override
                public void onImageSelected(DouTuHotImg entity) {

                }
            });
        }

        ArrayList<DouTuHotImg> showList = new ArrayList<DouTuHotImg>();

        // Only items with a local file go to the popup, each copied with that path in every image
        // field and pic_type 1. Example: for items A without a path, then B and C, tapping C gives
        // showList [B, C] with selectIndex 1.
        List<DoutuFloatWinFaceImage> faceImages = emojiAdapter.getData();
        int selectIndex = 0;
        for (int i = 0; i < faceImages.size(); i++) {
            DoutuFloatWinFaceImage im = faceImages.get(i);
            if (entity == im.mDouTuHotImg) {
                // selectIndex is a position in showList, which skips items without a localPath,
                // so it is taken from the size of showList before this item is added.
                selectIndex = showList.size();
            }
            if (!TextUtils.isEmpty(im.mDouTuHotImg.localPath)) {
                DouTuHotImg newImg = new DouTuHotImg();
                newImg.id = im.mDouTuHotImg.id;
                newImg.pic_type = 1;
                newImg.localPath = im.mDouTuHotImg.localPath;
                newImg.fthumb = im.mDouTuHotImg.localPath;
                newImg.fgif_thumb = im.mDouTuHotImg.localPath;
                newImg.fpic = im.mDouTuHotImg.localPath;

                showList.add(newImg);
            }
        }

        emojiPopup.setDataAt(showList, selectIndex);
        // The popup is shown non-focusable and anchored to the bottom of the grid's window.
        emojiPopup.setFocusable(false);
        emojiPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onItemDoubleTap(DouTuHotImg entity) {
        // Double taps are never handled here.
        return false;
    }

    @Override
    public void onItemLongPress(View view, DouTuHotImg entity, int pos) {
        // 显示图片
        String url = null;

        // A local file wins; otherwise a GIF item uses its GIF thumbnail and a still item its
        // thumbnail. With no usable URL, nothing is shown.
        if (entity.isLocal && !TextUtils.isEmpty(entity.localPath)) {
            // 本地路径直接显示
            url = entity.localPath;
        } else {
            if (entity.pic_type == 2 && !TextUtils.isEmpty(entity.fgif_thumb)) {
                url = entity.fgif_thumb;
            } else if (entity.pic_type == 1 && !TextUtils.isEmpty(entity.fthumb)) {
                url = entity.fthumb;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            previewLayout.setVisibility(View.VISIBLE);

            FrescoUtils.loadImageWithListener(previewImage, url, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo != null) {
                        // The preview gets the screen width minus 80dp and keeps the image's
                        // aspect ratio. Example: a 1080px screen at density 3 gives 840px, so a
                        // 200x100 image becomes 840x420.
                        int reqVal = getResources().getDisplayMetrics().widthPixels - DensityUtils2.dpToPx(80.0F, getResources().getDisplayMetrics());
                        int reqWidth = reqVal;
                        int reqHeight = imageInfo.getHeight() * reqVal / imageInfo.getWidth();

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                        lp.width = reqWidth;
                        lp.height = reqHeight;
                        previewImage.setLayoutParams(lp);
                    }
                }
            });
        }
    }

    @Override
    public int getPageId() {
        // Every instance reports page id 1.
        return 1;
    }
}
