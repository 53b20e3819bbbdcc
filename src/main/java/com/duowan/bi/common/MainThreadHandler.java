/*
 * An empty generic subclass of Handler that adds no behaviour.
 */
package com.duowan.bi.common;

import android.os.Handler;

public class MainThreadHandler<T> extends Handler {
}
