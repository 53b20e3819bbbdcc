/*
 * Lets the owner manage the images of one emoticon package in a draggable grid: select them,
 * delete them, move them to another package (creating one first if needed), reorder them by
 * dragging, and download every image to local storage. initView reads the package id and detail
 * from the launching Intent. initData fills the adapter and starts loading the package list, and
 * bindListeners wires the grid, the four buttons and the two overlay layouts. Each long operation
 * calls showLoading with a code (1 delete, 2 download, 3 move), and shouldReturnToMain rejects new
 * actions until hideLoading resets state to 0. Successful server changes copy the adapter's items
 * into emoticonDetail.emoticonList and post IntParamEventI(1); on leaving, the detail goes back to
 * the caller in the result Intent.
 */
package com.duowan.bi.doutu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.doutu.adapter.EmoticonImgManageAdapter;
import com.duowan.bi.doutu.view.CreateEmoticonLayout;
import com.duowan.bi.doutu.view.EmoticonSelectListLayout;
import com.duowan.bi.ebevent.IntFieldEvent;
import com.duowan.bi.ebevent.IntParamEventI;
import com.duowan.bi.entity.CreateEmoticonRsp;
import com.duowan.bi.entity.EmoticonBeanRsp;
import com.duowan.bi.entity.EmoticonDetailBean;
import com.duowan.bi.entity.EmoticonImgBean;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.CreateEmoticonRequest;
import com.duowan.bi.proto.HandleSortEmoticonRequest;
import com.duowan.bi.proto.MoveEmoticonRequest;
import com.duowan.bi.proto.UpdateEmoticonRequest;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.MediaFileUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.draggridview.DragGridView;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.util.Callbacks;
import com.dralavo.commonutil.util.HashUtils;
import com.dralavo.commonutil.util.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情编辑
 */
public class EmoticonDetailManageActivity extends BaseActivity implements View.OnClickListener, DownloadListener2 {

    /**
     * Package id from the "emoticon_id" extra; initView closes the screen when it is empty, so the
     * sort, delete and move requests always get a non-empty id.
     */
    private String emoticonId;
    private DragGridView imageGrid;
    private EmoticonImgManageAdapter adapter;
    /**
     * Package detail from the "emoticon" extra, possibly null; after each successful sort, delete
     * or move its emoticonList is replaced by the adapter's items, and initStatusBar hands the
     * object back to the caller.
     */
    private EmoticonDetailBean emoticonDetail;
    private View selectAllButton;
    private View deleteButton;
    private View downloadButton;
    private View moveButton;
    private CreateEmoticonLayout createEmoticonLayout;
    private EmoticonSelectListLayout emoticonSelectListLayout;
    private ProgressBar loadingBar;
    /**
     * Busy code written by showLoading and reset to 0 by hideLoading: 1 while deleting, 2 while
     * downloading, 3 while moving; creating a package calls showLoading(0), so it never blocks
     * other actions.
     */
    private int state = 0;

    /**
     * Equivalent to state not being 1, 2 or 3; for example, during a move state is 3, so every
     * guarded click and callback is ignored until the move result calls hideLoading.
     */
    private boolean shouldReturnToMain() {
        return state == 0 || (state != 1 && state != 2 && state != 3);
    }

    @Override
    public int getPageId() {
        return 1;
    }

