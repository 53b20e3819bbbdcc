/*
 * initView builds the pager, giving its adapter the progress mode and push id from the intent.
 * bindListeners makes the failure view retry, and initData loads the category list. loadCateList
 * uses the views found in initView, so it needs initView to have run. Tabs appear only when a
 * non-empty list comes back; otherwise the failure view and an error toast show. A picked image
 * comes back through onActivityResult and is passed on as this screen's own result.
 */
package com.duowan.bi.materiallibrary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.entity.TuKuCateListRsp;
import com.duowan.bi.net.ApiHolder;
import com.duowan.bi.view.ToastHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.yy.network.http.respon.HttpResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 素材库 (the online image library): one tab per category, each a MaterialLibListFragment. In
 * "ext_image_save" mode images are previewed and saved; in "ext_image_crop" mode the picked image
 * is handed back to the caller (the result carries "ext_image_progress" and the image path).
 */
public class MaterialMainActivity extends BaseActivity {

    private SlidingTabLayout tabStrip;
    private ViewPager viewPager;
    private View loadFailedView;
    private CateTabItemPagerAdapter pagerAdapter;
    /**
     * The "ext_image_progress" extra as received; it is null when the caller gave none.
     */
    private String progressMode;

    /**
     * Started for a result, so that a picked image can come back to the caller under requestCode.
     */
    public static void start(Activity activity, String progress, int requestCode) {
        Intent intent = new Intent(activity, MaterialMainActivity.class);
        intent.putExtra("ext_image_progress", progress);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.material_main_activity);
        setTitleText(getString(R.string.material_lib_title));
        tabStrip = findViewById(R.id.material_lib_tabstrip);
        viewPager = findViewById(R.id.material_lib_viewpager);
        loadFailedView = findViewById(R.id.material_lib_load_failed);
        progressMode = getIntent().getStringExtra("ext_image_progress");
        pagerAdapter = new CateTabItemPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setProgressMode(progressMode);
        // The push id is 0 when the intent carries none.
        pagerAdapter.setPushId(getIntent().getLongExtra("ext_push_id", 0L));
        viewPager.setAdapter(pagerAdapter);
        return true;
    }

    @Override
    public void bindListeners() {
        loadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCateList();
            }
        });
    }

    @Override
    public void initData() {
        loadCateList();
    }

    private void loadCateList() {
        // The failure view is hidden on every attempt, including retries started by tapping it.
        loadFailedView.setVisibility(View.GONE);
        showLoading();
        ApiHolder.getApi().getCateList("getCateList").enqueue(new Callback<HttpResponse<TuKuCateListRsp>>() {
            @Override
            public void onResponse(Call<HttpResponse<TuKuCateListRsp>> call, Response<HttpResponse<TuKuCateListRsp>> response) {
                // The answer can arrive after the screen has started closing; in that case the
                // views and adapter are left untouched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                HttpResponse<TuKuCateListRsp> body = response.body();
                // A missing body, missing data, null list or empty list all count as a failure,
                // the same as a network error.
                if (body != null && body.data != null && body.data.list != null && !body.data.list.isEmpty()) {
                    pagerAdapter.updateCateTabs(body.data.list, true);
                    // The tab strip is bound only after the adapter holds the new tabs, so it
                    // builds its tabs from the filled adapter.
                    tabStrip.setViewPager(viewPager);
                } else {
                    onLoadFailed();
                }
            }

            @Override
            public void onFailure(Call<HttpResponse<TuKuCateListRsp>> call, Throwable t) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                onLoadFailed();
            }
        });
    }

    private void onLoadFailed() {
        loadFailedView.setVisibility(View.VISIBLE);
        ToastHelper.showError(getString(R.string.material_lib_load_failed));
    }

    /** A picked image (crop mode) comes back from the preview screen: hand it to the caller. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a crop-mode result that carries a path is forwarded. The whole intent goes back, so
        // all its extras reach the caller. Any other result leaves this screen open.
        if (resultCode == RESULT_OK && data != null
                && "ext_image_crop".equals(data.getStringExtra("ext_image_progress"))
                && data.getStringExtra("ext_material_lib_crop_path") != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
