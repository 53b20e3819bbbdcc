/*
 * Shows the preview page for a created face: loads the face image from the detection result passed
 * in the intent, fetches recommended categories, and lays them out three per row. Of the content,
 * error and empty views, exactly one is visible after each fetch. Tapping the error or empty view
 * retries the fetch. The color-mode link switches FaceObjImg's global style, broadcasts a
 * CountEvent and rebuilds the rows. Leaving through the back or finish button posts EmptyEventH,
 * which makes subscribed pages, this one included, finish.
 */
package com.duowan.bi.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.CountEvent;
import com.duowan.bi.ebevent.EmptyEventH;
import com.duowan.bi.entity.FaceCategoryListDataBean;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.entity.ManageMyFaceObjListRsp;
import com.duowan.bi.floatwindow.view.NewCreateFaceObjDetailSetLayout;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.NewRecommendFaceListRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.view.BiContentEmptyRefreshView;
import com.duowan.bi.view.BiContentErrorRefreshView;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新建封面表情推荐界面（推荐详情设置选项）
 */
public class NewCreateFaceObjRecommendActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView faceImage;
    private LinearLayout detailSetContainer;
    private TextView recommendGuideText;
    private TextView backToFloatWinButton;
    private View contentView;
    private BiContentErrorRefreshView errorView;
    private BiContentEmptyRefreshView emptyView;
    /**
     * Must be present in the launch intent, because initData dereferences its imgUrl immediately.
     */
    private ManageMyFaceObjListRsp detectResult;
    /**
     * The value "from_fw" selects the float-window wording, shows the guide text and sets the
     * report label.
     */
    private String fromSource;
    /**
     * Last fetched list, kept so a color-mode toggle can rebuild the rows; it stays null until a
     * fetch returns data.
     */
    private List<FaceCategoryListDataBean> faceCategories;
    private TextView colorModeSwitch;

    @Override
    protected void onBackClick() {
        // The back key also goes through bindTitleBar, so it posts the close event and reports the
        // click like the button does.
        super.onBackClick();
        bindTitleBar();
    }

    @Override
    public void initData() {
        setTitleText("效果预览");
        hideLeftIcon();
        Intent intent = getIntent();
        detectResult = (ManageMyFaceObjListRsp) intent.getSerializableExtra("ext_detect_result");
        fromSource = intent.getStringExtra("ext_from");
        intent.getStringExtra("ext_face_img_src_path");
        FrescoUtils.loadImage(faceImage, detectResult.imgUrl);
        if ("from_fw".equals(fromSource)) {
            backToFloatWinButton.setText("返回悬浮球发表情");
            recommendGuideText.setVisibility(View.VISIBLE);
        } else {
            backToFloatWinButton.setText("完成");
            recommendGuideText.setVisibility(View.GONE);
        }
        // The first fetch runs only after the extras and labels are set, because its result builds
        // rows from detectResult.
        shouldReturnToMain();
    }

    @Override
    public void bindListeners() {
        backToFloatWinButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        colorModeSwitch.setOnClickListener(this);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getPageId() {
        return 1;
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.new_create_face_obj_recommend_activity);
        faceImage = (SimpleDraweeView) findViewById(R.id.face_obj_img);
        detailSetContainer = (LinearLayout) findViewById(R.id.face_obj_detail_set_ll);
        recommendGuideText = (TextView) findViewById(R.id.recommend_guide_text);
        backToFloatWinButton = (TextView) findViewById(R.id.back_to_float_win);
        contentView = findViewById(R.id.content_ll);
        errorView = (BiContentErrorRefreshView) findViewById(R.id.net_error_layout);
        emptyView = (BiContentEmptyRefreshView) findViewById(R.id.content_empty_layout);
        colorModeSwitch = (TextView) findViewById(R.id.face_color_mode_switch);
        if (FaceObjImg.getFaceStyle() == 1) {
            colorModeSwitch.setText(Html.fromHtml("<u>使用黑白模式</u>"));
        } else {
            colorModeSwitch.setText(Html.fromHtml("<u>使用彩色模式</u>"));
        }
        return true;
    }

    private void shouldReturnToMain() {
        showLoading();
        NewRecommendFaceListRequest.fetch(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                dismissLoading();
                int code = result.code;
                // Any code at or above CODE_OK counts as success. Null data on success, or any
                // code other than no-network, shows the empty view. No-network shows a toast plus
                // the error view.
                if (code >= ErrorCode.CODE_OK) {
                    ArrayList<FaceCategoryListDataBean> data = result.getData(NewRecommendFaceListRequest.class);
                    if (data != null) {
                        showDetailSets(data);
                        initStatusBar();
                    } else {
                        showEmpty();
                    }
                } else if (code == ErrorCode.ERR_NO_NETWORK) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    showError();
                } else {
                    showEmpty();
                }
            }
        });
    }

    private void bindTitleBar() {
        // Finishes this page, then posts EmptyEventH so other subscribed pages finish too, and
        // reports whether the user came from the float window or the app.
        finish();
        EventBus.getDefault().post(new EmptyEventH());
        if ("from_fw".equals(fromSource)) {
            EventReporter.reportEventContent(this, "ContactGuidePreFacePageKbBackBtnClick", "FloatWin");
        } else {
            EventReporter.reportEventContent(this, "ContactGuidePreFacePageKbBackBtnClick", "App");
        }
    }

    private void initStatusBar() {
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == backToFloatWinButton) {
            bindTitleBar();
        } else if (v == errorView || v == emptyView) {
            shouldReturnToMain();
        } else if (v == colorModeSwitch) {
            // Style 1 means the link currently offers black-and-white. Clicking flips the style,
            // sets the opposite label and broadcasts the new value.
            if (FaceObjImg.getFaceStyle() == 1) {
                colorModeSwitch.setText(Html.fromHtml("<u>使用彩色模式</u>"));
                FaceObjImg.setFaceStyle(0);
            } else {
                colorModeSwitch.setText(Html.fromHtml("<u>使用黑白模式</u>"));
                FaceObjImg.setFaceStyle(1);
            }
            EventBus.getDefault().post(new CountEvent(FaceObjImg.getFaceStyle()));
            // If no fetch has returned data yet, faceCategories is null and nothing is rebuilt.
            showDetailSets(faceCategories);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EmptyEventH eventH) {
        finish();
    }

    /**
     * A null list leaves the current rows untouched, while an empty list clears them. Full rows
     * come first, then one shorter row for the remainder. For example, 7 items give sublists
     * [0,3), [3,6) and [6,7).
     */
    private void showDetailSets(List<FaceCategoryListDataBean> data) {
        if (data != null) {
            this.faceCategories = data;
            detailSetContainer.removeAllViews();
            int i;
            for (i = 0; i < data.size() / 3; ++i) {
                NewCreateFaceObjDetailSetLayout layout = new NewCreateFaceObjDetailSetLayout(this);
                // Every row gets the same detection result and the current global face style.
                layout.bindItems(data.subList(i * 3, 3 * (i + 1)), detectResult, FaceObjImg.getFaceStyle());

                detailSetContainer.addView(layout);
            }

            if (data.size() % 3 != 0) {
                NewCreateFaceObjDetailSetLayout layout = new NewCreateFaceObjDetailSetLayout(this);
                layout.bindItems(data.subList(i * 3, 3 * i + data.size() % 3), detectResult, FaceObjImg.getFaceStyle());

                detailSetContainer.addView(layout);
            }
        }
    }

    public static void start(Context context, ManageMyFaceObjListRsp rsp, String faceImgSrcPath, String from) {
        Intent intent = new Intent(context, NewCreateFaceObjRecommendActivity.class);
        intent.putExtra("ext_from", from);
        intent.putExtra("ext_detect_result", rsp);
        intent.putExtra("ext_face_img_src_path", faceImgSrcPath);
        // NEW_TASK lets a non-activity context such as the float window service start this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
