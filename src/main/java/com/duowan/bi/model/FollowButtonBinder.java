/*
 * Styles a follow button from a relationship code. It always makes the view visible first, then
 * picks the background, label and text colour for codes 0 to 3, and hides the view for negative
 * codes. A null view is ignored.
 */
package com.duowan.bi.model;

import android.view.View;
import android.widget.TextView;

import com.duowan.bi.R;

public class FollowButtonBinder {
    public static void bindFollowState(TextView textView, int followType) {
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            if (followType == 0) {
                textView.setBackgroundResource(R.drawable.bi_btn_yellow_bg_selector);
                textView.setText("+关注");
                textView.setTextColor(0xFF262626);
            } else if(followType == 1) {
                textView.setBackgroundResource(R.drawable.bi_btn_white_bg_yellow_bd_selector);
                textView.setText("已关注");
                textView.setTextColor(0xFFFFCC00);
            } else if(followType == 2) {
                textView.setBackgroundResource(R.drawable.bi_btn_yellow_bg_selector);
                textView.setText("关注了我");
                textView.setTextColor(0xFF262626);
            } else if(followType == 3) {
                textView.setBackgroundResource(R.drawable.bi_btn_white_bg_yellow_bd_selector);
                textView.setText("相互关注");
                textView.setTextColor(0xFFFFCC00);
            } else if (followType < 0) {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
