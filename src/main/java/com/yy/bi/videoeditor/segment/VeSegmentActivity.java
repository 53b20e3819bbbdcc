/*
 * Adds a VeSegmentFragment, built from the three path extras, only on a first create.
 * onSegmentSaved and onSegmentClosed are the only two ways the screen finishes with a result. Back
 * presses are offered to the fragment before the screen closes.
 */
package com.yy.bi.videoeditor.segment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Hosts the segment (cut-out) editor. The intent carries the source image, and the paths the cut
 * out pixels and the mask are written to (the extras VeSegmentFragment takes as arguments). The
 * result is RESULT_OK with "result_path" (the cut-out image) once saved, RESULT_CANCELED when
 * closed without saving.
 */
public class VeSegmentActivity extends AppCompatActivity {

    private static final String FRAGMENT_TAG = "ve_segment_fragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second editor on top.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String source = intent.getStringExtra("args_source_image_path");
            String segment = intent.getStringExtra("args_segment_path");
            String mask = intent.getStringExtra("args_mask_path");
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, VeSegmentFragment.newInstance(source, segment, mask), FRAGMENT_TAG)
                    .commit();
        }
    }

    public void onSegmentSaved(String segmentPath) {
        Intent data = new Intent();
        data.putExtra("result_path", segmentPath);
        setResult(RESULT_OK, data);
        finish();
    }

    public void onSegmentClosed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // When the fragment's handleBackPress returns false, the press is swallowed and the screen
        // stays open. When it returns true, or no such fragment is found, the screen closes as
        // cancelled.
        if (fragment instanceof VeSegmentFragment && !((VeSegmentFragment) fragment).handleBackPress()) {
            return;
        }
        onSegmentClosed();
    }
}
