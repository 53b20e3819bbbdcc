/*
 * Inflates the rating-prompt layout into itself and exposes its close and comment buttons and a
 * description text. setDescriptionText fills the text, and the two setters attach the button
 * listeners.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;

public class MaterialCommentLayout extends RelativeLayout {
    public View closeButton;
    public TextView commentButton;

    protected TextView descriptionView;

    public MaterialCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.bi_material_comment_layout, this);
        descriptionView = findViewById(R.id.description);
        closeButton = findViewById(R.id.btn_close_dialog);
        commentButton = findViewById(R.id.btn_material_comment);
    }

    public void setDescriptionText() {
        // The HTML yields three font runs: grey, then red ending in a line break, then grey again.
        // The red phrase sits in the middle and the last grey phrase starts a new line.
        descriptionView.setText(Html.fromHtml("<font color=" + "'#999999'" + ">去应用商店发表</font>" + "<font color=" + "'#ff3333'" + ">5星好评<br/></font>" + "<font color=" + "'#999999'" + ">立即解锁</font>"));
    }

    public void setCloseBtnClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setCommentBtnClickListener(OnClickListener listener) {
        commentButton.setOnClickListener(listener);
    }
}
