package com.bi.minivideo.main

import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.bi.minivideo.main.camera.record.RecordActivity

@Route(path = "/guide/activity")
class GuideRecordActivity : TransparentGuideActivity() {
    override fun createEnvSettingDialog() {
        val intent = Intent(this, RecordActivity::class.java)
        intent.putExtra("source_from", "99")
        // replaceExtras runs after putExtra and drops every existing extra, so "source_from"
        // survives only if the incoming intent carries it too.
        intent.replaceExtras(this.intent)
        startActivity(intent)
        finish()
    }
}
