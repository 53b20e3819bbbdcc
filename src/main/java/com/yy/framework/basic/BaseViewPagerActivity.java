/*
 * Abstract BaseActivity subclass that adds nothing; getLayoutId remains abstract.
 */
package com.yy.framework.basic;

public abstract class BaseViewPagerActivity extends BaseActivity {
}
