/*
 * Hosts the album picker screen. It reads a theme colour and an optional landscape request from
 * the launch options, builds a title bar with an optional cancel button, and on first creation
 * places an AlbumPickFragment in the content container with the same options. Callers open it
 * through start, which uses startActivityForResult. Pressing back or the cancel button finishes
 * with RESULT_OK and no data.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class AlbumPickActivity extends BaseActivity {
    /**
     * The options bundle becomes the intent extras, which onCreate reads and also passes on to the
     * fragment.
     */
    public static void start(Activity activity, int requestCode,  Bundle options) {
        Intent intent = new Intent(activity, AlbumPickActivity.class);
        intent.putExtras(options);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK with no data intent, just as the cancel button does, so the
        // result code alone does not tell a cancel from a pick.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_pick_albums);
        // Saved state takes priority over the launch extras; if both are null, the getInt call
        // below throws.
        Bundle bundle = (savedInstanceState != null ? savedInstanceState : getIntent().getExtras());
        // A colour resource id that defaults to 0 and is handed straight to the title bar.
        int colorId = bundle.getInt("params_theme_color_res_id", 0);

        boolean requestLandscape = bundle.getBoolean("params_request_landscape", false);
        if (requestLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        SimpleTitleBar simpleTitleBar = (SimpleTitleBar) findViewById(R.id.title_photo_pick);

        simpleTitleBar.setTitlte(getString(R.string.str_photos_album_pick_title));
        simpleTitleBar.setBg(colorId);

        Intent xxIntent = getIntent();
        // Read from the intent, not from bundle, so after recreation it still comes from the
        // launch options.
        boolean hideRightBtn = xxIntent.getBooleanExtra("params_hide_title_right", false);
        if (!hideRightBtn) {
            View rightView = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });

            TextView rightButton = (TextView) rightView.findViewById(R.id.tv_right_button);
            rightButton.setText(getString(R.string.str_my_message_cancel));
            simpleTitleBar.setRightView(rightView);

        }

        // After recreation the fragment manager restores the existing fragment itself, and
        // replacing it again would reset it. commitAllowingStateLoss lets the commit proceed even
        // if state has already been saved.
        if (savedInstanceState == null) {
            // Add the album list fragment on first creation only.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_content, AlbumPickFragment.newInstance(getIntent().getExtras()), null)
                    .commitAllowingStateLoss();
        }
    }
}
