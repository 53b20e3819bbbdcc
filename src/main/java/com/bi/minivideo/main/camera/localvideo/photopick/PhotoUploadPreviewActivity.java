/*
 * Previews a list of photo paths that all start selected, and the checkbox drops or re-adds the
 * photo on screen. The remaining selection goes back as result_preview_photos with RESULT_OK when
 * a photo is tapped, back is pressed or the sub-navigation back view is clicked. Page callbacks
 * keep currentPosition and the checkbox in step with the pager.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;

import java.util.ArrayList;

public class PhotoUploadPreviewActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        ImagePagerFragment.PageListener, GalleryImageDetailFragment.DetailListener, View.OnClickListener {

    private ArrayList<String> photoPaths;
    private ArrayList<String> selectedPhotos;
    private ImagePagerFragment pagerFragment;
    private int currentPosition;
    private CheckBox checkBox;

    private View navBackView;

    @Override
    public void onPhotoTap2() {
        createEnvSettingDialog();
    }

    @Override
    public void onLongPress() {
    }

    /**
     * Shared by the tap, back-press and sub-navigation paths, so all three return the same result.
     */
    private void createEnvSettingDialog() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result_preview_photos", selectedPhotos);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPageSelected2(int position, int count, String path) {
        // Listener detached so that syncing the checkbox does not add or remove a path.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedPhotos.contains(photoPaths.get(position)));
        checkBox.setOnCheckedChangeListener(this);
        currentPosition = position;
    }

    @Override
    public void onNearEnd() {
    }

    @Override
    public void onNearStart() {

    }

    @Override
    public void onBackPressed() {
        createEnvSettingDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // currentPosition comes from the last page callback or from the bundle.
        String path = photoPaths.get(currentPosition);
        if (isChecked) {
            selectedPhotos.add(path);
        } else {
            // remove(Object) drops only the first equal path.
            selectedPhotos.remove(path);
        }
    }


    private void initGestureBoostField() {
        pagerFragment = ImagePagerFragment.newInstance(photoPaths, currentPosition);
        pagerFragment.setPageListener(this);
        pagerFragment.setDetailListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.photo_pick_preview_gallery, pagerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_upload_preview);
        Bundle bundle = savedInstanceState;
        // Saved state is used only when it holds the photo list; otherwise the launch extras are
        // read.
        if (savedInstanceState == null || !savedInstanceState.containsKey("params_preview_photos")) {
            bundle = getIntent().getExtras();
        }
        checkBox = (CheckBox) findViewById(R.id.photo_pick_preview_check);

        navBackView = findViewById(R.id.sub_nav_back);
        navBackView.setVisibility(bundle.getBoolean("params_with_back_nav", false) ? View.VISIBLE : View.GONE);
        navBackView.setOnClickListener(this);

        photoPaths = bundle.getStringArrayList("params_preview_photos");
        // Every path starts selected; photoPaths must be non-null and the position in range, or
        // the lines below throw.
        selectedPhotos = new ArrayList<String>(photoPaths);

        currentPosition = bundle.getInt("params_preview_position");
        // Checked before the listener is attached, so no path is added or removed here.
        checkBox.setChecked(selectedPhotos.contains(photoPaths.get(currentPosition)));
        checkBox.setOnCheckedChangeListener(this);

        initGestureBoostField();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sub_nav_back) {
            createEnvSettingDialog();
        } else if (id == R.id.photo_pick_preview_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("result_preview_photos", selectedPhotos);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


}
