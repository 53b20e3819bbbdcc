/*
 * Lists the two environments, Dev and Product, that providers and listeners receive.
 */
package com.bi.baseapi.uriprovider;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public enum Env {
    Dev,
    Product
}
