/*
 * Android Binder subclass parameterized by an Initializable type, adding no members.
 */
package com.bytedance.bdtracker;

import android.os.Binder;

public class TypedBinder<T extends Initializable> extends Binder {
}
