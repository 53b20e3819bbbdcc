/*
 * Runs a screen where a signed-in user picks either one face (mode 1) or a pair of faces in roles
 * 1 and 2 (mode 2), then browses face-swap templates grouped into category tabs of a ViewPager.
 * initView finds the views, initData sets up the grid, adapter and candidate roles and starts
 * loading both the user's faces and the template categories, and bindListeners wires clicks and
 * registers with EventBus. faceIssuedMode holds the active mode, and loadFaceList drops any
 * response whose mode no longer matches it. Settings changes, face selection or deletion and bus
 * events all lead to refreshFaceTemplates or a fresh loadFaceList, which push the chosen faces and
 * categories into the pager adapter.
 */
package com.duowan.bi.doutu;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.doutu.bean.DoutuFloatWinFaceImage;
import com.duowan.bi.doutu.view.DoutuPopupWindow;
import com.duowan.bi.ebevent.CountEvent;
import com.duowan.bi.ebevent.EmptyEventH;
import com.duowan.bi.ebevent.ManageFaceEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.entity.FaceTemplateCategory;
import com.duowan.bi.floatwindow.FloatWinCreateFaceObjActivity;
import com.duowan.bi.floatwindow.adapter.FloatWinFaceTempatePagerAdapter;
import com.duowan.bi.floatwindow.view.FloatWinErrorLayout;
import com.duowan.bi.floatwindow.view.FloatWinFaceCandidateLayoutNew;
import com.duowan.bi.floatwindow.view.FloatWinFaceSelectLayoutNew;
import com.duowan.bi.floatwindow.view.FloatWinFaceSettingLayout;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.FaceTemplateRequest;
import com.duowan.bi.utils.CommonUtils2;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.FrescoUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.utils.PermissionUtils2;
import com.duowan.bi.view.ToastHelper;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.Callbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 表情包制作主页面
 */
public class DoutuFaceMixActivity extends BaseActivity implements View.OnClickListener, FloatWinFaceSettingLayout.SettingChangeListener, FloatWinFaceSelectLayoutNew.FaceOperateListener {

    /**
     * Shown by showPreview and resized there to the screen width minus 80dp, keeping the image's
     * aspect ratio.
     */
    private SimpleDraweeView previewImage;
    private View previewLayout;

    /**
     * Container for the role 1 and role 2 candidates. It is visible only in mode 2, while
     * singleCandidate is visible only in mode 1.
     */
    private View duetFaceLayout;
    private FloatWinFaceCandidateLayoutNew attackerCandidate;
    private FloatWinFaceCandidateLayoutNew victimCandidate;
    private FloatWinFaceCandidateLayoutNew singleCandidate;
    /**
     * Last candidate the user chose, and null until the first choice. A ManageFaceEvent clicks it
     * again after the face list reloads.
     */
    private FloatWinFaceCandidateLayoutNew currentCandidate;
    /**
     * Created lazily on the first showFacePopup call, reused after that, and released in
     * onDestroy.
     */
    private DoutuPopupWindow facePopup;
    private FloatWinFaceTempatePagerAdapter templatePagerAdapter;


    protected FloatWinErrorLayout errorLayout;

    private View faceSettingContainer;
    private View btnSetting;
    private View btnCloseSetting;
    private TextView btnEdit;
    private TextView btnOk;

    private ViewPager viewPager;
    private ProgressBar loadingProgress;
    private FloatWinFaceSelectLayoutNew faceSelectLayout;
    private FloatWinFaceSettingLayout faceSettingLayout;
    private SlidingTabLayout categoryTabLayout;

    /**
     * 1 means single mode and 2 means dual mode. initData overwrites the initial value from the
     * stored setting. loadFaceList callbacks compare their request mode against this field to
     * discard stale results.
     */
    private int faceIssuedMode = 1; // 单或双的模式

