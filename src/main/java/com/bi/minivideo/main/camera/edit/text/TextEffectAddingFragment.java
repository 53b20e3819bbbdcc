/*
 * An editing screen for a text sticker: the user types into an EditText, picks a color swatch and
 * one of four styles, and each choice is written into a shared TextStickerData while the live
 * views are restyled to match. When the soft keyboard hides while the fragment is visible,
 * saveTextSticker draws the snapshot view into a bitmap, writes it on an IO thread through
 * PngSaveFunction, and hands either the data or null to the listener before asking to be hidden.
 * colorStyle indexes colorPalette and the color radio group by position, and textStyle indexes the
 * style group by position, so those orders must stay in step with TextStickerData. onViewCreated
 * creates the keyboard helper that onResume and onPause start and stop.
 */
package com.bi.minivideo.main.camera.edit.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseui.common.KeyboardHeightHelper;
import com.bi.baseui.utils.CustomToast;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.EffectAddingBaseFragment;
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.widget.edittext.LengthLimitFilter;
import com.dralavo.commonutil.util.DensityUtil2;


import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;

import tv.athena.klog.api.KLog;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class TextEffectAddingFragment extends EffectAddingBaseFragment {

    private static final String TAG = "TextEffectAdd";
    /*用户书写区*/
    private EditText editText;
    private CheckBox bgCheckBox;
    /*背景 用于生成bitmap*/
    private View snapshotView;
    private ViewGroup toolsContainer;
    private TextView strokeTextView;

    private RadioGroup colorGroup;
    private RadioGroup styleGroup;
    /**
     * Same colors in the same order as TextStickerData.COLOR_DICTS. Swatch i is tagged i and
     * stickerData.colorStyle indexes this array, so an index out of its range throws in
     * applyTextStyle.
     */
    private final int[] colorPalette = {
            Color.WHITE,
            Color.parseColor("#FFD01F"),
            Color.parseColor("#31CB6A"),
            Color.parseColor("#4AACFF"),
            Color.parseColor("#DF424D"),
            Color.BLACK
    };

    //键盘相关
    private KeyboardHeightHelper keyboardHeightHelper;
    /**
     * Every listener reads and writes this one object; handleData may replace it with a caller's
     * instance, which is then edited in place.
     */
    private TextStickerData stickerData = new TextStickerData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_text_effect_adding, container, false);
        editText = root.findViewById(R.id.sticker_text);
        setCursorDrawable(editText);
        bgCheckBox = root.findViewById(R.id.bgStyle);
        // endEditing only hides the keyboard; the save happens afterwards in onKeyboardHidden when
        // the helper reports that the keyboard has gone.
        root.setOnClickListener(v -> endEditing());
        /*工具区*/
        toolsContainer = root.findViewById(R.id.container_text_tools);
        strokeTextView = root.findViewById(R.id.stroke_sticker_text);
        // Done, Search, or an Enter key-down ends editing and consumes the event. Shift+Enter
        // returns false, so that key is left to the EditText.
        editText.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE ||
                    i == EditorInfo.IME_ACTION_SEARCH ||
                    (keyEvent != null &&
                            keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                            keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (keyEvent != null && keyEvent.isShiftPressed()) {
                    return false;
                }
                endEditing();
                return true;
            }
            return false;
        });
        editText.setTextIsSelectable(false);
        // This replaces any filters set in the layout, capping input with LengthLimitFilter at 50
        // and passing it a callback that shows a toast.
        editText.setFilters(new InputFilter[]{
                new LengthLimitFilter(50, () -> CustomToast.showResource(R.string.edit_text_reach_limit))
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The stroke overlay mirrors the text so it lines up with the EditText when the
                // accent style shows it, and stickerData.text stays current on every keystroke.
                strokeTextView.setText(editText.getText());
                stickerData.text = editText.getText().toString();

                // Only the modern style depends on the text width, because its gradient is sized
                // from the view's measured width, so only that style is restyled while typing.
                if (stickerData.textStyle == TextStickerData.TEXT_STYLE_MODERN) {
                    styleTextView(editText, colorPalette[stickerData.colorStyle],
                            stickerData.textStyle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The pixel text size is copied so that applyPaint draws at the same size as the editor.
        stickerData.textSize = editText.getTextSize();
        // Width cap is the screen width in dp minus 2 × 15 dp, converted back to pixels; for
        // example, a 360 dp screen gives 330 dp. The height cap is a third of the screen height.
        editText.setMaxWidth(DensityUtil2.dpToPx(DensityUtil2.pxToDp(DensityUtil2.getScreenWidth()) -
                2 * 15));
        editText.setMaxHeight(DensityUtil2.getScreenHeight() / 3);
        // The overlay gets the same limits so that its text wraps at the same points as the
        // EditText.
        strokeTextView.setMaxWidth(editText.getMaxWidth());
        strokeTextView.setMaxHeight(editText.getMaxHeight());
        snapshotView = root.findViewById(R.id.snapshot_text);
        // setupViews must run before syncViewsWithSticker, because the sync selects swatches by
        // child index and those swatches are created in setupViews.
        setupViews(root);
        ensureStickerData();
        syncViewsWithSticker();

        return root;
    }

    /**
     * Creates default data only when there is none, taking the background flag from the checkbox's
     * current state rather than a fixed default.
     */
    private void ensureStickerData() {
        if (stickerData == null) {
            stickerData = new TextStickerData();
            stickerData.text = "";
            stickerData.colorStyle = TextStickerData.TEXT_STYLE_CLASSIC;
            stickerData.textStyle = TextStickerData.TEXT_STYLE_CLASSIC;
            stickerData.checkBg = bgCheckBox.isChecked();
        }
    }

    /**
     * Pushes the sticker's state into the views and then raises the keyboard; showKeyboard does
     * nothing while the fragment is not visible.
     */
    private void restoreEditorState() {
        syncViewsWithSticker();
        showKeyboard();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible restores the editor; hiding it only logs.
        if (isVisible()) {
            restoreEditorState();
        }

        KLog.debug(TAG, "onHiddenChanged %s %s", hidden, isVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper is created in onViewCreated, so it exists by the time of resume and pause,
        // and it only reports keyboard changes between start and stop.
        keyboardHeightHelper.stop();
        KLog.debug(TAG, "TextEffectAddingFragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardHeightHelper.start();
        KLog.debug(TAG, "TextEffectAddingFragment onResume");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both callbacks animate toolsContainer's translationY over 100 ms so the tools follow the
        // keyboard.
        keyboardHeightHelper = new KeyboardHeightHelper(getActivity());
        keyboardHeightHelper.setKeyboardListener(new KeyboardHeightHelper.KeyboardListener() {


            @Override
            public void onKeyboardHidden(float heightDp) {
                // The visibility check stops a hidden fragment from saving. When visible, the
                // keyboard closing is what triggers the save and then the keyboard hide.
                if (isVisible()) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, heightDp);
                    valueAnimator.setDuration(100);
                    valueAnimator.addUpdateListener(animation -> {
                        float value = (float) animation.getAnimatedValue();
                        //同步滑动
                        toolsContainer.setTranslationY(-value);
                    });
                    valueAnimator.start();
                    saveTextSticker();
                    endEditing();
                }
            }

            @Override
            public void onKeyboardShown(float heightDp) {
                // Moves the tools up frame by frame, from 0 to the reported height, over 100 ms.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, heightDp);
                valueAnimator.setDuration(100);
                valueAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    //同步滑动
                    toolsContainer.setTranslationY(-value);
                });
                valueAnimator.start();
            }
        });
        // A fragment's first display does not go through onHiddenChanged, so the editor state and
        // the keyboard are restored here.
        restoreEditorState();
    }

    private void setupViews(View root) {
        // Like a tap on the root, the save button only hides the keyboard, and saving follows from
        // the keyboard callback.
        root.findViewById(R.id.saveText).setOnClickListener(v -> endEditing());
        final Context context = getContext();
        colorGroup = root.findViewById(R.id.colorGroup);
        // One RadioButton per palette color, added in palette order, so child index, tag and
        // colorStyle all agree. The swatch background replaces the radio circle, and there is a 10
        // dp gap to the right.
        for (int i = 0; i < colorPalette.length; ++i) {
            int color = colorPalette[i];
            RadioButton button = new RadioButton(context);
            button.setTag(i);
            button.setButtonDrawable(android.R.color.transparent);
            button.setBackground(createColorSwatch(color));
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, DensityUtil2.dpToPx(10), 0);
            button.setLayoutParams(lp);
            colorGroup.addView(button);
        }

        // A color change keeps the current style and stores the tapped swatch's index.
        // Programmatic setChecked calls from syncViewsWithSticker and handleData also run this
        // listener.
        colorGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            RadioButton radioButton = radioGroup.findViewById(id);
            final int styleTag = (int) radioButton.getTag();
            applyTextStyle(editText, styleTag, stickerData.textStyle);
        });

        styleGroup = root.findViewById(R.id.styleGroup);
        // Classic is checked before the listener is attached, so this default does not call
        // applyTextStyle.
        styleGroup.check(R.id.styleClassic);

        // Each radio id maps to a style code while the current color is kept. syncViewsWithSticker
        // checks by child position, so the layout must list the buttons in the order of the code
        // values.
        styleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.styleClassic) {
                applyTextStyle(editText, stickerData.colorStyle, TextStickerData.TEXT_STYLE_CLASSIC);
            } else if (checkedId == R.id.colorModern) {
                applyTextStyle(editText, stickerData.colorStyle, TextStickerData.TEXT_STYLE_MODERN);
            } else if (checkedId == R.id.colorNeon) {
                applyTextStyle(editText, stickerData.colorStyle, TextStickerData.TEXT_STYLE_NEON);
            } else if (checkedId == R.id.colorAccent) {
                applyTextStyle(editText, stickerData.colorStyle, TextStickerData.TEXT_STYLE_ACCENT);
            }
        });
        // After 100 ms the four style labels are drawn as previews of their own styles. By then
        // they have usually been measured, so the modern label's gradient, which uses
        // getMeasuredWidth, has a nonzero width.
        root.postDelayed((Runnable) () -> {
            styleTextView(root.findViewById(R.id.colorAccent),
                    Color.parseColor("#DF424D"),
                    TextStickerData.TEXT_STYLE_ACCENT);
            styleTextView(root.findViewById(R.id.styleClassic),
                    Color.WHITE,
                    TextStickerData.TEXT_STYLE_CLASSIC);
            ((TextView) root.findViewById(R.id.styleClassic)).setTextColor(Color.WHITE);

            styleTextView(root.findViewById(R.id.colorModern),
                    Color.WHITE,
                    TextStickerData.TEXT_STYLE_MODERN);
            styleTextView(root.findViewById(R.id.colorNeon),
                    Color.parseColor("#DF424D"),
                    TextStickerData.TEXT_STYLE_NEON);
        }, 100);

        ((CheckBox) root.findViewById(R.id.bgStyle)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Toggling the background re-applies the current color and style, so the classic
            // background is filled or cleared at once.
            applyTextStyle(editText, stickerData.colorStyle, stickerData.textStyle);
        });
    }

    /**
     * Uses reflection on TextView's private fields to swap the cursor drawable for
     * cursor_lanvibex. Below API 28 the editor holds a two-element drawable array, and from 28 on
     * it holds a single drawable. Any failure, such as a missing field or a denied access, is
     * caught and logged, leaving the default cursor.
     */
    public static void setCursorDrawable(final EditText editText) {
        // The manufacturer name is compared ignoring case, and on those devices the method returns
        // without any change.
        if ("MeiZu".equalsIgnoreCase(Build.MANUFACTURER)) {
            KLog.info(TAG, "Fuck Meizu Skip!");
            return;
        }
        try {
            int drawableRes = R.drawable.cursor_lanvibex;
            Field clazz = TextView.class.getDeclaredField("mCursorDrawableRes");
            clazz.setAccessible(true);
            clazz.set(editText, drawableRes);

            clazz = TextView.class.getDeclaredField("mEditor");
            clazz.setAccessible(true);
            Object cursor = clazz.get(editText);

            Class<?> clazzEditor = cursor.getClass();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                clazz = clazzEditor.getDeclaredField("mDrawableForCursor");
                clazz.setAccessible(true);
                Drawable drawable = editText.getContext().getResources().getDrawable(drawableRes);
                Drawable secondDrawable = editText.getContext().getResources().getDrawable(drawableRes);
                clazz.set(cursor, new Drawable[]{drawable, secondDrawable});
            } else {
                clazz = clazzEditor.getDeclaredField("mCursorDrawable");
                clazz.setAccessible(true);
                Drawable drawable = editText.getContext().getResources().getDrawable(drawableRes, null);
                clazz.set(cursor, drawable);
            }
            KLog.info(TAG, "setCursorDrawable Success!");
        } catch (Throwable e) {
            KLog.error(TAG, "setCursorDrawable Error!", e);
        }
    }

    /**
     * 应用TextStyle 到TextView上
     *
     * @param textView    目标
     * @param textColor   颜色序号
     * @param selectStyle 使用样式
     */
    private void applyTextStyle(TextView textView, int textColor,
                                int selectStyle) {
        // Both indices are stored before restyling so that listeners fired during the restyle read
        // the new values. For example, (editText, 4, MODERN) stores 4 and 1, hides the color
        // group, then styles with colorPalette[4]. textColor must be a valid palette index.
        stickerData.colorStyle = textColor;
        stickerData.textStyle = selectStyle;
        applyTextStyleVisibility(selectStyle);
        styleTextView(textView, colorPalette[textColor], selectStyle);
    }

    /**
     * 应用特效显隐
     *
     * @param selectStyle
     */
    private void applyTextStyleVisibility(int selectStyle) {
        // Accent and neon hide the background option and show the colors; modern hides both;
        // classic shows both. Any other code changes neither.
        switch (selectStyle) {
            case TextStickerData.TEXT_STYLE_ACCENT:
                hideBgOption();
                showColorGroup();
                break;
            case TextStickerData.TEXT_STYLE_NEON:
                hideBgOption();
                showColorGroup();
                break;
            case TextStickerData.TEXT_STYLE_MODERN:
                hideBgOption();
                hideColorGroup();
                break;
            case TextStickerData.TEXT_STYLE_CLASSIC:
                showBgOption();
                showColorGroup();
                break;
        }
    }

    //显示背景选项
    private void showBgOption() {
        bgCheckBox.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) colorGroup.getLayoutParams();
        // With the checkbox visible, the swatches start 50 dp in; hideBgOption moves them to 4 dp
        // to fill the freed space.
        lp.setMarginStart(DensityUtil2.dpToPx(50));
        colorGroup.setLayoutParams(lp);
    }

    //隐藏背景选项
    private void hideBgOption() {
        // Unchecking fires the checkbox listener when the box was checked, which re-enters
        // applyTextStyle with the values already stored. Because saveTextSticker reads the
        // checkbox, only a classic sticker can be saved with checkBg true.
        bgCheckBox.setChecked(false);
        bgCheckBox.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) colorGroup.getLayoutParams();
        lp.setMarginStart(DensityUtil2.dpToPx(4));
        colorGroup.setLayoutParams(lp);
    }

    //显示颜色选项
    private void showColorGroup() {
        colorGroup.setVisibility(View.VISIBLE);
    }

    private void hideColorGroup() {
        // INVISIBLE rather than GONE keeps the group's space, so the rest of the tool row does not
        // shift.
        colorGroup.setVisibility(View.INVISIBLE);
    }

    //显示键盘布局
    private void showKeyboard() {

        // Raising the keyboard for a hidden fragment is skipped, so restoreEditorState can be
        // called in any state.
        if (!isVisible()) {
            KLog.debug(TAG, " showKeyboard isHidden skip?? false");
            return;
        }
        // On API 19 and later the layout extends under the status and navigation bars in sticky
        // immersive mode.
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager)
                editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        KLog.debug(TAG, " showKeyboard");
    }

    /**
     * The checkbox is set first so the classic background uses the sticker's flag. Checking the
     * radio buttons fires their listeners, and applyTextStyle then applies both values again.
     * setText also triggers the TextWatcher, which writes the same text back, and the cursor is
     * placed at the end.
     */
    private void syncViewsWithSticker() {
        bgCheckBox.setChecked(stickerData.checkBg);
        ((RadioButton) colorGroup.getChildAt(stickerData.colorStyle)).setChecked(true);
        ((RadioButton) styleGroup.getChildAt(stickerData.textStyle)).setChecked(true);
        applyTextStyle(editText, stickerData.colorStyle, stickerData.textStyle);
        editText.setText(stickerData.text);
        editText.setSelection(stickerData.text.length());
    }

    /**
     * The checked state stacks the selection mark over the swatch. It is added before the empty
     * state set, because StateListDrawable uses the first matching entry and the empty set matches
     * every state.
     */
    private Drawable createColorSwatch(int color) {
        StateListDrawable sld = new StateListDrawable();

        Drawable normal = createPaletteDrawable(color);
        Drawable selected = getSelectedIcon(color == Color.WHITE);

        LayerDrawable ll = new LayerDrawable(new Drawable[]{normal, selected});

        sld.addState(new int[]{android.R.attr.state_checked}, ll);
        sld.addState(new int[]{}, normal);
        return sld;
    }

    /**
     * A white swatch gets ic_selected_black, and every other color gets ic_selected_white.
     */
    private Drawable getSelectedIcon(boolean white) {
        int[] resIds = {R.drawable.ic_selected_black, R.drawable.ic_selected_white};
        int index = white ? 0 : 1;
        Drawable drawable = getActivity().getResources().getDrawable(resIds[index]);
        return drawable;
    }

    private Drawable createPaletteDrawable(int color) {
        // mutate() gives each swatch its own drawable state, so recoloring one copy of
        // palette_color_other leaves the others unchanged. The layer with id bg_color must be a
        // GradientDrawable, or the cast throws.
        LayerDrawable mutate = (LayerDrawable) getActivity().getResources().getDrawable(R.drawable.palette_color_other).mutate();
        GradientDrawable drawable = (GradientDrawable) mutate.findDrawableByLayerId(R.id.bg_color);
        drawable.setColor(color);
        return mutate;
    }

    private void endEditing() {
        // Any error while hiding the keyboard is only logged.
        try {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Throwable e) {
            KLog.error(TAG, "endEditing ", e);
        }
    }

    /**
     * A TextStickerData starts editing of an existing sticker. If the views do not exist yet, the
     * method returns and onCreateView syncs them later; otherwise checking the color also
     * restyles, through the color listener. Null starts a new sticker with defaults and the
     * background on. Data of any other type is ignored.
     */
    @Override
    public void handleData(Object data) {
        if (data instanceof TextStickerData) {
            stickerData = (TextStickerData) data;
            RadioGroup localColorGroup = colorGroup;
            if (null == localColorGroup) {
                return;
            }
            ((RadioButton) localColorGroup.getChildAt(stickerData.colorStyle)).setChecked(true);
        } else if (data == null) {
            stickerData = new TextStickerData();
            stickerData.text = "";
            stickerData.colorStyle = TextStickerData.TEXT_STYLE_CLASSIC;
            stickerData.textStyle = TextStickerData.TEXT_STYLE_CLASSIC;
            stickerData.checkBg = true;

        }
    }

    /*保存贴贴*/
    private void saveTextSticker() {

        // The save goes ahead only when there is sticker data, the typed text is non-empty and the
        // sticker path is non-empty. Every path ends with the listener receiving the data or null
        // and then onFragmentHidden.
        editText.clearFocus();
        String path = getStickerPath();
        TextStickerData sticker = stickerData;
        Listener l = listener;
        /*保存*/
        if (sticker != null && !editText.getText().toString().isEmpty()
                && !TextUtils.isEmpty(path)) {
            // The file name uses the current milliseconds, so a path "/s" at millisecond 123 gives
            // "/s/text_123.png".
            final String pngPath = String.format(Locale.US, "%s/text_%d.png",
                    path, System.currentTimeMillis());
            // The bitmap is drawn on the calling thread before the write is scheduled;
            // PngSaveFunction recycles it once it has been written.
            Bitmap bitmap = notifyShown();
            // The file field and the text are set before the write finishes, so the file exists
            // only once the success callback runs.
            sticker.bitmap = new File(pngPath);
            sticker.text = editText.getText().toString();
            sticker.checkBg = bgCheckBox.isChecked();
            // Only the PNG write runs on the IO scheduler; both callbacks run on the main thread.
            // The success callback passes the stickerData field as it stands when the callback
            // runs.
            Observable.just(bitmap)
                    .subscribeOn(Schedulers.io())
                    .map(new PngSaveFunction(pngPath))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> {
                        if (l != null) {
                            l.onFragmentData(this, stickerData);
                            l.onFragmentHidden(this);
                        }
                        KLog.info(TAG, "save emoji Success?");
                    }, throwable -> {
                        CustomToast.showResource(R.string.failed_to_add_emoji);
                        KLog.error(TAG, "save emoji failed,", throwable);
                        if (l != null) {
                            l.onFragmentData(this, null);
                            l.onFragmentHidden(this);
                        }
                    });
        } else {
            KLog.info(TAG, "Text empty? ");
            if (l != null) {
                l.onFragmentData(this, null);
                l.onFragmentHidden(this);
            }
        }
        KLog.info(TAG, "isFinishing Add %s", isVisible());


    }

    /**
     * 画笔调整
     *
     * @param textView
     * @param textColor
     * @param selectStyle
     */
    private void styleTextView(TextView textView, int textColor, int selectStyle) {
        // Every call first clears what any style could have set: a transparent background, the
        // stroke overlay hidden, no shader or shadow, fill style and zero stroke width. This way a
        // style switch starts from a plain view.
        final Drawable drawable = textView.getBackground();
        textView.setTextColor(textColor);
        setDrawableColor(drawable, Color.TRANSPARENT);
        strokeTextView.setVisibility(View.INVISIBLE);
        textView.getPaint().setShader(null);
        textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        textView.getPaint().clearShadowLayer();
        textView.getPaint().setStyle(Paint.Style.FILL);
        textView.getPaint().setStrokeWidth(0);
        switch (selectStyle) {
            case TextStickerData.TEXT_STYLE_ACCENT:
                // Accent shows the mirrored stroke overlay and draws the EditText's own glyphs as
                // a 1 dp outline in the chosen color.
                strokeTextView.setVisibility(View.VISIBLE);
                Typeface newTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                textView.setTypeface(newTypeface);
                textView.getPaint().setStyle(Paint.Style.STROKE);
                textView.getPaint().setColor(textColor);
                textView.getPaint().setStrokeWidth(DensityUtil2.dpToPx(1));
                break;
            case TextStickerData.TEXT_STYLE_NEON:
                newTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                textView.setTypeface(newTypeface);
                // Neon uses white text with a 4 dp glow at zero offset in the chosen color.
                textView.setTextColor(Color.WHITE);
                textView.setShadowLayer(DensityUtil2.dpToPx(4), 0, 0, textColor);
                break;
            case TextStickerData.TEXT_STYLE_MODERN:
                textView.setTextColor(Color.WHITE);
                newTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                textView.setTypeface(newTypeface);
                // The gradient colors and stops match TextStickerData's modern case. It spans the
                // view's last measured width, so an unmeasured view gets a zero-width gradient.
                LinearGradient shader = new LinearGradient(0, 0, textView.getMeasuredWidth(), 0,
                        new int[]{Color.parseColor("#FF2E00"),
                                Color.parseColor("#F1FF55"),
                                Color.parseColor("#3EFF68"),
                                Color.parseColor("#007DFF")},
                        new float[]{0, .25f, 0.5f, 1}, Shader.TileMode.CLAMP);

                textView.getPaint().setShader(shader);
                break;
            case TextStickerData.TEXT_STYLE_CLASSIC:
                // The background is filled only while the checkbox is checked. A white fill gets
                // black text, and any other color gets white text.
                if (bgCheckBox.isChecked()) {
                    setDrawableColor(drawable, textColor);
                    if (textColor == Color.WHITE) {
                        textView.setTextColor(Color.BLACK);
                    } else {
                        textView.setTextColor(Color.WHITE);
                    }
                }
                newTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                textView.setTypeface(newTypeface);
                textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                break;
        }
        // Changes made directly on the Paint do not redraw the view, so an invalidate is posted.
        textView.postInvalidate();
    }

    /**
     * Only GradientDrawable backgrounds are recolored; any other background, including null, is
     * logged and left as it is.
     */
    private void setDrawableColor(Drawable drawable, int textColor) {
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(textColor);
        } else {
            KLog.info(TAG, "Drawable:" + drawable);
        }
    }

    /**
     * 获取背景图
     */
    public Bitmap notifyShown() {
        // The cursor is hidden and composing text is cleared so that neither the cursor nor the
        // input method's composing underline ends up in the image. The cursor is turned back on
        // after drawing.
        editText.setCursorVisible(false);
        editText.clearComposingText();
        strokeTextView.clearComposingText();
        // The ARGB_8888 bitmap is sized to the EditText, not to snapshotView, so anything of
        // snapshotView beyond that size is cut off. A zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(editText.getWidth(), editText.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        snapshotView.draw(canvas);

        editText.setCursorVisible(true);
        return bitmap;
    }
}
