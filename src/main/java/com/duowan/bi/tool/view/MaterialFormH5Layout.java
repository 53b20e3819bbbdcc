/*
 * A MaterialFormLayout that adds no submit button of its own, so submission is started from
 * outside through addStandbyTip. That method needs a form-check listener and its consent. It then
 * checks each form view against its item type, collects the value and runs a whole-form check
 * before handing formValues and imageValues to the listener. The first invalid item stops the run
 * and is reported through onItemInvalid.
 */
package com.duowan.bi.tool.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.bi.basesdk.pojo.MaterialFormItem;
import com.duowan.bi.R;

import java.util.Calendar;
import java.util.Date;

public class MaterialFormH5Layout extends MaterialFormLayout {
    public MaterialFormH5Layout(Context context) {
        this(context, null);
    }

    @Override
    protected void addSubmitButton(String title) {}

    protected void addStandbyTip() {
        // Without a listener nothing could receive the result, so no checks or collection are done
        // at all.
        if (formCheckListener == null) {
            return;
        }
        if (!formCheckListener.isFormValid()) {
            return;
        }
        // Items are checked in view order, and values are collected only after their own item
        // passes.
        for (View view : formViews) {
            MaterialFormItem item = (MaterialFormItem) view.getTag(R.id.material_form_item);
            // Views without an item tag are not form fields and are skipped.
            if (item == null) continue;
            if (!isItemValid(view, item)) {
                formCheckListener.onItemInvalid(item);
                return;
            }
            collectItemValue(view, item);
        }
        // Only if the combined values pass this last check is onFormValid called.
        if (!validateFormValues(formValues, imageValues)) return;
        formCheckListener.onFormValid(formValues, imageValues);
    }

    /**
     * Type rules: img needs a non-empty String tag; select and input need non-empty text no longer
     * than item.length when that is above 0; date needs a Date tag; day, time and datetime need a
     * Calendar tag. Any other type passes. Example: length 10 with 11 typed characters fails.
     */
    protected boolean isItemValid(View view, MaterialFormItem item) {
        String title = !TextUtils.isEmpty(item.label) ? item.label : "";
        if ("img".equals(item.type)) {
            if (TextUtils.isEmpty((String) view.getTag())) {
                return false;
            }
        } else if ("select".equals(item.type) || "input".equals(item.type)) {
            // Select and input fields are read as EditText views here.
            final String userInput = ((EditText) view).getText().toString();
            if (TextUtils.isEmpty(userInput)) {
                return false;
            } else if (item.length > 0 && userInput.length() > item.length) {
                return false;
            }
        } else if ("date".equals(item.type)) {
            if (!(view.getTag() instanceof Date)) {
                return false;
            }
        } else if (("day".equals(item.type) || "time".equals(item.type) || "datetime".equals(item.type))) {
            if (!(view.getTag() instanceof Calendar)) {
                return false;
            }
        }
        return true;
    }

    public MaterialFormH5Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialFormH5Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
