/*
 * Connects the launching fragment, a shared EffectRecordModel and EffectRecordFragment. start
 * packs the template folder, the input, the earlier recording and the record type into extras.
 * onCreate loads them into the model and attaches or finds the fragment. The fragment calls back
 * onRecordFinished, which builds the result from the model alone. The model survives configuration
 * changes, and a retained marker stops onCreate from seeding it twice.
 */
package com.yy.bi.videoeditor.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bi.baseapi.media.EffectRecordData;
import com.bi.basesdk.pojo.InputBean;

/**
 * Full-screen recorder of a camera input: shows EffectRecordFragment for the input's camera
 * shots and hands back what was recorded (an EffectRecordData under "recode_data") with
 * RESULT_OK once the recording is finished.
 */
public class EffectRecordActivity extends AppCompatActivity implements EffectRecordFragment.RecordResultListener {
    private static final String EXTRA_RES_DIR = "ext_res_dir";
    private static final String EXTRA_INPUT_BEAN = "ext_input_bean";
    private static final String EXTRA_RECORD_DATA = "ext_record_data";
    private static final String EXTRA_SOURCE = "ext_source";
    private static final String FRAGMENT_TAG = "tag_record_fragment";

    private EffectRecordModel model;

    /**
     * @param recordData what was recorded before (its shadows are shown again; a replaceIndex
     *                   other than -1 records one shot anew), or null
     * @param source     the record type told to the statistics
     */
    public static void start(Fragment fragment, short requestCode, String resDir, InputBean bean,
                             @Nullable EffectRecordData recordData, String source) {
        Intent intent = new Intent(fragment.getContext(), EffectRecordActivity.class);
        intent.putExtra(EXTRA_RES_DIR, resDir);
        intent.putExtra(EXTRA_INPUT_BEAN, bean);
        intent.putExtra(EXTRA_RECORD_DATA, recordData);
        intent.putExtra(EXTRA_SOURCE, source);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        InputBean bean = (InputBean) intent.getSerializableExtra(EXTRA_INPUT_BEAN);
        EffectRecordData recordData = (EffectRecordData) intent.getSerializableExtra(EXTRA_RECORD_DATA);

        model = ViewModelProviders.of(this).get(EffectRecordModel.class);
        model.setResourceDir(intent.getStringExtra(EXTRA_RES_DIR));
        model.setInputBean(bean);
        // Only an id made entirely of digits sets the mode, so "3" selects mode 3 while "a3"
        // leaves it unset. The isEmpty check is needed because isDigitsOnly returns true for an
        // empty string.
        if (bean != null && !TextUtils.isEmpty(bean.id) && TextUtils.isDigitsOnly(bean.id)) {
            model.setMode(Integer.parseInt(bean.id));
        }
        // onRetainCustomNonConfigurationInstance always returns a marker, so a non-null value here
        // means this create follows a configuration change and the ViewModel still holds its
        // earlier state. Seeding it again would repeat addShadow for every shadow and reset the
        // index to 0 in the middle of recording.
        boolean modelRetained = getLastCustomNonConfigurationInstance() != null;
        if (recordData != null && !modelRetained) {
            model.setReplaceIndex(recordData.getReplaceIndex());
            if (recordData.getShadowList() != null) {
                for (String shadow : recordData.getShadowList()) {
                    model.addShadow(shadow);
                }
            }
        }
        if (!modelRetained) {
            model.setIndex(0);
        }

        // After recreation the fragment manager has already restored the fragment under its tag,
        // so a new one is added only when none is found.
        EffectRecordFragment fragment = (EffectRecordFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new EffectRecordFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
        // Set on every create, for a found fragment as well as a new one, so that callbacks go to
        // this activity instance and not to one destroyed by a configuration change.
        fragment.setRecordType(intent.getStringExtra(EXTRA_SOURCE));
        fragment.setRecordResultListener(this);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return Boolean.TRUE;
    }

    @Override
    public void onRecordFinished(int mode, @Nullable String filePath) {
        Intent data = new Intent();
        // mode and filePath are not used; the recording is read back from the model and returned
        // under the key recode_data.
        data.putExtra("recode_data", model.buildRecordData());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
