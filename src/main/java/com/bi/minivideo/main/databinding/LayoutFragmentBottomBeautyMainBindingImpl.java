/*
 * Keeps the bottom beauty panel's views in step with a BottomBeautyMainViewModel. The tab category
 * decides which control group shows. Four LiveData integers drive four seek bars in both
 * directions, and the selected effect item decides whether the intensity bar appears. Setters and
 * change callbacks only set bits in dirtyFlags and request a rebind; executeBindings later takes
 * and clears those bits under the lock and updates only the views whose mask matches. Drags flow
 * back through the InverseBindingListener fields into the LiveData, which marks the matching bit
 * again, while taps on tabIndicator and divider reach the view model through the two nested click
 * listeners.
 */
package com.bi.minivideo.main.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.MainStateCodes;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

/**
 * Bits in dirtyFlags: 0x1 bigEyeIntensity, 0x2 filterIntensity, 0x4 tabCategory, 0x8
 * thinFaceIntensity, 0x10 beautyIntensity, 0x20 selected effect item, 0x40 the view model itself
 * and 0x80 full invalidation. The progress, visibility, colour and click masks in executeBindings
 * all include 0x40 and 0x80, so a new view model or invalidateAll refreshes every one of those
 * views.
 */
public class LayoutFragmentBottomBeautyMainBindingImpl extends LayoutFragmentBottomBeautyMainBinding{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps ids of views that carry no binding expression to slots 13 to 16 in the 17-entry
     * bindings array that mapBindings fills; the private constructor casts those slots to the two
     * guidelines and the plain views.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Created lazily in executeBindings and reused across rebinds; bindViewModel only swaps the
     * view model each listener forwards to.
     */
    private PrimaryClickListener primaryClickListener;
    private SecondaryClickListener secondaryClickListener;
    /**
     * Starts at -1, but the constructor's invalidateAll overwrites it with 0x80 before any bind
     * runs.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        viewIdMap.put(R.id.top_bottom_guideline, 13);
        viewIdMap.put(R.id.top_transparent_mask, 14);
        viewIdMap.put(R.id.horizontal_center_guide_line, 15);
        viewIdMap.put(R.id.select_area, 16);
    }

    public LayoutFragmentBottomBeautyMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 17 as the total number of view slots: 13 views found through their binding tags
        // plus the four ids in viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includedLayouts, viewIdMap));
    }

    private LayoutFragmentBottomBeautyMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six is the number of observed fields, matching local field ids 0 to 5 used by
        // onFieldChange and by the registration calls in executeBindings; the slot indexes here
        // decide which view each typed field receives.
        super(bindingComponent, root, 6, (android.widget.ImageView) bindings[9], (android.widget.ImageView) bindings[7], (android.widget.ImageView) bindings[8], (com.bi.baseui.seekbar.InheritedSeekBar) bindings[12], (com.bi.baseui.seekbar.InheritedSeekBar) bindings[10], (com.bi.baseui.seekbar.InheritedSeekBar) bindings[11], (androidx.recyclerview.widget.RecyclerView) bindings[6], (com.bi.baseui.seekbar.InheritedSeekBar) bindings[1], (androidx.constraintlayout.widget.Guideline) bindings[15], (android.view.View) bindings[16], (android.view.View) bindings[4], (android.widget.TextView) bindings[5], (android.view.View) bindings[2], (android.widget.TextView) bindings[3], (androidx.constraintlayout.widget.Guideline) bindings[13], (android.view.View) bindings[14]);
        // Clears the binding tags the layout placed on views that hold expressions, after
        // mapBindings has used them to find those views.
        this.closeIcon.setTag(null);
        this.confirmIcon.setTag(null);
        this.resetIcon.setTag(null);
        this.skinSeekBar.setTag(null);
        this.smoothSeekBar.setTag(null);
        this.whitenSeekBar.setTag(null);
        this.filterList.setTag(null);
        this.intensitySeekBar.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider.setTag(null);
        this.titleText.setTag(null);
        this.tabIndicator.setTag(null);
        this.subtitleText.setTag(null);
        // Marks root as belonging to this binding, then invalidateAll schedules the first full
        // bind, which applies every expression and attaches the seek bar listeners.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x80 alone passes every view mask that includes
                // it, so other pending bits would add nothing to a full refresh.
                dirtyFlags = 0x80L;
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
        // Only the view model variable id is accepted; any other id changes nothing and returns
        // false.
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
        // Bit 0x40 makes the next bind fetch every LiveData and the ObservableInt from the new
        // model, move the observers onto them and rebind the click listeners; the property notice
        // and rebind request follow.
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(MainStateCodes.VALUE_ONE);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a registered observable changes. localFieldId is the slot passed to
        // updateRegistration or updateLiveDataRegistration: 0 bigEyeIntensity, 1 filterIntensity,
        // 2 tabCategory, 3 thinFaceIntensity, 4 beautyIntensity, 5 selected effect item. Unknown
        // slots mark nothing and return false.
        switch (localFieldId) {
            case 0 :
                return onFirstValueChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onSecondValueChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onObservableChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onThirdValueChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onFourthValueChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onEffectItemChanged((androidx.lifecycle.MutableLiveData<com.bi.minivideo.main.camera.edit.model.LocalEffectItem>) object, fieldId);
        }
        return false;
    }
    private boolean onFirstValueChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelValue, int fieldId) {
        // Only a whole-value change reported under VALUE_NONE marks the bit and returns true,
        // which lets the base class request a rebind; any other field id is ignored.
        if (fieldId != MainStateCodes.VALUE_NONE) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onSecondValueChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelValue, int fieldId) {
        if (fieldId != MainStateCodes.VALUE_NONE) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        return true;
    }
    private boolean onObservableChanged(androidx.databinding.ObservableInt ViewModelTabCategory, int fieldId) {
        if (fieldId != MainStateCodes.VALUE_NONE) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        return true;
    }
    private boolean onFourthValueChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelValue, int fieldId) {
        if (fieldId != MainStateCodes.VALUE_NONE) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        return true;
    }
    /**
     * Slot 3 maps to bit 0x8 and slot 4 to 0x10, so the bits follow the slot numbers rather than
     * the order these methods appear in.
     */
    private boolean onThirdValueChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelValue, int fieldId) {
        if (fieldId != MainStateCodes.VALUE_NONE) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        return true;
    }
    private boolean onEffectItemChanged(androidx.lifecycle.MutableLiveData<LocalEffectItem> ViewModelSelectedLocalEffectItem, int fieldId) {
        if (fieldId != MainStateCodes.VALUE_NONE) {
            return false;
        }
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the pending bits under the lock, so changes arriving during this
        // pass set fresh bits for the next one; the extra bits added below go only into this local
        // copy.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BottomBeautyMainViewModel viewModel = this.viewModel;
        int viewModelBigEyeIntensity2 = 0;
        int viewModelFilterIntensity2 = 0;
        int viewModelThinFaceIntensity2 = 0;
        int viewModelBeautyIntensity2 = 0;
        boolean firstTabSelected = false;
        int subtitleTextColor = 0;
        Drawable tabIndicatorBackground = null;
        int filterListVisibility = 0;
        int titleTextColor = 0;
        Drawable dividerBackground = null;
        int beautyControlsVisibility = 0;
        PrimaryClickListener viewModelPrimaryClickListener = null;
        SecondaryClickListener viewModelSecondaryClickListener = null;

        // Values read in here keep their defaults (0, false, null) when their mask does not match,
        // and each one is written to a view only under that same mask.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                MutableLiveData<Integer> bigEyeIntensity = null;
                if (viewModel != null) {
                    bigEyeIntensity = viewModel.getBigEyeIntensity();
                }
                // Moves the observer onto whatever LiveData the current model returns, or drops it
                // when there is none, so a later setValue reaches onFieldChange as slot 0;
                // safeUnbox turns a missing value into 0.
                updateLiveDataRegistration(0, bigEyeIntensity);
                viewModelBigEyeIntensity2 = ViewDataBinding.safeUnbox(bigEyeIntensity != null ? bigEyeIntensity.getValue() : null);
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                MutableLiveData<Integer> filterIntensity = null;
                if (viewModel != null) {
                    filterIntensity = viewModel.getFilterIntensity();
                }
                updateLiveDataRegistration(1, filterIntensity);
                viewModelFilterIntensity2 = ViewDataBinding.safeUnbox(filterIntensity != null ? filterIntensity.getValue() : null);
            }
            // Entered for tab changes, a new model, a full refresh and also effect-item changes
            // (0x20), because the intensity bar's visibility depends on both the tab and the
            // selected item.
            if ((dirtyFlags & 0xe4L) != 0) {
                ObservableInt viewModelTabCategory2 = null;
                if (viewModel != null) {
                    viewModelTabCategory2 = viewModel.getTabCategory();
                }
                // A null tabCategory leaves the category at 0, which selects neither tab: both
                // control groups are GONE and both texts use white_66.
                updateRegistration(2, viewModelTabCategory2);
                int tabCategory = 0;
                if (viewModelTabCategory2 != null) {
                    tabCategory = viewModelTabCategory2.get();
                }
                // category 1 shows filterList and intensitySeekBar, category 2 the icon and seek bar row
                firstTabSelected = tabCategory == 1;
                if ((dirtyFlags & 0xc4L) != 0) {
                    if (firstTabSelected) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x40000L;
                    }
                }
                // Bit 0x800 is set only when category 1 is selected, so the selected effect item
                // is read and observed only then; on other tabs its registration is left as it
                // was.
                if ((dirtyFlags & 0xe4L) != 0) {
                    if (firstTabSelected) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0xc4L) != 0) {
                    // Worked example: category 1 gives subtitleText white, tabIndicator the
                    // selected top-left background and filterList VISIBLE; any other category
                    // gives white_66, the unselected background and GONE.
                    subtitleTextColor = ViewDataBinding.getColorFromResource(subtitleText, firstTabSelected ? R.color.white : R.color.white_66);
                    tabIndicatorBackground = ViewDataBinding.getDrawableFromResource(tabIndicator, firstTabSelected ? R.drawable.bg_record_video_beauty_top_left : R.drawable.bg_record_video_beauty_top_left_unselect);
                    filterListVisibility = firstTabSelected ? View.VISIBLE : View.GONE;
                }
                if ((dirtyFlags & 0xc4L) != 0) {
                    // Tested separately from the first tab: category 2 shows the three icons and
                    // three seek bars and highlights titleText and divider, while category 1 hides
                    // them and uses the dimmed colour and unselected background.
                    boolean secondTabSelected = tabCategory == 2;
                    if (secondTabSelected) {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x100000L;
                    }
                    titleTextColor = ViewDataBinding.getColorFromResource(titleText, secondTabSelected ? R.color.white : R.color.white_66);
                    dividerBackground = ViewDataBinding.getDrawableFromResource(divider, secondTabSelected ? R.drawable.bg_record_video_beauty_top_right : R.drawable.bg_record_video_beauty_top_right_unselect);
                    beautyControlsVisibility = secondTabSelected ? View.VISIBLE : View.GONE;
                }
            }
            // thinFaceIntensity (slot 3) later drives whitenSeekBar, and beautyIntensity (slot 4)
            // drives smoothSeekBar.
            if ((dirtyFlags & 0xc8L) != 0) {
                MutableLiveData<Integer> thinFaceIntensity = null;
                if (viewModel != null) {
                    thinFaceIntensity = viewModel.getThinFaceIntensity();
                }
                updateLiveDataRegistration(3, thinFaceIntensity);
                viewModelThinFaceIntensity2 = ViewDataBinding.safeUnbox(thinFaceIntensity != null ? thinFaceIntensity.getValue() : null);
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                MutableLiveData<Integer> beautyIntensity = null;
                if (viewModel != null) {
                    beautyIntensity = viewModel.getBeautyIntensity();
                }
                updateLiveDataRegistration(4, beautyIntensity);
                viewModelBeautyIntensity2 = ViewDataBinding.safeUnbox(beautyIntensity != null ? beautyIntensity.getValue() : null);
            }
            // With a null model the listener locals stay null, and the setOnClickListener calls at
            // the end then clear the taps on divider and tabIndicator.
            if ((dirtyFlags & 0xc0L) != 0 && viewModel != null) {
                if (primaryClickListener == null) {
                    primaryClickListener = new PrimaryClickListener();
                }
                viewModelPrimaryClickListener = primaryClickListener.bindViewModel(viewModel);
                if (secondaryClickListener == null) {
                    secondaryClickListener = new SecondaryClickListener();
                }
                viewModelSecondaryClickListener = secondaryClickListener.bindViewModel(viewModel);
            }
        }

        boolean viewModelSelectedLocalEffectItemIntensitySetEnabled = false;
        // Runs only when the block above found category 1 under one of the 0xe4 bits; a missing
        // LiveData or a null item leaves the flag false.
        if ((dirtyFlags & 0x800L) != 0) {
                MutableLiveData<LocalEffectItem> viewModelSelectedLocalEffectItem = null;
                if (viewModel != null) {
                    viewModelSelectedLocalEffectItem = viewModel.getSelectedLocalEffectItem();
                }
                updateLiveDataRegistration(5, viewModelSelectedLocalEffectItem);

                LocalEffectItem viewModelSelectedLocalEffectItemValue = null;
                if (viewModelSelectedLocalEffectItem != null) {
                    viewModelSelectedLocalEffectItemValue = viewModelSelectedLocalEffectItem.getValue();
                }
                if (viewModelSelectedLocalEffectItemValue != null) {
                    viewModelSelectedLocalEffectItemIntensitySetEnabled = viewModelSelectedLocalEffectItemValue.intensitySetEnabled;
                }
                viewModelSelectedLocalEffectItemIntensitySetEnabled = ViewDataBinding.safeUnbox(viewModelSelectedLocalEffectItemIntensitySetEnabled);
        }

        int intensitySeekBarVisibility = 0;
        // Worked example: category 1 with an item whose intensitySetEnabled is true shows
        // intensitySeekBar; category 2, or category 1 with no item selected, hides it.
        if ((dirtyFlags & 0xe4L) != 0) {
                if (!firstTabSelected) {
                    viewModelSelectedLocalEffectItemIntensitySetEnabled = false;
                }
                if (viewModelSelectedLocalEffectItemIntensitySetEnabled) {
                    dirtyFlags |= 0x800000L;
                }
                else {
                    dirtyFlags |= 0x400000L;
                }
                intensitySeekBarVisibility = viewModelSelectedLocalEffectItemIntensitySetEnabled ? View.VISIBLE : View.GONE;
        }
        // The tab-driven values are applied together because all of them were computed under the
        // same 0xc4 mask above, so none of them is written with a leftover default.
        if ((dirtyFlags & 0xc4L) != 0) {
                this.closeIcon.setVisibility(beautyControlsVisibility);
                this.confirmIcon.setVisibility(beautyControlsVisibility);
                this.resetIcon.setVisibility(beautyControlsVisibility);
                this.skinSeekBar.setVisibility(beautyControlsVisibility);
                this.smoothSeekBar.setVisibility(beautyControlsVisibility);
                this.whitenSeekBar.setVisibility(beautyControlsVisibility);
                this.filterList.setVisibility(filterListVisibility);
                ViewBindingAdapter.setBackground(this.divider, dividerBackground);
                this.titleText.setTextColor(titleTextColor);
                ViewBindingAdapter.setBackground(this.tabIndicator, tabIndicatorBackground);
                this.subtitleText.setTextColor(subtitleTextColor);
        }
        // skinSeekBar shows bigEyeIntensity. Each progress write is gated by its own LiveData bit,
        // so a change to one value leaves the other bars untouched.
        if ((dirtyFlags & 0xc1L) != 0) {
                SeekBarBindingAdapter.setProgress(this.skinSeekBar, viewModelBigEyeIntensity2);
        }
        // Listeners are attached only on a full refresh such as the first bind. The
        // InverseBindingListener fields read this.viewModel when they fire, so a new model needs
        // no re-attach.
        if ((dirtyFlags & 0x80L) != 0) {
                SeekBarBindingAdapter.setOnSeekBarChangeListener(this.skinSeekBar, null, null, null, firstSeekBarListener);
                SeekBarBindingAdapter.setOnSeekBarChangeListener(this.smoothSeekBar, null, null, null, secondSeekBarListener);
                SeekBarBindingAdapter.setOnSeekBarChangeListener(this.whitenSeekBar, null, null, null, thirdSeekBarListener);
                SeekBarBindingAdapter.setOnSeekBarChangeListener(this.intensitySeekBar, null, null, null, fourthSeekBarListener);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
                SeekBarBindingAdapter.setProgress(this.smoothSeekBar, viewModelBeautyIntensity2);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
                SeekBarBindingAdapter.setProgress(this.whitenSeekBar, viewModelThinFaceIntensity2);
        }
        // Uses the 0xe4 mask, so a change to the effect item alone updates this visibility but not
        // the progress below.
        if ((dirtyFlags & 0xe4L) != 0) {
                this.intensitySeekBar.setVisibility(intensitySeekBarVisibility);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
                SeekBarBindingAdapter.setProgress(this.intensitySeekBar, viewModelFilterIntensity2);
        }
        // divider forwards taps to selectBeautyTab and tabIndicator to selectFilterTab.
        if ((dirtyFlags & 0xc0L) != 0) {
                this.divider.setOnClickListener(viewModelSecondaryClickListener);
                this.tabIndicator.setOnClickListener(viewModelPrimaryClickListener);
        }
    }

    /**
     * Forwards taps on tabIndicator to the bound model's selectFilterTab. bindViewModel returns
     * null for a null model, so its result can go straight to setOnClickListener.
     */
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        private com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel value;
        @Override
        public void onClick(android.view.View view) {
            this.value.selectFilterTab(view);
        }
        public PrimaryClickListener bindViewModel(com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Same pattern as PrimaryClickListener, forwarding taps on divider to selectBeautyTab.
     */
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        private com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel value;
        @Override
        public void onClick(android.view.View view) {
            this.value.selectBeautyTab(view);
        }
        public SecondaryClickListener bindViewModel(com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    /**
     * Called by the seek bar adapter when skinSeekBar's progress changes. It writes the progress
     * into bigEyeIntensity, which comes back through slot 0 as a rebind whose setProgress gets the
     * value the bar already shows. A null model or LiveData drops the value.
     */
    private  InverseBindingListener firstSeekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int progressskinSeekBar = skinSeekBar.getProgress();
            com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel viewModel = LayoutFragmentBottomBeautyMainBindingImpl.this.viewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelBigEyeIntensity2 = viewModel.getBigEyeIntensity();
                if (viewModelBigEyeIntensity2 != null) {
                    viewModelBigEyeIntensity2.setValue(progressskinSeekBar);
                }
            }
        }
    };
    /**
     * Same round trip for smoothSeekBar into beautyIntensity, slot 4.
     */
    private  InverseBindingListener secondSeekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int progresssmoothSeekBar = smoothSeekBar.getProgress();
            com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel viewModel = LayoutFragmentBottomBeautyMainBindingImpl.this.viewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelBeautyIntensity2 = viewModel.getBeautyIntensity();
                if (viewModelBeautyIntensity2 != null) {
                    viewModelBeautyIntensity2.setValue(progresssmoothSeekBar);
                }
            }
        }
    };
    /**
     * Same round trip for whitenSeekBar into thinFaceIntensity, slot 3.
     */
    private  InverseBindingListener thirdSeekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int progresswhitenSeekBar = whitenSeekBar.getProgress();
            com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel viewModel = LayoutFragmentBottomBeautyMainBindingImpl.this.viewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelThinFaceIntensity2 = viewModel.getThinFaceIntensity();
                if (viewModelThinFaceIntensity2 != null) {
                    viewModelThinFaceIntensity2.setValue(progresswhitenSeekBar);
                }
            }
        }
    };
    /**
     * Same round trip for intensitySeekBar into filterIntensity, slot 1.
     */
    private  InverseBindingListener fourthSeekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int progressintensitySeekBar = intensitySeekBar.getProgress();
            com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel viewModel = LayoutFragmentBottomBeautyMainBindingImpl.this.viewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelFilterIntensity2 = viewModel.getFilterIntensity();
                if (viewModelFilterIntensity2 != null) {
                    viewModelFilterIntensity2.setValue(progressintensitySeekBar);
                }
            }
        }
    };
}
