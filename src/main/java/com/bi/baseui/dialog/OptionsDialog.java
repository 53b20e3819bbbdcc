/*
 * Shows a bottom sheet of option rows under an optional title, with a cancel row. The Serializable
 * Builder carries the text, style and flags through the arguments, while the option list and
 * listeners live only in fields set through setters before the view is built. bindViews adds one
 * row and one divider per option; each row click runs its listener and then dismisses. onStart
 * stretches the window to full width and pins it to the bottom.
 */
package com.bi.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import com.bi.baseui.R;

import java.io.Serializable;
import java.util.List;

public class OptionsDialog extends DialogFragment {

  public interface CancelListener {
    void onCancel();
  }

  public interface DismissListener {
    void onDismiss();
  }

  /**
   * Only serializable settings belong here; options and listeners are set on the fragment itself.
   */
  public static class Builder implements Serializable {
    private String title;
    private String cancel;
    private boolean canceledOnTouchOutside = true;
    private boolean showFullScreen;
    @StyleRes private int styleId;

    public OptionsDialog build() {
      return OptionsDialog.create(this);
    }

    public Builder cancelText(String cancel) {
      this.cancel = cancel;
      return this;
    }

    public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
      this.canceledOnTouchOutside = canceledOnTouchOutside;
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

    public Builder title(String title) {
      this.title = title;
      return this;
    }
  }

  private TextView cancelView;
  private TextView titleView;
  private LinearLayout optionsContainer;

  private CancelListener cancelListener;
  /**
   * Options and listeners are set through the setters below; with options null no option rows are
   * added.
   */
  private List<Option> options;

  private Builder builder;

  private DismissListener dismissListener;

  /**
   * Read once in bindViews during onCreateView, so it must be set before the view is created;
   * later calls add no rows.
   */
  public void setOptions(List<Option> options) {
    this.options = options;
  }

  public void setCancelListener(CancelListener cancelListener) {
    this.cancelListener = cancelListener;
  }

  public void setDismissListener(DismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  private static OptionsDialog create(Builder builder) {
    OptionsDialog optionsDialog = new OptionsDialog();
    Bundle arguments = new Bundle();
    arguments.putSerializable("ARG_BUILDER", builder);
    optionsDialog.setArguments(arguments);
    return optionsDialog;
  }

  private void bindViews(View view) {
    cancelView = view.findViewById(R.id.tv_cancel);
    optionsContainer = view.findViewById(R.id.layout_option);
    titleView = view.findViewById(R.id.tv_title);
    if (!TextUtils.isEmpty(builder.cancel)) {
      cancelView.setText(builder.cancel);
    }
    // The cancel row dismisses even when no listener is set.
    cancelView.setOnClickListener(view1 -> {
      if (cancelListener != null) {
        cancelListener.onCancel();
      }
      // 隐藏
      dismissSafely();
    });

    if (options != null) {
      // Rows appear in list order, each followed by a divider, so the last row is followed by one
      // too.
      for (Option option : options) {
        addOptionView(option);
      }
    }

    if (!TextUtils.isEmpty(builder.title)) {
      titleView.setText(builder.title);
    } else {
      titleView.setVisibility(View.GONE);
    }
  }

  private void readArguments() {
    builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
  }

  private void applyStyle() {
    if (builder.styleId != 0) {
      setStyle(STYLE_NO_TITLE, builder.styleId);
    } else {
      setStyle(STYLE_NO_TITLE, R.style.LoadingDialog);
    }
  }

  private void applyFullScreen() {
    if (getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
      getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      View decorView = getDialog().getWindow().getDecorView();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  private int dpToPx(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  /**
   * Uses plain dismiss; if it throws, for example after state is saved, the exception is printed
   * instead of propagating.
   */
  public void dismissSafely() {
    try {
      dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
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
    // Fullscreen flags apply only here, since onStart does not call applyFullScreen again.
    applyFullScreen();
    final View root = inflater.inflate(R.layout.layout_popup_option_dialog, container, false);

    if (getDialog() != null && getDialog().getWindow() != null) {
      // Sets the window's enter and exit animation style before the dialog is shown.
      getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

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
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      if (dialog.getWindow() != null) {
        // This pins a full-width panel to the bottom edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
      }
      // setCancelable(false) blocks both back-key and outside-touch cancel.
      dialog.setCancelable(builder.canceledOnTouchOutside);
    }
  }

  private void addOptionView(Option option) {
    TextView optionView = new TextView(getContext());
    // Each row is full width and 48dp high, with text centered.
    LinearLayout.LayoutParams optionParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48));
    optionView.setGravity(Gravity.CENTER);
    optionView.setText(option.title);
    // Highlighted rows get one fixed ARGB color and all others a second one.
    optionView.setTextColor(option.isHighLight ? 0xFFFD3D66 : 0xFF111111);
    optionView.setOnClickListener(view -> {
      if (option.listener != null) {
        option.listener.onSelected();
      }
      dismissSafely();
    });

    View dividerView = new View(getContext());
    // A 1dp full-width divider in a fixed ARGB color.
    LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
    dividerView.setBackgroundColor(0xFFF8F8F8);

    optionsContainer.addView(optionView, optionParam);
    optionsContainer.addView(dividerView, dividerParam);
  }
}
