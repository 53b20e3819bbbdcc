/*
 * Wraps a TextView so rich-text filtering runs on every text change. A TextWatcher added in the
 * constructor passes each changed Editable to RichTextManager, along with the current max width
 * and tag. The setText variants store the tag before setting the text, so the filter sees the tag
 * that belongs to the text being shown.
 */
package com.yy.mobile.richtext.wrap;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.ImageFilter;

import java.util.regex.Matcher;

public class RichTextWrapper {

    private static final String TAG = "RichTextWrapper";

    private TextView mTextView;

    private Object tag;

    /**
     * Passed to each filterAll call. The default leaves the width unlimited, and a new value
     * applies only from the next text change.
     */
    private int mMaxWidth = Integer.MAX_VALUE;

    public RichTextWrapper(TextView textView) {
        this(textView, true);
    }

    /**
     * Link movement lets clickable spans in the filtered text respond to touches. Pass false to
     * keep the view's current movement method.
     */
    public RichTextWrapper(TextView textView, boolean needMovementMethod) {
        this.mTextView = textView;
        if (needMovementMethod) {
            this.mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        init();
    }

    private void init() {
        this.mTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RichTextManager.getInstance().filterAll(mTextView.getContext(), s,mMaxWidth,tag);
            }
        });
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setMaxWidth(int maxWidth) {
        this.mMaxWidth = maxWidth;
    }

    /**
     * Stores null as the tag, which clears any tag left from an earlier call.
     */
    public void setText(CharSequence text) {
        setText(text,null);
    }

    public void setVisibility(int visibility){
        mTextView.setVisibility(visibility);
    }

    public void setText(CharSequence text, Object tag) {
        this.tag = tag;
        String content = text.toString();
        StringBuilder result = new StringBuilder();
        if(ImageFilter.isImageMessage(content)){
            result.reverse();
            Matcher m = ImageFilter.getImageMatcher(content);
            if(m.find()){
                // Splits at the end of the first image match: text A+B, where A ends at that
                // match, is shown as A, a newline, then B. If B is empty, only A is shown.
                String text2 = content.substring(0, m.end());
                String end = content.substring(m.end(), content.length());
                if(TextUtils.isEmpty(end)){
                    result.append(text2);
                }else{
                    result.append(text2);
                    result.append("\n");
                    result.append(end);
                }
            }
        }else{
            result.append(content);
        }
        mTextView.setText(result.toString());
    }

    public void setText(CharSequence text, Object tag,boolean forbidFilter) {
        this.tag = tag;
        mTextView.setText(text);
    }
}
