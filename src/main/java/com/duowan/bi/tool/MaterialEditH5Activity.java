/*
 * Shows an H5 material's preview images in a swipeable pager, collects the user's form input in a
 * bottom fragment, and sends that input to the server to generate a page. bindTitleBar pairs form
 * items with preview images by page and re-keys the pages from 0, so the preview pager and the
 * bottom fragment can use the same position for a page. Tapping the right title text asks the
 * fragment to collect the form, and the result comes back through onCollected. Any picked images
 * are uploaded first, then requestGenerate posts the form and opens the result screen on success.
 * Loading and isGenerating are reset when collection or upload fails and when a generate response
 * arrives.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.H5Share;
import com.duowan.bi.entity.ImageUploadResult;
import com.duowan.bi.entity.MaterialEditH5Rsp;
import com.duowan.bi.net.HttpRequests;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.RequestParams;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.IncMaterialUsedCountReq;
import com.duowan.bi.proto.MaterialEditH5Request;
import com.duowan.bi.proto.SaveUsedMaterialRequest;
import com.duowan.bi.tool.bean.SelectableTag;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.MapRemapper;
import com.duowan.bi.utils.uploader.MultiPicUploadTask;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.Wup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * H5物料制作（带表单收集）
 */
public class MaterialEditH5Activity extends BaseActivity implements MaterialFormPagerAdapter.FormResultCallback {

    /**
     * Read from the "ext_material" intent extra in initData; if it is null the activity finishes.
     */
    private MaterialItem materialItem;
    // 表单
    private SparseArray<ArrayList<MaterialFormItem>> formItemsByPage;
    // 预览图列表
    private List<String> previewImgUrls;

    // 中间部分展示 ViewPager
    private MaterialEditH5PagerAdapter pagerAdapter;
    /**
     * Its page positions match the keys of formItemsByPage, so onPageSelected can pass a position
     * straight to the bottom fragment.
     */
    private ViewPager contentViewPager;

    // 底部表单的 fragment
    private MaterialEditH5BottomFragment bottomFragment;
    /**
     * Created on the first upload and reused by later uploads.
     */
    private MultiPicUploadTask uploadTask;
    /**
     * Checked by onTitleTextClick to ignore taps, and reset to false after every failed
     * collection, failed upload or generate response.
     */
    private boolean isGenerating = false;
    /**
     * Set only when requestGenerate builds a client with custom timeouts, so onDestroy can cancel
     * that request by this activity's hash code.
     */
    private okhttp3.OkHttpClient httpCall;

    /**
     * 按页整理表单项和预览图
     * @return 数据是否可用，true 表示整理成功，false 表示数据不完整
     */
    private boolean bindTitleBar() {
        // Returns false, so the activity finishes, when the form list is missing or empty, the
        // preview URL is empty, or the preview URL array is empty.
        List<MaterialFormItem> formItems = materialItem.bi_form;
        // 不让再走了
        if(formItems == null || formItems.size() == 0) {
            return false;
        }
        String imgUrl = materialItem.getPreviewImgUrl();
        if(TextUtils.isEmpty(imgUrl)) {
            return false;
        }
        formItemsByPage = new SparseArray<>();
        ArrayList<MaterialFormItem> pageItems;
        int page;
        for(MaterialFormItem formItem : formItems) {
            if(formItem == null) {
                continue;
            }
            // Form pages are 1-based, so page 1 maps to key 0; a page of 0 or less is dropped, as
            // are null items.
            page = formItem.page - 1;
            if(page < 0) {
                continue;
            }
            // Items that share a page are appended to one list in input order.
            pageItems = formItemsByPage.get(page);
            if(pageItems == null) {
                pageItems = new ArrayList<>();
            }
            pageItems.add(formItem);
            formItemsByPage.put(page, pageItems);
        }
        String[] urls = materialItem.getPreViewImgUrls();
        if(urls == null || urls.length == 0) {
            return false;
        }
        List<String> urlList = Arrays.asList(urls);
        // 原预览页面数量
        int imgSize = urlList.size();
        // 表单页面数量
        int formSize = formItemsByPage.size();
        // Only as many form pages as there are images are kept, counting from the lowest keys.
        int size = Math.min(imgSize, formSize);
        previewImgUrls = urlList.subList(0, size);
        // 表单页比预览图多时，删除多出的表单页
        for(int i = formSize - 1; i >= size; i--) {
            int key = formItemsByPage.keyAt(i);
            formItemsByPage.remove(key);
        }
        // 对应上 formItemsByPage 的下标
        ArrayList<String> list = new ArrayList<>();
        // Pairs each form page with the image at its key; form pages whose key has no image are
        // removed, and pages without form items lose their preview.
        for(int i = formItemsByPage.size() - 1; i >= 0; i--) {
            // Example: form pages 1, 3 and 5 give keys 0, 2 and 4; with 3 images no page is
            // trimmed above, but key 4 is removed here, leaving keys 0 and 2.
            if(formItemsByPage.keyAt(i) >= imgSize) {
                formItemsByPage.removeAt(i);
            }
        }
        for(int i = 0; i < formItemsByPage.size(); i++) {
            // Continuing the example, the list becomes image 0 then image 2, in the same order as
            // the remaining keys.
            list.add(urlList.get(formItemsByPage.keyAt(i)));
        }
        previewImgUrls = list;
        // formItemsByPage 按连续下标重新排列
        SparseArray<ArrayList<MaterialFormItem>> newArray = new SparseArray<>();
        ArrayList<MaterialFormItem> items;
        size = formItemsByPage.size();;
        // Re-keys the pages to 0..n-1, so keys 0 and 2 become 0 and 1 and match the preview list.
        // If every form item was skipped, both structures end up empty and the method still
        // returns true.
        for(int i = 0; i < size; i++) {
            int key = formItemsByPage.keyAt(i);
            items = formItemsByPage.get(key);
            newArray.put(i, items);
        }
        formItemsByPage = newArray;
        return true;
    }

