/*
 * Text view that, after each layout pass, cuts overflowing text down to its maximum line count and
 * ends it with an ellipsis and a colored expand hint. onLayout calls appendExpandHint, which
 * measures the last allowed line against the available width and replaces the text through
 * setText. The new text causes another layout, where the check runs again. Exceptions thrown
 * during truncation are caught and printed so layout still completes.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ShowMoreTextView extends AppCompatTextView {

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowMoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
       // Forwards unchanged; truncation happens only in onLayout, so text set here shows in full
       // until the next layout.
       super.setText(text, type);
    }

    private void appendExpandHint(){
        // getMaxLines only exists from API 16, so older devices keep the full text.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN){
            int totalLine = getLineCount();
            int maxLine = getMaxLines();
            if(totalLine > maxLine){
                Layout layout = getLayout();
                int lastLine = maxLine - 1;
                int lineStart = layout.getLineStart(lastLine);
                int lineEnd = getLayout().getLineEnd(lastLine);
                String lastLineText = getText().toString().substring(lineStart, lineEnd);
                // A trailing line break is dropped so it is neither measured nor kept before the
                // suffix.
                if(lastLineText.endsWith("\r\n")){
                    lastLineText = lastLineText.substring(0, lastLineText.lastIndexOf("\r\n"));
                } else if(lastLineText.endsWith("\n")){
                    lastLineText = lastLineText.substring(0, lastLineText.lastIndexOf("\n"));
                }
                String showText = getText().toString().substring(0, lineStart);
                Paint paint = getPaint();
                float fixedWidth = paint.measureText("..."+"查看更多");
                // Shortens the last line one char at a time until it plus the suffix fits the text
                // width inside the padding; if none fits, only the earlier lines are kept.
                for(int i = lastLineText.length(); i > 0; i--){
                    float calWidth = paint.measureText(lastLineText.substring(0, i));
                    if(calWidth + fixedWidth <= getWidth() - getTotalPaddingLeft() - getTotalPaddingRight()){
                        showText = getText().toString().substring(0, lineStart+i);
                        break;
                    }
                }
                showText = showText+"..." + "查看更多";
                SpannableString spanText = new SpannableString(showText);
                // Only the expand hint gets the color; the ellipsis keeps the normal text color.
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCA2B")), showText.lastIndexOf("查看更多"), showText.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                setText(spanText);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try {
            appendExpandHint();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
