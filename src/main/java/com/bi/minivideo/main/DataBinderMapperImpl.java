/*
 * Data binding maps a layout resource id to a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds the matching binding class.
 * getLayoutId goes the other way, from tag to layout resource, and convertBrIdToString turns
 * variable ids into names. collectDependencies lists the mappers of the modules this one builds
 * on, so that layouts belonging to them are handled there.
 */
package com.bi.minivideo.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bi.minivideo.main.databinding.LayoutBeautyFilterItemBindingImpl;
import com.bi.minivideo.main.databinding.LayoutFragmentBottomBeautyMainBindingImpl;
import com.bi.minivideo.main.databinding.LayoutFragmentBottomFilterBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binding-mapper of the minivideo main module: makes the bindings of its three binding layouts
 * (the beauty filter item, the bottom beauty panel and the bottom filter panel). A layout's root
 * view carries the tag "layout/NAME_0", which names the layout the view was inflated from.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get answers 0 for an absent key, so 0 can mean
   * a layout outside this module.
   */
  private static final int LAYOUT_LAYOUTBEAUTYFILTERITEM = 1;

  private static final int LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN = 2;

  private static final int LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_beauty_filter_item, LAYOUT_LAYOUTBEAUTYFILTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fragment_bottom_beauty_main, LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fragment_bottom_filter, LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout of another module gives 0 and falls through to return null, which leaves it to the
    // other mappers.
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout of this module with no tag cannot be matched, so it throws instead of returning
      // null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_LAYOUTBEAUTYFILTERITEM: {
          // The tag must equal the layout's expected tag exactly; the same layout id with any
          // other tag throws rather than building a binding.
          if ("layout/layout_beauty_filter_item_0".equals(tag)) {
            return new LayoutBeautyFilterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_beauty_filter_item is invalid. Received: " + tag);
        }
        case LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN: {
          if ("layout/layout_fragment_bottom_beauty_main_0".equals(tag)) {
            return new LayoutFragmentBottomBeautyMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fragment_bottom_beauty_main is invalid. Received: " + tag);
        }
        case LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER: {
          if ("layout/layout_fragment_bottom_filter_0".equals(tag)) {
            return new LayoutFragmentBottomFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fragment_bottom_filter is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    // None of the module's binding layouts has a <merge> root, so none binds several roots.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id with no entry gives null from SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bi.baseapi.DataBinderMapperImpl());
    result.add(new com.bi.basesdk.DataBinderMapperImpl());
    result.add(new com.bi.baseui.DataBinderMapperImpl());
    result.add(new com.yy.framework.DataBinderMapperImpl());
    result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.item, "item");
      sKeys.put(MainStateCodes.VALUE_ONE, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the root view tags that getDataBinder checks, each mapped back to its layout
     * resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/layout_beauty_filter_item_0", R.layout.layout_beauty_filter_item);
      sKeys.put("layout/layout_fragment_bottom_beauty_main_0", R.layout.layout_fragment_bottom_beauty_main);
      sKeys.put("layout/layout_fragment_bottom_filter_0", R.layout.layout_fragment_bottom_filter);
    }
  }
}
