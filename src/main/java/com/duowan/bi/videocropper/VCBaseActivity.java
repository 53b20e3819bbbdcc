package com.duowan.bi.videocropper;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the video cropper's screens: onCreate checks the arguments (and sets the content),
 * then sets up the views and the data; a failed check leaves the screen as it is.
 */
public abstract class VCBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (validateArguments(savedInstanceState)) {
            initViews(savedInstanceState);
            if (!isFinishing()) {
                initData(savedInstanceState);
            }
        }
    }

    /** Checks the arguments and sets the content view; false stops the set-up. */
    public abstract boolean validateArguments(@Nullable Bundle savedInstanceState);

    public abstract void initViews(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public void showToastRes(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
