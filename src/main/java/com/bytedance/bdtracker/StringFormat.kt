/*
 * Formats the receiver with args and returns it unchanged when there are no args or when
 * formatting throws, as with "%d" given a String.
 */
package com.bytedance.bdtracker

fun String.format(vararg args: Any): String{
    return try {
        if (args.isNotEmpty()) {
            String.format(this, *args)
        } else this
    } catch (exception: Exception){
        this
    }
}
