/*
 * Supplies a data-binding mapper for this module that binds no layouts itself and lists three
 * dependency mappers through collectDependencies. Its layout table and tag-required table are both
 * empty. As a result, getLayoutId returns 0 for every key and both getDataBinder overloads return
 * null, and the BR id table holds only id 0.
 */
package com.bi.basesdk;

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
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bi.baseapi.DataBinderMapperImpl());
    result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
    return result;
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class BrIdMap {
    static final SparseArray<String> brIds = new SparseArray<String>(2);

    static {
      brIds.put(0, "_all");
    }
  }

  @Override
  public String convertBrIdToString(int id) {
    return BrIdMap.brIds.get(id);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Checks the tag only for layouts whose required count is positive. With an empty table, get
    // returns 0, so this branch is skipped.
    if(tagRequiredIds.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
    
  }

  @Override
  public int getLayoutId(String key) {
    if(key == null) {
        return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(key);
    // Unboxes the stored value and maps an absent key to 0, the same result as a null key.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    int requiredIdsValue = tagRequiredIds.get(layoutId);
    // Checks only the first view's tag, and skips the check entirely for a null or empty array.
    if(views != null && views.length != 0 && requiredIdsValue > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
    
  }
}
