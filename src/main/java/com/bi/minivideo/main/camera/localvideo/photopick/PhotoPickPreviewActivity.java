/*
 * Pages through photos in an ImagePagerFragment with a checkbox that selects or deselects the
 * shown photo, then hands the result back to the caller. Photos come from the extras, or, when
 * none are passed, PhotoPickHelper loads one bucket or all photos and onPhotosLoaded marks those
 * already in selectedPaths. In sort mode the selection is the ordered selectedPaths list, which
 * goes into the result; otherwise it is the selected flag on each PhotoItem. Both modes apply a
 * count limit and a per-file byte limit and refuse a check with a tip dialog. The pager index
 * equals the index into photos, which ties page callbacks to the checkbox.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickPreviewActivity extends BaseActivity implements PhotoLoadCallback,
        ImagePagerFragment.PageListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private ArrayList<PhotoItem> photos;
    private ImagePagerFragment pagerFragment;
    /**
     * -1 until set from the bundle or a page selection; onCheckedChanged ignores out-of-range
     * values.
     */
    private int currentPosition = -1;
    private CheckBox checkBox;
    private ImageView backButton;
    private Button finishButton;

    /**
     * Byte limit compared with File.length(); a missing file has length 0 and passes.
     */
    private int maxSize = Integer.MAX_VALUE;

    @Override
    public void onPageSelected2(int position, int count, String url) {
        currentPosition = position;
        // Detaching the listener stops setChecked from running onCheckedChanged, which would
        // otherwise change the selection just by moving between pages.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(photos.get(position).selected);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onNearEnd() {
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Outside sort mode the intent carries no paths, only RESULT_OK.
        if (sortMode) {
            intent.putStringArrayListExtra(
                    "params_preview_choice_photos",
                    selectedPaths);
        }
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_pick_preview_back) {
            Intent intent = new Intent();
            if (sortMode) {
                intent.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            Intent intent = new Intent();
            if (sortMode) {
                intent.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            // Marks that finish was pressed rather than back; the path list follows the same
            // sort-mode rule as back.
            intent.putExtra("result_preview_finish_pick", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (photos == null || photos.isEmpty()) {
            return;
        }

        // currentPosition can still be -1 if no position was passed and no page has been reported.
        if (currentPosition < 0 || currentPosition >= photos.size()) {
            MLog.error(PhotoPickPreviewActivity.class.getSimpleName(), "onCheckedChanged IndexOutOfBounds size=" + photos.size() + "mCurrentPosition=" + currentPosition);
            return;
        }
        PhotoItem photoItem = photos.get(currentPosition);
        if (sortMode) {
            if (isChecked) {

                // Example: pickLimit 9 with 9 paths selected gives 10 > 9 and the check is undone;
                // when the extra is missing pickLimit is 0 and every check is refused. Undoing
                // with setChecked(false) calls back here with false, which finds nothing to
                // remove.
                if (selectedPaths.size() + 1 > pickLimit) {
                    buttonView.setChecked(false);
                    showTipDialog(getString(R.string.str_photos_dialog_limit_title), String.format(getString(R.string.str_photos_selected_limit), pickLimit), true);
                    return;
                }

                // File.length() reads the byte size on disk; an empty path skips this test.
                if (!FP.empty(photoItem.image) && new File(photoItem.image).length() > maxSize) {
                    buttonView.setChecked(false);
                    showTipDialog(getString(R.string.str_photos_dialog_limit_title),
                            String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
                    return;
                }
                this.selectedPaths.add(photos.get(currentPosition).image);
            } else {
                // Removes every copy of the path, not just the first.
                Iterator<String> iterator = selectedPaths.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().equals(photos.get(currentPosition).image)) {
                        iterator.remove();
                    }
                }
            }
            photoItem.selected = isChecked;
            finishButton.setEnabled(this.selectedPaths.size() > 0);
        } else {
            // The count adds initialSelectedCount, the size of params_selected_paths, to the
            // flagged items; example: pickLimit 9 with 2 passed in and 7 flagged gives 9 >= 9, so
            // the new check is undone.
            if (isChecked && initialSelectedCount + createEnvSettingDialog().size() >= pickLimit) {
                buttonView.setChecked(false);
                showTipDialog(getString(R.string.str_photos_dialog_limit_title),
                        String.format(getString(R.string.str_photos_selected_limit), pickLimit), true);
            } else if (!FP.empty(photoItem.image) && new File(photoItem.image).length() > maxSize) {
                buttonView.setChecked(false);
                showTipDialog(getString(R.string.str_photos_dialog_limit_title),
                        String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
            } else {
                // Only this branch changes the flag; refused checks leave it as it was.
                this.photos.get(currentPosition).selected = isChecked;
            }
            this.finishButton.setEnabled(this.createEnvSettingDialog().size() > 0);
        }
    }

    /**
     * Ordered paths picked in sort mode, seeded from params_selected_paths; in the other mode it
     * only feeds onPhotosLoaded and saved state.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private boolean sortMode;
    /**
     * Maximum number of picks; 0 when the extra is absent.
     */
    private int pickLimit;
    /**
     * Count of paths passed in, used only by the non-sort limit.
     */
    private int initialSelectedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_pick_preview);
        // Saved state holds a copy of all launch extras, so the same keys are read either way; the
        // bundle must not be null.
        Bundle bundle = savedInstanceState;
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        }
        checkBox = (CheckBox) findViewById(R.id.photo_pick_preview_check);
        backButton = (ImageView) findViewById(R.id.photo_pick_preview_back);
        finishButton = (Button) findViewById(R.id.photo_pick_preview_finish);

        sortMode = bundle.getBoolean("params_touch_sort", false);
        currentPosition = bundle.getInt("params_preview_position");
        photos = bundle.getParcelableArrayList("params_preview_photos");
        if (photos != null && !photos.isEmpty()) {
            if (currentPosition >= 0 && currentPosition < photos.size()) {
                // Set before the listener is attached, so the initial state triggers no callback.
                checkBox.setChecked(photos.get(currentPosition).selected);
            }
        }
        checkBox.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        finishButton.setEnabled(createEnvSettingDialog().size() > 0);


        pickLimit = bundle.getInt("params_picture_amount", 0);
        maxSize = bundle.getInt("params_picture_max_size", Integer.MAX_VALUE);
        // On a restore this key holds the selection saved in onSaveInstanceState, so
        // initialSelectedCount then counts it as well.
        ArrayList<String> paths = bundle.getStringArrayList("params_selected_paths");

        if (!FP.empty(paths)) {
            initialSelectedCount = paths.size();
            selectedPaths.addAll(paths);
        }

        // Passed photos are shown at once; otherwise the pager is built later, in onPhotosLoaded.
        if (photos != null && !photos.isEmpty()) {
            initGestureBoostField();
        } else {
            String bucket = bundle.getString("params_bucket_id");
            if (!TextUtils.isEmpty(bucket)) {
                PhotoPickHelper.getInstance().loadAlbumPhotos(this, bucket, this);
            } else {
                PhotoPickHelper.getInstance().loadAllPhotos(this, this);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras go in first so that the position and selection written after them override
            // the launch values.
            outState.putAll(extras);
        }
        outState.putInt("params_preview_position", currentPosition);
        outState.putStringArrayList("params_selected_paths", selectedPaths);
    }

    private void initGestureBoostField() {
        // Paths are kept in the same order as photos, so pager positions map straight onto photos.
        ArrayList<String> paths = new ArrayList<String>(photos.size());
        for (PhotoItem item : photos) {
            paths.add(item.image);
        }
        pagerFragment = ImagePagerFragment.newInstance(paths, currentPosition);
        pagerFragment.setPageListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.photo_pick_preview_gallery, pagerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onAlbumsLoaded(List<AlbumInfo> albums) {

    }

    @Override
    public void onPhotosLoaded(List<PhotoItem> photos) {
        // Copies the loaded list, then rebuilds each flag from selectedPaths so earlier picks show
        // as checked.
        this.photos = new ArrayList<PhotoItem>(photos);
        for (PhotoItem item : this.photos) {
            item.selected = selectedPaths.contains(item.image);
        }
        if (sortMode) {
            finishButton.setEnabled(selectedPaths.size() > 0);
        } else {
            finishButton.setEnabled(createEnvSettingDialog().size() > 0);
        }
        initGestureBoostField();
    }

    /**
     * Builds a new list on each call, in photos order; empty when photos is null.
     */
    public ArrayList<PhotoItem> createEnvSettingDialog() {
        ArrayList<PhotoItem> result = new ArrayList<PhotoItem>();
        if (photos == null) {
            return result;
        }
        for (PhotoItem item : photos) {
            if (item.selected) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void onNearStart() {

    }
}
