/*
 * Shows a small loading dialog with optional text. The Serializable Builder is stored in the
 * arguments by build() and read back in onCreate to choose the style; onCreateView inflates the
 * layout and sets the text. onStart sizes the window from the builder or to 124x100dp, applies
 * fullscreen and cancelable settings, and both show methods skip an instance that is already
 * added.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

public class LoadingDialog extends DialogFragment {

  public interface DialogListener extends Serializable {
    void onDismiss();
  }

  /**
   * Serialized whole into the arguments, so every field added here must be serializable.
   */
  public static class Builder implements Serializable {
    private String content;
    private boolean canceledOnTouchOutside = true;
    private boolean showFullScreen;
    /**
     * width and height are raw pixels; a 0 in either one switches the window to the default dp
     * size.
     */
    private int width = 0;
    private int height = 0;
    @StyleRes private int styleId;

    public LoadingDialog build() {
      return LoadingDialog.create(this);
    }

    public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
      this.canceledOnTouchOutside = canceledOnTouchOutside;
      return this;
    }

    public Builder height(int height) {
      this.height = height;
      return this;
    }

    public Builder showFullScreen(boolean showFullScreen) {
      this.showFullScreen = showFullScreen;
      return this;
    }

    public Builder style(@StyleRes int styleId) {
      this.styleId = styleId;
      return this;
    }

    public Builder text(String content) {
      this.content = content;
      return this;
    }

    public Builder width(int width) {
      this.width = width;
      return this;
    }
  }

  private TextView contentView;

  private Builder builder;

  private DialogListener dismissListener;

  private static LoadingDialog create(Builder builder) {
    MLog.info("LoadingDialog", "newInstance，" + builder);
    LoadingDialog loadingDialog = new LoadingDialog();
    Bundle arguments = new Bundle();
    arguments.putSerializable("ARG_BUILDER", builder);
    loadingDialog.setArguments(arguments);
    return loadingDialog;
  }

  private void readArguments() {
    builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
    MLog.info("LoadingDialog", "builder: " + builder);
  }

  private void applyStyle() {
    // builder must be non-null here; onCreate calls readArguments just before.
    if (builder.styleId != 0) {
      setStyle(STYLE_NO_TITLE, builder.styleId);
    } else {
      setStyle(STYLE_NO_TITLE, R.style.LoadingDialog);
    }
  }

  private void applyFullScreen() {
    // Adds FLAG_FULLSCREEN to hide the status bar as well as the immersive flags that hide
    // navigation.
    if (getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
      getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      View decorView = getDialog().getWindow().getDecorView();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  private int dpToPx(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (getDialog() == null) {
      onGetLayoutInflater(savedInstanceState);
    }
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readArguments();
    applyStyle();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    applyFullScreen();
    final View root = inflater.inflate(R.layout.layout_dialog_loading, container, false);
    bindViews(root);
    return root;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  @Override
  public void onStart() {
    Dialog dialog = getDialog();

    // 全屏时先加上FLAG_NOT_FOCUSABLE，设置完全屏后再清除该标志位。
    if (builder.showFullScreen && dialog != null && dialog.getWindow() != null) {
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    super.onStart();
    if (dialog != null) {
      if (dialog.getWindow() != null) {
        // Both dimensions must be set: width 300 with height 0 still gives 124x100dp, which is
        // 248x200px at density 2.
        if (builder.width == 0 || builder.height == 0) {
          dialog.getWindow().setLayout(dpToPx(124), dpToPx(100));
        } else {
          dialog.getWindow().setLayout(builder.width, builder.height);
        }
        // The fullscreen sequence runs only when a window exists, since it is nested in that
        // check.
        if (builder.showFullScreen) {
          applyFullScreen();
          if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
          }
        }
      }
      // setCancelable(false) blocks both back-key and outside-touch cancel; true leaves outside
      // touch to the dialog's own setting.
      dialog.setCancelable(builder.canceledOnTouchOutside);
    }
  }

  public void showInActivity(FragmentActivity activity) {
    try {
      // The isAdded guard keeps the same instance from being shown twice; failures are logged
      // rather than thrown.
      if (isAdded()) {
        return;
      }
      show(activity.getSupportFragmentManager(), "login_dialog");
    } catch (Exception e) {
      MLog.error("LoadingDialog", "loading dialog show failed:" + e);
    }
  }

  public void showInFragment(Fragment fragment) {
    try {
      if (isAdded()) {
        return;
      }
      show(fragment.getChildFragmentManager(), "login_dialog");
    } catch (Exception e) {
      MLog.error("LoadingDialog", "loading dialog show failed:" + e);
    }
  }

  private void bindViews(View view) {
    contentView = view.findViewById(R.id.content);
    // Empty text keeps whatever text the layout defines.
    if (!TextUtils.isEmpty(builder.content)) {
      contentView.setText(builder.content);
    }
  }
}
