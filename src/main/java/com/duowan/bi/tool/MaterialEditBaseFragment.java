/*
 * Base for the material edit pages. It takes valid form values, uploads any image paths first,
 * merges the returned URLs into the form map and passes the result to the subclass's submitForm.
 * The making flag, set on submit and cleared by resetMaking, blocks back navigation and a second
 * submit while work is in progress. Back presses and form checks go to the hosting
 * MaterialEditActivity's runEntryChecks, which also fires a make-statistics event. Scroll offsets
 * stop the subclass's player when it leaves view and restart it only if the scroll was what
 * stopped it.
 */
package com.duowan.bi.tool;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.baseui.utils.ToastUtils;
import com.bytedance.bdtracker.NetworkTypeUtils;
import com.bytedance.bdtracker.AppBarOffsetListener;
import com.duowan.bi.BaseFragmentWrapper;
import com.duowan.bi.R;
import com.duowan.bi.entity.ImageUploadResult;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.statistics.StatFacade;
import com.duowan.bi.tool.view.MaterialFormLayout;
import com.duowan.bi.utils.MapRemapper;
import com.duowan.bi.utils.UrlStringUtils;
import com.duowan.bi.utils.uploader.MultiPicUploadTask;
import com.dralavo.commonutil.util.DensityUtil2;
import com.yy.biu.biz.edit.localvideoedit.MaterialVideoPlayerControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class MaterialEditBaseFragment extends BaseFragmentWrapper implements MaterialFormLayout.FormCheckListener, AppBarOffsetListener, TouchHandler {

    public boolean loading;
    private MultiPicUploadTask uploadTask;

    protected boolean making = false;

    private int maxWidth;
    private int maxHeight;
    /**
     * Needs an attached activity. The bounds are the display width and screen height, each minus a
     * 20dp margin.
     */
    private void updateMaxSize() {
        maxWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() - DensityUtil2.dip2px(20.0F);
        maxHeight = DensityUtil2.getScreenHeight() - DensityUtil2.dip2px(20.0F);
    }

    /**
     * Fits the view inside the max box while keeping the aspect ratio, using truncating integer
     * math. With a 1060×1900 box, a 1080×1920 source gives 1060×1884. A 1080×2400 source overflows
     * the height and becomes 855×1900. A zero on either side fills the whole box.
     */
    protected void fitViewSize(int originWidth, int originHeight, View view) {
        updateMaxSize();
        int targetWidth = 0;
        int targetHeight = 0;
        if (originWidth != 0 && originHeight != 0) {

            targetWidth = maxWidth;
            targetHeight = (maxWidth * originHeight) / (originWidth);

            if (targetHeight > maxHeight) {
                targetHeight = maxHeight;
                targetWidth = (maxHeight * originWidth) / (originHeight);
            }

        } else {
            targetWidth = maxWidth;
            targetHeight = maxHeight;
        }

        view.getLayoutParams().width = targetWidth;
        view.getLayoutParams().height = targetHeight;
        view.requestLayout();
    }

    private void checkItemId() {
        if (isAdded() && (getActivity() instanceof MaterialEditActivity)) {
            MaterialItem item = ((MaterialEditActivity) getActivity()).getMaterialItem();
            if (item != null) {
                if (TextUtils.isEmpty(item.bi_id)) {
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // While a submit is running, the back press is refused with a toast and false is returned.
        // Otherwise the host's checks decide.
        if (making) {
            ToastUtils.showToast(R.string.str_is_making_please_wait);
            return false;
        }
        return dispatchVisibility(true);
    }

    @Override
    public void onFormValid(HashMap<String, String> formValues, HashMap<String, String> imageValues) {
        if (isAdded()) {
            showProgressDialog();
        }
        // Stays true after the hand-off to submitForm; only resetMaking clears it.
        making = true;
        if (imageValues.values().size() > 0) {
            // A value of -1 from NetworkTypeUtils.getNetworkType() is treated as having no network.
            if (NetworkTypeUtils.getNetworkType() == -1) {
                ToastUtils.showToast(R.string.str_null_network);
                dismissProgressDialog();
                making = false;
                return;
            }

            // Any earlier upload is cancelled, but the same task instance is reused with the new
            // paths added.
            if (uploadTask != null) {
                uploadTask.cancel();
            }
            if (uploadTask == null) {
                uploadTask = new MultiPicUploadTask(MultiPicUploadTask.PicServer.NORMAL);
            }

            uploadTask.addPaths(new ArrayList<>(imageValues.values()));
            uploadTask.upload(new MultiPicUploadTask.ResultListener<ImageUploadResult>() {
                @Override
                public void onResult(ImageUploadResult result) {
                    // The failure path still calls finishSubmit with null, so submitForm must
                    // handle a null map. The toast appends the server message when a result is
                    // given.
                    finishSubmit(null);
                    String message = getString(R.string.Failed_to_upload_image);
                    if (result != null) {
                        message += "，" + result.msg;
                    }
                    final MaterialItem materialItem = getMaterialItem();
                    if (materialItem != null){
                    }
                    ToastUtils.showTextToast(message);
                }

                @Override
                public void onUrlsResult(HashMap<String, String> result) {
                    // Only when the upload result, image paths and form values are all non-null
                    // are they passed to MapRemapper.remapKeys. The form map is returned, and a
                    // null merge becomes an empty map.
                    HashMap<String, String> finalValues = mergeUrlMaps(result, imageValues, formValues);
                    if (finalValues == null) {
                        finalValues = new HashMap<>();
                    }
                    finishSubmit(finalValues);
                }
            });
        } else {
            finishSubmit(formValues);
        }
    }

    /**
     * Returns mergedMap itself, which is the caller's form values, after remapKeys has run. It
     * returns null if any of the three maps is null.
     */
    private HashMap<String, String> mergeUrlMaps(HashMap<String, String> uploadedMap, HashMap<String, String> uploadedLocalPathMap, HashMap<String, String> mergedMap) {
        if (uploadedMap != null && uploadedLocalPathMap != null && mergedMap != null) {
            MapRemapper.remapKeys(uploadedMap, uploadedLocalPathMap, mergedMap);
            return mergedMap;
        }
        return null;
    }

    protected void finishSubmit(HashMap<String, String> finalFormMap) {
        // A result that arrives after the fragment is detached is dropped without reaching
        // submitForm.
        if (isAdded()) {
            submitForm(finalFormMap);
        }
    }

    protected abstract void submitForm(HashMap<String, String> finalFormMap);

    /**
     * Returns true when there is no MaterialEditActivity host; otherwise it returns
     * runEntryChecks' answer. The make event is tracked before the checks run, whether or not they
     * pass.
     */
    protected boolean dispatchVisibility(boolean visiable) {
        MaterialEditActivity parent = null;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MaterialEditActivity) {
            parent = (MaterialEditActivity) activity;
            trackActivityItem(parent);
        }
        boolean needSignIn = parent == null || parent.runEntryChecks(visiable);
        return needSignIn;
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    protected MaterialVideoPlayerControl getPlayer() {
        return null;
    }

    public boolean onTouch2(MotionEvent event) {
        return false;
    }

    /**
     * A submit still in progress stops another one; otherwise the hosting edit page runs its checks
     * (login and purchase of a paid material).
     */
    @Override
    public boolean isFormValid() {
        return !making && dispatchVisibility(false);
    }

    @Override
    public void onItemInvalid(MaterialFormItem item) {

    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Reads w and h from a query string, so "a.mp4?w=640&h=360" gives {640, 360}. Width must be
     * greater than zero but height may be zero. Missing keys or a non-numeric w give {0, 0}; a bad
     * h keeps the parsed width.
     */
    protected int[] parseSize(String str) {
        int[] res = {0, 0};
        if (!TextUtils.isEmpty(str)) {
            Map<String, String> sizeMap = UrlStringUtils.parseQueryMap(str);
            if (sizeMap != null && sizeMap.size() > 0 && sizeMap.containsKey("w") && sizeMap.containsKey("h")) {
                try {
                    int width = Integer.valueOf(sizeMap.get("w"));
                    int height = Integer.valueOf(sizeMap.get("h"));
                    if (width > 0) {
                        res[0] = width;
                    }
                    if (height >= 0) {
                        res[1] = height;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    enum LayoutParamType {
        Linear,
        Relative,
        Frame
    }

    /**
     * Returns an empty string when there is no profile or it has no tId.
     */
    protected String getAccessToken() {
        if (UserModel.getProfile() != null && UserModel.getProfile().tId != null) {
            return UserModel.getProfile().tId.sAccessToken;
        }
        return "";
    }

    /**
     * The cast assumes any host is a MaterialEditActivity. A detached fragment yields null.
     */
    public MaterialItem getMaterialItem() {
        MaterialEditActivity parent = (MaterialEditActivity) getActivity();
        if (parent == null) {
            return null;
        }
        return parent.getMaterialItem();
    }

    protected boolean isMaking() {
        return making;
    }

    /**
     * Marks that onScroll stopped the player, so scrolling back resumes only playback it stopped
     * itself and not a video the user paused.
     */
    boolean pausedByScroll = false;

    @Override
    public void onDestroy() {
        // Cancels any upload still in flight before teardown.
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        checkItemId();
        super.onDestroy();
    }

    @Override
    public void onScroll(int verticalOffset) {
        MaterialVideoPlayerControl player = getPlayer();
        if (player == null) {
            return;
        }
        // When the player is off screen and playing, it is stopped and flagged. When it is back in
        // view and was stopped by scrolling, it restarts, and the flag is cleared only after the
        // start succeeds.
        if (!player.isRectVisible(new Rect())) {
            try {
                if (player.isPlaying()) {
                    player.stopPlayback();
                    pausedByScroll = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pausedByScroll) {
            if (!player.isPlaying()) {
                try {
                    player.startPlayback();
                    pausedByScroll = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Subclasses call this when a submit finishes or fails, which closes the dialog and allows
     * back presses and new submits again.
     */
    protected void resetMaking() {
        dismissProgressDialog();
        making = false;
    }

    private void trackActivityItem(MaterialEditActivity parent) {
        MaterialItem materialItem = parent.getMaterialItem();
        if (materialItem != null && !TextUtils.isEmpty(materialItem.bi_id)) {
            trackMaterialMake(materialItem);
        }
    }

    /**
     * The normal, pic and gif categories share the image event; custom and video each have their
     * own. Any other category sends nothing.
     */
    private void trackMaterialMake(MaterialItem materialItem) {
        if (materialItem != null) {
            if ("normal".equals(materialItem.bi_cate_type) || "pic".equals(materialItem.bi_cate_type) || "gif".equals(materialItem.bi_cate_type)) {
                StatFacade.onEventValue("MaterialEditImgMake", materialItem.bi_name);
            } else if ("custom".equals(materialItem.bi_cate_type)) {
                StatFacade.onEventValue("MaterialEditCustomMake", materialItem.bi_name);
            } else if ("video".equals(materialItem.bi_cate_type)) {
                StatFacade.onEventValue("MaterialEditVideoMake", materialItem.bi_name);
            }
        }
    }
}
