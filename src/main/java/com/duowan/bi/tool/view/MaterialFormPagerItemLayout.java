/*
 * A scrollable page that holds one MaterialFormH5Layout built in code and passes every call
 * through to it: loading a form, clearing it, submitting it, setting the check listener, and
 * forwarding activity and permission results. Set the listener before calling submitForm, because
 * the inner form does nothing on submit without one.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.bi.basesdk.pojo.MaterialFormItem;

import java.util.List;

public class MaterialFormPagerItemLayout extends ScrollView {
    private MaterialFormH5Layout formLayout;

    public MaterialFormPagerItemLayout(Context context) {
        this(context, null);
    }

    public void loadForm(String title, List<MaterialFormItem> items, String json) {
        formLayout.setForm(title, items, json, 0);
    }

    /**
     * Only removes the inner form's child views; loadForm is the way to fill it again.
     */
    public void clearForm() {
        formLayout.removeAllViews();
    }

    /**
     * Runs the inner form's validation and collection; results arrive only through the form-check
     * listener.
     */
    public void submitForm() {
        formLayout.addStandbyTip();
    }

    public void setFormCheckListener(MaterialFormLayout.FormCheckListener formCheckListener) {
        formLayout.setFormCheckListener(formCheckListener);
    }

    /**
     * The hosting screen must call these two methods so that requests the form started get their
     * results.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        formLayout.onActivityResult(requestCode, resultCode, data);
    }

    public void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        formLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public MaterialFormPagerItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialFormPagerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inner form is created with the one-argument constructor, so no XML attributes reach
        // it.
        formLayout = new MaterialFormH5Layout(context);
        // FrameLayout params are used because ScrollView is a FrameLayout and lays out its single
        // child with them.
        formLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(formLayout);
    }

}
