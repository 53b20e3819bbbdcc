/*
 * Shows a finished H5 result page and lets the user share it. launch passes the share URL and
 * H5Share data as extras, and initData loads the URL in a MaterialEditH5Fragment of type 2, which
 * has no material image or guide. The fragment routes the title's right text to onTitleTextClick,
 * which builds a web ShareEntity once and shows ShareDialog2. QQ share results come back through
 * onActivityResult to the Tencent SDK, which reports them to qqShareListener as toasts.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.H5Share;
import com.duowan.bi.entity.ShareEntity;
import com.duowan.bi.view.ShareDialog2;
import com.duowan.bi.view.ToastHelper;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class MaterialEditH5ResultActivity extends BaseActivity {
    private String shareUrl;
    private ShareDialog2 shareDialog;
    private H5Share shareInfo;
    private ShareEntity shareEntity;

    public static void launch(Context context, String shareUrl, H5Share share) {
        Intent intent = new Intent(context, MaterialEditH5ResultActivity.class);
        intent.putExtra("ext_url", shareUrl);
        intent.putExtra("ext_share", share);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        shareUrl = getIntent().getStringExtra("ext_url");
        // Without a URL no fragment is added and the page stays empty.
        if (shareUrl != null) {
            shareInfo = (H5Share) getIntent().getSerializableExtra("ext_share");
            MaterialEditH5Fragment editH5Fragment = MaterialEditH5Fragment.newInstance(null, shareUrl, 2);
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // was already saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fl, editH5Fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_edit_h5_result_activity);
        // This right text is the view the fragment picks up as its action button, whose click ends
        // in onTitleTextClick.
        setRightText("发布");
        return true;
    }

    @Override
    public void onTitleTextClick() {
        // Built on the first tap and reused later; missing share fields become empty strings, and
        // the image URL is trimmed.
        if (shareEntity == null) {
            shareEntity = new ShareEntity();
            shareEntity.shareObjectType = ShareEntity.ObjectType_WEB;
            shareEntity.url = shareUrl;
            shareEntity.title = (shareInfo != null && !TextUtils.isEmpty(shareInfo.title)) ? shareInfo.title : "";
            shareEntity.description = (shareInfo != null && !TextUtils.isEmpty(shareInfo.content)) ? shareInfo.content : "";
            shareEntity.imageUrl = (shareInfo != null && !TextUtils.isEmpty(shareInfo.img)) ? shareInfo.img.trim() : "";
            shareEntity.shareFrom = ShareEntity.SHARE_FROM_H5_MATERIAL_RESULT;
        }
        // The dialog is created once and shown again only if it is not already showing.
        if (shareDialog == null) {
            shareDialog = new ShareDialog2(this, shareEntity, true);
        }
        shareDialog.setShareEntity(shareEntity);
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * Gets the QQ share outcome from Tencent.onActivityResultData and only shows a toast for it.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastHelper.showText("qq分享取消了");
        }

        @Override
        public void onComplete(Object response) {
            ToastHelper.showSuccess("qq分享完成");
        }

        @Override
        public void onError(UiError uiError) {
            ToastHelper.showError("qq分享错误");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results with the QQ share request code reach the Tencent SDK; every other
        // result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.REQUEST_QQ_SHARE:
                    Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
                    break;

            }
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }
}
