/*
 * Lets the user type a picture request, optionally attach one picked image, and submit both.
 * Picking goes through the resource selector with request code 100. onActivityResult turns the
 * chosen file into a path, uploadPic sends it through FileLoader, and parsePicUrl pulls the hosted
 * URL out of the reply into uploadedPics. Submit hands the trimmed text and uploadedPics to
 * RequirePicViewModel, whose upload-result LiveData clears the form on success. The uploading flag
 * is shared by picking, uploading and submitting, so only one of them runs at a time.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bi.baseui.utils.ToastUtils;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.PicCDNBean;
import com.duowan.bi.tool.viewmodel.RequirePicViewModel;
import com.duowan.bi.utils.FrescoImageSelectorLoader;
import com.duowan.bi.utils.UploadResourceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.DownloadListener2;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.dralavo.imageselector.ResourceSelectorAPI;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequirePicActivity extends BaseActivity implements View.OnClickListener {

    EditText inputEdit;

    ImageView clearButton;

    TextView uploadButton, submitButton;

    private RequirePicViewModel viewModel;

    /**
     * Set when picking or submitting starts. It is cleared at each end of that flow: an empty pick
     * result, upload success or failure, or any submit result. While it is set, the upload and
     * submit buttons only show a toast.
     */
    private boolean uploading;

    /**
     * Hosted URLs of uploaded pictures. The upload button refuses a second picture while this list
     * is non-empty, so through the UI it holds at most one entry.
     */
    private List<String> uploadedPics = new ArrayList<>();

    /**
     * A null context is ignored instead of starting the activity.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, RequirePicActivity.class);
            context.startActivity(intent);
        }
    }

    public int getStatusBarStyle() {
        return 0;
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.require_pic_activity);
        setTitle(R.string.str_require_pic_title);

        inputEdit = findViewById(R.id.et_input);
        clearButton = findViewById(R.id.iv_clear_content);
        uploadButton = findViewById(R.id.upload_pic);
        submitButton = findViewById(R.id.submit);

        return true;
    }

    @Override
    public void bindListeners() {
        clearButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(textWatcher);

        // The ViewModel is scoped to this activity. Observing with this as lifecycle owner
        // delivers results only while the activity is active.
        viewModel = ViewModelProviders.of(this).get(RequirePicViewModel.class);
        viewModel.getUploadResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                // A null value counts as failure. On success the text and picture list are cleared
                // so the next submit starts empty. Either way the flag is released so the user can
                // act again.
                if (success != null && success) {
                    inputEdit.setText("");
                    uploadedPics.clear();
                    ToastUtils.showResToast(R.string.str_submit_success);
                } else {
                    ToastUtils.showResToast(R.string.str_submit_fail);
                }
                uploading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_pic: {
                if (uploading) {
                    ToastUtils.showToast(R.string.str_uploading);
                } else {
                    // One picture per request: once one is uploaded, picking again is refused.
                    if (!uploadedPics.isEmpty()) {
                        ToastUtils.showToast(R.string.str_has_uploaded_pic);
                        return;
                    }
                    // Set before the picker opens; onActivityResult or the upload callbacks clear
                    // it again.
                    uploading = true;
                    pickImage(this, 100);
                }
                break;
            }

            case R.id.submit: {
                String content = inputEdit.getText().toString().trim();
                // Submit needs text or a picture. Whitespace-only text counts as empty because of
                // the trim.
                if (uploadedPics.isEmpty() && TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(R.string.str_submit_content_empty);
                    return;
                }

                if (uploading) {
                    ToastUtils.showToast(R.string.str_submiting);
                } else {
                    uploading = true;
                    // The list is passed as is; the observer clears it after a successful submit.
                    viewModel.uploadPics(inputEdit.getText().toString().trim(), uploadedPics);
                    KeyboardUtils.hideSoftInput(this, inputEdit);
                }
                break;
            }

            case R.id.iv_clear_content:
                inputEdit.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 matches the request code given to pickImage in onClick.
        if (requestCode == 100) {
            Uri uri = getPickedUri(requestCode, resultCode, data);
            if (uri != null) {
                String path = uri.getPath();
                // A usable path starts the upload and leaves uploading set; the upload callbacks
                // clear it.
                if (!TextUtils.isEmpty(path)) {
                    uploadPic(path);
                    return;
                }
            }
            // Nothing was picked, so allow picking again
            uploading = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (inputEdit != null && textWatcher != null) {
            inputEdit.removeTextChangedListener(textWatcher);
        }
        super.onDestroy();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only while there is text. INVISIBLE rather than GONE keeps its
            // space in the layout.
            boolean visible = s.length() > 0;
            clearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    };

    private void pickImage(Activity activity, int requestCode) {
        // One image, no camera entry, thumbnails through the Fresco loader. The selection comes
        // back to onActivityResult with the given request code.
        ResourceSelectorAPI
                .newBuilderForActivity(activity)
                .setMaxCount(1)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setShowCamera(false)
                .setRequestCode(requestCode)
                .start();
    }

    private Uri getPickedUri(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        // Only the first selected entry is used. A file that is missing or unreadable yields null
        // after a toast naming the entry, which makes onActivityResult release the uploading flag.
        List<LocalResource> result = ResourceSelectorAPI.getSelectedResults(resultCode, data);
        if (result != null && result.size() > 0) {
            File file = new File(result.get(0).path);
            if (file.exists() && file.canRead()) {
                uri = android.net.Uri.fromFile(file);
            } else {
                com.duowan.bi.view.ToastHelper.showText("图片不存在或无法访问:" + result.get(0));
            }
        }
        return uri;
    }

    private void uploadPic(String path) {
        // onStart3 shows a loading dialog, and onSuccess or onFailure dismisses it. Both end
        // callbacks clear uploading, so a failed upload can be retried. onSuccess parses its
        // second string with parsePicUrl; a reply without a pic URL is reported as a failure and
        // nothing is added.
        FileLoader.INSTANCE.uploadFile(path, UploadResourceUtil.getPictureUploadUrl(), UploadResourceUtil.getUploadHeaders(), true, new DownloadListener2() {
            @Override
            public void onStart3(String s) {
               showLoadingWithMessage(getString(R.string.str_uploading));
            }

            @Override
            public void onProgress(String key, int percent) {

            }

            @Override
            public void onSuccess(String s, String s1) {
                dismissLoading();
                uploading = false;
                String picUrl = parsePicUrl(s1);
                if (!TextUtils.isEmpty(picUrl)) {
                    ToastUtils.showResToast(R.string.str_upload_success);
                    uploadedPics.add(picUrl);
                } else {
                    ToastUtils.showResToast(R.string.str_upload_fail);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                dismissLoading();
                ToastUtils.showResToast(R.string.str_upload_fail);
                uploading = false;
            }
        });
    }

    /**
     * Returns null for an empty response, when the JSON has no pic field, or when the response is
     * not valid JSON.
     */
    private String parsePicUrl(String res) {
        String picUrl = null;
        if (!TextUtils.isEmpty(res)) {
            Gson gson = new Gson();
            PicCDNBean bean;
            try {
                // Malformed JSON throws JsonParseException, which is caught here so the caller
                // reports an upload failure instead of crashing.
                bean = gson.fromJson(res, PicCDNBean.class);
            } catch (JsonParseException e) {
                bean = null;
            }
            if (bean != null && !TextUtils.isEmpty(bean.pic)) {
                picUrl = bean.pic;
            }
        }
        return picUrl;
    }
}
