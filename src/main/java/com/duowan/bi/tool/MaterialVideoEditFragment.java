/*
 * Drives the edit screen for a video material: it shows the preview video and author, binds the
 * material's input form, and turns a valid form into a generation request. A form submission goes
 * through onFormValid, which runs a text check on non-image fields when there is text, then
 * submitMaterial; submitForm then sends GetImageRequest and shows a progress dialog animated by
 * ProgressTask. GenerateResultCallback handles the reply only if it carries the current requestTag
 * and the user has not chosen to stop waiting. awaitingResult, requestTag and progressDialog2 are
 * shared between the dialog, the form checks and the callback, and EventBus events refresh the
 * submit button.
 */
package com.duowan.bi.tool;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.bytedance.bdtracker.MaterialMakeCounter;
import tv.athena.util.NetworkUtils;
import com.bytedance.bdtracker.BiCostTimeRequest;
import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.common.video.BiSimpleVideoPlayer;
import com.duowan.bi.ebevent.ContentEvent;
import com.duowan.bi.ebevent.LabelEvent;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.CheckPoliticalRsp;
import com.duowan.bi.entity.GetImageRsp;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.net.Address.AddressType;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.proto.CheckPoliticalRequest;
import com.duowan.bi.proto.GetImageRequest;
import com.duowan.bi.proto.UserMakeMaterialLogRequest;
import com.duowan.bi.statistics.StatKey;
import com.duowan.bi.statistics.StatMaster;
import com.duowan.bi.statistics.StatRecorder;
import com.duowan.bi.tool.view.MaterialAuthorView;
import com.duowan.bi.tool.view.MaterialFormLayout;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.view.AlertDialogWrapper;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.view.VideoProgressDialog;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.video.yplayer.PlayerManager;
import com.video.yplayer.YVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MaterialVideoEditFragment extends MaterialEditBaseFragment
        implements MaterialEditActivity.EditActivityMarker, MaterialFormLayout.ForceServerEditCallback {
    /**
     * Preview, progress and form views are looked up in onPreInit and used by every later step, so
     * none of the handlers below may run before it.
     */
    private MaterialAuthorView authorView;
    private BiSimpleVideoPlayer videoPlayer;
    /**
     * Holds the self-reposting progress runnable so updateMaxSize can remove it from handler.
     */
    private ProgressTask progressTask;
    private VideoProgressDialog progressDialog2;
    private MaterialItem materialItem;
    private MaterialFormLayout formLayout;

    /**
     * Set to the submitted map's toString() in submitForm and cleared on a handled reply, so a
     * reply whose tag differs from this value is discarded.
     */
    private String requestTag = "";
    private int fromFlag = 0;
    /**
     * Stays true unless the form layout reports otherwise through onForceServerEdit; when true,
     * startGenerate shows the switch message in the progress dialog.
     */
    private boolean showSwitchTip = true;


    /**
     * Sets the mute state of the shared PlayerManager singleton, so it affects every player that
     * uses it, not only this fragment's.
     */
    public static void setPlayerSound(boolean mute){
        PlayerManager.getInstance().setMute(mute);
    }
    public static boolean isPlayerReady(){
        return PlayerManager.getInstance().isReady();
    }

    /**
     * Created on the thread that constructs the fragment; both the progress animation and its
     * removal go through this one handler.
     */
    private Handler handler = new Handler();

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        formLayout = rootView.findViewById(R.id.layout_forms);
        formLayout.setMaterialEditBaseFragment(this);
        authorView = rootView.findViewById(R.id.material_author_view);
        videoPlayer = (BiSimpleVideoPlayer) rootView.findViewById(R.id.videoplayer);
    }

    private AlertDialogWrapper confirmDialog;

    /**
     * Only dismisses the confirm dialog if it is showing; it reads no item id.
     */
    private void checkItemId(){
        if(confirmDialog != null && confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }
    }
    /**
     * The dialog is built once and reused. Choosing which == 0 closes the progress dialog, sends
     * the timing stat and sets awaitingResult, so the pending reply is dropped. Any other choice
     * throws the cached stat away and leaves generation running.
     */
    private void showConfirmDialog(){
        if(confirmDialog == null) {
            confirmDialog = new AlertDialogWrapper(getActivity());
            confirmDialog.setOkText("再等等").setCancelText("稍后再试")
                    .setMessage("确定取消生成装逼视频吗？")
                    .setListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                updateMaxSize();
                                reportStat(false);
                                awaitingResult = true;
                            } else {
                                reportStat(true);
                            }
                        }
                    });
        }
        confirmDialog.show();
    }

    /**
     * Does nothing when the material has no form entries, which leaves the layout without a submit
     * button to drive generation.
     */
    private void bindForm(){
        if(materialItem == null || materialItem.bi_form == null || materialItem.bi_form.size() == 0){
            return;
        }
        List<MaterialFormItem> forms = materialItem.bi_form;

        formLayout.setCateType(materialItem.bi_cate_type);
        formLayout.setForm(materialItem.bi_id, forms, materialItem.bi_submit_name, materialItem.bi_required);
        formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
        formLayout.setFormCheckListener(this);
    }

    /**
     * On cancel the cached timing stat is thrown away. Otherwise the elapsed seconds since getCreatedSeconds() are
     * recorded and the stat is sent. For example, now=1000 s and getCreatedSeconds()=970 gives 30.
     */
    private void reportStat(final boolean cancel) {
        StatKey statKey = BiCostTimeRequest.costTimeStatKey();
        BiCostTimeRequest checkStat = (BiCostTimeRequest) StatMaster.getCached(statKey);
        if (cancel) {
            StatMaster.removeCached(statKey);
        } else {
            if (checkStat != null) {
                reportStat((int) (System.currentTimeMillis() / 1000 - checkStat.getCreatedSeconds()));
                StatMaster.sendStatsByKey(statKey, checkStat);
            }
        }
    }

    /**
     * Records only when hosted by MaterialEditActivity and that activity's material has a
     * non-empty id. The value is filed under the same cost-time key that reportStat(boolean) later
     * reads back.
     */
    private void reportStat(int time) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MaterialEditActivity)) {
            return;
        }
        MaterialEditActivity editActivity = (MaterialEditActivity) activity;
        MaterialItem editMaterialItem = editActivity.getMaterialItem();
        if (editMaterialItem != null && !TextUtils.isEmpty(editMaterialItem.bi_id)) {
            StatRecorder.recordTimed(BiCostTimeRequest.costTimeStatKey(), editMaterialItem.bi_id, time,
                    3, fromFlag);
        }
    }

    /**
     * A fresh dialog is made on every call. With no network the dialog is never shown and the
     * making state is reset at once. Otherwise the progress animation starts after 50 ms, any
     * plain progress dialog from the base class is closed, and tapping cancel on the video dialog
     * opens the confirm dialog.
     */
    private void startGenerate(){
        progressDialog2 = new VideoProgressDialog(getActivity(), "");
        if(showSwitchTip) {
            progressDialog2.setMessage("已为你切换线路，正在生成中...");
        }
        if(NetUtils.NetType.NULL != NetUtils.getNetType()){
            progressTask = new ProgressTask(this);
            handler.postDelayed(progressTask, 50);
            dismissProgressDialog();
            progressDialog2.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog();
                }
            });
            progressDialog2.show();
        }else{
            resetMaking();
        }
    }

    @Override
    protected void initListeners() {
        Bundle bd = getArguments();
        if (bd == null) {
            ToastHelper.showError("参数错误1");
            return;
        }
        materialItem = (MaterialItem) bd.getSerializable("arg_material_item");
        if (materialItem == null) {
            ToastHelper.showError("参数错误2");
            return;
        }

        int flag = bd.getInt("from_flag", 0);
        fromFlag = flag;

        String videoUrl = materialItem.bi_preview_video;
        String imageUrl = materialItem.getPreviewImgUrl();
        authorView.loadAuthor(materialItem.bi_id, hashCode());
        loadPreview(videoPlayer, videoUrl, imageUrl, "");
        bindForm();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_video_edit_fragment;
    }

    @Override
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        formLayout.setForceServerEditCallback(this);
    }

    @Override
    public void onForceServerEdit(boolean showSwitchTip) {
        this.showSwitchTip = showSwitchTip;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        formLayout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns when the fragment is detached, because the thumbnail view needs a live activity. The
     * thumbnail is scaled FIT_CENTER and set before playVideo so the player has it from the start.
     */
    private void loadPreview(BiSimpleVideoPlayer videoPlayer, String videoUrl, String thumb, String label) {
        if (!isAdded()) {
            return;
        }
        final SimpleDraweeView thumbImageView = new SimpleDraweeView(getActivity());
        GenericDraweeHierarchy hierarchy = thumbImageView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        FrescoUtils.loadImage(thumbImageView, thumb);
        videoPlayer.setThumbImageView(thumbImageView);
        videoPlayer.playVideo(videoUrl, false, null, label);
        videoPlayer.setThumbPlay(true);
    }

    @Override
    public void onDestroy() {
        updateMaxSize();
        checkItemId();
        YVideoPlayer.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        if(formLayout != null && formLayout.progressBar != null &&
                formLayout.progressBar.tipHandler != null) {
            formLayout.progressBar.tipHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Removing the runnable only while the dialog is showing means a dialog already dismissed
     * another way leaves the runnable to stop by itself once the fragment is detached or progress
     * reaches 96.
     */
    protected void updateMaxSize() {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            handler.removeCallbacks(progressTask);
            progressTask = null;
        }
    }

    /**
     * Holds the fragment weakly so the handler queue does not keep a destroyed fragment alive.
     * Each run sets the dialog's progress and re-posts itself 50 ms later. Progress counts from 0
     * to 95, so the bar reaches 95 after about 96 × 50 ms = 4.8 s and then waits there for the
     * reply, which sets it to 100.
     */
    private static class ProgressTask extends WeakReferenceHolder<MaterialVideoEditFragment> implements Runnable {

        int progress = 0;

        ProgressTask(MaterialVideoEditFragment target) {
            super(target);
        }

        @Override
        public void run() {
            MaterialVideoEditFragment fragment = get();
            if (fragment == null || !fragment.isAdded() || progress < 0 || progress >= 96) {
                return;
            }
            fragment.progressDialog2.setProgress(progress++);
            fragment.handler.postDelayed(this, 50);
        }
    }

    private boolean awaitingResult = false;

    @Override
    public boolean isFormValid(){
        YVideoPlayer.releaseAllVideos();
        if(isMaking() && awaitingResult){
            awaitingResult = false;
            return true;
        }
        // Passes the current epoch seconds as the time value.
        reportStat((int) (System.currentTimeMillis() / 1000));
        return super.isFormValid();
    }

    @Subscribe
    public void onEventMainThread(StringTimeEvent event) {
        if (event == null || materialItem == null) {
            return;
        }
        if (event.key.equals(materialItem.bi_id) || MaterialFlags.isMemberProduct(event.key)) {
            if (formLayout != null) {
                formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event == null || event.userProfile == null) {
            return;
        }
        if (event.userProfile.tBase != null && event.userProfile.tBase.iUserType == 1) {
            formLayout.setSubmitBtnText(materialItem.bi_submit_name);
        } else {
            formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
        }
    }

    @Subscribe
    public void onEventMainThread(LabelEvent event) {
        if (event == null || materialItem == null) {
            return;
        }
        if (event.label.equals(materialItem.bi_id)) {
            if (formLayout != null) {
                formLayout.setSubmitBtnText(materialItem.bi_submit_name);
            }
        }
    }

    @Override
    protected void submitForm(HashMap<String, String> map) {
        if (materialItem == null || map == null) {
            resetMaking();
            return;
        }
        UserMakeMaterialLogRequest.reportMaterialUse(materialItem);
        MaterialMakeCounter.increment();
        requestTag = map.toString();
        awaitingResult = false;
        startGenerate();
        AddressType type = MaterialFlags.isFlag40Required(materialItem)
                ? AddressType.PAY_VIDEO
                : AddressType.VIDEO;
        GetImageRequest request = new GetImageRequest(String.valueOf(materialItem.bi_id), map, type.toString(), getAccessToken());
        requestWithPolicy(new GenerateResultCallback(this, requestTag), CachePolicy.ONLY_NET, request);
    }



    /**
     * Holds the fragment weakly and keeps the tag of the request it was made for, so a reply that
     * arrives after the fragment is gone, or after a newer submission, changes nothing.
     */
    private static class GenerateResultCallback implements com.duowan.bi.net.ResultCallback {
        private WeakReference<MaterialVideoEditFragment> fragmentRef;
        private String requestTag = "";

        GenerateResultCallback(MaterialVideoEditFragment fragment, String requestTag) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.requestTag = requestTag;
        }

        @Override
        public void onResult(NetResult result) {
            MaterialVideoEditFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // Making state, the progress bar at 100 and dialog dismissal are handled before the
            // tag check, so the UI is restored even for a reply that is then ignored.
            fragment.resetMaking();
            if(fragment.progressDialog2 != null) {
                fragment.progressDialog2.setProgress(100);
            }
            fragment.updateMaxSize();
            // 用户已取消，或结果不属于当前请求
            if(fragment.awaitingResult || !requestTag.equals(fragment.requestTag)){
                fragment.awaitingResult = false;
                return;
            }
            fragment.requestTag = "";
            GetImageRsp rsp = result.getData(GetImageRequest.class);
            if (rsp != null) {
                // Only a non-negative code with a non-empty url counts as success. That branch
                // casts the host to MaterialEditActivity to open the result screen. A non-negative
                // code with no url is logged and posts a ContentEvent; a negative code shows
                // rsp.key when present, or else the code and message.
                if (rsp.code >= 0 && !TextUtils.isEmpty(rsp.url)) {
                    fragment.checkItemId();
                    MaterialEditResultActivity.startWithImage(fragment.getActivity(), 1,
                            ((MaterialEditActivity) fragment.getActivity()).initStatusBar(),
                            false,
                            ((MaterialEditActivity) fragment.getActivity()).getStartTime(), rsp, fragment.materialItem,
                            ((MaterialEditActivity) fragment.getActivity()).isNotCustomMaterial());
                    fragment.onVisibilityChanged(true);
                } else if (rsp.code >= 0 && TextUtils.isEmpty(rsp.url)) {
                    ToastHelper.showError("生成失败，无法获取生成结果");
                    fragment.onVisibilityChanged(false);
                    EventBus.getDefault().post(new ContentEvent(fragment.materialItem.bi_id));
                    LogReporter.reportLog(new LogInfo("视频素材生成", fragment.materialItem.bi_name, rsp.code, "生成失败，rsp.url=null"));
                } else if (!TextUtils.isEmpty(rsp.key)) {
                    ToastHelper.showError(rsp.key);
                    fragment.onVisibilityChanged(false);
                } else {
                    ToastHelper.showError(String.format(Locale.getDefault(), "生成失败，请重试(%d),%s", rsp.code, rsp.msg));
                    EventBus.getDefault().post(new ContentEvent(fragment.materialItem.bi_id));
                    fragment.onVisibilityChanged(false);
                    LogReporter.reportLog(new LogInfo("视频素材生成", fragment.materialItem.bi_name, rsp.code,
                            String.format(Locale.getDefault(), "生成失败(%d),%s", rsp.code, rsp.msg)));
                }
            } else {
                // A null body means transport failure. No network only shows a toast, while any
                // other code is also logged with the request address and posts a ContentEvent.
                if (ErrorCode.ERR_NO_NETWORK == result.code) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    fragment.onVisibilityChanged(false);
                } else {
                    ToastHelper.showError(String.format("生成失败，请重试(-%s)", result.code));
                    EventBus.getDefault().post(new ContentEvent(fragment.materialItem.bi_id));
                    LogReporter.reportLog(new LogInfo("视频素材生成", fragment.materialItem.bi_name, result.code,
                            "生成失败，" + result.code + ", " + result.message, result.address));
                    fragment.onVisibilityChanged(false);
                }
            }
        }
    }

    /**
     * These argument keys must match the ones initListeners reads.
     */
    public static MaterialVideoEditFragment newInstance(MaterialItem materialItem, int fromFlag) {
        Bundle b = new Bundle();
        b.putSerializable("arg_material_item", materialItem);
        b.putInt("from_flag", fromFlag);

        MaterialVideoEditFragment f = new MaterialVideoEditFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.onPause();
    }

    /**
     * Sets making before delegating to the base class, so isMaking() is already true while
     * generation is in progress.
     */
    private void submitMaterial(HashMap<String, String> map, HashMap<String, String> map1){
        showProgressDialogWithMessage("生成中...");
        making = true;
        super.onFormValid(map, map1);
    }

    private void submitIfReady(HashMap<String, String> map, HashMap<String, String> map1){
        // A check reply can arrive after the fragment is detached, so this guard stops a late
        // submission.
        if(!isAdded() || materialItem == null) return;

        submitMaterial(map, map1);
    }

    @Override
    public void onFormValid(HashMap<String, String> map, HashMap<String, String> map1){
        // 获取内容进行敏感词检测
        StringBuilder content = new StringBuilder();
        // Each form entry's id is matched against the map keys, and values of every non-img entry
        // are joined with a trailing comma. For example, entries {t1, text} and {p1, img} with map
        // {t1=hi, p1=x} give "hi,". Empty text skips the check and submits directly.
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for(int i = 0; i<materialItem.bi_form.size(); i++) {
            if(materialItem.bi_form.get(i) == null){
                continue;
            }
            String type = materialItem.bi_form.get(i).type;
            String key = materialItem.bi_form.get(i).id;
            for(Map.Entry<String, String> entry : entrySet) {
                if(entry.getKey() != null && entry.getKey().equals(key) && !"img".equals(type)) {
                    content.append(map.get(entry.getKey())).append(",");
                }
            }
        }
        if(!TextUtils.isEmpty(content.toString())){
            checkPoliticalThenGenerate(content.toString(), map, map1);
        }else{
            submitIfReady(map, map1);
        }
    }

    /**
     * Generation goes ahead only when the check returns a non-negative code. A negative code shows
     * the server message, and a null body shows a network or unknown-error toast. In the null-body
     * case with the network available, the failure is also logged and a ContentEvent is posted.
     * None of these failure paths submits.
     */
    private void checkPoliticalThenGenerate(String content , HashMap<String, String> map, HashMap<String, String> map1){
        showProgressDialog();
        CheckPoliticalRequest request = new CheckPoliticalRequest(content);
        requestWithPolicy(new com.duowan.bi.net.ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                if(!isAdded()){
                    return;
                }
                dismissProgressDialog();
                CheckPoliticalRsp rsp = netResult.getData(CheckPoliticalRequest.class);
                if(rsp != null){
                    if(rsp.code < 0){
                        ToastHelper.showError(rsp.msg);
                    }else{
                        submitIfReady(map, map1);
                    }
                } else {
                    if (!NetworkUtils.INSTANCE.isNetworkAvailable(getContext())) {
                        ToastHelper.showNetworkError(getString(R.string.net_null));
                    } else {
                        ToastHelper.showNetworkError(String.format(Locale.getDefault(),"未知错误(%d)%s", netResult.code, netResult.message));
                        LogReporter.reportLog(new LogInfo("视频素材生成", materialItem.bi_name, netResult.code,
                                String.format(Locale.getDefault(),"未通过敏感词检测(%d)%s", netResult.code, netResult.message), netResult.address));

                        EventBus.getDefault().post(new ContentEvent(materialItem.bi_id));
                    }
                }
            }
        }, CachePolicy.ONLY_NET, request);
    }
}
