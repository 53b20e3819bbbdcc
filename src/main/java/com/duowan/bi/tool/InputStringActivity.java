/*
 * Lets the user edit one form field's text on a screen that is a single EditText, and hands the
 * text back through onActivityResult. A caller uses start, which packs the form item and the
 * current text into the intent. initView rebuilds the screen from those extras, and bindListeners
 * hooks the title bar's done button to finishWithResult. The form item read in initView is kept in
 * a field because finishWithResult needs its id later.
 */
package com.duowan.bi.tool;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.bi.basesdk.pojo.MaterialFormItem;

/**
 * Full-screen text input for one text field of a material form. The text goes back with the
 * form item's id ("ext_input_content", "form_item_id"); the form's length limit holds here too.
 */
public class InputStringActivity extends BaseActivity {

    private static final String EXT_FORM_ITEM = "ext_form_item";
    private static final String EXT_INPUT_CONTENT = "ext_input_content";
    private static final String EXT_FORM_ITEM_ID = "form_item_id";

    private EditText inputEditText;
    private MaterialFormItem formItem;

    /**
     * With a null activity or form item nothing starts, so no result ever arrives for that request
     * code.
     */
    public static void start(Activity activity, MaterialFormItem formItem, String text, int requestCode) {
        if (activity == null || formItem == null) {
            return;
        }
        Intent intent = new Intent(activity, InputStringActivity.class);
        intent.putExtra(EXT_FORM_ITEM, formItem);
        intent.putExtra(EXT_INPUT_CONTENT, text);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean initView() {
        formItem = (MaterialFormItem) getIntent().getSerializableExtra(EXT_FORM_ITEM);
        // Without the form item there is no label, limit or id to work with, so the screen closes
        // at once.
        if (formItem == null) {
            finish();
            return false;
        }
        inputEditText = new EditText(this);
        inputEditText.setGravity(Gravity.TOP | Gravity.START);
        setContentView(inputEditText);
        setTitleText(formItem.label);
        // A length of 0 or less means no limit; e.g. length 20 lets at most 20 characters be typed
        // or pasted.
        if (formItem.length > 0) {
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(formItem.length)});
        }
        if (!TextUtils.isEmpty(formItem.printhit)) {
            inputEditText.setHint(formItem.printhit);
        }
        String text = getIntent().getStringExtra(EXT_INPUT_CONTENT);
        if (!TextUtils.isEmpty(text)) {
            inputEditText.setText(text);
            // Puts the cursor after the preset text so typing appends, e.g. at offset 5 for a
            // five-character text.
            inputEditText.setSelection(inputEditText.getText().length());
        }
        return true;
    }

    @Override
    public void bindListeners() {
        TextView doneView = setRightText("完成");
        // When setRightText gives no view there is no done button, and the screen can only be left
        // with back, which sends no result.
        if (doneView != null) {
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult();
                }
            });
        }
    }

    /**
     * Returns RESULT_OK with the whole text, even when it is empty; formItem is non-null here
     * because initView closes the screen otherwise.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(EXT_INPUT_CONTENT, inputEditText.getText().toString());
        data.putExtra(EXT_FORM_ITEM_ID, formItem.id);
        setResult(RESULT_OK, data);
        finish();
    }
}
