/*
 * Top-level data binding mapper for this module. It binds no layouts itself, so binder lookups
 * return null and layout lookups return 0. Through collectDependencies it lists the mappers of the
 * libraries it depends on, so the data binding framework can resolve their layouts. BR ids map to
 * names through the small BrIdMap table.
 */
package com.duowan.bi;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get returns 0 for every layout and the tag checks below never throw.
   */
  private static final SparseIntArray viewTagKeys = new SparseIntArray(0
    );

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bi.baseapi.DataBinderMapperImpl());
    result.add(new com.bi.basesdk.DataBinderMapperImpl());
    result.add(new com.bi.baseui.DataBinderMapperImpl());
    result.add(new com.bi.minivideo.main.DataBinderMapperImpl());
    result.add(new com.yy.framework.DataBinderMapperImpl());
    result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only ids 0 and 1 have names; any other id returns null.
    return BrIdMap.brNames.get(id);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View rootView,
      int layoutId) {
    int mapCheckedId = viewTagKeys.get(layoutId);
    if (mapCheckedId > 0) {
      final Object tag = rootView.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and any unknown tag both return 0, since layoutIds is empty.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] rootViews,
      int layoutId) {
    // Returns early before rootViews[0] is read, so an empty array cannot throw.
    if(rootViews == null || rootViews.length == 0) {
      return null;
    }
    int mapCheckedId = viewTagKeys.get(layoutId);
    if (mapCheckedId > 0) {
      final Object tag = rootViews[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class BrIdMap {
    static final SparseArray<String> brNames = new SparseArray<String>(3);
    static {
      brNames.put(0, "_all");
      brNames.put(1, "viewModel");
    }
  }

}
