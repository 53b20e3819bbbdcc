/*
 * Declares the typed view handles and the bindable view model slot for the filter panel binding,
 * plus the inflate helpers that build it from layout_fragment_bottom_filter. A subclass supplies
 * setViewModel and the expression logic; callers inflate through the static methods and then set
 * the view model.
 */
package com.bi.minivideo.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

public abstract class LayoutFragmentBottomFilterBinding extends ViewDataBinding {

    // views with ids for binding
    @NonNull public final RecyclerView filterRecyclerView;
    @NonNull public final com.bi.baseui.seekbar.InheritedSeekBar filterSeekBar;
    @NonNull public final android.view.View topTransparentMask;
    @Bindable protected BottomBeautyMainViewModel viewModel;

    /**
     * Receives seven views from the subclass but keeps only the recycler view, seek bar and top
     * mask as fields; localFieldCount sizes the observer slots in the base class.
     */
    protected LayoutFragmentBottomFilterBinding(Object bindingComponent, View root, int localFieldCount, androidx.recyclerview.widget.RecyclerView filterRecyclerView, com.bi.baseui.seekbar.InheritedSeekBar filterSeekBar, android.view.View selectArea, android.view.View tabFilter, android.widget.TextView tabFilterText, androidx.constraintlayout.widget.Guideline topBottomGuideline, android.view.View topTransparentMask) {
        super(bindingComponent, root, localFieldCount);
        this.filterRecyclerView = filterRecyclerView;
        this.filterSeekBar = filterSeekBar;
        this.topTransparentMask = topTransparentMask;
    }

    public abstract void setViewModel(@Nullable BottomBeautyMainViewModel viewModel);

    @NonNull
    public static LayoutFragmentBottomFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the deprecated overload takes an explicit one and
        // casts the result of inflateInternal to this type.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static LayoutFragmentBottomFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (LayoutFragmentBottomFilterBinding)inflateInternal(inflater, R.layout.layout_fragment_bottom_filter, root, attachToRoot, bindingComponent);
    }
}
