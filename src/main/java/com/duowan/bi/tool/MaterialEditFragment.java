/*
 * Fragment that edits an image material: it reads a MaterialItem from its arguments, loads the
 * preview image, the author and the form, and turns a valid form into a generation request. On a
 * valid form, onFormValid joins the non-image field values and sends them to
 * CheckPoliticalRequest; a passing check, or no text to check, hands off to the base class's
 * onFormValid. submitForm sends GetImageRequest and either opens a result screen or reports the
 * failure. EventBus events keep the submit button label in step with pay and member state; the
 * fragment registers in onPreInit and unregisters in onDestroy. Choosing a form option swaps the
 * preview through ChoseImageListener.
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
import com.bytedance.bdtracker.MaterialMakeCounter;
import tv.athena.util.NetworkUtils;
import com.bytedance.bdtracker.LogReporter;
import com.duowan.bi.R;
import com.duowan.bi.common.ImageViewerActivity;
import com.duowan.bi.common.bean.ImageBean;
import com.duowan.bi.ebevent.ContentEvent;
import com.duowan.bi.ebevent.LabelEvent;
import com.duowan.bi.ebevent.StringTimeEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.CheckPoliticalRsp;
import com.duowan.bi.entity.GetImageRsp;
import com.duowan.bi.log.LogInfo;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.CheckPoliticalRequest;
import com.duowan.bi.proto.GetImageRequest;
import com.duowan.bi.proto.UserMakeMaterialLogRequest;
import com.duowan.bi.tool.view.MaterialAuthorView;
import com.duowan.bi.tool.view.MaterialFormLayout;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.MaterialFlags;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.view.ToastHelper;
import com.duowan.bi.wup.ZB.UserProfile;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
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

public class MaterialEditFragment extends MaterialEditBaseFragment
        implements MaterialFormLayout.FormCheckListener, MaterialFormLayout.SelectChooseListener, MaterialEditActivity.EditActivityMarker {

    /**
     * Package-visible so ChoseImageListener can resize it and ApplyChoseImageRunnable can set its
     * image.
     */
    SimpleDraweeView previewView;
    private MaterialAuthorView authorView;
    private MaterialFormLayout formLayout;

    private MaterialItem materialItem;
    /**
     * URL the image viewer opens on a preview tap; starts as the material's preview URL and is
     * replaced by a chosen option's image only after that image finishes loading.
     */
    String previewUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.material_edit_fragment;
    }

    /**
     * Resizes the preview view to the loaded image's width and height; skipped when Fresco gives
     * no image info or the fragment is no longer attached.
     */
    private BaseControllerListener<ImageInfo> createControllerListener() {
        return new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (null != imageInfo && isAdded()) {
                    fitViewSize(imageInfo.getWidth(), imageInfo.getHeight(), previewView);
                }
            }
        };
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        previewView = rootView.findViewById(R.id.preview_pic_sdv);
        authorView = rootView.findViewById(R.id.material_author_view);

        formLayout = rootView.findViewById(R.id.layout_forms);
        formLayout.setMaterialEditBaseFragment(this);

        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case onPreInit runs again; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initListeners() {
        // Each missing input (arguments, material item, preview URL) shows an error toast and
        // stops setup, leaving the preview, author and form unloaded.
        Bundle bundle = getArguments();
        if (bundle == null) {
            ToastHelper.showError("参数错误1");
            return;
        }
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

        // Animations autoplay here so an animated preview runs; the listener fits the view to the
        // image once Fresco has decoded it.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(previewUrl))
                .setControllerListener(createControllerListener())
                .setAutoPlayAnimations(true)
                .build();
        previewView.setController(draweeController);

        authorView.loadAuthor(materialItem.bi_id, hashCode());

        List<MaterialFormItem> materialFormItems = materialItem.bi_form;
        // The category, the form and the submit button state are only set up when the material has
        // at least one form item; a null or empty list leaves the form layout untouched.
        if (materialFormItems != null && materialFormItems.size() > 0) {
            formLayout.setCateType(materialItem.bi_cate_type);
            formLayout.setForm(materialItem.bi_id, materialFormItems, materialItem.bi_submit_name, materialItem.bi_required);
            formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
        }
    }

    /**
     * Only when the host is a MaterialEditActivity does the form get the title bar's focus-change
     * listener; any other host leaves it unset.
     */
    private void checkItemId() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MaterialEditActivity) {
            View.OnFocusChangeListener listener = ((MaterialEditActivity) activity).bindTitleBar();
            formLayout.setFormViewEditFocusChangeListener(listener);
        }
    }

    @Override
    protected void initData() {
        checkItemId();
        formLayout.setFormCheckListener(this);
        formLayout.setSelectChooseListener(this);

        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at tap time, not a captured value, so a tap after a new option
                // has loaded opens that option's image.
                if (v == previewView) {
                    openImageViewer(previewUrl);
                }
            }
        });
    }

    /**
     * Opens the viewer only for an image Fresco has already cached to a file; an empty URL or a
     * cache miss makes the tap do nothing. The single ImageBean is shown at index 0 with the
     * bottom bar hidden.
     */
    private void openImageViewer(String previewUrl) {
        if (TextUtils.isEmpty(previewUrl)) return;

        File file = CommonUtils.getFrescoCachedFileByUrl(previewUrl);
        if (null == file) {
            return;
        }

        ImageBean imageBean = new ImageBean();
        imageBean.setImgSaveType(2);
        imageBean.setName(materialItem.bi_name);
        imageBean.setPath(file.getAbsolutePath());
        imageBean.setGif(UrlStringUtils.isGifUrl(previewUrl));
        ArrayList<ImageBean> images = new ArrayList<ImageBean>();
        images.add(imageBean);
        ImageViewerActivity.LaunchOption launchOption = new ImageViewerActivity.LaunchOption();
        launchOption.showBottomBar = false;
        NavigationUtils.openImageViewer(getActivity(), images, 0, 0, launchOption);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // formLayout is null if the view was never set up, so the result is only forwarded when it
        // exists.
        if (formLayout != null) {
            formLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Skips the text check and goes straight to the base class's handling of a valid form.
     */
    private void submitDirect(HashMap<String, String> params, HashMap<String, String> formValues) {
        super.onFormValid(params, formValues);
    }

    /**
     * 拼接非图片类型的表单内容，有内容时先做敏感词检测，否则直接提交
     */
    @Override
    public void onFormValid(HashMap<String, String> params, HashMap<String, String> formValues) {
        // For each non-null form item whose type is not img, the params value whose key equals the
        // item's id is appended with a trailing comma. Example: items text a and img b with params
        // a=hi, b=/x.jpg give "hi,", which goes to checkPolitical; a form with only img items
        // yields an empty string and is submitted directly. Assumes materialItem.bi_form is
        // non-null.
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (int i = 0; i < materialItem.bi_form.size(); i++) {
            if (materialItem.bi_form.get(i) != null) {
                String type = materialItem.bi_form.get(i).type;
                String id = materialItem.bi_form.get(i).id;
                for (Map.Entry<String, String> entry : entries) {
                    if (entry.getKey() != null && entry.getKey().equals(id) && !"img".equals(type)) {
                        builder.append(params.get(entry.getKey()));
                        builder.append(",");
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            checkPolitical(builder.toString(), params, formValues);
        } else {
            submitDirect(params, formValues);
        }
    }

    /**
     * The loading dialog opens before the request and is closed only when the callback runs while
     * the fragment is still attached. A response with a negative code shows its msg and blocks
     * submission; any other code submits. A null response means either no network (network toast)
     * or an unknown failure, which shows result.code, logs it and posts a ContentEvent for this
     * material.
     */
    private void checkPolitical(String content, HashMap<String, String> params, HashMap<String, String> formValues) {
        showLoadingDialog();
        CheckPoliticalRequest checkPoliticalRequest = new CheckPoliticalRequest(content);
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (!isAdded()) {
                    return;
                }
                dismissLoading();
                CheckPoliticalRsp checkPoliticalRsp = result.getData(CheckPoliticalRequest.class);
                if (checkPoliticalRsp != null) {
                    if (checkPoliticalRsp.code < 0) {
                        ToastHelper.showError(checkPoliticalRsp.msg);
                    } else {
                        submitDirect(params, formValues);
                    }
                } else if (!NetworkUtils.INSTANCE.isNetworkAvailable(getContext())) {
                    ToastHelper.showNetworkError(getString(R.string.net_null));
                } else {
                    ToastHelper.showError(String.format(Locale.getDefault(), "未知错误(%d)", result.code));
                    LogReporter.reportLog(new LogInfo("图片素材生成", materialItem.bi_name, result.code, String.format(Locale.getDefault(), "未通过敏感词检测(%d),%s", result.code, result.message)));
                    EventBus.getDefault().post(new ContentEvent(materialItem.bi_id));
                }
            }
        }, CachePolicy.ONLY_NET, checkPoliticalRequest);
    }

    /**
     * 素材或会员商品变化时刷新提交按钮状态
     */
    @Subscribe
    public void onEventMainThread(StringTimeEvent event) {
        if (event == null) return;
        // Refreshes only when the key is this material's id or a member product key.
        if (this.materialItem != null && (event.key.equals(materialItem.bi_id) || MaterialFlags.isMemberProduct(event.key))) {
            if (formLayout != null)
                formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
        }
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event == null) return;
        UserProfile userProfile = event.userProfile;
        if (userProfile == null) return;
        // A user type of 1 gets the plain submit label; every other profile, including one with no
        // tBase, gets the pay-status button.
        if (userProfile.tBase != null && userProfile.tBase.iUserType == 1) {
            formLayout.setSubmitBtnText(materialItem.bi_submit_name);
        } else {
            formLayout.updateSubmitButton(MaterialFlags.getPayStatus(materialItem), materialItem);
        }
    }

    @Subscribe
    public void onEventMainThread(LabelEvent event) {
        if (event == null) return;
        // A label matching this material's id resets the button to the plain submit label.
        if (this.materialItem != null && event.label.equals(materialItem.bi_id)) {
            if (formLayout != null) {
                formLayout.setSubmitBtnText(materialItem.bi_submit_name);
            }
        }
    }

    @Override
    protected void submitForm(HashMap<String, String> params) {
        // A missing item or params clears the making state and sends nothing.
        if (materialItem == null || params == null) {
            resetMaking();
            return;
        }

        // Usage is reported and the make counter bumped before the request, so they count
        // attempts, not successes.
        UserMakeMaterialLogRequest.reportMaterialUse(materialItem);
        MaterialMakeCounter.increment();
        GetImageRequest getImageRequest = new GetImageRequest(String.valueOf(materialItem.bi_id), params, materialItem.server);
        // Outcomes: code>=0 with a url shows the result; code>=0 without a url, a negative code
        // without a key, or a null response while the network is up each show a toast, post a
        // ContentEvent and log; a negative code with a key shows the key as the message. Every
        // path but the first calls onVisibilityChanged(false). Nothing runs once the fragment is
        // detached, including resetMaking.
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (!isAdded()) {
                    return;
                }
                resetMaking();
                GetImageRsp getImageRsp = result.getData(GetImageRequest.class);
                if (getImageRsp != null) {
                    if (getImageRsp.code >= 0 && !TextUtils.isEmpty(getImageRsp.url)) {
                        showResult(getImageRsp);
                        onVisibilityChanged(true);
                    } else if (getImageRsp.code >= 0 && TextUtils.isEmpty(getImageRsp.url)) {
                        ToastHelper.showError("生成失败，无法获取生成结果");
                        EventBus.getDefault().post(new ContentEvent(materialItem.bi_id));
                        LogReporter.reportLog(new LogInfo("图片素材生成", materialItem.bi_name, getImageRsp.code, "生成失败，rsp.url=null"));
                        onVisibilityChanged(false);
                    } else if (!TextUtils.isEmpty(getImageRsp.key)) {
                        ToastHelper.showError(getImageRsp.key);
                        onVisibilityChanged(false);
                    } else {
                        ToastHelper.showError(String.format(Locale.getDefault(), "生成失败，请重试(%d),%s", getImageRsp.code, getImageRsp.msg));
                        LogReporter.reportLog(new LogInfo("图片素材生成", materialItem.bi_name, getImageRsp.code, String.format(Locale.getDefault(), "生成失败(%d),%s", getImageRsp.code, getImageRsp.msg)));
                        onVisibilityChanged(false);
                        EventBus.getDefault().post(new ContentEvent(materialItem.bi_id));
                    }
                } else {
                    if (!NetworkUtils.INSTANCE.isNetworkAvailable(getContext())) {
                        ToastHelper.showNetworkError(getString(R.string.net_null) + "(1)");
                        onVisibilityChanged(false);
                    } else {
                        ToastHelper.showError(String.format(Locale.getDefault(), "生成失败(%d)", result.code));
                        EventBus.getDefault().post(new ContentEvent(materialItem.bi_id));
                        LogReporter.reportLog(new LogInfo("图片素材生成", materialItem.bi_name, result.code, String.format(Locale.getDefault(), "生成失败(%d),%s", result.code, result.message), result.address));
                        onVisibilityChanged(false);
                    }
                }
            }
        }, CachePolicy.ONLY_NET, getImageRequest);
    }

    private void showResult(GetImageRsp getImageRsp) {
        // A display of full opens the plain full-screen activity with only the URL; any other
        // value, including null, opens MaterialEditResultActivity with the response and material.
        // Both branches require the host to be a MaterialEditActivity for the casts.
        if ("full".equals(getImageRsp.display)) {
            Intent intent = new Intent(getActivity(), MaterialEditFullResultActivity.class);
            intent.putExtra("url", getImageRsp.url);
            intent.putExtra("from_flag", ((MaterialEditActivity) getActivity()).initStatusBar());
            startActivity(intent);
        } else {
            MaterialEditResultActivity.startWithImage(getActivity(), 0, ((MaterialEditActivity) getActivity()).initStatusBar(), false, ((MaterialEditActivity) getActivity()).getStartTime(), getImageRsp, materialItem, ((MaterialEditActivity) getActivity()).isNotCustomMaterial());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to the form layout after the base handling.
        formLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onChoose(SelectChose chose) {
        // Null choices and choices without an image are ignored. Autoplay is off for chosen
        // images, and previewUrl changes only when ChoseImageListener reports the loaded image, so
        // a load that never completes keeps the old URL.
        if (chose == null) return;
        if (TextUtils.isEmpty(chose.img)) return;

        Uri uri = Uri.parse(chose.img);
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(new ChoseImageListener(this, chose))
                .setAutoPlayAnimations(false)
                .build();
        previewView.setController(draweeController);
    }

    /**
     * The item is stored under arg_material_item, the key initListeners reads it back from.
     */
    public static MaterialEditFragment newInstance(MaterialItem materialItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_material_item", materialItem);
        MaterialEditFragment fragment = new MaterialEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
