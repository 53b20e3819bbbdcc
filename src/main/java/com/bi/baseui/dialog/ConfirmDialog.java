/*
 * Shows a confirmation dialog with a title, content text and cancel and confirm buttons. The
 * Parcelable Builder collects the settings and build() puts it into the fragment arguments;
 * onCreate reads it back and picks the style, so the settings come from arguments, not from fields
 * set before showing. onCreateView inflates the layout and binds the builder values to views, and
 * onStart sizes the window to 280dp wide and applies the cancel and fullscreen settings. Each
 * button click runs the builder's listener and then dismisses, and onDismiss forwards to the
 * DismissListener held on the fragment.
 */
package com.bi.baseui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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

public class ConfirmDialog extends DialogFragment {

  public interface DismissListener {
    void onDismiss();
  }

  /**
   * Defaults: canceledOnTouchOutside true, canSelectText false, and styleId 0, which applyStyle
   * treats as the default dialog style.
   */
  public static class Builder implements Parcelable {
    private String title;
    private String content;
    private String cancel;
    private String confirm;
    private CancelListener cancelListener;
    private ConfirmListener confirmListener;
    private boolean hideCancel;
    private boolean hideConfirm;
    private boolean parseContentHtml;
    private boolean canceledOnTouchOutside = true;
    private boolean canSelectText = false;
    private boolean showFullScreen;
    @StyleRes private int styleId;

    public ConfirmDialog build() {
      return ConfirmDialog.create(this);
    }

    public Builder canSelectText(boolean canSelectText) {
      this.canSelectText = canSelectText;
      return this;
    }

    public Builder cancelListener(CancelListener cancelListener) {
      this.cancelListener = cancelListener;
      return this;
    }

    public Builder cancelText(String cancel) {
      this.cancel = cancel;
      return this;
    }

    public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
      this.canceledOnTouchOutside = canceledOnTouchOutside;
      return this;
    }

    public Builder confirmListener(ConfirmListener confirmListener) {
      this.confirmListener = confirmListener;
      return this;
    }

    public Builder confirmText(String confirm) {
      this.confirm = confirm;
      return this;
    }

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    public Builder hideCancel(boolean hideCancel) {
      this.hideCancel = hideCancel;
      return this;
    }

    public Builder hideConfirm(boolean hideConfirm) {
      this.hideConfirm = hideConfirm;
      return this;
    }

