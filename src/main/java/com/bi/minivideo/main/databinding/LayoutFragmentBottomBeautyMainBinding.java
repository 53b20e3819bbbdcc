/*
 * Declares the typed view holder for the bottom beauty panel layout. The panel holds header action
 * icons, several InheritedSeekBars, a filter RecyclerView, and text, indicator and spacer views.
 * The static inflate methods inflate layout_fragment_bottom_beauty_main through the data binding
 * library, which builds the concrete subclass and hands each located view to the constructor. A
 * BottomBeautyMainViewModel is attached through setViewModel, and the subclass implementation
 * decides which views follow it.
 */
package com.bi.minivideo.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.seekbar.InheritedSeekBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

public abstract class LayoutFragmentBottomBeautyMainBinding extends ViewDataBinding {

  /**
   * The subclass reads this during binding. It changes only through setViewModel.
   */
  @Bindable
  protected BottomBeautyMainViewModel viewModel;
  @NonNull
  public final ImageView closeIcon;
  @NonNull
  public final ImageView confirmIcon;
  @NonNull
  public final ImageView resetIcon;
  @NonNull
  public final InheritedSeekBar skinSeekBar;
  @NonNull
  public final InheritedSeekBar smoothSeekBar;
  @NonNull
  public final InheritedSeekBar whitenSeekBar;
  @NonNull
  public final RecyclerView filterList;
  @NonNull
  public final InheritedSeekBar intensitySeekBar;
  @NonNull
  public final View divider;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final View tabIndicator;
  @NonNull
  public final TextView subtitleText;
  @NonNull
  public final View bottomSpace;

  /**
   * The two Guidelines and unboundView are accepted but not stored in fields. Code that needs them
   * must look them up from the root view.
   */
  protected LayoutFragmentBottomBeautyMainBinding(Object _bindingComponent, View _root,
                                                  int _localFieldCount, ImageView closeIcon, ImageView confirmIcon, ImageView resetIcon,
                                                  InheritedSeekBar skinSeekBar, InheritedSeekBar smoothSeekBar, InheritedSeekBar whitenSeekBar,
                                                  RecyclerView filterList, InheritedSeekBar intensitySeekBar, Guideline startGuideline,
                                                  View unboundView, View divider, TextView titleText, View tabIndicator, TextView subtitleText,
                                                  Guideline endGuideline, View bottomSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIcon = closeIcon;
    this.confirmIcon = confirmIcon;
    this.resetIcon = resetIcon;
    this.skinSeekBar = skinSeekBar;
    this.smoothSeekBar = smoothSeekBar;
    this.whitenSeekBar = whitenSeekBar;
    this.filterList = filterList;
    this.intensitySeekBar = intensitySeekBar;
    this.divider = divider;
    this.titleText = titleText;
    this.tabIndicator = tabIndicator;
    this.subtitleText = subtitleText;
    this.bottomSpace = bottomSpace;
  }

  /**
   * Implementations are expected to store the model and schedule a rebind so the views pick up its
   * state.
   */
  public abstract void setViewModel(@Nullable BottomBeautyMainViewModel viewModel);

  @NonNull
  public static LayoutFragmentBottomBeautyMainBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFragmentBottomBeautyMainBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the library mapping this layout id to a subclass of this type. A
    // different layout id would fail here at runtime.
    return (LayoutFragmentBottomBeautyMainBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.layout_fragment_bottom_beauty_main, root, attachToRoot, component);
  }

}
