/*
 * Lets the user pick, add or delete faces for one candidate slot. setupGrid creates faceAdapter,
 * so it must run before anything that touches the list. loadFaces fetches the user's faces and
 * fills the grid with an add-button placeholder at index 0 followed by the faces. toggleCandidate
 * opens the panel for a candidate, and onItemClick then starts face creation, deletes a face in
 * delete mode, or assigns a face to the candidate and notifies FaceOperateListener. hide resets
 * the candidate, the edit mode and the loading state, and deletions go to the server and then
 * trigger a network reload.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.ebevent.AddFaceClickEvent;
import com.duowan.bi.ebevent.ManageFaceEvent;
import com.duowan.bi.entity.FaceObjImg;
import com.duowan.bi.entity.GetFaceObjImgRsp;
import com.duowan.bi.entity.ManageMyFaceObjListRsp;
import com.duowan.bi.floatwindow.FloatWinCreateFaceObjActivity;
import com.duowan.bi.floatwindow.NewFloatWindowActivity;
import com.duowan.bi.floatwindow.adapter.FloatWinFaceSelectAdapter;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.net.ErrorCode;
import com.duowan.bi.net.LoadType;
import com.duowan.bi.net.NetResult;
import com.duowan.bi.net.ResultCallback;
import com.duowan.bi.proto.FaceObjImgRequest;
import com.duowan.bi.proto.ManageFaceObjListRequest;
import com.duowan.bi.utils.EventReporter;
import com.duowan.bi.view.ToastHelper;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.dralavo.commonutil.util.Callbacks;

import java.util.ArrayList;
import java.util.List;

public class FloatWinFaceSelectLayoutNew extends LinearLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Assigned only in loadFaces; it is used to check for destruction in the network callbacks and
     * to hide or show the tab layout of NewFloatWindowActivity.
     */
    private BaseActivity activity;
    private FaceOperateListener operateListener;
    /**
     * Candidate slot the panel is open for; hide sets it to null, and toggleCandidate compares it
     * by identity.
     */
    private FloatWinFaceCandidateLayoutNew candidateLayout;

    private View closeButton; // 关闭按钮
    private View loadingLayout; // 加载布局
    private RecyclerView faceRecyclerView;
    private FloatWinFaceSelectAdapter faceAdapter;
    /**
     * Read from FaceObjImg in setupGrid; a value of 1 makes selection report colorFaceUrl, and any
     * other value reports faceUrl.
     */
    private int faceStyle;

    private View buttonLayout;
    public TextView editButton;
    public TextView okButton;

    private Callbacks.ActionCallback<Void> closeListener;

    /**
     * Passed on to FloatWinCreateFaceObjActivity when the add button is tapped.
     */
    private String fromSource = "from_fw";

    public FloatWinFaceSelectLayoutNew(Context context) {
        this(context, null);
    }

    public FloatWinFaceSelectLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.float_win_face_select_layout_new, this);

        faceRecyclerView = (RecyclerView) findViewById(R.id.face_select_brv);
        closeButton = findViewById(R.id.btn_close);
        loadingLayout = findViewById(R.id.loading_layout);
        buttonLayout = findViewById(R.id.btn_layout);
        editButton = (TextView) findViewById(R.id.btn_edit);
        okButton = (TextView) findViewById(R.id.btn_ok);

        editButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // A tap on the surrounding area closes the panel just like the close button.
        findViewById(R.id.outside_layout).setOnClickListener(this);
    }

    public void setFrom(String from) {
        fromSource = from;
    }

    /**
     * Switches the adapter's delete mode and shows exactly one of the edit and ok buttons.
     */
    private void setEditStateUI(boolean isEdit) {
        faceAdapter.setDeleteMode(isEdit);
        if (isEdit) {
            editButton.setVisibility(GONE);
            okButton.setVisibility(VISIBLE);
        } else {
            editButton.setVisibility(VISIBLE);
            okButton.setVisibility(GONE);
        }
    }

    public List<FaceObjImg> getUserFaceList() {
        return faceAdapter.getData();
    }

    // 除了第一个添加按钮外是否还有脸
    public boolean hasMultipleFaces() {
        // The threshold is 1 because index 0 holds the add placeholder.
        return faceAdapter.getData().size() > 1;
    }

    public boolean isPanelVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Delete mode takes the back press first; a second press hides the panel, and false is
     * returned only when the panel was neither editing nor visible.
     */
    public boolean handleBackPressed() {
        if (faceAdapter.isDeleteMode()) {
            okButton.performClick();
            return true;
        } else if (isPanelVisible()) {
            hide();
            return true;
        }
        return false;
    }

    public void onFaceAdded(ManageFaceEvent event) {
        FaceObjImg faceObjImg = new FaceObjImg();
        ManageMyFaceObjListRsp response = event.response;
        faceObjImg.colorFaceUrl = response.faceColorUrl;
        faceObjImg.faceUrl = response.faceUrl;
        faceObjImg.imgId = response.imgId;
        faceObjImg.imgUrl = response.imgUrl;

        // Inserting at index 1 keeps the add button first and puts the newest face ahead of the
        // older ones.
        faceAdapter.addData(1, faceObjImg);
    }

    public void setBtnLayoutVisibility(int visibility) {
        buttonLayout.setVisibility(visibility);
    }

    /**
     * Builds a new adapter each call, so any earlier list contents and delete mode are discarded.
     */
    public void setupGrid(int spanCount, int itemSize) {

        faceStyle = FaceObjImg.getFaceStyle();

        faceRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        faceRecyclerView.setAdapter(faceAdapter = new FloatWinFaceSelectAdapter(getContext(), faceStyle));
        faceAdapter.setColumnCountAndItemSize(spanCount, itemSize);

        faceAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are ignored while a delete request is pending.
        if (deleting) {
            return;
        }

        if (position >= faceAdapter.getData().size()) {
            return;
        }

        // Index 0 is the add placeholder, so it opens face creation instead of selecting anything.
        if (position == 0) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new AddFaceClickEvent());
            FloatWinCreateFaceObjActivity.start(getContext(), fromSource);
            EventReporter.onEvent("FWAddFaceBtnClick");
            return;
        }

        EventReporter.onEvent("FWFaceSelectLayoutItemClick");

        if (faceAdapter.isDeleteMode()) {
            deleteFace(faceAdapter.getItem(position), position);
            return;
        }

        FaceObjImg faceItem = faceAdapter.getData().get(position);
        if (candidateLayout != null) {
            // Tapping the face the candidate already holds just closes the panel.
            if (candidateLayout.getFaceObj() == faceItem) {
                hide();
                return;
            }

            // If the face file is not on disk, a download starts and the panel closes without a
            // selection, so the user has to tap the face again later.
            if (faceItem.isFaceFileExist(faceStyle)) {
                candidateLayout.setFaceObj(faceAdapter.getItem(position));

                if (operateListener != null) {
                    String url = faceStyle == 1 ? faceItem.colorFaceUrl : faceItem.faceUrl;
                    operateListener.onFaceSelected(faceItem, url, candidateLayout.getCandidateRole());
                }
            } else {
                faceItem.downloadFace();
            }
        }

        // Both the selection path and the download path end by closing the panel.
        hide();
    }


    // 为候选框显示选脸面板，同一个候选框再次调用则关闭
    public void toggleCandidate(FloatWinFaceCandidateLayoutNew candidateLayout) {
        // Calling again with the same candidate closes the panel; a different candidate takes over
        // the open panel and is set to state 2, while hide returns it to state 1.
        if (this.candidateLayout == candidateLayout) {
            hide();
        } else {
            this.candidateLayout = candidateLayout;
            setVisibility(VISIBLE);
            if (this.candidateLayout != null) {
                this.candidateLayout.setCandidateState(2);
            }

            if (activity != null && (activity instanceof NewFloatWindowActivity)) {
                ((NewFloatWindowActivity) activity).hideTabLayout();
            }

            // 列表里只有添加按钮时才去加载
            if (faceAdapter.getData().size() <= 1) {
                loadFaces(activity, operateListener, LoadType.PULL_DOWN);
            }
        }
    }

    public void setFaceOperateListener(FaceOperateListener listener) {
        this.operateListener = listener;
    }

    public void setOnCloseListener(Callbacks.ActionCallback<Void> closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * The close listener runs first; then delete mode, loading and the deleting flag are reset,
     * and the candidate is cleared so the next toggleCandidate opens the panel again.
     */
    public void hide() {
        if (closeListener != null) {
            closeListener.invoke();
        }

        setVisibility(GONE);
        if (candidateLayout != null) {
            candidateLayout.setCandidateState(1);
        }

        if (activity != null && (activity instanceof NewFloatWindowActivity)) {
            ((NewFloatWindowActivity) activity).showTabLayout();
        }

        loadingLayout.setVisibility(GONE);
        this.deleting = false;

        setEditStateUI(false);

        this.candidateLayout = null;
    }

    /**
     * True from sending a delete request until its response arrives; hide also clears it.
     */
    private boolean deleting = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit:
                setEditStateUI(true);
                EventReporter.onEvent("FWFaceSelectLayoutEditBtnClick");
                break;

            case R.id.btn_ok:
                setEditStateUI(false);
                loadingLayout.setVisibility(GONE);
                break;

            case R.id.btn_close:
            case R.id.outside_layout:
                hide();
                break;
        }
    }

    public void reloadFaces(LoadType loadType) {
        loadFaces(activity, operateListener, loadType);
    }

    /**
     * The activity and listener are stored even when the method returns early, so reloadFaces
     * reuses them. FIRST_IN maps to CACHE_NET, CACHE_PRIORITY to ONLY_CACHE, and any other type to
     * ONLY_NET.
     */
    public void loadFaces(final BaseActivity activity, FaceOperateListener listener, final LoadType loadType) {
        this.activity = activity;
        this.operateListener = listener;

        if (activity == null) {
            return;
        }

        if (!UserModel.isLoggedIn()) {
            return;
        }

        CachePolicy policy = null;
        if (loadType == LoadType.FIRST_IN) {
            policy = CachePolicy.CACHE_NET;
        } else if (loadType == LoadType.CACHE_PRIORITY) {
            policy = CachePolicy.ONLY_CACHE;
        } else {
            policy = CachePolicy.ONLY_NET;
        }
        final FaceOperateListener listener2 = listener;
        FaceObjImgRequest.fetch(UserModel.getUid(), policy, new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (activity.isDestroyed()) {
                    return;
                }

                GetFaceObjImgRsp rsp = result.getData(FaceObjImgRequest.class);
                ArrayList<FaceObjImg> items = new ArrayList<>();
                // A fresh placeholder is built on each result so that index 0 is always the add
                // button.
                items.add(new FaceObjImg(0));

                // A cache result replaces the grid even when it is empty, leaving only the
                // placeholder; an empty cache under CACHE_PRIORITY then triggers a network load.
                if (result.dataFrom == DataFrom.Cache) {
                    if (rsp != null && rsp.list != null && rsp.list.size() > 0) {
                        if (rsp != null && rsp.list.size() > 0) {
                            downloadFaces(rsp.list);

                            items.addAll(rsp.list);
                            if (listener2 != null) {
                                listener2.onFaceListLoaded(items);
                            }
                        }
                    } else {
                        if (loadType == LoadType.CACHE_PRIORITY) {
                            loadFaces(activity, listener2, LoadType.PULL_DOWN);
                        }
                    }

                    faceAdapter.getData().clear();
                    faceAdapter.addData(items);
                } else {
                    // A network result replaces the grid only when it holds faces, so an empty
                    // response keeps the current list.
                    if (rsp != null && rsp.list != null && rsp.list.size() > 0) {
                        downloadFaces(rsp.list);
                        items.addAll(rsp.list);
                        faceAdapter.getData().clear();
                        faceAdapter.addData(items);

                        if (listener2 != null) {
                            listener2.onFaceListLoaded(items);
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts a download for each face so that a later tap finds the file present and can select it
     * at once.
     */
    private void downloadFaces(ArrayList<FaceObjImg> faceObjList) {
        for (int i = 0; i < faceObjList.size(); i++) {
            FaceObjImg faceObjImg = faceObjList.get(i);
            faceObjImg.downloadFace();
        }
    }

    // 设置脸类型：1 为彩色脸，其他为普通脸
    public void setFaceStyle(int faceStyle) {
        // The adapter is updated only when the style actually changes.
        if (this.faceStyle != faceStyle) {
            this.faceStyle = faceStyle;
            faceAdapter.setSelectMode(this.faceStyle);
        }
    }

    /**
     * index is the adapter position at click time; the face is looked up again and removed once
     * the server confirms. A full network reload follows to resync the list.
     */
    private void deleteFace(final FaceObjImg faceObjImg, final int index) {
        if (!UserModel.isLoggedIn()) {
            return;
        }

        ArrayList<String> deleteImgIds = new ArrayList<>();
        deleteImgIds.add(faceObjImg.imgId);

        // The loading overlay and the deleting flag block further taps until the server answers.
        loadingLayout.setVisibility(VISIBLE);
        deleting = true;

        ManageFaceObjListRequest.deleteFaceObjImages(UserModel.getUid(), deleteImgIds, new ResultCallback() {
            @Override
            public void onResult(NetResult result) {
                if (activity.isDestroyed()) {
                    return;
                }

                int errCode = result.code;

                deleting = false;
                loadingLayout.setVisibility(GONE);
                if (errCode == ErrorCode.CODE_OK) {
                    // The face is looked up again because the list may have changed; a result
                    // above 0 skips the placeholder and the not-found value of -1.
                    int currentIndex = faceAdapter.getData().indexOf(faceObjImg);
                    if (currentIndex > 0) {
                        faceAdapter.remove(currentIndex);
                    }
                    ToastHelper.showSuccess("删除成功");
                    if (operateListener != null) {
                        operateListener.onFaceDeleted(faceObjImg);
                    }
                    // Reloads from the network so the grid matches the server after the local
                    // removal.
                    loadFaces(activity, operateListener, LoadType.PULL_DOWN);
                } else {
                    ToastHelper.showError("删除失败");
                }
            }
        });
    }

    /**
     * onFaceSelected receives the URL chosen by faceStyle and the candidate's role;
     * onFaceListLoaded receives the list with the placeholder still at index 0.
     */
    public interface FaceOperateListener {
        void onFaceSelected(FaceObjImg faceObjImg, String url, int role);

        void onFaceDeleted(FaceObjImg faceObjImg);

        void onFaceListLoaded(List<FaceObjImg> faceList);
    }
}
