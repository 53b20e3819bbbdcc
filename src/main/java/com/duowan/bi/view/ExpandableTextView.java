/*
 * Keeps one TextView and a single expanded flag in the wrapper layout. The fold state lives only
 * in the TextView's max lines, which switch between COLLAPSED_LINES and unlimited. The TextView
 * itself is the click target, so a tap anywhere on the text toggles it.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows at most COLLAPSED_LINES lines, ended with "…", and opens to its full length
 * when tapped (a second tap folds it again). setContent puts new text in and folds it. It is a
 * layout holding the text, so popups can be anchored to it.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 5;

    private final TextView contentView;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setMaxLines(COLLAPSED_LINES);
        contentView.setOnClickListener(this);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Always folds, so new text never opens in the expanded state left over from the previous
     * text.
     */
    public void setContent(Context context, String content) {
        expanded = false;
        contentView.setMaxLines(COLLAPSED_LINES);
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the line limit. The end ellipsis shows only while the limit is
        // cutting the text.
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
