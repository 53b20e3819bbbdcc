/*
 * Overlay offering QQ and WX targets for sharing one file. show makes it visible, stores the file
 * and flag, and copies the file's absolute path to the clipboard. onClick then shares that stored
 * file to the chosen target, reports an event and hides the overlay.
 */
package com.duowan.bi.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.duowan.bi.floatwindow.FloatWindowManager;
import com.duowan.bi.utils.EventReporter;
import com.dralavo.commonutil.util.ClipboardUtils;

import java.io.File;

public class FloatWinShareLayout extends LinearLayout implements View.OnClickListener {
    private View qqBtn;
    private View wxBtn;

    public FloatWinShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Semi-opaque black backdrop. The layout also listens to its own clicks, so tapping
        // outside the buttons just hides it.
        setBackgroundColor(0xdf000000);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.float_win_share_layout, this);
        qqBtn = findViewById(R.id.share_btn_qq);
        wxBtn = findViewById(R.id.share_btn_wx);
        qqBtn.setOnClickListener(this);
        wxBtn.setOnClickListener(this);
        setOnClickListener(this);
    }

    private File file;
    private boolean original;
    public void show(File f, boolean original) {
        setVisibility(View.VISIBLE);
        this.file = f;
        this.original = original;
        ClipboardUtils.copyText(getContext(), this.file.getAbsolutePath());

    }

    @Override
    public void onClick(View v) {
        // The target code passed is 2 for the QQ button and 1 for the WX button. Every click,
        // including one on the backdrop, ends with the overlay hidden, and the share relies on the
        // file and flag stored by the last show call.
        if(v == qqBtn){
            FloatWindowManager.shareFile(getContext(), original, 2, file);
            EventReporter.reportEventDefault("KbEmojiClickOtherShareTarget", "QQ");
        }else if(v == wxBtn){
            FloatWindowManager.shareFile(getContext(), original, 1, file);
            EventReporter.reportEventDefault("KbEmojiClickOtherShareTarget", "WX");
        }
        setVisibility(View.GONE);
    }
}
