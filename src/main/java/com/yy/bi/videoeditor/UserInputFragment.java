/*
 * Hosts a vertical list of input components built from material input definitions and passes their
 * results to a PathListener. The caller sets the input list, the media picker (through
 * createMediaPicker), the resource path and the material info. Only then should it call init2,
 * after the view exists, because init2 validates those fields and uses the container assigned in
 * onViewCreated. Activity results, touch events, validation and teardown are forwarded to the
 * components in list order. componentListener turns component completion into onInputChanged calls
 * posted to the main thread, and it drives the loading dialog inherited from VEBaseFragment.
 */
package com.yy.bi.videoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bytedance.bdtracker.AxisCenter;
import com.bytedance.bdtracker.InputComponentBuilder;
import com.yy.bi.videoeditor.component.ComponentCallback;
import com.yy.bi.videoeditor.component.DropdownComponent;
import com.yy.bi.videoeditor.component.InputCameraComponent;
import com.yy.bi.videoeditor.component.InputComponent;
import com.yy.bi.videoeditor.component.InputHandler;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;
import com.yy.bi.videoeditor.report.VESrvMgr;

import java.util.List;
import java.util.Map;

import tv.athena.klog.api.KLog;

public class UserInputFragment extends VEBaseFragment {
    private static final String TAG = "UserInputFragment";

    /**
     * The fragment's root view, assigned in onViewCreated. It is null until then, so init2 must
     * not run earlier.
     */
    private LinearLayout container;
    private IMediaPicker mediaPicker;
    private List<InputBean> inputBeanList;
    private String inputResourcePath;
    private String materialId;
    private String materialName;
    /**
     * Null until init2 runs; the public methods that iterate it treat null as having no
     * components.
     */
    private List<InputComponent> components;
    private Map<String, Object> extraParams;

    private PathListener callback;

