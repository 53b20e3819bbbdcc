package com.bi.minivideo.main

import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.bi.minivideo.main.camera.record.RecordActivity

@Route(path = "/guide/activity")
class GuideRecordActivity : TransparentGuideActivity() {
    override fun createEnvSettingDialog() {
        val intent = Intent(this, RecordActivity::class.java)
        intent.putExtra("source_from", "99")
        // The incoming extras are added over it, so "source_from" stays "99" unless the incoming
        // intent carries its own.
        intent.putExtras(this.intent)
        startActivity(intent)
        finish()
    }
}
