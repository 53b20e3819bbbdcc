/*
 * Deprecated empty class with no fields or methods.
 */
package com.duowan.bi.tool.bean;

@Deprecated
public class LegacyPlaceholder {
}
