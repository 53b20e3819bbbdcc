/*
 * Minimal activity: initView sets no content and returns false, and getPageId returns 0.
 */
package com.duowan.bi.doutu;

import com.duowan.bi.BaseActivity;

public class FaceDetectResultActivity extends BaseActivity {
    @Override
    public boolean initView() {
        return false;
    }

    @Override
    public int getPageId() {
        return 0;
    }
}