    public UserInputFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_user_input_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (components != null) {
            for (InputComponent component : components) {
                component.onFinish();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (LinearLayout) view;
    }

    /**
     * Throws VideoEditException before building anything if a required field is unset. The
     * container is cleared after the new components are built, then each component is added with a
     * 10dp top margin (20px at density 2.0). The cast requires every component view's layout
     * params to be MarginLayoutParams.
     */
    public void init2() throws VideoEditException {
        KLog.c(TAG, "init");
        validateInputs();
        //初始化的时候就要加载所有的输入控件
        InputComponentBuilder builder = new InputComponentBuilder(this, container.getContext());
        components = builder.buildComponents(inputBeanList, container, mediaPicker, inputResourcePath, componentListener, extraParams);
        float density = container.getContext().getResources().getDisplayMetrics().density;
        container.removeAllViews();
        for (InputComponent component : components) {
            component.setBinding(materialId, materialName);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) component.getView().getLayoutParams();
            layoutParams.topMargin = (int) (density * 10);
            container.addView(component.getView(), layoutParams);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (components != null) {
            for (InputComponent component : components) {
                // stop at the first component that consumes the result
                if (component.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
    }

    /**
     * Stops at the first component whose validate(check) returns false, so later components are
     * not validated; when no components have been built it returns true.
     */
    public boolean canProceed(boolean check) {
        if (components == null) {
            return true;
        }
        for (InputComponent component : components) {
            if (!component.validate(check)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the fields in a fixed order and reports only the first missing one, tagged (1), (2)
     * or (3) in the user-facing message.
     */
    private void validateInputs() throws VideoEditException {
        if (inputBeanList == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(1)",
                    "inputBeanList is null, You should set it before init().");
        } else if (mediaPicker == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(2)",
                    "mIMediaPicker is null, You should set it before init().");
        } else if (inputResourcePath == null) {
            throw new VideoEditException(getString(R.string.video_ex_input_params_null) + "(3)",
                    "inputResourcePath is null, You should set it before init().");
        }
    }

    /**
     * Any exception from the service lookup is rethrown as VideoEditException. If the lookup
     * returns null instead of throwing, init2 still fails with the (2) error.
     */
    public void createMediaPicker() throws VideoEditException {
        // create media picker
        try {
            mediaPicker = AxisCenter.Companion.getService(IMediaPicker.class);
        } catch (Exception e) {
            throw new VideoEditException(getString(R.string.video_ex_create_media_picker), "Unable to instantiate IMediaPicker : make sure class name exists, is public, and has an empty constructor that is public");
        }
    }

    public void setExtraParams(@NonNull Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public void setMaterialInfo(@NonNull String materialId, @NonNull String materialName) {
        KLog.c(TAG, "setMaterialInfo materialId:%s, materialName:%s", new Object[]{materialId, materialName});
        this.materialId = materialId;
        this.materialName = materialName;
    }

    public void setInputBeanList(@NonNull List<InputBean> inputBeanList) {
        this.inputBeanList = inputBeanList;
    }

    public void setInputResourcePath(String inputResourcePath) {
        this.inputResourcePath = inputResourcePath;
    }

    public void setCallback(PathListener callback) {
        this.callback = callback;
    }

    /**
     * @return 将TouchEvent分发给子View处理
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (components == null) {
            return false;
        }
        for (InputComponent component : components) {
            if (component.onTouchEvent(event)) {//如果有一个组件消耗了事件，则返回消耗事件
                return true;
            }
        }
        return false;
    }

    /**
     * One listener is shared by all components built in init2. cancelled is reset at the start of
     * each handling run and set when the loading dialog is hidden; isCanceled reports it, and also
     * returns true once the fragment is detached.
     */
    private ComponentCallback componentListener = new ComponentCallback() {

        boolean cancelled;

        @Override
        public void onFinish(InputComponent component, InputHandler handler, boolean completed) {
            KLog.c(TAG, component + " Handle Success!");
            // An incomplete dropdown finish cancels the chain of every non-dropdown component and
            // forwards the selected item's videoPath. It returns without hiding the loading
            // dialog.
            if (component instanceof DropdownComponent && !completed) {
                //如果下拉列表选中了最后一个元素，那么取消其他组件
                for (InputComponent feedComponent : components) {
                    if (!(feedComponent instanceof DropdownComponent)) {
                        feedComponent.cancelChain();
                    }
                }
                DropdownComponent dropdown = (DropdownComponent) component;
                sendPath(dropdown.getSelected().videoPath);
                return;
            } else if (component instanceof InputCameraComponent && !completed) {
                //已拍摄视频
                for (InputComponent feedComponent : components) {
                    if (!(feedComponent instanceof InputCameraComponent)) {
                        feedComponent.cancelChain();
                    }
                }
                //拿到拍摄的第一个视频
                String path = null;
                for (InputBean inputBean : inputBeanList) {
                    if (inputBean.type.equals("camera")) {
                        if (inputBean.multiCameraInfo != null && !inputBean.multiCameraInfo.isEmpty()) {
                            path = inputBean.multiCameraInfo.get(0).output_path;
                        }
                        break;
                    }
                }
                if (path != null) {
                    sendPath(path);
                    return;
                }
            }
            // Reached for completed finishes and for the camera case that found no path; a
            // completed finish sends no path from here.
            hideLoading();
            if (!completed) {
                sendPath(null);
            }
        }

        @Override
        public void onPreHandle() {
            KLog.c(TAG, "onPreHandle");
            cancelled = false;
            if (callback != null) {
                // The callback is checked again inside the posted task because it can be replaced
                // or cleared before the main thread runs it.
                getHandler().post(() -> {
                    if (callback != null) {
                        callback.onRequestPause();
                    }
                });
            }
            // Hiding the dialog marks the current run as cancelled, and components see this
            // through isCanceled.
            showLoading((dialog) -> {
                cancelled = true;
            });
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "OnHandleListener onCancel()");
        }

        @Override
        public void onError(InputComponent component, VideoEditException e) {
            // Everything runs on the main thread. The stats and report events are sent first, then
            // the loading dialog is closed and a retry dialog is shown. That dialog's positive
            // button calls cancelChain on the failing component, and its negative button only
            // closes the dialog.
            getHandler().post(() -> {
                VESrvMgr.getInstance().getStatSrv().onEvent("MaterialLocalVideoInputComponentFail", e.toString());
                VESrvMgr.getInstance().getReportEventSrv().onReportEvent("\u7d20\u6750\u672c\u5730\u5316\u89c6\u9891\u5236\u4f5cUI\u8f93\u5165\u5668\u64cd\u4f5c"
                        , VESrvMgr.getInstance().getMaterialName(), e.toString());
                hideLoading();
                showRetryDialog(e.getUiTips(), (dialog, which) -> component.cancelChain());
                KLog.a(TAG, component + " Handle Failed!", e);
            });
        }

        // Posts to the main thread and passes the path to onInputChanged unchanged, including
        // null.
        void sendPath(String path) {
            if (callback != null) {
                getHandler().post(() -> {
                    if (callback != null) {
                        callback.onInputChanged(path);
                    }
                });
            }
        }

        @Override
        public boolean isCanceled() {
            return isDetached() || cancelled;
        }
    };

    /**
     * Does nothing when the fragment has no activity; exceptions from building or showing the
     * dialog are printed and swallowed.
     */
    public void showRetryDialog(String uiTip, DialogInterface.OnClickListener listener) {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(uiTip);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.video_ex_retry, listener);
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the resource counts of all multi-image components; for example, components holding 3
     * and 2 images give 5. Returns 0 before init2.
     */
    public int countMultiImages() {
        int size = 0;
        if (components != null) {
            for (InputComponent component : components) {
                if (component instanceof InputMultiImageComponent) {
                    size += ((InputMultiImageComponent) component).getUriResources().size();
                }
            }
        }
        return size;
    }

    /**
     * Does the same summation for multi-video components, using their resource lists.
     */
    public int countMultiVideos() {
        int size = 0;
        if (components != null) {
            for (InputComponent component : components) {
                if (component instanceof InputMultiVideoComponent) {
                    size += ((InputMultiVideoComponent) component).getResourceList().size();
                }
            }
        }
        return size;
    }
}
