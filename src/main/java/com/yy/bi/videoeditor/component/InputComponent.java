/*
 * Base for one form entry that collects a single user input, shows its view, and hands the result
 * to a handler chain. The constructor reserves a pair of request codes from a static counter and
 * then calls createView and initEvents. Callers then inject the fragment, media picker, resource
 * directory, handler and callback, and setInputBean binds the entry's data. Subclasses store the
 * user's choice with setSelectData and start processing with runChain, while cancelChain runs the
 * same chain with the cancelled flag set. onActivityResult lets a subclass claim results whose
 * request code is one of its own pair.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.dialog.VeLoadingDialog;

import java.io.Serializable;
import java.util.Map;

/**
 * 一次交互，代表表格中的一项，用来处理用户交互任务
 * 包含一下功能
 * 1.给外部提供显示UI
 * 2.提供任务调度功能（异常处理）
 */
public abstract class InputComponent<T extends Serializable> {
    public String bindKey;
    /**
     * 绑定的临时的key和name
     */
    public String bindName;
    /**
     * First code of the pair; subclasses start their first screen with it and match it in
     * onActivityResult.
     */
    private short requestCode;
    /**
     * Second code of the pair, one above requestCode when assigned, used for a follow-up screen
     * such as a cropper.
     */
    private short pairRequestCode;
    private InputBean inputBean;
    private InputHandler handler;
    private ComponentCallback compCallback;
    private Map<String, Object> extras;
    private Fragment fragment;
    private IMediaPicker mediaPicker;
    private Context appContext;
    private String resDir;
    private VeLoadingDialog loadingDialog;
    /**
     * Position of this entry's InputBean in the form list; fixed at construction.
     */
    private final int index;

    /**
     * 请求码基础值
     */
    private static short REQUEST_CODE_BASE = 501;
    /**
     * 请求码计数器距离short最大值至少保留的间隔
     */
    private static short REQUEST_CODE_SECTION = 1000;

    /**
     * 每个组件分配一对请求码，用于区分各个界面的返回结果
     */
    private static short requestCodeCounter = REQUEST_CODE_BASE;

    /**
     * @param index 当前组件对应的InputBean所在的List下标位置
     */
    InputComponent(@NonNull Context context, @NonNull ViewGroup parent, int index) {
        this.appContext = context.getApplicationContext();
        this.index = index;

        // The counter is static and shared by all components. Before handing out a pair it checks
        // that at least REQUEST_CODE_SECTION codes remain below Short.MAX_VALUE. At 501 the sum
        // 1501 passes and numbering continues; at 31767 the sum 32767 is not below the limit, so
        // numbering starts again at 501.
        requestCodeCounter = (requestCodeCounter + REQUEST_CODE_SECTION) < Short.MAX_VALUE ? requestCodeCounter : REQUEST_CODE_BASE;
        // Takes two consecutive codes, e.g. 501 and 502, and leaves the counter at 503 for the
        // next component.
        requestCode = requestCodeCounter;
        requestCodeCounter++;
        pairRequestCode = requestCodeCounter;
        requestCodeCounter++;

        // createView and initEvents run inside this constructor, before any subclass field
        // initializers execute. They may only set view fields and must not rely on subclass fields
        // that have initializers, and a field they write that also has an initializer would be
        // overwritten afterwards.
        createView(appContext, parent);
        initEvents(appContext);
    }

    public void setBinding(@NonNull String key, @NonNull String name) {
        bindKey = key;
        bindName = name;
    }

    public final Context getAppContext() {
        return appContext;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public IMediaPicker getMediaPicker() {
        return mediaPicker;
    }

    public short getRequestCode() {
        return requestCode;
    }

    public InputBean getInputBean() {
        return inputBean;
    }

    public String getResDir() {
        return resDir;
    }

    public int getIndex() {
        return index;
    }

    public short getPairRequestCode() {
        return pairRequestCode;
    }

    /**
     * 获取当前组件的UI
     */
    public abstract View getView();

    @CallSuper
    public void setFragment(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    public void setMediaPicker(@NonNull IMediaPicker mediaPicker) {
        this.mediaPicker = mediaPicker;
    }

    public void setExtras2(@NonNull Map<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * 创建UI
     */
    abstract void createView(@NonNull Context context, @NonNull ViewGroup parent);

    /**
     * 给UI绑定事件
     */
    abstract void initEvents(@NonNull Context context);

    public void setInputBean(@NonNull InputBean inputBean) {
        this.inputBean = inputBean;

        // Subclasses fill their views from the bean here, including restoring an earlier
        // selectData.
        bindData(inputBean);
    }

    /**
     * 将inputBean的数据绑定到UI上面
     */
    abstract void bindData(@NonNull InputBean inputBean);

    /**
     * 设置资源路径
     */
    public void setResDir(@NonNull String resDir) {
        this.resDir = resDir;
    }

    public void setHandler(@NonNull InputHandler handler) {
        this.handler = handler;
    }

    public void setCallback(@NonNull ComponentCallback callback) {
        this.compCallback = callback;
    }

    /**
     * runChain and cancelChain differ only in the cancelled flag handed to the handler chain.
     * onPreHandle fires first, and the chain runs only when both a handler and a callback are set.
     */
    void runChain() {
        InputHandler handler = this.handler;
        ComponentCallback callback = this.compCallback;

        if (handler != null) {

            if (callback != null) {
                callback.onPreHandle();
            }

            handler.cancelled = false;

            if (callback != null) {
                handler.handle(this, callback);
            }
        }
    }

    /**
     * Pushes the chain through with cancelled set to true; each handler copies the flag to the
     * next one, and the last handler reports it through onFinish.
     */
    public void cancelChain() {
        InputHandler handler = this.handler;
        ComponentCallback callback = this.compCallback;

        if (handler != null) {

            if (callback != null) {
                callback.onPreHandle();
            }

            handler.cancelled = true;

            if (callback != null) {
                handler.handle(this, callback);
            }
        }
    }


    /**
     * Empty hook for subclasses.
     */
    public void onFinish() {
    }

    /**
     * By default no result is claimed; subclasses return true when the code is one of their pair.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * 校验用户的输入是否合法
     **/
    public abstract boolean validate(boolean showError);

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Needs a fragment attached to an activity. The dialog is created once and keeps the title
     * from that first call, so later calls only show it again. Nothing is shown when the fragment
     * or its activity is missing.
     */
    void showLoading(String title, DialogInterface.OnCancelListener listener) {
        FragmentActivity activity = getFragment() == null ? null : getFragment().getActivity();
        if (loadingDialog == null) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            loadingDialog = new VeLoadingDialog();
            loadingDialog.setTitleText(title);
        }
        if (activity != null) {
            loadingDialog.show2(activity, "loading progress");
        }

    }

    /**
     * Hides the dialog instead of releasing it, so showLoading can reuse it. Skipped when the
     * activity is gone or finishing.
     */
    void dismissLoading() {
        Activity activity = getFragment() == null ? null : getFragment().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.getShowsDialog()) {
            loadingDialog.hide();
        }
    }

    /**
     * Stores the choice on the bean so a later bindData with the same bean can restore it. Has no
     * effect before setInputBean.
     */
    protected void setSelectData(T data) {
        if (inputBean != null) {
            inputBean.selectData = data;
        }
    }
}
