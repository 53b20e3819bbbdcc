/*
 * Header row with a keyword input and a "make" button. After each edit the button is enabled only
 * when the text is non-empty. A click disables the button for one second, then hands the button
 * and the input to the registered listener. startLoading replaces the button image with a looping
 * animation, and resetMakeButton stops that animation and restores the static image; detaching
 * from the window also resets it.
 */
package com.duowan.bi.biz.comment.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.duowan.bi.R;

public class OneKeyMakingHeaderView extends LinearLayout {

    /**
     * Gets the EditText itself, so the caller reads or edits the text.
     */
    public interface OnMakeClickListener {
        void onMakeClick(View view, EditText editText);
    }

    private EditText inputView;
    private ImageView makeButton;
    private OnMakeClickListener makeClickListener;
    private View divider;

    private AnimationDrawable animDrawable;

    public OneKeyMakingHeaderView(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Surrounding spaces are removed, so "  cat " gives "cat" and an input of only spaces gives an
     * empty string.
     */
    public CharSequence getKeyword() {
        return inputView.getText().toString().trim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running animation and puts back the static image, so nothing keeps animating
        // after the view leaves the window.
        resetMakeButton();
    }

    public void setEditTextBackground(int resId) {
        inputView.setBackgroundResource(resId);
    }

    public void setEditTextBackgroundColor(int color) {
        inputView.setBackgroundColor(color);
    }

    public void setHeaderDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setOnMakeBtnClickListener(OnMakeClickListener listener) {
        this.makeClickListener = listener;
    }

    /**
     * The child views must be looked up before the listeners are attached, because both listeners
     * use makeButton and inputView.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.doutu_onekey_make_header, this);
        makeButton = (ImageView) findViewById(R.id.btn_make);
        divider = findViewById(R.id.onekey_header_divider);
        inputView = (EditText) findViewById(R.id.onekey_input_et);
        inputView.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only truly empty text disables the button; text made only of spaces,
                        // such as "  ", enables it.
                        if(TextUtils.isEmpty(s.toString())){
                            makeButton.setEnabled(false);
                        }else{
                            makeButton.setEnabled(true);
                        }
                    }
                }
        );
        makeButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is re-enabled after 1000 ms whatever the input holds at that
                        // point, so a quick double click reaches the listener only once.
                        makeButton.setEnabled(false);
                        makeButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                makeButton.setEnabled(true);
                            }
                        }, 1000L);
                        if (makeClickListener != null) {
                            makeClickListener.onMakeClick(makeButton, inputView);
                        }
                    }
                }
        );
    }

    public OneKeyMakingHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OneKeyMakingHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void startLoading() {
        // The first call, or the first after a reset, loads the animation resource and keeps its
        // AnimationDrawable; later calls reuse the kept drawable.
        if (animDrawable == null) {
            makeButton.setImageResource(R.drawable.btn_onekey_make_anim);
            animDrawable = (AnimationDrawable) makeButton.getDrawable();
        } else {
            makeButton.setImageDrawable(animDrawable);
        }
        animDrawable.start();
        // Not one-shot, so the frames loop until resetMakeButton stops them.
        animDrawable.setOneShot(false);
    }

    public void resetMakeButton() {
        if(animDrawable != null) {
            animDrawable.stop();
            // Cleared so the next startLoading loads the animation resource again.
            animDrawable = null;
        }
        makeButton.setImageResource(R.drawable.btn_onekey_make_selector);
    }
}