    /**
     * Downloads every image of the package into a folder named after the package inside the
     * emoticon cache directory; each image either completes at once because its file exists, or
     * later through onSuccess or onFailure. Example: 5 images, 2 already on disk, 3 downloads of
     * which 1 fails gives successCount 2 and failCount 1, so the partial-failure toast is shown
     * once pendingCount reaches 0.
     */
    private void bindTitleBar() {
        if (emoticonDetail != null && emoticonDetail.emoticonList != null && emoticonDetail.emoticonList.size() > 0) {
            File cache = CommonUtils.getCacheFile(CommonUtils.CacheFileType.EMOTICON);
            if (cache != null) {
                File dest = new File(cache, emoticonDetail.emoticonName);
                dest.mkdirs();
                showLoading(2);
                // The total is set before the loop because files already on disk call
                // onDownloadFinished synchronously inside it; without the full count first,
                // pendingCount could reach 0 early and show the result too soon.
                pendingCount = emoticonDetail.emoticonList.size();
                successCount = 0;
                failCount = 0;
                for (int i = 0; i < emoticonDetail.emoticonList.size(); ++i) {
                    EmoticonImgBean item = emoticonDetail.emoticonList.get(i);
                    // The file name is derived from the URL itself, so a later download of the
                    // same image finds the file through exists() and skips the network.
                    File destName = new File(dest, HashUtils.hashString(item.imgUrl) + UrlStringUtils.getFileExtension(item.imgUrl));
                    if (destName.exists()) {
                        // Result 2 counts as neither success nor failure; it only lowers
                        // pendingCount.
                        onDownloadFinished(2);
                    } else {
                        String url = item.imgUrl;
                        FileLoader.INSTANCE.downloadFile(destName.getAbsolutePath(), url, this);
                    }
                }
            } else {
                ToastHelper.showError("请检查SD卡！");
            }
        }
    }

