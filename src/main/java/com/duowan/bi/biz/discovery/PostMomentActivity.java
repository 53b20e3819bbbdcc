/*
 * Builds and sends a post made of text, picked images or videos, and one chosen topic bar.
 * initView reads the incoming bar and entry source from the intent. initData fills the grid
 * adapter with any passed resources plus a trailing add cell, then draws the recent-bar strip. The
 * title action checks network, strip, bar, resources, login and phone state in that order before
 * calling SocialUtil.instance.postMoment. The posting flag blocks repeat sends and grid taps until
 * the callback or a back press clears it. barInfo and barListRsp are shared by the strip, the bar
 * selector result and the post callback.
 */
package com.duowan.bi.biz.discovery;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.bytedance.bdtracker.BarHistoryRequest;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.adapter.PostSelectedResourceAdapter2;
import com.duowan.bi.biz.discovery.bean.PostSelectedResourceBean;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.common.bean.VideoBean;
import com.duowan.bi.me.phoneverification.PhoneVerificationActivity;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.DialogUtils;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.utils.ScreenUtils;
import com.duowan.bi.utils.social.MomentPostTask;
import com.duowan.bi.utils.social.UploadTask;
import com.duowan.bi.utils.social.SocialUtil;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.statuslayout.BiCommStatusLayout;
import com.duowan.bi.wup.ZB.BarInfo;
import com.duowan.bi.wup.ZB.BarListRsp;
import com.duowan.bi.wup.ZB.ContentItem;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.filter.TotalFileLengthSelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.ArrayList;
import java.util.Hashtable;