    @Override
    public void initData() {
        // The extra is put by start under the same key.
        Serializable materialObj = getIntent().getSerializableExtra("ext_material");
        materialItem =  (MaterialItem)materialObj;
        if(materialItem != null) {
            setTitleText(materialItem.bi_name);
        }
        if(materialItem == null || !bindTitleBar()) {
            finish();
        } else {
            // 更新"预览"的部分
            pagerAdapter.updateItems(SelectableTag.fromStrings(previewImgUrls), true);
            // The fragment reads formItemsByPage from this activity in its own initView, so it is
            // added only after bindTitleBar has filled the map. commitAllowingStateLoss lets the
            // commit proceed even after the state has been saved.
            bottomFragment = MaterialEditH5BottomFragment.newInstance(materialItem.bi_id);
            getSupportFragmentManager().beginTransaction().replace(R.id.bottom_content_fl,
                bottomFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void bindListeners() {
        contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // 判断 position 是否在表单范围内
                if(position < 0 || position >= formItemsByPage.size()) {
                    return;
                }
                List<MaterialFormItem> items = formItemsByPage.get(position);
                // 这一页没有表单项时不同步底部
                if(items == null || items.size() <= 0) {
                    return ;
                }
                if(bottomFragment != null) {
                    bottomFragment.setCurrentPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_edit_h5_activity);
        contentViewPager = findViewById(R.id.content_vp);
        // 制作一点点间隔、当图片之间不需要空隙，可以注释掉
        contentViewPager.setPageMargin(DensityUtils2.dpToPx(5.0F));
        // Keeps up to 3 pages on each side of the current page alive, and the page margin leaves a
        // 5dp gap between images.
        contentViewPager.setOffscreenPageLimit(3);
        contentViewPager.setPageTransformer(true, new ScalePageTransformer());
        pagerAdapter = new MaterialEditH5PagerAdapter(this);
        contentViewPager.setAdapter(pagerAdapter);
        // 右上角
        setRightText("制作");
        return true;
    }

    /**
     * 制作按钮
     */
    @Override
    public void onTitleTextClick() {
        // With no network the collection is never started and no loading is shown.
        if(NetUtils.NetType.NULL == NetUtils.getNetType()) {
            ToastHelper.showNetworkError(R.string.net_null);
            return;
        }
        // 判断是否在发布中
        if(isGenerating) {
            return;
        }
        showLoading();
        // Starts form collection in the bottom fragment's adapter; the result arrives in
        // onCollected with this activity as the callback. This needs the fragment from initData.
        bottomFragment.setFormListener(this);
    }

    /**
     * 按页分组的表单项
     */
    public SparseArray<ArrayList<MaterialFormItem>> shouldReturnToMain() {
        // Returns the activity's own map, so the bottom fragment's adapter works on the same page
        // keys as the preview pager.
        return formItemsByPage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(bottomFragment != null) {
            // Forwards the result so form pickers opened from the bottom fragment receive their
            // data.
            bottomFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getPageId() {
        // Always 0 for this screen.
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(httpCall != null) {
            // Requests sent through requestWithPolicy do not set httpCall, so only the
            // custom-timeout request is cancelled here.
            HttpRequests.cancelByTag(hashCode(), httpCall);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(bottomFragment != null) {
            bottomFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void start(Context ctx, MaterialItem materialItem) {
        Intent intent = new Intent(ctx, MaterialEditH5Activity.class);
        // MaterialItem travels as a Serializable extra that initData reads back.
        intent.putExtra("ext_material", materialItem);
        ctx.startActivity(intent);
    }

    @Override
    public void onCollected(boolean succesed, HashMap<String, String> words, HashMap<String, String> imgs, SparseBooleanArray switchs) {
        if(!succesed) {
            dismissLoading();
            isGenerating = false;
            return;
        }
        // 有图片时先上传
        if(imgs.values().size() > 0) {
            if(uploadTask == null) {
                uploadTask = new MultiPicUploadTask(MultiPicUploadTask.PicServer.NORMAL);
            }
            final HashMap<String, String> formImgMap = imgs;
            final HashMap<String, String> formWordMap = words;
            uploadTask.addPaths(new ArrayList<>(imgs.values()));
            uploadTask.upload(new MultiPicUploadTask.UploadListener<ImageUploadResult>() {
                @Override
                public void onResult(ImageUploadResult imageUploadResult) {
                    // This callback is handled as an upload failure: loading ends and an error is
                    // shown.
                    dismissLoading();
                    isGenerating = false;
                    ToastHelper.showError("生成失败~");
                }

                @Override
                public void onUrlsResult(HashMap<String, String> hashMap) {
                    // MapRemapper.remapKeys gets the uploaded URLs along with both form maps; the
                    // word map, or an empty map if it is null, is then sent as the form data.
                    MapRemapper.remapKeys(hashMap, formImgMap, formWordMap);
                    HashMap<String, String> formData = formWordMap == null ? new HashMap<>() : formWordMap;
                    requestGenerate(formData);
                }
            });
        } else {
            // 纯文字的
            requestGenerate(words);
        }
    }

    private void requestGenerate(HashMap<String, String> formData) {
        // The upload may finish after the activity is gone, so nothing is sent then.
        if(isDestroyed()) {
            return;
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                // A response that arrives after destruction is dropped without touching the UI.
                if(isDestroyed()) {
                    return ;
                }
                dismissLoading();
                isGenerating = false;
                MaterialEditH5Rsp rsp = netResult.getData(MaterialEditH5Request.class);
                // Success needs a non-null response, a code of 0 or more and a non-empty URL; only
                // then is the material saved as used and its use count raised before the result
                // screen opens.
                if(rsp != null && rsp.code >= 0 && !TextUtils.isEmpty(rsp.url)) {
                    if(materialItem != null) {
                        SaveUsedMaterialRequest.saveUsedMaterial(
                                materialItem.bi_id, materialItem.bi_name,
                                materialItem.bi_img, materialItem.bi_cate_type);
                        IncMaterialUsedCountReq.recordUsedCount(materialItem.bi_id, MaterialEditH5Activity.this.hashCode());
                    }
                    MaterialEditH5ResultActivity.launch(MaterialEditH5Activity.this, rsp.url, extractShare(rsp));
                } else if(rsp != null && !TextUtils.isEmpty(rsp.msg)) {
                    ToastHelper.showError(rsp.msg);
                } else {
                    ToastHelper.showError("生成失败，请重试");
                }
            }
        };
        MaterialEditH5Request request = new MaterialEditH5Request(String.valueOf(materialItem.bi_id),formData,materialItem.server);
        RequestParams requestParams = new RequestParams();
        request.fillRequest(requestParams);
        // 上传服务器的超时时间
        boolean hasSetTimeout = !(
                requestParams.connectTimeout == 30
                        && requestParams.readTimeout == 30
                        && requestParams.writeTimeout == 30
        );
        if (hasSetTimeout) {
            httpCall = Wup.getClient().newBuilder()
                    .connectTimeout(requestParams.connectTimeout, TimeUnit.SECONDS)
                    .writeTimeout(requestParams.writeTimeout, TimeUnit.SECONDS)
                    .readTimeout(requestParams.readTimeout, TimeUnit.SECONDS)
                    .build();
            HttpRequests.newRequest(hashCode(), httpCall, request)
                    .execute(CachePolicy.ONLY_NET, callback);
        } else {
            // The base class sends the request with its default client, network only.
            requestWithPolicy(callback, CachePolicy.ONLY_NET, request);
        }
    }

    @NonNull
    private H5Share extractShare(MaterialEditH5Rsp rsp) {
        // Passes the response's share data straight to the result screen.
        return rsp.data;
    }
}
