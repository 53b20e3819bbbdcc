/*
 * Controls a shortcut on the recording screen made of an entry button, its close button and a
 * label, which always share one visibility. setRootView binds the views and wires their clicks, so
 * it must run before refreshVisibility or onRecordStart touch them. refreshVisibility decides
 * whether to show the shortcut from the recorded break points, a recording flag, a stored close
 * preference and a remote config switch. It reports an exposure event when the shortcut goes from
 * hidden to shown. Clicks act only when the hosting activity is a RecordActivity, and closing
 * stores a preference that keeps later refreshes from showing it again.
 */
package com.bytedance.bdtracker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.pref.CommonPref;

import tv.athena.config.manager.AppConfig;
import tv.athena.klog.api.KLog;

public class MaterialEntryComponent extends BaseComponent {
    private ImageView materialEntryBtn;
    private ImageView closeMaterialEntryBtn;
    private TextView materialEntryText;

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        materialEntryBtn = (ImageView) rootView.findViewById(R.id.material_entry_btn);
        materialEntryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEntryClicked();
            }
        });
        closeMaterialEntryBtn = (ImageView) rootView.findViewById(R.id.close_material_entry_btn);
        closeMaterialEntryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        materialEntryText = (TextView) rootView.findViewById(R.id.material_entry_text);
        // Sets the initial state as soon as the views exist.
        refreshVisibility();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public void onRecordStart() {
        // Re-evaluated when recording starts; once at least one break point is recorded, this
        // hides the shortcut.
        refreshVisibility();
    }

    public void hideEntry() {
        setEntryVisible(false);
    }

    public void onCloseClicked() {
        if (activity instanceof RecordActivity) {
            HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "14101", "0031");
            // Persisting the close makes refreshVisibility return early on every later check, so
            // the shortcut is not shown again.
            CommonPref.instance().putBoolean("CloseMaterialEntry", true);
            hideEntry();
        }
    }

    public void onEntryClicked() {
        if (activity instanceof RecordActivity) {
            HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "14101", "0030");
            jumpMaterialPage();
        }
    }

    private void jumpMaterialPage() {
        KLog.i("MaterialEntryComponent", "jumpMaterialPage");
    }

    public void refreshVisibility() {
        // Recorded segments take priority, so the shortcut is hidden whatever the later checks
        // would say.
        if (recordModel.mBreakPoints > 0) {
            hideEntry();
            return;
        }

        // The early returns below leave the current visibility untouched; they never hide an entry
        // that is already shown.
        if (VideoRecordConstants.enableRecord) {
            return;
        }

        if (CommonPref.instance().getBoolean("CloseMaterialEntry", false)) {
            return;
        }

        // 配置开关
        boolean enableEntry = AppConfig.INSTANCE.getBoolean("record_material_entry", false);
        if (!enableEntry) {
            return;
        }

        // 显示
        if (materialEntryBtn.getVisibility() != View.VISIBLE) {
            HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "14101", "0029");
        }
        setEntryVisible(true);
    }

    private void setEntryVisible(boolean visible) {
        // INVISIBLE keeps the views' layout space, so surrounding views do not shift when the
        // shortcut toggles.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        materialEntryBtn.setVisibility(visibility);
        closeMaterialEntryBtn.setVisibility(visibility);
        materialEntryText.setVisibility(visibility);
    }

    @Override
    public String getTag() {
        return "MaterialEntryComponent";
    }
}