    /**
     * Puts the current emoticonDetail into the "emoticon" extra with RESULT_OK and closes the
     * screen; both the title-bar back button and a back press with no overlay visible end here.
     */
    private void initStatusBar() {
        Intent intent = new Intent();
        intent.putExtra("emoticon", emoticonDetail);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    protected void onBackClick() {
        initStatusBar();
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter is created here, so setDetail and every listener that uses adapter depend on
        // initData having run.
        imageGrid.setAdapter(adapter = new EmoticonImgManageAdapter(this));
        if (emoticonDetail != null) {
            setDetail(emoticonDetail);
        }
        // Loads the package list that the move overlay shows as targets.
        emoticonSelectListLayout.loadEmoticonList(1, emoticonId);
        // Gives the adapter the selection-count label and the four action buttons.
        adapter.setActionViews((TextView) findViewById(R.id.emoticon_sel_count_tv), downloadButton, deleteButton, moveButton, selectAllButton);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                adapter.toggleSelection(view);
            }
        });
        emoticonSelectListLayout.setEmoticonCreateClickListener(new Callbacks.ActionCallback<Void>() {
                    @Override
                    public Void invoke() {
                        // The create-package dialog opens only when no delete, download or move is
                        // running.
                        if (shouldReturnToMain()) {
                            createEmoticonLayout
                                    .setHeaderUpBackground(R.drawable.emoticon_detail_dialog_head_icon_up)
                                    .setHeaderDownBackground(R.drawable.emoticon_detail_dialog_head_icon_down)
                                    .setHint("请输入表情包名称")
                                    .setErrorText("给表情包\n起个名字吧~")
                                    .showLeftCloseButton()
                                    .show(0, null);
                        }
                        return null;
                    }
                });
        imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning true consumes the long press, so the drag starts without the same
                // touch also toggling the item's selection.
                imageGrid.startDrag(position);
                EventReporter.reportEvent(EmoticonDetailManageActivity.this, "EmojiPackageManageChangeEmojiSortCount");
                return true;
            }
        });
        imageGrid.setOnDragListener(new DragGridView.OnDragListener() {

            @Override
            public void onItemMoved(int from, int to) {
                // Items are swapped in the adapter as the drag passes over them, so on drop the
                // adapter's list already holds the new order.
                adapter.swapItems(from, to);
            }

            @Override
            public void onItemDragged(int position) {
            }
        });
        imageGrid.setOnDropListener(new DragGridView.OnDropListener() {
            @Override
            public void onDrop() {
                // The full ordered id list is sent only for a logged-in user (uid not -1) and a
                // non-empty grid; on any result other than CODE_OK, emoticonDetail keeps its
                // previous list.
                if (UserModel.getUid() != -1 && adapter.getItems().size() > 0) {
                    final List<EmoticonImgBean> items = adapter.getItems();
                    List<String> imgIds = new ArrayList<>();
                    for(int i=0;i<items.size();i++){
                        imgIds.add(items.get(i).imgId);
                    }
                    HandleSortEmoticonRequest.sortGroupEmoticons(UserModel.getUid(),emoticonId,imgIds,
                            new ResultCallback() {
                                @Override
                                public void onResult(NetResult netResult) {
                                    if(netResult != null && netResult.code == ErrorCode.CODE_OK){
                                        // items is the adapter's list captured at drop time, so
                                        // the detail returned to the caller follows the confirmed
                                        // order.
                                        emoticonDetail.emoticonList = items;
                                        EventBus.getDefault().post(new IntParamEventI(1));
                                    }
                                }
                            });
                }
            }
        });
        emoticonSelectListLayout.setOnEmoticonSelectListener(new Callbacks.ResultCallback<EmoticonBeanRsp, Void>() {
            @Override
            public Void invoke(EmoticonBeanRsp emoticon) {
                // Picking a target package in the overlay moves the selected images into it.
                moveEmoticons(emoticon);
                return null;
            }
        });
        createEmoticonLayout.setOnEmoticonCreateListener(new Callbacks.ColorSelectFunc<String, Integer, Void>() {
            @Override
            public Void invoke(final String name, Integer state) {
                // The state parameter shadows the field; the create request is sent only when the
                // dialog reports 0 and a profile with tId exists, and only while no other
                // operation runs.
                if (shouldReturnToMain()) {
                    if (state == 0 && UserModel.getProfile() != null && UserModel.getProfile().tId != null) {
                        KeyboardUtils.hideKeyboard(EmoticonDetailManageActivity.this, createEmoticonLayout);
                        showLoading(0);
                        final long uid = UserModel.getProfile().tId.lUid;
                        // The dialog is held in state 0 during the request and set to 1 in every
                        // result branch, as long as the activity still exists.
                        createEmoticonLayout.setState(0);
                        CreateEmoticonRequest.createEmoticon(uid, name, new ResultCallback() {
                            @Override
                            public void onResult(NetResult netResult) {
                                // A result arriving after the screen is destroyed is dropped, so
                                // no view is touched after destruction.
                                if (!isDestroyed()) {
                                    hideLoading();
                                    CreateEmoticonRsp createEmoticonRsp = netResult.getData(CreateEmoticonRequest.class);
                                    if (createEmoticonRsp != null && !TextUtils.isEmpty(createEmoticonRsp.emoticonId)) {
                                        // The new package is built locally from the returned id,
                                        // and the selected images are moved into it at once, so
                                        // creating from the move overlay both creates and moves.
                                        EmoticonBeanRsp emoticon = emoticonSelectListLayout.createEmoticonBean(uid, name, createEmoticonRsp.emoticonId);
                                        createEmoticonLayout.hide();
                                        moveEmoticons(emoticon);
                                    } else {
                                        String errorMsg = netResult.message;
                                        // The server's message is shown when present; otherwise a
                                        // generic failure text is used.
                                        ToastHelper.showError(TextUtils.isEmpty(errorMsg) ? "创建表情包失败！" : errorMsg);
                                    }
                                    createEmoticonLayout.setState(1);
                                }
                            }
                        });
                    }
                }
                return null;
            }
        });
    }

    private void setDetail(EmoticonDetailBean emoticonDetail) {
        this.emoticonDetail = emoticonDetail;
        if (emoticonDetail != null) {
            adapter.setItems(emoticonDetail.emoticonList, true);
            setTitleText(emoticonDetail.emoticonName);
        }
    }

    @Override
    public boolean initView() {
        emoticonId = getIntent().getStringExtra("emoticon_id");
        emoticonDetail = (EmoticonDetailBean) getIntent().getSerializableExtra("emoticon");
        if (TextUtils.isEmpty(emoticonId)) {
            finish();
            ToastHelper.showError("参数出错");
            return false;
        }
        setContentView(R.layout.emoticon_detail_manage_activity);
        imageGrid = (DragGridView) findViewById(R.id.emoticon_img_list);
        createEmoticonLayout = (CreateEmoticonLayout) findViewById(R.id.create_emoticon_layout);
        emoticonSelectListLayout = (EmoticonSelectListLayout) findViewById(R.id.emoticon_list_layout);
        loadingBar = (ProgressBar) findViewById(R.id.loading_pb);
        deleteButton = findViewById(R.id.btn_del);
        moveButton = findViewById(R.id.btn_move);
        downloadButton = findViewById(R.id.btn_download);
        selectAllButton = findViewById(R.id.btn_select_all);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (createEmoticonLayout.getVisibility() == View.VISIBLE) {
            createEmoticonLayout.setVisibility(View.GONE);
        } else if (emoticonSelectListLayout.getVisibility() == View.VISIBLE) {
            emoticonSelectListLayout.setVisibility(View.GONE);
        } else {
            initStatusBar();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == selectAllButton) {
            if (adapter.getCount() > 0 && shouldReturnToMain()) {
                // Select-all works as a toggle: when every item is already selected it clears the
                // selection, and the button's selected state follows.
                if (adapter.isAllSelected()) {
                    adapter.clearSelection();
                    selectAllButton.setSelected(false);
                } else {
                    adapter.selectAll();
                    selectAllButton.setSelected(true);
                }
            }
        } else if (v == deleteButton) {
            if(shouldReturnToMain()) {
                if (UserModel.getProfile() != null && UserModel.getProfile().tId != null) {
                    DialogUtils.createDialogWithButtons(this, "提示", "删除选中表情？", "取消", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only button index 1 of the confirm dialog starts the deletion.
                            if (which == 1) {
                                showLoading(1);
                                // The ids are captured before the request, so the IntFieldEvent
                                // below reports how many were removed even though the adapter
                                // changes in between.
                                final ArrayList<String> ids = adapter.getSelectedImgIds();
                                // The selected image ids are sent through removeEmoticonItems.
                                // The local list is cut down only once the server confirms
                                // success.
                                UpdateEmoticonRequest.removeEmoticonItems(UserModel.getProfile().tId.lUid, emoticonId, ids, new ResultCallback() {
                                    @Override
                                    public void onResult(NetResult netResult) {
                                        hideLoading();
                                        if (netResult == null || netResult.code != ErrorCode.CODE_OK) {
                                            ToastHelper.showError("删除表情失败！");
                                            return;
                                        }
                                        // Selected items are removed from the adapter only after
                                        // CODE_OK; on failure the grid is left untouched.
                                        adapter.deleteSelected();
                                        emoticonDetail.emoticonList = adapter.getItems();
                                        ToastHelper.showSuccess("删除表情成功！");
                                        emoticonSelectListLayout.setVisibility(View.GONE);
                                        EventBus.getDefault().post(new IntFieldEvent(ids.size()));
                                        EventBus.getDefault().post(new IntParamEventI(1));
                                    }
                                });
                            }
                        }
                    });
                }
                // The click is reported whenever no other operation runs, even when no profile
                // exists and no dialog opens.
                EventReporter.reportEventContent(this,"EmojiPackageManageModifyBtnClick","删除");
            }
        } else if (v == moveButton) {
            if(shouldReturnToMain()) {
                emoticonSelectListLayout.setVisibility(View.VISIBLE);
                // Opens the target list and makes sure its packages are loaded before a target can
                // be picked.
                emoticonSelectListLayout.ensureEmoticonsLoaded(1, emoticonId);
                EventReporter.reportEventContent(this,"EmojiPackageManageModifyBtnClick","移动");
            }
        } else if (v == downloadButton) {
            if (shouldReturnToMain()) {
                // A download starts only when storage permission is already granted; otherwise
                // this click starts nothing.
                if (PermissionUtils2.requestStoragePermission(this, 1)) {
                    bindTitleBar();
                }
                EventReporter.reportEventContent(this,"EmojiPackageManageModifyBtnClick","下载");
            }
        }
    }

    /**
     * Download counters: pendingCount is set by bindTitleBar to the image count, and successCount
     * and failCount tally download callbacks only.
     */
    private volatile int pendingCount = 0;
    private volatile int successCount = 0, failCount = 0;
    /**
     * Synchronized so that decrements and tallies from cached files and from download callbacks
     * stay consistent.
     */
    private synchronized void onDownloadFinished(int result) {
        pendingCount--;
        if (result == 0) {
            successCount++;
        } else if (result == 1) {
            failCount++;
        }
        showDownloadResult();
    }

    private void showDownloadResult() {
        if (!hasPendingDownloads()) {
            hideLoading();
            // Both counts being 0 means every image was already on disk, which is reported as a
            // success just like "only successes".
            if ((successCount == 0 && failCount == 0) || (successCount > 0 && failCount == 0)) {
                ToastHelper.showSuccess("下载完成\n已保存到相册");
            } else if (successCount == 0 && failCount > 0) {
                ToastHelper.showSuccess("下载失败");
            } else if (successCount > 0 && failCount > 0) {
                ToastHelper.showSuccess("下载完成\n已保存到相册，部分下载失败");
            }
        }
    }

    private boolean hasPendingDownloads() {
        return pendingCount != 0;
    }

    private void showLoading(int state) {
        this.state = state;
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        state = 0;
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Opens this screen for a result; the package id and the detail travel as the "emoticon_id"
     * and "emoticon" extras, and the result carries the detail back under "emoticon".
     */
    public static void start(Activity activity, int requestCode, EmoticonDetailBean detail, String emoticonId) {
        Intent intent = new Intent(activity, EmoticonDetailManageActivity.class);
        intent.putExtra("emoticon", detail);
        intent.putExtra("emoticon_id", emoticonId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSuccess(String url, String result) {
        // The saved file is passed to MediaFileUtils before the destroyed check, so this happens
        // even after the screen is gone; only the counting is skipped then.
        MediaFileUtils.scanMediaFile(this, new File(result));
        if (!isDestroyed()) {
            onDownloadFinished(0);
        }
    }

    @Override
    public void onFailure(String s, String s2) {
        if (!isDestroyed()) {
            onDownloadFinished(1);
        }
    }

    /**
     * Moves the currently selected images from this package to the chosen one; it needs a profile
     * with tId and no other running operation, and on success removes them from the grid and the
     * detail.
     */
    private void moveEmoticons(final EmoticonBeanRsp emoticon) {
        if (UserModel.getProfile() != null && UserModel.getProfile().tId != null && shouldReturnToMain()) {
            final long uid = UserModel.getProfile().tId.lUid;
            ArrayList<String> selectedImgIds = adapter.getSelectedImgIds();
            showLoading(3);
            MoveEmoticonRequest.fetch(uid, emoticonId, emoticon.emoticonId, selectedImgIds, new ResultCallback() {
                @Override
                public void onResult(NetResult netResult) {
                    if (!isDestroyed()) {
                        hideLoading();
                        if (netResult != null && netResult.code == ErrorCode.CODE_OK) {
                            adapter.deleteSelected();
                            emoticonDetail.emoticonList = adapter.getItems();
                            ToastHelper.showSuccess("移动表情成功！");
                            emoticonSelectListLayout.setVisibility(View.GONE);
                            EventBus.getDefault().post(new IntParamEventI(1));
                        } else {
                            ToastHelper.showError("移动表情失败！");
                        }
                    }
                }
            });
        }
    }

    /**
     * Download start and progress are not shown; the loading bar stays on until all results
     * arrive.
     */
    @Override
    public void onStart3(String path) {

    }

    @Override
    public void onProgress(String key, int percent) {

    }
}
