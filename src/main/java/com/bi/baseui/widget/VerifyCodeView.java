/*
 * Lays out a row of single-character EditText boxes for entering a verification code, sized from
 * XML attributes. Every box sends its text changes, key events and focus changes to this view.
 * Typing moves focus to the first empty box, and the delete key clears the last filled box. After
 * each change the joined text goes to the TextChangeListener, and once every box is filled it also
 * goes to the CodeFinishListener. Every loop casts getChildAt to EditText, so the children must be
 * only these boxes.
 */
package com.bi.baseui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.baseui.R;
import com.bi.baseui.utils.TypefaceCache;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;

/**
 * 验证码输入框
 */
public class VerifyCodeView extends LinearLayout implements TextWatcher, View.OnKeyListener, View.OnFocusChangeListener {

    private int etNumber, etWidth, etTextBg, cursorDrawable;
    private int etTextColor;
    private Context context;
    private float etTextSize;
    private long lastDeleteTime = 0;
    private VCInputType inputType;
    private CodeFinishListener codeFinishListener;
    private TextChangeListener textChangedListener;
    private String fontPath;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The attributes are read before addEditTexts because each box is built from them; the
        // boxes take these values only when they are built here.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.vericationCodeView);
        etNumber = ta.getInteger(R.styleable.vericationCodeView_vcv_et_number, 4);
        int inputTypeInt = ta.getInt(R.styleable.vericationCodeView_vcv_et_inputType, VCInputType.NUMBER.ordinal());
        // The attribute is used as an enum ordinal, so it must be 0 to 3 in VCInputType's declared
        // order; the default is NUMBER.
        inputType = VCInputType.values()[inputTypeInt];
        etWidth = ta.getDimensionPixelSize(R.styleable.vericationCodeView_vcv_et_width, 120);
        etTextColor = ta.getColor(R.styleable.vericationCodeView_vcv_et_text_color, Color.BLACK);
        // The size is read in pixels and applied with COMPLEX_UNIT_PX in initEditText, so it is
        // not scaled a second time.
        etTextSize = ta.getDimensionPixelSize(R.styleable.vericationCodeView_vcv_et_text_size, 16);
        etTextBg = ta.getResourceId(R.styleable.vericationCodeView_vcv_et_bg, 0);
        cursorDrawable = ta.getResourceId(R.styleable.vericationCodeView_vcv_et_cursor, 0);
        fontPath = ta.getString(R.styleable.vericationCodeView_vcv_font_path);
        ta.recycle();

