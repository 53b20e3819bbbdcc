/*
 * A FrameLayout whose measuring is done through AutoAdjustHelper: the helper reads its attributes
 * at construction, takes the incoming measure specs, and FrameLayout then measures with the specs
 * the helper returns.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoAdjustFramelayout
  extends FrameLayout
{
  private AutoAdjustHelper mHelper;
  
  public AutoAdjustFramelayout(Context context)
  {
    this(context, null);
  }
  
  public AutoAdjustFramelayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mHelper = new AutoAdjustHelper();
    init(context, attrs);
  }
  
  public AutoAdjustFramelayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.mHelper = new AutoAdjustHelper();
    init(context, attrs);
  }
  
  private void init(Context context, AttributeSet attrs)
  {
    this.mHelper.init(context, attrs);
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    this.mHelper.onMeasureView(widthMeasureSpec, widthMeasureSpec);
    // Measures with the helper's specs, not the ones passed in.
    super.onMeasure(this.mHelper.getWidthSpec(), this.mHelper.getHeightSpec());
  }
  
  /**
   * No layout is requested here, so the new type or scale applies on the next measure pass.
   */
  public void setAdjustType(int type)
  {
    this.mHelper.setAdjustType(type);
  }
  
  public void setScaleRate(float scale)
  {
    this.mHelper.setScale(scale);
  }
}
