/*
 * Shows the fixed business-cooperation layout under its title, reported as page id 4.
 */
package com.duowan.bi;

public class BusinessCooperationActivity extends BaseActivity {
    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public boolean initView() {
        setContentView(R.layout.business_cooperation_activity);
        setTitleText("商务合作");
        return true;
    }
}
