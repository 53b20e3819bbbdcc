package com.bi.minivideo.widget;

import android.content.Context;
import android.view.View;

import com.bytedance.bdtracker.OptionsDialogManager;

/**
 * Input view built on OptionsDialogManager; the callbacks above report to its InputCallback.
 */
public class InputView extends OptionsDialogManager {
    public InputView(Context context) {
        super(context);
    }

    public interface InputCallback {
        boolean onSubmit(String input, View v);

        void onCancel(View v);
    }
}
