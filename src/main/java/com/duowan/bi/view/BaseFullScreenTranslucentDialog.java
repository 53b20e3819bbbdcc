/*
 * The base for full-screen dialogs whose background color a subclass chooses. onCreateView
 * inflates getLayoutId(), lets a tap on the root dismiss when cancelOnTouchOutside is set, and
 * routes Back key-up to onBackKeyPressed. It then sizes and styles the dialog window and returns
 * what createContentView builds from the root. showWithTag replaces any fragment already held
 * under the tag before adding this one.
 */
package com.duowan.bi.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils;

public abstract class BaseFullScreenTranslucentDialog extends DialogFragment {
    /**
     * This is read when the root is clicked, so changing it takes effect without rebuilding the
     * view.
     */
    private boolean cancelOnTouchOutside = true;

    protected void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container);

        // Only clicks that reach the root itself dismiss; dismissAllowingStateLoss does not throw
        // if state was already saved.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelOnTouchOutside) {
                    dismissAllowingStateLoss();
                }
            }
        });

        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key-up of Back is forwarded; if the hook returns true the event is
                    // consumed, and false leaves normal dialog handling in place.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        return onBackKeyPressed();
                    }

                    return false;
                }
            });

            Window window = getDialog().getWindow();
            if (window != null) {
                // From API 21, content is laid out behind a transparent, translucent status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }

                window.setBackgroundDrawable(new ColorDrawable(getBackgroundColor()));
                window.setGravity(Gravity.CENTER);
                window.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = DensityUtils.getScreenWidth(getActivity());
                // The window is screen-width wide and screen height plus 100 pixels tall.
                lp.height = DensityUtils.getScreenHeight(getActivity())+100;
                window.setAttributes(lp);
            }
        }

        return createContentView(rootView);
    }

    /**
     * This hook returns false by default, so Back behaves as the dialog normally would.
     */
    protected boolean onBackKeyPressed() {
        return false;
    }

    /**
     * Receives the inflated root, and its return value becomes the fragment's view.
     */
    protected abstract View createContentView(View rootView);

    protected abstract int getLayoutId();

    protected abstract int getBackgroundColor();

    /**
     * Does nothing for a null activity or an empty tag. An existing fragment with the same tag is
     * removed in the same transaction, and commitAllowingStateLoss avoids the exception after
     * state is saved.
     */
    public void showWithTag(FragmentActivity activity, String tag) {
        if (activity == null || TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment lastFragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (lastFragment != null) {
            fragmentTransaction.remove(lastFragment);
        }
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
