/*
 * A LinearLayout that keeps at most one RadioButton checked, including buttons nested inside child
 * ViewGroups at any depth. PassThroughHierarchyChangeListener gives each added button an id and
 * the shared CheckedStateTracker, then calls the caller's own hierarchy listener. addView and
 * setCheckedView record buttons in radioButtons and adopt any button that is already checked. When
 * a wired button's state changes, the tracker unchecks the previously checked id and stores the
 * new one. Every change of mCheckedId goes through setCheckedId(int), which also notifies the
 * group's OnCheckedChangeListener.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

public class AdvancedRadioGroup
  extends LinearLayout
{
  /**
   * One tracker instance is shared by every wired button, so all of them update the same
   * mCheckedId.
   */
  private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
  /**
   * -1 means no button is checked; check(-1) and clearCheck restore it.
   */
  private int mCheckedId = -1;
  private OnCheckedChangeListener mOnCheckedChangeListener;
  private PassThroughHierarchyChangeListener mPassThroughListener;
  /**
   * True while the group itself unchecks a button, so CheckedStateTracker ignores the callbacks
   * its own setChecked calls cause.
   */
  private boolean mProtectFromCheckedChange = false;
  /**
   * Buttons in the order addView met them, depth-first for nested groups; getRadioButton and
   * getRadioButtonCount read this list.
   */
  private ArrayList<RadioButton> radioButtons;
  
  public AdvancedRadioGroup(Context context)
  {
    super(context);
    // Only this constructor forces vertical; the XML constructor keeps the orientation set in
    // attrs, or LinearLayout's horizontal default.
    setOrientation(VERTICAL);
    init();
  }
  
  public AdvancedRadioGroup(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  private void init()
  {
    this.mChildOnCheckedChangeListener = new CheckedStateTracker();
    this.mPassThroughListener = new PassThroughHierarchyChangeListener();
    // Calls super directly because this class's own setOnHierarchyChangeListener only stores the
    // caller's listener inside the pass-through.
    super.setOnHierarchyChangeListener(this.mPassThroughListener);
    this.radioButtons = new ArrayList<>();
  }
  
  private void setCheckedId(int checkedId)
  {
    // Records and notifies on every call, even when the id does not change.
    this.mCheckedId = checkedId;
    if (this.mOnCheckedChangeListener != null) {
      this.mOnCheckedChangeListener.onCheckedChanged(this, this.mCheckedId);
    }
  }
  
  // Assigns ids and the checked-state tracker to all radio buttons nested in the group
  private void setCheckedId(ViewGroup group)
  {
    int i = group.getChildCount();
    int j = 0;
    while (j < i)
    {
      if ((group.getChildAt(j) instanceof RadioButton))
      {
        RadioButton button = (RadioButton)group.getChildAt(j);
        if (button.getId() == -1) {
          // Gives an id-less button an id so mCheckedId and findViewById can refer to it.
          button.setId(button.hashCode());
        }
        button.setOnCheckedChangeListener(this.mChildOnCheckedChangeListener);
      }
      else if ((group.getChildAt(j) instanceof ViewGroup))
      {
        setCheckedId((ViewGroup)group.getChildAt(j));
      }
      j += 1;
    }
  }
  
  private void setCheckedStateForView(int viewId, boolean checked)
  {
    // findViewById searches the whole subtree, so nested buttons are found; a view that is not a
    // RadioButton is left alone.
    View view = findViewById(viewId);
    if ((view != null) && ((view instanceof RadioButton))) {
      ((RadioButton)view).setChecked(checked);
    }
  }
  
  /**
   * Walks a nested group depth-first, recording every button; each checked button replaces the
   * previous one, so if several are checked the last one visited stays checked.
   */
  private void setCheckedView(ViewGroup group)
  {
    int i = group.getChildCount();
    int j = 0;
    while (j < i)
    {
      if ((group.getChildAt(j) instanceof RadioButton))
      {
        RadioButton button = (RadioButton)group.getChildAt(j);
        this.radioButtons.add(button);
        if (button.isChecked())
        {
          // Guards the uncheck so the tracker does not react to it, then the new id is stored and
          // the listener is notified.
          this.mProtectFromCheckedChange = true;
          if (this.mCheckedId != -1) {
            setCheckedStateForView(this.mCheckedId, false);
          }
          this.mProtectFromCheckedChange = false;
          setCheckedId(button.getId());
        }
      }
      else if ((group.getChildAt(j) instanceof ViewGroup))
      {
        setCheckedView((ViewGroup)group.getChildAt(j));
      }
      j += 1;
    }
  }
  
  /**
   * Runs before super.addView, so the button is recorded and its checked state taken before the
   * hierarchy listener wires it up.
   */
  public void addView(View child, int index, ViewGroup.LayoutParams params)
  {
    if ((child instanceof RadioButton))
    {
      RadioButton button = (RadioButton)child;
      this.radioButtons.add(button);
      if (button.isChecked())
      {
        this.mProtectFromCheckedChange = true;
        if (this.mCheckedId != -1) {
          setCheckedStateForView(this.mCheckedId, false);
        }
        this.mProtectFromCheckedChange = false;
        setCheckedId(button.getId());
      }
    }
    else if ((child instanceof ViewGroup))
    {
      setCheckedView((ViewGroup)child);
    }
    super.addView(child, index, params);
  }
  
  public void check(int id)
  {
    // For example, with mCheckedId 5, check(5) does nothing, check(7) unchecks 5, checks 7 and
    // stores 7, and check(-1) unchecks 5 and stores -1.
    if ((id == -1) || (id != this.mCheckedId))
    {
      if (this.mCheckedId != -1) {
        setCheckedStateForView(this.mCheckedId, false);
      }
      if (id != -1) {
        setCheckedStateForView(id, true);
      }
      setCheckedId(id);
    }
  }
  
  protected boolean checkLayoutParams(ViewGroup.LayoutParams params)
  {
    // Only this class's LayoutParams pass, so other params are replaced by ones from
    // generateLayoutParams.
    return params instanceof LayoutParams;
  }
  
  public void clearCheck()
  {
    check(-1);
  }
  
  /**
   * Returns, at the first ViewGroup child it meets, whatever the recursive search into that child
   * gives, even null; otherwise it gives the last direct RadioButton child. For children [button
   * a, empty layout, button b] the result is null.
   */
  public RadioButton findRadioButton(ViewGroup group)
  {
    RadioButton button = null;
    int i = group.getChildCount();
    int j = 0;
    while (j < i)
    {
      if ((group.getChildAt(j) instanceof RadioButton)) {
        button = (RadioButton)group.getChildAt(j);
      } else if ((group.getChildAt(j) instanceof ViewGroup)) {
        button = findRadioButton((ViewGroup)group.getChildAt(j));
        findRadioButton((ViewGroup)group.getChildAt(j));
        return button;
      }
      j += 1;
    }
    return button;
  }
  
  public int getCheckedRadioButtonId()
  {
    return this.mCheckedId;
  }
  
  public RadioButton getRadioButton(int index)
  {
    // ArrayList.get throws IndexOutOfBoundsException when index is outside 0 to
    // getRadioButtonCount() - 1.
    return this.radioButtons.get(index);
  }
  
  public int getRadioButtonCount()
  {
    return this.radioButtons.size();
  }
  
  /**
   * By the time inflation finishes, an id already adopted from XML is checked again under
   * protection, then the listener is told about it.
   */
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    if (this.mCheckedId != -1)
    {
      this.mProtectFromCheckedChange = true;
      setCheckedStateForView(this.mCheckedId, true);
      this.mProtectFromCheckedChange = false;
      setCheckedId(this.mCheckedId);
    }
  }
  
  public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
  {
    this.mOnCheckedChangeListener = listener;
  }
  
  public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener)
  {
    // Stores the caller's listener inside the pass-through, so the internal wiring stays installed
    // and the caller still gets every event.
    this.mPassThroughListener.mOnHierarchyChangeListener = listener;
  }
  
  protected LinearLayout.LayoutParams generateDefaultLayoutParams()
  {
    // Both dimensions default to wrap_content for children added without params.
    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }
  
  public LayoutParams generateLayoutParams(AttributeSet attrs)
  {
    return new LayoutParams(getContext(), attrs);
  }
  
  private class CheckedStateTracker
    implements CompoundButton.OnCheckedChangeListener
  {
    private CheckedStateTracker() {}
    
    /**
     * Fires for every state change of a wired button, not only a new check, unless the group has
     * raised its guard flag.
     */
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
      if (AdvancedRadioGroup.this.mProtectFromCheckedChange) {
        return;
      }
      // Unchecking the old button calls back into this method; the flag makes that nested call
      // return at once.
      AdvancedRadioGroup.this.mProtectFromCheckedChange = true;
      if (AdvancedRadioGroup.this.mCheckedId != -1) {
        AdvancedRadioGroup.this.setCheckedStateForView(AdvancedRadioGroup.this.mCheckedId, false);
      }
      AdvancedRadioGroup.this.mProtectFromCheckedChange = false;
      int id = button.getId();
      AdvancedRadioGroup.this.setCheckedId(id);
    }
  }
  
  /**
   * checkedId is -1 when the selection has been cleared.
   */
  public static abstract interface OnCheckedChangeListener
  {
    public abstract void onCheckedChanged(AdvancedRadioGroup group, int checkedId);
  }
  
  // Wires up radio buttons as they are added/removed, then forwards to the user's listener
  private class PassThroughHierarchyChangeListener
    implements ViewGroup.OnHierarchyChangeListener
  {
    private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;
    
    private PassThroughHierarchyChangeListener() {}
    
    public void onChildViewAdded(View parent, View child)
    {
      // Only direct children are handled here; buttons deeper down are covered by the ViewGroup
      // branch.
      if ((parent == AdvancedRadioGroup.this) && ((child instanceof RadioButton)))
      {
        if (child.getId() == -1) {
          child.setId(child.hashCode());
        }
        ((RadioButton)child).setOnCheckedChangeListener(AdvancedRadioGroup.this.mChildOnCheckedChangeListener);
      }
      else if ((parent == AdvancedRadioGroup.this) && ((child instanceof ViewGroup)))
      {
        // Recursively gives ids and the tracker to every button inside the added group.
        AdvancedRadioGroup.this.setCheckedId((ViewGroup)child);
      }
      if (this.mOnHierarchyChangeListener != null) {
        this.mOnHierarchyChangeListener.onChildViewAdded(parent, child);
      }
    }
    
    public void onChildViewRemoved(View parent, View child)
    {
      if ((parent == AdvancedRadioGroup.this) && ((child instanceof RadioButton)))
      {
        ((RadioButton)child).setOnCheckedChangeListener(null);
      }
      else if ((parent == AdvancedRadioGroup.this) && ((child instanceof ViewGroup)))
      {
        // Only the one button found by findRadioButton has its tracker removed.
        RadioButton button = AdvancedRadioGroup.this.findRadioButton((ViewGroup)child);
        if (button != null) {
          button.setOnCheckedChangeListener(null);
        }
      }
      if (this.mOnHierarchyChangeListener != null) {
        this.mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
      }
    }
  }
  
  /**
   * Distinct type so checkLayoutParams can tell params made by this group from other LinearLayout
   * params.
   */
  public static class LayoutParams
    extends LinearLayout.LayoutParams
  {
    public LayoutParams(int width, int height)
    {
      super(width, height);
    }
    
    public LayoutParams(int width, int height, float weight)
    {
      super(width, height, weight);
    }
    
    public LayoutParams(Context context, AttributeSet attrs)
    {
      super(context, attrs);
    }
    
    public LayoutParams(ViewGroup.LayoutParams source)
    {
      super(source);
    }
    
    public LayoutParams(ViewGroup.MarginLayoutParams source)
    {
      super(source);
    }
    
    // Missing width/height attributes default to wrap_content
    protected void setBaseAttributes(TypedArray array, int widthAttr, int heightAttr)
    {
      if (array.hasValue(widthAttr)) {
        this.width = array.getLayoutDimension(widthAttr, "layout_width");
      } else {
        this.width = WRAP_CONTENT;
      }
      if (array.hasValue(heightAttr)) {
        this.height = array.getLayoutDimension(heightAttr, "layout_height");
      } else {
        this.height = WRAP_CONTENT;
      }
    }
  }
}