        addEditTexts();
    }

    private void initEditText(EditText et, int id) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(etWidth, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 14;
        layoutParams.topMargin = 14;
        layoutParams.leftMargin = 14;
        layoutParams.rightMargin = 14;
        // Weight 1 makes all boxes share the row's width equally; the 14-unit margins are raw
        // pixels.
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER;
        et.setLayoutParams(layoutParams);
        et.setGravity(Gravity.CENTER);
        et.setId(id);
        et.setCursorVisible(true);
        et.setMaxEms(1);
        et.setTextColor(etTextColor);
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, etTextSize);
        et.setMaxLines(1);
        // The length filter limits each box to one character, which getInputText and
        // deleteLastCode depend on.
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilter.LengthFilter(1);
        et.setFilters(inputFilters);
        switch (inputType) {
            case NUMBER:
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TEXT:
                et.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case TEXTPASSWORD:
                et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case NUMBERPASSWORD:
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            default:
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        et.setPadding(0, 0, 0, 0);
        et.setOnKeyListener(this);
        // With saving off, the framework does not restore box contents after the view is
        // recreated.
        et.setSaveEnabled(false);
        et.setBackgroundResource(etTextBg);
        if (!TextUtils.isEmpty(fontPath)) {
            et.setTypeface(TypefaceCache.instance.loadTypeface(fontPath));
        }
        // Sets TextView's private cursor drawable field by reflection. If the field cannot be
        // reached, the exception is logged and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(et, cursorDrawable);
        } catch (Exception e) {
            MLog.info("VerifyCodeView", Log.getStackTraceString(e));
        }
        // Every box registers this view for text, focus and key callbacks, so all boxes report to
        // the same handlers.
        et.addTextChangedListener(this);
        et.setOnFocusChangeListener(this);
        et.setOnKeyListener(this);
    }

    /**
     * 设置焦点到第一个空的 edittext 上
     */
    private void focusEmptyInput() {
        // Scans left to right. Filled boxes before the first empty one hide their cursor, and the
        // first empty box takes focus and the keyboard. When all boxes are filled, this call
        // focuses none and hides every cursor.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText edittext = (EditText) getChildAt(i);
            if (edittext.getText().length() < 1) {
                edittext.setCursorVisible(true);
                edittext.requestFocus();
                ImeUtil.showIME(getContext(), edittext, 100);
                break;
            } else {
                edittext.setCursorVisible(false);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private void addEditTexts() {
        for (int i = 0; i < etNumber; i++) {
            final EditText et = new EditText(context);
            // Each box's id is its index, from 0 to etNumber-1.
            initEditText(et, i);
            addView(et);
            if (i == 0) {
                et.setFocusable(true);
            }
        }
    }

    private void notifyInputChanged() {
        // With four boxes holding 1, 2, 3 and 4, the change listener gets "1234"; because that
        // length equals etNumber, the finish listener gets it too.
        String input = getInputText();
        if (textChangedListener != null) {
            textChangedListener.onInputChanged(input);
        }
        if (input.length() == etNumber && codeFinishListener != null) {
            codeFinishListener.onCodeFinished(input);
        }
    }

    private String getInputText() {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < etNumber; i++) {
            EditText et = (EditText) getChildAt(i);
            Editable text = et.getText();
            // Collection stops at the first empty box, so boxes holding 1, nothing, 3 give "1";
            // only the filled boxes before the first gap count.
            if (text.length() != 0)
                strBuilder.append(text);
            else
                break;
        }
        return strBuilder.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Changes that leave a box empty are ignored, so clearing a box does not move focus; onKey
        // reports deletions itself.
        if (s.length() != 0) {
            focusEmptyInput();
            notifyInputChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            focusEmptyInput();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press deletes once. Returning false lets the box
        // process the key as well.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            deleteLastCode();
            notifyInputChanged();
        }
        return false;
    }

    private void deleteLastCode() {
        long time = System.currentTimeMillis();
        int childCount = etNumber - 1;
        // Scans from the last box back to the last filled one. With boxes 1, 2, empty, empty, it
        // clears the second box and moves focus there.
        for (int i = childCount; i >= 0; i--) {
            EditText edittext = (EditText) getChildAt(i);
            if (edittext.getText().length() >= 1) {
                // Within 100 ms of the last deletion, a press finds the box but clears nothing.
                if (time - lastDeleteTime > 100) {
                    edittext.setText("");
                    edittext.setCursorVisible(true);
                    edittext.requestFocus();
                    lastDeleteTime = time;
                }
                break;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Applies the enabled state to each box.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.setEnabled(enabled);
        }
    }

    public CodeFinishListener getOnCodeFinishListener() {
        return codeFinishListener;
    }

    public void setOnCodeFinishListener(CodeFinishListener onCodeFinishListener) {
        this.codeFinishListener = onCodeFinishListener;
    }

    public void setTextChangedListener(TextChangeListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public void setVerifyCode(String text) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText edittext = (EditText) getChildAt(i);
            String cString = "";
            // Character i goes to box i, and boxes beyond the text's length are cleared. Each
            // non-empty setText triggers afterTextChanged, so the listeners are notified as each
            // box fills, and a code of etNumber characters reaches the finish listener.
            if (text.length() > i) {
                cString = cString + text.charAt(i);
            }
            edittext.setText(cString);
        }
    }

    public interface CodeFinishListener {
        void onCodeFinished(String code);
    }

    public interface TextChangeListener {
        void onInputChanged(String content);
    }

    public int getmCursorDrawable() {
        return cursorDrawable;
    }

    public void setmCursorDrawable(int cursorDrawable) {
        this.cursorDrawable = cursorDrawable;
    }

    public VCInputType getmEtInputType() {
        return inputType;
    }

    public void setmEtInputType(VCInputType inputType) {
        this.inputType = inputType;
    }

    public int getmEtNumber() {
        return etNumber;
    }

    public void setmEtNumber(int etNumber) {
        this.etNumber = etNumber;
    }

    public int getmEtTextBg() {
        return etTextBg;
    }

    public void setmEtTextBg(int etTextBg) {
        this.etTextBg = etTextBg;
    }

    public int getmEtTextColor() {
        return etTextColor;
    }

    public void setmEtTextColor(int etTextColor) {
        this.etTextColor = etTextColor;
    }

    public float getmEtTextSize() {
        return etTextSize;
    }

    public void setmEtTextSize(float etTextSize) {
        this.etTextSize = etTextSize;
    }

    public int getmEtWidth() {
        return etWidth;
    }

    public void setmEtWidth(int etWidth) {
        this.etWidth = etWidth;
    }

    /**
     * The order matters, because the XML input type attribute selects a constant by its ordinal.
     */
    public enum VCInputType {
        NUMBER,
        NUMBERPASSWORD,
        TEXT,
        TEXTPASSWORD
    }

}
