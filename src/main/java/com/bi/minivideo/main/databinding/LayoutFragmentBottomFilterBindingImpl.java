/*
 * Binds the filter panel's seek bar to a BottomBeautyMainViewModel. filterIntensity sets its
 * progress, the selected effect item's intensitySetEnabled flag sets its visibility, and user
 * drags write the progress back to filterIntensity. setViewModel and the LiveData callbacks only
 * set dirty bits and request a rebind; executeBindings then reads and clears those bits and
 * touches only the matching parts. The seek bar listener is attached once, on the full bind the
 * constructor schedules.
 */
package com.bi.minivideo.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.MainStateCodes;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

/**
 * Dirty bits: 0x1 filterIntensity, 0x2 selected effect item, 0x4 view model, 0x8 full
 * invalidation. Mask 0xd covers progress and 0xe covers visibility, so each input refreshes only
 * what depends on it.
 */
public class LayoutFragmentBottomFilterBindingImpl extends LayoutFragmentBottomFilterBinding{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps ids of views with no binding expression to slots 2 to 7 of the 8-entry bindings array;
     * slot 0 is the root and slot 1 is the tagged seek bar.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        viewIdMap.put(R.id.top_bottom_guideline, 2);
        viewIdMap.put(R.id.top_transparent_mask, 3);
        viewIdMap.put(R.id.tab_filter, 4);
        viewIdMap.put(R.id.tab_filter_text, 5);
        viewIdMap.put(R.id.select_area, 6);
        viewIdMap.put(R.id.filter_recyclerview, 7);
    }

    public LayoutFragmentBottomFilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));
    }

    private LayoutFragmentBottomFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields, matching slots 0 and 1 in onFieldChange; only the seek bar and root
        // carry expression tags, so only they are cleared.
        super(bindingComponent, root, 2, (androidx.recyclerview.widget.RecyclerView) bindings[7], (com.bi.baseui.seekbar.InheritedSeekBar) bindings[1], (android.view.View) bindings[6], (android.view.View) bindings[4], (android.widget.TextView) bindings[5], (androidx.constraintlayout.widget.Guideline) bindings[2], (android.view.View) bindings[3]);
        this.filterSeekBar.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first full bind (0x8), which also attaches seekBarListener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits, because 0x8 alone passes every mask tested in
                // executeBindings.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only the view model id; other ids return false without changing anything.
        if (MainStateCodes.VALUE_ONE == variableId) {
                setViewModel((BottomBeautyMainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BottomBeautyMainViewModel viewModel) {
        // Bit 0x4 makes the next bind fetch both LiveData from the new model and move the
        // observers onto them.
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(MainStateCodes.VALUE_ONE);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is filterIntensity and slot 1 is the selected effect item, as registered in
        // executeBindings.
        switch (localFieldId) {
            case 0 :
                return onValueChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onEffectItemChanged((androidx.lifecycle.MutableLiveData<com.bi.minivideo.main.camera.edit.model.LocalEffectItem>) object, fieldId);
        }
        return false;
    }
    private boolean onValueChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelValue, int fieldId) {
        // Only a whole-value change reported under VALUE_NONE marks the bit; other field ids are
        // ignored.
        if (fieldId != MainStateCodes.VALUE_NONE) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onEffectItemChanged(androidx.lifecycle.MutableLiveData<LocalEffectItem> ViewModelSelectedLocalEffectItem, int fieldId) {
        if (fieldId != MainStateCodes.VALUE_NONE) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes that arrive later set new bits for the
            // next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int viewModelValue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelValue1 = null;
        java.lang.Integer viewModelValue2 = null;
        com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel viewModel = this.viewModel;
        boolean viewModelSelectedLocalEffectItemIntensitySetEnabled = false;
        androidx.lifecycle.MutableLiveData<LocalEffectItem> viewModelSelectedLocalEffectItem = null;
        int viewModelSelectedLocalEffectItemIntensitySetEnabledViewVISIBLEViewGONE = 0;
        LocalEffectItem viewModelSelectedLocalEffectItemValue = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // Worked example: if only filterIntensity changed (bit 0x1), this branch runs and the
            // item branch below is skipped; a new model (0x4) runs both.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        viewModelValue1 = viewModel.getFilterIntensity();
                    }
                    updateLiveDataRegistration(0, viewModelValue1);


                    if (viewModelValue1 != null) {
                        viewModelValue2 = viewModelValue1.getValue();
                    }

                    // safeUnbox maps a missing model, LiveData or value to progress 0.
                    viewModelValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelValue2);
            }



            // A change to the item alone (0x2) re-reads the item and updates only the visibility.
            if ((dirtyFlags & 0xeL) != 0) {


                if (viewModel != null) {
                    viewModelSelectedLocalEffectItem = viewModel.getSelectedLocalEffectItem();
                }
                updateLiveDataRegistration(1, viewModelSelectedLocalEffectItem);


                if (viewModelSelectedLocalEffectItem != null) {
                    viewModelSelectedLocalEffectItemValue = viewModelSelectedLocalEffectItem.getValue();
                }


                // With no item selected the flag stays false, which hides the seek bar.
                if (viewModelSelectedLocalEffectItemValue != null) {
                    viewModelSelectedLocalEffectItemIntensitySetEnabled = viewModelSelectedLocalEffectItemValue.intensitySetEnabled;
                }
                viewModelSelectedLocalEffectItemIntensitySetEnabled = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelectedLocalEffectItemIntensitySetEnabled);
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelSelectedLocalEffectItemIntensitySetEnabled) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                    viewModelSelectedLocalEffectItemIntensitySetEnabledViewVISIBLEViewGONE = (viewModelSelectedLocalEffectItemIntensitySetEnabled) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }


        if((dirtyFlags & 0xeL) != 0) {

                this.filterSeekBar.setVisibility(viewModelSelectedLocalEffectItemIntensitySetEnabledViewVISIBLEViewGONE);
        }
        // Progress uses its own mask, so an item change does not rewrite progress.
        if ((dirtyFlags & 0xdL) != 0) {

                SeekBarBindingAdapter.setProgress(this.filterSeekBar, viewModelValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {

                // Attached only on a full refresh; the listener reads this.viewModel when it
                // fires, so a later setViewModel needs no re-attach.
                SeekBarBindingAdapter.setOnSeekBarChangeListener(this.filterSeekBar, null, null, null, seekBarListener);
        }
    }

    /**
     * Fires when the user moves filterSeekBar and pushes its progress into filterIntensity. That
     * change returns through slot 0 and rebinds progress to the value already shown. Nothing is
     * written when the model or its LiveData is null.
     */
    private  InverseBindingListener seekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int progressfilterSeekBar = filterSeekBar.getProgress();
            com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel viewModel = LayoutFragmentBottomFilterBindingImpl.this.viewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelValue = viewModel.getFilterIntensity();
                if (viewModelValue != null) {
                    viewModelValue.setValue(progressfilterSeekBar);
                }
            }
        }
    };
}