    @Override
    public void initData() {
        faceSelectLayout.setupGrid(5, 20);
        // The adapter must be set before categoryTabLayout.setViewPager, because the tab layout
        // builds its tabs from the pager's adapter.
        viewPager.setAdapter(templatePagerAdapter = new FloatWinFaceTempatePagerAdapter(getSupportFragmentManager()));
        templatePagerAdapter.setPageSize(40);
        templatePagerAdapter.setSpanCount(3);
        categoryTabLayout.setViewPager(viewPager);

        // Roles 0, 1 and 2 match the indices passed to findSavedFace in updateSingleFace and
        // updateDoubleFaces, and the cases in selectFaceType.
        attackerCandidate.setCandidateRole(1);
        victimCandidate.setCandidateRole(2);
        singleCandidate.setCandidateRole(0);

        // Only values 1 and 2 change visibility. Any other stored value leaves the layout's
        // default visibility.
        faceIssuedMode = FaceObjImg.getFaceIssued();
        if (FaceObjImg.getFaceIssued() == 1) {
            singleCandidate.setVisibility(View.VISIBLE);
            duetFaceLayout.setVisibility(View.GONE);
        } else if(FaceObjImg.getFaceIssued() == 2) {
            singleCandidate.setVisibility(View.GONE);
            duetFaceLayout.setVisibility(View.VISIBLE);
        }

        // FIRST_IN shows the progress bar and loads with cache-then-network. The user's faces load
        // in parallel and report back through onFaceListLoaded.
        loadFaceList(LoadType.FIRST_IN, faceIssuedMode);
        faceSelectLayout.loadFaces(this, this, LoadType.FIRST_IN);
        setTitleText("换脸表情包");
    }

