/*
 * Inflates the long-press preview layout into itself and passes dismissal to a
 * LongPressPreviewManager. A click anywhere on the layout, or the back key, calls dismiss. The
 * manager must be set with setPreviewManager first; until then clicks do nothing and the back key
 * takes its normal path.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.utils.LongPressPreviewManager;

public class LongPressPreviewLayout extends RelativeLayout implements View.OnClickListener {
    private LongPressPreviewManager previewManager;

    public LongPressPreviewLayout(Context context) {
        this(context, null);
    }

    public LongPressPreviewLayout(Context context, final AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.long_press_preview_layout, this);

        setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed only when a manager is present; with none set it falls through
        // to the default dispatch, so the key still behaves normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (previewManager != null) {
                previewManager.dismiss();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (previewManager != null) {
            previewManager.dismiss();
        }
    }

    public void setPreviewManager(LongPressPreviewManager previewManager) {
        this.previewManager = previewManager;
    }


}
