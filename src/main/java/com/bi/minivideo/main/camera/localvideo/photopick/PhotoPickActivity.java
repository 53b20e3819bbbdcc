/*
 * Hosts a PhotoPickFragment built from the launch extras, beneath a title bar whose left button
 * asks that fragment to open the album picker and whose optional right text finishes with
 * RESULT_OK. onCreate takes the photo file path and orientation flags from saved state or, on
 * first launch, from the intent extras, and onSaveInstanceState writes the path and landscape flag
 * back. Successful activity results and back presses are passed on to the fragment.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLog;

public class PhotoPickActivity extends BaseActivity {

    private boolean requestLandscape;
    private String photoFilePath;
    PhotoPickFragment pickFragment;
    private View overlayView;
    private boolean previewCover;

    /**
     * show() runs before setContentView so the AlertDialog has already installed its own layout,
     * which the custom layout then replaces; an empty title or content leaves the layout's own
     * text, and isCancel controls both back-key and outside-touch dismissal.
     */
    public void showTipDialog(String title, String strContent, boolean isCancel) {

        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(isCancel);
        Window win = dialog.getWindow();
        win.setContentView(R.layout.layout_known_dialog_big_tip);

        TextView textTitle = (TextView) win.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);
        }
        TextView textView = (TextView) win.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(strContent)) {
            textView.setText(strContent);
        }

        TextView iKnown = (TextView) win.findViewById(R.id.btn_ok);
        iKnown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    public void checkCameraMicPermissions(boolean isCheck) {
        // No effect while overlayView is null; true shows the overlay and false removes it from
        // layout.
        if (overlayView != null) {
            if (isCheck) {
                overlayView.setVisibility(View.VISIBLE);
            } else {
                overlayView.setVisibility(View.GONE);
            }
        }
    }


    public String createEnvSettingDialog() {
        // Returns the path read from the bundle in onCreate, which may be null.
        return photoFilePath;
    }

    public void handleTakenPhoto(String imagePath, boolean isFront) {
    }

    public void initGestureBoostField() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.info("PhotoPickActivity", "onActivityResult : requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only successful results reach the fragment; any other result is dropped, and super is
        // not called.
        if (resultCode == Activity.RESULT_OK) {
            pickFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not finish the activity by
        // itself.
        pickFragment.hideLoadingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent extras; previewCover is not saved, so after a
        // restore it reads false.
        Bundle bundle = savedInstanceState;
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        }

        if (bundle != null) {
            photoFilePath = bundle.getString("mobilelive_take_photo_file_path");
            requestLandscape = bundle.getBoolean("params_request_landscape", false);
            if (requestLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            previewCover = bundle.getBoolean("params_preview_cover", false);
        }
        setContentView(R.layout.layout_photo_pick_albums);

        SimpleTitleBar title = (SimpleTitleBar) findViewById(R.id.title_photo_pick);
        title.setTitlte(this.getString(R.string.str_photos_pick_title));
        // Theme colour and right-button visibility always come from the intent, not from saved
        // state; 0 is passed when no colour is given.
        title.setBg(getIntent().getIntExtra("params_theme_color_res_id", 0));
        View backView = LayoutInflater.from(this).inflate(R.layout.layout_simple_title_left_gallery, null);
        title.setLeftView(backView);
        title.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickFragment.openAlbumPicker();
            }
        });

        boolean hideROpt = getIntent().getBooleanExtra("params_hide_title_right", false);
        if (!hideROpt) {
            View rightView = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right-hand text finishes with RESULT_OK and no data.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            final TextView titleRightText = (TextView) rightView.findViewById(R.id.tv_right_button);
            titleRightText.setText(getString(R.string.str_my_message_cancel));
            title.setRightView(rightView);
        }
        // A new fragment is built from the intent extras on every onCreate, including after a
        // restore, and replaces whatever sits in web_content; commitAllowingStateLoss lets the
        // commit go ahead even if state has already been saved.
        pickFragment = PhotoPickFragment.newInstance(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_content, pickFragment, null)
                .commitAllowingStateLoss();
        if (previewCover) {
            onWindowReady();
        }
    }

    private void onWindowReady() {

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mobilelive_take_photo_file_path", photoFilePath);
        outState.putBoolean("params_request_landscape", requestLandscape);
    }
}
