/*
 * Lets a user fill in a custom material's form, previews the material and composes the result
 * image. onPreInit binds the views and registers with EventBus. initListeners reads the
 * MaterialItem argument to load the preview, the author and the form, and initData wires up the
 * form and click listeners. A valid form reaches onFormValid, which sends any text answers through
 * a CheckPoliticalRequest before generateImage runs MaterialImageComposer as a background task and
 * showResult opens a result activity. EventBus events refresh the author view and the submit
 * button's label or payment state.
 */
package com.duowan.bi.tool;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.pojo.SelectChose;
import com.bytedance.bdtracker.LogReporter;
import tv.athena.util.NetworkUtils;
import com.duowan.bi.R;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.ebevent.LabelEvent;
import com.duowan.bi.ebevent.NameEvent;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.CheckPoliticalRsp;
import com.duowan.bi.entity.GetImageRsp;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.CheckPoliticalRequest;
import com.duowan.bi.proto.UserMakeMaterialLogRequest;
import com.duowan.bi.tool.view.MaterialAuthorView;
import com.duowan.bi.tool.view.MaterialFormLayout;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.ThreadUtils;
import com.ixtebex.lang.wup.CachePolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MaterialCustomFragment extends MaterialEditBaseFragment implements MaterialFormLayout.FormCheckListener, MaterialFormLayout.SelectChooseListener, MaterialEditActivity.EditActivityMarker {

    /**
     * Package-visible so that ImageSelectListener and ImageUriRunnable can resize it and set its
     * image; it is assigned in onPreInit.
     */
    SimpleDraweeView previewView;

    private MaterialAuthorView authorView;

    private MaterialFormLayout formLayout;

    private MaterialItem materialItem;

    /**
     * Address of the image currently shown in previewView. It starts as the item's preview image,
     * is replaced when a form choice selects another image, and is what a tap on the preview
     * opens.
     */
    String previewUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.material_edit_fragment;
    }

    /**
     * Opens the image only if Fresco has a cached file for it. An empty url or an image with no
     * cached file does nothing, so nothing opens until a cached file exists.
     */
    private void openImageViewer(String url) {
        if(TextUtils.isEmpty(url))
            return;

        File file = CommonUtils.getFrescoCachedFileByUrl(url);
        if (null == file)
            return;

        ImageBean ib = new ImageBean();
        ib.setImgSaveType(2);
        ib.setName(materialItem.bi_name);
        ib.setPath(file.getAbsolutePath());
        ib.setGif(UrlStringUtils.isGifUrl(url));
        ArrayList<ImageBean> imageBeans = new ArrayList<>();
        imageBeans.add(ib);
        ImageViewerActivity.LaunchOption launchOption = new ImageViewerActivity.LaunchOption();
        launchOption.showBottomBar = false;
        NavigationUtils.openImageViewer(getActivity(), imageBeans, 0, 0, launchOption);
    }

    /**
     * Listener for the initial preview load. It only resizes the view, unlike ImageSelectListener,
     * which also updates previewUrl.
     */
    private BaseControllerListener<ImageInfo> updateMaxSize() {
        return new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                // isAdded guards against a load that finishes after the fragment has been
                // detached.
                if (imageInfo != null && isAdded()) {
                    fitViewSize(imageInfo.getWidth(), imageInfo.getHeight(), previewView);
                }
            }
        };
    }

    /**
     * Only when the host is a MaterialEditActivity is the title bar's focus listener attached to
     * the form's edit views; other hosts skip this step.
     */
    private void checkItemId() {
        FragmentActivity a = getActivity();
        if(a instanceof MaterialEditActivity) {
            View.OnFocusChangeListener listener = ((MaterialEditActivity)a).bindTitleBar();
            formLayout.setFormViewEditFocusChangeListener(listener);
        }
    }

    /**
     * Relies on onPreInit having assigned previewView, authorView and formLayout. Each missing
     * input (no arguments, no item or an empty preview URL) shows an error and stops early,
     * leaving the preview, author and form unloaded.
     */
    @Override
    protected void initListeners() {

        Bundle bundle = getArguments();
        if (bundle == null) {
            ToastHelper.showError("参数错误1");
            return;
        }

        // This key matches the one trackMaterialMake stores.
        materialItem = (MaterialItem) bundle.getSerializable("arg_material_item");

        if (materialItem == null) {
            ToastHelper.showError("参数错误2");
            return;
        }

        previewUrl = materialItem.getPreviewImgUrl();
        if (TextUtils.isEmpty(previewUrl)) {
            ToastHelper.showError("获取预览图失败");
            return;
        }

        // Animations auto-play for the initial preview, whereas onChoose turns auto-play off for
        // chosen images.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(previewUrl))
                .setControllerListener(updateMaxSize())
                .setAutoPlayAnimations(true).build();
        previewView.setController(controller);

        authorView.loadAuthor(materialItem.bi_id, hashCode());

        List<MaterialFormItem> list = materialItem.bi_form;
        //加载表单
        if (list != null && list.size() > 0) {
            // The form is built only when the item defines at least one field; a null or empty
            // bi_form leaves formLayout unfilled.
            formLayout.setCateType(materialItem.bi_cate_type);
            formLayout.setForm(materialItem.bi_id, list, materialItem.bi_submit_name, materialItem.bi_required);
            //初始化提交按钮状态
            formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
        }
    }

    @Override
    protected void initData() {
        checkItemId();
        // Registers this fragment as both the validity listener and the image-choice listener, so
        // formLayout drives onFormValid and onChoose.
        formLayout.setFormCheckListener(this);
        formLayout.setSelectChooseListener(this);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == previewView) {
                    // previewUrl is read at click time, so the most recently chosen image is the
                    // one that opens.
                    openImageViewer(previewUrl);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // formLayout is null until onPreInit runs, hence the check; forwarding lets the form
        // receive the result.
        if(formLayout != null)
            formLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onPreInit. Without it, EventBus would keep a reference
        // to the destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(NameEvent event) {
        if (authorView != null)
            authorView.loadAuthor(event.name, hashCode());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        formLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The composer runs as a task submitted through ThreadUtils. On success, its url is wrapped in
     * a fresh GetImageRsp and passed to showResult; on failure, the message is shown and logged
     * through LogReporter under the item's name.
     */
    private void generateImage(HashMap<String, String> formKV, final HashMap<String, String> processParam) {
        if (materialItem == null || !isAdded())
            return;

        showProgressDialogWithMessage("生成中...");
        // making is set here and cleared on both success and failure; the failure path also
        // dismisses the dialog.
        making = true;
        MaterialImageComposer runnable = new MaterialImageComposer(materialItem, formKV);
        runnable.setCallback(new MaterialImageComposer.ComposeCallback() {
            @Override
            public void onFailure(String msg) {
                resetMaking();
                dismissProgressDialog();
                ToastHelper.showError(msg);
                LogReporter.reportLog(new LogInfo("自定义素材生成", materialItem.bi_name, "生成失败：" + msg));
            }
            @Override
            public void onSuccess(String url) {
                // A detached fragment cannot start the result activity, so the success result is
                // dropped here.
                if(!isAdded()) {
                    return;
                }
                resetMaking();
                GetImageRsp rsp = new GetImageRsp();
                rsp.url = url;
                showResult(rsp);
            }
        });
        ThreadUtils.submitTask(runnable);
    }

    /**
     * Single entry point used by both the checked path and the unchecked path of onFormValid.
     */
    private void startGeneration(final HashMap<String, String> formKV, final HashMap<String, String> processParam) {
        generateImage(formKV, processParam);
    }

    @Subscribe
    public void onEventMainThread(StringTimeEvent event) {
        // Refreshes the payment state when the event key is this item's id or any key that
        // MaterialFlags treats as a member product.
        if (event != null && materialItem != null && (event.key.equals(materialItem.bi_id) || MaterialFlags.isMemberProduct(event.key))) {
            //刷新支付状态
            if (formLayout != null) {
                formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
            }
        }
    }

    /**
     * Factory that puts the item under the argument key initListeners reads. A fragment created
     * without that argument shows an error and loads nothing.
     */
    public static MaterialCustomFragment trackMaterialMake(MaterialItem materialItem) {
        Bundle args = new Bundle();
        args.putSerializable("arg_material_item", materialItem);
        MaterialCustomFragment f = new MaterialCustomFragment();
        f.setArguments(args);
        return f;
    }

    @Subscribe
    public void onEventMainThread(LabelEvent event) {
        if (event != null && materialItem != null) {
            // Only a label that matches this item's id resets the submit button text to the item's
            // configured submit name.
            if (event.label.equals(materialItem.bi_id) && formLayout != null) {
                formLayout.setSubmitBtnText(materialItem.bi_submit_name);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event != null && event.userProfile != null) {
            // A user type of 1 gets the plain submit name. Any other profile, including one with
            // no tBase, has its button recomputed from the item's pay status.
            if (event.userProfile.tBase != null && event.userProfile.tBase.iUserType == 1) {
                formLayout.setSubmitBtnText(materialItem.bi_submit_name);
            } else {
                formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
            }
        }
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        // These views must be bound here before initListeners and initData use them.
        previewView = (SimpleDraweeView) rootView.findViewById(R.id.preview_pic_sdv);
        authorView = (MaterialAuthorView) rootView.findViewById(R.id.material_author_view);
        formLayout = (MaterialFormLayout) rootView.findViewById(R.id.layout_forms);
        formLayout.setMaterialEditBaseFragment(this);
        // This registration is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onFormValid(HashMap<String, String> formKV, HashMap<String, String> processParam) {
        StringBuilder texts = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = formKV.entrySet();
        for (int i = 0; i < materialItem.bi_form.size(); i++) {
            if (materialItem.bi_form.get(i) != null) {
                String type = materialItem.bi_form.get(i).type;
                String id = materialItem.bi_form.get(i).id;
                // Every entry is scanned for each field; because map keys are unique, each field
                // id contributes at most once.
                for (Map.Entry<String, String> entry : entrySet) {
                    if (entry.getKey() != null && entry.getKey().equals(id) && !"img".equals(type)) {
                        texts.append(formKV.get(entry.getKey())).append(",");
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(texts.toString())) {
            checkPoliticalAndGenerate(texts.toString(), formKV, processParam);
        } else {
            startGeneration(formKV, processParam);
        }
    }

    private void checkPoliticalAndGenerate(String text, final HashMap<String, String> formKV, final HashMap<String, String> processParam) {
        showProgressDialog();
        CheckPoliticalRequest request = new CheckPoliticalRequest(text);
        // The request is network-only (CachePolicy.ONLY_NET), so a cached answer is never reused
        // for the check.
        this.requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (!isAdded())
                    return;
                dismissProgressDialog();

                // When a response is parsed, a negative code rejects the text and shows its
                // message, and any other code proceeds to generation. A missing response is
                // reported either as no network or as an unknown error carrying the result code,
                // and only the latter is also logged.
                CheckPoliticalRsp rsp = result.getData(CheckPoliticalRequest.class);
                if (rsp != null) {
                    if (rsp.code < 0) {
                        ToastHelper.showError(rsp.msg);
                    } else {
                        startGeneration(formKV, processParam);
                    }
                } else {
                    if (!NetworkUtils.INSTANCE.isNetworkAvailable(getContext())) {
                        ToastHelper.showNetworkError(getString(R.string.net_null));
                    } else {
                        ToastHelper.showNetworkError(String.format(Locale.getDefault(), "未知错误(%d)", result.code));
                        LogReporter.reportLog(new LogInfo("自定义素材生成", materialItem.bi_name, result.code,
                                String.format(Locale.getDefault(), "未通过敏感词检测(%d),%s", result.code, result.message)));
                    }
                }

            }
        }, CachePolicy.ONLY_NET, request);
    }

    @Override
    protected void submitForm(HashMap<String, String> processParam) {
        // Only reports use of the item; no image is generated here.
        UserMakeMaterialLogRequest.reportMaterialUse(materialItem);
    }

    /**
     * Casts the host to MaterialEditActivity, so this fragment must be hosted by one. A display of
     * "full" opens MaterialEditFullResultActivity with just the url and the status-bar flag; any
     * other value goes to MaterialEditResultActivity with the whole response, the item and the
     * start time.
     */
    private void showResult(GetImageRsp rsp) {
        if("full".equals(rsp.display)) {
            Intent intent = new Intent(getActivity(), MaterialEditFullResultActivity.class);
            intent.putExtra("url", rsp.url);
            intent.putExtra("from_flag", ((MaterialEditActivity)getActivity()).initStatusBar());
            startActivity(intent);
        } else {
            MaterialEditResultActivity.startWithImage(getActivity(), 0, ((MaterialEditActivity) getActivity()).initStatusBar(), false, ((MaterialEditActivity) getActivity()).getStartTime(),
                    rsp, materialItem, ((MaterialEditActivity) getActivity()).isNotCustomMaterial());
        }
    }

    @Override
    public void onChoose(SelectChose chose) {
        // Null choices and choices without an image are ignored, leaving the preview unchanged.
        if(null != chose && !TextUtils.isEmpty(chose.img)) {
            Uri imageUri = Uri.parse(chose.img);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(imageUri)
                    .setControllerListener(new ImageSelectListener(this, chose))
                    .setAutoPlayAnimations(false).build();
            previewView.setController(controller);
        }
    }
}
