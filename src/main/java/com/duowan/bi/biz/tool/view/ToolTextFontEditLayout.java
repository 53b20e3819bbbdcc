/*
 * Text entry panel with two modes: a tips mode that shows a preview of the text, and an edit mode
 * that shows an EditText. Tapping the preview switches to edit mode and opens the keyboard. When
 * the keyboard hides, the panel returns to tips mode and shows the text and background colour
 * pickers again. Every text change is mirrored into the preview and toggles the clear buttons and
 * the OK button. Callers read the text and colours through getters and can listen for colour and
 * visibility changes.
 */
package com.duowan.bi.biz.tool.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.bi.R;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.view.ColorPickerView;
import com.dralavo.commonutil.util.KeyboardUtils;
import com.dralavo.commonutil.util.SoftKeyboardListener;

@SuppressWarnings("Deprecation")
public class ToolTextFontEditLayout extends LinearLayout implements View.OnClickListener, TextWatcher {
    private Activity activity;
    private EditText editText;
    private ViewGroup editLayout;
    private ViewGroup tipsLayout;
    private View clearTipsView;
    private View clearEditView;
    private TextView okButton;
    private TextView previewText;
    private ColorPickerView textColorPicker;
    private ColorPickerView bgColorPicker;
    private View textColorPickerLayout;
    private View bgColorPickerLayout;
    private VisibilityListener visibilityListener;
    private SoftKeyboardListener keyboardListener;
    private static final int[] defaultTextColors = {0xFFFFFFFF, 0xFF000000, 0xFFFF4948, 0xFFFF7D3E, 0xFFFFDD46, 0xFF3FDE82, 0xFF4FE7F2, 0xFF6CB0FF, 0xFFBD8CFF};
    private static final int[] defaultBgColors = {0x00000000, 0xFFFFFFFF, 0xFF000000, 0xFFFF4948, 0xFFFF7D3E, 0xFFFFDD46, 0xFF3FDE82, 0xFF4FE7F2, 0xFF6CB0FF, 0xFFBD8CFF};

    public ToolTextFontEditLayout(Context context) {
        super(context);
        initView(context);
    }

    public ToolTextFontEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ToolTextFontEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // All three constructors run this method. The activity resolved here is used for the
        // keyboard listener and for showing and hiding the keyboard.
        activity = AppUtils.getActivity(context);
        inflate(context, R.layout.tool_font_edit_layout, this);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        tipsLayout = findViewById(R.id.tips_layout);
        editLayout = findViewById(R.id.edit_layout);
        okButton = findViewById(R.id.btn_ok);
        previewText = findViewById(R.id.text_view);
        clearTipsView = findViewById(R.id.view_clear_tips);
        clearEditView = findViewById(R.id.view_clear_edit);
        editText = findViewById(R.id.edit_text);
        textColorPickerLayout = findViewById(R.id.text_color_picker_layout);
        bgColorPickerLayout = findViewById(R.id.bg_color_picker_layout);
        // This layout is the first watcher on the EditText; watchers passed to addTextWatcher are
        // added after it.
        editText.addTextChangedListener(this);
        previewText.setOnClickListener(this);
        clearTipsView.setOnClickListener(this);
        clearEditView.setOnClickListener(this);
        okButton.setOnClickListener(this);

        textColorPicker = findViewById(R.id.text_color_picker_view);
        textColorPicker.setColorList(defaultTextColors);
        // Both pickers use the same one-row, five-column layout, although they hold different
        // numbers of colours.
        textColorPicker.setRowColumn(1, 5);
        bgColorPicker = findViewById(R.id.bg_color_picker_view);
        bgColorPicker.setColorList(defaultBgColors);
        bgColorPicker.setRowColumn(1, 5);

        // A visible keyboard hides both colour pickers. A hidden keyboard restores them and
        // switches from edit mode back to tips mode, which is the only path back to tips mode in
        // this class.
        keyboardListener = new SoftKeyboardListener(activity) {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                if (visible) {
                    // 弹起键盘，隐藏字体色和背景色选择器
                    textColorPickerLayout.setVisibility(GONE);
                    bgColorPickerLayout.setVisibility(GONE);
                } else {
                    textColorPickerLayout.setVisibility(VISIBLE);
                    bgColorPickerLayout.setVisibility(VISIBLE);
                    editLayout.setVisibility(GONE);
                    tipsLayout.setVisibility(VISIBLE);
                }
            }
        };
        // The listener is registered only here, once per construction, and onDetachedFromWindow
        // unregisters it.
        KeyboardUtils.registerKeyboardListener(this, keyboardListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KeyboardUtils.unregisterKeyboardListener(this, keyboardListener);
    }

    public boolean isTextVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides both clear buttons and disables OK; any non-empty text shows them and
        // enables OK.
        clearTipsView.setVisibility(s.toString().length() > 0 ? VISIBLE : GONE);
        clearEditView.setVisibility(s.toString().length() > 0 ? VISIBLE : GONE);
        okButton.setEnabled(s.toString().length() > 0);
        previewText.setText(s.toString());
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public int getTextBgColor() {
        return bgColorPicker.getSelectedColor();
    }

    public int getTextColor() {
        return textColorPicker.getSelectedColor();
    }

    @Deprecated
    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    @Override
    public void onClick(View v) {
        // Calling setText("") on the EditText also triggers afterTextChanged, which applies the
        // same empty state; the explicit lines here set the same values directly.
        if (v == clearTipsView || v == clearEditView) {
            previewText.setText("");
            editText.setText("");
            okButton.setEnabled(false);
            clearTipsView.setVisibility(GONE);
            clearEditView.setVisibility(GONE);
        } else if (v == previewText) {
            editLayout.setVisibility(VISIBLE);
            tipsLayout.setVisibility(GONE);
            // The cursor is moved to the end and focus requested before the keyboard is shown, so
            // typing continues after the existing text.
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
            KeyboardUtils.showKeyboard(activity, editText);
        } else if (v == okButton) {
            // OK only hides the keyboard; the keyboard listener then switches back to tips mode
            // and shows the pickers.
            KeyboardUtils.hideKeyboard(activity, editText);
        }
    }

    public void setOnTextBgColorChangeListener(ColorPickerView.OnColorSelectedListener listener) {
        bgColorPicker.setOnColorSelectedListener(listener);
    }

    public void setOnTextColorChangeListener(ColorPickerView.OnColorSelectedListener listener) {
        textColorPicker.setOnColorSelectedListener(listener);
    }

    public void setOnVisibilityChangedListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes that reach this view from an ancestor are ignored; only changes to
        // this view itself reach the listener.
        if (changedView == this  && visibilityListener != null) {
            visibilityListener.onVisibilityChange(visibility);
        }
    }

    public void setText(String text) {
        // Setting the EditText fires afterTextChanged, which also updates the preview and the
        // button states.
        editText.setText(text);
        previewText.setText(text);
    }

    public void setTextBgColor(int color) {
        bgColorPicker.setSelectedColor(color);
    }

    public void setTextColor(int color) {
        textColorPicker.setSelectedColor(color);
    }

    @Deprecated
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void show(boolean showKeyboard) {
        setVisibility(VISIBLE);
        if (showKeyboard) {
            // Opening the keyboard reuses the preview-tap path, so show(true) also switches to
            // edit mode.
            onClick(previewText);
        }
    }

    public void hide() {
        setVisibility(GONE);
        // The keyboard is hidden through getContext here, while onClick uses the resolved
        // activity.
        KeyboardUtils.hideKeyboard(getContext(), editText);
    }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
