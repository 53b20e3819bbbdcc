/*
 * Hosts the dubbing editor. start packs a MaterialItem, audio and video paths and a source flag
 * into the launching Intent. initData reads them back, adds a MaterialDubbingEditAdjustFragment
 * built from them to the container and titles the screen with the item's name.
 */
package com.duowan.bi.tool;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.bi.basesdk.pojo.MaterialItem;
import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;

import java.io.Serializable;

public class MaterialDubbingActivity extends BaseActivity {

    private MaterialItem materialItem;

    private String audioPath;

    private String videoPath;

    private int fromFlag;

    public static void start(Context context, MaterialItem mi, String audioPath, String videoPath, int fromFlag) {
        Intent intent = new Intent(context, MaterialDubbingActivity.class);
        intent.putExtra("material_item", mi);
        intent.putExtra("audio_path", audioPath);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("from_flag", fromFlag);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        audioPath = intent.getStringExtra("audio_path");
        videoPath = intent.getStringExtra("video_path");
        // from_flag defaults to 0 when the extra is absent.
        fromFlag = intent.getIntExtra("from_flag", 0);

        // A material_item extra that is not a MaterialItem stops setup before the fragment is
        // added, leaving the container empty.
        if (intent.hasExtra("material_item")) {
            Serializable serializableExtra = intent.getSerializableExtra("material_item");
            if (serializableExtra instanceof MaterialItem) {
                materialItem = (MaterialItem) serializableExtra;
            } else {
                return;
            }
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, MaterialDubbingEditAdjustFragment.newInstance(materialItem, audioPath, videoPath, fromFlag));
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws
        // after the activity's state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
        setTitleText(materialItem.bi_name);
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public boolean initView() {
        // The container the fragment is added into comes from this layout, so the layout must be
        // set before initData runs.
        setContentView(R.layout.material_dubbing_activity);
        return true;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
    }
}
