/*
 * A rounded, press-aware image view that sizes itself through AutoAdjustHelper. Before each
 * measure it gives the helper a reference size, either the custom width and height or the
 * drawable's intrinsic size, and then measures with the specs the helper computes. Each
 * constructor also loads the pressed-state drawable.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.framework.R;
import com.yy.mobile.imageloader.RoundPressImageView;

public class AutoAdjustRoundConerImageView
  extends RoundPressImageView
{
  private int mCustHeight;
  private int mCustWidth;
  private AutoAdjustHelper mHelper;
  
  public AutoAdjustRoundConerImageView(Context context)
  {
    this(context, null);
    // Assigned after the delegated constructor has finished, so it replaces whatever that
    // constructor set.
    this.mPressed = getContext().getResources().getDrawable(R.drawable.pressed_auto_adjust_round_coner_selector);
  }
  
  public AutoAdjustRoundConerImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mHelper = new AutoAdjustHelper();
    init(context, attrs);
    this.mPressed = getContext().getResources().getDrawable(R.drawable.pressed_auto_adjust_round_coner_selector);
  }
  
  public AutoAdjustRoundConerImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.mHelper = new AutoAdjustHelper();
    init(context, attrs);
    this.mPressed = getContext().getResources().getDrawable(R.drawable.pressed_auto_adjust_round_coner_selector);
  }
  
  private void init(Context context, AttributeSet attrs)
  {
    this.mHelper.init(context, attrs);
  }
  
  // Custom size wins when both dimensions are set, otherwise the drawable's intrinsic size is used
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Examples: custom 200x100 gives a 200x100 reference; custom height 100 with width 0 falls
    // back to the drawable, say 64x48; with no drawable the reference is 0x0.
    int relativeHeight = this.mCustHeight;
    int relativeWidth = 0;
    if ((this.mCustHeight != 0) && (this.mCustWidth != 0))
    {
      relativeWidth = this.mCustWidth;
    }
    else
    {
      Drawable drawable = getDrawable();
      if (drawable != null)
      {
        relativeWidth = drawable.getIntrinsicWidth();
        relativeHeight = drawable.getIntrinsicHeight();
      }
      else
      {
        // Needed because relativeHeight was preset to mCustHeight, which would otherwise stay
        // paired with a zero width.
        relativeHeight = 0;
      }
    }
    this.mHelper.setRelativeHeight(relativeHeight);
    this.mHelper.setRelativeWidth(relativeWidth);
    this.mHelper.onMeasureView(widthMeasureSpec, heightMeasureSpec);
    super.onMeasure(this.mHelper.getWidthSpec(), this.mHelper.getHeightSpec());
  }
  
  public void setAdjustType(int type)
  {
    this.mHelper.setAdjustType(type);
  }
  
  /**
   * Used only when both custom values are non-zero; no layout is requested, so it applies on the
   * next measure pass.
   */
  public void setCustHeight(int custHeight)
  {
    this.mCustHeight = custHeight;
  }
  
  public void setCustWidth(int custWidth)
  {
    this.mCustWidth = custWidth;
  }
  
  public void setScaleRate(float scale)
  {
    this.mHelper.setScale(scale);
  }
}
