/*
 * Has no members. Its static initializer builds one instance through the private constructor when
 * the class loads.
 */
package com.bi.basesdk.arouter;

@kotlin.Deprecated(message = "使用 arouter://app.example/ ARouter支持自动")
public final class DeprecatedArouterScheme {

    static {
        new DeprecatedArouterScheme();
    }

    private DeprecatedArouterScheme() {}
}
