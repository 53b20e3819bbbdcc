/*
 * Replaces the settings dialog step by posting a guide-closed event, then closes this transparent
 * activity.
 */
package com.bi.minivideo.main

import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.bdtracker.CameraPermissionGuideClosedEvent
import com.bytedance.bdtracker.Sly

/**
 * 透明引导页：转发权限请求码后关闭
 */
@Route(path = "/CameraGuide/Activity")
class GuideCameraActivity : TransparentGuideActivity(){
    override fun createEnvSettingDialog() {
        // The code is 0 when the launching intent lacks the extra.
        Sly.postMessage(CameraPermissionGuideClosedEvent(intent.getIntExtra("permission_request_code", 0)))
        finish()
    }
}
