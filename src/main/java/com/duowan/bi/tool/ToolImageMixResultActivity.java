/*
 * Shows a finished mixed image, connects the share buttons to that image file, and fills a
 * two-column grid with paged material recommendations. initView must run before initData and
 * bindListeners, because both use the views, adapter and status view it creates. start() packs the
 * intent extras that initData reads back. initData displays the image, prepares the share
 * entities, loads page one, submits a background upload task and posts an ImageMixSuccessEvent.
 * Paging state lives in page and totalPages, which loadMaterials callbacks advance and
 * showMaterials checks; an IntTextEvent arriving over EventBus can reveal the profile link.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bi.basesdk.pojo.MaterialItem;
import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.PostMomentActivity;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.biz.view.ScaleImageView;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.ebevent.ImageMixSuccessEvent;
import com.duowan.bi.ebevent.IntTextEvent;
import com.duowan.bi.entity.BiMaterialAllRsp;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.BiMaterialOtherRequest;
import com.duowan.bi.share.view.QQFriendShareView;
import com.duowan.bi.share.view.WXMomentShareView;
import com.duowan.bi.share.view.WxFriendShareView;
import com.duowan.bi.tool.bean.CustomMaterialInfo;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.ScreenUtils;
import com.dralavo.widget.MultiStatusView;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.BarInfo;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolImageMixResultActivity extends BaseActivity {
    private ScaleImageView scaleImageView;
    private String resultImagePath;
    private String previewImagePath;
    private String templateImagePath;
    /**
     * Material info list from the intent; the upload task is only submitted when both this and
     * templateImagePath are non-null.
     */
    private ArrayList<CustomMaterialInfo> infoList;
    /**
     * Passed to the upload task, and also required before onEventMainThread reveals the profile
     * link.
     */
    private boolean uploadAsUserMaterial = false;

    private MaterialCardRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private MultiStatusView statusView;
    /**
     * Next page to request. Loads that start a fresh list set it to 1, and a non-empty result sets
     * it to the loaded page plus one, so load-more requests can pass it unchanged.
     */
    private int page = 1;
    /**
     * Copied from the server's totalPageCount. Once page exceeds it, showMaterials ends load-more;
     * for example, after page 2 of 2 loads, page becomes 3, and 3 > 2 stops paging.
     */
    private int totalPages = 2;

    private WXMomentShareView momentShareView;
    private WxFriendShareView wxShareView;
    private QQFriendShareView qqShareView;
    private View communityShareView;

    @Override
    public boolean initView() {
        setContentView(R.layout.tool_image_mix_result_activity);
        setTitleText("改图");
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when the subscriber is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        scaleImageView = findViewById(R.id.scale_image_view);
        recyclerView = findViewById(R.id.recycler_view);
        momentShareView = findViewById(R.id.share_moment);
        wxShareView = findViewById(R.id.share_wx);
        qqShareView = findViewById(R.id.share_qq);
        communityShareView = findViewById(R.id.share_community);

        adapter = new MaterialCardRecyclerViewAdapter(this, 0);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Acts as the adapter's empty view. loadMaterials sets status 1 when a request starts, 0
        // for an empty network result and 2 for a network failure; the retry click only reacts to
        // 2.
        statusView = new MultiStatusView(this);
        statusView.setStatus(1);
        statusView.setEmptyText("暂无推荐信息~");
        statusView.setErrorText("加载失败，点击重试");
        statusView.applyLoadingGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dpToPx(this, 30.0F));
        statusView.applyEmptyGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dpToPx(this, 30.0F));
        statusView.applyErrorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dpToPx(this, 30.0F));
        adapter.setEmptyView(statusView);
        int space = ScreenUtils.dpToPx(this, 5.0F);
        adapter.setItemSpacing(space, space);
        // Matches the two columns of the StaggeredGridLayoutManager set above, so item spacing is
        // computed for the same column count.
        adapter.setSpanCount(2);

        return true;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        resultImagePath = intent.getStringExtra(EXT_KEY_RESULT_IMAGE_PATH);
        previewImagePath = intent.getStringExtra(EXT_KEY_PREVIEW_IMAGE_PATH);
        templateImagePath = intent.getStringExtra(EXT_KEY_TEMPLATE_IMAGE_PATH);
        // The cast is unchecked. A missing extra yields null, and submitUploadTask then skips the
        // upload.
        infoList = (ArrayList) intent.getSerializableExtra(EXT_KEY_INFO_LIST);
        uploadAsUserMaterial = intent.getBooleanExtra(EXT_KEY_UPLOAD_AS_USER_MATERIAL, false);
        // Only a missing result path ends the screen; preview, template and list may be null
        // without stopping the display.
        if (resultImagePath == null) {
            ToastHelper.showError("图片无效~");
            finish();
        } else {
            scaleImageView.setImageURI(Uri.fromFile(new File(resultImagePath)));
            // Resets any earlier transform and turns off zooming, so the result shows as a fixed
            // preview.
            scaleImageView.resetMatrix();
            scaleImageView.setEnableScale(false);

            // Builds the share entities from resultImagePath, so it must run inside this branch
            // where that path is known to be non-null.
            shouldReturnToMain();
            // Load the first page of materials.
            loadMaterials(CachePolicy.CACHE_NET, (page = 1));

            // Runs off the UI thread through ThreadUtils; the flag decides how the task uploads.
            submitUploadTask(uploadAsUserMaterial);

            // Sent once per successful open, so other subscribers learn that a mix finished.
            EventBus.getDefault().post(new ImageMixSuccessEvent());

            EventReporter.onEvent("clipFaceEditSuccess");
        }
    }

    @Override
    public void bindListeners() {
        // Tapping the image opens the full-screen viewer with a one-item list at index 0 and its
        // bottom buttons hidden.
        findViewById(R.id.layer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageBean> imageBeans = new ArrayList<>();
                ImageBean imageBean = new ImageBean();
                imageBean.setPath(resultImagePath);
                imageBean.setGif(false);
                imageBean.setName("");
                imageBean.setImgSaveType(2);
                imageBeans.add(imageBean);

                ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
                option.showBottomOperateBtn = false;
                ImageViewerActivity.start(ToolImageMixResultActivity.this,
                        imageBeans, 0, 0, option);
            }
        });

        findViewById(R.id.goto_user_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of the current user id from UserModel.
                long defaultUid = UserModel.getUid();
                NavigationUtils.openUserProfile(ToolImageMixResultActivity.this, defaultUid, "素材");
                EventReporter.reportEvent(ToolImageMixResultActivity.this, "GoToUserProfilePageClick");
            }
        });

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only from the error state, restarting at page 1 with ONLY_NET so the
                // cached response is not shown again.
                if (statusView.getStatus() == 2) {
                    loadMaterials(CachePolicy.ONLY_NET, (page = 1));
                }
            }
        });

        communityShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the post composer with the result image attached.
                bindTitleBar();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The catch keeps a stale position, for example one past the end after the data
                // changed, from crashing the click.
                try {
                    MaterialItem item = ToolImageMixResultActivity.this.adapter.getData().get(position);
                    if (item != null) {
                        // Items with an action_url open as a link; the rest open the material
                        // editor and are reported as a click on another user's material.
                        if (! TextUtils.isEmpty(item.action_url)) {
                            NavigationUtils.openUrl(ToolImageMixResultActivity.this, item.action_url);
                        } else {
                            openMaterialItem(item);
                            EventReporter.reportEvent(ToolImageMixResultActivity.this, "OthersCustomMaterialClick");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Passes the page field unchanged, because it already points to the next page
                // after the last successful load.
                loadMaterials(CachePolicy.ONLY_NET, page);
            }
        }, recyclerView);
    }

    /**
     * Builds a fixed BarInfo and a one-item resource list holding the result image, then opens
     * PostMomentActivity with them. It does nothing when resultImagePath is null.
     */
    private void bindTitleBar() {
        if (resultImagePath != null) {
            BarInfo barInfo = new BarInfo();
            barInfo.iBarId = 19;
            barInfo.sName = "Biu友神抠图";
            ArrayList<PostSelectedResourceBean> beans = new ArrayList<>();
            PostSelectedResourceBean bean = new PostSelectedResourceBean();
            bean.mCompressPath = null;
            bean.mPath = resultImagePath;
            bean.mType = 1;
            beans.add(bean);
            PostMomentActivity.startWithResources(this, barInfo,
                    beans, 0);

            EventReporter.onEvent("CommunityGlobalPostClick");
        }
    }

    /**
     * Fills one builder with the shared source, share type and result file, then sets platform and
     * mode or scene before each build. This yields the QQ friend entity and two platform-2
     * entities that differ only in WeChat scene, one for the friend view and one for the moment
     * view.
     */
    private void shouldReturnToMain() {
        ShareEntity.Builder builder = new ShareEntity.Builder();
        builder.setSource("image_brean_result");
        builder.setShareType(1);
        builder.setFile(new File(resultImagePath));
        ShareEntity qqFriend = builder.setPlatform(1)
                .setQqMode(2)
                .build();
        ShareEntity wxFriend = builder.setPlatform(2)
                .setWxScene(0)
                .build();
        ShareEntity wxMoment = builder.setPlatform(2)
                .setWxScene(1)
                .build();

        qqShareView.setShareEntity(qqFriend);
        wxShareView.setShareEntity(wxFriend);
        momentShareView.setShareEntity(wxMoment);
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected boolean shouldHandleResult() {
        // Returning true makes onActivityResult forward every result to ShareManager.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets the share SDK finish its own callback after the share app returns.
        if (shouldHandleResult()) { //处理分享回调
            ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so a finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(IntTextEvent event) {
        // The profile link appears only for a positive event code, and only when this screen was
        // opened to upload as user material.
        if (event != null && event.code > 0 && uploadAsUserMaterial) {
            findViewById(R.id.goto_user_profile_layout).setVisibility(View.VISIBLE);
        }
    }

    private void submitUploadTask(boolean upload) {
        // Without the material list or the template path there is nothing to upload, so the task
        // is skipped silently.
        if (infoList != null && templateImagePath != null) {
            CustomMaterialUploadTask task = new CustomMaterialUploadTask(resultImagePath, previewImagePath, templateImagePath, infoList, upload);
            ThreadUtils.submitTask(task);
        }
    }

    /***
     * 启动此activity
     *
     */
    private static final String EXT_KEY_RESULT_IMAGE_PATH = "ext_key_result_image_path";
    private static final String EXT_KEY_PREVIEW_IMAGE_PATH = "ext_key_preview_image_path";
    private static final String EXT_KEY_TEMPLATE_IMAGE_PATH = "ext_key_template_image_path";
    private static final String EXT_KEY_INFO_LIST = "ext_key_info_list";
    private static final String EXT_KEY_UPLOAD_AS_USER_MATERIAL = "ext_key_upload_as_user_material";
    /**
     * Only the result path is required; initData finishes at once if it is null. The list travels
     * as a Serializable extra.
     */
    public static void start(Activity from, String resultImage, String previewImage, String templateImage, ArrayList<CustomMaterialInfo> list, boolean uploadAsUserMaterial) {
        Intent intent = new Intent(from, ToolImageMixResultActivity.class);
        intent.putExtra(EXT_KEY_RESULT_IMAGE_PATH, resultImage);
        intent.putExtra(EXT_KEY_PREVIEW_IMAGE_PATH, previewImage);
        intent.putExtra(EXT_KEY_TEMPLATE_IMAGE_PATH, templateImage);
        intent.putExtra(EXT_KEY_INFO_LIST, list);
        intent.putExtra(EXT_KEY_UPLOAD_AS_USER_MATERIAL, uploadAsUserMaterial);
        from.startActivity(intent);
    }

    protected void openMaterialItem(MaterialItem item) {
        if (item != null) {
            // When a preview image is present, the whole item is passed; otherwise only bi_id is
            // passed, and the editor has to resolve the item by id.
            if (! TextUtils.isEmpty(item.bi_preview_img)) {
                NavigationUtils.openMaterialEdit(ToolImageMixResultActivity.this, item, null, 4, 0);
            } else {
                NavigationUtils.openMaterialEdit(ToolImageMixResultActivity.this, null, item.bi_id, 4, 0);
            }
        }
    }

    /**
     * The page parameter shadows the field. The field changes only after a successful non-empty
     * response, so a failed load leaves page pointing at the same page for a retry.
     */
    private void loadMaterials(CachePolicy policy, final int page) {
        statusView.setStatus(1);
        String uid = UserModel.getUid() + "";
        BiMaterialOtherRequest request = new BiMaterialOtherRequest(uid, page);
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                // The response can arrive after the activity is gone; touching the adapter or
                // views then is skipped.
                if (isDestroyed()) return;

                // Any page above 1 is appended to the existing list; page 1 replaces it.
                final boolean loadMore = (page > 1);
                final BiMaterialAllRsp data = result.getData(BiMaterialOtherRequest.class);
                // Only network responses close the load-more spinner, because a cached response
                // may be followed by the network one.
                if (loadMore && result.dataFrom == DataFrom.Net) {
                    adapter.loadMoreComplete();
                } else if (result.dataFrom == DataFrom.Net) {

                }
                // A non-negative code means success. A non-empty list advances paging; an empty
                // network result shows the empty state and ends paging. An empty cached result is
                // ignored so the network response decides.
                if (result.code >= 0) {
                    if (data != null && data.list != null && data.list.size() > 0) {
                        // For example, loading page 1 sets the field to 2, which the next
                        // load-more request uses.
                        ToolImageMixResultActivity.this.page = page + 1;
                        totalPages = data.totalPageCount;
                        showMaterials(data, loadMore);
                    } else if (result.dataFrom == DataFrom.Net) {
                        statusView.setStatus(0);
                        adapter.loadMoreEnd();
                    }
                } else {
                    // Failures from cache are ignored. A network failure shows the error state,
                    // with image and text chosen by whether the device had no network.
                    if (result.dataFrom == DataFrom.Net) {
                        statusView.setStatus(2);
                        if (result.code == ErrorCode.ERR_NO_NETWORK) {
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力，点击重试");
                        } else {
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }
                        // For a failed append, the adapter is also told, so its footer can offer
                        // another load-more.
                        if (loadMore) {
                            adapter.loadMoreFail();
                        }
                    }
                }
            }
        }, policy, request);
    }

    /**
     * page has already been advanced before this call, so the end check compares the next page
     * number against totalPages.
     */
    private void showMaterials(BiMaterialAllRsp data, boolean append) {
        if (append) {
            adapter.addData(data.list);
        } else {
            adapter.setNewData(data.list);
        }

        // Example: totalPages 3 and page 4 after loading page 3 gives 4 > 3, so load-more ends.
        if (page > totalPages) {
            adapter.loadMoreEnd();
        }
    }
}
