/*
 * Empty subclass of BaseTransformation; all behaviour comes from the parent.
 */
package com.bytedance.bdtracker;

public class BitmapResourceWrapper extends BaseTransformation
{
}
