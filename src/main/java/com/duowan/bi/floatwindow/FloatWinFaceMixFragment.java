/*
 * Builds a floating-window panel where the user picks saved faces and browses face templates: tabs
 * over a ViewPager of template categories, candidate slots for one face (mode 1) or a 攻/受 pair
 * (mode 2), a face-selection panel and a settings panel. initView starts two independent loads:
 * template categories through loadFaces with a cache policy, and the user's faces through
 * faceSelectLayout, which reports back to this fragment. onFaceListLoaded assigns saved faces to
 * the candidate slots, and refreshFaceTemplates pushes them into pagerAdapter and rebuilds its
 * pages. Settings changes and CountEvent clear the categories and reload them for the current
 * mode. EventBus registration in createView is paired with unregistration in onDestroy.
 */
package com.duowan.bi.floatwindow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.duowan.bi.R;
import com.duowan.bi.ebevent.CountEvent;
import com.duowan.bi.ebevent.CreateFaceStartEvent;
import com.duowan.bi.ebevent.ManageFaceEvent;
import com.duowan.bi.ebevent.UserProfileEvent;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.entity.FaceTemplateCategory;
import com.duowan.bi.floatwindow.adapter.FloatWinFaceTempatePagerAdapter;
import com.duowan.bi.floatwindow.view.FloatWinErrorLayout;
import com.duowan.bi.floatwindow.view.FloatWinFaceCandidateLayoutNew;
import com.duowan.bi.floatwindow.view.FloatWinFaceSelectLayoutNew;
import com.duowan.bi.floatwindow.view.FloatWinFaceSettingLayout;
import com.duowan.bi.floatwindow.view.FloatWinWeixinShareTipsView;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.FaceTemplateRequest;
import com.duowan.bi.utils.CommonUtils2;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.utils.NavigationUtils;
import com.duowan.bi.view.ToastHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FloatWinFaceMixFragment extends FloatWindowBaseFragment implements
        View.OnClickListener, FloatWinFaceSettingLayout.SettingChangeListener,
        FloatWinFaceSelectLayoutNew.FaceOperateListener {

    /**
     * Static, so it outlives this fragment instance. onPageSelected writes it, and a later
     * instance created with isFromResume true jumps back to this tab once cached categories
     * arrive.
     */
    private static int selectedPage = 0;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FloatWinFaceTempatePagerAdapter pagerAdapter;
    private FloatWinFaceSelectLayoutNew faceSelectLayout;
    private FloatWinFaceSettingLayout faceSettingLayout;
    private FloatWinFaceCandidateLayoutNew attackerLayout;
    private FloatWinFaceCandidateLayoutNew victimLayout;
    private FloatWinFaceCandidateLayoutNew singleLayout;
    private View duetFaceLayout;
    private View candidateLayout;
    private View settingButton;
    private FloatWinErrorLayout errorLayout2;
    private FloatWinWeixinShareTipsView weixinShareTipsView;
    /**
     * Candidate chosen last, either by a click or by selectCandidateType. ManageFaceEvent clicks
     * it again after a new face is created.
     */
    private FloatWinFaceCandidateLayoutNew currentCandidate;

    /**
     * 1 shows only the single slot and 2 shows the pair, as initView and onSettingChanged set it.
     * loadFaces callbacks compare against it to drop stale responses, so it must be updated before
     * a reload for a new mode starts.
     */
    private int faceIssuedMode = 1;

    /**
     * The flag is read back under the same "ext_resume" key in initView, which therefore requires
     * a fragment built through this method.
     */
    public static FloatWindowBaseFragment newInstance(boolean isFromResume) {
        FloatWinFaceMixFragment fragment = new FloatWinFaceMixFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ext_resume", isFromResume);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.float_win_face_mix_fragment, null);

        loadingBar = contentView.findViewById(R.id.loading_pb);
        tabLayout = contentView.findViewById(R.id.category_tablayout);
        viewPager = contentView.findViewById(R.id.doutu_viewpager);
        settingButton = contentView.findViewById(R.id.btn_setting);
        faceSelectLayout = contentView.findViewById(R.id.face_select_layout);
        faceSettingLayout = contentView.findViewById(R.id.face_setting_layout);
        duetFaceLayout = contentView.findViewById(R.id.duet_face_layout);
        candidateLayout = contentView.findViewById(R.id.face_candidate_layout);
        weixinShareTipsView = contentView.findViewById(R.id.weixin_share_tips_view);
        attackerLayout = contentView.findViewById(R.id.face_candidate_attacker);
        victimLayout = contentView.findViewById(R.id.face_candidate_victim);
        singleLayout = contentView.findViewById(R.id.face_candidate_single);
        errorLayout2 = contentView.findViewById(R.id.error_layout);

        weixinShareTipsView.setDelay(1000);

        // Paired with the unregister call in onDestroy; otherwise the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    protected void initView() {
        faceSelectLayout.setupGrid(6, 15);
        pagerAdapter = new FloatWinFaceTempatePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        // These role numbers match the role arguments given to findSavedFace in setSingleFace and
        // setAttackerVictimFaces, and the type cases in selectCandidateType.
        attackerLayout.setCandidateRole(1);
        victimLayout.setCandidateRole(2);
        singleLayout.setCandidateRole(0);

        // Any value other than 1 or 2 leaves both layouts at their XML visibility.
        faceIssuedMode = FaceObjImg.getFaceIssued();
        if (FaceObjImg.getFaceIssued() == 1) {
            singleLayout.setVisibility(View.VISIBLE);
            duetFaceLayout.setVisibility(View.GONE);
        } else if (FaceObjImg.getFaceIssued() == 2) {
            singleLayout.setVisibility(View.GONE);
            duetFaceLayout.setVisibility(View.VISIBLE);
        }

        final boolean isFromResume = getArguments().getBoolean("ext_resume", false);

        if (isFromResume) {
            loadFaces(LoadType.CACHE_PRIORITY, faceIssuedMode);
        } else {
            loadFaces(LoadType.FIRST_IN, faceIssuedMode);
        }
        // The user's face list loads separately from the template categories, with this fragment
        // passed as the listener for its results.
        faceSelectLayout.loadFaces((NewFloatWindowActivity) getActivity(),
                this, isFromResume ? LoadType.CACHE_PRIORITY : LoadType.FIRST_IN);
    }

    /**
     * FIRST_IN shows the spinner and uses CACHE_NET. CACHE_PRIORITY uses ONLY_CACHE. Every other
     * type, such as PULL_DOWN, uses ONLY_NET. For example, CACHE_PRIORITY with an empty cache
     * recurses once as PULL_DOWN, which then asks only the network.
     */
    private void loadFaces(final LoadType loadType, final int mode) {
        if (loadType == LoadType.FIRST_IN) {
            showLoading();
        }
        CachePolicy cachePolicy;
        if (loadType == LoadType.FIRST_IN) {
            cachePolicy = CachePolicy.CACHE_NET;
        } else if (loadType == LoadType.CACHE_PRIORITY) {
            cachePolicy = CachePolicy.ONLY_CACHE;
        } else {
            cachePolicy = CachePolicy.ONLY_NET;
        }

        requestWithPolicy(new ResultCallback() {
            @Override
            public void onResult(NetResult netResult) {
                if (getActivity() == null) return; // 窗口被关闭了
                // Example: a request starts in mode 1, then settings switch to mode 2. The late
                // mode 1 response fails this check and is ignored.
                if (mode != faceIssuedMode) return;// 抛弃不是最新的请求

                ArrayList<FaceTemplateCategory> data = netResult.getData(FaceTemplateRequest.class);
                // A non-empty cache result replaces the pages through setCategories and hides the
                // spinner. With FIRST_IN an empty cache result does nothing, so the spinner stays
                // until the else branch below handles a non-cache result.
                if (netResult.dataFrom == DataFrom.Cache) {
                    if (!CommonUtils2.isEmptyCollection(data)) {
                        hideLoading();
                        pagerAdapter.setCategories(data, true);
                        tabLayout.notifyDataSetChanged();
                        if (loadType == LoadType.CACHE_PRIORITY) {// 恢复
                            viewPager.setCurrentItem(selectedPage);
                        }
                    } else if (loadType == LoadType.CACHE_PRIORITY) {
                        loadFaces(LoadType.PULL_DOWN, mode);//如果缓存为空，就直接拉取服务器数据
                    }
                } else {
                    // The spinner is hidden even when the result is empty. Empty data keeps any
                    // pages already shown, so the error layout appears only when the adapter has
                    // no pages at all. For example, an empty network reply after cached pages were
                    // shown leaves those pages in place and shows no error.
                    hideLoading();
                    if (!CommonUtils2.isEmptyCollection(data)) {
                        pagerAdapter.clearCategories();
                        pagerAdapter.updateCategories(data, true);
                        tabLayout.notifyDataSetChanged();
                    }
                    if (pagerAdapter.getCount() == 0) {
                        errorLayout2.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, cachePolicy, new FaceTemplateRequest(mode));
    }

    @Override
    protected void initData() {
        settingButton.setOnClickListener(this);
        attackerLayout.setOnClickListener(this);
        victimLayout.setOnClickListener(this);
        singleLayout.setOnClickListener(this);
        faceSettingLayout.setSettingChangeListener(this);
        faceSelectLayout.setFaceOperateListener(this);
        // Only the selection matters here; it is stored in the static selectedPage for later
        // restoring.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Retry hides the error, shows the spinner and forces a network-only fetch for the current
        // mode.
        errorLayout2.setOnBtnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout2.setVisibility(View.GONE);
                showLoading();
                loadFaces(LoadType.PULL_DOWN, faceIssuedMode);
            }
        });
    }

    /**
     * The call is consumed in order of priority: an open settings panel is closed first, then
     * faceSelectLayout gets a chance to handle it. Only when neither acts does the base class
     * decide.
     */
    @Override
    public boolean isLazyLoad() {
        if (faceSettingLayout != null && faceSettingLayout.isShowing()) {
            faceSettingLayout.hide();
            return true;
        }
        if (faceSelectLayout != null && faceSelectLayout.handleBackPressed()) {
            return true;
        }
        return super.isLazyLoad();
    }

    @Override
    public void onRetry() {

    }

    public void setCandidateLayoutVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps the row's space, so the layout does not shift while the
        // settings panel covers it.
        candidateLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each candidate case reports its click and then requires a profile. Without one it opens
        // login and returns before any candidate is chosen. Picking one member of the pair sets
        // the other member's candidate state to 1 first.
        switch (v.getId()) {
            case R.id.btn_setting:
                // The candidate row is hidden while the settings panel is showing.
                faceSettingLayout.show((NewFloatWindowActivity) getActivity(), this);
                setCandidateLayoutVisible(false);
                EventReporter.onEvent("FWFaceSettingBtnClick");
                break;
            case R.id.face_candidate_single:
                EventReporter.reportEventDefault("FWFaceCandidateClick", "单人");
                if (UserModel.getProfile() == null) {
                    NavigationUtils.openLogin(getActivity(), true);
                    return;
                }
                setCurrentCandidate((FloatWinFaceCandidateLayoutNew) v);
                break;
            case R.id.face_candidate_attacker:
                EventReporter.reportEventDefault("FWFaceCandidateClick", "攻");
                if (UserModel.getProfile() == null) {
                    NavigationUtils.openLogin(getActivity(), true);
                    return;
                }
                victimLayout.setCandidateState(1);
                setCurrentCandidate((FloatWinFaceCandidateLayoutNew) v);
                break;
            case R.id.face_candidate_victim:
                EventReporter.reportEventDefault("FWFaceCandidateClick", "受");
                if (UserModel.getProfile() == null) {
                    NavigationUtils.openLogin(getActivity(), true);
                    return;
                }
                attackerLayout.setCandidateState(1);
                setCurrentCandidate((FloatWinFaceCandidateLayoutNew) v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A profile change reloads the face list with FIRST_IN, so the candidates follow the current
     * user.
     */
    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        faceSelectLayout.loadFaces((NewFloatWindowActivity) getActivity(), this, LoadType.FIRST_IN);
    }

    @Override
    public void onContentReady() {
        weixinShareTipsView.show();
    }

    /**
     * Both the single and the pair assignment run every time, so the mode not shown already holds
     * current faces if settings switch to it. Templates refresh only when the active mode's slots
     * changed. For example, in mode 1 a changed pair with the same single face causes no refresh.
     */
    @Override
    public void onFaceListLoaded(List<FaceObjImg> faces) {
        final boolean singleFaceChanged = setSingleFace(faces);
        final boolean duetFacesChanged = setAttackerVictimFaces(faces);

        if (FaceObjImg.getFaceIssued() == 1) {
            if (singleFaceChanged) {
                refreshFaceTemplates(false);
            }
        } else {
            if (duetFacesChanged) {
                refreshFaceTemplates(false);
            }
        }
    }

    /**
     * Pushes the active mode's candidate faces into the adapter, then rebuilds the pages from a
     * copy of the current categories so existing pages use the new faces. With zero pages nothing
     * is rebuilt. manual is true only from onFaceSelected, so the toast about the missing side
     * (the 攻 side is checked first) appears only after a user selection in mode 2.
     */
    private void refreshFaceTemplates(boolean manual) {
        if (FaceObjImg.getFaceIssued() == 1) {
            pagerAdapter.setSingleFace(singleLayout.getFaceObj());
        } else if (FaceObjImg.getFaceIssued() == 2) {
            pagerAdapter.setFaces(attackerLayout.getFaceObj(), victimLayout.getFaceObj());
            if (attackerLayout.getFaceObj() != null && victimLayout.getFaceObj() != null) {
            } else {
                if (manual) {
                    ToastHelper.showText(attackerLayout.getFaceObj() == null ? "请继续设置\"攻\"方人脸" : "请继续设置\"受\"方人脸");
                }
            }
        }
        final int pageCount = pagerAdapter.getCount();
        if (pageCount > 0) {
            final ArrayList<FaceTemplateCategory> copies = pagerAdapter.copyCategories();
            pagerAdapter.setCategories(copies, true);
            tabLayout.notifyDataSetChanged();
        }
    }

    /**
     * Comparison is by reference, so a distinct but equal object still counts as a change. A null
     * result from findSavedFace empties the slot and also counts as a change when a face was set.
     */
    private boolean setSingleFace(List<FaceObjImg> faces) {
        boolean changed = false;
        final FaceObjImg singleFace = FloatWinFaceCandidateLayoutNew.findSavedFace(faces, 0);
        if (singleLayout.getFaceObj() != singleFace) {
            changed = true;
            singleLayout.setFaceObj(singleFace);
        }
        return changed;
    }

    /**
     * The two slots are updated together: if either one differs, both are reassigned and true is
     * returned.
     */
    private boolean setAttackerVictimFaces(List<FaceObjImg> faces) {
        boolean changed = false;
        final FaceObjImg attacker = FloatWinFaceCandidateLayoutNew.findSavedFace(faces, 1);
        final FaceObjImg victim = FloatWinFaceCandidateLayoutNew.findSavedFace(faces, 2);

        if (attackerLayout.getFaceObj() != attacker || victimLayout.getFaceObj() != victim) {
            changed = true;
            attackerLayout.setFaceObj(attacker);
            victimLayout.setFaceObj(victim);
        }
        return changed;
    }

    /**
     * The event count drives the face style of the selection panel and of all three slots.
     * Categories are then cleared and reloaded from cache for the mode FaceObjImg currently
     * reports.
     */
    @Subscribe
    public void onEventMainThread(CountEvent event) {
        final int diyFaceCount = event.count;
        final int newFaceIssued = FaceObjImg.getFaceIssued();

        faceSelectLayout.setFaceStyle(diyFaceCount);
        singleLayout.onRoleChanged(diyFaceCount);
        attackerLayout.onRoleChanged(diyFaceCount);
        victimLayout.onRoleChanged(diyFaceCount);

        pagerAdapter.clearCategories();
        pagerAdapter.setFaceModes(newFaceIssued, diyFaceCount);
        loadFaces(LoadType.CACHE_PRIORITY, newFaceIssued);
    }

    /**
     * Types 1, 2 and 0 map to the pair and single slots. Any other type keeps the previous
     * currentCandidate. When logged in, the panel is toggled and the toast is chosen by
     * hasMultipleFaces; when not logged in, only the toast is shown.
     */
    public void selectCandidateType(int type) {
        if (UserModel.isLoggedIn()) {
            switch (type) {
                case 1:
                    currentCandidate = attackerLayout;
                    break;
                case 2:
                    currentCandidate = victimLayout;
                    break;
                case 0:
                    currentCandidate = singleLayout;
                    break;
            }
            faceSelectLayout.toggleCandidate(currentCandidate);
            if (faceSelectLayout.hasMultipleFaces()) {//多张
                ToastHelper.showError("请先选择人脸~");
            } else {//一张没有
                ToastHelper.showError("请点击＋创建一个脸");
            }
        } else {
            ToastHelper.showError("请先选择人脸~");
        }
    }

    /**
     * With faces available, the selection panel is toggled for this slot. With none,
     * CreateFaceStartEvent is posted before face creation starts with "from_fw". The slot stays
     * recorded either way, so the ManageFaceEvent handler can return to it.
     */
    private void setCurrentCandidate(FloatWinFaceCandidateLayoutNew candidate) {
        currentCandidate = candidate;
        if (faceSelectLayout.hasMultipleFaces()) {//有至少一张可供选择
            faceSelectLayout.toggleCandidate(candidate);
        } else {//一张可供选择的人脸都没有
            EventBus.getDefault().post(new CreateFaceStartEvent());
            FloatWinCreateFaceObjActivity.start(getContext(), "from_fw");
        }
    }

    /**
     * A managed face is added, then the list is refetched from the network. If the panel is closed
     * and a slot was chosen earlier, clicking it repeats onClick, including the login check and
     * the panel toggle.
     */
    @Subscribe
    public void onEventMainThread(ManageFaceEvent event) {
        faceSelectLayout.onFaceAdded(event);
        faceSelectLayout.reloadFaces(LoadType.PULL_DOWN);
        if (currentCandidate != null && !faceSelectLayout.isPanelVisible()) {
            //回到头像候选框并触发点击事件
            currentCandidate.performClick();
        }
    }

    /**
     * The arguments are not used; every selection refreshes with manual true, which can show the
     * missing-side toast.
     */
    @Override
    public void onFaceSelected(FaceObjImg faceObj, String candidateNamePrefix, int selectedCount) {
        refreshFaceTemplates(true);
    }

    /**
     * whichMode is compared with newMode, and showType with faceType. A mode change swaps the
     * visible slots and fills the new mode's slots from the current face list. A style change
     * clears unusable faces and restyles everything. Example: whichMode 1, newMode 2, equal
     * styles: only the mode branch runs, then categories reload from cache for mode 2.
     * faceIssuedMode is set before that reload, so its callback passes the stale-response check.
     */
    @Override
    public void onSettingChanged(int whichMode, int newMode, int showType, int faceType) {
        boolean refreshFlag = false;
        if (whichMode != newMode) {
            refreshFlag = true;
            faceIssuedMode = newMode;
            if (newMode == 2) {
                singleLayout.setVisibility(View.GONE);
                duetFaceLayout.setVisibility(View.VISIBLE);
                setAttackerVictimFaces(faceSelectLayout.getUserFaceList());
                pagerAdapter.setFaces(attackerLayout.getFaceObj(), victimLayout.getFaceObj());
            } else if (newMode == 1) {
                duetFaceLayout.setVisibility(View.GONE);
                singleLayout.setVisibility(View.VISIBLE);
                setSingleFace(faceSelectLayout.getUserFaceList());
                pagerAdapter.setSingleFace(singleLayout.getFaceObj());
            }
        }
        if (showType != faceType) {
            refreshFlag = true;
            clearFaceWithoutUrl(attackerLayout, faceType);
            clearFaceWithoutUrl(victimLayout, faceType);
            clearFaceWithoutUrl(singleLayout, faceType);
            faceSelectLayout.setFaceStyle(faceType);
            singleLayout.onRoleChanged(faceType);
            attackerLayout.onRoleChanged(faceType);
            victimLayout.onRoleChanged(faceType);
        }
        if (refreshFlag) {
            pagerAdapter.clearCategories();
            pagerAdapter.setFaceModes(newMode, faceType);
            loadFaces(LoadType.CACHE_PRIORITY, newMode);
        }
    }

    /**
     * Clearing happens before onRoleChanged in onSettingChanged, so the slots are restyled with
     * the face already removed. An empty slot or any other style leaves the slot as it is.
     */
    private void clearFaceWithoutUrl(FloatWinFaceCandidateLayoutNew candidate, int newFaceStyle) {
        //样式为 1 时，清除没有彩色人脸地址的人脸
        if (newFaceStyle == 1 && candidate.getFaceObj() != null && TextUtils.isEmpty(candidate.getFaceObj().colorFaceUrl)) {
            candidate.setFaceObj(null);
        }
    }

    @Override
    public void onFaceDeleted(FaceObjImg faceObj) {
        onFaceListLoaded(faceSelectLayout.getUserFaceList());
    }

}
