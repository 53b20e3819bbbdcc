/*
 * Caps an editable field at a display-character limit and enables the button only while the
 * trimmed text is non-empty.
 */
package com.bi.minivideo.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.bi.utils.FileStorageUtils;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.util.StringUtils;

class MaxLengthTextWatcher implements TextWatcher {

    int maxLength;
    Button button;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString().trim();
        // Length is counted in display characters by a helper, not by String.length.
        int len = FileStorageUtils.countDisplayChars(content);
        if (len > maxLength) {
            // The toast shows on every over-limit change before the text is shortened below.
            SingleToastUtil.showToast("最多输入" + maxLength + "个字符");
        }
        if (!StringUtils.isEmpty(content)) {
            if (len > maxLength) {
                String sub = FileStorageUtils.truncateByDisplayLength(content, maxLength);
                // The contents are replaced with the truncated trimmed text, which drops
                // surrounding spaces and fires this watcher again.
                s.clear();
                s.append(sub);
            }

            button.setEnabled(true);
        } else {
            // Whitespace-only input is wiped, so the field never keeps only spaces.
            s.clear();
            button.setEnabled(false);
        }
    }
}
