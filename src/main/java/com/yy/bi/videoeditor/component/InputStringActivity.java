/*
 * Builds its screen in code rather than from a layout: an edit box set up from the InputBean, an
 * optional random-text button and a done button, stacked vertically. The caller opens it with
 * start and a request code, then passes the returned Intent to getContent. Both sides use the same
 * private extra keys, so those keys never leave this class. The predefined texts are read into
 * randomTexts once, in onCreate, and loadRandomText picks from that list.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bi.basesdk.pojo.InputBean;
import com.bi.baseui.dialog.ConfirmDialog;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils;
import com.yy.bi.videoeditor.util.InputFilterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Edits the text of a template's text input: the input's tips as hint, its length limit and
 * character filter, and, when the input names a file of predefined texts (one per line, relative
 * to the template folder), a button that fills in one of them at random (asking first when text
 * was typed). Confirming returns the text; {@link #getContent(Intent)} reads it.
 */
public class InputStringActivity extends AppCompatActivity {
    private static final String EXTRA_BEAN = "input_bean";
    private static final String EXTRA_VALUE = "input_value";
    private static final String EXTRA_BIND_KEY = "bind_key";
    private static final String EXTRA_BIND_NAME = "bind_name";
    private static final String EXTRA_RES_DIR = "res_dir";
    private static final String EXTRA_CONTENT = "input_content";

    private final Random random = new Random();
    private final List<String> randomTexts = new ArrayList<>();
    private EditText editText;

    public static void start(Fragment fragment, InputBean bean, String value, int requestCode,
                             String bindKey, String bindName, String resDir) {
        // A fragment that is no longer attached has no context to build the Intent from, so the
        // call is dropped silently and no result will ever arrive.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), InputStringActivity.class);
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_VALUE, value);
        intent.putExtra(EXTRA_BIND_KEY, bindKey);
        intent.putExtra(EXTRA_BIND_NAME, bindName);
        intent.putExtra(EXTRA_RES_DIR, resDir);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static String getContent(Intent data) {
        // Null when data is null or lacks the extra; leaving by back press finishes with
        // RESULT_CANCELED and no data, so it lands here as null.
        return data == null ? null : data.getStringExtra(EXTRA_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputBean bean = (InputBean) getIntent().getSerializableExtra(EXTRA_BEAN);
        String value = getIntent().getStringExtra(EXTRA_VALUE);
        String resDir = getIntent().getStringExtra(EXTRA_RES_DIR);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at a density of 3.0 that is 48 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        editText = new EditText(this);
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (bean != null) {
            editText.setHint(bean.tips);
            // Any value other than MULTILINE_ON, an unset one included, keeps the box to a single
            // line.
            if (bean.multiline != InputBean.MULTILINE_ON) {
                editText.setSingleLine(true);
            }
            InputFilterUtil.applyInputFilter(editText, bean);
            if (bean.maxLength > 0) {
                // setFilters replaces the whole array, so the filters already installed by
                // applyInputFilter are copied and the length limit is appended after them; with
                // two existing filters the new array holds three, the LengthFilter last. A
                // maxLength of zero or less leaves the length unlimited.
                InputFilter[] old = editText.getFilters();
                InputFilter[] filters = new InputFilter[old.length + 1];
                System.arraycopy(old, 0, filters, 0, old.length);
                filters[old.length] = new InputFilter.LengthFilter(bean.maxLength);
                editText.setFilters(filters);
            }
            if (!TextUtils.isEmpty(bean.randomTextFromFile) && resDir != null) {
                String text = FileUtils.readString(VideoEditOptions.getResAbsolutePath(resDir, bean.randomTextFromFile));
                // A null read leaves the list empty, so no random button is added.
                if (text != null) {
                    // Splitting on \n leaves a trailing \r on CRLF lines; trim removes it with the
                    // other edge whitespace, and blank lines are dropped so they can never be
                    // picked.
                    for (String line : text.split("\n")) {
                        if (!line.trim().isEmpty()) {
                            randomTexts.add(line.trim());
                        }
                    }
                }
            }
        }
        if (value != null) {
            editText.setText(value);
            // Puts the cursor after the prefilled text, so typing continues it.
            editText.setSelection(editText.getText().length());
        }
        if (!randomTexts.isEmpty()) {
            Button randomButton = new Button(this);
            randomButton.setText(R.string.ve_random_text);
            randomButton.setOnClickListener(v -> {
                // With an empty box nothing would be lost, so a text is filled in at once;
                // otherwise a confirm dialog is shown first, and its confirm listener is handed
                // this activity.
                if (editText.getText().length() == 0) {
                    loadRandomText();
                } else {
                    new ConfirmDialog.Builder()
                            .content(getString(R.string.ve_random_text_confirm))
                            .confirmListener(new InputStringConfirmListener(this))
                            .build()
                            .show(getSupportFragmentManager(), "random_text");
                }
            });
            root.addView(randomButton);
        }
        Button done = new Button(this);
        done.setText(R.string.ve_done);
        done.setOnClickListener(v -> {
            // Returns the text as typed, even when it is empty; an empty string is still a result,
            // unlike the null that getContent gives for a cancel.
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_CONTENT, editText.getText().toString()));
            finish();
        });
        root.addView(done);
        setContentView(root);
    }

    /** Fills the edit box with one of the predefined texts, chosen at random. */
    void loadRandomText() {
        // Guards calls made when no texts were loaded, since nextInt(0) would throw.
        if (randomTexts.isEmpty()) {
            return;
        }
        // nextInt(size) gives an index from 0 to size - 1, so with three texts each one comes up
        // about a third of the time, and the same text can be picked twice in a row.
        editText.setText(randomTexts.get(random.nextInt(randomTexts.size())));
        editText.setSelection(editText.getText().length());
    }
}
