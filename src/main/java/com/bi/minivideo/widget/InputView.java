package com.bi.minivideo.widget;

import android.content.Context;
import android.view.View;

import com.bytedance.bdtracker.ib;

/**
 * Input view built on ib; the callbacks above report to its InputCallback.
 */
public class InputView extends ib {
    public InputView(Context context) {
        super(context);
    }

    public interface InputCallback {
        boolean onSubmit(String input, View v);

        void onCancel(View v);
    }
}