    public Builder parseContentHtml(boolean parseContentHtml) {
      this.parseContentHtml = parseContentHtml;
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

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Fields are written in a fixed order that createFromParcel must read back in exactly the
      // same order; booleans travel as one byte each, 1 or 0.
      dest.writeString(this.title);
      dest.writeString(this.content);
      dest.writeByte(this.hideConfirm ? (byte) 1 : (byte) 0);
      dest.writeByte(this.hideCancel ? (byte) 1 : (byte) 0);
      dest.writeByte(this.parseContentHtml ? (byte) 1 : (byte) 0);
      dest.writeString(this.confirm);
      dest.writeString(this.cancel);
      dest.writeByte(this.canceledOnTouchOutside ? (byte) 1 : (byte) 0);
      dest.writeInt(this.styleId);
      // writeParcelable records each listener's class and then calls its writeToParcel, which
      // writes nothing, so only the listener type crosses the parcel.
      dest.writeParcelable(this.confirmListener, flags);
      dest.writeParcelable(this.cancelListener, flags);
      dest.writeByte(this.showFullScreen ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Builder> CREATOR = new Parcelable.Creator<Builder>() {
      @Override
      public Builder createFromParcel(Parcel source) {
        Builder builder = new Builder();
        builder.title = source.readString();
        builder.content = source.readString();
        builder.hideConfirm = source.readByte() != 0;
        builder.hideCancel = source.readByte() != 0;
        builder.parseContentHtml = source.readByte() != 0;
        builder.confirm = source.readString();
        builder.cancel = source.readString();
        builder.canceledOnTouchOutside = source.readByte() != 0;
        builder.styleId = source.readInt();
        // Listener reads are wrapped so that any failure is logged and leaves the listeners null
        // instead of aborting the whole read.
        try {
          // The marker interfaces' class loader is passed so readParcelable can resolve listener
          // subclasses loaded alongside this class.
          builder.confirmListener = source.readParcelable(ConfirmListenerBase.class.getClassLoader());
          builder.cancelListener = source.readParcelable(CancelListenerBase.class.getClassLoader());
        } catch (Throwable e) {
          MLog.error("ComfirmDialog", Log.getStackTraceString(e));
        }
        builder.showFullScreen = source.readByte() != 0;
        return builder;
      }

      @Override
      public Builder[] newArray(int size) {
        return new Builder[size];
      }
    };

    /**
     * Marker type whose only use in this class is supplying a class loader when reading the
     * confirm listener.
     */
    private interface ConfirmListenerBase {
    }

    @SuppressLint("ParcelCreator")
    public static abstract class ConfirmListener implements Parcelable, ConfirmListenerBase {
      public abstract void onConfirm();

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
      }
    }

    private interface CancelListenerBase {
    }

    @SuppressLint("ParcelCreator")
    public static abstract class CancelListener implements Parcelable, CancelListenerBase {
      public abstract void onCancel();

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
      }
    }
  }

  private TextView cancelView;
  private TextView confirmView;
  private TextView contentView;
  private TextView titleView;
  private View dividerView;

  private Builder builder;

  private DismissListener dismissListener;

  /**
   * Stores the builder under "ARG_BUILDER", the same key readArguments reads.
   */
  private static ConfirmDialog create(Builder builder) {
    ConfirmDialog confirmDialog = new ConfirmDialog();
    Bundle arguments = new Bundle();
    arguments.putParcelable("ARG_BUILDER", builder);
    confirmDialog.setArguments(arguments);
    return confirmDialog;
  }

  /**
   * Needs builder set, which onCreate does first. Empty button text keeps the layout's own text,
   * while an empty title or content hides that view; hiding either button also hides the divider
   * between them.
   */
  private void bindViews(View view) {
    dividerView = view.findViewById(R.id.divider);

    cancelView = view.findViewById(R.id.tv_cancel);
    if (!TextUtils.isEmpty(builder.cancel)) {
      cancelView.setText(builder.cancel);
    }
    cancelView.setOnClickListener(view1 -> {
      if (builder.cancelListener != null) {
        builder.cancelListener.onCancel();
      }
      // 隐藏
      dismissSafely();
    });
    if (builder.hideCancel) {
      cancelView.setVisibility(View.GONE);
      dividerView.setVisibility(View.GONE);
    }

    confirmView = view.findViewById(R.id.tv_confirm);
    if (!TextUtils.isEmpty(builder.confirm)) {
      confirmView.setText(builder.confirm);
    }
    confirmView.setOnClickListener(view12 -> {
      if (builder.confirmListener != null) {
        builder.confirmListener.onConfirm();
      }
      dismissSafely();
    });
    if (builder.hideConfirm) {
      confirmView.setVisibility(View.GONE);
      dividerView.setVisibility(View.GONE);
    }

    titleView = view.findViewById(R.id.tv_title);
    contentView = view.findViewById(R.id.tv_content);
    if (!TextUtils.isEmpty(builder.title)) {
      titleView.setText(builder.title);
    } else {
      titleView.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(builder.content)) {
      if (builder.parseContentHtml) {
        // With parseContentHtml the content is rendered as HTML markup; otherwise it is shown as
        // literal text.
        contentView.setText(Html.fromHtml(builder.content));
      } else {
        contentView.setText(builder.content);
      }
    } else {
      contentView.setVisibility(View.GONE);
    }
    contentView.setTextIsSelectable(builder.canSelectText);
  }

  private void readArguments() {
    // getArguments is non-null for instances made through create, which always sets them.
    builder = getArguments().getParcelable("ARG_BUILDER");
  }

  /**
   * setStyle must run in onCreate, before the dialog is created, to take effect; a styleId of 0
   * falls back to the LoadingDialog style resource.
   */
  private void applyStyle() {
    if (builder == null) {
      return;
    }
    if (builder.styleId != 0) {
      setStyle(STYLE_NO_TITLE, builder.styleId);
    } else {
      setStyle(STYLE_NO_TITLE, R.style.LoadingDialog);
    }
  }


  private void applyFullScreen() {
    // Runs from onCreateView and again from onStart once the window is showing; it does nothing
    // when there is no dialog or window, or when showFullScreen is off. The flags hide the
    // navigation bar and lay out as if it were hidden, and immersive sticky lets it reappear only
    // briefly after a swipe.
    if (getDialog() != null && getDialog().getWindow() != null && builder.showFullScreen) {
      View decorView = getDialog().getWindow().getDecorView();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  private int dpToPx(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  /**
   * dismissAllowingStateLoss avoids the exception a normal dismiss throws after state is saved;
   * any other exception is printed instead of propagating.
   */
  public void dismissSafely() {
    try {
      dismissAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // When no dialog exists yet, onGetLayoutInflater is called, which is where DialogFragment
    // creates its dialog, so that super can attach the view to it.
    if (getDialog() == null) {
      onGetLayoutInflater(savedInstanceState);
    }
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // readArguments must come first because applyStyle reads the builder.
    readArguments();
    applyStyle();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    applyFullScreen();
    // attachToRoot is false because the dialog, not the container, receives the view.
    final View root = inflater.inflate(R.layout.layout_confirm_dialog, container, false);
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

    // In fullscreen mode the window is made non-focusable before super.onStart shows it, then the
    // immersive flags are applied and focus is allowed again further down.
    if (builder.showFullScreen && dialog != null && dialog.getWindow() != null) {
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    super.onStart();
    if (dialog != null) {
      if (dialog.getWindow() != null) {
        // Fixed width of 280dp, 840px at density 3, with height following the content.
        dialog.getWindow().setLayout(dpToPx(280), WindowManager.LayoutParams.WRAP_CONTENT);
      }
      // One flag drives both calls: false stops back-key cancel and outside-touch cancel, true
      // enables both.
      dialog.setCancelable(builder.canceledOnTouchOutside);
      dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
      if (builder.showFullScreen) {
        applyFullScreen();
        if (dialog.getWindow() != null) {
          dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
      }
    }
  }

  public void setDismissListener(DismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  /**
   * The manager tag is "confirm_dialog"; exceptions from show, such as after the activity saved
   * its state, are printed rather than thrown.
   */
  public void showInActivity(FragmentActivity activity) {
    try {
      show(activity.getSupportFragmentManager(), "confirm_dialog");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the child fragment manager, so the dialog is tied to that fragment's lifecycle.
   */
  public void showInFragment(Fragment fragment) {
    try {
      show(fragment.getChildFragmentManager(), "confirm_dialog");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
