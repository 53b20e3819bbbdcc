/*
 * Binds a FilterItemModel to one filter entry: the thumbnail, the name, a check icon, a check
 * overlay view and a click handler on the container. setItem and invalidateAll set dirty bits and
 * request a rebind. executeBindings later copies and clears those bits under the lock and updates
 * only the views the bits call for. The item's isChecked ObservableBoolean is registered as local
 * field 0, so its changes arrive through onFieldChange and only redo the visibility of the overlay
 * and check icon. One ItemClickListener is kept and pointed at each new item.
 */
package com.bi.minivideo.main.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bi.baseui.imageview.XuanCircleImageView;
import com.bi.minivideo.main.BR;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bytedance.bdtracker.FilterThumbBindingAdapter;
import com.bytedance.bdtracker.FilterItemModel;

public class LayoutBeautyFilterItemBindingImpl extends LayoutBeautyFilterItemBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final ConstraintLayout container;
  @NonNull
  private final View mboundView2;
  @NonNull
  private final ImageView checkIcon;
  private ItemClickListener clickListener;

  // bit 0x1: item.getEffectItem().isChecked, bit 0x2: item, bit 0x4: full rebind
  private long mDirtyFlags = -1L;

  public LayoutBeautyFilterItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree and fills a five-slot array: container at 0, thumbnail
    // at 1, overlay view at 2, check icon at 3 and name at 4. The private constructor reads the
    // views by those indexes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private LayoutBeautyFilterItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the local field count, matching the single observable (isChecked) registered in
    // executeBindings.
    super(bindingComponent, root, 1
        , (XuanCircleImageView) bindings[1]
        , (TextView) bindings[4]
        );
    // The tags only served to let mapBindings find the views, so they are cleared once the
    // references are stored.
    this.filterIcon.setTag(null);
    this.filterName.setTag(null);
    this.container = (ConstraintLayout) bindings[0];
    this.container.setTag(null);
    this.mboundView2 = (View) bindings[2];
    this.mboundView2.setTag(null);
    this.checkIcon = (ImageView) bindings[3];
    this.checkIcon.setTag(null);
    setRootTag(root);
    // Starts with the full-rebind bit so the first pass fills every view, even before an item is
    // set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning rather than OR-ing is enough, because 0x4 falls inside both masks (0x6 and 0x7)
      // that executeBindings checks.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Generic callers set variables by BR id. Any id other than item returns false so the caller
   * knows this layout has no such variable.
   */
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((FilterItemModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable FilterItemModel Item) {
    this.mItem = Item;
    synchronized(this) {
      // Only the item bit is needed, because 0x2 also falls inside the 0x7 mask that redraws
      // visibility.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the only registered observable. Any other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onIsCheckedChanged((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onIsCheckedChanged(ObservableBoolean IsChecked, int fieldId) {
    // Only a whole-value notification marks the binding dirty. Returning true tells the base class
    // to schedule a rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are copied and cleared under the lock. A change that arrives while views are
      // updating then sets a fresh bit and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int item_IsChecked_getValueResId = 0;
    String itemAInfoName = null;
    boolean itemAIsIntensitySetEnabled = false;
    String itemAInfoThumb = null;
    FilterItemModel item = mItem;
    ObservableBoolean itemAIsChecked = null;
    boolean itemIsChecked = false;
    Drawable checkIconAndroidDrawableIconBeautyFilterCheckCheckIconAndroidDrawableIconBeautyFilterOriginalCheck = null;
    int itemAInfoId = 0;
    ItemClickListener itemClickListener = null;
    LocalEffectItem itemA = null;
    EffectItem itemAInfo = null;
    // placeholder image while the thumbnail loads
    int DYNAMIC = 0;

    // Mask 0x6 means the item was replaced or everything is invalid. Mask 0x7 also covers an
    // isChecked change.
    if ((dirtyFlags & 0x6L) != 0) {
        DYNAMIC = R.drawable.icon_filter_default;
    }

    if ((dirtyFlags & 0x7L) != 0) {

        // A null item leaves every local at its default: null name and thumb, id 0, and unchecked.
        if (item != null) {
          itemA = item.getEffectItem();
        }
        if ((dirtyFlags & 0x6L) != 0) {

                if (itemA != null) {
                    itemAIsIntensitySetEnabled = itemA.intensitySetEnabled;
                    itemAInfo = itemA.getInfo();
                }

                if (itemAInfo != null) {
                    itemAInfoName = itemAInfo.name;
                    itemAInfoThumb = itemAInfo.thumb;
                    itemAInfoId = itemAInfo.id;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemAIsIntensitySetEnabled) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // Example: intensitySetEnabled true gives icon_beauty_filter_check. False,
                // including the null-item case, gives icon_beauty_filter_original_check.
                checkIconAndroidDrawableIconBeautyFilterCheckCheckIconAndroidDrawableIconBeautyFilterOriginalCheck = (itemAIsIntensitySetEnabled) ? getDrawableFromResource(checkIcon, R.drawable.icon_beauty_filter_check) : getDrawableFromResource(checkIcon, R.drawable.icon_beauty_filter_original_check);
        }

        if (itemA != null) {
            itemAIsChecked = itemA.isChecked;
        }
        // This runs on every pass, so when the item is swapped the listener moves from the old
        // ObservableBoolean to the new one. A null argument drops the registration.
        updateRegistration(0, itemAIsChecked);
        if (itemAIsChecked != null) {
            itemIsChecked = itemAIsChecked.get();
        }

        if((dirtyFlags & 0x7L) != 0) {
            if(itemIsChecked) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
        // Checked gives VISIBLE. Unchecked or no observable gives GONE, which removes the overlay
        // and icon from the layout.
        item_IsChecked_getValueResId = ((itemIsChecked) ? (View.VISIBLE) : (View.GONE));

        // With a null item, itemClickListener stays null, so the setOnClickListener call below
        // removes the container's click handler.
        if ((dirtyFlags & 0x6L) != 0 && (item) != null) {
            if (clickListener == null) {
                clickListener = new ItemClickListener();
            }
            // For a non-null item, setValue returns the same reused instance.
            itemClickListener = clickListener.setValue(item);
        }
    }

    // A change that only sets the isChecked bit (0x1) skips this block, so a selection change does
    // not reload the thumbnail or reset the text.
    if ((dirtyFlags & 0x6L) != 0) {
        FilterThumbBindingAdapter.loadThumb(this.filterIcon, itemAInfoThumb, DYNAMIC, 2, itemAInfoId);
        TextViewBindingAdapter.setText(this.filterName, itemAInfoName);
        this.container.setOnClickListener(itemClickListener);
        ImageViewBindingAdapter.setImageDrawable(this.checkIcon, checkIconAndroidDrawableIconBeautyFilterCheckCheckIconAndroidDrawableIconBeautyFilterOriginalCheck);
    }
    if ((dirtyFlags & 0x7L) != 0) {
        this.mboundView2.setVisibility(item_IsChecked_getValueResId);
        this.checkIcon.setVisibility(item_IsChecked_getValueResId);
    }
  }
  // Listener Stub Implementations
  public static class ItemClickListener implements View.OnClickListener{
    private FilterItemModel value;
    public ItemClickListener setValue(FilterItemModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(View view) {
      // Forwards the click to the model stored by the last setValue.
      this.value.onItemClick(view);
    }
  }
}
