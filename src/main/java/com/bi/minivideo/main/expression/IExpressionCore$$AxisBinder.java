/*
 * Supplies IExpressionCore by returning a new ExpressionCoreImpl on every call.
 */
package com.bi.minivideo.main.expression;

import com.bytedance.bdtracker.AxisPointBuilder;

public final class IExpressionCore$$AxisBinder implements AxisPointBuilder<IExpressionCore> {
  @Override
  public IExpressionCore buildAxisPoint(Class<IExpressionCore> z) {
    return new ExpressionCoreImpl();
  }
}
