package com.duowan.bi.view;

import android.view.View;

/**
 * A DialogController with a message, a cancel button and a showing state.
 */
public interface BiSimpleDialog extends DialogController {

    BiSimpleDialog setMessage(int resId);

    boolean isShowing();

    BiSimpleDialog setCancelListener(View.OnClickListener listener);
}