public class PostMomentActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Cap on the trimmed input length, enforced in afterTextChanged; for example, 205 trimmed
     * characters are cut to 200 and the cursor moves to the end.
     */
    private int maxInputLength = 200;
    private BiCommStatusLayout statusLayout;
    private EditText inputEditText;
    private PostSelectedResourceAdapter2 adapter;
    /**
     * Handle of the latest post request; the callbacks compare against it, so a success reported
     * for any other request falls through to the error toast.
     */
    private UploadTask postRequest;
    /**
     * Currently chosen topic bar. It is set from the intent, a strip tap or the selector result,
     * and while it is null the post action opens the selector instead of sending.
     */
    private BarInfo barInfo;
    /**
     * 是否在发送中
     */
    private boolean posting = false;
    private GridView gridView;
    /**
     * Request code passed to the resource selector and matched in onActivityResult.
     */
    public static final int REQUEST_ID_SELECT_RESOURCES = 3889;
    /**
     * 区分动态发布的入口来源
     */
    private int postFrom = 0;
    /**
     * 历史Bar列表
     */
    private LinearLayout historyBarLayout;
    /**
     * 选择更多bar按钮
     */
    private TextView moreBarButton;
    /**
     * bar选择入口layout
     */
    private View barInfoLayout;
    /**
     * 历史bar ScrollView，主要是为了可以自动滚动到左边
     */
    private HorizontalScrollView historyScrollView;
    /**
     * 历史bar信息
     */
    private BarListRsp barListRsp;

    /**
     * Returns true, and shows the leave-or-keep-editing dialog, when there is non-blank text or at
     * least one selected resource. Callers run the normal back behaviour only on false. The dialog
     * finishes the activity only when its callback reports which == 0.
     */
    private boolean shouldReturnToMain() {
        String content = inputEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(content) && !content.trim().equals("") ||
                adapter.getSelectedResources().size() > 0) {
            String title = "还有内容没有发布，确定要离开吗？";
            DialogUtils.createDialogWithButtons(this, null, title,
                    "离开", "继续编辑",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                PostMomentActivity.this.finish();
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * 绑定通知栏引导通知
     */
    private void bindTitleBar() {
        DialogUtils.showNotificationPermissionDialog(this, getString(R.string.notification_tips_when_comment), true);
    }

    /**
     * 初始化历史Bar选择栏
     */
    private void initStatusBar() {
        // Starts from the cached list; a bar that came in with the intent is moved to the head
        // before the first render.
        barListRsp = BarHistoryRequest.loadCachedBarList();
        if (barInfo != null) {
            addRecentBar(barInfo);
        }
        showRecentBars(barListRsp,false);
        // A missing list, or one with fewer than five entries, triggers a fetch of page 0 to fill
        // the strip.
        if (barListRsp == null || barListRsp.vBarInfo == null || barListRsp.vBarInfo.size() < 5) {
            BarHistoryRequest.fetchBarList(0, new ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    BarListRsp _barListRsp = response.getResult(BarHistoryRequest.class);
                    // Only a zero result code with a non-null list is merged; any other response
                    // leaves the strip as first drawn.
                    if (response.getResultCode(BarHistoryRequest.class) == 0 && _barListRsp != null && _barListRsp.vBarInfo != null) {
                        for (int i = 0; i < _barListRsp.vBarInfo.size(); i++) {
                            // Top up to at most 5 entries, skipping any the BarHistoryRequest check already
                            // finds in the list, so the merge keeps the cap and adds no
                            // duplicates.
                            if (barListRsp.vBarInfo.size() < 5 && !BarHistoryRequest.containsBar(barListRsp.vBarInfo, _barListRsp.vBarInfo.get(i))) {
                                barListRsp.vBarInfo.add(_barListRsp.vBarInfo.get(i));
                            }
                        }
                        showRecentBars(barListRsp,false);
                    }
                }
            });
        }
    }

    @Override
    protected void onBackClick() {
        if (!shouldReturnToMain()) {
            super.onBackClick();
        }
    }

    @Override
    public void initData() {
        // The adapter is created here, and bindListeners calls adapter.setListener, so that wiring
        // depends on this assignment.
        gridView.setAdapter(adapter = new PostSelectedResourceAdapter2(this));
        ArrayList list = (ArrayList) getIntent().getSerializableExtra("ext_post_selected_resource_bean");
        if (list != null) {
            adapter.addAll(list);
        }
        // The add cell is always appended last, so the grid shows the resources first and then a
        // plus cell.
        adapter.add(PostSelectedResourceBean.createAddItem());
        initStatusBar();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        gridView.setOnItemClickListener(this);
        moreBarButton.setOnClickListener(this);
        // 删除已选资源后，末尾不是添加项时补回添加项
        adapter.setListener(new PostSelectedResourceAdapter2.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                adapter.removeAt(position);
                // Example: with nine resources and no add cell, removing one leaves eight, the
                // last item is no longer type 0, and the add cell is appended again.
                if (adapter.getItem(adapter.getCount() - 1).mType != 0) {
                    adapter.add(PostSelectedResourceBean.createAddItem());
                }
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is measured after trimming, so surrounding whitespace does not count.
                // setText writes back the trimmed, cut text, which fires this watcher again, but
                // that second pass is within the limit and stops there.
                String s = editable.toString().trim();
                if (s.length() > maxInputLength) {
                    s = s.substring(0, maxInputLength);
                    inputEditText.setText(s);
                    inputEditText.setSelection(s.length());
                    ToastHelper.showError(String.format("最多只能输入%d个字符哦～", maxInputLength));
                }
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.post_moment_activity);
        setRightText("发表");
        inputEditText = (EditText) findViewById(R.id.input_et);
        TextView tips_tv = (TextView) findViewById(R.id.tips_tv);
        gridView = (GridView) findViewById(R.id.selected_file_gv);
        statusLayout = (BiCommStatusLayout) findViewById(R.id.status_layout);
        moreBarButton = (TextView) findViewById(R.id.btn_more_barinfo);
        barInfoLayout = findViewById(R.id.barinfo_layout);
        historyBarLayout = (LinearLayout) findViewById(R.id.history_barinfo_item_layout);
        historyScrollView = (HorizontalScrollView) this.findViewById(R.id.history_barinfo_hsv);
        statusLayout.setIconResource(R.drawable.loading_zzz_anim, true);
        // 是否可点击
        statusLayout.setClickableState(true);
        LinearLayout.LayoutParams gridviewParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // Grid height is the screen height minus 20dp; for example, a 1920px screen at density 3
        // gives 1920 − 60 = 1860px.
        gridviewParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(this, 20.0F);
        gridView.setLayoutParams(gridviewParams);
        // Both extras default when absent: barInfo stays null, as start() passes no bar, and
        // postFrom falls back to 0.
        barInfo = (BarInfo) getIntent().getSerializableExtra("ext_bar_info");
        postFrom = getIntent().getIntExtra("ext_post_from", 0);
        return true;
    }

    @Override
    public void onTitleTextClick() {
        if (!posting) {
            if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                ToastHelper.showError("请检查网络～");
                return;
            }
            // A hidden strip means no bar list was available, so the list load is retried and the
            // user is asked to pick a topic.
            if (barInfoLayout.getVisibility() == View.GONE) {
                initStatusBar();
                ToastHelper.showError("请选择对应的话题～");
                return;
            }
            if (barInfo == null) {
                moreBarButton.performClick();
                return;
            }
            if (adapter.getSelectedResources().size() <= 0) {
                ToastHelper.showText("没图怎么聊天～");
                return;
            }

            if (!UserModel.isLoggedIn()) {
                NavigationUtils.openLogin(this);
                return;
            }
            if (!UserModel.needsPhoneVerify()) {
                PhoneVerificationActivity.start(this);
                return;
            }
            KeyboardUtils.hideKeyboard(this, inputEditText);
            // Set before the request starts so repeated title taps and grid clicks are ignored; it
            // is cleared in onPostResult or by onBackPressed.
            posting = true;
            if (adapter.getSelectedResources().size() > 0) {
                statusLayout.showMessage("正在上传资源～");
            } else {
                statusLayout.showMessage("正在发布动态～");
            }
            postRequest = SocialUtil.instance.postMoment(
                    barInfo.iBarId,
                    barInfo.sName,
                    inputEditText.getText().toString().trim(),
                    adapter.getSelectedResources(),
                    postFrom,
                    new MomentPostTask.MomentPostCallback() {
                        @Override
                        public void onPostResult(boolean success, MomentPostTask _request,
                                                 int errCode, String errMsg,
                                                 Hashtable<String, ContentItem> localTag2RemoteTag,
                                                 Hashtable<String, PostSelectedResourceBean> contentRelatedResMap) {
                            // The callback can arrive after the screen is gone; returning early
                            // keeps it from touching destroyed views.
                            if (isDestroyed()) {
                                return;
                            }
                            statusLayout.hide();
                            posting = false;
                            // Success counts only if it belongs to the current postRequest; a
                            // result from an earlier request shows errMsg or the default failure
                            // text.
                            if (success && _request.equals(postRequest)) {
                                ToastHelper.showSuccess("发布动态成功！");
                                // Record the used bar in the BarHistoryRequest store, then offer the
                                // notification-permission dialog.
                                BarHistoryRequest.addBarToHistory(barInfo);
                                bindTitleBar();

                            } else {
                                ToastHelper.showError(TextUtils.isEmpty(errMsg) ? "发布动态失败！" : errMsg);
                            }
                        }

                        @Override
                        public void onResourceProgress(long id, String localTag, int errCode) {

                        }

                        @Override
                        public void onPostFinished(long id, boolean isFile) {
                            if (isDestroyed()) {
                                return;
                            }
                            // Only the current request's creation time matches, and the label
                            // change is posted to the UI thread before touching the status layout.
                            if (postRequest != null && postRequest.getCreateTime() == id) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        statusLayout.setMsg("正在发布动态～");
                                    }
                                });
                            }
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // 选择资源
                case REQUEST_ID_SELECT_RESOURCES:
                    // Each picked LocalResource is wrapped and replaces the whole adapter
                    // contents, so deselected items disappear too.
                    ArrayList<LocalResource> mResults = ResourceSelectorAPI.getSelectedResults(resultCode, data);
                    if (mResults != null && mResults.size() > 0) {
                        ArrayList<PostSelectedResourceBean> resources = new ArrayList<>();
                        for (int i = 0; i < mResults.size(); i++) {
                            resources.add(new PostSelectedResourceBean(mResults.get(i)));
                        }
                        // Example: 4 picks give 4 cells plus the add cell, 5 in total; 9 picks
                        // give exactly 9 cells and no add cell, matching the selector's max count.
                        if (resources.size() < 9) {
                            // 如果不够9个就添加加号
                            resources.add(PostSelectedResourceBean.createAddItem());
                        }
                        adapter.setItems(resources, true);
                    }
                    break;
                // Request code 0 is the one passed to MomentBarInfoSelectActivity.start in
                // onClick; the returned bar becomes current and moves to the head of the strip.
                case 0: // 选中某个话题
                    BarInfo barInfo = (BarInfo) data.getSerializableExtra("barinfo");
                    if (barInfo != null) {
                        this.barInfo = barInfo;
                        addRecentBar(barInfo);
                        showRecentBars(barListRsp, true);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        // 在发送中点击返回应当是要取消的
        if (posting) {
            if (postRequest != null) {
                // After cancelling, posting is reset so the user can edit and send again.
                postRequest.cancel();
            }
            statusLayout.hide();
            ToastHelper.showText("已取消");
            posting = false;
        } else {
            if (!shouldReturnToMain()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more_barinfo:
                EventReporter.onEvent("MomentPostMoreBarBtnClick");
                MomentBarInfoSelectActivity.start(this, 0);
                break;
        }
    }

    @Override
    public int getPageId() {
        return 2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (posting) {
            return;
        }
        PostSelectedResourceBean item = adapter.getItem(position);
        if (item.mType == 0) {
            // The selector opens only when this returns true; otherwise the grant result arrives
            // through onRequestPermissionsResult with code 10087.
            if (PermissionUtils2.requestStoragePermission(this, 10087)) {
                // The selector allows multi-select of up to 9 items of select type 3, starts with
                // the current picks preselected, and caps their total size at 50 × 1024 × 1024 =
                // 52,428,800 bytes.
                ResourceSelectorAPI.newBuilderForActivity(this)
                        .setImageLoader(FrescoImageSelectorLoader.class)
                        .setSelectType(3)
                        .setMultiSelect(true)
                        .setMaxCount(9)
                        .setRequestCode(REQUEST_ID_SELECT_RESOURCES)
                        .setSelectedResources(toLocalResources(adapter.getSelectedResources()))
                        .setFilters(new SelectableFilter[]{new TotalFileLengthSelectableFilter(50L * 1024 * 1024)})
                        .start();
            }
        } else {
            // The viewer list is built only from selected resources. Because the add cell is last,
            // a tapped resource's position indexes the same item here; type 2 items also carry a
            // VideoBean.
            ArrayList<ImageBean> images = new ArrayList<>();
            ArrayList<PostSelectedResourceBean> list = adapter.getSelectedResources();
            for (int i = 0; i < list.size(); i++) {
                PostSelectedResourceBean item2 = list.get(i);
                ImageBean bean = new ImageBean();
                bean.setPath(item2.mPath);
                if (item2.mType == 2) {
                    VideoBean videoBean = new VideoBean(null, item2.mPath);
                    bean.setVideo(videoBean);
                }
                images.add(bean);
            }
            ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
            option.showBottomOperateBtn = false;
            NavigationUtils.openImageViewer(this, images, position, getPageId(), option);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks write-storage permission for any request code and shows the explanation dialog
        // when it is still not granted.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
            DialogUtils.createStoragePermissionDialog(this);
        }

    }

    /**
     * 在头部添加一个Bar
     */
    private void addRecentBar(BarInfo bar) {
        // A bar with the same id is removed first. Otherwise the last entry is dropped once there
        // are five, and the new bar goes in at index 0, so the list stays at five or fewer.
        // Example: [A,B,C,D,E] plus F gives [F,A,B,C,D]; plus C gives [C,A,B,D,E].
        boolean added = false;
        for (int i = 0; i < barListRsp.vBarInfo.size(); i++) {
            if (barListRsp.vBarInfo.get(i).iBarId == bar.iBarId) {
                barListRsp.vBarInfo.remove(i);
                added = true;
                break;
            }
        }
        if (!added) {
            if (barListRsp.vBarInfo.size() >= 5) {
                barListRsp.vBarInfo.remove(barListRsp.vBarInfo.size() - 1);
            }
        }
        barListRsp.vBarInfo.add(0, bar);
    }

    /**
     * 在页面上状态栏中显示历史使用的bar选择项
     *
     * @param barListRsp 历史使用的bar选择项
     * @param scrollToHeadIfNeed 在添加了一个新的Bar之后，需要滚动到Bar列表头部
     */
    private void showRecentBars(BarListRsp barListRsp, boolean scrollToHeadIfNeed) {
        // A null list or vector hides the whole bar section, which onTitleTextClick treats as the
        // cue to reload.
        if (barListRsp != null && barListRsp.vBarInfo != null) {
            barInfoLayout.setVisibility(View.VISIBLE);
            historyBarLayout.removeAllViews();
            // Each chip is 30dp tall with an 8dp gap on its right.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(this, 30.0F));
            layoutParams.rightMargin = ScreenUtils.dp2px(this, 8.0F);
            for (int i = 0; i < barListRsp.vBarInfo.size(); i++) {
                BarInfo barInfo = barListRsp.vBarInfo.get(i);
                TextView textView = createBarView(barInfo);
                textView.setOnClickListener(barItemClickListener);
                historyBarLayout.addView(textView, layoutParams);
                // Only the chip whose id matches the current bar is shown as selected.
                if (this.barInfo != null && this.barInfo.iBarId == barInfo.iBarId) {
                    textView.setSelected(true);
                }
            }
            if (scrollToHeadIfNeed) {
                historyScrollView.fullScroll(View.FOCUS_UP);
            }
        } else {
            barInfoLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shared by every chip; it reads the bar from the tag set in createBarView, makes it current,
     * and clears the selection on all chips before selecting the tapped one.
     */
    View.OnClickListener barItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BarInfo barInfo = (BarInfo) v.getTag();
            PostMomentActivity.this.barInfo = barInfo;

            for (int i = 0; i < historyBarLayout.getChildCount(); i++) {
                historyBarLayout.getChildAt(i).setSelected(false);
            }
            v.setSelected(true);
            EventReporter.onEvent("MomentPostBarItemClick");
        }
    };

    /**
     * Copies paths and maps mType 1 and 2 to the same LocalResource types; any other mType leaves
     * type at its default.
     */
    private ArrayList<LocalResource> toLocalResources(ArrayList<PostSelectedResourceBean> list) {
        ArrayList<LocalResource> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            LocalResource rc = new LocalResource();
            rc.path = list.get(i).mPath;
            switch (list.get(i).mType) {
                case 1: {
                    rc.type = 1;
                }
                break;
                case 2: {
                    rc.type = 2;
                }
                break;
            }
            result.add(rc);
        }
        return result;
    }

    private TextView createBarView(BarInfo barInfo) {
        // Inflated without a parent; showRecentBars supplies the layout params when adding it.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.history_barinfo_item_layout, null);
        textView.setText(barInfo.sName);
        textView.setTag(barInfo);
        return textView;
    }

    public static void start(Context context, int postFrom) {
        startWithBar(context, null, postFrom);
    }

    public static void startWithBar(Context context, BarInfo bar, int postFrom) {
        Intent intent = new Intent(context, PostMomentActivity.class);
        intent.putExtra("ext_bar_info", bar);
        intent.putExtra("ext_post_from", postFrom);
        context.startActivity(intent);
    }

    /**
     * The resource list travels under the extra that initData reads to prefill the grid.
     */
    public static void startWithResources(Context context, BarInfo bar, ArrayList<PostSelectedResourceBean> resources, int postFrom) {
        Intent intent = new Intent(context, PostMomentActivity.class);
        intent.putExtra("ext_bar_info", bar);
        intent.putExtra("ext_post_from", postFrom);
        intent.putExtra("ext_post_selected_resource_bean", resources);
        context.startActivity(intent);

    }
}
