/*
 * Internal marker that combines Function with FunctionBase and adds no members of its own.
 */
package com.bytedance.bdtracker

import kotlin.jvm.internal.FunctionBase

@SinceKotlin("1.3")
internal interface ReflectiveFunction<R> : Function<R>, FunctionBase<R>
