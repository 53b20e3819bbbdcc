package com.bi.minivideo.main.expression;

import com.bytedance.bdtracker.fe1;

/**
 * Binder handing out the implementation for IExpressionCore; each call builds a new
 * ExpressionCoreImpl, so state is not shared between instances it returns.
 */
public final class IExpressionCore$$AxisBinder implements fe1<IExpressionCore> {
  @Override
  public IExpressionCore buildAxisPoint(Class<IExpressionCore> z) {
    return new ExpressionCoreImpl();
  }
}
