/*
 * A plain View whose size can come from AutoAdjustHelper. The helper reads attributes at
 * construction; while auto-adjust is on, each measure pass hands the incoming specs to the helper
 * and measures with the specs it returns, and when auto-adjust is off the view measures normally.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AutoAdjustView
  extends View
{
  /**
   * On by default, so the helper decides the size unless setAutoAdjust(false) is called.
   */
  private boolean isAutoAdjust = true;
  private AutoAdjustHelper mHelper;
  
  public AutoAdjustView(Context context)
  {
    this(context, null);
  }
  
  public AutoAdjustView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mHelper = new AutoAdjustHelper();
    init(context, attrs);
  }
  
  public AutoAdjustView(Context context, AttributeSet attrs, int defStyle)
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
    if (this.isAutoAdjust)
    {
      this.mHelper.onMeasureView(widthMeasureSpec, widthMeasureSpec);
      // The return keeps the unadjusted measure below from overriding this result.
      super.onMeasure(this.mHelper.getWidthSpec(), this.mHelper.getHeightSpec());
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  public void setAdjustType(int type)
  {
    this.mHelper.setAdjustType(type);
  }
  
  public void setAutoAdjust(boolean autoAdjust)
  {
    // Does not request a layout, so the switch takes effect on the next measure pass.
    this.isAutoAdjust = autoAdjust;
  }
  
  public void setScaleRate(float scale)
  {
    this.mHelper.setScale(scale);
  }
}
