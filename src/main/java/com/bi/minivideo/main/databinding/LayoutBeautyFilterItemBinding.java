/*
 * Declares the typed view holder for one filter entry in the beauty panel: a circular thumbnail, a
 * name label and a bindable FilterItemModel. The static inflate methods inflate
 * layout_beauty_filter_item through the data binding library, which builds the concrete subclass.
 * Callers then pass a model to setItem, and the subclass pushes the model's values into the two
 * views.
 */
package com.bi.minivideo.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bi.baseui.imageview.XuanCircleImageView;
import com.bi.minivideo.main.R;
import com.bytedance.bdtracker.FilterItemModel;

public abstract class LayoutBeautyFilterItemBinding extends ViewDataBinding {

  @Bindable
  protected FilterItemModel mItem;
  @NonNull
  public final XuanCircleImageView filterIcon;
  @NonNull
  public final TextView filterName;

  /**
   * The subclass finds the views and passes them in. _localFieldCount tells the base class how
   * many observables this binding may listen to.
   */
  protected LayoutBeautyFilterItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          XuanCircleImageView filterIcon, TextView filterName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterIcon = filterIcon;
    this.filterName = filterName;
  }

  public abstract void setItem(@Nullable FilterItemModel item);

  @NonNull
  public static LayoutBeautyFilterItemBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component and so resolves to the four-argument overload
    // below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBeautyFilterItemBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the library mapping this layout id to a subclass of this type.
    return (LayoutBeautyFilterItemBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.layout_beauty_filter_item, root, attachToRoot, component);
  }

}