    @Override
    public void bindListeners() {
        btnEdit.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnCloseSetting.setOnClickListener(this);
        faceSettingContainer.setOnClickListener(this);
        attackerCandidate.setOnClickListener(this);
        victimCandidate.setOnClickListener(this);
        singleCandidate.setOnClickListener(this);
        faceSettingLayout.setSettingChangeListener(this);
        faceSelectLayout.setFaceOperateListener(this);
        // When the face panel closes, the outer setting button comes back and both edit buttons
        // are hidden, undoing what chooseCandidate and setEditMode showed.
        faceSelectLayout.setOnCloseListener(new Callbacks.ActionCallback<Void>() {
            @Override
            public Void invoke() {
                btnSetting.setVisibility(View.VISIBLE);
                btnEdit.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                return null;
            }
        });
        faceSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                faceSelectLayout.hide();
            }
        });

        // Needed for the three @Subscribe handlers below. It is balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Retry hides the error view, shows the progress bar, and reloads both faces and
        // categories with PULL_DOWN, which loadFaceList maps to a network-only request.
        errorLayout.setOnBtnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                initStatusBar();
                faceSelectLayout.loadFaces(DoutuFaceMixActivity.this, DoutuFaceMixActivity.this, LoadType.PULL_DOWN);
                loadFaceList(LoadType.PULL_DOWN, faceIssuedMode);
            }
        });
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.doutu_face_mix_activity);

        previewImage = (SimpleDraweeView) findViewById(R.id.doutu_preview_sdv);
        previewLayout = findViewById(R.id.doutu_preview_layout);

        loadingProgress = (ProgressBar) findViewById(R.id.loading_pb);
        categoryTabLayout = (SlidingTabLayout) findViewById(R.id.category_tablayout);
        viewPager = (ViewPager) findViewById(R.id.doutu_viewpager);
        btnSetting = findViewById(R.id.btn_setting);
        faceSelectLayout = (FloatWinFaceSelectLayoutNew) findViewById(R.id.face_select_layout);
        faceSettingLayout = (FloatWinFaceSettingLayout) findViewById(R.id.face_setting_layout);
        faceSettingContainer = findViewById(R.id.doutu_face_setting_layout);
        duetFaceLayout = findViewById(R.id.duet_face_layout);
        btnCloseSetting = findViewById(R.id.btn_close_setting);
        attackerCandidate = (FloatWinFaceCandidateLayoutNew) findViewById(R.id.face_candidate_attacker);
        victimCandidate = (FloatWinFaceCandidateLayoutNew) findViewById(R.id.face_candidate_victim);
        singleCandidate = (FloatWinFaceCandidateLayoutNew) findViewById(R.id.face_candidate_single);
        errorLayout = (FloatWinErrorLayout) findViewById(R.id.error_layout);
        btnEdit = (TextView) findViewById(R.id.btn_edit);
        btnOk = (TextView) findViewById(R.id.btn_ok);

        // The panel's own button row is hidden, so its edit and ok buttons are driven from the
        // outer btnEdit and btnOk in onClick.
        faceSelectLayout.setBtnLayoutVisibility(View.GONE);
        faceSelectLayout.setFrom("from_app");
        faceSettingLayout.setCloseBtnVisibility(View.GONE);

        return true;
    }

    public void shouldReturnToMain() {
        previewLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the progress bar. loadFaceList calls it when category data arrives.
     */
    protected void bindTitleBar() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Shows the progress bar for a first load or a retry.
     */
    protected void initStatusBar() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 按角色选中人脸候选框
     */
    public void selectFaceType(int position) {
        if (UserModel.isLoggedIn()) {
            switch (position) {
                case 0:
                    currentCandidate = singleCandidate;
                    break;
                case 1:
                    currentCandidate = attackerCandidate;
                    break;
                case 2:
                    currentCandidate = victimCandidate;
                    break;
            }
            faceSelectLayout.toggleCandidate(currentCandidate);
            if (faceSelectLayout.hasMultipleFaces()) {
                ToastHelper.showError("请先选择人脸~");
            } else {
                ToastHelper.showError("请点击＋创建一个脸");
            }
        } else {
            ToastHelper.showError("请先选择人脸~");
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer in order: the settings overlay, then whatever the face
        // panel consumes (handleBackPressed returning true), then a showing popup. Only after all
        // of these does the activity finish.
        if (faceSettingContainer.getVisibility() == View.VISIBLE) {
            faceSettingContainer.setVisibility(View.GONE);
            faceSettingLayout.hide();
        } else if (!faceSelectLayout.handleBackPressed()) {
            if (null != facePopup && facePopup.isShowing()) {
                facePopup.dismiss();
            } else
                super.onBackPressed();
        }
    }

    @Override
    public int getPageId() {
        return 1;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The outer buttons trigger the panel's hidden buttons with performClick, so the
            // panel's edit state and the outer button pair stay in step.
            case R.id.btn_edit:
                setEditMode(true);
                faceSelectLayout.editButton.performClick();
                break;

            case R.id.btn_ok:
                setEditMode(false);
                faceSelectLayout.okButton.performClick();
                break;

            case R.id.btn_setting:
                faceSettingContainer.setVisibility(View.VISIBLE);
                faceSettingLayout.show(DoutuFaceMixActivity.this, null);
                break;

            case R.id.btn_close_setting:
            // Tapping the dimmed container outside the settings panel closes it the same way the
            // close button does.
            case R.id.doutu_face_setting_layout:
                faceSettingContainer.setVisibility(View.GONE);
                faceSettingLayout.hide();
                break;

            case R.id.face_candidate_single:
                // Choosing a candidate requires a profile. Without one the login screen opens and
                // the click ends with no candidate chosen.
                if (UserModel.getProfile() == null) {
                    NavigationUtils.openLogin(this);
                    return;
                } else {
                    chooseCandidate((FloatWinFaceCandidateLayoutNew) view);
                }

                break;

            case R.id.face_candidate_attacker:
                if (UserModel.getProfile() == null) {
                    NavigationUtils.openLogin(this);
                    return;
                } else {
                    // Before role 1 is chosen, the role 2 candidate is set to state 1. The role 2
                    // branch below does the same for role 1.
                    victimCandidate.setCandidateState(1);
                    chooseCandidate((FloatWinFaceCandidateLayoutNew) view);
                }
                break;

            case R.id.face_candidate_victim:
                if (UserModel.getProfile() == null) {
                    NavigationUtils.openLogin(this);
                    return;
                } else {
                    attackerCandidate.setCandidateState(1);
                    chooseCandidate((FloatWinFaceCandidateLayoutNew) view);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The bus is unregistered here so no events reach the activity after it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (facePopup != null) {
            facePopup.release();
        }
    }

    @Subscribe
    public void onEventMainThread(CountEvent event) {
        final int issuedMode = event.count;
        final int faceIssued = FaceObjImg.getFaceIssued();
        faceSelectLayout.setFaceStyle(issuedMode);
        singleCandidate.onRoleChanged(issuedMode);
        attackerCandidate.onRoleChanged(issuedMode);
        victimCandidate.onRoleChanged(issuedMode);
        templatePagerAdapter.clearCategories();
        templatePagerAdapter.setFaceModes(faceIssued, issuedMode);
        loadFaceList(LoadType.CACHE_PRIORITY, faceIssued);
    }

    /**
     * Compares by reference. It returns true only when the saved role 0 face in data is a
     * different object from the one the single candidate already holds, and stores the new one in
     * that case.
     */
    private boolean updateSingleFace(List<FaceObjImg> data) {
        boolean change = false;
        final FaceObjImg singleFace = FloatWinFaceCandidateLayoutNew.findSavedFace(data, 0);
        if (singleCandidate.getFaceObj() != singleFace) {
            change = true;
            singleCandidate.setFaceObj(singleFace);
        }
        return change;
    }

    /**
     * Exactly one of btnEdit and btnOk is visible at a time.
     */
    private void setEditMode(boolean edit) {
        if (edit) {
            btnEdit.setVisibility(View.GONE);
            btnOk.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
        }
    }

    public boolean canSelectImage(DouTuHotImg imageInfo) {
        return false;
    }

    /**
     * Picks the image source in this order: the local path for local images, then the GIF
     * thumbnail when pic_type is 2, then the still thumbnail when pic_type is 1. If none applies,
     * the preview is left untouched.
     */
    public void showPreview(DouTuHotImg imageInfo) {
        String imgUrl = null;

        if (imageInfo.isLocal && !TextUtils.isEmpty(imageInfo.localPath)) {
            imgUrl = imageInfo.localPath;
        } else if (imageInfo.pic_type == 2 && !TextUtils.isEmpty(imageInfo.fgif_thumb)) {
            imgUrl = imageInfo.fgif_thumb;
        } else if (imageInfo.pic_type == 1 && !TextUtils.isEmpty(imageInfo.fthumb)) {
            imgUrl = imageInfo.fthumb;
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            previewLayout.setVisibility(View.VISIBLE);
            FrescoUtils.loadImageWithListener(previewImage, imgUrl, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);

                    if (null != imageInfo) {
                        // Example: a screen 1080 px wide at density 3 gives 80dp = 240 px, so the
                        // width is 840. A 400x300 image then gets 840*300/400 = 630 px of height,
                        // with integer division truncating.
                        final int imageWidth = getResources().getDisplayMetrics().widthPixels
                                - DensityUtils2.dpToPx(80.0f, getResources().getDisplayMetrics());
                        final int imageHeight = imageWidth * imageInfo.getHeight() / imageInfo.getWidth();

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                        layoutParams.width = imageWidth;
                        layoutParams.height = imageHeight;
                        previewImage.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    private void loadFaceList(LoadType type, final int issuedMode) {
        if (type == LoadType.FIRST_IN) {
            initStatusBar();
        }
        // Only FIRST_IN may answer from the cache before the network. PULL_DOWN and CACHE_PRIORITY
        // both become ONLY_NET here.
        CachePolicy policy = type == LoadType.FIRST_IN ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET;
        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (isDestroyed()) return;
                // Drops results for a mode the user has since left. For example, a mode 1 request
                // that returns after switching to mode 2 is ignored, so it cannot overwrite mode 2
                // categories.
                if (issuedMode != faceIssuedMode) return;
                ArrayList<FaceTemplateCategory> categories = result.getData(FaceTemplateRequest.class);
                // A cached result is applied only when it is non-empty, and it never shows the
                // error view. A network result always hides the progress bar and replaces the
                // categories when non-empty. It shows the error view when the adapter ends with no
                // pages, including when an empty network result follows empty or no cached data.
                if (result.dataFrom == DataFrom.Cache) {
                    if (!CommonUtils2.isEmptyCollection(categories)) {
                        bindTitleBar();
                        templatePagerAdapter.setCategories(categories, true);
                        categoryTabLayout.notifyDataSetChanged();
                    }
                } else {
                    bindTitleBar();
                    if (!CommonUtils2.isEmptyCollection(categories)) {
                        templatePagerAdapter.clearCategories();
                        templatePagerAdapter.updateCategories(categories, true);
                        categoryTabLayout.notifyDataSetChanged();
                    }
                    if (templatePagerAdapter.getCount() <= 0)
                        errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }, policy, new FaceTemplateRequest(issuedMode));
    }

    /**
     * With multiple faces the panel opens aimed at this candidate, and the setting button gives
     * way to the edit button. Otherwise EmptyEventH is posted and the face-creation screen opens.
     * A later ManageFaceEvent clicks currentCandidate again to resume.
     */
    private void chooseCandidate(FloatWinFaceCandidateLayoutNew candidate) {
        currentCandidate = candidate;
        if (faceSelectLayout.hasMultipleFaces()) {
            faceSelectLayout.toggleCandidate(candidate);
            btnSetting.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);
        } else {
            EventBus.getDefault().post(new EmptyEventH());
            FloatWinCreateFaceObjActivity.start(this, "from_app");
        }
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        // A profile change reloads the user's faces from the network. The result comes back
        // through onFaceListLoaded.
        faceSelectLayout.reloadFaces(LoadType.PULL_DOWN);
    }

    @Override
    public void onFaceListLoaded(List<FaceObjImg> data) {
        // Both updates run, without short-circuiting, so the hidden mode's candidates also stay
        // current. Templates are refreshed, without a toast, only if the active mode's candidates
        // changed.
        boolean single = updateSingleFace(data);
        boolean dual = updateDoubleFaces(data);
        if (FaceObjImg.getFaceIssued() == 1) {
            if (single) {
                refreshFaceTemplates(false);
            }
        } else {
            if (dual) {
                refreshFaceTemplates(false);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ManageFaceEvent event) {
        // After the list reloads, the current candidate is clicked again, but only while the panel
        // is hidden. That click goes through onClick and chooseCandidate, so the panel reopens
        // aimed at that candidate.
        faceSelectLayout.onFaceAdded(event);
        faceSelectLayout.reloadFaces(LoadType.PULL_DOWN);
        if (null != currentCandidate && !faceSelectLayout.isPanelVisible()) {
            currentCandidate.performClick();
        }
    }

    public void onImageReady(DouTuHotImg image, File file) {
        // A null image is ignored. A null file asks for storage permission with request code 1 and
        // stops before the popup.
        if (image != null) {
            if (file == null) {
                PermissionUtils2.requestStoragePermission(this, 1);
                return;
            }
            showFacePopup(viewPager, image);
        }
    }

    private void refreshFaceTemplates(boolean showToast) {
        // Pushes the chosen faces into the adapter. In dual mode with showToast, a missing face
        // prompts the user. Role 1 is checked first, so when both are missing the prompt names
        // role 1.
        if (FaceObjImg.getFaceIssued() == 1) {
            templatePagerAdapter.setSingleFace(singleCandidate.getFaceObj());
        } else if (FaceObjImg.getFaceIssued() == 2) {
            templatePagerAdapter.setFaces(attackerCandidate.getFaceObj(), victimCandidate.getFaceObj());
            if ((attackerCandidate.getFaceObj() == null || victimCandidate.getFaceObj() == null) && showToast) {

                ToastHelper.showText((attackerCandidate.getFaceObj() == null ? "请继续设置\"攻\"方人脸" : "请继续设置\"受\"方人脸"));
            }
        }
        // Sets a copy of the categories again so every page redraws with the new faces. This is
        // skipped when there are no pages.
        if (templatePagerAdapter.getCount() > 0) { // 人脸模板被清空所有后不重新设置
            final ArrayList<FaceTemplateCategory> categories = templatePagerAdapter.copyCategories();
            templatePagerAdapter.setCategories(categories, true);
            categoryTabLayout.notifyDataSetChanged();
        }
    }

    @Override
    public void onSettingChanged(int oldIssued, int newIssued, int oldStyle, int newStyle) {
        boolean update = false;
        // 人脸套图模式改变
        if (oldIssued != newIssued) {
            faceIssuedMode = newIssued;
            update = true;
            if (newIssued == 2) {
                singleCandidate.setVisibility(View.GONE);
                duetFaceLayout.setVisibility(View.VISIBLE);
                updateDoubleFaces(faceSelectLayout.getUserFaceList());
                templatePagerAdapter.setFaces(attackerCandidate.getFaceObj(), victimCandidate.getFaceObj()); // 换脸模板管理器更新人脸
            } else if (newIssued == 1) {
                duetFaceLayout.setVisibility(View.GONE);
                singleCandidate.setVisibility(View.VISIBLE);
                DoutuFaceMixActivity.this.updateSingleFace(faceSelectLayout.getUserFaceList());
                templatePagerAdapter.setSingleFace(singleCandidate.getFaceObj()); // 换脸模板管理器更新人脸
            }
        }

        // 面部种类改变
        if (oldStyle != newStyle) {
            update = true;
            // Runs before setFaceStyle and onRoleChanged, so faces without a color image are
            // removed before the views switch style.
            clearInvalidFace(attackerCandidate, newStyle);
            clearInvalidFace(victimCandidate, newStyle);
            clearInvalidFace(singleCandidate, newStyle);
            faceSelectLayout.setFaceStyle(newStyle);
            singleCandidate.onRoleChanged(newStyle);
            attackerCandidate.onRoleChanged(newStyle);
            victimCandidate.onRoleChanged(newStyle);
        }

        // Any change clears the categories and refetches them for the new mode and style with a
        // network-only request.
        if (update) {
            templatePagerAdapter.clearCategories();
            templatePagerAdapter.setFaceModes(newIssued, newStyle);
            loadFaceList(LoadType.CACHE_PRIORITY, newIssued);
        }
    }

    @Override
    public void onFaceSelected(FaceObjImg faceObj, String iconUrl, int style) {
        // Passes true so that in dual mode the user is prompted for whichever role is still empty.
        refreshFaceTemplates(true);
    }

    @Override
    public void onFaceDeleted(FaceObjImg faceObj) {
        // Reruns the same reconciliation as a fresh load, so a deleted face drops out of any
        // candidate that held it.
        onFaceListLoaded(faceSelectLayout.getUserFaceList());
    }

    // 风格为 1 时，去掉没有彩色人脸的已选人脸
    private void clearInvalidFace(FloatWinFaceCandidateLayoutNew candidate, int faceStyle) {
        // Any style other than 1 never clears a face here.
        if (faceStyle == 1 && candidate.getFaceObj() != null && TextUtils.isEmpty(candidate.getFaceObj().colorFaceUrl)) {
            candidate.setFaceObj(null);
        }
    }

    /**
     * Both role faces are compared by reference and replaced together when either differs. The
     * method returns true in that case and false when both already match.
     */
    private boolean updateDoubleFaces(List<FaceObjImg> data) {
        boolean change = true;
        final FaceObjImg attacker = FloatWinFaceCandidateLayoutNew.findSavedFace(data, 1);
        final FaceObjImg victim = FloatWinFaceCandidateLayoutNew.findSavedFace(data, 2);
        if (!(attackerCandidate.getFaceObj() == attacker && victimCandidate.getFaceObj() == victim)) {
            attackerCandidate.setFaceObj(attacker);
            victimCandidate.setFaceObj(victim);
        } else {
            change = false;
        }
        return change;
    }

    /**
     * 显示表情包弹窗
     */
    private void showFacePopup(View parent, DouTuHotImg image) {
        if (facePopup == null) {
            // Created only once. Later calls keep these listeners and replace only the data.
            facePopup = new DoutuPopupWindow(this, 3, 2);
            facePopup.setTag("ZBEmojiChangeFaceCountClicked");
            facePopup.setFileSelectListener(new DoutuPopupWindow.OnFileSelectedListener() {
                @Override
                public void onFileSelected(File file) {
                }
            });

            facePopup.setDismissListener(new DoutuPopupWindow.OnDismissListener() {
                @Override
                public void onDismiss(int selectIndex) {

                }
            });

            facePopup.setImageSelectListener(new DoutuPopupWindow.OnImageSelectedListener() {
                @Override
                public void onImageSelected(DouTuHotImg image) {
                }
            });
        }

        int toIndex = 0;
        ArrayList<DouTuHotImg> imgs = new ArrayList<DouTuHotImg>();
        List<DoutuFloatWinFaceImage> doutuFloatWinFaceImages = templatePagerAdapter.getCurrentImages();
        // Only template images with a local path go into the popup, so skipped entries do not
        // count toward toIndex. Example: images [A without a path, B, C] with C tapped give a list
        // [B', C'] and toIndex 1.
        for (int i = 0; i < doutuFloatWinFaceImages.size(); i++) {
            DoutuFloatWinFaceImage doutuFloatWinFaceImage = doutuFloatWinFaceImages.get(i);
            if (TextUtils.isEmpty(doutuFloatWinFaceImage.mDouTuHotImg.localPath)) {
                continue;
            }

            if (image == doutuFloatWinFaceImage.mDouTuHotImg) {
                // toIndex is the position of the tapped image in the popup list.
                // It stays 0 if the image is not found.
                toIndex = imgs.size();
            }

            // Fresh copies have pic_type 1 and every image field set to the local path, so
            // thumbnail or full-image lookups all resolve to the rendered file.
            DouTuHotImg doutuImage = new DouTuHotImg();
            doutuImage.id = doutuFloatWinFaceImage.mDouTuHotImg.id;
            doutuImage.pic_type = 1;
            doutuImage.localPath = doutuFloatWinFaceImage.mDouTuHotImg.localPath;
            doutuImage.fthumb = doutuFloatWinFaceImage.mDouTuHotImg.localPath;
            doutuImage.fgif_thumb = doutuFloatWinFaceImage.mDouTuHotImg.localPath;
            doutuImage.fpic = doutuFloatWinFaceImage.mDouTuHotImg.localPath;
            imgs.add(doutuImage);
        }

        // Nothing is shown when no image has a local path. Otherwise the popup opens at the bottom
        // of parent without taking focus.
        if (imgs.size() > 0) {
            facePopup.setDataAt(imgs, toIndex);
            facePopup.setFocusable(false);
            facePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

}
